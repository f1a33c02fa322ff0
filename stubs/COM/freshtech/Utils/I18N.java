// Stand-in for the monitoring host's text encoding helper (host program, not served): URL-encodes values.
package COM.freshtech.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class I18N {

	public static String encode(String text) {
		return encode(text, "UTF-8");
	}

	public static String encode(String text, String encoding) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, encoding);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Unsupported encoding " + encoding, e);
		}
	}
}
