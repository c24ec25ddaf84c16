package cl.zenmetec.data.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Passes data through unchanged and writes its text to a file on the polling thread.
 */
public final class FileStoreFilter extends DataFilterDecoupledImpl {

	private static final long serialVersionUID = 2387844490302842096L;

	final File file;
	final FileChannel filechnl;
	final FileOutputStream fos;

	/**
	 * Stores into a date-named log file in the user's home directory.
	 * @throws IOException 
	 */
	public FileStoreFilter() throws IOException {
		this(System.getProperty("user.home"), FileStoreFilter.getDateFileName());
	}

	public FileStoreFilter(String filename) throws IOException {
		this(null, filename);
	}

	/**
	 * With a null parent, child is used as the path on its own.
	 */
	public FileStoreFilter(String parent, String child) throws IOException {
		// get a file object to be used throughout
		file = new File(parent, child);
		// create an output stream for requested file
		fos = new FileOutputStream(file);
		// get a channel to work with
		filechnl = fos.getChannel();
		// initialize decoupled thread
		start();
	}

	protected void finalize() throws Throwable {
		if(filechnl != null) {
			synchronized (filechnl) {
				filechnl.force(false); // flush output to file buffer
				filechnl.close();
			}
		}
		
		if(fos != null) fos.close();

		super.finalize();
	}
	
	protected void process(Object data) {

		if(filechnl == null) return;
		
		// Writes and the close in finalize() lock the channel so they cannot interleave.
		synchronized (filechnl) {

			String intext = data.toString();
			
			if(intext != null  &&  intext.length() > 0) {
				// Bytes are encoded in the platform default charset.
				byte[] bytes = intext.getBytes();	// generate bytes
				ByteBuffer bb = ByteBuffer.wrap(bytes); // use bytes
				try {
					int len = filechnl.write(bb);		// write bytes to file
					// A short write is reported with the number of missing bytes; the rest is not
					// retried.
					if(len != bytes.length)
						System.out.printf("[FileStoreFilter]: Error writing to file. Missing %d bytes.\n", bytes.length - len);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public String toString() {
		return String.format("%s FSF", file.getName());
	}
	
	
	/**
	 * SimpleDateFormat is not thread-safe, so it is only used inside the synchronized method. The
	 * name is year, month, day, an underscore, hour and minute, then ".log".
	 */
	static DateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmm"); 
	static synchronized String getDateFileName() {
		StringBuffer sb = new StringBuffer();
		sb.append(sdf.format(new Date()));
		sb.append(".log");
		return sb.toString();
	}
}
