/*
 * A java.text.Format that writes the HTML-encoded toString of any object, with null written as an
 * empty string; parsing returns the source unchanged.
 */
package com.melsaro.topaz.site.events.uiutils;

import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class HtmlEncodingFormat extends Format {

	public Object parseObject(String source, ParsePosition pos) {
		return source;
	}

	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {

		String origValue = "";

		if (obj != null) {
			origValue = obj.toString();
		}

		// A null buffer is replaced by a new one, so the encoded text is still returned.
		if (toAppendTo == null) {
			toAppendTo = new StringBuffer();
		}

		toAppendTo.append(HTMLUtil.doHTMLEncoding(origValue));

		return toAppendTo;
	}

}
