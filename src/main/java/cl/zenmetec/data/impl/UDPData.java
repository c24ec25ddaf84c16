package cl.zenmetec.data.impl;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * One received datagram: a copy of its bytes and the address it came from.
 */
public class UDPData {
	private final byte[] data;
	private final InetSocketAddress source;

	/**
	 * Copies every remaining byte and restores the buffer's position, as ByteData does.
	 */
	public UDPData(SocketAddress source, ByteBuffer bb) {
		this.source = (InetSocketAddress) source;
		data = new byte[bb.remaining()];
		bb.mark();
		bb.get(data);
		bb.reset();
	}

	public UDPData(DatagramPacket dp) {
		source = (InetSocketAddress) dp.getSocketAddress();
		data = new byte[dp.getLength()];
		System.arraycopy(dp.getData(), dp.getOffset(), data, 0, data.length);
	}

	public byte[] getData() {
		return data;
	}

	public InetAddress getSource() {
		return source.getAddress();
	}

	public int getSourcePort() {
		return source.getPort();
	}

	public String toString() {
		return new String(data);
	}
}
