package cl.zenmetec.nio;

import cl.zenmetec.nio.handlers.ByteDataChannel;
import cl.zenmetec.nio.handlers.DataChannel;
import cl.zenmetec.nio.handlers.DataChannelListener;
import cl.zenmetec.nio.selector.SelectorThread;
import cl.zenmetec.util.ByteQueue;
import cl.zenmetec.util.ByteQueueInterface;
import cl.zenmetec.util.InvokeUtilities;
import cl.zenmetec.util.UtilThread;
import cl.zenmetec.util.UtilUnsigned;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * Incoming bytes are queued in byteQueue and read through inputStream. Writes go straight to the
 * data channel.
 */
public class TCPConnection implements DataChannelListener, ByteQueueInterface {

	/*
	 * Constants
	 */
	static final Logger log = Logger.getLogger(TCPConnection.class.getName());

	/*
	 * Listener interface definition
	 */
	public interface StatusListener {
		
		/**
		 * Notify to listeners of status of connection: connected or not
		 * @param status true if connected; false if disconnected
		 */
		void connection(TCPConnection source, boolean status);
		
		/**
		 * Notify problems in existing connection
		 * @param ex
		 */
		void exception(TCPConnection source, Exception ex);
	}
	
	protected TCPConnection.StatusListener listener = null;
	protected ByteDataChannel dataChannel = null;
	
	protected ByteQueue byteQueue = null;
	protected InputStream inputStream = null;
	protected OutputStream outputStream = null;
	
	/**
	 * After close, isConnected() is false and writes fail, but bytes already queued can still be
	 * read. Repeated calls do nothing.
	 */
	public void close() {

		if (dataChannel != null) {
			dataChannel.close();
			dataChannel = null;
			outputStream = null;
		}
		
	}

	/*
	 * Constructor for TCPConnection class (from accept())
	 */
	public TCPConnection(SelectorThread selector
					, SelectableChannel channel
					, TCPConnection.StatusListener listener) throws IOException {
		
		this.listener = listener;
		SelectorThread thisSelector = selector == null ? SingleSelectorThread.getInstance() : selector;
		// The queue must exist before the channel is created, because dataArrived appends to it.
		// The output stream needs the channel, so it comes last.
		byteQueue = new ByteQueue();
		inputStream = new TCPSelectorInputStream(byteQueue);
		dataChannel = new ByteDataChannel(thisSelector, channel, this);
		outputStream = new TCPSelectorOutputStream(dataChannel);
		// The listener gets the connected report through InvokeUtilities.invokeLater, not directly
		// from the constructor.
		InvokeUtilities.invokeLater(new ConnectionReporter(this, listener));

	}	//TCPConnection
	
	private class ConnectionReporter implements Runnable {

		TCPConnection connection = null;
		TCPConnection.StatusListener reporterListener = null;
		
		public ConnectionReporter(TCPConnection source, TCPConnection.StatusListener listener) {
		
			this.connection = source;
			this.reporterListener = listener;
		
		}	//ConnectionReporter
		
		@Override
		public void run() {
			
			// call the listener when connected
			if (reporterListener != null) {
				reporterListener.connection(connection, true);    
			}
			
		}	//run
		
	}	//ConnectionReporter class

	@Override
	public InputStream getInputStream() {
		
		return inputStream;
		
	}

	public OutputStream getOutputStream() {
		
		return outputStream;
		
	}
	
	public boolean isConnected() {
		
		if (dataChannel != null) {
		
			if (dataChannel.isConnected() ) {
				return true;
			}
			
		} 

		return false;
		
	}	//isConnected
	
	/*
	 * DataChannelListener interface 
	 */
	@Override
	public void dataArrived(DataChannel channel, ByteBuffer bb,	SocketAddress sa) {

		log.fine(String.format("received %d bytes\n", bb.remaining()));
		byteQueue.append(bb);
		
	}

	@Override
	public void dataSent(DataChannel channel, ByteBuffer bb) { }

	@Override
	public void channelException(DataChannel channel, Exception ex) {

		System.out.printf("[%s] error: %s\n", channel, ex.getMessage());
		// The listener is told before the channel is closed.
		if (listener != null) {
			listener.exception(this, ex);
		}
		channel.close();
		
	}
	
	@Override
	public void channelDisconnected(DataChannel channel) {
		
		System.out.printf("channel %s disconnected\n", channel.toString());

		if (listener != null) {
			// The channel is not closed here; PersistentTCPConnection closes the connection when
			// it receives status false.
			listener.connection(this, false);
		}
				
	}

	/*
	 * ByteQueueInterface methods
	 */
	@Override
	public void reset() { byteQueue.reset(); }

	@Override
	public int available() { return byteQueue.available(); }

	@Override
	public int get(byte[] dst, int offset, int length) { return byteQueue.get(dst, offset, length); }

	@Override
	public boolean waitForLength(int length, long timeout, TimeUnit unit) {
		
		return byteQueue.waitForLength(length, timeout, unit);
		
	}	//waitForLength(ByteQueueInterface interface)
	
	@Override
	public void append(ByteBuffer bb) { byteQueue.append(bb); }

	@Override
	public void append(byte[] data, int offset, int length) { byteQueue.append(data, offset, length); }
	
	@Override
	public void prepend(ByteBuffer bb) { byteQueue.prepend(bb); }

	@Override
	public void prepend(byte[] data, int offset, int length) { byteQueue.prepend(data, offset, length); }

	/*
	 * TCPSelectorInputStream class to get data from the byte queue
	 */
	private class TCPSelectorInputStream extends InputStream {

		private final ByteQueueInterface queue;

		public TCPSelectorInputStream(ByteQueueInterface queue) {

			this.queue = queue;

		} //TCPSelectorInputStream

		@Override
		public int available() throws IOException {

			return queue.available();

		} //available(InputStream)

		@Override
		public int read() throws IOException {

			// Waits for a byte while the connection is up. Once it is closed and the queue is
			// empty, -1 marks the end of the stream. An interrupt ends the wait.
			int result = -1;
			byte buffer[] = new byte[1];
			int len = queue.get(buffer, 0, buffer.length);
			while (len == 0 && isConnected()) {
				if (!queue.waitForLength(1, 100, TimeUnit.MILLISECONDS) && Thread.currentThread().isInterrupted())
					throw new InterruptedIOException();
				len = queue.get(buffer, 0, buffer.length);
			}
			if (len > 0) {
				result = UtilUnsigned.unsignedByte(buffer[0]);
			}
			return result;

		} //read

		@Override
		public int read(byte[] b, int off, int len) throws IOException {

			return queue.get(b, off, len);

		} //read

		@Override
		public boolean markSupported() {
			return false;
		}

	} //TCPSelectorInputStream (inner class)

	private class TCPSelectorOutputStream extends OutputStream {
		
		private final DataChannel channel;

		public TCPSelectorOutputStream(DataChannel channel) {

			this.channel = channel;
			
		} 

		@Override
		public void write(int b) throws IOException {
			
			// This is the outer connection's isConnected(), so every write after close() throws.
			if (!isConnected()) {
				throw new IOException("Connection closed.");
			}

			byte buffer[] = new byte[1];
			buffer[0] = (byte)b;
			channel.sendData(buffer, 0, buffer.length);
			
		}	//write(byte)

		@Override
		public void write(byte[] b, int offset, int length) throws IOException {

			if (!isConnected()) {
				throw new IOException("Connection closed.");
			}

			channel.sendData(b, offset, length);
			
		}	//write(byte[])

	}	//TCPSelectorOutputStream class

	/**
	 * ASCIILineReader is a runnable class that reads from an InputStream in its
	 * own thread, splits the data in lines as ASCII strings (CR, LF or CR LF as
	 * line termination) and gives the String for each line to the provided
	 * Listener. Consecutive line terminations are returned as empty lines.
	 * Methods are not synchronized.
	 */
	public static class ASCIILineReader implements Runnable {

		/*
		 * Constants
		 */
		static final int BUFFER_SIZE = 2048;
		static final byte CR = '\r';
		static final byte LF = '\n';
		
		public interface Listener {
			void handle(String line);
		}	//Listener
		
		/*
		 * Fields 
		 */
		private InputStream is = null;
		private ASCIILineReader.Listener listener = null;
		/**
		 * Volatile so that a stop() from another thread is seen by the read loop.
		 */
		private volatile Thread thisthrd = null;
		
		private byte[] buffer = new byte[BUFFER_SIZE];
		private int buflen = 0;
		private boolean ignoreLF = false;

		/**
		 * Constructor: starts asynchronously reading from InputStream, immediately
		 * @param is InputStream to read from
		 * @param listener Listener to give line string to
		 */
		public ASCIILineReader(InputStream is, ASCIILineReader.Listener listener) {
			
			this.is = is;
			this.listener = listener;
			thisthrd = new Thread(
					UtilThread.createSingleThreadGroup("lib.util.java")
					, this
					, TCPConnection.class.getName());
			thisthrd.start();
			
		}	//ASCIILineReader

		/**
		 * The loop ends once the current read returns. A read that is blocked is not interrupted.
		 */
		public void stop() {
		
			// Terminates the thread which is reading
			thisthrd = null;

		}

		/**
		 * Returns the next line without its terminator, or null if no complete line is buffered. A
		 * CR sets ignoreLF so that a following LF is dropped even if it arrives in a later read.
		 * For example, "ab\r" then "\ncd" gives "ab" and keeps "cd".
		 */
		private String xtractLine() {

			// Skip the LF of a CR LF pair split between reads
			if (buflen > 0 && buffer[0] == LF && ignoreLF) {
				System.arraycopy(buffer, 1, buffer, 0, buflen-1);
				buflen--;
				ignoreLF = false;
			}
			
			String result = null;
			int posnl = -1;
			for (int n=0; n<buflen; n++) {
				if (buffer[n] == CR  ||  buffer[n] == LF) {
					posnl = n;
					ignoreLF = buffer[n] == CR;
					break;
				}
			}
			if (posnl >= 0) {
				// Bytes are decoded with the platform default charset.
				result = posnl > 0 ? new String(buffer, 0, posnl) : "";
				System.arraycopy(buffer, posnl+1, buffer, 0, buflen-posnl-1);
				buflen -= (posnl+1);
			}
			return result;
			
		}	//xtractLine
		
		/**
		 * Reads from the stream and hands each complete line to the listener
		 */
		@Override
		public void run() {
		
			Thread thisThread = Thread.currentThread();
			// The loop exits only when thisthrd no longer refers to this thread, which happens
			// through stop() or an IOException.
			while (thisthrd == thisThread) {
			try {
				
				// New bytes are appended after buflen, so a partial line stays at the front of the
				// buffer. A full buffer holding no terminator grows, so a longer line still fits.
				if (buflen == buffer.length) buffer = Arrays.copyOf(buffer, buffer.length * 2);
				int len = is.read(buffer, buflen, buffer.length - buflen);
				if (len > 0) {
					
					buflen += len;
					for (String line = xtractLine();
										line != null; 
										line = xtractLine()) {

						if (listener != null) {
							// The listener runs on the reader thread, and a slow handler delays
							// further reads.
							listener.handle(line);
						}
						
					}
					
				} 
				
			} catch (IOException e) {
				
				thisthrd = null;
				
			}
		}
		}	//ASCIILineReader.Runnable
		
	}	//TCPConnection.ASCIILineReader
	
}	//TCPConnection class
