package cl.zenmetec.nio;

import cl.zenmetec.nio.handlers.Acceptor;
import cl.zenmetec.nio.handlers.AcceptorListener;

import java.io.IOException;
import java.nio.channels.SocketChannel;

/**
 * Create a TCP server based on single SelectorThread.
 *
 * A server socket is created on a socket address in which connection
 * requests are attended. When there is a connection, a new socket is
 * created and the associated handler is created using the implementation
 * of the HostProvider.createHost(SocketChannel) method.
 */
public
class TCPServer implements AcceptorListener {

	/**
	 * Called once for each accepted socket, and it decides what host object wraps it.
	 */
	final HostProvider hostProvider;

	/**
	 * Constructor.
	 * Creates a listen channel or socket bound to the given @code listenPort
	 * and registers it to the HostSelector.
	 */
public 
	TCPServer(int listenPort, HostProvider hostProvider) throws IOException 
	{
		this.hostProvider = hostProvider;
		/// open server socket and register to selector
		final Acceptor acceptor = new Acceptor(listenPort, 
													HostSelector.getHostSelector(), 
													this);
		// Opening the socket here means a bind failure propagates out of the constructor.
		acceptor.openServerSocket();
		System.out.printf("listening for connections on port %d\n", listenPort);
	}

    /********************************************************************/
    /**						  implement AcceptorListener	        **/
    /********************************************************************/

	/**
	 * Called to notify that the acceptor has established a connection to a
	 * new socket.
	 */
@Override 
	public void socketConnected(Acceptor acceptor, SocketChannel sc) { 
		/// create and add host
		try {
			// A failure to create the host is logged, and the accepted socket is closed.
			hostProvider.createHost(sc);
		}
		catch (IOException e) {
			System.out.printf("[%s] error: can't create new host, error %s\n", 
						"socketConnected", e.getMessage());
			try {
				sc.close();
			} catch (IOException ignored) {
			}
		}
		// This is printed even when createHost failed above.
		System.out.printf("[%s] connection: %s\n", 
						acceptor, sc.socket().getInetAddress().toString());
	}

	/**
	 * Called when the server socket cannot be accepted.
	 */
@Override 
	public void socketError(Acceptor acceptor, Exception ex) {
		System.out.printf("[%s] error: %s\n", acceptor, ex.getMessage());
	}

	/** 
	 * Creates a host based on the specified SocketChannel.
	 */
public 
	interface HostProvider { 
	public void createHost(SocketChannel sc) throws IOException; 
	}
} /// end class TCPServer
