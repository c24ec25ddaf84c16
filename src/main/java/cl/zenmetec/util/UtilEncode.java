package cl.zenmetec.util;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

/**
 * A socket address on the wire: one byte with the address length (4 for IPv4, 16 for IPv6), the
 * address bytes, then the port as two bytes.
 */
public class UtilEncode {

	public static int addressEncodeLen(InetSocketAddress address) {
		return 1 + address.getAddress().getAddress().length + 2;
	}

	public static void addressEncode(InetSocketAddress address, ByteBuffer bb) {
		byte[] ip = address.getAddress().getAddress();
		bb.put((byte) ip.length);
		bb.put(ip);
		bb.putShort((short) address.getPort());
	}

	/**
	 * Leaves the buffer's position just after the address.
	 */
	public static InetSocketAddress addressDecode(ByteBuffer bb) throws UnknownHostException {
		byte[] ip = new byte[UtilUnsigned.unsignedByte(bb.get())];
		bb.get(ip);
		int port = bb.getShort() & 0xFFFF;
		return new InetSocketAddress(InetAddress.getByAddress(ip), port);
	}
}
