package cl.zenmetec.nonio.tcp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Logger;

public class NTCPServer implements Runnable {
	
	static final Logger log = Logger.getLogger(NTCPServer.class.getName());
	
	final NHostProvider hostProvider;

	/**
	 * Called on the accept thread for each socket. The next accept waits until it returns.
	 */
	public static interface NHostProvider {
		void createHost(Socket socket) throws IOException;
	}

	final ServerSocket serverSocket;

	volatile Thread thisthrd = null;

	public NTCPServer(final int listenPort, final NHostProvider hostProvider)
			throws IOException {
		this(listenPort, null, hostProvider);
	}

	public NTCPServer(final int listenPort, final InetAddress bindAddr,
			final NHostProvider hostProvider) throws IOException {
		super();

		this.hostProvider = hostProvider;

		if (bindAddr == null) {
			log.info(String.format("listening for connections on port %d\n",
					listenPort));
			serverSocket = new ServerSocket(listenPort);
		} else {
			log.info(String.format("listening for connections on %s:%d\n",
					bindAddr, listenPort));
			// A backlog of 0 makes ServerSocket use its default queue length.
			serverSocket = new ServerSocket(listenPort, 0, bindAddr);
		}

		thisthrd = new Thread(this);
		thisthrd.start();
	}


	@Override
	protected void finalize() throws Throwable {
		terminate();
		super.finalize();
	}

	/**
	 * Clears the flag and closes the server socket, which frees the port and ends the pending
	 * accept.
	 */
	public void terminate() {
		thisthrd = null;
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
	}

	public void run() {
		final Thread thrdinst = Thread.currentThread();

		while (thrdinst == thisthrd) {
			try {
				final Socket socket = serverSocket.accept();
				// A host that cannot be set up loses only its own socket.
				if (this.hostProvider != null)
					try {
						this.hostProvider.createHost(socket);
					} catch (IOException e) {
						log.warning(String.format("Exception %s while creating a host", e.getMessage()));
						socket.close();
					}

			} catch (IOException e) {
				log.severe(String.format(
						"Exception %s while accepting connections", e
								.getMessage()));
				// Any accept failure, a closed server socket too, stops the loop for good.
				thisthrd = null;
			}
		}
	}
}
