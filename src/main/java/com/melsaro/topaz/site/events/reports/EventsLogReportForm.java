/*
 * Builds the event log report form on top of EventsReportForm. It adds per-row details and history
 * buttons and per-value severity, target and source buttons. The row buttons reload the last
 * result, copy the clicked row into the details filter, and open a fresh Details dialog or History
 * form. The value buttons narrow the active filters to the clicked value, refresh the filter
 * labels, and rerun the report only when TopazSiteUtilLib.generateReportOnEnter allows it. Button
 * parameters arrive as strings and are parsed to int for row numbers and severities.
 */
package com.melsaro.topaz.site.events.reports;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.events.enums.ReportType;
import com.melsaro.topaz.site.utils.BreadCrumbUtil;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.uiframework.components.Button;
import com.melsaro.topaz.uiframework.components.TargetButton;
import com.melsaro.topaz.uiframework.core.Application;
import com.melsaro.topaz.uiframework.core.InternalFarward;
import com.melsaro.topaz.uiframework.events.ActionEvent;
import com.melsaro.topaz.uiframework.events.ActionListener;
import com.melsaro.topaz.uiframework.events.EventListener;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class EventsLogReportForm extends EventsReportForm
{
	static Class eventsLogReportFormClass;
	/**
	 * The logger is named by the class that classForName resolves from this fully qualified name,
	 * which is cached in eventsLogReportFormClass.
	 */
	private static Log _log = LogFactory.getEasyLog(eventsLogReportFormClass == null ? (eventsLogReportFormClass = classForName("com.melsaro.topaz.site.events.reports.EventsLogReportForm")) : eventsLogReportFormClass);

  	private TargetButton _btnDetails;
	private Button _btnHistory;
	private Button _btnSeverity;
	private Button _btnTarget;
	private Button _btnSource;


    public EventsLogReportForm()
	{
	}

	protected void createComponents()
	{
		super.createComponents();

		// Unlike the plain buttons, the details button is a TargetButton with localized text and
		// the target "dialog".
		_btnDetails = new TargetButton("btnDetails", resource.getString("reports.events.button.event_details.text"), "dialog");
		_btnHistory = new Button("btnHistory");
		_btnSeverity = new Button("btnSeverity");
		_btnTarget = new Button("btnTarget");
		_btnSource = new Button("btnSource");
	}

	protected void addComponents()
	{
		super.addComponents();

		addComponent(_btnDetails);
		addComponent(_btnHistory);
		addComponent(_btnSeverity);
		addComponent(_btnTarget);
		addComponent(_btnSource);
	}

	protected void addEventHandlers()
	{
		super.addEventHandlers();

		_btnDetails.setActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) throws ServletException {
				// The event parameter is parsed as a row number; a non-numeric value throws
				// NumberFormatException before the handler runs.
				btnDetails_click(e.getRequest(), Integer.parseInt((String)e.getParam()));
			}
    	});

		_btnHistory.setActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) throws ServletException {
				btnHistory_click(e.getRequest(), Integer.parseInt((String)e.getParam()));
			}
    	});

        _btnSeverity.setActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) throws ServletException {
				// The severity button's parameter is parsed to an int; the target and source
				// parameters below are passed as strings.
				btnSeveirty_click(Integer.parseInt((String)e.getParam()), e.getRequest());
			}
    	});

		_btnTarget.setActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) throws ServletException {
				btnTarget_click((String)e.getParam(), e.getRequest());
			}
    	});

		_btnSource.setActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) throws ServletException {
				btnSource_click((String)e.getParam(), e.getRequest());
			}
    	});
	}

    public ReportType getReportType()
	{
		return ReportType.LOG;
	}

    public String getReportID()
	{
		return "event_log";
	}

	public String getTitle()
	{
		return resource.getString("reports.events.log.title");
	}

	private void btnDetails_click(HttpServletRequest request, int rowNum) throws ServletException
	{
        // The last report result is reloaded first, so getDataObject holds the rows that rowNum
        // indexes.
        reloadLastReportResult();

        _filtersContainer.updateDetailsFiltersContainer((DataObject)getDataObject(), rowNum);

		EventsDetailReportForm form = prepareEventsDetailReportForm();
		EventListener eventListener = new EventListener()
		{
			// This listener is a no-op, so closing the details dialog triggers nothing on this
			// form.
			public void onEvent(Object sender, HttpServletRequest request){}
		};
		// Preparing the details form runs its event_details query before the request is forwarded
		// to it.
		form.prepare(this, eventListener, null);
		setRequestResult(request, new InternalFarward(form));
	}

	private void btnHistory_click(HttpServletRequest request, int rowNum) throws ServletException
	{
        reloadLastReportResult();

        _filtersContainer.updateDetailsFiltersContainer((DataObject)getDataObject(), rowNum);

		EventHistoryReportForm form = prepareEventsHistoryReportForm();
        // The crumb's action is a script call to btnLog_click on the active frame, the handler
        // that EventHistoryReportForm removes this crumb in.
        BreadCrumbUtil.appendCrumb(getSession(), ReportType.HISTORY.toString(), resource.getString("reports.events.button.event_history.text"), "top.applicationsFramework.getApplicationFrame().menu.getActiveFrame().btnLog_click();",null );

        // The time bar parameters are saved after the history form has already generated its
        // report in prepareEventsHistoryReportForm.
        saveTimeBarParams();

        setRequestResult(request, new InternalFarward(form));
	}

	private void btnSeveirty_click(int severity, HttpServletRequest request) throws ServletException
	{
		// The selected severities are replaced by a one-element array; for example, clicking
		// severity 3 leaves the selection {3}.
		_filtersContainer.getActiveFiltersContainer().setSelectedSeverities(new int[]{severity});
		setActiveFiltersLabel();

		if(TopazSiteUtilLib.generateReportOnEnter(request))
			btnApply_click();

	}

	private void btnTarget_click(String target, HttpServletRequest request)throws ServletException
	{
        _filtersContainer.getActiveFiltersContainer().setTargetFilter(target);
		setActiveFiltersLabel();

		if(TopazSiteUtilLib.generateReportOnEnter(request))
			btnApply_click();
	}

	private void btnSource_click(String source, HttpServletRequest request)throws ServletException
	{
	    _filtersContainer.getActiveFiltersContainer().setSelectedDataSource(source);
		setActiveFiltersLabel();
        try
        {
            // The SiteScope container is updated after the new data source is set. A failure is
            // wrapped in ServletException, and the report is then not rerun.
            _filtersContainer.updateSisContainer(request);
        }
        catch (Exception e)
        {
            throw new ServletException(e);
        }
        
        // The SiteScope label is refreshed only when a SiteScope container exists after the
        // update.
        if(_filtersContainer.getSisFilterContainer() != null)
        	setSisFiltersLabel();
        if(TopazSiteUtilLib.generateReportOnEnter(request))
        	btnApply_click();
	}

	private EventHistoryReportForm prepareEventsHistoryReportForm() throws ServletException
	{
		Application app = super.getApplication();
		EventHistoryReportForm form;
		try
		{
			// getNewForm supplies a History form for this click, and the cast requires it to be an
			// EventHistoryReportForm.
			form = (EventHistoryReportForm)app.getNewForm("History", getSession());
		}
		catch (Exception ex)
		{
			_log.error("Failed getting Event-Details form from application", ex);
			throw new ServletException(ex);
		}

		// The filter must be set before setHierarchyLabel, which reads it, and before
		// btnApply_click generates the history report.
		form.setFilter(_filtersContainer);
		form.setHierarchyLabel();
		form.btnApply_click();
		return form;
	}

    private EventsDetailReportForm prepareEventsDetailReportForm() throws ServletException
	{
		Application app = super.getApplication();
		EventsDetailReportForm form;
		try
		{
			// getNewForm supplies a Details form, which receives the shared filter container that
			// its prepare call later reads.
			form = (EventsDetailReportForm)app.getNewForm("Details", getSession());
		}
		catch (Exception ex)
		{
			_log.error("Failed getting Event-Details form from application", ex);
			throw new ServletException(ex);
		}
		form.updateFilter(_filtersContainer);
		return form;
	}
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
