/*
 * Splits a byte buffer into framed blocks and rebuilds messages from a byte stream. encode returns
 * an iterator that cuts the source into frames of at most 4096 data bytes. decode only appends
 * incoming bytes to a queue. A background thread, started by the constructor, runs a three-state
 * parser over that queue and joins block data until a final block arrives. It then hands the
 * joined bytes to the listener on that thread; the decoder fields are used only by that thread.
 */
package cl.zenmetec.util.protocol;

import cl.zenmetec.util.ByteQueue;
import cl.zenmetec.util.UtilThread;
import cl.zenmetec.util.UtilUnsigned;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class BlockProtocol implements Protocol<ByteBuffer>, Runnable {
		/**
		 * Largest data size per frame; each frame adds 7 bytes: SOB, control byte, 2-byte length,
		 * 2-byte check field and EOB.
		 */
		private static final int BLOCK_SIZE = 4096;
		protected static final int SOB = 92;
		protected static final int EOB = 35;
		
		private enum DecodingStatus {
			WAITING_SOB,
			WAITING_HEADER,
			WAITING_DATA,
		}

		private ProtocolDecoderListener<ByteBuffer> listener = null;
		private final ByteQueue queue = new ByteQueue();	
		private volatile Thread thisthrd;
		
		//Decoding Vars
		private DecodingStatus decodingStatus = DecodingStatus.WAITING_SOB;
		/**
		 * Counter the next header must carry, running 0 to 15 and then wrapping to 0; a mismatch
		 * drops any partial message.
		 */
		private int expectedCount = 0;
		private boolean lastBlock = true;
		private int datalen = 0;
		/**
		 * Holds the data of the blocks received so far for the message being rebuilt.
		 */
		private ByteQueue byteQueue = new ByteQueue();
		
		/**
		 * Starts the decoder thread at once, so decoded messages reach the listener on that
		 * thread.
		 */
		public BlockProtocol(ProtocolDecoderListener<ByteBuffer> listener) {
			this.listener = listener;
			start();
		}
		
		/**
		 * Writes the value as two big-endian bytes, ByteBuffer's default order; values above 32767
		 * are stored as negative shorts.
		 */
		protected static void assignShort(int value, byte[] buffer, int offset) {
			ByteBuffer bb = ByteBuffer.wrap(buffer, offset, 2);
			bb.putShort((short)value);
		}
		
		private static int getShort(byte[] buffer, int offset) {
			ByteBuffer bb = ByteBuffer.wrap(buffer, offset, 2);
			return bb.getShort();
		}

		/**
		 * Returns the next 4-bit counter value: 14 gives 15, and 15 gives 0.
		 */
		protected static int nextNibble(int count) {
			if (++count > 0x0F)
				count = 0;
			return count;
		}

		//	**********************************************************
		//		PROTOCOL
		//	**********************************************************
		@Override
		public Iterator<ByteBuffer> encode(ByteBuffer block) 
			throws ProtocolException 
		{
			return new BlockIterator(block);
		}

		/**
		 * El decode debe realizar las siguentes operaciones.
		 * 1.- Append el bytebuffer al queue (queue.append)
		 */
		@Override
		public void decode(ByteBuffer bb) throws ProtocolException {
			// Only queues the bytes and returns without waiting; the decoder thread does the
			// parsing.
			queue.append(bb);
		}

		public void start() {
			start(Thread.NORM_PRIORITY);
		}
		
		public void start(int priority) {
			// A second call does nothing while a thread is set; after stop, a new thread can be
			// started.
			if (thisthrd == null) {
				thisthrd = new Thread(UtilThread.createSingleThreadGroup("lib.util.java"), this, BlockProtocol.class.getName());
				thisthrd.setPriority(priority);
				thisthrd.start();
			}
		}
		
		public void stop() {
			if (thisthrd != null) {
				// Clearing the field before the interrupt lets the run loop see that it is no
				// longer the current thread, so it exits.
				Thread thrdx = thisthrd;
				thisthrd = null;
				thrdx.interrupt();
			}
		}
	
		//	**********************************************************
		//		DECODER ROUTINES
		//	**********************************************************

		private void resetDecoder() {
			decodingStatus = DecodingStatus.WAITING_SOB;
			expectedCount = 0;
			lastBlock = true;
			datalen = 0;
			byteQueue.reset();
		}
		
		private ByteBuffer waitAndGet(int length) throws IOException {
			ByteBuffer result = null;
			// Waits up to one second; on timeout it returns null so that run can check again
			// whether it was stopped.
			boolean ready = queue.waitForLength(length, 1000, TimeUnit.MILLISECONDS);
			if (ready) {
				byte[] buffer = new byte[length];
				int len = queue.get(buffer, 0, buffer.length);
				if (len != buffer.length)
					throw new IOException("Can't read enough data from queue.");
				result = ByteBuffer.wrap(buffer);
			}
			return result;
		}
		
		private void process() throws IOException {
			switch (decodingStatus) {
			case WAITING_SOB:
				ByteBuffer sobByte = waitAndGet(1);
				// Any byte other than SOB is dropped, so the parser skips bytes until it finds the
				// start of a frame.
				if (sobByte != null && sobByte.get() == SOB) {
					decodingStatus = DecodingStatus.WAITING_HEADER;
				}
				break;
			case WAITING_HEADER:
				ByteBuffer hdrByte = waitAndGet(3);
				if (hdrByte != null) {
					int ctrl = hdrByte.get();
					// The high nibble of the control byte is the block counter; for example, 0x21
					// gives 2.
					int count = (ctrl & 0xF0) >> 4;
					if (count != expectedCount) {
						// The header bytes are already consumed, so parsing starts again by
						// looking for the next SOB.
						resetDecoder();
					} else {
						expectedCount = nextNibble(expectedCount);
						// If the low bit is set, more blocks follow; if it is clear, this is the
						// last block of the message.
						lastBlock = (ctrl & 0x01) == 0;
						datalen = hdrByte.getShort();
						// The length is read as a signed short, so values of 32768 and above come
						// out negative and are rejected.
						if (datalen < 0) {
							resetDecoder();
							break;
						}
						System.out.printf("header: len=%d, last block=%s\n", datalen, lastBlock);
						decodingStatus = DecodingStatus.WAITING_DATA;
					}
				}
				break;
			case WAITING_DATA:
				// Reads the data, then the two check bytes, then the EOB byte.
				ByteBuffer dataByte = waitAndGet(datalen + 3);
				if (dataByte != null) {
					byte[] datablock = new byte[datalen];
					dataByte.get(datablock);
					// The check bytes are read to move past them to EOB; their value is not
					// compared.
					int crc16 = dataByte.getShort();
					int eob = UtilUnsigned.unsignedByte(dataByte.get());
					// A wrong trailer drops any partial message and restarts at block 0, as a
					// wrong counter does.
					if (eob != EOB) {
						System.out.println("Block does not end with EOB");
						resetDecoder();
						break;
					}
					byteQueue.append(datablock, 0, datablock.length);
					// On the last block, the whole joined message goes to the listener and the
					// decoder starts over with counter 0.
					if (lastBlock) {
						datablock = new byte[byteQueue.available()];
						byteQueue.get(datablock, 0, datablock.length);
						ByteBuffer bbblock = ByteBuffer.wrap(datablock);
						listener.decoded(bbblock);
						resetDecoder();
					} else {
						System.out.println("waiting next block...");
						// The counter keeps its new value, so the next block must carry the
						// following number.
						decodingStatus = DecodingStatus.WAITING_SOB;
					}
				}
				break;
			}
		}
		
		@Override
		public void run() {
			Thread thisThread = Thread.currentThread();
			try {
				resetDecoder();
				// Loops until stop replaces the field; an IOException ends the thread, and later
				// input is then not parsed.
				while (thisthrd == thisThread) {
					process();
				}
			} catch (IOException ex) {
				System.out.printf("exception: %s\n", ex.getMessage());
			}
		}
		
		//	**********************************************************
		//		INNER CLASSES
		//	**********************************************************
		private class BlockIterator implements Iterator<ByteBuffer> {
			private ByteBuffer source = null;
			/**
			 * Each iterator has its own counter, so every encoded message starts at block 0, which
			 * is what the decoder expects after a reset.
			 */
			private int count = 0;
			
			public BlockIterator(ByteBuffer source) {
				this.source = source;
			}
			
			@Override
			public boolean hasNext() {
				// An empty source gives no frames at all.
				return source.hasRemaining();
			}

			@Override
			public ByteBuffer next() {
				int local_datalen = 0;
				// For example, 5000 source bytes give a 4096-byte frame with control byte 0x01,
				// then a 904-byte frame with control byte 0x10.
				if (source.remaining() >= BLOCK_SIZE) {
					local_datalen = BLOCK_SIZE;
				} else {
					local_datalen = source.remaining();
				}
				byte [] buffer = new byte[7 + local_datalen];
				// The data is copied first so that hasRemaining below shows whether another frame
				// follows.
				source.get(buffer, 4, local_datalen);

				buffer[0] = (byte)SOB;
				buffer[1] = (byte)((count << 4) | (source.hasRemaining() ? 1 : 0));
				count = nextNibble(count);
				assignShort(local_datalen, buffer, 2);
				// The check field is written as zero.
				assignShort(0, buffer, 4 + local_datalen);
				buffer[6 + local_datalen] = (byte)EOB;
				return ByteBuffer.wrap(buffer);
			}

			@Override
			public void remove() {
			}
		}
	}
