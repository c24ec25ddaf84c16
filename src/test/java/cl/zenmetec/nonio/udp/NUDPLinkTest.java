/*
 * Builds an NUDPLink subclass that answers every block it receives with the block's text reversed,
 * sent to the link's target address. One test points that target at an NUDPWriter and checks the
 * round trip; the other gives no target and expects sending to fail.
 */
package cl.zenmetec.nonio.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cl.zenmetec.data.impl.UDPData;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

import org.junit.Test;

public class NUDPLinkTest {

	/**
	 * Answers every block with its text reversed, to its target address.
	 */
	static class ReverseLink extends NUDPLink {
		ReverseLink(java.net.SocketAddress target) throws IOException {
			// 0 lets the system pick the link's port, read back through link.socket.
			super(0, target);
		}

		@Override
		protected void blockReceived(UDPData block) {
			byte[] answer = new StringBuilder(block.toString()).reverse().toString().getBytes();
			try {
				// Goes to the target given to the constructor, not to the block's sender.
				sendData(answer, 0, answer.length);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void linkAnswersTheWriterThroughItsTarget() throws Exception {
		NUDPWriter writer = new NUDPWriter();
		InetAddress loopback = InetAddress.getLoopbackAddress();
		ReverseLink link = new ReverseLink(new InetSocketAddress(loopback, writer.socket.getLocalPort()));
		writer.sendData(ByteBuffer.wrap("abc".getBytes()),
				new InetSocketAddress(loopback, link.socket.getLocalPort()));
		DatagramPacket dp = new DatagramPacket(new byte[100], 100);
		// Each SocketTimeoutException on the writer's socket is retried; the eleventh is rethrown.
		for (int n = 0; ; n++) {
			try {
				writer.socket.receive(dp);
				break;
			} catch (SocketTimeoutException e) {
				if (n == 10) throw e;
			}
		}
		assertEquals("cba", new String(dp.getData(), 0, dp.getLength()));
		link.terminate();
		writer.terminate();
	}

	@Test
	public void sendingWithoutATargetThrows() throws Exception {
		// A null target is accepted at construction; the failure shows only when sending.
		ReverseLink link = new ReverseLink(null);
		try {
			link.sendData(ByteBuffer.wrap(new byte[1]));
			fail("sent without a target");
		} catch (IOException expected) {
			// The IOException carries this exact message.
			assertEquals("missing target address", expected.getMessage());
		} finally {
			link.terminate();
		}
	}
}
