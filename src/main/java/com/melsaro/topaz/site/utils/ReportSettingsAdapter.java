/*
 * Wraps the settings of the report named by the request's reportName parameter, together with the
 * first profile filter for the user's active profile, and exposes them as strings and lists. Every
 * lookup happens once in the constructor; the getters only read the stored objects.
 */
package com.melsaro.topaz.site.utils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.reports.ReportSettings;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.utils.profile.Dimension;
import com.melsaro.topaz.site.utils.profile.Profile;
import com.melsaro.topaz.webinfra.tags.TimeBar.TimeFrame;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class ReportSettingsAdapter
{
    private static Log _logger = LogFactory.getEasyLog(ReportSettingsAdapter.class);
    private ReportSettings reportSettings;
    private Profile profile = null;

    /**
     * Settings are looked up by reportName, and filters are fetched for dimension group 1 and the
     * active profile; only the first Profile is kept. Any failure is logged and swallowed. A
     * NullPointerException follows when the settings or the profile is still missing, so a
     * constructed adapter always holds both.
     */
    public ReportSettingsAdapter(HttpServletRequest request) throws NullPointerException
    {
        try
        {
            ManagementProxy managementProxy = new ManagementProxy(request);
            String reportName = request.getParameter("reportName");
            ReportsManager reportsManager = ReportsManager.getInstance();
            this.reportSettings = reportsManager.getReportSettings(reportName, request);
            Vector filterVector = this.reportSettings.getFilters(request, String.valueOf("1"),
                    Integer.toString(managementProxy.getActiveProfile()));
            if ((filterVector != null))
            {
                Iterator iterProfile = filterVector.iterator();
                if (iterProfile.hasNext())
                {
                    this.profile = (Profile) iterProfile.next();
                }
            }
        } catch (Exception e)
        {
            _logger.error("Report settings object cannot be obtained", e);
        }
        if ((this.reportSettings == null) || (this.profile == null))
        {
            throw new NullPointerException();
        }
    }

    public String getTimeFrame()
    {
        // Always reports a custom time frame, because the range comes from explicit start and end
        // times.
        return TimeFrame.CUSTOM.toString();
    }

    public String getTimeFrom()
    {
        // Epoch milliseconds divided by 1000 with truncation; a start 90,500 ms after the epoch
        // gives 90.
        return Long.toString(this.reportSettings.getStartTime().getTime() / 1000);
    }

    public String getTimeTo()
    {
        return Long.toString(this.reportSettings.getEndTime().getTime() / 1000);
    }

    public Date getStartTime()
    {
        return this.reportSettings.getStartTime();
    }

    public Date getEndTime()
    {
        return this.reportSettings.getEndTime();
    }

    public String getStepUnit()
    {
        // The unit name and the amount of units together describe the report's step.
        return this.reportSettings.getStep().getUnit().getUnitName();
    }

    public String getStepValue()
    {
        return Integer.toString(this.reportSettings.getStep().getAmountOfUnits());
    }

    public String getProfileName()
    {
        return this.profile.getProfileName();
    }

    /**
     * Names of the profile's active values for the given dimension id, in profile order; inactive
     * values are skipped.
     */
    public List getDimensionValueList(String dimensionId)
    {
        Vector profileDimValues = this.profile.getDimension(dimensionId);
        ArrayList result = new ArrayList(profileDimValues.size());
        Iterator iterDimensions = profileDimValues.iterator();
        while (iterDimensions.hasNext())
        {
            Dimension dimension = (Dimension) iterDimensions.next();
            if (dimension.isActive())
            {
                result.add(dimension.getValName());
            }
        }
        return result;
    }

    public List getLocationValueList()
    {
        // Passes dimension id 3; getTransactionValueList below passes 2.
        return getDimensionValueList("3");
    }

    public List getTransactionValueList()
    {
        return getDimensionValueList("2");
    }
}
