package com.melsaro.topaz.webinfra.utils;

/**
 * Utility methods to encode text so that it can be displayed in HTML pages/
 * Characters like <,> "," & are HTML tag identifiers and have to be encoded so
 * that they are displayed in the browser.
 */

public class HTMLUtil {

    /**
     * A string starting with this prefix, in any letter case, is treated as markup by
     * doHTMLEncodingIfNeeded and returned without encoding.
     */
    private static final String HTML_TAG_PREFIX = "<html>";
    private static final String HTML_TAG_SUFFIX = "</html>";

	/**
	 * doJSEncoding Encode a String to be used for javascript,
	 * all quotes will be escaped.
	 * @param strToEncode String The String to encode
	 * @return String The HTML encoded String
	 */
	public static String doJSEncoding(String strToEncode) {

		// Null gives an empty string, not "null". The other encoders below do the same.
		if (strToEncode == null)
			return "";

		StringBuffer newStr = new StringBuffer();
		char nextChar;

		for (int i = 0, l = strToEncode.length(); i < l; i++) {

			nextChar = strToEncode.charAt(i);

			// CR and LF become two-character escapes, so the result stays on one line inside a
			// JavaScript string literal.
			if (nextChar == '\r') {
				newStr.append("\\r");
			} else if (nextChar == '\n') {
				newStr.append("\\n");
			} else if (nextChar == '\'' || nextChar == 145
					|| nextChar == 146 || nextChar == 180) {
				// The apostrophe and the other listed code points keep their own character and
				// only get a backslash in front; they are not replaced.
				newStr.append("\\").append(nextChar);
			} else if (nextChar == '"' || nextChar == 147
					|| nextChar == 148 || nextChar == '"') {
				newStr.append("\\").append(nextChar);
			} else if (nextChar == '\\') {
				// The backslash is doubled so that an input backslash cannot combine with the next
				// character into an escape.
				newStr.append("\\\\");
			} else {
				newStr.append(nextChar);
			}
		}
		return newStr.toString();

	}

    /**
     * Shorten a string by inserting ... into its body
     * @param sBase         string to be cut
     * @param sCutFrom      where to ellipse the string: begin, middle, end
     * @param iLength       required final length
     * @return the shortened string
     */
    public static String fixStringLength(String sBase, String sCutFrom, int iLength) {
        // sBase must not be null. A string that already fits is returned unchanged in every mode.
        if(iLength >= sBase.length())
            return sBase;
        if(sCutFrom == null || sCutFrom.length() == 0)
            sCutFrom = "middle";
        // In "begin" and "end" modes the ellipsis is added on top of iLength: a 20-character
        // string cut to 10 gives 13 characters. Any mode other than these two falls through to
        // middle.
        if(sCutFrom.compareToIgnoreCase("begin") == 0) {
            String part1 = sBase.substring(sBase.length() - iLength, sBase.length());
            return new StringBuffer().append("...").append(part1).toString();
        }
        if(sCutFrom.compareToIgnoreCase("end") == 0) {
            String part1 = sBase.substring(0, iLength);
            return new StringBuffer().append(part1).append("...").toString();
        } else {
            return fixStringLength(sBase, iLength);
        }
    }

    /**
     * Shorten a string by inserting ... into its body
     * @param sBase         string to be cut
     * @param iLength       required final length
     * @return the shortened string
     */
    public static String fixStringLength(String sBase, int iLength) {
        // sBase must not be null.
        if(iLength >= sBase.length())
            return sBase;
        // The ellipsis counts toward the budget and the rest is split evenly. For iLength 10,
        // (10-3)/2 = 3 gives 3 + "..." + 3 = 9 characters, and an odd remainder loses one
        // character. iLength 2 or 3 gives just "...". iLength below 2 makes the index negative and
        // substring throws.
        iLength -= 3;
        iLength /= 2;
        String part1 = sBase.substring(0, iLength);
        String part2 = sBase.substring(sBase.length() - iLength, sBase.length());
        return new StringBuffer().append(part1).append("...").append(part2).toString();
    }

    /**
     * doHTMLEncoding Encode a String for the use in HTML pages, it will encode
     * <,>","& and single quote .
     * @param strToEncode String The String to encode
     * @return String The HTML encoded String
     */
    public static String doHTMLEncoding(String strToEncode) {

        if(strToEncode == null)
            return "";
        // Encoding works one character at a time, so text that is already encoded is encoded
        // again: "&lt;" becomes "&amp;lt;".
        StringBuffer newStr = new StringBuffer();
        for(int i = 0, l = strToEncode.length(); i < l; i++) {
            char nextChar = strToEncode.charAt(i);
            // CR emits <br>, and an LF right after a CR is skipped below. So a CRLF pair gives one
            // <br>, and a lone CR or a lone LF also gives one each.
            if(nextChar == '\r') {
                newStr.append("<br>");
                continue;
            }
            if(nextChar == '\n') {
                if((i <= 0 || strToEncode.charAt(i - 1) != '\r'))
                    newStr.append("<br>");
            } else if(nextChar == '<')
                newStr.append("&lt;");
            else if(nextChar == '>')
                newStr.append("&gt;");
            else if(nextChar == '"' || nextChar == 147 || nextChar == 148)
                newStr.append("&#34;");
            else if(nextChar == '\'' || nextChar == 145 || nextChar == 146)
                newStr.append("&#39;");
            else if(nextChar == '&')
                newStr.append("&amp;");
            else
                newStr.append(nextChar);
        }

        return newStr.toString();
    }

	public static String doHTMLEncodingIfNeeded(String strToENcode) {
		// Only strings of at least 13 characters (prefix plus suffix) are checked for the prefix.
		if (strToENcode != null && strToENcode.length() >= (HTML_TAG_PREFIX.length() + HTML_TAG_SUFFIX.length())) {
			String prefix = strToENcode.substring(0, HTML_TAG_PREFIX.length()).toLowerCase();
			if (prefix.equals(HTML_TAG_PREFIX)) {
				// The last seven characters are dropped without checking that they are the suffix:
				// "<HTML>b</HTML>" yields "b". The inner markup is returned unencoded.
				return strToENcode.substring(HTML_TAG_PREFIX.length(), strToENcode.length() - HTML_TAG_SUFFIX.length());
			}
		}

		return doHTMLEncoding(strToENcode);
	}

	/**
	 * doXMLEncoding Encode a String for the use in XML, it
	 * will encode <,>","& and single quote .
	 * @param strToEncode String The String to encode
	 * @return String The XML encoded String
	 */
	public static String doXMLEncoding(String strToEncode) {

		if (strToEncode == null)
			return "";

		StringBuffer newStr = new StringBuffer();
		char nextChar;

		for (int i = 0, l = strToEncode.length(); i < l; i++) {

			nextChar = strToEncode.charAt(i);

			// Unlike doHTMLEncoding, line breaks pass through unchanged, and quotes become the
			// named entities.
			if (nextChar == '<') {
				newStr.append("&lt;");
				continue;
			}

			if (nextChar == '>') {
				newStr.append("&gt;");
			} else if (nextChar == '"' || nextChar == 147
					|| nextChar == 148) {
				newStr.append("&quot;");
			} else if (nextChar == '\'' || nextChar == 145
					|| nextChar == 146) {
				newStr.append("&apos;");
			} else if (nextChar == '&')
				newStr.append("&amp;");
			else {
				newStr.append(nextChar);
			}
		}
		return newStr.toString();
	}

	/**
	 * Encode a String for the use in HTML pages, it will encode only the quotes.
	 * @param strToEncode String in which the quotes will be encoded
	 * @return String The HTML encoded String
	 */
	public static String encodeQuoteCharOnly(String strToEncode) {

		if (strToEncode == null)
			return "";

		StringBuffer newStr = new StringBuffer();
		char nextChar;

		for (int i = 0, l = strToEncode.length(); i < l; i++) {

			nextChar = strToEncode.charAt(i);

			// Only the double quote and the listed code points are encoded. Apostrophe, <, > and &
			// pass through unchanged.
			if (nextChar == '"' || nextChar == 147
					|| nextChar == 148) {
				newStr.append("&quot;");
			} else {
				newStr.append(nextChar);
			}
		}
		return newStr.toString();
	}

}
