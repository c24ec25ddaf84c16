package cl.zenmetec.util;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A first-in first-out queue of whole blocks of bytes, shared between threads.
 */
public class BlockQueue {

	private final LinkedBlockingQueue<byte[]> blocks = new LinkedBlockingQueue<byte[]>();

	/**
	 * Queues a copy of the range as one block.
	 */
	public void append(byte[] data, int offset, int length) {
		blocks.add(Arrays.copyOfRange(data, offset, offset + length));
	}

	public int size() {
		return blocks.size();
	}

	/**
	 * The oldest block, or null when none comes within the timeout.
	 */
	public byte[] get(long timeout, TimeUnit unit) {
		try {
			return blocks.poll(timeout, unit);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}
}
