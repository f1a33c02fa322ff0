/*
 * Drives an events report page: it holds the filter state, fetches rows through the application's
 * data adapter for the time bar's range, and tracks paging and sorting over the result. init
 * builds the filter container and then wires the buttons. Each button handler changes the filter,
 * page or sort state, and apply-style handlers call prepareHtmlSnippet, which copies the time bar
 * dates into the filters, calls generateReport and computes the page count. The filter buttons
 * forward to separate dialog forms whose selection events call back into this form to update the
 * stored filters and the labels. The _applied flag is set by apply, paging and sort and cleared
 * after each paint.
 */
package com.melsaro.topaz.site.events.reports;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.infra.openapi.utils.OAPICondition;
import com.melsaro.infra.openapi.utils.SortableDataObject;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.events.EventsApplication;
import com.melsaro.topaz.site.events.EventsGDEAdapter;
import com.melsaro.topaz.site.events.enums.ReportType;
import com.melsaro.topaz.site.events.filters.EventsFilterContainer;
import com.melsaro.topaz.site.events.filters.forms.ActiveFiltersForm;
import com.melsaro.topaz.site.events.filters.forms.SisFiltersForm;
import com.melsaro.topaz.site.prism.PrismUserSettings;
import com.melsaro.topaz.site.prism.SupportsCSV;
import com.melsaro.topaz.site.prism.TopazApplication;
import com.melsaro.topaz.site.prism.enums.SortDirection;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.uiframework.components.Button;
import com.melsaro.topaz.uiframework.components.Label;
import com.melsaro.topaz.uiframework.components.TargetButton;
import com.melsaro.topaz.uiframework.core.Application;
import com.melsaro.topaz.uiframework.core.FormInitializationException;
import com.melsaro.topaz.uiframework.core.InternalFarward;
import com.melsaro.topaz.uiframework.core.Streamer;
import com.melsaro.topaz.uiframework.events.ActionEvent;
import com.melsaro.topaz.uiframework.events.ActionListener;
import com.melsaro.topaz.uiframework.events.EventListener;
import com.melsaro.topaz.uiframework.timebar.TimeBarWrapper;
import com.melsaro.topaz.webinfra.utils.LocalTopazDateFormat;

import java.io.PrintStream;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * Subclasses supply the report type, used when building the data condition, and the report ID
 * passed to the adapter.
 */
public abstract class EventsReportForm extends TimeFrameReportForm {

    public static final String DETAILS_BUTTON_NAME = "btnDetails";
    public static final String HISTORY_BUTTON_NAME = "btnHistory";
    public static final String LOG_BUTTON_NAME = "btnLog";
    public static final String NUM_OF_ROWS = "numOfRows";
    public static final String HIERARCHY_LABEL_NAME = "lblHierarchy";

    private static Log _log = LogFactory.getEasyLog(EventsReportForm.class);

    protected TargetButton _btnActiveFilters;

    private Label _lblActiveFilters; // ActiveFiltersLabel;
    private Button _btnClearActiveFilters;
    private Button btnAutoApply;

    protected TargetButton _btnSisFilters;
    private Label _lblSisFilters; // SisFiltersLabel
    private Button _btnClearSisFilters;

    private PrismUserSettings _userSettings;

    protected EventsFilterContainer _filtersContainer;

    private Button _btnPaging;                // Page numbering
    /**
     * One-based page shown after apply or sort, which both reset it to 1; paging sets it to the
     * clicked index.
     */
    protected int _currentPage;
    /**
     * Ceiling of row count over page size, or 0 when the result is empty; computed only in
     * prepareHtmlSnippet.
     */
    private int _totalPages;
    /**
     * True from an apply, page or sort action until the next afterPaint, so isApplied reports
     * whether this request produced results.
     */
    private boolean _applied;

    private Button _btnSort;
    /**
     * Starts as time_stamp with DESCENDING; generateReport skips re-sorting only for that exact
     * pair.
     */
    protected String _sortColumnName;
    protected SortDirection _sortDirection;

    protected EventsGDEAdapter _gdeAdapter;
    /**
     * -1 means unset, so getMaxNumOfRows falls back to the application's rows-per-table value.
     */
    protected int _maxNumOfRows;

    protected String _customerName;

    /**
     * Request parameter whose presence alone, whatever its value, makes the active-filter and
     * clear handlers generate the report immediately.
     */
    public static final String AUTO_GENERATE = "autoGenerate";

    public abstract ReportType getReportType();

    public abstract String getReportID();

    // //////////////////////////////////////// Framework Overrides ////////////////////////////////////////////////////

    /**
     * initialize this EventsReportForm.
     */
    public void init()
            throws FormInitializationException {
        // The superclass init must run first because it creates the time bar and auto refresher
        // that prepareHtmlSnippet later reads.
        super.init();
        EventsApplication app = (EventsApplication) getApplication();
        _userSettings = app.getUserSettings();
        try {
            // The customer name is required before the filter container is built below, so a
            // failure here aborts initialization.
            _customerName = app.getCustomerName();
        } catch (Exception e) {
            _log.error("Failed to get customer name", e);
            throw new FormInitializationException("Failed to get customer name", e);
        }
        _gdeAdapter = app.getGdeAdapter();
        _filtersContainer = new EventsFilterContainer(resource, _customerName);
        _sortColumnName = "time_stamp";
        _sortDirection = SortDirection.DESCENDING;
        _applied = false;
        _maxNumOfRows = -1;   //when  value is -1 , the app default values will be applied
        // Components must exist before addComponents registers them and before addEventHandlers
        // attaches listeners to them.
        createComponents();
        addComponents();
        addEventHandlers();
    }

    /**
     * initialize this form components
     */
    protected void createComponents() {
        // The two filter buttons open their forms in the "dialog" target; the clear buttons share
        // one resource text.
        _btnActiveFilters = new TargetButton("btnActiveFilters", resource.getString("reports.active_filters.name"), "dialog");
        _lblActiveFilters = new Label("lblActiveFilters");
        _btnClearActiveFilters = new Button("btnClearActiveFilters", resource.getString("reports.active_filters.clear.all"));
        _btnSisFilters = new TargetButton("btnSisFilters", resource.getString("reports.events.sitescope_filters.title"), "dialog");
        _lblSisFilters = new Label("lblSisFilters");
        _btnClearSisFilters = new Button("btnClearSisFilters", resource.getString("reports.active_filters.clear.all"));
        _btnPaging = new Button("btnPaging");
        _btnSort = new Button("btnSort");
        btnAutoApply = new Button("btnAutoApply");
    }


    public String getGenerateButtonText() {
        return btnApply.getText();
    }

    public String getGenerateButtonTooltip() {
        return btnApply.getTooltip();
    }

    /**
     * Add the components to the form
     */
    protected void addComponents() {
        addComponent(_btnActiveFilters);
        addComponent(_lblActiveFilters);
        addComponent(_btnClearActiveFilters);
        addComponent(_btnSisFilters);
        addComponent(_lblSisFilters);
        addComponent(_btnClearSisFilters);
        addComponent(_btnPaging);
        addComponent(_btnSort);
        addComponent(btnAutoApply);
    }

    /**
     * initialize the form event handlers
     */
    protected void addEventHandlers() {
        _btnActiveFilters.setActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) throws ServletException {
                btnActiveFilters_click(e.getRequest());
            }
        });
        _btnClearActiveFilters.setActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) throws ServletException {
                btnClearActiveFilters_click(e.getRequest());
            }
        });
        _btnSisFilters.setActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) throws ServletException {
                btnSisFilters_click(e.getRequest());
            }
        });
        _btnClearSisFilters.setActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnClearSisFilters_click(e.getRequest());
            }
        });
        _btnSort.setActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The event parameter carries the clicked column name.
                btnSort_click((String) e.getParam());
            }
        });
        _btnPaging.setActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The event parameter is the page number as text; a non-numeric value makes
                // Integer.parseInt throw NumberFormatException before any state changes.
                btnPaging_click(Integer.parseInt((String) e.getParam()));
            }
        });
        btnAutoApply.setActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) throws ServletException {
                // Target and comma-separated severity list arrive as request parameters and are
                // parsed in btnAutoApply_click.
                String theTarget = e.getRequest().getParameter("theTarget");
                String status = e.getRequest().getParameter("filter_status");
                btnAutoApply_click(theTarget, status);
            }
        });
    }

    /**
     * @see ReportForm#afterPaint()
     */
    public void afterPaint() {
        // Clearing the flag here means a later request that does no apply, page or sort action is
        // not reported as applied.
        _applied = false;
        super.afterPaint();
    }

    /**
     * prepares an active filters form
     *
     * @param request an HttpServletRequest containing useful data
     * @return ActiveFiltersForm
     * @throws javax.servlet.ServletException if something went wrong
     */
    protected ActiveFiltersForm prepareActiveFiltersForm(HttpServletRequest request) throws ServletException {
        Application app = super.getApplication();
        ActiveFiltersForm form;
        try {
            // Each call obtains a new dialog form instance from the application for this session.
            form = (ActiveFiltersForm) app.getNewForm("ActiveFilters", getSession());
        }
        catch (Exception ex) {
            _log.error("Failed getting Active-Filters form from application", ex);
            throw new ServletException(ex);
        }
        try {
            // The dialog is filled from the active filters container plus the customer name and
            // request.
            form.updateForm(_filtersContainer.getActiveFiltersContainer(), _customerName, request);
        }
        catch (Exception ex) {
            _log.error("Failed adding tabs to active-filters form", ex);
            throw new ServletException(ex);
        }
        return form;
    }

    /**
     * handles btnActiveFilter click event
     *
     * @throws ServletException if something goes wrong
     */
    private void btnActiveFilters_click(HttpServletRequest request) throws ServletException {
        ActiveFiltersForm form = prepareActiveFiltersForm(request);
        // The listener routes the dialog's selection back into activeFiltersSelected on this form.
        EventListener eventListener = new EventListener() {
            /**
             * @see com.melsaro.topaz.uiframework.events.EventListener#onEvent(Object,javax.servlet.http.HttpServletRequest)
             */
            public void onEvent(Object sender, HttpServletRequest request)
                    throws ServletException {
                activeFiltersSelected((ActiveFiltersForm) sender, request);
            }
        };
        form.prepare(this, eventListener, null);
        // The response forwards to the dialog form instead of repainting this one.
        setRequestResult(request, new InternalFarward(form));

        // generate the report right away when the request asks for it
        if (request.getParameter(AUTO_GENERATE) != null) {
            btnApply_click();
        }
    }

    /**
     * handles activeFilters.selected event. This method updates labels and data
     *
     * @param form    the form that raised the selected event
     * @param request an HttpServletRequest containing useful data
     * @throws javax.servlet.ServletException if something goes wrong
     */
    protected void activeFiltersSelected(ActiveFiltersForm form, HttpServletRequest request)
            throws ServletException {
        // The dialog writes its selection into the shared active container, then the SIS container
        // is refreshed from the request, since it depends on the active selection.
        form.updateWithSelection(_filtersContainer.getActiveFiltersContainer());
        try {
            _filtersContainer.updateSisContainer(request);
        } catch (Exception e) {
            throw new ServletException(e);
        }
        // The SIS label is refreshed only when a SIS container exists; the active label is always
        // refreshed.
        if (_filtersContainer.getSisFilterContainer() != null) {
            setSisFiltersLabel();
        }
        setActiveFiltersLabel();
    }

    /**
     * handles btnClearActiveFilters click
     */
    private void btnClearActiveFilters_click(HttpServletRequest req) throws ServletException {
        // Re-initializing the whole container resets the active filters; the SIS label is not
        // refreshed here.
        _filtersContainer.init();
        setActiveFiltersLabel();
        if (req.getParameter(AUTO_GENERATE) != null) {
            btnApply_click();
        }
    }

    /**
     * handles btnClearSisFilters click
     */
    private void btnClearSisFilters_click(HttpServletRequest request) {
        try{
            // The SIS container is rebuilt from the SiteScope profiles currently chosen in the
            // active filters; any failure is printed and the label is still refreshed.
            _filtersContainer.getSisFilterContainer().init(_filtersContainer.getActiveFiltersContainer().getSiteScopeProfiles(), request, resource);
        }catch(Exception e){
            e.printStackTrace();
        }
        setSisFiltersLabel();
    }

    /**
     * handles btnSisFilters click
     *
     * @param request an HttpServletRequest containing useful data
     * @throws javax.servlet.ServletException
     */
    private void btnSisFilters_click(HttpServletRequest request) throws ServletException {
        SisFiltersForm form = prepareSisFiltersForm(request);
        // The listener routes the dialog's save event into sisFiltersSelected on this form.
        EventListener eventListener = new EventListener() {
            /**
             * @see com.melsaro.topaz.uiframework.events.EventListener#onEvent(Object,javax.servlet.http.HttpServletRequest)
             */
            public void onEvent(Object sender, HttpServletRequest request)
                    throws ServletException {
                sisFiltersSelected((SisFiltersForm) sender, request);
            }
        };
        form.prepare(this, eventListener, null);
        setRequestResult(request, new InternalFarward(form));
    }

    /**
     * prepares a sis filters form
     *
     * @param request an HttpServletRequest containing useful data
     * @return SisFiltersForm
     * @throws javax.servlet.ServletException if something went wrong
     */
    protected SisFiltersForm prepareSisFiltersForm(HttpServletRequest request) throws ServletException {
        Application app = super.getApplication();
        SisFiltersForm form;
        try {
            form = (SisFiltersForm) app.getNewForm("SisFilters", getSession());
        }
        catch (Exception ex) {
            _log.error("Failed getting Sis-Filters form from application", ex);
            throw new ServletException(ex);
        }
        try {
            // Unlike the active-filters dialog, this one is filled from the SIS container alone.
            form.updateForm(_filtersContainer.getSisFilterContainer());
        }
        catch (Exception ex) {
            _log.error("Failed adding tabs to active-filters form", ex);
            throw new ServletException(ex);
        }
        return form;
    }

    /**
     * handles sisFilters.saved event
     *
     * @param form    the SisFiltersForm
     * @param request an HttpServletRequest containing useful data
     * @throws javax.servlet.ServletException if something goes wrong
     */
    protected void sisFiltersSelected(SisFiltersForm form, HttpServletRequest request)
            throws ServletException {
        // The dialog writes its request values into the SIS container, then the label shows the
        // new state.
        form.updateFilter(_filtersContainer.getSisFilterContainer(), request);
        setSisFiltersLabel();
    }

    /**
     * handles btnPaging click events
     *
     * @param pageIndex the paging
     */
    private void btnPaging_click(int pageIndex) {
        // The cached result is restored without a new query; only the page index changes.
        reloadLastReportResult();
        _currentPage = pageIndex;
        _applied = true;
    }

    protected void btnApply_click() throws ServletException {
        // A manual apply fetches up to the data-rows limit; the auto-apply path uses the
        // rows-per-table limit instead.
        prepareHtmlSnippet(false);
        prepareCSVFileName();
    }

    /**
     * handles the btnAutoApply_click event
     */
    protected void btnAutoApply_click(String theTarget, String status) throws ServletException {
        // The target filter is always replaced, while severities change only when a status list is
        // given.
        _filtersContainer.getActiveFiltersContainer().setTargetFilter(theTarget);
        if (status != null) {
            // For example "1,3" yields {1, 3}; an empty string yields an empty array, and a
            // non-integer token throws NumberFormatException.
            StringTokenizer st = new StringTokenizer(status, ",");
            int[] severities = new int[st.countTokens()];
            int cnt = 0;
            while (st.hasMoreElements()) {
                String s = st.nextToken();
                severities[cnt] = Integer.parseInt(s);
                cnt++;
            }
            _filtersContainer.getActiveFiltersContainer().setSelectedSeverities(severities);
        }
        setActiveFiltersLabel();
        // Passing true caps the fetch at the rows-per-table limit instead of the data-rows limit.
        prepareHtmlSnippet(true);
        prepareCSVFileName();
    }

    /**
     * @return The real data object as streamer
     * @throws javax.servlet.ServletException
     */
    protected Streamer.OutputStreamer getCSVOutputStreamer() throws ServletException {
        // The cast to SupportsCSV happens only when streamOut runs, so it uses whatever dataObject
        // holds at streaming time.
        return new Streamer.OutputStreamer() {
            public void streamOut(PrintStream printStream) {
                ((SupportsCSV) dataObject).toCSV(printStream);
            }
        };
    }

    /**
     * handles btnSort click events
     *
     * @param columnName the column name
     */
    private void btnSort_click(String columnName) {
        // Clicking the current sort column flips its direction; any other column becomes the sort
        // key in ascending order.
        if (columnName.equals(_sortColumnName)) {
            _sortDirection = SortDirection.swap(_sortDirection);
        } else {
            _sortColumnName = columnName;
            _sortDirection = SortDirection.ASCENDING;
        }
        // The cached result is restored and re-sorted in place with no new query, and paging
        // returns to the first page.
        reloadLastReportResult();
        ((SortableDataObject) dataObject).sort(_sortColumnName, _sortDirection.toOapiOrder());
        _currentPage = 1;
        _applied = true;
    }

    /**
     * Prepare html snippet for show
     *
     * @param isAutoActive if true, the max number of rows will be as in UI screen, if false it will be the max number of data rows
     * @throws javax.servlet.ServletException
     */
    protected void prepareHtmlSnippet(boolean isAutoActive) throws ServletException {
        TimeBarWrapper timeBar = getTimeBarWrapper();
        // The time bar's range is copied into the filters so generateReport queries that range.
        _filtersContainer.setDateFrom(timeBar.getFromDate().getTime());
        _filtersContainer.setDateTo(timeBar.getToDate().getTime());
        _applied = true;
        if (!isAutoActive) {
            // One row beyond the limit is requested so the page can tell that more data exists
            // than is shown.
            generateReport(EventsApplication.getMaxNumberOfDataRows() + 1);   //add one to check for more data
        }
        else {
            generateReport(EventsApplication.getMaxNumberOfRowsInTable() + 1); //add one to check for more data
        }
        _currentPage = 1;
        // For example 51 rows with 25 per page gives (51 - 1) / 25 + 1 = 3 pages, and 50 rows
        // gives 49 / 25 + 1 = 2; zero rows is handled separately and yields 0 pages.
        long numOfRows = ((DataObject) dataObject).getNumOfRows();
        if (numOfRows == 0) {
            _totalPages = 0;
        }
        else {
            _totalPages = (int) ((numOfRows - 1) / getMaxNumOfRows() + 1);
        }
        getAutoRefresher().refreshEnabled(timeBar);
    }

    /**
     * @return A label indicating that the report is empty
     */
    public String generateNoRowsMessage() {
        return resource.getString("reports.events.no_data");
    }

    public String getErrorTimeSelectionMessage()
    {
        return resource.getString("NavBar.Steps.Errors.wrongDates");
    }

    public String getHasMoreDataMessage() {
        // The NUM_OF_ROWS placeholder in the resource text is replaced with the data-rows limit.
        return StringUtils.replaceResourceSubString(resource.getString("reports.events.has_more_data.note"), NUM_OF_ROWS, String.valueOf(EventsApplication.getMaxNumberOfDataRows()));
    }

    protected void generateReport(int maxNumberOfEventsFromDb) throws ServletException {
        try {
            // The filters are turned into a query condition for this report type; the time range
            // is sent as seconds, so 90000 ms becomes 90.0.
            OAPICondition cond = _filtersContainer.toGDECondition(getReportType());
            dataObject = _gdeAdapter.getData(getReportID(), cond,
                    new double[]{_filtersContainer.getFromTime().getTime() / 1000.0, _filtersContainer.getToTime().getTime() / 1000.0},
                    maxNumberOfEventsFromDb);
            // Re-sorting happens only when the column or direction differs from time_stamp
            // descending; for that default, rows keep the adapter's order.
            if(!_sortColumnName.equals("time_stamp") || _sortDirection != SortDirection.DESCENDING){
                ((SortableDataObject) dataObject).sort(_sortColumnName, _sortDirection.toOapiOrder());
            }
        }
        catch (Exception ex) {
            _log.error("Failed generating report", ex);
            // Any failure, including in sorting, is logged and rethrown as ServletException.
            throw new ServletException(ex);
        }
    }


    /**
     * sets the activeFilters label
     */
    protected void setActiveFiltersLabel() {
        _lblActiveFilters.setText(_filtersContainer.getActiveFilterLabelString());
    }

    /**
     * sets the sisFilters label
     */
    protected void setSisFiltersLabel() {
        // Setting the label also enables the SIS filters button.
        _lblSisFilters.setText(_filtersContainer.getSisFilterLabelString(resource));
        _btnSisFilters.setEnabled(true);
    }

    /**
     * @return true if Apply button pressed on report, else false
     */
    public boolean isApplied() {
        return _applied;
    }

    /**
     * @return the date and time pattern for the user's locale
     */
    public String getDateTimePattern() {
        // The second argument selects which date pattern variant is returned for the user's
        // locale.
        return LocalTopazDateFormat.getTopazDatePattern(_userSettings.getUserLocale(), 1);
    }

    /**
     * This method is called in order to show the report
     *
     * @param request the http request
     * @throws javax.servlet.ServletException
     */
    public void show(HttpServletRequest request) throws ServletException {
        // Email and printer-friendly requests skip the data-source refresh, the label update, the
        // refresh timeout and any generation.
        if (!(TopazApplication.isEmail(request) || TopazApplication.isPrinterFriendly(request))) {
            try {
                // Available data sources are reloaded for the customer on every normal show before
                // the label is built.
                _filtersContainer.getActiveFiltersContainer().updateAvailabelDataSources(_customerName, request, resource);
            } catch (Exception e) {
                throw new ServletException(e);
            }
            setActiveFiltersLabel();
            getAutoRefresher().refreshTimeout(request);
            // Generation on entry depends on the request, as decided by the utility call.
            if (TopazSiteUtilLib.generateReportOnEnter(request)) {
                btnApply_click();
            }
        }
    }

    /**
     * @return The current page
     */
    public int getCurrentPage() {
        return _currentPage;
    }

    /**
     * @return The total number of pages in the report
     */
    public int getTotalPages() {
        return _totalPages;
    }

    /**
     * @return The column name on which the report is sorted
     */
    public String getSortColumn() {
        return _sortColumnName;
    }

    /**
     * True if the report is sorted descending, false if sorted ascending
     */
    public boolean isSortDescending() {
        return _sortDirection == SortDirection.DESCENDING;
    }

    /**
     * @return the .jsp file that contains the table for the report
     */
    public String getSnippetJspFileName() {
        return "/jsp/events/EventsLogReport.jsp";
    }

    public String generateTimeString() {
        // The range is formatted with the user's locale and time zone.
        return LocalTopazDateFormat.getTimeRangeStr(_filtersContainer.getFromTime(), _filtersContainer.getToTime(),
                _userSettings.getUserLocale(), _userSettings.getUserTimeZone());
    }

    /**
     * @return the max number of rows in a page; the application default when none was set (-1)
     */
    public int getMaxNumOfRows() {
        // For example, after setMaxNumOfRows(50) this returns 50; before any call it returns the
        // application value.
        if (_maxNumOfRows == -1) {
            return EventsApplication.getMaxNumberOfRowsInTable();
        }
        return _maxNumOfRows;
    }

    public void setMaxNumOfRows(int numOfRows) {
        _maxNumOfRows = numOfRows;
    }


    /**
     * @param readOnly true if read only events
     * @return 0 when read only, otherwise 2
     */
    public int getSortMethod(boolean readOnly) {
        // Returns a fixed code chosen only by the read-only flag.
        return readOnly ? 0 : 2;
    }

    /**
     * sets the filter
     *
     * @param filterContainer the filter
     */
    public void setFilter(EventsFilterContainer filterContainer) {
        // The form keeps a clone rather than the passed container, so later changes to the
        // caller's instance are not seen here.
        _filtersContainer = (EventsFilterContainer) filterContainer.clone();
    }

    /**
     * @return filter container
     */
    public EventsFilterContainer getFilter() {
        // The live container is returned, not a copy, so callers' changes affect the next report.
        return _filtersContainer;
    }

    public boolean isSiteScopeSelected() {
        return _filtersContainer.isSiteScopeSelected();
    }

    public boolean isHistoryDataSourceSelected() {
        return _filtersContainer.isHistoryDataSourceSelected();
    }
}
