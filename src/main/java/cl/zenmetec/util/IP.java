package cl.zenmetec.util;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class IP {

	/**
	 * Gives the address back as it is, unless it is null or the wildcard address: then this host's
	 * own address, as InetAddress.getLocalHost() names it.
	 */
	public static InetAddress resolveNetAddress(InetAddress address) throws SocketException {
		if (address != null && !address.isAnyLocalAddress())
			return address;
		try {
			return InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			SocketException se = new SocketException(e.getMessage());
			se.initCause(e);
			throw se;
		}
	}
}
