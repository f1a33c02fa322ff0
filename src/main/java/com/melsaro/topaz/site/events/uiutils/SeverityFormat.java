/*
 * Formats a severity value as an HTML span with a localized tooltip around an icon image named
 * after the value. The locale argument is not kept; all text comes from the given bundle.
 */
package com.melsaro.topaz.site.events.uiutils;

import com.melsaro.topaz.webinfra.utils.ToolTipUtil;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.ResourceBundle;

public class SeverityFormat extends Format {
	/**
	 * Resource bundle to get value string from
	 */
	protected ResourceBundle _resources;

	public SeverityFormat(Locale userLocale, ResourceBundle rc) {
		_resources = rc;
	}

	public Object parseObject(String source, ParsePosition pos) {
		return source;
	}

	/*
	 * renders the severity icon wrapped in a span carrying its tooltip
	 */
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		String origValue = "";
		if (obj != null)
			origValue = obj.toString();

		// The tooltip key is a fixed prefix plus the value: value 3 looks up
		// reports.alert.log.severity.3 and shows icons_severity/3.gif. A key missing from the
		// bundle makes getString throw MissingResourceException, and toAppendTo must be non-null.
		String tipText = ToolTipUtil.createWrapToolTipString(_resources.getString("reports.alert.log.severity."
				+ origValue));

		toAppendTo.append("<span ").append(tipText);
		toAppendTo.append(">");
		toAppendTo.append("<img class=\".hand\" src='/topaz/Imgs/icons_severity/").append(origValue).append(".gif'>");
		toAppendTo.append("</span>");

		return toAppendTo;
	}

}
