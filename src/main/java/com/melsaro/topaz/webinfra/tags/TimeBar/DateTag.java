/*
 * Captioned tag that adds a settable date format pattern string, with a preset default.
 */
package com.melsaro.topaz.webinfra.tags.TimeBar;

public class DateTag extends CaptionableTag {

	private String m_dateFormat = "MM/dd/yyyy hh:mm a";

	public void setDateFormat(String format) {
		m_dateFormat = format;
	}

	public String getDateFormat() {
		return m_dateFormat;
	}

}
