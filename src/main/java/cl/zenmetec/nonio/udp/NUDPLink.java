/*
 * Receives and sends UDP datagrams on one socket bound to an address. The socket is opened by
 * NUDPWriter, which joins the group when the address is multicast. A reader thread queues each
 * received datagram as a UDPData under a lock and signals a condition. A notifier thread waits on
 * that condition and passes the blocks, in arrival order, to blockReceived. Sends without an
 * explicit address go to targetAddress.
 */
package cl.zenmetec.nonio.udp;

import cl.zenmetec.data.impl.UDPData;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class NUDPLink extends NUDPWriter implements Runnable {
	final InetSocketAddress address;
	final NotifierThread notifier;

	SocketAddress targetAddress = null;

	/**
	 * The reader loop runs only while this holds its own thread. Clearing it stops the loop after
	 * the current receive returns, within about the 500 ms socket timeout.
	 */
	volatile Thread thisthrd = null;

	/**
	 * Shared by the reader and notifier threads, and touched only while holding lock.
	 */
	final LinkedList<UDPData> receivedBlocks;

	final Lock lock;
	final Condition blockAvailable;

	public NUDPLink(int listenPort) throws IOException {
		this(listenPort, null);
	}

	public NUDPLink(int listenPort, SocketAddress targetAddress)
			throws IOException {
		// A port-only InetSocketAddress is the wildcard address, so it is never multicast and
		// takes NUDPWriter's broadcast branch.
		this(new InetSocketAddress(listenPort), targetAddress);
	}

	public NUDPLink(final InetSocketAddress address,
			final SocketAddress targetAddress) throws IOException {
		super(address);
		this.address = address;

		this.targetAddress = targetAddress;

		receivedBlocks = new LinkedList<UDPData>();

		lock = new ReentrantLock();
		blockAvailable = lock.newCondition();

		// The list, lock and condition are assigned before either thread starts, since both
		// threads use them at once.
		notifier = new NotifierThread();

		thisthrd = new Thread(this);
		thisthrd.start();
	}

	public int getListenPort() {
		return address.getPort();
	}

	public SocketAddress getAddress() {
		return targetAddress;
	}

	public void setAddress(SocketAddress address) {
		this.targetAddress = address;
	}

	protected abstract void blockReceived(final UDPData block);

	public void sendData(ByteBuffer bb) throws IOException {
		// With no target set, nothing is sent and the caller gets an IOException.
		if (targetAddress == null) {
			throw new IOException("missing target address");
		}
		sendData(bb, targetAddress);
	}

	public void sendData(byte[] data, int offset, int len) throws IOException {
		if (targetAddress == null) {
			throw new IOException("missing target address");
		}
		sendData(data, offset, len, targetAddress);
	}

	/**
	 * DatagramSocket.receive truncates a longer datagram to this many bytes.
	 */
	static final int READ_BUFFER_SIZE = 8384;

	public void run() {
		final Thread thrdinst = Thread.currentThread();

		while (thrdinst == thisthrd) {
			// A fresh array and packet each pass, so nothing already queued shares storage with
			// the next receive.
			final byte[] buffer = new byte[READ_BUFFER_SIZE];

			final DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
			try {
				// Waits at most the 500 ms timeout set by NUDPWriter. The timeout exception is
				// swallowed so the loop can recheck thisthrd.
				socket.receive(dp);
				// queue the block for the notifier thread

				lock.lock();
				try {
					receivedBlocks.add(new UDPData(dp));
					blockAvailable.signal();
				} finally {
					lock.unlock();
				}
			} catch (SocketTimeoutException e) {
				// do nothing, this is expected.
			} catch (IOException e) {
				log.severe(String.format("Exception %s while reading", e
						.getMessage()));
				// Any other I/O error, including the socket being closed by terminate, ends the
				// reader. The notifier keeps running until its own terminate.
				thisthrd = null;
			}
		}
	}

	// takes queued blocks and feeds them to blockReceived...
	class NotifierThread implements Runnable {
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

		public void run() {
			final Thread nt_thrdinst = Thread.currentThread();

			// loop until terminated, delivering any block received
			while (nt_thrdinst == nt_thrd) {
				try {
					lock.lock();
					try {
						if (receivedBlocks.size() == 0) {
							// The wait is bounded so that nt_thrd is rechecked every 500 ms. Size
							// is tested again because await can return on timeout with nothing
							// queued.
							blockAvailable.await(500, TimeUnit.MILLISECONDS);
						}
						if (receivedBlocks.size() > 0) {
							// we got one block
							final UDPData udpd = receivedBlocks.removeFirst();
							// blockReceived runs while the lock is held, so the reader cannot
							// queue the next block until the callback returns.
							if (udpd != null)
								blockReceived(udpd);
						}
					} finally {
						lock.unlock();
					}
				} catch (InterruptedException e) {
					// An interrupt stops the notifier for good.
					nt_thrd = null;
				}
			}
		}
	}

	/**
	 * Both loop flags are cleared before super closes the socket; the close makes a pending
	 * receive throw and so ends the reader promptly.
	 */
	public void terminate() throws IOException {
		// stop our daemons
		notifier.terminate();
		thisthrd = null;
		// stop the rest of NUDPWriter
		super.terminate();
	}

	public InetAddress getLocalAddress() {
		InetAddress ia = null;
		if (address != null)
			ia = address.getAddress();
		return ia;
	}

}
