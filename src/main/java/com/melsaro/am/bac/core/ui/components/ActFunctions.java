package com.melsaro.am.bac.core.ui.components;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class ActFunctions {
private static final String ELLIPSIS = "...";
private static final String QUOTE_SPACE = "\" ";
private static final String EQUAL_QUOTE = "=\"";

/**
 * cutString; shortens the text to the given length by replacing its middle
 * with an ellipsis.
 */
public static String cutString(String textToCut, String numofChars) {
	// The length arrives as text and is parsed here, so a non-numeric value throws
	// NumberFormatException before any cutting.
	int nCharcters = Integer.parseInt(numofChars);

	if (nCharcters >= textToCut.length() ) 
		return textToCut;
	else 
	{
		// Room for the ellipsis is taken first, then the rest is split evenly; with 20 chars asked
		// of a 30-char text, 17/2 = 8 are kept on each side, giving 19 chars, one under the limit
		// when the remainder is odd.
		nCharcters = nCharcters - ELLIPSIS.length();
		nCharcters = nCharcters / 2; // n = number of characters kept on each side
		// A limit below the ellipsis length makes the count negative and substring throws.
		String part1 = textToCut.substring(0, nCharcters);
		String part2 = textToCut.substring( (textToCut.length() - nCharcters),
				textToCut.length() );
		return (part1 + ELLIPSIS + part2);
	}
}

/**
 * toTitleCaps; upper-cases the first letter of each whitespace-separated word
 * and lower-cases the rest.
 */
public static String toTitleCaps(String src) {
	// Lower-casing the whole text first is what turns "hELLO wORLD" into "Hello World", not only
	// the initial letters.
	char[] lower = src.toLowerCase().toCharArray();
	boolean isAfterWhitespace = true;

	for (int i = 0; i < lower.length; i++) {
		if (Character.isWhitespace(lower[i])) {
			isAfterWhitespace = true;
		} else {
			// A non-letter at a word start, such as a digit or quote, uses up the word start, so
			// "(abc" keeps its "a" lower-case.
			if (Character.isLetter(lower[i]) && isAfterWhitespace) {
				lower[i] = Character.toUpperCase(lower[i]);
			}
			isAfterWhitespace = false;
		}
	}
	return String.valueOf(lower);
}

/**
 * Builds key="value" pairs, each followed by a space, skipping null values; a null map gives "".
 */
public static String attributeMapToString(Map attributes) {
	if (attributes != null) {
		Iterator iter = attributes.entrySet().iterator();
		StringBuffer sb = new StringBuffer();
		Map.Entry entry = null;
		Object value = null;
		while (iter.hasNext()) {
			entry = (Map.Entry) iter.next();
			value = entry.getValue();
			if (value != null) {
				sb.append(entry.getKey()).append(EQUAL_QUOTE).append(value).append(QUOTE_SPACE);
			}
		}
		return sb.toString();
	}
	return "";
}

/**
 * Unlike the single-map variant, a null map throws here, and a null key throws on equals.
 */
public static String attributeMapToStringExcluding(Map attributes,
		String excludeKey) {
	Iterator iter = attributes.entrySet().iterator();
	StringBuffer sb = new StringBuffer();
	Map.Entry entry = null;
	Object value = null;
	Object key = null;
	while (iter.hasNext()) {
		entry = (Map.Entry) iter.next();
		value = entry.getValue();
		key = entry.getKey();
		if (value != null && !key.equals(excludeKey)) {
			sb.append(key).append(EQUAL_QUOTE).append(value).append(QUOTE_SPACE);
		}
	}
	return sb.toString();
}

/**
 * The exclusion test is Collection.contains, so matching follows that collection's own equality
 * rules.
 */
public static String attributeMapToStringExcluding(Map attributes,
		Collection excludeKeys) {
	Iterator iter = attributes.entrySet().iterator();
	StringBuffer sb = new StringBuffer();
	Map.Entry entry = null;
	Object value = null;
	Object key = null;
	while (iter.hasNext()) {
		entry = (Map.Entry) iter.next();
		value = entry.getValue();
		key = entry.getKey();
		if (value != null && !excludeKeys.contains(key)) {
			sb.append(key).append(EQUAL_QUOTE).append(value).append(QUOTE_SPACE);
		}
	}
	return sb.toString();
}

/**
 * getAccessKey; Looks for "&" and returns the character following it.
 * If "&" not found, returns the first character of defaultKey.
 * If default is empty "" is returned.
 * Function has no side effects.
 * 
 * @param defaultKey
 * @param content
 * @return String
 */
public static String getAccessKey(String defaultKey, String content) {
        // An "&" as the last character has nothing after it, so the default key is used instead.
        int location = content.indexOf("&");
        if (location > -1 && location < (content.length() -1))
        {
        	return "accesskey=\"" + content.charAt(location + 1) + "\"";
        }
        else if (defaultKey.length () > 0)
		 	return "accesskey=\"" + defaultKey.charAt(0) + "\"";
		else
			return "";
}

/**
 * renAccessKey; If content does not contain an access key (&), the content is
 * returned as is. Otherwise, the first & is removed and the character following
 * it is underlined.
 * 
 * @param content
 * @return HTML String
 */
public static String renAccessKey(String content) {
	int location = content.indexOf("&");
	// Only the first "&" is handled; later ones stay in the output.
	if (location > -1 ) {
		StringBuffer newContent = new StringBuffer();
		newContent.append(content.substring(0, location));
		// A trailing "&" is simply dropped, with nothing underlined.
		if (location < (content.length() - 1)) 
		{
			newContent.append("<u>");
			newContent.append(content.charAt(location + 1));
			newContent.append("</u>");
			// Skipping two characters passes over both the "&" and the underlined character.
			newContent.append(content.substring(location + 2));
		}
		return newContent.toString();
	}
	return content;
}

/**
 * doHTMLEncoding
 * 
 * This function will encode all "unsafe" HTML characters to HTML entities
 * including the following characters: < > & " '
 * 
 * @param strToEncode
 *            string to convert
 * 
 * @return The converted string
 */
public static String doHTMLEncoding(String strToEncode) {

	if (strToEncode == null) return "";

	StringBuffer newStr = new StringBuffer();

	int l = strToEncode.length();

	for (int i = 0; i < l; i++) {

		char nextChar = strToEncode.charAt(i);

		// <CR>, convert to <BR>
		if (nextChar == '\r') {
			newStr.append("<br>");
		}
		// <LF>, convert to <BR>
		else if (nextChar == '\n') {
			// A CR-LF pair gives a single break: the CR already wrote it, so the LF that follows
			// is skipped; a lone LF still gives one.
			if (i <= 0)
				newStr.append("<br>");
			else { // test if previous char was also a newline
				// count flags <CR>, <CR><LF>, and <LF>
				if (strToEncode.charAt(i - 1) != '\r')
					newStr.append("<br>");
			}
		}
		// <, convert to &lt;
		else if (nextChar == '<') {
			newStr.append("&lt;");
		}
		// >, convert to &gt;
		else if (nextChar == '>') {
			newStr.append("&gt;");
		}
		// ",convert to &#34;
		else if (nextChar == '"' || nextChar == 147 || nextChar == 148) {
			newStr.append("&#34;");
		}
		// ',convert to &#39;
		else if (nextChar == '\'' || nextChar == 145 || nextChar == 146) {
			newStr.append("&#39;");
		}
		// &, convert to &amp;
		else if (nextChar == '&') {
			// The "&" test comes after the other cases; each character is handled once, so
			// entities already written are never encoded again.
			newStr.append("&amp;");
		} else
			newStr.append(nextChar);
	}
	return newStr.toString();
}

/**
 * doJSEncoding
 * 
 * This function will encode all "unsafe" JavaScript characters including: \ "
 * '
 * 
 * @param htmlString
 *            string to convert
 * 
 * @return The converted string
 */
public static String doJSEncoding(String htmlString) {
    return doJSEncoding(htmlString, true);
}

/**
 * Line breaks outside a tag turn into one space after visible text, and are dropped before any
 * text; inside a tag they become \r or \n escapes.
 */
public static String doJSEncoding(String htmlString, boolean trimSpaces) {

	if (htmlString == null) return "";

	boolean openTag = false;
	boolean startText = false;

	StringBuffer newStr = new StringBuffer();

	int l = htmlString.length();

	for (int i = 0; i < l; i++) {

		char nextChar = htmlString.charAt(i);

		// <CR>, convert to \r
		if (nextChar == '\r') {
			if (openTag) {
				newStr.append("\\r");
			} else if (startText) {
				newStr.append(' ');
				startText = false;
				// A CR-LF pair is consumed together so it yields a single space.
				if (i + 1 < htmlString.length() && htmlString.charAt(i + 1) == '\n') i ++;
			}
		}
		// <LF>, convert to \n
		else if (nextChar == '\n') {
			if (openTag) {
				newStr.append("\\n");
			} else if (startText) {
				newStr.append(' ');
				startText = false;
				if (i + 1 < htmlString.length() && htmlString.charAt(i + 1) == '\r') i++;
			}
		}
		// " (a,b,c), convert to \"
		else if (nextChar == '"' || nextChar == 147 || nextChar == 148
				|| nextChar == '"') {
			newStr.append("\\").append(nextChar);
		}
		// ' (a,b,c), convert to \'
		else if (nextChar == '\'' || nextChar == 145 || nextChar == 146
				|| nextChar == 180) {
			newStr.append("\\").append(nextChar);
		}
		//  \, convert to \\
		else if (nextChar == '\\') {
			newStr.append("\\\\");
		}
		//  space, trim spaces if needed
		else if ((nextChar == ' ') && trimSpaces) {
			// With trimming on, leading spaces and spaces right after a tag are dropped; the flag
			// is reset after each '>'.
			if (startText) newStr.append(nextChar);
		}
		else {
			newStr.append(nextChar);
			startText = true;
		}
		// Tag state is updated after the character is written, so '<' and '>' are themselves
		// copied unchanged.
		if (nextChar == '<')
			openTag = true;
		else if (nextChar == '>') {
			openTag = false;
			startText = false;
		}
	}
	return newStr.toString();
}

public static boolean contains(Object[] objects, Object object) {
    if (objects == null) return false;
    
    // A linear equality test, so the array need not be sorted and may hold mixed element types.
    return Arrays.asList(objects).contains(object);
}

public static java.util.TimeZone getDefaultTimeZone() {
    return java.util.TimeZone.getDefault();
}

public static int getTimeZoneOffset(java.util.TimeZone timeZone) {
    // The offset is taken at the current time, so daylight saving in effect now is included.
    return timeZone.getOffset(System.currentTimeMillis());
}

public static String pad(Object value, char paddingChar, int length) {
    String s = value.toString();
    int delta = length - s.length();
    if (delta <= 0) return s;
    
    StringBuffer result = new StringBuffer(s);
    for (int i=0;i<delta; ++i)  {
        // Padding goes on the left: pad(7, '0', 3) gives "007". A longer value is returned as it
        // is, never cut.
        result.insert(0, paddingChar);
    }

    return result.toString();
}

/**
* encodeURL
* @param url
* @param encoding defaults to UTF-8 when null
 * @throws Exception
*/
public static String encodeURL(String url, String encoding) throws Exception {

    if (encoding == null)
        encoding = "UTF-8";
    return java.net.URLEncoder.encode(url, encoding);
}

public static java.util.Calendar getCalendar(java.util.TimeZone timeZone) {
    return java.util.Calendar.getInstance(timeZone);
}

public static int getCalendarYear(java.util.Calendar calendar) {
    return calendar.get(java.util.Calendar.YEAR);
}

public static int getCalendarMonth(java.util.Calendar calendar) {
    // Calendar.MONTH counts from zero, so January is 0.
    return calendar.get(java.util.Calendar.MONTH);
}

public static int getCalendarDayOfMonth(java.util.Calendar calendar) {
    return calendar.get(java.util.Calendar.DATE);
}

public static int getCalendarHour(java.util.Calendar calendar) {
    return calendar.get(java.util.Calendar.HOUR_OF_DAY);
}

public static int getCalendarMinute(java.util.Calendar calendar) {
    return calendar.get(java.util.Calendar.MINUTE);
}

public static int getCalendarSecond(java.util.Calendar calendar) {
    return calendar.get(java.util.Calendar.SECOND);
}


/**
 * Escape name/value pair of attribute of XML and java script - replaces  < >  \"  '
 *
 * @param text  Text value to escape
 */
public static String escape(String text) {

    // Unlike doHTMLEncoding, "&" is left alone here, and a null text throws.
    text = text.replaceAll("\\\"","&quot;").replaceAll("'","&#39;").
    replaceAll("<","&lt;").replaceAll(">","&gt;");

    return text;
}
}
