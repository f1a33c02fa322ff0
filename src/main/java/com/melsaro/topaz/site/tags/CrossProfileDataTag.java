/*
 * Builds the input-data XML for a data view spanning several profiles of one dimension group by
 * overriding DataViewTag's getInputData. It starts from the cloned report settings' input data for
 * m_dimensionGroup. In drill-down mode it merges that with the tag's own input data and appends
 * the profile filters picked by the request parameter MultiActiveFilters. Otherwise it sets
 * labels, completion and dim_sort to yes, marks the measurement as selected and appends one filter
 * per active profile of the group's multi-profile filter.
 */
package com.melsaro.topaz.site.tags;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.htmlhelpers.multiprofile.MultiProfDimsFilterHelper;
import com.melsaro.topaz.site.htmlhelpers.multiprofile.MultiProfileDimsFilter;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.utils.profile.ProfileFilter;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class CrossProfileDataTag.
 */

public class CrossProfileDataTag extends DataViewTag 
{
    //tag attributes
    private boolean m_isDrillDown;

    /**
     * Method setDrillDownData.
     * @param isDrillDown
     */
    public void setDrillDownData(boolean isDrillDown)
    {
        // This is set through the drillDownData tag attribute; when it is left unset, the
        // non-drill-down path runs.
        m_isDrillDown = isDrillDown;
    }

    /**
     * @see DataViewTag#getInputData(HttpServletRequest, Element)
     */
    protected Element getInputData (HttpServletRequest request, Element rdlDoc) throws TopazSiteException
    {
        // An empty profile list is passed, and the profile filtering is appended afterwards by the
        // update methods.
        Element rsInputDataElt = m_clonedReportSettings.
                                   inputData(request, m_dimensionGroup, new ArrayList());
        if (m_isDrillDown)
        {
            rsInputDataElt = mergeInputData(rsInputDataElt, m_inputDataElt);
            updateDrillDownFilters(request, rsInputDataElt);
        }
        else
        {
            updateAttributes(rsInputDataElt);
            setMeasurement(request, rsInputDataElt);
            updateFilters(request, rsInputDataElt);
        }
        return rsInputDataElt;
    }

    /**
     * Method updateAttributes.
     * @param inputData
     */
    private void updateAttributes(Element inputData)
    {
        //should change some attributes here
        inputData.setAttribute("labels","yes");
        inputData.setAttribute("completion", "yes");
        inputData.setAttribute("dim_sort", "yes");
    }

    /**
     * Method setMeasurement.
     * @param request
     * @param inputData
     * @throws TopazSiteException
     */
    private void setMeasurement(HttpServletRequest request,
                                Element inputData) throws TopazSiteException 
    {
        String[] dimIds = m_clonedReportSettings.getMeasurements(m_dimensionGroup);
        if (dimIds == null || dimIds.length == 0)
            return;
        
        // Only the first measurement dimension is used, with "Name" appended, e.g. "Location"
        // becomes "LocationName"; the input data must already contain a Measurement element.
        String dimName = ManagementProxy.getDimensionName(dimIds[0]) + "Name";
        Element measElem = (Element)inputData.getElementsByTagName("Measurement").item(0);
        measElem.setAttribute("selected","yes");
        measElem.setAttribute("dimension_name",dimName);
    }

    /**
     * Method updateFilters.
     * @param request
     * @param inputData
     * @throws TopazSiteException
     */
    private void updateFilters(HttpServletRequest request,
                                     Element inputData) throws TopazSiteException 
    {
        // m_dimensionGroup must be a decimal integer string.
        int dimGroupId = Integer.parseInt(m_dimensionGroup);
        MultiProfileDimsFilter filter = MultiProfDimsFilterHelper.getMultiProfileFilter(request, dimGroupId);
        Document doc = inputData.getOwnerDocument();
        String[] profileIds = filter.getActiveProfileIds();
        for (int i = 0; i < profileIds.length; i++)
        {
            ProfileFilter profFilter = filter.buildProfileFilter(profileIds[i]);
            // Profiles whose filter builds to null add nothing to the input data.
            if (profFilter != null)
                inputData.appendChild(profFilter.toXml(doc));
        }
    }

    /**
     * Method updateDrillDownFilters.
     * The drill down value has the form dimId_dimValName.
     * @param request
     * @param inputData
     * @throws TopazSiteException
     */
    private void updateDrillDownFilters(HttpServletRequest request,
                                              Element inputData) throws TopazSiteException 
    {
        String drillDownVal =
            request.getParameter("MultiActiveFilters");
        int dimGroupId = Integer.parseInt(m_dimensionGroup);
        MultiProfileDimsFilter filter = MultiProfDimsFilterHelper.getMultiProfileFilter(request, dimGroupId);

        Document doc = inputData.getOwnerDocument();
        // The value is split at the first underscore, so "12_my_host" gives dimId "12" and
        // dimValName "my_host".
        int _index = drillDownVal.indexOf("_");
        String dimId = drillDownVal.substring(0, _index);
        String dimValName =  drillDownVal.substring(_index+1);
        ProfileFilter[] filters = filter.buildProfileFiltersByDimValue(dimId, dimValName);

        // Every filter built for that dimension value is appended as a separate child element.
        for (int i = 0; i < filters.length; i++)
            inputData.appendChild(filters[i].toXml(doc));
    }
}
