/*
 * Owns one DatagramSocket and sends datagrams to caller-given addresses. Three constructors open
 * it unbound, on a fixed port, or for an address. The address form joins the group when the
 * address is multicast, and otherwise binds its port with broadcast enabled. getInstance lazily
 * shares one unbound writer. terminate leaves any joined group and then closes the socket.
 */
package cl.zenmetec.nonio.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.logging.Logger;

public class NUDPWriter {

	/**
	 * NUDPLink's log calls resolve to this field.
	 */
	static final Logger log = Logger.getLogger(NUDPLink.class.getName());

	final DatagramSocket socket;

	private static NUDPWriter instance = null;

	/**
	 * The first call creates an unbound writer, and later calls return that same object.
	 */
	public static NUDPWriter getInstance() throws SocketException {
		if (instance != null)
			return instance;

		instance = new NUDPWriter();
		return instance;
	}

	public NUDPWriter() throws SocketException {
		this.socket = new DatagramSocket();
		socket.setSoTimeout(500);
		socket.setBroadcast(true);
	}

	public NUDPWriter(int listenPort) throws SocketException {
		// limit reads on the socket to 500 mS....
		this.socket = new DatagramSocket(listenPort);
		socket.setSoTimeout(500);
		socket.setBroadcast(true);
	}

	/**
	 * Set only by the address constructor. terminate uses it to decide whether to leave a
	 * multicast group, and it stays null for the other constructors.
	 */
	private InetSocketAddress address = null;

	public NUDPWriter(InetSocketAddress address) throws IOException {
		this.address = address;

		if (address.getAddress().isMulticastAddress()) {
			socket = new MulticastSocket(address.getPort());
			((MulticastSocket) socket).joinGroup(address.getAddress());
			log.info(String.format("listening media at Multicast %s", address));
		} else {
			socket = new DatagramSocket(address.getPort());
			socket.setBroadcast(true);
			log.info(String.format("listening media at Broadcast port %d",
					address.getPort()));
		}
		// Applies to receive only; it is what wakes NUDPLink's reader every 500 ms.
		socket.setSoTimeout(500);
	}

	public void sendData(ByteBuffer bb, SocketAddress xaddress)
			throws IOException {
		if (bb.remaining() == 0) {
			return;
		}

		final byte[] data = new byte[bb.remaining()];
		// Unlike NTCPHost.sendData, the position is not reset. For example, position 0 and limit
		// 10 send one 10-byte datagram and leave the position at 10.
		bb.get(data);

		sendData(data, 0, data.length, xaddress);
	}

	public void sendData(byte[] data, int offset, int len,
			SocketAddress xaddress) throws IOException {
		final DatagramPacket dp = new DatagramPacket(data, offset, len,
				xaddress);
		socket.send(dp);
	}

	public void terminate() throws IOException {
		// The group is left only when the address constructor was given a multicast address;
		// otherwise the socket is just disconnected and closed.
		if (socket != null && address != null
				&& address.getAddress().isMulticastAddress()) {
			((MulticastSocket) socket).leaveGroup(address.getAddress());
		}
		if (socket != null) {
			socket.disconnect();
			socket.close();
		}
	}

}
