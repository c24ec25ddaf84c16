/*
 * Base for a selector-driven channel handler. It owns one reusable read buffer, registers the
 * channel with the SelectorThread during construction, and dispatches read and write readiness by
 * channel type. Reads are handled here and passed to the DataChannelListener, while queuing and
 * writing are left to subclasses through initialize, handleSocketWrite, handleDatagramWrite and
 * sendData. Each read adds OP_READ interest again, and an I/O error closes the channel and reports
 * channelException.
 */
package cl.zenmetec.nio.handlers;

import cl.zenmetec.nio.selector.CallbackErrorHandler;
import cl.zenmetec.nio.selector.ReadWriteSelectorHandler;
import cl.zenmetec.nio.selector.SelectorThread;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.logging.Logger;

public abstract class DataChannel implements ReadWriteSelectorHandler, CallbackErrorHandler {
	static final Logger log = Logger.getLogger(DataChannel.class.getName());	
	
	public final static int DEFAULT_BUFFER_SIZE = 2048;
	protected final SelectorThread selector;
	protected final SelectableChannel channel;
	protected final DataChannelListener listener;
    /**
     * Sized from the channel's receive buffer and reused for every read.
     */
    private ByteBuffer readBuffer=null;
    
	/**
	 * getChannelReceiveBufferSize and initialize run here, before any subclass constructor body or
	 * field initializer, so state set up in initialize must not depend on those.
	 */
	public DataChannel(SelectorThread selector, SelectableChannel channel, DataChannelListener listener) throws IOException {
		this.selector=selector;
		this.channel=channel;
		this.listener=listener;	
		this.readBuffer = ByteBuffer.allocateDirect(getChannelReceiveBufferSize());
		this.readBuffer.clear();
		initialize();
		// A selector takes only non-blocking channels. Registered with no interest first, then
		// OP_READ is added.
		channel.configureBlocking(false);
		selector.registerChannelNow(channel, 0, this);			
		enableReading();		
	}
	
	@Override
	protected void finalize() throws Throwable {
		System.out.println("[datachanel] finalized");		
		super.finalize();
	}
	
	abstract void initialize() throws IOException;
	
	/**
	 * Reports only whether the channel is open, not whether a peer is connected.
	 */
	public boolean isConnected() { return channel.isOpen(); }
	
	public void close() {
		try {
			if (channel.isOpen()) channel.close();
		} catch (IOException e) {
		}
	}
		
	/**
	 * On a closed channel only a warning is logged, and no interest is added.
	 */
	private void enableReading() throws IOException {				
		if (channel.isOpen())
			selector.addChannelInterestNow(channel,SelectionKey.OP_READ);		
		else
			log.warning(String.format("Attempt reading in closed channel %s",channel));
	}
	
	protected void enableWriting() throws IOException {		
		if (channel.isOpen())
			selector.addChannelInterestNow(channel,SelectionKey.OP_WRITE);
		else
			log.warning(String.format("Attempt writing in closed channel %s",channel));
	}
		
	
	@Override
	public void handleRead() {		
		if (channel instanceof SocketChannel)
			handleSocketRead((SocketChannel)channel);
		else if (channel instanceof DatagramChannel)
			handleDatagramRead((DatagramChannel)channel);			
		else {	
			close();
			listener.channelException(this, new Exception("Unhandled channel type"));
		}
	}
	
	protected void handleSocketRead(SocketChannel sc) {
		try {
			int readBytes = sc.read(readBuffer);
			
			// A result of -1 means end of stream, so the channel is closed and the disconnection
			// reported. A result of 0 only arms reading again.
			if (readBytes == -1) {
				close();
				listener.channelDisconnected(this);
			} else if (readBytes == 0) {
				enableReading();
			} else {
				// The listener gets the buffer flipped to the bytes read and must copy anything it
				// keeps, because the buffer is cleared right after the call returns.
				readBuffer.flip();				
				listener.dataArrived(this, readBuffer, sc.socket().getRemoteSocketAddress());				
				readBuffer.clear();
				enableReading();
			} 
		} catch (IOException e) {							
			close();
			listener.channelException(this, e);
		}		
	}
	
	protected void handleDatagramRead(DatagramChannel dc) {		
		try {
			SocketAddress address=null;
			int readBytes=0;
			// A connected channel uses read, with the peer as the address. An unconnected one uses
			// receive, which returns null when no datagram is waiting and leaves readBytes at 0.
			if (dc.isConnected()) {
				address = dc.socket().getRemoteSocketAddress(); 
				readBytes = dc.read(readBuffer);				
				if (readBytes > 0) readBuffer.flip();			
			} else {
				// A datagram longer than the remaining buffer space is cut to fit, and the rest is
				// discarded by receive.
				address = dc.receive(readBuffer);
				if (address != null) {
					readBuffer.flip();					
					readBytes = readBuffer.remaining();
				}								
			}
			if (readBytes == -1) {
				close();
				listener.channelDisconnected(this);
			} else if (readBytes == 0) {
				enableReading();
			} else {				
				listener.dataArrived(this, readBuffer, address);
				readBuffer.clear();
				enableReading();
			} 
		} catch (IOException e) {			
			close();
			listener.channelException(this, e);
		}		
	}
	
	@Override
	public void handleWrite() {
		if (channel instanceof SocketChannel)
			handleSocketWrite((SocketChannel)channel);
		else if (channel instanceof DatagramChannel)
			handleDatagramWrite((DatagramChannel)channel);			
		else {	
			close();
			listener.channelException(this, new Exception("Unhandled channel type"));
		}		
	}
	
	
	protected abstract void handleSocketWrite(SocketChannel sc);
	
	protected abstract void handleDatagramWrite(DatagramChannel dc);
	
	public void sendData(ByteBuffer bb) {
		// Needs an array-backed buffer, and bb's position is not advanced. The array offset
		// counts for a sliced or offset-wrapped buffer.
		sendData(bb.array(),bb.arrayOffset()+bb.position(),bb.remaining());
	}
	
	public abstract void sendData(byte[] data, int offset, int length);	
	
	@Override
	public void handleError(Exception ex) {
		close();
		listener.channelException(this, ex);				
	}	
	
	/**
	 * Channel types other than socket and datagram are closed and reported, and 2048 is returned
	 * for them.
	 */
	protected int getChannelReceiveBufferSize() throws IOException {
		int bufferSize = DEFAULT_BUFFER_SIZE;
		if (channel instanceof SocketChannel) {
			bufferSize = ((SocketChannel)channel).socket().getReceiveBufferSize();
		} else if (channel instanceof DatagramChannel) {
			bufferSize = ((DatagramChannel) channel).socket().getReceiveBufferSize();
		} else {
			close();
			listener.channelException(this, new Exception("Unhandled channel type for receive buffer size"));
		}			
		return bufferSize;
	}		
}
