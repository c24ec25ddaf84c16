package cl.zenmetec.http.test;

import cl.zenmetec.http.UtilHttpServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class PageHandler implements HttpHandler {

		/*
		 * Constants
		 */
		final static String TEMPLATE_KNOWN_LOCATION = "/main.tmpl";
		static final DateFormat dfmt = new SimpleDateFormat("MMM dd, HH:mm:ss");
		
		@Override
		public void handle(HttpExchange exchange) throws IOException {

			// The body is read until read returns 0 or -1, then decoded whole with the platform
			// charset.
			InputStream is = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			do {
				len = is.read(buffer);
				if (len > 0) {
					body.write(buffer, 0, len);
				}
			} while (len > 0);
			
			UtilHttpServer.parseParams(exchange, body.toString());
			
			InputStream ris = PageHandler.class.getResourceAsStream(TEMPLATE_KNOWN_LOCATION);
			// Read to the end, since available() and a single read may give only part of it.
			ByteArrayOutputStream btempl = new ByteArrayOutputStream();
			for (len = ris.read(buffer); len > 0; len = ris.read(buffer)) {
				btempl.write(buffer, 0, len);
			}
			ris.close();
			
			String answer = btempl.toString("ISO-8859-1");
			
			// ISO-8859-1 maps each char to one byte, so answer.length() equals the number of bytes
			// written.
			exchange.sendResponseHeaders(200, answer.length());
			OutputStream os = exchange.getResponseBody();
			os.write(answer.getBytes("ISO-8859-1"));
			os.close();
			
		}
		
}
