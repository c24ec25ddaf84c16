/*
 * Opens an outgoing TCP connection to one fixed address and reports the outcome to a
 * TCPConnection.StatusListener. connect or reconnect asks a Connector on the selector thread to
 * connect. The result comes back asynchronously through connectionEstablished, which wraps the
 * channel in a TCPConnection, or through connectionFailed. The stream getters, isConnected and
 * close all act on that TCPConnection, and they return null, return false or do nothing until it
 * exists.
 */
package cl.zenmetec.nio;

import cl.zenmetec.nio.handlers.Connector;
import cl.zenmetec.nio.handlers.ConnectorListener;
import cl.zenmetec.nio.selector.SelectorThread;
import cl.zenmetec.util.IP;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SelectableChannel;

public 
class TCPSelector implements ConnectorListener {

	private SelectorThread selector = null;

	private InetSocketAddress isa = null;

	private TCPConnection.StatusListener listener = null;

	private TCPConnection connection = null;

	/**
	 * Constructor.
	 * @param selector
	 */
public 
	TCPSelector(final SelectorThread selector,
		final String host, final int port, final TCPConnection.StatusListener listener) 
		throws IOException
	{ 
		// The host name is resolved here, so an unknown host throws UnknownHostException, an
		// IOException, from the constructor.
		this(selector, InetAddress.getByName(host), port, listener);
	}

public 
	TCPSelector(final SelectorThread selector,
		final InetAddress addr, final int port, final TCPConnection.StatusListener listener) 
		throws IOException 
	{ 
		this(selector, new InetSocketAddress(IP.resolveNetAddress(addr), port),
						listener); 
	}

	/**
	 * Constructor.
	 * @param selector
	 */
public 
	TCPSelector(final SelectorThread selector,
		final	InetSocketAddress isa, final TCPConnection.StatusListener listener) 
	{
		// A null selector falls back to the single shared selector thread instance.
		this.selector = (selector == null)?SingleSelectorThread.getInstance():selector;
		this.isa = isa; this.listener = listener;
	}

	/**
	 * Close connection.
	 */
public 
	void close() { 
		if (connection != null) {
			connection.close();
		}
	}

	/**
	 * Connect.
	 */
public 
	void connect() throws IOException {
		// This returns at once; the connection field is only set later, when connectionEstablished
		// runs.
		final Connector connector = Connector.getSocketConnector(selector, isa, this);
		/// try to connect
		connector.connect();
		System.out.printf("[%s] connecting to %s\n", connector, isa.toString());
	}

	/**
	 * Returns true if this connection is up.
	 */
public 
	boolean isConnected() {
		if (connection != null && connection.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Reconnect.
	 */
public 
	void reconnect() throws IOException {
		if (isConnected()) return;
		// Any old connection is closed before a new connector starts, so a stale TCPConnection is
		// not left open; the field still holds it until a new one replaces it.
		close();
		final Connector connector = Connector.getSocketConnector(selector, isa, this);
		/// try to connect
		connector.connect();
		System.out.printf("[%s] reconnecting to %s\n", connector, isa.toString());
	}


    /********************************************************************/
    /** 						implement ConnectorListener 			**/
    /********************************************************************/

	/**
	 * Called when the connection is established.
	 */
@Override
	public void connectionEstablished(Connector connector, SelectableChannel channel) {
		try {
			// If this constructor throws, the field keeps its earlier value, so the exception
			// report below carries the previous connection or null.
			connection = new TCPConnection(selector, channel, listener);
			if (listener != null)
			{
				listener.connection(connection, connection.isConnected());
			}
		}
		catch (IOException e) {
			// The channel has no connection object to close it, so it is closed here.
			try {
				channel.close();
			} catch (IOException ignored) {
			}
			if (listener != null) {
				listener.exception(connection, e);
			}
		}
	}		

@Override
	public void connectionFailed(Connector connector, Exception cause) {
		System.out.printf("[%s] error: %s\n", 
				connector.toString(), cause.getMessage()
		);
		if (listener != null) {
			// connection here is whatever was set last, or null if no attempt has ever succeeded.
			listener.exception(connection, cause);
		}
	}		

	/**
	 * Input stream.
	 */
public 
	InputStream getInputStream() { 
		InputStream result = null;
		if (connection != null) {
			result = connection.getInputStream();
		}
		return result;
	}		

	/**
	 * Output stream.
	 */
public 
	OutputStream getOutputStream() { 
		OutputStream result = null;
		if (connection != null) {
			result = connection.getOutputStream();
		}
		return result;
	}		
} /// end class TCPSelector
