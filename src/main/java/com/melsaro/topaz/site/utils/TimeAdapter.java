package com.melsaro.topaz.site.utils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.prism.PrismApplication;
import com.melsaro.topaz.site.prism.TopazSwitchboard;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.reports.ReportSettings;
import com.melsaro.topaz.site.reports.Step;
import com.melsaro.topaz.site.reports.StepUnit;
import com.melsaro.topaz.site.tags.NavBarTagHelper;
import com.melsaro.topaz.uiframework.core.Switchboard;
import com.melsaro.topaz.webinfra.tags.TimeBar.TimeBarPropBag;
import com.melsaro.topaz.webinfra.tags.TimeBar.TimeFrame;
import com.melsaro.topaz.webinfra.utils.TopazDate;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.http.HttpSession;

public class TimeAdapter
{
	/**
	 * Builds the logger from a Class object looked up by name and cached in timeAdapterClass. That
	 * field has no initializer, so the value set here survives class initialization. Giving it an
	 * explicit "= null" would clear the cache after this line runs.
	 */
	private static Log LOG = LogFactory.getEasyLog(
	    (TimeAdapter.timeAdapterClass == null)
	    ? (TimeAdapter.timeAdapterClass = loadClass("com.melsaro.topaz.site.utils.TimeAdapter"))
	    : TimeAdapter.timeAdapterClass
	);
	
    /**
     * Updates the session's global ReportSettings from the specified TimeBarPropBag.
     *
     * @param in_httpSession The httpSession whose ReportSettings should be updated.
     * @param in_timeBarPropBag The TimeBarPropBag to update the ReportSettings from.
     * @param in_timeZone The TimeZone to use when converting dates stored in the TimeBarPropBag.
     */
    public static void updateNavBar(HttpSession in_httpSession, TimeBarPropBag in_timeBarPropBag, TimeZone in_timeZone)
    {
        ReportSettings t_reportSettings = TSSessionProxy.getReportSettings(in_httpSession, "global");
        // The bag's start is turned into a Date and formatted as a navbar string in the given
        // zone. The same instant in another zone gives another string.
        t_reportSettings.setStartTime(PIDateFormat.getNavbarDate(new Date(in_timeBarPropBag.getStartDate()), in_timeZone));
        t_reportSettings.setEndTime(PIDateFormat.getNavbarDate(new Date(in_timeBarPropBag.getEndDate()), in_timeZone));
        // If the bag's time frame matches none of the known values, null is stored as the
        // predefined time frame.
        t_reportSettings.setPredefinedTimeFrame(convertTimeFrame(in_timeBarPropBag.getDefaultTimeFrame()));
        // An unmatched step unit gives a Step built with a null unit; the amount is copied
        // unchanged.
        t_reportSettings.setStep(new Step(convertStepUnit(in_timeBarPropBag.getDefaultStepUnit()), in_timeBarPropBag.getDefaultStepValue()));
    }

    /**
     * Updates the Prism application's TimeBarPropBag from the specified ReportSettings.
     *
     * @param in_httpSession The HttpSession holding the Prism application.
     * @param in_reportSettings The ReportSettings to update from.
     * @param in_timeZone The TimeZone to use when converting dates.
     */
    public static void updateTimeBar(HttpSession in_httpSession, ReportSettings in_reportSettings, TimeZone in_timeZone)
    {
        // If the TopazSwitchboard isn't initialized, there is nothing to do.
    	if (TopazSwitchboard.isInitialized())
        {
            // This catch also covers a "Prism" application that is not a PrismApplication, and any
            // failure while converting settings. In every case the time bar is left as it was.
            try
            {
                // Get the Prism application out of the Switchboard; if there is none, do nothing.
                PrismApplication t_prismApplication = (PrismApplication) Switchboard.getApplication(in_httpSession, "Prism", false);
                if (t_prismApplication != null)
                {
                    // Get the time bar prop bag from the Application.
                    TimeBarPropBag t_timeBarPropBag = t_prismApplication.getTimeBarPropBag();
                    // Dates, time frame and step are written straight into the application's own
                    // bag.
                    updateTimeBar(t_timeBarPropBag, in_reportSettings, in_timeZone);
                }
            }
            catch (Exception e)
            {
                // Failures are only logged.
                LOG.error("Error updating time bar. Doing nothing.", e);
            }
        }
    }

    /**
     * Updates TimeBarPropBag from the session's global ReportSettings.
     *
     * @param in_httpSession The HttpSession to take the ReportSettings from.
     * @param in_timeBarPropBag The TimeBarPropBag to update.
     * @param in_timeZone The TimeZone to use when converting dates.
     */
    public static void updateTimeBar(HttpSession in_httpSession, TimeBarPropBag in_timeBarPropBag, TimeZone in_timeZone)
    {
        // Get the ReportSettings from the session.
        ReportSettings t_reportSettings = TSSessionProxy.getReportSettings(in_httpSession, "global");
        
        // Update it.
        updateTimeBar(in_timeBarPropBag, t_reportSettings, in_timeZone);
    }    
    
    /**
     * Updates TimeBarPropBag from the specified ReportSettings.
     *
     * @param in_timeBarPropBag The TimeBarPropBag to update.
     * @param in_reportSettings The ReportSettings to update from.
     * @param in_timeZone The TimeZone to use when converting dates.
     */
    private static void updateTimeBar(TimeBarPropBag in_timeBarPropBag, ReportSettings in_reportSettings, TimeZone in_timeZone)
    {
    	// The calendar is created in the target zone so that the encoded date shows the wall-clock
    	// fields of that zone, not of the server.
    	Calendar t_startCal = Calendar.getInstance(in_timeZone);
    	t_startCal.setTime(PIDateFormat.getTrueDate(in_reportSettings.getStartTime(), in_timeZone));
        in_timeBarPropBag.setStartDateStr(TopazDate.encodeTopazDate(t_startCal));
        
        Calendar t_endCal = Calendar.getInstance(in_timeZone);
        t_endCal.setTime(PIDateFormat.getTrueDate(in_reportSettings.getEndTime(), in_timeZone));
        in_timeBarPropBag.setEndDateStr(TopazDate.encodeTopazDate(t_endCal));
        // A time frame string matching no known constant sets a null default time frame on the
        // bag.
        in_timeBarPropBag.setDefaultTimeFrame(convertTimeFrame(in_reportSettings.getPredefinedTimeFrame()));
        
        // set the default step
        Step t_defaultStep = in_reportSettings.getStep();
        // The unit is matched by its name, so both step unit types must share the same unit names.
        // A null step here throws NullPointerException.
        in_timeBarPropBag.setDefaultStepUnit(TimeBarPropBag.StepUnit.getStepUnit(t_defaultStep.getUnit().getUnitName()));
        in_timeBarPropBag.setDefaultStepValue(t_defaultStep.getAmountOfUnits());
    }

    private static StepUnit convertStepUnit(TimeBarPropBag.StepUnit in_stepUnit)
    {
    	// Maps each bag step unit to the report StepUnit of the same name. A null argument throws
    	// NullPointerException; any other unit returns null.
    	if (in_stepUnit.equals(TimeBarPropBag.StepUnit.MINUTE))
    		return StepUnit.MINUTE;

    	if (in_stepUnit.equals(TimeBarPropBag.StepUnit.HOUR))
    		return StepUnit.HOUR;

    	if (in_stepUnit.equals(TimeBarPropBag.StepUnit.DAY))
    		return StepUnit.DAY;

    	if (in_stepUnit.equals(TimeBarPropBag.StepUnit.WEEK))
    		return StepUnit.WEEK;
    	
    	if (in_stepUnit.equals(TimeBarPropBag.StepUnit.MONTH))
    		return StepUnit.MONTH;

    	if (in_stepUnit.equals(TimeBarPropBag.StepUnit.QUARTER))
    		return StepUnit.QUARTER;

    	if (in_stepUnit.equals(TimeBarPropBag.StepUnit.YEAR))
    		return StepUnit.YEAR;

    	return null;
    }
    
    /**
     * Maps a navbar time frame key to a TimeFrame. Keys are compared with equals, so the match is
     * exact and case-sensitive. A null key throws NullPointerException; an unknown key returns
     * null.
     */
    public static TimeFrame convertTimeFrame(String in_string)
    {
    	if (in_string.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_CUSTOM))
    		return TimeFrame.CUSTOM;
    	if (in_string.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_HOUR))
    		return TimeFrame.HOUR;
    	if (in_string.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_DAY))
    		return TimeFrame.DAY;
    	if (in_string.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_WEEK))
    		return TimeFrame.WEEK;
    	if (in_string.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_MONTH))
    		return TimeFrame.MONTH;
    	if (in_string.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_QUARTER))
    		return TimeFrame.QUARTER;
    	if (in_string.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_YEAR))
    		return TimeFrame.YEAR;
    	if (in_string.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_HOUR))
    		return TimeFrame.PAST_HOUR;
    	if (in_string.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_DAY))
    		return TimeFrame.PAST_DAY;
    	if (in_string.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_WEEK))
    		return TimeFrame.PAST_WEEK;
    	if (in_string.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_MONTH))
    		return TimeFrame.PAST_MONTH;
    	if (in_string.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_QUARTER))
    		return TimeFrame.PAST_QUARTER;
    	if (in_string.equals(NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_YEAR))
    		return TimeFrame.PAST_YEAR;

    	return null;
	}
    
    /**
     * Inverse of the string mapping above; together they must keep a one-to-one pairing. Null
     * input throws NullPointerException; an unknown frame returns null.
     */
    public static String convertTimeFrame(TimeFrame in_timeFrame)
    {
    	if (in_timeFrame.equals(TimeFrame.CUSTOM))
    		return NavBarTagHelper.PREDEFINED_TIME_FRAME_CUSTOM;
    	if (in_timeFrame.equals(TimeFrame.HOUR))
    		return NavBarTagHelper.PREDEFINED_TIME_FRAME_HOUR;
    	if (in_timeFrame.equals(TimeFrame.DAY))
    		return NavBarTagHelper.PREDEFINED_TIME_FRAME_DAY;
    	if (in_timeFrame.equals(TimeFrame.WEEK))
    		return NavBarTagHelper.PREDEFINED_TIME_FRAME_WEEK;
    	if (in_timeFrame.equals(TimeFrame.MONTH))
    		return NavBarTagHelper.PREDEFINED_TIME_FRAME_MONTH;
    	if (in_timeFrame.equals(TimeFrame.QUARTER))
    		return NavBarTagHelper.PREDEFINED_TIME_FRAME_QUARTER;
    	if (in_timeFrame.equals(TimeFrame.YEAR))
    		return NavBarTagHelper.PREDEFINED_TIME_FRAME_YEAR;
    	if (in_timeFrame.equals(TimeFrame.PAST_HOUR))
    		return NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_HOUR;
    	if (in_timeFrame.equals(TimeFrame.PAST_DAY))
    		return NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_DAY;
    	if (in_timeFrame.equals(TimeFrame.PAST_WEEK))
    		return NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_WEEK;
    	if (in_timeFrame.equals(TimeFrame.PAST_MONTH))
    		return NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_MONTH;
    	if (in_timeFrame.equals(TimeFrame.PAST_QUARTER))
    		return NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_QUARTER;
    	if (in_timeFrame.equals(TimeFrame.PAST_YEAR))
    		return NavBarTagHelper.PREDEFINED_TIME_FRAME_LAST_YEAR;

    	return null;
	}

    
    /* static section */
    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class loadClass( String name) {
        try {
            // Class.forName also initializes the named class.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error, so a static initializer can call this
            // method. Only the message is kept, not the cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static Class timeAdapterClass;
    
    /* end static section */
    
}
