/*
 * Runs UDPSelectorWriter.main against a local socket and checks what it sends and what it prints.
 * With a numeric port it sends one datagram of 200 zero bytes; with a non-numeric port it prints a
 * NumberFormatException instead of throwing.
 */
package cl.zenmetec.nio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import cl.zenmetec.OutputCapture;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.junit.Test;

public class UDPSelectorWriterTest {

	@Test
	public void sendsOne200ByteDatagramToLocalhost() throws Exception {
		try (DatagramSocket ds = new DatagramSocket(0, InetAddress.getByName("localhost"))) {
			// The timeout makes receive fail after 5 s instead of blocking forever if nothing is
			// sent.
			ds.setSoTimeout(5000);
			UDPSelectorWriter.main(new String[] { Integer.toString(ds.getLocalPort()) });
			// The buffer is larger than 200, so dp.getLength shows the real datagram size.
			DatagramPacket dp = new DatagramPacket(new byte[1000], 1000);
			ds.receive(dp);
			assertArrayEquals(new byte[200], Arrays.copyOf(dp.getData(), dp.getLength()));
		}
	}

	@Test
	public void badPortEndsInTheNumberFormatHandler() throws Exception {
		try (OutputCapture out = new OutputCapture()) {
			UDPSelectorWriter.main(new String[] { "port" });
			// main returns normally; the failure shows only in the captured output.
			assertTrue(out.text(), out.text().contains("NumberFormatException"));
		}
	}
}
