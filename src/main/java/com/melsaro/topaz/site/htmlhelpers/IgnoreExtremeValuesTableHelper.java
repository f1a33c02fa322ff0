package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

/**
 * Table helper that can hide the extreme-values column by passing FILTER_KEYS to the base class
 * instead of EMPTY_FILTER_KEYS.
 */
public class IgnoreExtremeValuesTableHelper extends SimpleTableHelper{
	/**
	 * The keys that are filtered out when extreme values are to be ignored.
	 * In the xml file, it is the externalValues column's valueName
	 */
	final protected static String[] FILTER_KEYS = {"externalValues"};
	
	protected boolean m_ifIgnoreExtremeValues;
	
	public IgnoreExtremeValuesTableHelper(Element xmlDoc,
            String reportId,
            Element tableTag,
            HttpServletRequest request,
            boolean printerFriendly,
            boolean hideAction,
            boolean ifIgnoreExternalValues)
		throws TopazSiteException
	{
		// The filter choice is fixed here at construction; changing m_ifIgnoreExtremeValues later
		// does not re-filter the columns.
		super(xmlDoc, reportId, tableTag,request, printerFriendly, hideAction, ifIgnoreExternalValues?FILTER_KEYS:EMPTY_FILTER_KEYS);
		m_ifIgnoreExtremeValues = ifIgnoreExternalValues;
	}
}
