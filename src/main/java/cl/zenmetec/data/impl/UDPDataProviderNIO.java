/*
 * Turns UDP datagrams into provider deliveries: initialize() registers a UDPSelector for the
 * address on the shared selector thread, with this object as its listener. Each received block
 * then goes to deliver(), which counts it and fans it out to subscribers. Both constructors set
 * the address before initialize() uses it, and terminate() closes the selector client before
 * clearing subscribers.
 */
package cl.zenmetec.data.impl;

import cl.zenmetec.nio.SingleSelectorThread;
import cl.zenmetec.nio.UDPSelector;

import java.io.IOException;
import java.net.InetSocketAddress;

/** 
 * <pre>
 *           Usage:
 * 
 * Class:    UDPDataProviderNIO
 * 
 * 
 * </pre>
 */
public class UDPDataProviderNIO extends DataProviderImpl implements UDPSelector.BlockListener {

	private InetSocketAddress address = null;
	private UDPSelector client = null;
	
	public UDPDataProviderNIO(int port) throws IOException {
		super();

		// An address made from a port alone uses the wildcard IP, so it covers every local
		// interface.
		address = new InetSocketAddress(port);

		initialize();
	}

	public UDPDataProviderNIO(String host, int port) throws IOException {
		super();

		address = new InetSocketAddress(host, port);

		initialize();
	}

	void initialize() throws IOException {

		client = new UDPSelector(SingleSelectorThread.getInstance(), address, this);
	}

	public void terminate() {
		if(client != null) client.close();
		super.terminate();
	}
	
	/** 
	 * <pre>
	 * blockReceived(source, udpd)
	 * </pre>
	 * 
	 * @param source
	 * @param udpd
	 */
	@Override
	public void blockReceived(UDPSelector source, UDPData udpd) {
		deliver(udpd);
	}

	/** 
	 * <pre>
	 * connection(source, status)
	 * </pre>
	 * 
	 * @param source
	 * @param status
	 */
	@Override
	public void connection(UDPSelector source, boolean status) {
		// A true status prints "connected" and a false one "unconnected", by adding the "un"
		// prefix.
		System.out.printf("[UDPDataSourceNIO] %sconnected to/from %s\n", (status?"":"un"), address);
	}

	public String toString() {
		return String.format("[UDPDataProviderNIO] %s", address);
	}
}
