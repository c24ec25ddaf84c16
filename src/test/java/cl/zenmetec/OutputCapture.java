package cl.zenmetec;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.PrintStream;

/**
 * Collects what is printed to System.out and System.err until closed.
 */
public class OutputCapture implements Closeable {
	private final PrintStream out = System.out;
	private final PrintStream err = System.err;
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public OutputCapture() {
		PrintStream capture = new PrintStream(bytes, true);
		System.setOut(capture);
		System.setErr(capture);
	}

	public String text() {
		return bytes.toString();
	}

	/**
	 * Waits up to five seconds for the text to be printed, and says whether it was.
	 */
	public boolean waitFor(String text) throws InterruptedException {
		for (int n = 0; n < 100 && !text().contains(text); n++)
			Thread.sleep(50);
		return text().contains(text);
	}

	@Override
	public void close() {
		System.setOut(out);
		System.setErr(err);
	}
}
