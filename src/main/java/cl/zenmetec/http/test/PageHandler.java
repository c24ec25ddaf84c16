package cl.zenmetec.http.test;

import cl.zenmetec.http.UtilHttpServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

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

			// The body is read until read returns 0 or -1. Each chunk is decoded on its own with
			// the platform charset.
			InputStream is = exchange.getRequestBody();
			StringBuffer body = new StringBuffer();
			byte[] buffer = new byte[1024];
			int len = 0;
			do {
				len = is.read(buffer);
				if (len > 0) {
					body.append(new String(buffer, 0, len));
				}
			} while (len > 0);
			
			UtilHttpServer.parseParams(exchange, body.toString());
			
			InputStream ris = PageHandler.class.getResourceAsStream(TEMPLATE_KNOWN_LOCATION);
			// The buffer is sized from available(), and only the bytes returned by the single read
			// are used.
			byte[] btempl = new byte[ris.available()];
			len = ris.read(btempl);
			ris.close();
			
			String answer = new String(btempl, 0, len, "ISO-8859-1");
			
			// ISO-8859-1 maps each char to one byte, so answer.length() equals the number of bytes
			// written.
			exchange.sendResponseHeaders(200, answer.length());
			OutputStream os = exchange.getResponseBody();
			os.write(answer.getBytes("ISO-8859-1"));
			os.close();
			
		}
		
}
