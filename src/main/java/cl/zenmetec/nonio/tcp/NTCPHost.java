package cl.zenmetec.nonio.tcp;

import cl.zenmetec.util.ByteQueue;
import cl.zenmetec.util.ByteQueueInterface;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 *
 * Non-NIO replacement for TCPHost: one thread reads from the socket
 * into a queue, and a separate notifier thread delivers the queued
 * data through dataArrived.
 * 
 */
public abstract class NTCPHost implements Runnable {
	static final Logger log = Logger.getLogger(NTCPHost.class.getName());

	final Socket socket;
	final ByteQueueInterface queue;
	final NotifierThread notifier;

	/**
	 * Gets one entry, the peer's host address, for every non-empty read.
	 */
	protected LinkedBlockingQueue<String> sourcesIP = null;

	// we do this "trick" to emulate a single-thread notification
	// mechanism: received data is handed over between threads through the queue.
	class NotifierThread implements Runnable {
		/**
		 * Cleared by terminate(); volatile so the run loop sees the change and exits.
		 */
		volatile Thread nt_thrd = null;

		public NotifierThread() {
			super();
			nt_thrd = new Thread(this);
			nt_thrd.start();
		}

		@Override
		protected void finalize() throws Throwable {
			terminate();
			super.finalize();
		}

		public void terminate() {
			nt_thrd = null;
		}

		/**
		 * Each wait lasts at most 300 ms, so a terminate() is noticed within about that time.
		 */
		public void run() {
			Thread nt_thrdinst = Thread.currentThread();

			// loop until terminated, delivering any data received
			while (nt_thrdinst == nt_thrd) {
				// wait up to 300 mS for data to arrive.
				if (queue.waitForLength(1, 300, TimeUnit.MILLISECONDS)) {

					// we got SOMETHING waiting in the buffer...
					// read the data received
					final byte[] buffer = new byte[READ_BUFFER_SIZE];

					int len;
					// At most READ_BUFFER_SIZE bytes per delivery; a larger backlog reaches
					// dataArrived over several calls.
					len = queue.get(buffer, 0, buffer.length);

					if (len > 0) {
						// notify our listeners
						dataArrived(ByteBuffer.wrap(buffer, 0, len));
					}
				}
			}
		}
	}

	private InetSocketAddress isa = null;
	/**
	 * Bounds both each socket read and each dataArrived delivery.
	 */
	static final int READ_BUFFER_SIZE = 2096;

	volatile Thread thisthrd = null;

	/**
	 * Both threads start here, before any subclass constructor body has run.
	 */
	public NTCPHost(Socket socket) {
		super();

		this.socket = socket;

		// create our listening queue...
		this.queue = new ByteQueue();
		// create the notifier thread...
		notifier = new NotifierThread();

		sourcesIP = new LinkedBlockingQueue<String>(); /*
														 * control de conexiones
														 */

		thisthrd = new Thread(this);
		thisthrd.start();
	}

	@Override
	protected void finalize() throws Throwable {
		terminate();
		super.finalize();
	}

	/**
	 * Only clears the loop flags and does not close the socket; the reader loop stops only after
	 * its current blocking read returns.
	 */
	public void terminate() {
		notifier.terminate();
		thisthrd = null;
	}

	/**
	 * False once the reader loop has ended, at end of stream or on a read error.
	 */
	public boolean isConnected() {
		return socket.isConnected() && thisthrd != null;
	}

	public InetSocketAddress getAddress() {
		if (isa == null)
			isa = new InetSocketAddress(socket.getInetAddress(),
					socket.getPort());
		return isa;
	}

	public String toString() {
		return socket.toString();
	}

	/**
	 * Always called on the notifier thread, with a buffer wrapping a freshly allocated array.
	 */
	public abstract void dataArrived(ByteBuffer bb);

	public void sendData(ByteBuffer bb) throws IOException {
		if (bb.remaining() == 0) {
			return;
		}
		// mark/reset leave the caller's position unchanged; for example, with 10 bytes remaining,
		// 10 are written and position is restored.
		bb.mark();

		final byte[] data = new byte[bb.remaining()];
		bb.get(data);
		bb.reset();

		sendData(data, 0, data.length);
	}

	public void sendData(byte[] data, int offset, int len) throws IOException {
		socket.getOutputStream().write(data, offset, len);
	}

	public void run() {
		final Thread thrdinst = Thread.currentThread();

		while (thrdinst == thisthrd) {
			try {
				final byte[] buffer = new byte[READ_BUFFER_SIZE];
				final int len = socket.getInputStream().read(buffer);
				// A negative length means end of stream and ends the loop. A zero-length read
				// queues nothing.
				if (len < 0) {
					thisthrd = null;
				}
				if (len > 0) {
					queue.append(buffer, 0, len);
					try {
						if (socket != null) {
							sourcesIP.put(socket.getInetAddress()
									.getHostAddress());
						}
					} catch (Exception e) {
						log.warning(e.toString());
					}

				}
			} catch (IOException e) {
				log.severe(String.format("Exception %s while reading", e
						.getMessage()));
				thisthrd = null;
			}
		}
		// Runs on the reader thread after the loop ends; the notifier thread keeps running.
		connectionClosed(socket);
	}

	public void connectionClosed(Socket xsocket) {

	}

}
