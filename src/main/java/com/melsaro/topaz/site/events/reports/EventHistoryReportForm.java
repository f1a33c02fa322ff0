/*
 * Builds the event history report form, extending EventsReportForm with a log button and a
 * hierarchy label. Each override of createComponents, addComponents and addEventHandlers calls the
 * superclass first and then handles its own button and label. A log button click removes the
 * history breadcrumb, refreshes the "Log" form's time bar, active filter label and report, and
 * forwards the request to that form. setHierarchyLabel fills the label from the inherited
 * _filtersContainer.
 */
package com.melsaro.topaz.site.events.reports;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.events.enums.ReportType;
import com.melsaro.topaz.site.utils.BreadCrumbUtil;
import com.melsaro.topaz.uiframework.components.Button;
import com.melsaro.topaz.uiframework.components.Label;
import com.melsaro.topaz.uiframework.core.Application;
import com.melsaro.topaz.uiframework.core.InternalFarward;
import com.melsaro.topaz.uiframework.events.ActionEvent;
import com.melsaro.topaz.uiframework.events.ActionListener;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class EventHistoryReportForm extends EventsReportForm {


	private Button _btnLog;

    private Label _lblHierarchy;

       static Class eventHistoryReportFormClass;
       /**
        * The logger is named by the class that classForName resolves from this fully qualified
        * name, which is cached in eventHistoryReportFormClass.
        */
       private static Log _log = LogFactory.getEasyLog(eventHistoryReportFormClass == null ? (eventHistoryReportFormClass = classForName("com.melsaro.topaz.site.events.reports.EventHistoryReportForm")) : eventHistoryReportFormClass);

       public EventHistoryReportForm() {
       }

    /**
     * The superclass components are created first; the button and label are added in
     * addComponents.
     */
    protected void createComponents() {
        super.createComponents();

        _btnLog = new Button("btnLog");

        _lblHierarchy = new Label("lblHierarchy");
    }

    protected void addComponents() {
        super.addComponents();

        addComponent(_btnLog);

        addComponent(_lblHierarchy);
    }

    /**
     * The log button's listener passes the event's request on so btnLog_click can set the forward
     * result on it.
     */
    protected void addEventHandlers() {
        super.addEventHandlers();

        _btnLog.setActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) throws ServletException {
                btnLog_click(e.getRequest());
            }
        });
    }

    public ReportType getReportType()
    {
        return ReportType.HISTORY;
    }

    public String getReportID()
    {
        return "event_history";
    }

    public String getTitle()
    {
        return resource.getString("reports.events.history.title");
    }

    private void btnLog_click(HttpServletRequest request) throws ServletException
    {
        // The history crumb is removed before leaving, so the breadcrumb trail no longer shows
        // this report.
        BreadCrumbUtil.getApplicationBreadCrumb(getSession()).removeCrumb(ReportType.HISTORY.toString());

        Application app = super.getApplication();
        EventsLogReportForm form;
        try
        {
            // The form named "Log" is fetched with getForm, unlike the getNewForm calls in
            // EventsLogReportForm. The cast requires that form to be an EventsLogReportForm.
            form = (EventsLogReportForm) app.getForm("Log", getSession());
        }
        catch (Exception ex)
        {
            _log.error("Failed getting Event-Details form from application", ex);
            throw new ServletException(ex);
        }
        // The time bar and filter label are refreshed before btnApply_click, so the regenerated
        // report uses them.
        form.updateTimeBar();
        form.setActiveFiltersLabel();
        form.btnApply_click();

        setRequestResult(request, new InternalFarward(form));
    }

    protected void setHierarchyLabel()
    {
        // The label text comes from the inherited _filtersContainer, which must be set first;
        // EventsLogReportForm calls setFilter just before this.
        _lblHierarchy.setText(_filtersContainer.getDetailsFilterLabelString());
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
