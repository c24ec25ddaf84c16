/*
 * Starts TEST_UDP through its main method, sends a datagram to loopback port 3074 and passes once
 * the captured output shows its text.
 */
package testbed;

import static org.junit.Assert.assertTrue;

import cl.zenmetec.OutputCapture;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

public class TEST_UDPTest {

	@Test
	public void printsTheDatagramReceivedOnPort3074() throws Exception {
		try (OutputCapture out = new OutputCapture(); DatagramSocket ds = new DatagramSocket()) {
			TEST_UDP.main(new String[0]);
			byte[] msg = "datagram for 3074".getBytes();
			ds.send(new DatagramPacket(msg, msg.length, InetAddress.getLoopbackAddress(), 3074));
			// On failure the message carries all captured text.
			assertTrue(out.text(), out.waitFor("datagram for 3074"));
		}
	}
}
