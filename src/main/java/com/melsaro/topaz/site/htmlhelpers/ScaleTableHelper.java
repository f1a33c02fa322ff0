package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

/**
 * The table of the "scaleTable" type, built from the report's Root element: a simple table of the
 * Root's flat view rows.
 */
public class ScaleTableHelper extends SimpleTableHelper
{
    /**
     * All building is inherited from SimpleTableHelper; only the element passed as xmlDoc decides
     * which rows appear.
     */
    public ScaleTableHelper(Element xmlDoc, String reportId, Element tableTag,
                            HttpServletRequest request, boolean printerFriendly, boolean hideAction)
            throws TopazSiteException
    {
        super(xmlDoc, reportId, tableTag, request, printerFriendly, hideAction);
    }
}
