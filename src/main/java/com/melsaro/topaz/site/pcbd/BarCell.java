package com.melsaro.topaz.site.pcbd;

import com.melsaro.topaz.bpm.api.invocation.ComponentBreakdownInv;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;
import com.melsaro.topaz.webinfra.widgets.table.AbstractTableCell;

import java.util.ResourceBundle;

/**
 * Used by PCBD to show a breakdown bar for each component.
 */
public class BarCell extends AbstractTableCell {
	/**
	 * Get the html for this cell.
	 * @param stringBuffer where the html is appended
	 */
	public void toHtml (StringBuffer stringBuffer) throws Exception {
		CBDObject object = (CBDObject) getCellValue();
		ComponentBreakdownInv cbd = object.getCBD();
		// The cell width attribute must be a whole number of pixels, or parseInt throws.
		int width = Integer.parseInt (getCellAttributes().width);
		// Pixels per ms; a width of 300 and a maximum time of 600 ms gives 0.5. A zero maximum
		// time makes the step infinite.
		float step = ((float)width) / object.getMaxTime();
		ResourceBundle resource = object.getResource();

		stringBuffer.append ("\n");
		stringBuffer.append ("<td width='" + width + "px'>");
		stringBuffer.append ("  <table width='100%' cellspacing='0' cellpadding='0' align='left'>\n");
		stringBuffer.append ("    <tr>\n");
		// Segments are drawn in this order, left to right, so the bar follows the request phases;
		// the start offset is always drawn, even when zero or negative.
		stringBuffer.append (getTD (cbd.m_startTime, step, resource, "CMPStartOffsetTime", true));
		stringBuffer.append (getTD (cbd.m_retryTime, step, resource, "CMPRetryTime", false));
		stringBuffer.append (getTD (cbd.m_dnsTime, step, resource, "CMPDNSTime", false));
		stringBuffer.append (getTD (cbd.m_connectionTime, step, resource, "CMPConnectionTime", false));
		stringBuffer.append (getTD (cbd.m_sslTime, step, resource, "CMPSSLTime", false));
		stringBuffer.append (getTD (cbd.m_networkTime, step, resource, "CMPNetworkTime", false));
		stringBuffer.append (getTD (cbd.m_serverTime, step, resource, "CMPServerFBTime", false));
		stringBuffer.append (getTD (cbd.m_networkToFirstBufferTime, step, resource, "CMPNetworkFBTime", false));
		stringBuffer.append (getTD (cbd.m_downloadTime, step, resource, "CMPDownloadTime", false));
		// A trailing cell takes up the remaining width so the bars stay aligned to the left.
		stringBuffer.append ("      <td width='100%'></td>\n");
		stringBuffer.append ("    </tr>\n");
		stringBuffer.append ("  </table>\n");
		stringBuffer.append ("</td>\n");
	}

	/**
	 * Get a td tag.
	 * @param time the time to display
	 * @param step how long in pixles to show one ms
	 * @param resource the resource library
	 * @param name the name of the time
	 * @param isOffset the time is offset and can display negative values
	 * @return the td tag
	 */
	private static String getTD (int time, float step, ResourceBundle resource, String name, boolean isOffset) {
		if ((time > 0) || (isOffset)) {
			StringBuffer toReturn = new StringBuffer();

			toReturn.append ("      <td width='1px'><img title='").append (PCBDDataObject.getHeader (resource, name)).append (" : ");
			toReturn.append (PCBDDataObject.stringOf (time)).append ("' height=15 hspace=0 src='");
			// The segment name also picks the image file, so each name needs a matching gif under
			// the breakdown images folder.
			toReturn.append (WebSiteConfiguration.TOPAZ_CONTEXT_NAME).append ("/Imgs/dots/breakdown/").append (name).append (".gif' ");
			toReturn.append ("width=").append (getWidth (time, step)).append (" vspace=4 border=0></td>\n");
			return toReturn.toString();
		}
		else
			return ("");
	}

	/**
	 * Gets the width (in pixels) for a breakdown. The width is always at least 2 pixels so it can
	 * be seen in the report. Negative times show up as width 0.
	 * @param time the time in ms
	 * @param step how many pixels show one ms
	 * @return the pixels to display
	 */
	private static int getWidth (int time, float step) {
		if (time < 0)
			return (0);

		// At 0.5 pixels per ms, 3 ms rounds to 2 pixels and 1 ms is raised to the 2 pixel minimum.
		int width = Math.round (step * time);
		if (width < 2)
			return (2);
		else
			return (width);
	}
}
