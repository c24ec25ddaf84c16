package cl.zenmetec.nio.selector;

/**
 * Interface that should be implemented by any classes that are to receive
 * notifications about any activity on a socket.
 */
public interface ReadWriteSelectorHandler extends SelectorHandler {
	/**
	 * Callback that occurs when a socket is ready for reading.
	 */
	void handleRead();

	/**
	 * Callback that occurs when a socket is ready for writing.
	 */
	void handleWrite();
}
