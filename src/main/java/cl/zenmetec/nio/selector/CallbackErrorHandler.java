package cl.zenmetec.nio.selector;

/**
 * Interface for handling exceptions during callback execution.
 */
public interface CallbackErrorHandler {
	/**
	 * Called when a callback throws an exception.
	 * 
	 * @param throwable
	 *            the exception that was thrown
	 */
	void handleError(Exception throwable);
}
