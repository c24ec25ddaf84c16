package cl.zenmetec.nio;

import cl.zenmetec.data.impl.UDPData;
import cl.zenmetec.nio.handlers.BlockDataChannel;
import cl.zenmetec.nio.handlers.Connector;
import cl.zenmetec.nio.handlers.ConnectorListener;
import cl.zenmetec.nio.handlers.DataChannel;
import cl.zenmetec.nio.handlers.DataChannelListener;
import cl.zenmetec.nio.selector.SelectorThread;
import cl.zenmetec.util.IP;
import cl.zenmetec.util.UtilThread;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Binds a datagram channel and queues each arriving datagram. Its own worker thread then passes
 * them to the listener, so listener calls never run on the selector thread.
 */
public final 
class UDPSelector implements ConnectorListener, DataChannelListener, Runnable {

	/**
	 * The run loop keeps going only while this still refers to the running thread. It is volatile
	 * so the worker sees changes.
	 */
	private volatile Thread thisthrd;

	private SelectorThread selector = null;

	/**
	 * FIFO of received datagrams, guarded by lock. blockAvailable is signalled once per added
	 * block.
	 */
	private LinkedList<UDPData> receivedBlocks = null;
	private Lock lock = null;
	private Condition blockAvailable = null;

	private InetSocketAddress address = null;
	private SocketAddress localAddress = null;

	/// data channel (object should be valid until disconnection)
	protected volatile BlockDataChannel dataChannel = null;

	private BlockListener listener = null;

	/**
	 * Creates a UDP server.
	 */
public 
	UDPSelector(final InetSocketAddress address, final BlockListener listener)  
		throws IOException
	{
		this(SingleSelectorThread.getInstance(), address, listener);
	}

	/**
	 * Creates a UDP server.
	 */
public 
	UDPSelector(final SelectorThread selector,
			final InetSocketAddress address,
			final BlockListener listener)  throws IOException
	{
		this.selector = selector;
		this.address= address;
		this.listener= listener;

		/// create block received list
		receivedBlocks = new LinkedList<UDPData>();
		lock = new ReentrantLock();
		blockAvailable = lock.newCondition();
		/// create & start thread
		thisthrd = new Thread(UtilThread.createSingleThreadGroup("lib.util.java"), 
							this, UDPSelector.class.getName());
		// The worker starts before the bind and sleeps in 200 ms steps until dataChannel is set.
		thisthrd.start();

		/// create connector
		Connector connector	= Connector.getDatagramConnector(selector, address, this);
		// The bind result is reported through connectionEstablished or connectionFailed. A bind
		// that throws is reported as a failure too, before the exception goes on to the caller.
		try {
			connector.bind();
		} catch (IOException e) {
			connectionFailed(connector, e);
			throw e;
		}
	}

	/**
	 * Close connection.
	 */
public 
	void close() {
		// The worker thread ends within one wait.
		thisthrd = null;
		if (dataChannel != null)  {
			dataChannel.close();
		}
	}

	/**
	 * Local address.
	 */
public 
	SocketAddress getLocalAddress() { 
		return localAddress; 
	}

	/**
	 * Send data.
	 */
public 
	void sendData(final ByteBuffer bb, final InetSocketAddress target) {
		// Data is dropped without notice while the channel has not been created yet or is
		// disconnected.
		if (dataChannel != null && dataChannel.isConnected()) {
			dataChannel.sendData(bb, target);
		}
	}

	/*********************************************************************/
	/**                       BlockListener                             **/
	/*********************************************************************/
public 
	interface BlockListener { 
		/**
		 * Called when a connection is established.
		 */
	public void connection(UDPSelector source, boolean status); 
		/**
		 * Called when a block is received.
		 */
	public void blockReceived(UDPSelector source, UDPData data); 
	}

	/*********************************************************************/
	/**                       DataChannelCreator                        **/
	/*********************************************************************/
	class DataChannelCreator implements Runnable {
		private final UDPSelector udpSelector;
		private final SelectorThread thisSelector;
		private final SelectableChannel channel;
		private final DataChannelListener thisListener;
		private final BlockListener blockListener;

	public 
		DataChannelCreator(final UDPSelector udpSelector,
			final SelectorThread selector,
			final SelectableChannel channel,
			final DataChannelListener listener,
			final BlockListener blockListener) 
		{ 
			this.udpSelector = udpSelector;
			thisSelector = selector;
			this.channel = channel; thisListener = listener; 
			this.blockListener = blockListener;
		}

	public void run() { 
		try { 
			// Runs on the selector thread through invokeLater. The listener is told true only
			// after dataChannel exists.
			dataChannel = new BlockDataChannel(thisSelector, channel, thisListener); 
			/// connection is done. call back
			blockListener.connection(udpSelector, true);
		}
		catch (IOException e) {
			e.printStackTrace();
			blockListener.connection(udpSelector, false);
		}
	}
	} /// end class DataChannelCreator

	/*********************************************************************/
	/**                       ConnectorListener                         **/
	/*********************************************************************/
@Override
	public void connectionEstablished(Connector connector, SelectableChannel channel) {
		try {
			// On SocketException localAddress stays null, but channel creation still goes ahead
			// below.
			localAddress = new InetSocketAddress(
									IP.resolveNetAddress(
									((DatagramChannel)channel).socket().getLocalAddress()), 
									((DatagramChannel)channel).socket().getLocalPort()
								);
		}
		catch (SocketException e) { e.printStackTrace(); }

		/// create the UDP channel in the selector thread & use this
		selector.invokeLater(
				new DataChannelCreator(this, selector, channel, this, listener)
		);
	}		

@Override
	public void connectionFailed(Connector connector, Exception cause) {
		System.out.printf("[%s] error: %s\n", 
				connector.toString(), cause.getMessage()
		);
		// No channel will come, so the worker stops and the listener is told.
		thisthrd = null;
		if (listener != null) listener.connection(this, false);
	}		

	/*********************************************************************/
	/**                       DataChannelListener                       **/
	/*********************************************************************/

@Override
	public void channelDisconnected(DataChannel channel) {
		System.out.printf("channel %s disconnected\n",
				channel.toString()
		);
		if (listener != null) listener.connection(this, false);
	}

@Override
	public void channelException(DataChannel channel, Exception ex) {
		System.out.printf("[%s] error: %s\n", channel, ex.getMessage());
		// Any channel exception closes the channel, and the listener is told.
		channel.close();
		if (listener != null) listener.connection(this, false);
	}

@Override
	public void dataArrived(DataChannel channel, ByteBuffer bb, SocketAddress sa) {
		try {
			lock.lock();
			/// add block
			receivedBlocks.add(new UDPData(sa, bb));
			/// signal block received
			blockAvailable.signal();
		}
		finally {
			lock.unlock();
		}
	}

@Override
	public void dataSent(DataChannel channel, ByteBuffer bb) {}

	/********************************************************************/
	/**		                     Administration		        	        **/
	/********************************************************************/

	protected UDPData getNextBlock() {
		UDPData udpd = null;
		try {
			lock.lock();
			// Returns null on an empty queue and never blocks.
			if (receivedBlocks.size() > 0) {
				/// get next block
				udpd = receivedBlocks.removeFirst();
			}
		}
		finally {
			lock.unlock();
		}
		return udpd;
	}

	/********************************************************************/
	/**								runnable								**/
	/********************************************************************/

@Override
	public void run() {
		/// this thread
		Thread thisThread = Thread.currentThread();
		/// loop while this is the selector's worker thread
		while (thisthrd == thisThread) {
			try {
				if (dataChannel == null) {
					Thread.sleep(200); continue;
				}
				/// get next block
				UDPData udpd = getNextBlock();
				// A signal sent before this lock is taken is missed. The block stays queued,
				// though, and the size check after the await finds it, so the worst case is a 500
				// ms delay.
				if (udpd == null) {
					/// wait for 500ms
					try {
						lock.lock();
						blockAvailable.await(500, TimeUnit.MILLISECONDS); 
						if (receivedBlocks.size() > 0) {
							/// get next block
							udpd = receivedBlocks.removeFirst();
						}
					}
					catch (InterruptedException e) {} 
					finally { 
						lock.unlock(); 
					}
				}
				if (udpd != null) {
					/// notify
					if (listener != null) { 
						// The listener runs outside the lock, so a slow handler does not block
						// dataArrived.
						listener.blockReceived(this, udpd); 
					}
				}
			}
			catch (InterruptedException e) {
				// Only reached from Thread.sleep while waiting for the channel.
				e.printStackTrace();
			}
		} /// end while	    	
	} /// end run

} /// end class UDPSelector
