package cl.zenmetec.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * The queued bytes are buffer[head..tail). Every method holds the queue's monitor, and the
 * additions wake any waitForLength.
 */
public class ByteQueue implements ByteQueueInterface {

	private byte[] buffer = new byte[1024];
	private int head = 0;
	private int tail = 0;

	/**
	 * Its reads block until a byte is queued; the stream never ends.
	 */
	@Override
	public InputStream getInputStream() {
		return new InputStream() {
			@Override
			public int available() {
				return ByteQueue.this.available();
			}

			@Override
			public int read() throws IOException {
				byte[] one = new byte[1];
				read(one, 0, 1);
				return UtilUnsigned.unsignedByte(one[0]);
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				if (len == 0) return 0;
				// Only an interrupt ends this wait early.
				if (!waitForLength(1, Long.MAX_VALUE, TimeUnit.NANOSECONDS))
					throw new InterruptedIOException();
				return get(b, off, len);
			}
		};
	}

	@Override
	public synchronized void reset() {
		head = tail = 0;
	}

	@Override
	public synchronized int available() {
		return tail - head;
	}

	@Override
	public synchronized int get(byte[] dst, int offset, int length) {
		int count = Math.min(length, tail - head);
		System.arraycopy(buffer, head, dst, offset, count);
		head += count;
		if (head == tail) head = tail = 0;
		return count;
	}

	/**
	 * An interrupt ends the wait as a timeout does, and the thread stays interrupted.
	 */
	@Override
	public synchronized boolean waitForLength(int length, long timeout, TimeUnit unit) {
		long deadline = System.nanoTime() + unit.toNanos(timeout);
		while (tail - head < length) {
			long left = deadline - System.nanoTime();
			if (left <= 0) return false;
			try {
				TimeUnit.NANOSECONDS.timedWait(this, left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return true;
	}

	/**
	 * Takes every remaining byte of bb, which is left with none remaining.
	 */
	@Override
	public void append(ByteBuffer bb) {
		byte[] data = new byte[bb.remaining()];
		bb.get(data);
		append(data, 0, data.length);
	}

	@Override
	public synchronized void append(byte[] data, int offset, int length) {
		if (tail + length > buffer.length) {
			int count = tail - head;
			byte[] target = (count + length > buffer.length)
					? new byte[Math.max(2 * buffer.length, count + length)] : buffer;
			System.arraycopy(buffer, head, target, 0, count);
			buffer = target;
			head = 0;
			tail = count;
		}
		System.arraycopy(data, offset, buffer, tail, length);
		tail += length;
		notifyAll();
	}

	@Override
	public void prepend(ByteBuffer bb) {
		byte[] data = new byte[bb.remaining()];
		bb.get(data);
		prepend(data, 0, data.length);
	}

	@Override
	public synchronized void prepend(byte[] data, int offset, int length) {
		if (head < length) {
			int count = tail - head;
			byte[] target = new byte[Math.max(buffer.length, count + length)];
			System.arraycopy(buffer, head, target, length, count);
			buffer = target;
			head = length;
			tail = length + count;
		}
		head -= length;
		System.arraycopy(data, offset, buffer, head, length);
		notifyAll();
	}
}
