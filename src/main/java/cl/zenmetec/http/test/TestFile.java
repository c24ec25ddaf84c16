/*
 * Starts an HTTP server on port 4510, at the address from IP.resolveNetAddress(null), with
 * PageHandler answering requests under /brief.
 */
package cl.zenmetec.http.test;

import cl.zenmetec.util.IP;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class TestFile {

	/*
	 * Constant
	 */
	final static String TEMPLATE_KNOWN_LOCATION = "/main.tmpl";

	/**
	 * Test files
	 */
	public static void main(String[] args) throws IOException {
		
		InetSocketAddress isa = new InetSocketAddress(IP.resolveNetAddress(null), 4510);
		// Up to 1000 pending connections may wait in the backlog.
		HttpServer server = HttpServer.create(isa, 1000);
		
		PageHandler pageHandler = new PageHandler();
		server.createContext("/brief", pageHandler);

		server.start();
		System.out.printf("HTTP server started at %s\n", isa);

	}
	
}
