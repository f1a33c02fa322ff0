/*
 * Extends the shared Formats with event-report formats, built once from the user settings: two
 * severity renderers fed by the user's resource bundle, a shortened-string format and an HTML
 * encoder. Callers pick the severity renderer by report type and the short-string format by
 * read-only mode.
 */
package com.melsaro.topaz.site.events.uiutils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.events.enums.ReportType;
import com.melsaro.topaz.site.prism.Formats;
import com.melsaro.topaz.site.prism.PrismUserSettings;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.webinfra.widgets.data.ShortStringFormat;

import java.text.Format;

public class EventsFormats extends Formats {
	private SeverityFormat _severityFormat;
	private SeverityFormatWithEvents _severityFormatWithEvents;

	private Format _shortStringFormat;
	private Format _htmlEncodingFormat;

	private static Log _log = LogFactory.getEasyLog(EventsFormats.class);

	public EventsFormats(PrismUserSettings us) {
		super(us);
		_severityFormat = new SeverityFormat(us.getUserLocale(), us.getResource());
		_severityFormatWithEvents = new SeverityFormatWithEvents(us.getUserLocale(), us.getResource());

		// The maximum length is read through a diagnostic setting lookup that is also given 5 and
		// this class's logger. This instance serves only read-only callers of
		// getShortStringFormat.
		_shortStringFormat = new ShortStringFormat(TopazSiteUtilLib.getTopazDiagnosticSettingInt(
	                        "com.melsaro.topaz.site.reports.max.entity.name.PrinterFriendly.length", 5, _log));

		_htmlEncodingFormat = new HtmlEncodingFormat();
	}

	public Format getHtmlEncodingFormat() {
		return _htmlEncodingFormat;
	}

	/**
	 * Only LOG reports get the clickable severity renderer, and every other type gets the plain
	 * icon. reportType must be non-null because equals is called on it.
	 */
	public Format getSeverityFormat(ReportType reportType) {
		if (reportType.equals(ReportType.LOG)) {
			return _severityFormatWithEvents;
		}

		return _severityFormat;
	}

	public Format getShortStringFormat(boolean isReadOnly) {
	    if (isReadOnly) {
	        return _shortStringFormat;
	    }
		// Editable output uses the inherited format registered as shortStringWithTip rather than
		// the local length-limited one.
		return getFormat("shortStringWithTip");
	}

}
