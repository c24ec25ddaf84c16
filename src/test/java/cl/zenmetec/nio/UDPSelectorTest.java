package cl.zenmetec.nio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cl.zenmetec.data.DataSink;
import cl.zenmetec.data.impl.UDPData;
import cl.zenmetec.data.impl.UDPDataProviderNIO;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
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
			connections.add(status);
		}

		@Override
		public void blockReceived(UDPSelector source, UDPData data) {
			blocks.add(data);
		}
	}

	static InetSocketAddress loopback() {
		return new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
	}

	@Test
	public void boundSelectorReceivesWhatAnotherSends() throws Exception {
		Blocks received = new Blocks();
		Blocks sent = new Blocks();
		UDPSelector server = new UDPSelector(loopback(), received);
		UDPSelector client = new UDPSelector(loopback(), sent);
		assertEquals(Boolean.TRUE, sent.connections.poll(5, TimeUnit.SECONDS));

		client.sendData(ByteBuffer.wrap("first".getBytes()), (InetSocketAddress) server.getLocalAddress());
		client.sendData(ByteBuffer.wrap("second".getBytes()), (InetSocketAddress) server.getLocalAddress());
		UDPData first = received.blocks.poll(5, TimeUnit.SECONDS);
		assertNotNull(first);
		assertEquals("first", first.toString());
		assertEquals(((InetSocketAddress) client.getLocalAddress()).getPort(), first.getSourcePort());
		assertEquals("second", received.blocks.poll(5, TimeUnit.SECONDS).toString());
		server.close();
		client.close();
	}

	@Test
	public void providerDeliversDatagramsToItsSinks() throws Exception {
		int port;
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
		assertEquals("to the sink", String.valueOf(data));
		provider.terminate();
	}
}
