package com.melsaro.topaz.site.reports;

import com.melsaro.topaz.site.exceptions.TopazSiteException;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

/**
 * ReportHelper class represents a generic helper that supplies functionalities required for
 * the particular report type.
 *
 */
public interface ReportHelper
{
	/**
	 * Initialize the helper with the related configuration element (according to concrete derived class implementation)
	 * 
	 * @param configElement
	 * @throws com.melsaro.topaz.site.exceptions.TopazSiteException
	 */
	public void init(Element configElement) throws TopazSiteException ; 
	
    /**
     * Stores the given settings for the named report, using the request where the implementation
     * needs it.
     */
    public void setReportSettings(String reportName, HttpServletRequest request, 
    												 ReportSettings reportSettings)throws TopazSiteException ; 

    /**
     * Builds the settings for the named report out of the current request.
     */
    public ReportSettings getReportSettings(String reportName, HttpServletRequest request) throws TopazSiteException ;

}
