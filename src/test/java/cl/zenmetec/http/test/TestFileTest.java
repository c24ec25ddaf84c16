/*
 * Starts the TestFile program in-process and checks that a request to its /brief page on port 4510
 * returns exactly the bytes of the main.tmpl resource. The query string is expected to have no
 * effect on that answer.
 */
package cl.zenmetec.http.test;

import static org.junit.Assert.assertEquals;

import cl.zenmetec.util.IP;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;

import org.junit.Test;

public class TestFileTest {

	/**
	 * Copies the stream until read reports no more bytes, then closes it. ISO-8859-1 maps each
	 * byte to one char, so two byte sequences compare equal only if they match exactly.
	 */
	static String read(InputStream is) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int len = is.read(buffer); len > 0; len = is.read(buffer))
			bytes.write(buffer, 0, len);
		is.close();
		return bytes.toString("ISO-8859-1");
	}

	@Test
	public void briefAnswersWithThePageTemplate() throws Exception {
		TestFile.main(new String[0]);
		// The page is fetched from the address IP.resolveNetAddress gives for a null argument,
		// which is where main is expected to listen.
		String host = IP.resolveNetAddress((InetAddress) null).getHostAddress();
		String page = read(new URL("http", host, 4510, "/brief?x=1").openStream());
		assertEquals(read(TestFile.class.getResourceAsStream("/main.tmpl")), page);
	}
}
