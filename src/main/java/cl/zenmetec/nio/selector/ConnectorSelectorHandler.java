package cl.zenmetec.nio.selector;

/**
 * Interface that should be implemented by any classes that are to
 * receive notifications when a connection socket is ready to finish.
 */

public interface ConnectorSelectorHandler extends SelectorHandler {
	/**
	 * Called when a pending connection socket is ready to finish connecting.
	 */
	void handleConnect();
}
