package cl.zenmetec.nio;

import cl.zenmetec.data.impl.UDPData;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

/**
 * Sends UDP datagrams through a UDPSelector.
 */
public
class UDPSelectorWriter implements UDPSelector.BlockListener {

	private static UDPSelectorWriter _instance = null;
public
	static UDPSelectorWriter getInstance() throws IOException {
		// The 500 ms sleep gives the bind time to complete. send still throws if the connection
		// callback has not arrived.
		if (_instance == null)
		{
			_instance = new UDPSelectorWriter();
			try { Thread.sleep(500); } catch (InterruptedException e) {}
		}
		return _instance;
	}

	/// UDP client 
	private UDPSelector client = null;
	private volatile boolean connected = false;

	/**
	 * Constructor.
	 */
private 
	UDPSelectorWriter() throws IOException
	{
		/**************************************************
		** crea objeto UDPSelector
		***************************************************/
		client = new UDPSelector(SingleSelectorThread.getInstance(), 
								null, 
								this);
	}

	/********************************************************************/
	/**                        implement BlockListener                 **/
	/********************************************************************/
@Override
	public void blockReceived(UDPSelector source, UDPData udpd) {
		System.out.printf("[UDPSelectorWriter] warning: received %d bytes from %s:%d\n", 
					udpd.getData().length, udpd.getSource(), udpd.getSourcePort());
	}

@Override
	public void connection(UDPSelector source, boolean status) {
		// UDPSelector reports false when the bind fails or the channel closes, and send then
		// throws.
		connected = status;
		System.out.printf("[UDPSelectorWriter] %sconnected\n", ((status)?"":"un"));
	}

	/**
	 * Send data to the target address.
	 */
public
	void send(ByteBuffer bb, InetSocketAddress target) throws IOException {
		// Sending before the bind completes throws instead of silently dropping the data.
		if (!connected) {
			throw new IOException("[UDPSelectorWriter] is not yet connected");
		}
		// The data is still dropped if the channel closes between the check and the send.
		client.sendData(bb, target);
	}

public 
	boolean isConnected() { return connected; }
	/********************************************************************/
	/**		                     main()                            **/
	/********************************************************************/

	/**
	 * Main.
	 */
public 
	static void main(String[] args)
	{
		try
		{
			// main uses its own instance rather than the singleton, and polls every 100 ms until
			// bound.
			final UDPSelectorWriter tx = new UDPSelectorWriter();
			/// waiting for connection
			while (!tx.isConnected()) {
				Thread.sleep(100);
			}

			// args[0] is the destination port on localhost. A non-numeric value ends in the
			// NumberFormatException handler.
			final int port = Integer.parseInt(args[0]);

			// Sends a single 200-byte datagram of zeros.
			byte[] data = new byte[200];
			ByteBuffer bb = ByteBuffer.wrap(data);
			tx.send(bb, new InetSocketAddress(InetAddress.getByName("localhost"), port));
		}
		catch (NumberFormatException e) { e.printStackTrace(); }
		catch (UnknownHostException e) { e.printStackTrace(); }
		catch (IOException e) { e.printStackTrace(); }
		catch (InterruptedException e) { e.printStackTrace(); }
	}
} /// end class UDPSelectorWriter
