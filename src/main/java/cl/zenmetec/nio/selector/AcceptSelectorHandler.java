package cl.zenmetec.nio.selector;

/**
 * Interface that should be implemented by any classes that are to
 * receive notifications about a new socket connection.
 */
public interface AcceptSelectorHandler extends SelectorHandler {
	/**
	 * Called when a new socket connection is ready to be accepted.
	 */
	void handleAccept();
}
