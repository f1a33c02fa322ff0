/*
 * Builds and holds the property bag that drives a time bar, and applies the time bar's posted
 * state back onto it. createPropBag registers every time frame and step unit, picks the default
 * frame from TimeFrameUtils with a matching step for four "past" frames, sets the column limit
 * from a diagnostic setting, and finally hands the bag to TimeAdapter.updateTimeBar. An instance
 * wraps one bag and time zone as a DataComponent. updateData splits the comma-joined string
 * written by TimeBarWrapperTag's script into the bag and then calls TimeAdapter.updateNavBar.
 * getFromDate and getToDate decode the bag's current start and end strings, so they reflect the
 * latest updateData.
 */
package com.melsaro.topaz.uiframework.timebar;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.TimeAdapter;
import com.melsaro.topaz.site.utils.TimeFrameUtils;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.uiframework.components.DataComponent;
import com.melsaro.topaz.webinfra.tags.TimeBar.TimeBarPropBag;
import com.melsaro.topaz.webinfra.tags.TimeBar.TimeFrame;
import com.melsaro.topaz.webinfra.utils.TopazDate;

import java.util.Calendar;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

public class TimeBarWrapper extends DataComponent
{
    private static Log _log = LogFactory.getEasyLog(TimeBarWrapper.class);

    private TimeBarPropBag propBag;
    private TimeZone       timeZone;

    public static TimeBarPropBag createPropBag(HttpSession session, TimeZone pTimeZone)
    {
        TimeBarPropBag propBag = new TimeBarPropBag();

        propBag.addTimeFrame(TimeFrame.CUSTOM);
        propBag.addTimeFrame(TimeFrame.HOUR);
        propBag.addTimeFrame(TimeFrame.DAY);
        propBag.addTimeFrame(TimeFrame.WEEK);
        propBag.addTimeFrame(TimeFrame.MONTH);
        propBag.addTimeFrame(TimeFrame.QUARTER);
        propBag.addTimeFrame(TimeFrame.YEAR);
        propBag.addTimeFrame(TimeFrame.PAST_HOUR);
        propBag.addTimeFrame(TimeFrame.PAST_DAY);
        propBag.addTimeFrame(TimeFrame.PAST_WEEK);
        propBag.addTimeFrame(TimeFrame.PAST_MONTH);
        propBag.addTimeFrame(TimeFrame.PAST_QUARTER);
        propBag.addTimeFrame(TimeFrame.PAST_YEAR);

        propBag.addStepUnit(TimeBarPropBag.StepUnit.MINUTE);
        propBag.addStepUnit(TimeBarPropBag.StepUnit.HOUR);
        propBag.addStepUnit(TimeBarPropBag.StepUnit.DAY);
        propBag.addStepUnit(TimeBarPropBag.StepUnit.WEEK);
        propBag.addStepUnit(TimeBarPropBag.StepUnit.MONTH);
        propBag.addStepUnit(TimeBarPropBag.StepUnit.YEAR);

        // Only PAST_HOUR, PAST_DAY, PAST_WEEK and PAST_MONTH get a default step below; any other
        // default frame leaves the bag's step settings unchanged here.
        TimeFrame timeFrame = TimeFrameUtils.getDefaultTimeFrame();
        propBag.setDefaultTimeFrame(timeFrame);

        if (timeFrame == TimeFrame.PAST_HOUR)
        {
            // For example, a PAST_HOUR default gives steps of 5 minutes.
            propBag.setDefaultStepValue(5);
            propBag.setDefaultStepUnit(TimeBarPropBag.StepUnit.MINUTE);
        }
        else if (timeFrame == TimeFrame.PAST_DAY)
        {
            propBag.setDefaultStepValue(1);
            propBag.setDefaultStepUnit(TimeBarPropBag.StepUnit.HOUR);
        }
        else if (timeFrame == TimeFrame.PAST_WEEK)
        {
            propBag.setDefaultStepValue(6);
            propBag.setDefaultStepUnit(TimeBarPropBag.StepUnit.HOUR);
        }
        else if (timeFrame == TimeFrame.PAST_MONTH)
        {
            propBag.setDefaultStepValue(1);
            propBag.setDefaultStepUnit(TimeBarPropBag.StepUnit.DAY);
        }

        propBag.setTimeZone(pTimeZone);

        int maxDataPoints = TopazSiteUtilLib.getTopazDiagnosticSettingInt("com.melsaro.topaz.site.reports.max.units.number",
            1,
            _log);

        // A setting result of -1 falls back to a limit of 31 columns.
        if (maxDataPoints == -1)
            maxDataPoints = Integer.parseInt("31");

        propBag.setMaxColumns(maxDataPoints);

        // Called last, so it receives the bag with frames, step units, defaults, time zone and
        // column limit already set.
        TimeAdapter.updateTimeBar(session, propBag, pTimeZone);

        return propBag;
    }

    public TimeBarWrapper(String name, TimeBarPropBag pPropBag, TimeZone pTimeZone)
    {
        super(name);
        propBag = pPropBag;
        timeZone = pTimeZone;
    }

    /*-------------------------------------------------------------------------
     * DataComponent overrides
     *-------------------------------------------------------------------------*/
    
    public void updateData(String[] data) throws ServletException
    {
        // Null or empty input leaves the bag exactly as it was.
        if ((data == null) || (data.length == 0))
        {
            return;
        }

        // data[0] must hold "from,to,timeFrame,stepValue,stepUnit" in that order, as assembled by
        // the tag's script; fewer than five fields throws ArrayIndexOutOfBoundsException.
        String[] params = StringUtils.split(data[0], ",");
        String fromDate = params[0];
        String toDate = params[1];
        String strTimeFrame = params[2];
        String strStepValue = params[3];
        String strStepUnit = params[4];

        propBag.setDefaultTimeFrame(TimeFrame.getTimeFrame(strTimeFrame));
        propBag.setStartDateStr(fromDate);
        propBag.setEndDateStr(toDate);

        // If either step field is the literal "undefined", the previous default step value and
        // unit are both kept.
        if (!strStepValue.equals("undefined") && !strStepUnit.equals("undefined"))
        {
            // A step value that is not an integer throws NumberFormatException before the unit is
            // set.
            propBag.setDefaultStepValue(Integer.parseInt(strStepValue));
            propBag.setDefaultStepUnit(TimeBarPropBag.StepUnit.getStepUnit(strStepUnit));
        }

        // Uses the owning form's session and this wrapper's time zone, after the bag has been
        // fully updated.
        TimeAdapter.updateNavBar(getForm().getSession(), propBag, timeZone);
    }

    public Calendar getFromDate()
    {
        // Decoded in the wrapper's time zone, not in a zone read from the bag.
        return TopazDate.decodeTopazDate(propBag.getStartDateStr(), timeZone);
    }

    public Calendar getToDate()
    {
       return TopazDate.decodeTopazDate(propBag.getEndDateStr(), timeZone);
    }

    public TimeBarPropBag getPropBag()
    {
        return propBag;
    }
}
