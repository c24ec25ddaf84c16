/*
 * Sends HTTP requests and returns the response as text. The static request(host, parameters,
 * method, charset) builds a GET query or a form POST itself, optionally encoding values through
 * encodeParameters. The URL overloads instead build an instance whose constructor opens an
 * HttpURLConnection in initialize and writes the request in request(String), after which the reply
 * is read through getInputStream.
 */
package cl.zenmetec.http;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.logging.Logger;

public class HttpRequest {

	static final Logger log = Logger.getLogger(HttpRequest.class.getName());
	/**
	 * readLine drops each line terminator and this CR replaces it, so a reply "a\nb" comes back as
	 * "a\rb\r".
	 */
	static final String NEW_LINE = "\r";

	/**
	 * For GET, any parameters are appended to the host after "?". For POST, they are written as
	 * the form body. For any other method nothing is sent and null is returned.
	 */
	public static String request(String host, String parameters, String method, String charset) throws IOException {
		
		String result = null;
		
		// Create URL object from host string.
		URL url = new URL(host);

		// Parameters encoding if a charset has been provided.
		String request = parameters;
		// encodeParameters returns null for blank input, or else a string starting with "?";
		// without a charset the parameters go out exactly as given.
		if (charset != null) {
			request = encodeParameters(parameters, charset);
			// Its leading "?" is added below for GET, and a POST body has none.
			if (request != null) request = request.substring(1);
		}
		
		InputStream response = null;
		if (method.equalsIgnoreCase("GET")) {
			
			URL requestURL = request == null ? url : new URL(url.toString()+"?"+request);
			URLConnection connection = requestURL.openConnection();
			if (charset != null) {
				connection.setRequestProperty("Accept-Charset", charset);
			}
			// getInputStream sends the request and waits for the reply; for an HTTP URL, an error
			// status surfaces as an IOException.
			response = connection.getInputStream();
		
		} else if (method.equalsIgnoreCase("POST")) {
			
			URLConnection connection = url.openConnection();
			if (charset != null) {
				connection.setRequestProperty("Accept-Charset", charset);
			}
			// doOutput must be set before getOutputStream can supply the body stream.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			OutputStream output = null;

			try {
				
				output = connection.getOutputStream();
				// Blank or no parameters send an empty body.
				if (request != null) output.write(request.getBytes());

			} finally {
			
				if (output != null) {
					try {
						output.close(); 
					} catch (Exception e) { log.warning(e.toString()); }					

				}
			
			}
			
			response = connection.getInputStream();
			
		}

		// Null only when the method was neither GET nor POST.
		if (response != null) {
			
			StringBuffer sb = new StringBuffer();
			BufferedReader br = new BufferedReader(new InputStreamReader(response));
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				sb.append(line);
				sb.append(NEW_LINE);
			}	//for
			br.close();
		
			result = sb.toString();
		
		} //if 
		
		return result;

	} //request

	/**
	 * Splits on "&" and "=", trims name and value, and encodes only the value: "a= x y &b" with
	 * UTF-8 gives "?a=x+y&b". A bare name is kept without "=", and text after a second "=" in a
	 * pair is dropped.
	 */
	public static String encodeParameters(String parameters, String charset) throws UnsupportedEncodingException {
		
		String result = null;
		
		if (parameters != null  &&   parameters.trim().length() > 0) {

			StringBuffer sb = new StringBuffer();
			for (String par : parameters.split("&")) {

				String[] tokens = par.split("=");
				if (tokens.length > 0) {
					
					String name = tokens[0].trim();
					String expression = name;
					if (tokens.length > 1) {
						String value = tokens[1].trim();
						expression = String.format("%s=%s"
											, name
											, URLEncoder.encode(value, charset));
					}	//if
					
					if (expression != null) {

						if (sb.length() == 0) {
							sb.append("?");
						} else {
							sb.append("&");
						}
						sb.append(expression);

					}
					
				}	//if
				
			}	//for
			
			result = sb.toString();
			
		}	//if
		
		return result;
		
	}	//encodeParameters
	
	public static String request(URL url, String request) throws IOException {
		
		return request(url, request, "POST");
		
	}	//request

	/**
	 * The constructor has already sent the request; this only reads the reply, in the same
	 * CR-terminated form as the static request.
	 */
	public static String request(URL url, String request, String requestMethod) throws IOException {
		
		HttpRequest http_rq = new HttpRequest(url, request, requestMethod);
		
		StringBuffer sb = new StringBuffer();
		BufferedReader br = new BufferedReader(new InputStreamReader(http_rq.getInputStream()));
		for (String line = br.readLine(); line != null; line = br.readLine()) {
			sb.append(line);
			sb.append(NEW_LINE);
		}	//for
		br.close();
		
		return sb.toString();
		
	}	//request

	HttpURLConnection connection = null;
	final URL host;
	final String requestMethod;
	
	/**
	 * The request text is both appended to the URL and written as the body; initialize must run
	 * first because request(String) uses the connection it opens.
	 */
	public HttpRequest(URL host, String request, String requestMethod) throws IOException {
		
		this.host = new URL(host.toString()+request);
		this.requestMethod = requestMethod;
		
		initialize();
		request(request);
		
	}	//HttpRequest

	final void initialize() throws IOException {
		
        connection = (HttpURLConnection) host.openConnection();
        connection.setRequestMethod(requestMethod);

        // No cached reply is used, and doOutput lets request(String) obtain the output stream.
        connection.setUseCaches(false);
        connection.setDoOutput(true);
		
	}	//initialize
	
	final void request(String request) throws UnsupportedEncodingException, IOException {
		
        // Content-Length counts the bytes in the platform default charset, and the same bytes are
        // written.
        connection.setRequestProperty("Content-Length", Integer.toString(request.getBytes().length));
        connection.setRequestProperty("Content-Language", "en-US");
        
        DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
        dos.write(request.getBytes());
        dos.flush();
        dos.close();

	}	//request
	
	public InputStream getInputStream() throws IOException {
		
		return connection.getInputStream();
		
	}	//getInputStream
	
}
