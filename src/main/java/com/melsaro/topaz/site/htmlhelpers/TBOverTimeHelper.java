package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

/**
 * The over time table of the transaction break-down report ("trBDOverTime" table type): time
 * slices across, the break-down values down.
 */
public class TBOverTimeHelper extends OverTimeTableHelper
{
    /**
     * All building is inherited from OverTimeTableHelper.
     */
    public TBOverTimeHelper(Element xmlDoc, String reportId, Element tableTag,
                            HttpServletRequest request, boolean printerFriendly, boolean hideAction)
            throws TopazSiteException
    {
        super(xmlDoc, reportId, tableTag, request, printerFriendly, hideAction);
    }
}
