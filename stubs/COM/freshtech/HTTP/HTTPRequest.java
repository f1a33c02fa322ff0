// Stand-in for the monitoring host's HTTP request (host program, not served): the variables of a request,
// read from its query string (name=value pairs joined by '&', URL-encoded).
package COM.freshtech.HTTP;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public class HTTPRequest implements IHTTPRequest {

	public String queryString = "";

	private final Map<String, String> variables = new LinkedHashMap<String, String>();

	public HTTPRequest() {
	}

	public HTTPRequest(String queryString) {
		this.queryString = queryString;
		for (String pair : queryString.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				variables.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
			} else if (pair.length() > 0) {
				variables.put(decode(pair), "");
			}
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** @return the value of the variable, or "" when the request has none */
	public String getValue(String name) {
		String value = variables.get(name);
		return value == null ? "" : value;
	}

	public void setValue(String name, String value) {
		variables.put(name, value);
	}

	public void unsetValue(String name) {
		variables.remove(name);
	}

	/** @return the names of the variables (a snapshot, so unsetValue may be called while reading) */
	public Enumeration getVariables() {
		return Collections.enumeration(new java.util.ArrayList<String>(variables.keySet()));
	}
}
