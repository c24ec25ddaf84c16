/*
 * Receives notice of a newly connected socket channel, or an error, from an Acceptor.
 */
package cl.zenmetec.nio.handlers;

import java.nio.channels.SocketChannel;

public interface AcceptorListener {
	public void socketConnected(Acceptor srv, SocketChannel sc);
	public void socketError(Acceptor srv, Exception ex);	
}
