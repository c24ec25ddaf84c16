package cl.zenmetec.nio;

import cl.zenmetec.nio.selector.SelectorThread;
import cl.zenmetec.util.IP;
import cl.zenmetec.util.UtilThread;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps trying to connect every ten seconds for as long as no connection is held, and passes every
 * status event on to the given listener.
 */
public class PersistentTCPConnection implements TCPConnection.StatusListener, Runnable {

	final SelectorThread selector;	
	final InetSocketAddress isa;
	final AtomicReference<TCPConnection> connection;
	final ScheduledExecutorService executor;
	final ScheduledFuture<?> scheduledFuture;
	final TCPConnection.StatusListener listener;
	
	public PersistentTCPConnection(SelectorThread selector
					, String host
					, int port
					, TCPConnection.StatusListener listener) throws UnknownHostException, SocketException {
		
		this(selector, InetAddress.getByName(host), port, listener);

	}	//PersistentTCPConnection
	
	public PersistentTCPConnection(SelectorThread selector
					, InetAddress addr
					, int port
					, TCPConnection.StatusListener listener) throws SocketException {
		
		this(selector, new InetSocketAddress(IP.resolveNetAddress(addr), port), listener);

	}	//PersistentTCPConnection
	
	public PersistentTCPConnection(SelectorThread selector
					, InetSocketAddress isa
					, TCPConnection.StatusListener listener) {
		
		// A null selector falls back to the shared SingleSelectorThread.
		this.selector = selector == null ? SingleSelectorThread.getInstance() : selector;
		this.isa = isa;
		this.listener = listener;
		this.connection = new AtomicReference<TCPConnection>();
		// With a single thread, run() never overlaps itself.
		executor = new ScheduledThreadPoolExecutor(1
						, UtilThread.createThreadGroupFactory(
								UtilThread.createSingleThreadGroup("lib.util.java")));
		
		// The first attempt runs after 100 ms. Each later one starts 10 s after the previous
		// attempt finishes.
		scheduledFuture = executor.scheduleWithFixedDelay(this, 100L, 10000L, TimeUnit.MILLISECONDS);
		
	}	//PersistentTCPConnection

	public void terminate() {
		
		scheduledFuture.cancel(true);
		executor.shutdownNow();
		TCPConnection held = connection.getAndSet(null);
		if (held != null) {
			held.close();
		}
		
	}	//terminate
	
	@Override
	public void run() {

		// An attempt is made only while no live connection is held. The reference is filled by
		// the connection(...) callback, not here, and a deferred connected report may set it
		// after the connection has already dropped.
		TCPConnection held = connection.get();
		if (held == null || !held.isConnected()) {
			
			System.out.printf("Not connected at %s. (Re)Trying...\n", isa);
			try {
						
				TCPSelector tcps = new TCPSelector(selector, isa, this);
				tcps.connect();
			
			} catch (IOException e) {
				
				System.out.printf("Exception %s when creating TCPConnection: %s\n", e, e.getMessage());
				// Connection failures reach the listener with a null source.
				listener.exception(null, e);
				
			}
		}
				
	}	//run

	@Override
	public void connection(TCPConnection source, boolean status) { 

		// The source is closed, whether or not it is still held: an exception may have cleared
		// the reference, or the deferred connected report may not have set it yet.
		if (!status && source != null) {
			source.close();
		}
		// The reference holds the source only while connected. Clearing it lets the next scheduled
		// run reconnect.
		connection.set(status ? source : null);
		listener.connection(source, status); 
		
	}	//connection(Listener interface)

	@Override
	public void exception(TCPConnection source, Exception ex) {

		if (source != null) {
			source.close();
		}
		listener.exception(source, ex);
		// The reference is cleared after notifying, so the next scheduled run tries again.
		connection.set(null);
		
	}	//exception(Listener interface)

}	//PersistentTCPConnection
