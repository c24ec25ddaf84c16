/*
 * Writes each item's toString() text as one line to a PrintStream wrapped around the given stream,
 * on the sink's polling thread; finalize flushes and closes that stream.
 */
package cl.zenmetec.data.impl;

import java.io.OutputStream;
import java.io.PrintStream;

/** 
 * <pre>
 *           Usage:
 * 
 * Class:    TextStreamSink
 * 
 * 
 * </pre>
 */
public final class TextStreamSink extends DataSinkDecoupledImpl {
	
	private PrintStream ps = null;
	
	public TextStreamSink(OutputStream os) {
		super();
		ps = new PrintStream(os);
		start();
	}
	
	protected void finalize() throws Throwable {
		ps.flush();
		ps.close();
		super.finalize();
	}

	protected void process(Object data) {
		if(ps != null) {
			ps.println(data.toString());
		}
	}
}
