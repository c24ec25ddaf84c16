/*
 * Queues outgoing messages as whole blocks and writes them when the selector reports the channel
 * writable, on top of DataChannel's reading and registration. sendData appends a block and asks
 * the selector for write interest. handleSocketWrite copies the next block into a direct buffer
 * and writes it over as many calls as needed, while handleDatagramWrite sends each block as one
 * datagram. For an unconnected datagram channel, sendData with a target puts the encoded address
 * in front of the payload, and handleDatagramWrite decodes it before sending.
 */
package cl.zenmetec.nio.handlers;

import cl.zenmetec.nio.selector.SelectorThread;
import cl.zenmetec.util.BlockQueue;
import cl.zenmetec.util.UtilEncode;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.concurrent.TimeUnit;

public class BlockDataChannel extends DataChannel { 
	
	private ByteBuffer writeBuffer;
	private BlockQueue writeDataBuffer;
	
	public BlockDataChannel(SelectorThread selector, SelectableChannel channel, DataChannelListener listener) throws IOException {	
		super(selector, channel, listener);
	}

	@Override
	protected void initialize() throws IOException {
		// Sized like the socket's receive buffer. Setting the position to capacity makes
		// remaining() zero, which handleSocketWrite reads as no block pending.
		writeBuffer = ByteBuffer.allocateDirect(getChannelReceiveBufferSize());
		writeBuffer.position(writeBuffer.capacity());
		
		writeDataBuffer = new BlockQueue();
	}
	
	@Override
	protected void handleSocketWrite(SocketChannel sc) {
		// The next block is taken only after the previous one is fully written, so blocks never
		// interleave on the stream.
		if (writeBuffer.remaining() == 0 && writeDataBuffer.size()>0) {
			writeBuffer.clear();
			byte[] block = writeDataBuffer.get(0, TimeUnit.MILLISECONDS);			
			
			// A block longer than the current buffer replaces it with a buffer of exactly the
			// block's size, and that larger buffer is kept for later blocks.
			if (writeBuffer.capacity()<block.length) {
				writeBuffer = ByteBuffer.allocateDirect(block.length);
				writeBuffer.clear();
				System.out.printf("[BlockDataChannel] writeBuffer re-allocated to %d bytes\n",writeBuffer.capacity());				
			}
			
			writeBuffer.put(block,0,block.length);
			writeBuffer.flip();
		}

		if (writeBuffer.remaining() == 0) return;
							
		try {		
			sc.write(writeBuffer);
			// Write interest is added again while bytes of this block or further queued blocks
			// remain.
			if (writeBuffer.hasRemaining() || writeDataBuffer.size()>0) enableWriting();
		} catch(IOException e) {
			close();
			listener.channelException(this,e);				
		}						
	}
	@Override
	protected void handleDatagramWrite(DatagramChannel dc) {
		// Each queued block goes out as one datagram.
		byte[] buffer = writeDataBuffer.get(10, TimeUnit.MILLISECONDS);
		if (buffer == null) return;
				
		try {
			ByteBuffer sendBuffer = ByteBuffer.wrap(buffer);			
			if (dc.isConnected()) {
				int length = dc.write(sendBuffer);
				if (length != buffer.length)
					throw new IOException(String.format("Datagram fail sending %d bytes (%d)\n",
							buffer.length,length));
			} else {
				// The block begins with the address encoded by sendData with a target, and the
				// rest is the payload. The error message gives the payload size as the total
				// length minus the encoded address length.
				InetSocketAddress isa = UtilEncode.addressDecode(sendBuffer);					
				int length = dc.send(sendBuffer,isa);	
				if (length==0) 
					throw new IOException(String.format("Datagram fail sending %d bytes (%d)\n",
							buffer.length-UtilEncode.addressEncodeLen(isa),length));
			}			
			if (writeDataBuffer.size() > 0)
				enableWriting();
		} catch(IOException e) {
			close();
			listener.channelException(this,e);				
		}		
	}	
	
	@Override
	public void sendData(ByteBuffer bb) {
		// Needs an array-backed buffer, and bb's position is not advanced. The array offset
		// counts for a sliced or offset-wrapped buffer.
		sendData(bb.array(),bb.arrayOffset()+bb.position(),bb.remaining());
	}
	
	public void sendData(ByteBuffer bb, InetSocketAddress target) {
		// Example: a 100-byte payload becomes an array of 100 plus the address encoding length.
		// mark and reset leave bb's position where it was.
		int bufferlen = bb.remaining() + UtilEncode.addressEncodeLen(target);
		byte[] buffer = new byte[bufferlen];
		ByteBuffer obb = ByteBuffer.wrap(buffer);
		UtilEncode.addressEncode(target,obb);
		bb.mark();
		obb.put(bb);
		bb.reset();		
		obb.flip();
		sendData(buffer,0,buffer.length);		
	}	
	
	@Override
	public void sendData(byte[] data, int offset, int length) {
		writeDataBuffer.append(data,offset,length);
		selector.addChannelInterestLater(channel, SelectionKey.OP_WRITE,this);		
	}

	@Override
	public void handleError(Exception ex) {
		close();
		listener.channelException(this, ex);
	}	
	
	@Override
	protected int getChannelReceiveBufferSize() throws IOException {
		int bufferSize = DEFAULT_BUFFER_SIZE;
		if (channel instanceof SocketChannel) {
			bufferSize = ((SocketChannel)channel).socket().getReceiveBufferSize();
		} else if (channel instanceof DatagramChannel) {
			bufferSize = ((DatagramChannel) channel).socket().getReceiveBufferSize();
		} else {
			close();
			listener.channelException(this, new Exception("Unhandled channel type for receive buffer size"));
		}			
		return bufferSize;
	}		
}
