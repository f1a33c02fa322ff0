/*
 * Copies the MeasValue cell into the ErrorMessage cell of each FlatView row whose Status cell is
 * not "1". The three columns are first located by case-insensitive header name. If any of them is
 * missing, the document is returned unchanged. An exception during the row pass is logged, and the
 * document is still returned, possibly only partly rewritten.
 */
package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.util.XPathProcessor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SiteScopeErrorReportHelper extends ProcessDataReportBuldingBlockHelper {
    
    protected static Log CAT = LogFactory.getEasyLog(SiteScopeErrorReportHelper.class.getName());
    
	public Document doProcessData(Document data, TSSessionProxy session) throws TopazSiteException {
        
        ManagementProxy mp = new ManagementProxy(session.getRequest());
        Resource rs = ResourceManager.getInstance().getResource("Strings", mp.getUserSettings().getUserLocale());
        String sMonitoreNotAvailable = rs.getString("reports.m_ss_error_monitors.not.available");

	    try {
	        XPathProcessor xp = new XPathProcessor();
			NodeList headerLvalues = xp.selectNodeList(data, "Root/FlatView/Header/LValue");
			int iStatusIndex = -1;
			int iMeasValue = -1;
			int iErrorMessage = -1;
			int numOfHeaders = headerLvalues.getLength();
			// If a name appears more than once in the header, the last position wins.
			for (int i = 0; i < numOfHeaders; i++)
			{
				if (XMLUtil.getText(headerLvalues.item(i)).compareToIgnoreCase("Status") == 0)
				{
					iStatusIndex = i;
				} else if (XMLUtil.getText(headerLvalues.item(i)).compareToIgnoreCase("MeasValue") == 0)
				{
					iMeasValue = i;
				} else if (XMLUtil.getText(headerLvalues.item(i)).compareToIgnoreCase("ErrorMessage") == 0)
				{
					iErrorMessage = i;
				}
			}
	        
			if (iStatusIndex == -1 || iMeasValue == -1 || iErrorMessage == -1)
				return data;
		
	    	NodeList rows = xp.selectNodeList(data, "Root/FlatView/Row");
			int numOfRows=rows.getLength();
			for (int i = 0; i < numOfRows; i++)
			{
				//get current row
				Element e = (Element)rows.item(i);
				//get row values
				NodeList values = e.getElementsByTagName("LValue");
				String sStatus = XMLUtil.getText(values.item(iStatusIndex));
				String sMeasValue = XMLUtil.getText(values.item(iMeasValue));
				NodeList childNodes = values.item(iErrorMessage).getChildNodes(); 
				// Only an existing first child is overwritten, so an ErrorMessage cell with no
				// child is left alone; e.g. Status "0" with MeasValue "timeout" makes the error
				// cell read "timeout".
				if (!sStatus.equalsIgnoreCase("1") && childNodes.getLength() > 0)
				{
					childNodes.item(0).setNodeValue(sMeasValue);
				}
			}
	    } catch (Exception e) {
	        CAT.error(e.getMessage(), e);
	    }
        return data;
	}
}
