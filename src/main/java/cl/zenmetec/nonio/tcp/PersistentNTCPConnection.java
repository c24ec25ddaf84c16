/*
 * Keeps a TCP connection to one address alive. A single-thread scheduled executor runs the check
 * 100 ms after construction and then 5 s after each run ends. Each run that finds no live host
 * opens a new socket and wraps it in an NTCPHost subclass, which forwards every data chunk to the
 * listener. The listener also hears about connections going online and offline, and about failed
 * connect attempts.
 */
package cl.zenmetec.nonio.tcp;

import cl.zenmetec.util.IP;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public class PersistentNTCPConnection implements Runnable {
	static final Logger log = Logger.getLogger(PersistentNTCPConnection.class.getName());


	/**
	 * Hands each chunk delivered by NTCPHost's notifier thread to the outer listener, tagged with
	 * this host.
	 */
	class NTCPHostPropagator extends NTCPHost {

		public NTCPHostPropagator(Socket socket) {
			super(socket);
		}

		public void dataArrived(ByteBuffer bb) {
			if (listener != null)
				listener.dataArrived(this, bb);
		}

	}

	public interface StatusListener {
		void connection(NTCPHost host, boolean online);

		void exception(Object source, Exception ex);

		void dataArrived(NTCPHost host, ByteBuffer bb);
	}

	final InetSocketAddress isa;
	/**
	 * Read and replaced only inside run, which the single-thread executor never runs concurrently.
	 */
	NTCPHost host = null; // current connection...
	final StatusListener listener;

	final ScheduledExecutorService executor;

	final ScheduledFuture<?> scheduledFuture;
	
	public PersistentNTCPConnection(String host, int port,
			 StatusListener listener)
			throws UnknownHostException, SocketException {
		this(InetAddress.getByName(host), port, listener);
	}
	
	public PersistentNTCPConnection(final InetAddress addr, final int port,
			 StatusListener listener)
			throws SocketException {
		this(new InetSocketAddress(IP.resolveNetAddress(addr), port), listener);
	}

	public PersistentNTCPConnection(
			final InetSocketAddress isa,
			 StatusListener listener) {
		super();
		
		this.isa = isa;
		
		this.listener = listener;

		executor = new ScheduledThreadPoolExecutor(1);

		// Fixed delay counts from the end of one run, so a slow, blocking connect attempt pushes
		// the next check back instead of overlapping it.
		scheduledFuture = executor.scheduleWithFixedDelay(this, 100, 5000,
				TimeUnit.MILLISECONDS);
	}

	public void terminate() {
		scheduledFuture.cancel(true);
		executor.shutdownNow();
	}

	public void run() {
		if (host == null || !host.isConnected()) {
			if (host != null) {
				if (listener != null)
					listener.connection(null, false);
				host = null;
			}
			log.info(String.format("Not connected at %s. (Re)Trying...\n",
					isa));
			try {
				// Blocks until connected or fails. On failure host stays null, so the next
				// scheduled run retries.
				final Socket socket = new Socket(isa.getAddress(), isa
						.getPort());
				host = new NTCPHostPropagator(socket);
				if (listener != null)
					listener.connection(host, true);
			} catch (IOException e) {
				log.warning(String
						.format("Exception %s when creating TCPConnection: %s\n",
								e, e.getMessage()));
				if (listener != null)
					listener.exception(null, e);
			}
		}

	}

}
