package cl.zenmetec.util;

/**
 * Receives the data a source hands on.
 */
public interface Listener<T> {
	void handle(Object source, T data);
}
