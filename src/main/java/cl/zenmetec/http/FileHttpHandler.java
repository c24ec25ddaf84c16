package cl.zenmetec.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHttpHandler implements HttpHandler {

	/*
	 * Fields
	 */
	private String documentRoot = null;
	private HttpHandler defaultHandler = null;
	
	/*
	 * Constructor 
	 */
	public FileHttpHandler(String documentRoot
					, HttpHandler defaultHandler) {
		
		this.documentRoot = documentRoot;
		this.defaultHandler = defaultHandler;
		
	}
	
	/*
	 * HttpHandler method
	 */
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		
		// The decoded path, without the query.
		String requestPath = exchange.getRequestURI().getPath();
		File file = new File(documentRoot, requestPath);
		// The file is served only if it is a regular file and its canonical path lies inside the
		// document root. Anything else, a directory too, goes to the default handler, or is logged
		// and answered 404 if there is none.
		if (file.isFile() && isInsideRoot(file)) {

			System.out.printf("[FileHttpHandler]: providing '%s'\n", requestPath);
			// The request body is read to its end and discarded before the file response starts.
			InputStream is = exchange.getRequestBody();
			while (is.read() >= 0);
			is = new FileInputStream(file);
			try {
				byte[] buffer = new byte[2048];
				// The declared length is the file size, so the copy loop below must send exactly
				// that many bytes.
				exchange.sendResponseHeaders(200, file.length());
				OutputStream os = exchange.getResponseBody();
				for (int len = is.read(buffer); len > 0; len = is.read(buffer)) {
					os.write(buffer, 0, len);
				}
				os.close();
			} finally {
				is.close();
			}
			
		} else if (defaultHandler != null) {
			defaultHandler.handle(exchange);
		} else {
			System.err.println("[FileHttpHandler]: unhandled request");
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
		
	}

	/**
	 * A null root is treated as "", which resolves to the working directory. A separator is added
	 * to the prefix so that root "/srv/www" does not accept "/srv/wwwx/a".
	 */
	private boolean isInsideRoot(File file) throws IOException {
		
		String root = new File(documentRoot == null ? "" : documentRoot).getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = root.endsWith(File.separator) ? root : root + File.separator;
		return path.equals(root) || path.startsWith(prefix);
		
	}

}
