// Stand-in for the monitoring host's text utilities (host program, not served): matching and settings
// look-up used by its callers.
package COM.freshtech.Utils;

import COM.freshtech.ConfigurationManager.Interfaces.IMasterConfig;
import COM.freshtech.SiteScope.Monitor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import jgl.Array;

public class TextUtils extends TextUtilsBase {

	/**
	 * A match expression is either a regular expression between slashes ("/error (\d+)/i")
	 * or plain text to find.
	 */
	private static Pattern compile(String expression) {
		if (expression.length() > 1 && expression.startsWith("/")) {
			int end = expression.lastIndexOf('/');
			if (end > 0) {
				String flags = expression.substring(end + 1);
				return Pattern.compile(expression.substring(1, end), flags.indexOf('i') >= 0 ? Pattern.CASE_INSENSITIVE : 0);
			}
		}
		return Pattern.compile(Pattern.quote(expression));
	}

	/** @return true if the text matches the match expression (a null text never matches) */
	public static boolean match(String text, String expression) {
		if (text == null || expression == null) {
			return false;
		}
		try {
			return compile(expression).matcher(text).find();
		} catch (PatternSyntaxException e) {
			return false;
		}
	}

	/**
	 * Matches the text; on a match the captured groups are added to matchValues.
	 * @return Monitor.kURLok on a match, Monitor.kURLContentMatchError otherwise (the reason goes in
	 *         status)
	 */
	public static int matchExpression(String text, String expression, Array matchValues, StringBuffer status) {
		Matcher matcher;
		try {
			matcher = compile(expression).matcher(text);
		} catch (PatternSyntaxException e) {
			status.append("invalid match expression: ").append(e.getDescription());
			return Monitor.kURLContentMatchError;
		}
		if (!matcher.find()) {
			status.append("no match on content");
			return Monitor.kURLContentMatchError;
		}
		for (int group = 1; group <= matcher.groupCount(); group++) {
			matchValues.pushBack(matcher.group(group));
		}
		return Monitor.kURLok;
	}

	/** @return the value of the setting in the master configuration, or "" when it is not set */
	public static Object getValue(IMasterConfig config, String name) {
		String value = config.getProperty(name);
		return value == null ? "" : value;
	}
}
