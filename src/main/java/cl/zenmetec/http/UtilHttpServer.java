/*
 * Turns an HttpServer request into a map from parameter name to a list of values: "action" holds
 * the last path segment, and pairs come from the raw query for GET or the given body for POST,
 * both parsed by parseGETparams.
 */
package cl.zenmetec.http;

import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class UtilHttpServer {

	/*
	 * Static methods
	 */
	public static HashMap<String, ArrayList<String>> parseParams(HttpExchange exchange, String body) {

		HashMap<String, ArrayList<String>> params = new HashMap<String, ArrayList<String>>();
		String action = null;
		String path = exchange.getRequestURI().getPath();
		if(path != null) {
			String pathl[] = path.split("/");
			if (pathl.length > 0) {
				// For "/brief/x" the action is "x"; a trailing slash is ignored, and "/" alone
				// splits to nothing, leaving action null.
				action = pathl[pathl.length-1];
			}
		}
		params.put("action", makeSingleSet(action));
		String method = exchange.getRequestMethod();

		if (method.equalsIgnoreCase("GET")) {
			parseGETparams(exchange.getRequestURI().getRawQuery(), params);
		} else if (method.equalsIgnoreCase("POST")) {
			parsePOSTparams(body, params);
		}

		return params;
	}

	private static ArrayList<String> makeSingleSet(String value) {
		ArrayList<String> sl = new ArrayList<String>();
		sl.add(value);
		return sl;
	}

	protected static void parseGETparams(String query, HashMap<String, ArrayList<String>> params) {

		if (query != null) {
			for (String expression : query.split("&")) {
				String[] parts = expression.split("=");
				// Pairs without "=" or with an empty value split into fewer than two parts and are
				// skipped; parts after a second "=" are ignored.
				if (parts.length >= 2) {
					try {
						String key = URLDecoder.decode(parts[0], "UTF-8");
						String value = URLDecoder.decode(parts[1], "UTF-8");
						ArrayList<String> values = null;
						if (params.containsKey(key)) {
							values = params.get(key);
						} else {
							values = new ArrayList<String>();
						}

						// Values split on commas after decoding, so "%2C" splits too; repeated
						// keys accumulate, e.g. "c=1,%202&c=3" gives c = [1, 2, 3].
						for (String v : value.split(",")) {
							values.add(v.trim());
						}
						params.put(key, values);

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
	
	protected static void parsePOSTparams(String query, HashMap<String, ArrayList<String>> params) {
		parseGETparams(query, params);
	}
}
