package com.melsaro.topaz.site.reports.CustomReports;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.utils.profile.ProfileFilter;

import java.util.ArrayList;

/**
 * A sub report whose data can be narrowed by profile filters and grouped by a chosen view-by key.
 */
public interface FilteredSubReport
{
     /**
     * Get all relevant profiles ID's for that report
     * @throws TopazSiteException
     * @return
     */
    public String[] getProfilesID() throws TopazSiteException;

    /**
     * returns report dimension group : servicesummary.business.locations
     * @return String
     */
    public String getDimensionsGroup();

     /**
     *  returns array list of break down names.
     * @return ArrayList
     * @throws TopazSiteException
     *
     */
    public ArrayList getBreakDownList() throws TopazSiteException;

    /**
     * Removes all profile filters added through addProfileFilter.
     */
    public void clearFilters();

    /**
     * Sets the named filters as present but with no values selected.
     */
    public void setEmptyFilters(String[] arrFilters);

    public void addProfileFilter(ProfileFilter oFilter);


    /**
     * Selects agregated by filter
     * @param viewByKey
     */
    public void setViewByKey(String viewByKey);


    /**
     * Returns the key last set by setViewByKey.
     */
    public String getViewByKey();

    /**
     * True when none of the filters are selected.
     * @return
     */
    public boolean isAllFiltersCleared();

    /**
     * is selected filter
     * @param sFilterName
     * @param sFilterValue
     * @param sFilterID
     * @return
     */
    public boolean isSelectedFilter(String sFilterName, String sFilterValue, String sFilterID);
}
