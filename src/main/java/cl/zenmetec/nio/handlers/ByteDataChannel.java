/*
 * Streams bytes over a socket channel. sendData appends to a byte queue and asks the selector for
 * write interest, and handleSocketWrite moves up to DEFAULT_BUFFER_SIZE bytes at a time from the
 * queue into a direct buffer and writes them. Reading and registration come from DataChannel, and
 * datagram channels are refused.
 */
package cl.zenmetec.nio.handlers;

import cl.zenmetec.nio.selector.SelectorThread;
import cl.zenmetec.util.ByteQueue;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public class ByteDataChannel extends DataChannel { 
	
	private ByteBuffer writeBuffer;
	private ByteQueue writeDataBuffer;
	
	public ByteDataChannel(SelectorThread selector, SelectableChannel channel, DataChannelListener listener) throws IOException {	
		super(selector, channel, listener);
	}

	@Override
	protected void initialize() throws IOException {
		writeBuffer = ByteBuffer.allocateDirect(getChannelReceiveBufferSize());
		// With the position at capacity, remaining() is zero, so the first write refills from the
		// queue.
		writeBuffer.position(writeBuffer.capacity());
		
		writeDataBuffer = new ByteQueue();		
	}
	
	@Override
	protected void handleSocketWrite(SocketChannel sc) {
		if (writeBuffer.remaining() == 0) {
			writeBuffer.clear();
			// The buffer is refilled only once it has drained. With 5000 bytes queued, the chunks
			// are 2048, 2048, then 904.
			byte[] chunk = new byte[DEFAULT_BUFFER_SIZE];
			int length = writeDataBuffer.get(chunk, 0, chunk.length);			
			writeBuffer.put(chunk,0,length);		
			writeBuffer.flip();
		}

		if (writeBuffer.remaining() == 0) return;
				
		try {		
			int written=sc.write(writeBuffer);
			
			// A write that moves no bytes is treated as a failure and closes the channel.
			if (written == 0) throw new IOException("Fail to write a single byte.");
						
			if (writeBuffer.hasRemaining() || writeDataBuffer.available()>0) enableWriting();			
		} catch(IOException e) {
			close();
			listener.channelException(this,e);				
		}						
	}
	@Override
	protected void handleDatagramWrite(DatagramChannel dc) {
		// Only reports the error, and the channel stays open.
		listener.channelException(this,new IOException("Byte writing not allowed for datagram channel"));
	}	
	
	@Override
	public void sendData(byte[] data, int offset, int length) {
		writeDataBuffer.append(data,offset,length);
		selector.addChannelInterestLater(channel, SelectionKey.OP_WRITE,this);		
	}

}
