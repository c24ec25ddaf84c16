package cl.zenmetec.nio.selector;

/**
 * Interface that should be implemented by all callback classes (i.e. those
 * classes that are to receive notifications about state changes on a socket
 * selector).
 * 
 */
public interface SelectorHandler {
	// no methods on purpose
}
