/*
 * Runs one JDK HttpServer on a loopback port for the whole class and drives it through HttpRequest
 * and plain URL connections. Requests under /params reach a handler that echoes what
 * UtilHttpServer.parseParams made of them. Requests under /www go to a FileHttpHandler, which
 * serves a file when one matches and otherwise passes the exchange to that same echo handler. The
 * static server and base are set once in startServer, before any test runs, and stopServer stops
 * the server after the last test. Two tests add their own contexts to the shared server while it
 * is running.
 */
package cl.zenmetec.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpTest {

	/**
	 * Static as a class rule, so the folder exists before startServer writes into it and lives
	 * until every test has run.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	static HttpServer server;
	static String base;

	/**
	 * Answers with the parameters parseParams found, in key order.
	 */
	static final HttpHandler params = new HttpHandler() {
		// Reads the whole request body, hands it to parseParams with the exchange, and answers 200
		// with the map's text. The TreeMap sorts the keys, so the expected strings in the tests
		// can list them alphabetically.
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			InputStream is = exchange.getRequestBody();
			// The \A delimiter makes the whole stream one token; an empty body has no token, so
			// the body becomes "".
			Scanner scanner = new Scanner(is).useDelimiter("\\A");
			String body = scanner.hasNext() ? scanner.next() : "";
			HashMap<String, ArrayList<String>> parsed = UtilHttpServer.parseParams(exchange, body);
			byte[] answer = new TreeMap<String, ArrayList<String>>(parsed).toString().getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream os = exchange.getResponseBody();
			os.write(answer);
			os.close();
		}
	};

	@BeforeClass
	public static void startServer() throws IOException {
		// newFolder("www", "jail") creates www/jail, so root is the www folder; jail is a
		// directory with no file named after it.
		File root = folder.newFolder("www", "jail").getParentFile();
		Files.write(new File(root, "page.txt").toPath(), "file body".getBytes());
		Files.write(new File(root, "my page.txt").toPath(), "spaced".getBytes());
		// secret.txt sits at the temporary root, beside www and outside the root of the handler
		// built in fileHandlerRefusesAPathLeavingItsRoot.
		Files.write(folder.newFile("secret.txt").toPath(), "secret".getBytes());
		// Port 0 lets the system pick a free port, and a backlog of 0 asks for the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/params", params);
		server.createContext("/www", new FileHttpHandler(folder.getRoot().getPath(), params));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Test
	public void getAndPostReachTheHandlerParsed() throws IOException {
		// In each result the action key holds the last path segment. A comma splits a value, so
		// a=1,2 gives [1, 2]; an empty value such as c= gives no key. Every answer read through
		// request ends in a CR, and a PUT yields null.
		assertEquals("{a=[1, 2], action=[get], b=[x y]}\r",
				HttpRequest.request(base + "/params/get", "a=1,2&b=x y", "GET", "UTF-8"));
		assertEquals("{a=[1], action=[post]}\r",
				HttpRequest.request(base + "/params/post", "a=1&c=", "POST", null));
		assertEquals("{a=[1], action=[post], b=[x y]}\r",
				HttpRequest.request(base + "/params/post", "a=1&b=x y", "POST", "UTF-8"));
		assertEquals("{action=[post]}\r", HttpRequest.request(base + "/params/post", null, "POST", "UTF-8"));
		assertNull(HttpRequest.request(base + "/params/put", "a=1", "PUT", null));
	}

	@Test
	public void getValuesAreDecodedOnce() throws IOException {
		// Characters that URL decoding would alter ("+" and a bare "%") survive unchanged, so each
		// value is encoded and decoded exactly once.
		assertEquals("{action=[get], discount=[50%], lang=[C++]}\r",
				HttpRequest.request(base + "/params/get", "lang=C++&discount=50%", "GET", "UTF-8"));
	}

	@Test
	public void getWithoutParametersAsksForTheHostAsGiven() throws IOException {
		assertEquals("file body\r", HttpRequest.request(base + "/www/page.txt", null, "GET", null));
	}

	@Test
	public void encodeParametersTrimsAndEncodesValues() throws IOException {
		// Spaces around keys and values are trimmed, the inner space becomes "+", a key without a
		// value stays bare, and a "?" is put in front. Blank input gives null.
		assertEquals("?a=b+c&d", HttpRequest.encodeParameters(" a = b c &d", "UTF-8"));
		assertNull(HttpRequest.encodeParameters("  ", "UTF-8"));
	}

	@Test
	public void fileHandlerServesAFileWithItsLength() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + "/www/page.txt").openConnection();
		// 9 is the length of "file body", so the handler sends the file's size as its
		// Content-Length.
		assertEquals(9, connection.getContentLength());
		assertEquals("file body", new Scanner(connection.getInputStream()).nextLine());
		// the file is found by the decoded path, without the query
		assertEquals("file body", new Scanner(new URL(base + "/www/page.txt?x=1").openStream()).nextLine());
		assertEquals("spaced", new Scanner(new URL(base + "/www/my%20page.txt").openStream()).nextLine());
	}

	@Test(expected = FileNotFoundException.class)
	public void fileHandlerWithoutADefaultAnswersNotFound() throws IOException {
		// With no default handler, a missing file is answered with an error status, and
		// HttpURLConnection raises FileNotFoundException from getInputStream. The read timeout
		// keeps the test from hanging if no answer comes.
		server.createContext("/bare", new FileHttpHandler(folder.getRoot().getPath(), null));
		HttpURLConnection connection = (HttpURLConnection) new URL(base + "/bare/missing.txt").openConnection();
		connection.setReadTimeout(3000);
		connection.getInputStream();
	}

	@Test
	public void fileHandlerHandsOtherPathsToItsDefault() throws IOException {
		// missing.txt is not in www, and the jail directory is not a file, so both requests reach
		// the echo handler with the last segment as action.
		assertEquals("{action=[missing.txt]}\r", HttpRequest.request(base + "/www/missing.txt", "", "GET", null));
		assertEquals("{action=[jail]}", new Scanner(new URL(base + "/www/jail").openStream()).nextLine());
	}

	@Test(expected = FileNotFoundException.class)
	public void fileHandlerRefusesAPathLeavingItsRoot() throws IOException {
		FileHttpHandler handler = new FileHttpHandler(new File(folder.getRoot(), "www").getPath(), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// A length of -1 sends the 404 with no body, so a refused path reaches the client
				// as FileNotFoundException and not as the secret's text.
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		server.createContext("/jail", handler);
		// the handler looks for www/jail/../../secret.txt: secret.txt beside www
		new URL(base + "/jail/../../secret.txt").openStream();
	}
}
