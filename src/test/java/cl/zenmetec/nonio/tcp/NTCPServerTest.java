/*
 * Tests the blocking-socket NTCPServer and PersistentNTCPConnection on loopback ports. Each
 * NTCPServer gets a factory that is called with each accepted Socket, usually to build an
 * UpperHost that sends "hello" and then answers in upper case. Status records what the persistent
 * connection reports, each kind of event in its own queue, so tests can wait for hosts, drops,
 * exceptions and data in order. Port 0 gives each server a free port, read back through
 * serverSocket.
 */
package cl.zenmetec.nonio.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class NTCPServerTest {

	/**
	 * Greets each new peer, then answers what it reads in upper case.
	 */
	static class UpperHost extends NTCPHost {
		UpperHost(Socket socket) throws IOException {
			// The greeting is sent from the constructor, so every accepted peer, including one
			// that reconnects, reads "hello" first.
			super(socket);
			sendData(ByteBuffer.wrap("hello".getBytes()));
		}

		@Override
		public void dataArrived(ByteBuffer bb) {
			try {
				// Reads the bytes from position to limit of the backing array. The IOException is
				// wrapped because dataArrived cannot throw it.
				sendData(ByteBuffer.wrap(new String(bb.array(), bb.position(), bb.remaining())
						.toUpperCase().getBytes()));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static class Status implements PersistentNTCPConnection.StatusListener {
		final BlockingQueue<NTCPHost> connected = new LinkedBlockingQueue<NTCPHost>();
		final BlockingQueue<Boolean> offline = new LinkedBlockingQueue<Boolean>();
		final BlockingQueue<Exception> exceptions = new LinkedBlockingQueue<Exception>();
		final BlockingQueue<String> data = new LinkedBlockingQueue<String>();

		@Override
		public void connection(NTCPHost host, boolean online) {
			if (online) connected.add(host);
			else offline.add(host == null);
		}

		@Override
		public void exception(Object source, Exception ex) {
			exceptions.add(ex);
		}

		@Override
		public void dataArrived(NTCPHost host, ByteBuffer bb) {
			data.add(new String(bb.array(), bb.position(), bb.remaining()));
		}
	}

	@Test
	public void persistentConnectionGetsTheHostsData() throws Exception {
		NTCPServer server = new NTCPServer(0, InetAddress.getLoopbackAddress(), UpperHost::new);
		Status status = new Status();
		PersistentNTCPConnection pc = new PersistentNTCPConnection(InetAddress.getLoopbackAddress(),
				server.serverSocket.getLocalPort(), status);
		NTCPHost host = status.connected.poll(5, TimeUnit.SECONDS);
		assertNotNull(host);
		assertEquals("hello", status.data.poll(5, TimeUnit.SECONDS));
		// host is the client side of the connection; the server's UpperHost answers "again" as
		// "AGAIN", which arrives through status.
		host.sendData("again".getBytes(), 0, 5);
		assertEquals("AGAIN", status.data.poll(5, TimeUnit.SECONDS));
		assertTrue(status.exceptions.isEmpty());
		pc.terminate();
		server.terminate();
	}

	@Test
	public void persistentConnectionReconnectsAfterThePeerCloses() throws Exception {
		BlockingQueue<Socket> accepted = new LinkedBlockingQueue<Socket>();
		NTCPServer server = new NTCPServer(0, InetAddress.getLoopbackAddress(), socket -> {
			accepted.add(socket);
			new UpperHost(socket);
		});
		Status status = new Status();
		PersistentNTCPConnection pc = new PersistentNTCPConnection(InetAddress.getLoopbackAddress(),
				server.serverSocket.getLocalPort(), status);
		NTCPHost first = status.connected.poll(5, TimeUnit.SECONDS);
		assertEquals("hello", status.data.poll(5, TimeUnit.SECONDS));
		// Closing the accepted socket on the server side cuts the client's link.
		accepted.take().close();
		// The drop must be reported, with a null host, within 7 s.
		assertEquals(Boolean.TRUE, status.offline.poll(7, TimeUnit.SECONDS));
		NTCPHost second = status.connected.poll(5, TimeUnit.SECONDS);
		assertNotNull(second);
		// The reconnect yields a new host object, and the new server host greets again.
		assertTrue(second != first);
		assertEquals("hello", status.data.poll(5, TimeUnit.SECONDS));
		pc.terminate();
		server.terminate();
	}

	@Test
	public void persistentConnectionReportsARefusedTry() throws Exception {
		int port;
		// The port is freed again, so the connection attempts are refused.
		try (java.net.ServerSocket probe = new java.net.ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		Status status = new Status();
		PersistentNTCPConnection pc = new PersistentNTCPConnection(InetAddress.getLoopbackAddress(), port, status);
		assertNotNull(status.exceptions.poll(5, TimeUnit.SECONDS));
		assertTrue(status.connected.isEmpty());
		pc.terminate();
		// terminate must also end the executor used for retries.
		assertTrue(pc.executor.awaitTermination(5, TimeUnit.SECONDS));
	}

	@Test
	public void aHostThatFailsLosesOnlyItsOwnSocket() throws Exception {
		final AtomicInteger hosts = new AtomicInteger();
		NTCPServer server = new NTCPServer(0, InetAddress.getLoopbackAddress(), socket -> {
			// The first factory call throws; later calls build an UpperHost.
			if (hosts.getAndIncrement() == 0) throw new IOException("no host");
			new UpperHost(socket);
		});
		int port = server.serverSocket.getLocalPort();
		try (Socket first = new Socket(InetAddress.getLoopbackAddress(), port)) {
			first.setSoTimeout(5000);
			// The failed host's socket is closed, so the first client reads end of stream.
			assertEquals(-1, first.getInputStream().read());
		}
		try (Socket second = new Socket(InetAddress.getLoopbackAddress(), port)) {
			second.setSoTimeout(5000);
			byte[] hello = new byte[5];
			// The server keeps accepting, and the second client gets the full greeting.
			new DataInputStream(second.getInputStream()).readFully(hello);
			assertEquals("hello", new String(hello));
		}
		server.terminate();
	}
}
