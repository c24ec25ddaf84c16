/*
 * Receives DataChannel events: incoming data with the sender's address, errors and end of stream.
 * The dataArrived buffer is reused after the call returns.
 */
package cl.zenmetec.nio.handlers;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

public interface DataChannelListener {
	public void dataArrived(DataChannel channel, ByteBuffer bb, SocketAddress address);
	public void dataSent(DataChannel channel, ByteBuffer bb);
	public void channelException(DataChannel channel, Exception ex);
	public void channelDisconnected(DataChannel handler);
}
