/*
 * Holds the filter state for an events report (the date range, the active filters, and optional
 * SiteScope and details filters) and turns it into an AND condition for the GDE query. Callers set
 * the active filters, then call updateSisContainer so that a SiteScope sub-filter exists only
 * while a SiteScope data source is selected. They call updateDetailsFiltersContainer before asking
 * for a details or history report. toGDECondition always starts with a customer-name match, then
 * adds either the details filters or the active and SiteScope filters, depending on the report
 * type.
 */
package com.melsaro.topaz.site.events.filters;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.infra.openapi.utils.OAPICondition;
import com.melsaro.infra.openapi.utils.OAPIConditionLeaf;
import com.melsaro.infra.openapi.utils.OAPIConditionNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.events.enums.ReportType;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;

import java.util.Date;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.TransformerException;

public class EventsFilterContainer implements Cloneable
{
    private Date _dateFrom;
    private Date _dateTo;
    private ActiveFiltersContainer _activeFilterContainer;
    private SisFilterContainer _sisFilterContainer;
    private DetailsFilterContainer _detailsFilterContainer;
    private String _customerName;
    private ResourceBundle _resource;

    public static final String SITESCOPE_ALERT_DATA_SOURCE_NAME = "SiteScopeAlert";
    public static final String SITESCOPE_STATUS_CHANGE_DATA_SOURCE_NAME = "SiteScopeStatusChange";
    public static final String OLD_SITESCOPE_DATA_SOURCE_NAME = "SiteScope";

    /**
     * Holds only the alert and status-change names, so isSiteScopeDataSource returns false for the
     * old SiteScope name. The set is static and shared by every instance.
     */
    public static Set siteScopeDataSourceSet = new HashSet();

    static
    {
        siteScopeDataSourceSet.add(SITESCOPE_ALERT_DATA_SOURCE_NAME);
        siteScopeDataSourceSet.add(SITESCOPE_STATUS_CHANGE_DATA_SOURCE_NAME);
    }


    private static Log _log = LogFactory.getEasyLog(EventsFilterContainer.class);

    /**
     * Both dates start at the moment of construction, and init leaves the SiteScope and details
     * filters empty.
     */
    public EventsFilterContainer(ResourceBundle resource, String customerName)
    {
        _resource = resource;
        _customerName = customerName;
        _dateFrom = new Date();
        _dateTo = new Date();
        _activeFilterContainer = new ActiveFiltersContainer(resource);
        init();
    }

    /**
     * Resets the active filters and discards both sub-filters, so the details filter must be
     * rebuilt before a details or history condition is requested again.
     */
    public void init()
    {
        _activeFilterContainer.init();
        _sisFilterContainer = null;
        _detailsFilterContainer = null;
    }

    public OAPICondition toGDECondition(ReportType reportType) throws TransformerException
    {
        OAPIConditionNode cond = new OAPIConditionNode(OAPICondition.AND);


        // Add customer to the condition
        cond.addCondition(new OAPIConditionLeaf("customer_name", OAPICondition.EQUAL,
                                                new String[]{_customerName}));


        // Add the appropriate filters to the condition
        if (reportType.equals(ReportType.DETAILS) || reportType.equals(ReportType.HISTORY))
        {
            // Details and history reports use only the filter built by
            // updateDetailsFiltersContainer, which must have run first because init leaves it
            // null.
            _detailsFilterContainer.addGDECondition(cond, reportType); // no need for active filter
        }
        else
        {
            // Other report types use the active filters, plus the SiteScope filter only while
            // updateSisContainer has kept one.
            _activeFilterContainer.addGDECondition(cond);
            // If monitor type, profile are selected in prism, add it to the GDE query
            if (_sisFilterContainer != null)
                _sisFilterContainer.addGDECondition(cond);
        }


        // The guard avoids building the condition string when debug logging is off.
        if (_log.isDebugEnabled())
            _log.debug("GDE Condition: " + OAPICondition.toString(cond.getInner()));

        return cond;
    }

    public void setDateFrom(Date dateFrom)
    {
        _dateFrom = dateFrom;
    }

    public void setDateTo(Date dateTo)
    {
        _dateTo = dateTo;
    }

    public String getActiveFilterLabelString()
    {
        return _activeFilterContainer.getLabelString(_resource);
    }


    public String getDetailsFilterLabelString()
    {
        return _detailsFilterContainer.getLabelString();
    }


    public Date getFromTime()
    {
        return _dateFrom;
    }

    public Date getToTime()
    {
        return _dateTo;
    }

    public ActiveFiltersContainer getActiveFiltersContainer()
    {
        return _activeFilterContainer;
    }

    public SisFilterContainer getSisFilterContainer()
    {
        return _sisFilterContainer;
    }

    /**
     * Creates the SiteScope filter only when it is missing, so repeated calls keep the current
     * monitor, profile and group choices. Choosing a non-SiteScope source drops it. A new one is
     * seeded from the SiteScope profiles held by the active filters.
     */
    public void updateSisContainer(HttpServletRequest request) throws Exception
    {
        if (isSiteScopeSelected())
        {
            if (_sisFilterContainer == null)
            {
                _sisFilterContainer = new SisFilterContainer();
                _sisFilterContainer.init(_activeFilterContainer.getSiteScopeProfiles(), request, _resource);
            }
        }
        else
        {
            _sisFilterContainer = null;
        }

    }

    /**
     * Each call builds a fresh details filter from the given row of the result data, replacing any
     * earlier one.
     */
    public void updateDetailsFiltersContainer(DataObject data, int rowNum)
    {
        _detailsFilterContainer = new DetailsFilterContainer();
        _detailsFilterContainer.updateFilter(data, rowNum);
    }

    /**
     * The dates are copied, so each copy's range changes independently. The three filter
     * containers are the same objects in both copies, so changing a filter through one copy shows
     * in the other. The active container that the constructor creates for the copy is replaced
     * right away.
     */
    public Object clone()
    {
        EventsFilterContainer clonedFilter = new EventsFilterContainer(_resource, _customerName);
        clonedFilter._dateFrom = new Date(_dateFrom.getTime());
        clonedFilter._dateTo = new Date(_dateTo.getTime());
        clonedFilter._activeFilterContainer = _activeFilterContainer;
        clonedFilter._detailsFilterContainer = _detailsFilterContainer;
        clonedFilter._sisFilterContainer = _sisFilterContainer;

        return clonedFilter;
    }

    /**
     * Returns null rather than a label when no SiteScope filter exists.
     */
    public String getSisFilterLabelString(ResourceBundle resource)
    {
        if (_sisFilterContainer != null)
            return _sisFilterContainer.getLabel(resource);
        else
            return null;
    }

    public boolean isSiteScopeSelected()
    {
        return isSiteScopeDataSource(_activeFilterContainer.getSelectedDataSource());
    }

    public static boolean isSiteScopeDataSource(String dataSource)
    {
        return siteScopeDataSourceSet.contains(dataSource);
    }

    /**
     * Returns true if it is possible to include history events in the Active mode.<br>
     * This will happen if either:
     * <ol>
     * <li><b>History from All Data Sources</b> - all data sources are selected.</li>
     * <li><b>Regular history</b> - the selected data source is among the available history data sources.</li>
     * </ol>
     */
    public boolean isHistoryDataSourceSelected()
    {
        String selectedDataSource = _activeFilterContainer.getSelectedDataSource();
        return getHistoryAvailableSourcesSet().contains(selectedDataSource)
                || _activeFilterContainer.isAllDataSourceSelected();
    }

    /**
     * Returns a set with the available history data sources, as defined in the comma separated diagnostic setting
     */
    public static Set getHistoryAvailableSourcesSet()
    {
        // Built anew from the setting on each call. Tokens are split on commas with no trimming:
        // "A,B" gives {A, B}, while "A, B" gives {A, " B"}. An empty setting gives an empty set.
        Set historyAvailableSourcesSet = new HashSet();
        String historyAvailableDataSources = TopazSiteUtilLib.getTopazDiagnosticSetting("com.melsaro.topaz.site.reports.events.history_data_source");
        StringTokenizer strTok = new StringTokenizer(historyAvailableDataSources, ",");
        while (strTok.hasMoreTokens())
            historyAvailableSourcesSet.add(strTok.nextToken());
        return historyAvailableSourcesSet;
    }
}
