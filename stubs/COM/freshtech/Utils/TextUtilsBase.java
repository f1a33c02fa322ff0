// Stand-in for the monitoring host's text utilities (host program, not served): the string helpers its
// callers use, over java.util.
package COM.freshtech.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class TextUtilsBase {

	/** @return the tokens of text between any of the delimiter characters (empty tokens dropped) */
	public static String[] split(String text, String delimiters) {
		List<String> parts = new ArrayList<String>();
		StringTokenizer tokenizer = new StringTokenizer(text, delimiters);
		while (tokenizer.hasMoreTokens()) {
			parts.add(tokenizer.nextToken());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/** @return text with every occurrence of target replaced */
	public static String replaceString(String text, String target, String replacement) {
		if (text == null || target == null || target.length() == 0) {
			return text;
		}
		return text.replace(target, replacement);
	}

	/** @return the leading integer of the text, or 0 if it has none */
	public static int toInt(String text) {
		if (text == null) {
			return 0;
		}
		String trimmed = text.trim();
		int end = 0;
		if (end < trimmed.length() && (trimmed.charAt(0) == '-' || trimmed.charAt(0) == '+')) {
			end++;
		}
		while (end < trimmed.length() && Character.isDigit(trimmed.charAt(end))) {
			end++;
		}
		try {
			return Integer.parseInt(trimmed.substring(0, end));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** @return the name=value pairs of a space-separated list, in a map */
	public static Map stringToMap(String text) {
		Map<String, String> map = new HashMap<String, String>();
		StringTokenizer tokenizer = new StringTokenizer(text, " ");
		while (tokenizer.hasMoreTokens()) {
			String pair = tokenizer.nextToken();
			int equals = pair.indexOf('=');
			if (equals > 0) {
				map.put(pair.substring(0, equals), pair.substring(equals + 1));
			}
		}
		return map;
	}

	/**
	 * The host keeps stored passwords in its own form; this stand-in has none, so the text is
	 * returned as it was given.
	 */
	public static String enlighten(String text) {
		return text;
	}
}
