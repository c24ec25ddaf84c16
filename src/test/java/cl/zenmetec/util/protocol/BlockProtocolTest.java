/*
 * Checks that BlockProtocol splits a message into framed blocks with encode and that decode
 * reassembles them. The whole message reaches the listener once all its blocks have arrived in
 * order. Bytes before a frame, a block out of sequence and a block with a bad trailer are dropped
 * without blocking the next message.
 */
package cl.zenmetec.util.protocol;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class BlockProtocolTest {

	final BlockingQueue<ByteBuffer> decoded = new LinkedBlockingQueue<ByteBuffer>();
	/**
	 * Decoded messages go into a queue. The tests poll it with a timeout rather than expecting the
	 * message the moment decode returns.
	 */
	final BlockProtocol protocol = new BlockProtocol(block -> decoded.add(block));

	/**
	 * Each block is decoded as soon as encode's iterator yields it. The returned count is the
	 * number of blocks the message needed.
	 */
	int feed(byte[] message) throws Exception {
		int blocks = 0;
		for (Iterator<ByteBuffer> it = protocol.encode(ByteBuffer.wrap(message)); it.hasNext(); blocks++)
			protocol.decode(it.next());
		return blocks;
	}

	@Test
	public void decodeGivesBackWhatEncodeFramed() throws Exception {
		assertEquals(1, feed("short".getBytes()));
		assertEquals(ByteBuffer.wrap("short".getBytes()), decoded.poll(5, TimeUnit.SECONDS));

		// 17 full runs of 4096 bytes plus 5 more frame into 18 blocks. Filling with n * 7 makes
		// any misplaced byte fail the comparison.
		byte[] longer = new byte[4096 * 17 + 5];
		for (int n = 0; n < longer.length; n++)
			longer[n] = (byte) (n * 7);
		// more blocks than the 4-bit counter holds, so it wraps
		assertEquals(18, feed(longer));
		assertEquals(ByteBuffer.wrap(longer), decoded.poll(5, TimeUnit.SECONDS));
		protocol.stop();
	}

	@Test
	public void bytesBeforeAFrameAndAStrayBlockAreSkipped() throws Exception {
		// These three bytes precede any frame and must be ignored.
		protocol.decode(ByteBuffer.wrap(new byte[] { 1, 2, 3 }));
		Iterator<ByteBuffer> it = protocol.encode(ByteBuffer.wrap(new byte[5000]));
		it.next();
		// the second block alone has counter 1, while the decoder waits for 0
		protocol.decode(it.next());
		// a block whose trailer is not EOB
		ByteBuffer broken = protocol.encode(ByteBuffer.wrap("broken".getBytes())).next();
		// The last byte of the encoded block is overwritten, which spoils its trailer.
		broken.put(broken.limit() - 1, (byte) 0);
		protocol.decode(broken);
		feed("after".getBytes());
		// "after" is the next message delivered, so none of the bad input above produced one.
		assertEquals(ByteBuffer.wrap("after".getBytes()), decoded.poll(5, TimeUnit.SECONDS));
		protocol.stop();
	}
}
