package cl.zenmetec.util;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * A first-in first-out queue of bytes shared between threads.
 */
public interface ByteQueueInterface {

	InputStream getInputStream();

	/**
	 * Drops every queued byte.
	 */
	void reset();

	int available();

	/**
	 * Takes up to length bytes and returns how many were taken, 0 when the queue is empty. Never
	 * blocks.
	 */
	int get(byte[] dst, int offset, int length);

	/**
	 * Waits until at least length bytes are queued, or the timeout passes, and says which.
	 */
	boolean waitForLength(int length, long timeout, TimeUnit unit);

	void append(ByteBuffer bb);

	void append(byte[] data, int offset, int length);

	/**
	 * Puts the bytes in front of those already queued.
	 */
	void prepend(ByteBuffer bb);

	void prepend(byte[] data, int offset, int length);
}
