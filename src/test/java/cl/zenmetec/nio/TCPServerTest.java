/*
 * Starts one TCPServer for the whole class on a port freePort found unused, with a provider that
 * builds an echoing TCPHost for each accepted socket and queues it in hosts. Client connections
 * come from TCPSelector or PersistentTCPConnection. A Status listener queues the connections
 * reported up and any exceptions, and tests block on those queues with timeouts instead of
 * sleeping. Tests that need the server side of a connection clear hosts first and then take the
 * host created for their own client. The tests cover bulk echo, line splitting, single-byte reads
 * and end of stream, teardown on close, and reconnecting.
 */
package cl.zenmetec.nio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cl.zenmetec.OutputCapture;
import cl.zenmetec.nio.handlers.DataChannel;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class TCPServerTest {

	static class EchoHost extends TCPHost {
		EchoHost(SocketChannel sc) throws IOException {
			super(sc);
		}

		@Override
		public void dataArrived(DataChannel channel, ByteBuffer bb, SocketAddress address) {
			// Copies exactly the bytes between position and limit, then sends them back on the
			// same channel.
			byte[] copy = new byte[bb.remaining()];
			bb.get(copy);
			channel.sendData(copy, 0, copy.length);
		}

		@Override
		public void dataSent(DataChannel channel, ByteBuffer bb) {
		}
	}

	static class Status implements TCPConnection.StatusListener {
		final BlockingQueue<TCPConnection> connections = new LinkedBlockingQueue<TCPConnection>();
		final BlockingQueue<Exception> exceptions = new LinkedBlockingQueue<Exception>();

		@Override
		public void connection(TCPConnection source, boolean status) {
			// Only connections that come up are queued; drops are ignored.
			if (status) connections.add(source);
		}

		@Override
		public void exception(TCPConnection source, Exception ex) {
			exceptions.add(ex);
		}
	}

	static final BlockingQueue<EchoHost> hosts = new LinkedBlockingQueue<EchoHost>();
	/**
	 * Each accepted channel gets an EchoHost, and that host is also queued so a test can reach the
	 * server side.
	 */
	static final TCPServer.HostProvider echo = sc -> hosts.add(new EchoHost(sc));
	static int port;

	static int freePort() throws IOException {
		// The probe socket is closed before the port is returned, so the port is free when
		// TCPServer binds it.
		try (ServerSocket ss = new ServerSocket(0)) {
			return ss.getLocalPort();
		}
	}

	@BeforeClass
	public static void startServer() throws IOException {
		port = freePort();
		// The server is not kept in a field; it stays up for every test in the class.
		new TCPServer(port, echo);
	}

	/**
	 * The connection the listener is told of; the selector may not hold it yet at that moment.
	 */
	static TCPConnection connect() throws Exception {
		Status status = new Status();
		new TCPSelector(null, "127.0.0.1", port, status).connect();
		// Waits at most 5 s; a null result fails the test in the next assertion.
		TCPConnection connection = status.connections.poll(5, TimeUnit.SECONDS);
		assertNotNull(connection);
		return connection;
	}

	static byte[] read(InputStream in, int length) throws Exception {
		byte[] data = new byte[length];
		int got = 0;
		// Makes at most 100 reads with a 50 ms pause after each, about 5 s in all, and returns
		// only the bytes that arrived.
		for (int n = 0; n < 100 && got < length; n++) {
			got += in.read(data, got, length - got);
			Thread.sleep(50);
		}
		return Arrays.copyOf(data, got);
	}

	@Test
	public void clientReadsBackWhatTheHostEchoes() throws Exception {
		TCPConnection client = connect();
		// 100000 bytes cycling through 0 to 255 via the byte cast, large enough to need several
		// reads and writes on each side.
		byte[] sent = new byte[100000];
		for (int n = 0; n < sent.length; n++)
			sent[n] = (byte) n;
		client.getOutputStream().write(sent, 0, sent.length);
		assertTrue(Arrays.equals(sent, read(client.getInputStream(), sent.length)));
		client.close();
	}

	@Test
	public void lineReaderSplitsCrLfAndCrLfLines() throws Exception {
		TCPConnection client = connect();
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		TCPConnection.ASCIILineReader reader = new TCPConnection.ASCIILineReader(
				client.getInputStream(), line -> lines.add(line));
		// A lone CR, a lone LF and a CR LF pair each end a line, so "four" is complete once its CR
		// arrives.
		client.getOutputStream().write("one\rtwo\nthree\r\nfour\r".getBytes());
		for (String line : new String[] { "one", "two", "three", "four" })
			assertEquals(line, lines.poll(5, TimeUnit.SECONDS));
		// the LF of a CR LF pair that arrives later is no empty line
		client.getOutputStream().write("\n\nsix\n".getBytes());
		// The second LF ends an empty line.
		assertEquals("", lines.poll(5, TimeUnit.SECONDS));
		assertEquals("six", lines.poll(5, TimeUnit.SECONDS));
		// a line longer than the reader's buffer
		char[] longLine = new char[3000];
		Arrays.fill(longLine, 'x');
		client.getOutputStream().write((new String(longLine) + "\n").getBytes());
		assertEquals(new String(longLine), lines.poll(5, TimeUnit.SECONDS));
		reader.stop();
		client.close();
	}

	@Test
	public void singleByteReadsWaitForDataUntilThePeerCloses() throws Exception {
		hosts.clear();
		TCPConnection client = connect();
		EchoHost host = hosts.poll(5, TimeUnit.SECONDS);
		// a sliced buffer sends its own bytes
		host.getDataChannel().sendData(ByteBuffer.wrap("xxsliced".getBytes(), 2, 6).slice());
		InputStream in = client.getInputStream();
		for (char c : "sliced".toCharArray())
			assertEquals(c, in.read());
		host.getDataChannel().close();
		// Closing the host's channel is seen by the client as end of stream.
		assertEquals(-1, in.read());
	}

	@Test
	public void hostIsTornDownWhenItsPeerCloses() throws Exception {
		hosts.clear();
		TCPConnection client = connect();
		EchoHost host = hosts.poll(5, TimeUnit.SECONDS);
		assertNotNull(host);
		try (OutputCapture out = new OutputCapture()) {
			client.close();
			// The host reports its teardown on standard output, so the test waits for that line.
			assertTrue(out.text(), out.waitFor("[host] host " + host + " finalized"));
		}
		assertTrue(!host.isConnected());
	}

	@Test
	public void writingAfterCloseFails() throws Exception {
		TCPConnection client = connect();
		java.io.OutputStream os = client.getOutputStream();
		client.close();
		// The stream was fetched before close, so the write tests a stream whose connection is
		// gone.
		assertTrue(!client.isConnected());
		try {
			os.write(1);
			throw new AssertionError("write after close");
		} catch (IOException expected) {
		}
	}

	@Test(timeout = 30000)
	public void persistentConnectionRetriesUntilAServerListens() throws Exception {
		int laterPort = freePort();
		Status status = new Status();
		// Nothing listens on laterPort yet, so the first try must fail and be reported as an
		// exception, with no connection.
		PersistentTCPConnection pc = new PersistentTCPConnection(null,
				new InetSocketAddress(InetAddress.getLoopbackAddress(), laterPort), status);
		assertNotNull(status.exceptions.poll(5, TimeUnit.SECONDS));
		assertTrue(status.connections.isEmpty());
		// Once a server listens there, a later retry must connect within 15 s.
		new TCPServer(laterPort, echo);
		TCPConnection connection = status.connections.poll(15, TimeUnit.SECONDS);
		assertNotNull(connection);
		// terminate must close the live connection and shut down pc's executor.
		pc.terminate();
		assertTrue(!connection.isConnected());
		assertTrue(pc.executor.awaitTermination(5, TimeUnit.SECONDS));
	}

	@Test
	public void persistentConnectionHearsADropAfterAnException() throws Exception {
		Status status = new Status();
		PersistentTCPConnection pc = new PersistentTCPConnection(null,
				new InetSocketAddress(InetAddress.getLoopbackAddress(), freePort()), status);
		// This connection is made by its own selector, not by pc; the test only passes it to pc's
		// listener methods.
		TCPConnection connection = connect();
		// the exception clears the held connection before the drop is reported
		pc.exception(connection, new IOException("reset"));
		pc.connection(connection, false);
		// After the exception and the drop, the connection passed in ends up closed.
		assertTrue(!connection.isConnected());
		pc.terminate();
	}
}
