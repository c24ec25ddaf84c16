/*
 * Opens an outgoing socket or datagram channel to one address, or binds a local datagram channel,
 * and reports the outcome to a ConnectorListener. Instances come only from the two static
 * factories, which fix the type. For a socket, connect starts a non-blocking connect and registers
 * for OP_CONNECT. The selector later calls handleConnect, which completes the connect and hands
 * the channel to the listener, and a registration error reaches connectionFailed through the
 * inline error handler. Datagram connect and bind report at once.
 */
package cl.zenmetec.nio.handlers;

import cl.zenmetec.nio.selector.CallbackErrorHandler;
import cl.zenmetec.nio.selector.ConnectorSelectorHandler;
import cl.zenmetec.nio.selector.SelectorThread;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public final class Connector implements ConnectorSelectorHandler {
	
	public enum ConnectorType {   DATAGRAM, SOCKET };
	private final ConnectorType  type;  
	/**
	 * Null until connect or bind opens it. Each call replaces it with a newly opened channel.
	 */
	private SelectableChannel channel = null;		
	
	private final InetSocketAddress address;
	private final SelectorThread selectorThread;

	protected final ConnectorListener listener;
		
	public static Connector 
		getSocketConnector(SelectorThread selector, 
			InetSocketAddress remoteAddress, ConnectorListener listener)
	{
		return new Connector(ConnectorType.SOCKET,
				selector,remoteAddress,listener);
	}	
	
	public static Connector
		getDatagramConnector(SelectorThread selector, 
			InetSocketAddress address, ConnectorListener listener)
	{
		return new Connector(ConnectorType.DATAGRAM,
			selector,address,listener);
	}		
	
	private Connector(ConnectorType type, SelectorThread selector, 
		InetSocketAddress remoteAddress, ConnectorListener listener)
	{
		this.type = type;
		this.selectorThread = selector;
		address = remoteAddress;
		this.listener=listener;
	}	
	
	public void connect() throws IOException {
		switch(this.type) {
			case DATAGRAM:
				channel = DatagramChannel.open();
				break;
			case SOCKET:
				channel = SocketChannel.open();
				break;
			default:
				throw new IOException("Unknown socket type");				
		}

		// On any failure after opening, the channel is closed before the exception propagates, so
		// the caller is left with no open channel.
		try {
			channel.configureBlocking(false);				
			
			if (channel instanceof DatagramChannel) {
				((DatagramChannel)channel).socket().setBroadcast(true);
				((DatagramChannel)channel).connect(address);			
			} else if (channel instanceof SocketChannel) {
				((SocketChannel)channel).connect(address);
			} else {
				throw new IOException("Unknown socket type");
			}							
		} catch (IOException | RuntimeException e) {
			channel.close();
			throw e;
		}
		
		// A datagram connect completes at once, and datagram channels take no OP_CONNECT, so
		// the outcome is reported before returning.
		if (channel instanceof DatagramChannel) {
			listener.connectionEstablished(this, channel);
			return;
		}
		
		
		// Requested with registerChannelLater. Errors from that registration reach
		// connectionFailed through the handler below.
		selectorThread.registerChannelLater(channel,SelectionKey.OP_CONNECT,
			this,new CallbackErrorHandler() {
				@Override
				public void handleError(Exception ex) {
					listener.connectionFailed(Connector.this, ex);
				}
			});		
	}

	/**
	 * Only DATAGRAM connectors can bind, and the channel is left in blocking mode here.
	 */
	public void bind() throws IOException {
		if (type != ConnectorType.DATAGRAM)
			throw new IOException("Incompatible connector type for bind");
		
		channel = DatagramChannel.open();
		DatagramChannel dc = (DatagramChannel) channel;
		try {
			dc.socket().bind(address);		
			// This check runs after bind, so a multicast address closes the bound socket before it
			// throws. A null address binds an ephemeral port.
			if (address!=null && address.getAddress().isMulticastAddress())
				throw new IOException("Multicast is not yet supported");
		} catch (IOException e) {
			dc.close();
			throw e;
		}
		// Broadcast is enabled only after a successful bind.
		dc.socket().setBroadcast(true);		
		if (dc.socket().isBound())
			listener.connectionEstablished(this, channel);
		else
			listener.connectionFailed(this, new IOException("Can't bind"));
	}
	
	@Override
	public void handleConnect() {
		try {
			if (channel instanceof SocketChannel) {
				// A false result from finishConnect means the connect is still pending. It is
				// reported as a failure with a null exception, so listeners must allow null.
				if (!((SocketChannel)channel).finishConnect()) {
					listener.connectionFailed(this,null);
					return;
				}
			}
			listener.connectionEstablished(this, channel);
		} catch(IOException ex) {
			// A close error is ignored, so the listener sees the original connect error.
			try {
				channel.close();
			} catch (IOException e) {
			}
			listener.connectionFailed(this, ex);
		}				
	}

	@Override
	public String toString() {
		// Assumes address is non-null and resolved.
		return new StringBuilder()
			.append("Remote endpoint: ")
			.append(address.getAddress().getHostAddress())
			.append(":").append(address.getPort())
			.toString();				
	}
	
}
