/*
 * Produces input data for a desktop-analysis data view, driven by a DesktopAnalysisRS object taken
 * from the session proxy. getInputData merges the report-settings input data with the tag's own
 * and adds a "top" attribute from the settings' desktop quantity, while getBBName picks the
 * building block by the settings' report flavour.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.DesktopAnalysisRS;
import com.melsaro.topaz.util.XMLUtil;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

/**
 * Class DataViewDesktopAnalysis.
 */

public class DataViewDesktopAnalysis extends DataViewTag {
    /**
	 * @see DataViewTag#getInputData(HttpServletRequest, Element)
	 */
	protected Element getInputData(HttpServletRequest request, Element dataView)
	        throws TopazSiteException {
	    DesktopAnalysisRS userReportSettings = getUserReportSettings(request);
		Element rsInputDataElt = m_clonedReportSettings.
               inputData(request, m_dimensionGroup, m_profileIdList);
        Element merged = mergeInputData(rsInputDataElt, m_inputDataElt);
        addTopAttribute(merged, userReportSettings.getDesktopQty());
        // The full merged XML is logged at debug level.
        CAT.debug(XMLUtil.getXMLString(merged));
        return merged;
	}

	/**
	 * Method addTopAttribute.
	 * @param inputData
	 * @return Element
	 */
	protected Element addTopAttribute( Element inputData, String topValue)
	{
		// An empty quantity defaults to 5, e.g. "" gives top="5" while "10" gives top="10".
		if (topValue.length() == 0 )
		    topValue = "5";
		inputData.setAttribute("top", topValue);
		return inputData;
	}

	private DesktopAnalysisRS getUserReportSettings(HttpServletRequest request)
	{
		DesktopAnalysisRS userReportSettings = new TSSessionProxy(request).
		    getDesktopAnalysisRS();

		// A missing settings object is only logged, and the caller receives null.
		if (userReportSettings == null)
		{
		    CAT.error("DataViewDesktop tag was used in an incorrect place: there"
		        + " was no DesktopAnalysisRS object found neither in request, nor in session.");
		}
		return userReportSettings;
	}

    /**
     * @see DataViewTag#getBBName(Element)
     */
    protected String getBBName(Element dataView) {
        DesktopAnalysisRS userReportSettings = getUserReportSettings((HttpServletRequest)pageContext.getRequest());
        return userReportSettings.getReportFlavour();
    }
}
