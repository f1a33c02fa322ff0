package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.exceptions.TopazSiteException;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

/**
 * The break-down summary table of the "prioritizedTrBreakSummary" table type, whose rows come in
 * the order (priority) the report data gives them; the destination tables of the web trace report
 * build on it.
 */
public class PrioritizedTrBreakSummaryHelper extends TrBreakSummaryHelper
{
    /**
     * All table building is inherited; this type only gives the table type its own class.
     */
    public PrioritizedTrBreakSummaryHelper(Element xmlDoc, String reportId, Element tableTag,
                                           HttpServletRequest request, boolean printerFriendly, boolean hideAction)
            throws TopazSiteException
    {
        super(xmlDoc, reportId, tableTag, request, printerFriendly, hideAction);
    }
}
