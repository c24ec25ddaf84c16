/*
 * Wraps one accepted TCP socket as an abstract host whose bytes flow through a ByteDataChannel
 * registered with the shared host selector, with this host as the channel's listener. When the
 * channel reports a disconnect or an exception, the host schedules its own teardown through
 * InvokeUtilities.invokeLater, which calls finalize to close the data channel outside the
 * listener's call. Equality and hashing follow the underlying socket, and the remote address is
 * computed once and cached.
 */
package cl.zenmetec.nio;

import cl.zenmetec.nio.handlers.ByteDataChannel;
import cl.zenmetec.nio.handlers.DataChannel;
import cl.zenmetec.nio.handlers.DataChannelListener;
import cl.zenmetec.util.InvokeUtilities;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.logging.Logger;

public
abstract class TCPHost implements DataChannelListener {

	/// logging facility/tracing
	static final Logger log = Logger.getLogger(TCPHost.class.getName());

	/// socket
	private SocketChannel sc = null;
	/// socket data channel
	protected ByteDataChannel dataChannel = null;

	/**
	 * Constructor.
	 */
public 
	TCPHost(SocketChannel sc) throws IOException {
		this.sc = sc;
		/// data channel
		dataChannel = new ByteDataChannel(HostSelector.getHostSelector(), 
													sc, this);
	}

	protected void finalize() throws Throwable {
		dataChannel.close();
		System.out.printf("[host] host %s finalized\n", toString());
		super.finalize();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With a null socket channel the result is 31; otherwise it is 31 plus the socket's hash,
		// so hosts over the same socket hash alike.
		result = prime * result + ((sc == null) ? 0 : sc.socket().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means hosts of different subclasses are never equal, even over
		// the same socket.
		if (getClass() != obj.getClass())
			return false;
		TCPHost other = (TCPHost) obj;
		if (sc == null) {
			if (other.sc != null)
				return false;
		} else if (sc.socket() == null) {
			if (other.sc.socket() != null)
				return false;
		} else if (!sc.socket().equals(other.sc.socket()))
			return false;
		return true;
	}

	public DataChannel getDataChannel() { 
		return dataChannel; 
	}

	public boolean isConnected() { 
		if (sc.isConnected() && dataChannel.isConnected()) {
			return true;
		}
		return false;
	}

	private InetSocketAddress isa = null;

	public InetSocketAddress getAddress() {
		// Built on the first call and reused after that, so a later change of the socket's peer is
		// not seen.
		if (isa == null) { 
			isa = new InetSocketAddress(
							sc.socket().getInetAddress(),
							sc.socket().getPort());
		}
		return isa; 
	}

	public String toString() {
		return getAddress().toString();
	}

	/* AsynchronousUnsubscribe: finalizes the given host when run.
	 */
	private 
	class AsynchronousUnsubscribe implements Runnable { 
		private TCPHost host = null;

	public 
		AsynchronousUnsubscribe(TCPHost host) { 
			this.host = host; 
		}

	public void run() { 
		try { host.finalize(); } 
		catch(Throwable e) { e.printStackTrace(); }
	}
	}

	/**
	 * Channel disconnected.
	 */
@Override
	public void channelDisconnected(DataChannel channel) {
		log.warning(String.format("Channel %s disconnected", channel));
		// Teardown runs later through invokeLater rather than inside this callback.
		InvokeUtilities.invokeLater(new AsynchronousUnsubscribe(this));
	}

/**
 * Channel generated an exception.
 */
@Override
	public void channelException(DataChannel channel, Exception ex) {
		log.warning(String.format("Channel exception %s", ex.toString()));
		InvokeUtilities.invokeLater(new AsynchronousUnsubscribe(this));
	}

} /// end class TCPHost
