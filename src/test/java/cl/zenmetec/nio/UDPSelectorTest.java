/*
 * Exercises UDPSelector binding, sending, receiving and shutdown on loopback ports, plus the
 * datagram Connector and UDPDataProviderNIO. Blocks queues each status report and each received
 * UDPData, so tests can wait on them with 5-second polls. workers() finds the threads named after
 * UDPSelector by name, and comparing its result before and after a bind singles out the new
 * worker. Connecting to a fixed loopback port and subscribing a sink to a provider cover the two
 * remaining entry points.
 */
package cl.zenmetec.nio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cl.zenmetec.data.DataSink;
import cl.zenmetec.data.impl.UDPData;
import cl.zenmetec.data.impl.UDPDataProviderNIO;
import cl.zenmetec.nio.handlers.Connector;
import cl.zenmetec.nio.handlers.ConnectorListener;

import java.io.IOException;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class UDPSelectorTest {

	static class Blocks implements UDPSelector.BlockListener {
		final BlockingQueue<Boolean> connections = new LinkedBlockingQueue<Boolean>();
		final BlockingQueue<UDPData> blocks = new LinkedBlockingQueue<UDPData>();

		@Override
		public void connection(UDPSelector source, boolean status) {
			// Queues TRUE when the selector is bound and FALSE when binding fails.
			connections.add(status);
		}

		@Override
		public void blockReceived(UDPSelector source, UDPData data) {
			blocks.add(data);
		}
	}

	static InetSocketAddress loopback() {
		// Port 0 lets the system choose the port, which getLocalAddress later reveals.
		return new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
	}

	@Test
	public void boundSelectorReceivesWhatAnotherSends() throws Exception {
		Blocks received = new Blocks();
		Blocks sent = new Blocks();
		UDPSelector server = new UDPSelector(loopback(), received);
		UDPSelector client = new UDPSelector(loopback(), sent);
		// Waits for the client's bind report before sending through it.
		assertEquals(Boolean.TRUE, sent.connections.poll(5, TimeUnit.SECONDS));

		client.sendData(ByteBuffer.wrap("first".getBytes()), (InetSocketAddress) server.getLocalAddress());
		client.sendData(ByteBuffer.wrap("second".getBytes()), (InetSocketAddress) server.getLocalAddress());
		UDPData first = received.blocks.poll(5, TimeUnit.SECONDS);
		assertNotNull(first);
		assertEquals("first", first.toString());
		// The received block carries the sender's port, here the client selector's own port.
		assertEquals(((InetSocketAddress) client.getLocalAddress()).getPort(), first.getSourcePort());
		assertEquals("second", received.blocks.poll(5, TimeUnit.SECONDS).toString());
		server.close();
		client.close();
	}

	static Set<Thread> workers() {
		Set<Thread> workers = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		// Keeps only threads whose name is UDPSelector's class name.
		workers.removeIf(thread -> !thread.getName().equals(UDPSelector.class.getName()));
		return workers;
	}

	@Test
	public void aFailedBindIsReportedAndClosingStopsTheWorker() throws Exception {
		Blocks bound = new Blocks();
		Set<Thread> before = workers();
		UDPSelector selector = new UDPSelector(loopback(), bound);
		assertEquals(Boolean.TRUE, bound.connections.poll(5, TimeUnit.SECONDS));
		Set<Thread> worker = workers();
		worker.removeAll(before);
		// Exactly one selector thread appeared with the new selector.
		assertEquals(1, worker.size());
		selector.close();
		// close must end that thread; join waits up to 2 s before its state is checked.
		worker.iterator().next().join(2000);
		assertTrue(!worker.iterator().next().isAlive());

		Blocks refused = new Blocks();
		try (DatagramSocket taken = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			// The port is held by taken, so the constructor must throw IOException after reporting
			// the failure.
			new UDPSelector((InetSocketAddress) taken.getLocalSocketAddress(), refused);
			fail("the port is taken");
		} catch (IOException expected) {
		}
		assertEquals(Boolean.FALSE, refused.connections.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void datagramConnectorReportsItsConnection() throws Exception {
		final BlockingQueue<Object> outcome = new LinkedBlockingQueue<Object>();
		// Port 9 needs no listener, because a datagram connect only fixes the peer address;
		// success is expected.
		InetSocketAddress discard = new InetSocketAddress(InetAddress.getLoopbackAddress(), 9);
		Connector.getDatagramConnector(SingleSelectorThread.getInstance(), discard, new ConnectorListener() {
			@Override
			public void connectionEstablished(Connector connector, SelectableChannel c) {
				outcome.add(c);
			}

			@Override
			public void connectionFailed(Connector connector, Exception ex) {
				// A failure is queued as text, so the assertion message shows the exception.
				outcome.add(String.valueOf(ex));
			}
		}).connect();
		Object channel = outcome.poll(5, TimeUnit.SECONDS);
		assertTrue(String.valueOf(channel), channel instanceof DatagramChannel);
		((DatagramChannel) channel).close();
	}

	@Test
	public void providerDeliversDatagramsToItsSinks() throws Exception {
		int port;
		// Finds an unused port and frees it for the provider to bind.
		try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			port = probe.getLocalPort();
		}
		UDPDataProviderNIO provider = new UDPDataProviderNIO("127.0.0.1", port);
		final BlockingQueue<Object> sink = new LinkedBlockingQueue<Object>();
		provider.subscribe(new DataSink() {
			@Override
			public void receive(Object data) {
				sink.add(data);
			}

			@Override
			public void terminate() {
			}
		});
		try (DatagramSocket ds = new DatagramSocket()) {
			byte[] msg = "to the sink".getBytes();
			ds.send(new DatagramPacket(msg, msg.length, InetAddress.getLoopbackAddress(), port));
		}
		Object data = sink.poll(5, TimeUnit.SECONDS);
		// The sink receives an object whose string form is the datagram's text.
		assertEquals("to the sink", String.valueOf(data));
		provider.terminate();
	}
}
