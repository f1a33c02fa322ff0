/*
 * Adds a time bar and an auto refresher to a report form and exposes both to subclasses. init runs
 * the superclass setup and then creates and registers both components. The refresher starts
 * disabled and is disabled again after each paint, so refreshing stays on only when something
 * turns it on for the current request. saveTimeBarParams records five time bar settings as one
 * comma-separated string, and updateTimeBar feeds that string back into the time bar, doing
 * nothing until a save has occurred.
 */
package com.melsaro.topaz.site.events.reports;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.events.EventsApplication;
import com.melsaro.topaz.site.prism.AutoRefresher;
import com.melsaro.topaz.site.prism.ReportForm;
import com.melsaro.topaz.uiframework.core.FormInitializationException;
import com.melsaro.topaz.uiframework.timebar.TimeBarWrapper;
import com.melsaro.topaz.webinfra.tags.TimeBar.TimeBarPropBag;

import javax.servlet.ServletException;

public abstract class TimeFrameReportForm extends ReportForm {
    private TimeBarWrapper _timeBar;
    private AutoRefresher _autoRefresher;
    private String _timeBarParams;

    private static Log _log = LogFactory.getEasyLog(TimeFrameReportForm.class);


    public void init() throws FormInitializationException {
        super.init();
        createComponents();
        addComponents();
    }

    /**
     * Initialize all components
     */
    private void createComponents() {
        EventsApplication app = (EventsApplication) getApplication();
        // The time bar uses the application's property bag and the user's time zone.
        _timeBar = new TimeBarWrapper("timeBar", app.getTimeBarPropBag(),app.getUserSettings().getUserTimeZone());
        _autoRefresher = new AutoRefresher();
        _autoRefresher.setEnabled(false);
    }

    public TimeBarWrapper getTimeBarWrapper() {
        return _timeBar;
    }

    public AutoRefresher getAutoRefresher() {
        return _autoRefresher;
    }

    /**
     * Add components
     */
    private void addComponents() {
        addComponent(_timeBar);
        addComponent(_autoRefresher);
    }

    /**
     * @see ReportForm#afterPaint()
     */
    public void afterPaint() {
        _autoRefresher.setEnabled(false);
        super.afterPaint();
    }


    /**
     * Stores the current time bar settings as a comma separated string
     */
    protected void saveTimeBarParams() {
        TimeBarPropBag timePropBag = _timeBar.getPropBag();
        StringBuffer paramsBuffer = new StringBuffer();
        // Order matters: start, end, default time frame, step value and step unit, joined by
        // commas, with no trailing comma after the unit.
        paramsBuffer.append(timePropBag.getStartDateStr()).append(",");
        paramsBuffer.append(timePropBag.getEndDateStr()).append(",");
        paramsBuffer.append(timePropBag.getDefaultTimeFrame().toString()).append(",");
        paramsBuffer.append(timePropBag.getDefaultStepValue()).append(",");
        paramsBuffer.append(timePropBag.getDefaultStepUnit());
        _timeBarParams = paramsBuffer.toString();
    }

    /**
     * Update the TimeBar
     * @throws javax.servlet.ServletException 
     */
    protected void updateTimeBar() throws ServletException {
        if(_timeBarParams != null){
            // The saved string is passed as a one-element array.
            _timeBar.updateData(new String[]{_timeBarParams});
        }
    }

}
