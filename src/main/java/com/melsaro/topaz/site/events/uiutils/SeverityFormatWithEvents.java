/*
 * Renders severity like its parent but makes the span clickable, handing the raw severity value to
 * btnSeverity_click; EventsFormats returns it only for LOG reports.
 */
package com.melsaro.topaz.site.events.uiutils;

import com.melsaro.topaz.webinfra.utils.ToolTipUtil;

import java.text.FieldPosition;
import java.util.Locale;
import java.util.ResourceBundle;

public class SeverityFormatWithEvents extends SeverityFormat {

	public SeverityFormatWithEvents(Locale userLocale, ResourceBundle rc) {
		super(userLocale, rc);
	}
	
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		String origValue = "";
		if (obj != null) {
			origValue = obj.toString();
		}

		String tipText = ToolTipUtil.createWrapToolTipString(_resources.getString("reports.alert.log.severity."
				+ origValue));

		toAppendTo.append("<span style=\"cursor:hand\"").append(tipText);
		// The value is placed unquoted in the script call, so 3 gives btnSeverity_click(3) and is
		// read by the script as a number.
		toAppendTo.append(" onclick=\"btnSeverity_click(").append(origValue).append(")\"");
		toAppendTo.append(">");
		toAppendTo.append("<img src='/topaz/Imgs/icons_severity/").append(origValue).append(".gif'>");
		toAppendTo.append("</span>");

		return toAppendTo;
	}

}
