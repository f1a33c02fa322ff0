/*
 * Provides static helpers for filtered sub reports. One reads the breakdown ids from a report's
 * DOM data view. The other checks whether a dimension value id is among the values a ProfileFilter
 * holds for a dimension.
 */
package com.melsaro.topaz.site.reports.CustomReports;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.utils.profile.ProfileFilter;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Utilities class for filtered custom sub reports.
 */
public class FilteredSubReportUtil
{

    private static Log CAT = LogFactory.getEasyLog(FilteredSubReportUtil.class);


    /**
     * Returns the ids of the BreakDown elements found under the first BreakDownFilters element.
     * @param dataView
     * @return ArrayList
     */
    public static ArrayList getBreakDownDims(Element dataView)
    {
        ArrayList retList = new ArrayList();
        // getElementsByTagName searches every descendant, not only direct children, and only the
        // first match is used below.
        NodeList nl = dataView.getElementsByTagName("BreakDownFilters");
        if (nl.getLength() == 0)
        {
            // When the section is missing, the error is logged and an empty list is returned
            // instead of throwing.
            CAT.error("getAllBreakdownDims: breakdown filters not found in " + dataView.getNodeName());
            return retList;
        }

        Element elm = (Element) nl.item(0);
        nl = elm.getElementsByTagName("BreakDown");
        for (int i = 0; i < nl.getLength(); i++)
        {
            elm = (Element) nl.item(i);
            // Ids are added in document order, and duplicate ids are kept.
            String id = elm.getAttribute("id");
            retList.add(id);
        }

        return retList;
    }

    public static boolean isSelectedFilter(ProfileFilter filter, String dimName, String dimValId)
    {
        String[] dimVals = filter.getDiscreteFilterData(dimName);
        // A dimension with no filter data counts as not selected.
        if (dimVals == null) return false;
        for (int i = 0; i < dimVals.length; i++)
        {
            // The comparison is exact and case-sensitive. Because equals is called on the stored
            // value, a null dimValId gives false rather than an exception.
            if (dimVals[i].equals(dimValId))
            {
                return true;
            }
        }
        return false;
    }

}
