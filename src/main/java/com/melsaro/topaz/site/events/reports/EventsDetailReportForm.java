/*
 * Builds a dialog that shows the details of one event. updateFilter stores an
 * EventsFilterContainer, and prepare then queries the events application's GDE adapter for
 * "event_details" data under a DETAILS condition built from it. The result is kept for getData.
 * updateFilter must precede prepare, since generateReport dereferences the stored container.
 */
package com.melsaro.topaz.site.events.reports;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.infra.openapi.utils.OAPICondition;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.events.EventsApplication;
import com.melsaro.topaz.site.events.enums.ReportType;
import com.melsaro.topaz.site.events.filters.EventsFilterContainer;
import com.melsaro.topaz.site.prism.activeFilters.DialogForm;
import com.melsaro.topaz.uiframework.components.Form;
import com.melsaro.topaz.uiframework.events.EventListener;

import javax.servlet.ServletException;

public class EventsDetailReportForm
	extends DialogForm 
{
    private EventsFilterContainer _filterContainer;
	private DataObject _data;

   	static Class eventsDetailReportFormClass;
   	/**
   	 * The logger is named by the class that classForName resolves from this fully qualified name,
   	 * which is cached in eventsDetailReportFormClass.
   	 */
   	private static Log _log = LogFactory.getEasyLog(eventsDetailReportFormClass == null ? (eventsDetailReportFormClass = classForName("com.melsaro.topaz.site.events.reports.EventsDetailReportForm")) : eventsDetailReportFormClass);
    
    public EventsDetailReportForm()
	{
	}

	public void init()
	{
		super.init();
		
		// The cancel button is relabeled with the OK text, so it closes the dialog.
		btnCancel.setText(resource.getString("buttons.dialogs.text.ok"));
	}
	  
	public void updateFilter(EventsFilterContainer filterContainer)
	{
		_filterContainer = filterContainer;
	}

	public void prepare(final Form opener, EventListener onClose, DialogForm.PaneProperties pane)
	{
		// The report is generated right after the superclass prepares the pane. A failure is
		// printed and swallowed, so _data keeps its previous value, which is null on first use.
		super.prepare(opener, onClose, pane);
		try 
		{
			generateReport();
		} 
		catch (ServletException e) 
		{
			e.printStackTrace();
		}
	}

	public DataObject getData()
	{
		return _data;
	} 

	protected void generateReport() throws ServletException
	{
		try
		{
			// The stored filter becomes a DETAILS condition. The application is cast to
			// EventsApplication to reach its GDE adapter, and null is passed as the third
			// argument.
			OAPICondition cond = _filterContainer.toGDECondition(ReportType.DETAILS);
			_data = ((EventsApplication)getApplication()).getGdeAdapter().getData("event_details", cond, null);	
		}
		catch (Exception ex)
		{
			_log.error("Failed generating report", ex);
			// Errors are logged and rethrown as ServletException, which prepare then catches.
			throw new ServletException(ex);
		}
	}

    public String getPaneTitle()
    {
        return resource.getString("reports.events.details.title");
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
