package cl.zenmetec.nio.handlers;

import cl.zenmetec.nio.selector.AcceptSelectorHandler;
import cl.zenmetec.nio.selector.SelectorThread;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * Listens on a TCP port and hands each accepted socket to its listener.
 */
public class Acceptor implements AcceptSelectorHandler {

	private final int listenPort;
	private final SelectorThread selector;
	private final AcceptorListener listener;
	private ServerSocketChannel ssc = null;

	public Acceptor(int listenPort, SelectorThread selector, AcceptorListener listener) {
		this.listenPort = listenPort;
		this.selector = selector;
		this.listener = listener;
	}

	/**
	 * Binds the port on every local address and registers for accepts.
	 */
	public void openServerSocket() throws IOException {
		ssc = ServerSocketChannel.open();
		ssc.socket().bind(new InetSocketAddress(listenPort));
		ssc.configureBlocking(false);
		selector.registerChannelNow(ssc, SelectionKey.OP_ACCEPT, this);
	}

	@Override
	public void handleAccept() {
		try {
			SocketChannel sc = ssc.accept();
			selector.addChannelInterestNow(ssc, SelectionKey.OP_ACCEPT);
			// null when no connection was waiting after all
			if (sc != null) listener.socketConnected(this, sc);
		} catch (IOException e) {
			listener.socketError(this, e);
		}
	}

	@Override
	public String toString() {
		return "ListenPort: " + listenPort;
	}
}
