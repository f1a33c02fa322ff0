package com.melsaro.topaz.site.prism.reports;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.infra.openapi.utils.SortableDataObject;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.prism.AutoRefresher;
import com.melsaro.topaz.site.prism.BCDataContainer;
import com.melsaro.topaz.site.prism.OAPIDataWrapper;
import com.melsaro.topaz.site.prism.PrismApplication;
import com.melsaro.topaz.site.prism.PrismDataObject;
import com.melsaro.topaz.site.prism.PrismEntity;
import com.melsaro.topaz.site.prism.PrismGDEAdapter;
import com.melsaro.topaz.site.prism.PrismItem;
import com.melsaro.topaz.site.prism.PrismUserSettings;
import com.melsaro.topaz.site.prism.QualityOptionsFiller;
import com.melsaro.topaz.site.prism.ReportForm;
import com.melsaro.topaz.site.prism.SupportsCSV;
import com.melsaro.topaz.site.prism.TopazApplication;
import com.melsaro.topaz.site.prism.UDXFiltersAPI;
import com.melsaro.topaz.site.prism.activeFilters.ActiveFilter;
import com.melsaro.topaz.site.prism.activeFilters.ActiveFiltersForm;
import com.melsaro.topaz.site.prism.custom.CustomReportHelper;
import com.melsaro.topaz.site.prism.custom.OAPIDataBuildingBlock;
import com.melsaro.topaz.site.prism.custom.RumCustomReport;
import com.melsaro.topaz.site.prism.enums.BooleanOperation;
import com.melsaro.topaz.site.prism.enums.MonitorType;
import com.melsaro.topaz.site.prism.enums.Quality;
import com.melsaro.topaz.site.prism.enums.SortDirection;
import com.melsaro.topaz.site.prism.enums.SubReport;
import com.melsaro.topaz.site.prism.tree.RUMItem;
import com.melsaro.topaz.site.prism.tree.RUMTree;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.reports.CustomReports.RUMSubReport;
import com.melsaro.topaz.site.utils.BreadCrumbUtil;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.uiframework.components.Button;
import com.melsaro.topaz.uiframework.components.Label;
import com.melsaro.topaz.uiframework.components.TargetButton;
import com.melsaro.topaz.uiframework.core.Application;
import com.melsaro.topaz.uiframework.core.FormInitializationException;
import com.melsaro.topaz.uiframework.core.Forward;
import com.melsaro.topaz.uiframework.core.InternalFarward;
import com.melsaro.topaz.uiframework.core.Streamer;
import com.melsaro.topaz.uiframework.events.ActionEvent;
import com.melsaro.topaz.uiframework.events.ActionListener;
import com.melsaro.topaz.uiframework.events.EventListener;
import com.melsaro.topaz.uiframework.timebar.TimeBarWrapper;
import com.melsaro.topaz.webinfra.tags.TimeBar.TimeBarPropBag;
import com.melsaro.topaz.webinfra.tags.TimeBar.TimeFrame;
import com.melsaro.topaz.webinfra.utils.LocalTopazDateFormat;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/**
 * Fetches parameters, executes and shows the report.
 * Handles the drilldown to the over time view as well.
 */
public abstract class PrismReportForm extends ReportForm implements RumCustomReport {
	private static Log CAT = LogFactory.getEasyLog(PrismReportForm.class);

	private static final String ITEMS = "ITEMS"; //NOI18N

	private PrismUserSettings userSettings;

	protected TargetButton  btnActiveFilters;
	private Label lblActiveFilters;
	private Button btnClearActiveFilters;
	
	protected PrismItem selectedCategory;
	protected PrismItem[] selectedFilters;
	protected boolean filtersEnabled;
	protected BooleanOperation filtersBooleanOperation;

	protected String itemsWildcard;
	protected PrismEntity selectedItem; 

	protected List selectedGroups;
	protected List selectedItems;
	protected boolean isTreeSelected;

	private QualityOptionsFiller qualityOptionsFiller;
	protected PrismItem selectedQuality;
	
	private Button btnPaging;
	protected int currentPage;
	private int totalPages;
	
	private Button btnMain;
	private Button btnOverTime;
	private boolean applied;
	protected SubReport viewType;

	protected PrismGDEAdapter gdeAdapter;
	private UDXFiltersAPI udxFiltersApi;

	private TimeBarWrapper timeBar;
	protected Calendar appliedDateFrom;
	protected Calendar appliedDateTo;
	protected int appliedTimeStepValue;
	protected TimeBarPropBag.StepUnit appliedTimeStepUnit;
	private AutoRefresher autoRefresher;
	private Button btnSort;

	protected String sortColumnName;
	protected SortDirection sortDirection;
	
	protected int maxNumOfRows;

	protected static final int ITEMS_TREE_TYPE_NONE = 0;
	protected static final int ITEMS_TREE_TYPE_ID = 1;
	protected static final int ITEMS_TREE_TYPE_ENTITY = 2;

	//name of the report as shown in the tabs and drilldown titles
	abstract public String getReportID();

	//which monitor type does this represent
	abstract protected MonitorType getMonitorType();
	
	//which quality options does this report support
	abstract protected Quality[] getQualityOptions();
	
	//key to use for text in the items filter label in the over-time report
	abstract protected String getItemKey();
	
	//key to use for text in the items filter label in the main report
	abstract protected String getItemsKey();
	
	//key to access title of main view for this form
	abstract protected String getMainTitleKey();
	
	//key to access title of over time view for this form
	abstract protected String getOverTimeTitleKey();

	//which tree type to use for the items filter
	abstract protected int getItemsTreeType();
	
	public void init() throws FormInitializationException {
		super.init();

		//get references to utility objects
		PrismApplication app = (PrismApplication) getApplication();
		userSettings = app.getUserSettings();
		gdeAdapter = app.getGdeAdapter();
		udxFiltersApi = app.getUdxFiltersApi();
		qualityOptionsFiller = new QualityOptionsFiller(resource, getQualityOptions(), getItemsKey());
		
		//init defaults
		sortColumnName = "itemName";
		sortDirection = SortDirection.ASCENDING;
		applied = false;
		// -1 means no per-report limit; getMaxNumOfRows then falls back to the application-wide
		// maximum.
		maxNumOfRows = -1;
		viewType = SubReport.MAIN;
		
		//initiate filters
		initFilters();
		
		//create and add components
		createComponents();
		addComponents();
		addEventHandlers();
	}
	
	/**
	 * Resets every filter to its initial state: no measurement filters, all items, all qualities
	 * and no tree selection.
	 */
	protected void initFilters() {
		initMeasurementFilters();
		itemsWildcard = "*"; //NOI18N
		selectedQuality = qualityOptionsFiller.getQualityOption(Quality.ALL);
		isTreeSelected = false;
		selectedGroups = new ArrayList();
		selectedItems = new ArrayList();
	}
	
	private void initMeasurementFilters() {
		filtersEnabled = false;
		selectedCategory = null;
		selectedFilters = new PrismItem[0];
		filtersBooleanOperation = BooleanOperation.AND;
	}

	//createComponents
	private void createComponents() {
		timeBar = new TimeBarWrapper("timeBar", //NOI18N
				((PrismApplication)getApplication()).getTimeBarPropBag(), userSettings.getUserTimeZone());
		btnActiveFilters = new TargetButton("btnActiveFilters", resource.getString("reports.active_filters.name"), "dialog"); //NOI18N
		lblActiveFilters = new Label("lblActiveFilters"); //NOI18N
		btnClearActiveFilters = new Button("btnClearActiveFilters", //NOI18N
				resource.getString("reports.active_filters.clear.all")); //NOI18N
		btnPaging = new Button("btnPaging"); //NOI18N
		btnMain = new Button("btnMain"); //NOI18N
		btnOverTime = new Button("btnOverTime"); //NOI18N
		btnSort = new Button("btnSort"); //NOI18N
		autoRefresher = new AutoRefresher();
		autoRefresher.setEnabled(false);		
	}

	private void addComponents() {
		addComponent(timeBar);
		addComponent(btnActiveFilters);
		addComponent(lblActiveFilters);
		addComponent(btnClearActiveFilters);
		addComponent(btnPaging);
		addComponent(btnMain);
		addComponent(btnOverTime);
		addComponent(btnSort);
		addComponent(autoRefresher);
	}

	private void addEventHandlers() {
		btnOverTime.setActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) throws ServletException {
				btnOverTime_click((String) e.getParam());
			}
			});
		btnActiveFilters.setActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) throws ServletException {
				btnActiveFilters_click(e.getRequest());
			}
			});
		btnClearActiveFilters.setActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnClearActiveFilters_click();
			}
			});
		btnMain.setActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) throws ServletException {
				btnMain_click();
			}
			});
		btnSort.setActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnSort_click((String)e.getParam());
			}
			});
		btnPaging.setActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnPaging_click(Integer.parseInt((String)e.getParam()));
			}
			});
	}

	/**
	 * After each paint the form returns to the not-applied state and auto refresh is switched off
	 * until the next report enables it again.
	 */
	public void afterPaint() {
		autoRefresher.setEnabled(false);
		applied = false;
		super.afterPaint();
	}
		  
	/**
	 * Prepares a new filter form
	 */
	protected ActiveFiltersForm prepareActiveFiltersForm() throws ServletException {
		//get the form
		Application app = super.getApplication();
		ActiveFiltersForm form;
		try {
			form = (ActiveFiltersForm) app.getNewForm("ActiveFilters", getSession()); //NOI18N
		} catch (Exception ex) {
			CAT.error("Failed getting Active-Filters form from application", ex); //NOI18N
			throw new ServletException(ex);
		}
		
		//fill it with data
		try {
			//prism related tabs
			form.addCategoryTab(getMonitorType(), selectedCategory, selectedFilters, filtersBooleanOperation, filtersEnabled);
		
			//additional tabs
			if(viewType == SubReport.MAIN) {
				//items and quality tabs
				if(getItemsTreeType() == ITEMS_TREE_TYPE_NONE){
					form.addItemsTab(ITEMS, itemsWildcard, getItemsKey(), true, false, null, null, null);
				} else {
					((PrismApplication)getApplication()).getUserSettings();
					RUMTree tree = new RUMTree(((PrismApplication)getApplication()).getPermittedApplicationsIds(), getMonitorType());
					form.addItemsTab(ITEMS, itemsWildcard, getItemsKey(), true, isTreeSelected, tree, selectedGroups, selectedItems);
				}
				form.addQualityTab(qualityOptionsFiller, selectedQuality);
			} else {
				// only add the items filter (this is the over-time view so a different textbox)
				form.addItemsTab(ITEMS, selectedItem.getEntityName(), getItemKey(), false, false, null, null, null);
			}

			return form;

		} catch (Exception ex) {
			CAT.error("Failed adding tabs to active-filters form", ex); //NOI18N
			throw new ServletException(ex);
		}
	}

	/**
     * <p>
     * Shows the ActiveFilters form as a dialog
     */

	private void btnActiveFilters_click(HttpServletRequest request) throws ServletException {
		//get a prepared form
		ActiveFiltersForm form = prepareActiveFiltersForm();
		
		//prepare a result handler
		EventListener eventListener = new EventListener() {
			public void onEvent(Object sender, HttpServletRequest request) throws ServletException {
				activeFiltersSelected((ActiveFiltersForm) sender, request);
			}
			};
	
		//use init with parameters to prepare it for selection (pass parent object and result handler
		form.prepare(this, eventListener, null);

		//set result to be forward dialog
		setRequestResult(request, new InternalFarward(form));
	}
	          	
	/**
 	 * <p>	This method is called after active filter form is closed
	 */
	protected void activeFiltersSelected(ActiveFiltersForm form, HttpServletRequest request) throws ServletException {
		updateFilters(form);
		setActiveFiltersLabel();

		//if 'Generate Report' was clicked
		if(TopazSiteUtilLib.generateReportOnEnter(request)) {
			btnApply_click();
		}
	}
	
	/**
	 * Updates the filters according to active filters form 
	 */
	protected void updateFilters(ActiveFiltersForm form) throws ServletException {
		// When no categories are defined, the measurement filter fields keep their previous
		// values.
		if(!form.isNoCategoriesDefined()) {
			filtersEnabled = form.isFiltersEnabled();
			filtersBooleanOperation = form.getBooleanOperation();
			int[] filterIds = form.getSelectedFilterIds();
			try {
				selectedCategory = udxFiltersApi.getCategory(form.getSelectedCategoryId());
				selectedFilters = new PrismItem[filterIds.length];
				for (int i=0; i<filterIds.length; i++) {
					selectedFilters[i] = udxFiltersApi.getFilter(filterIds[i]); 
				}
			} catch (Exception ex) {
				CAT.error("Error using UDXFiltersAPI", ex); //NOI18N
				throw new ServletException(ex);
			}
		}
		// Quality and items are only read back in the main view; the over-time dialog shows only
		// the single selected item, so those settings stay as they were.
		if(viewType == SubReport.MAIN) {
			selectedQuality = qualityOptionsFiller.getQualityOption(Quality.getQuality(form.getSelectedQuality()));
			if(getItemsTreeType() != ITEMS_TREE_TYPE_NONE){
				isTreeSelected = form.isTreeSelected(ITEMS);
				// Tree selection and wildcard are alternatives: while the tree is selected the
				// wildcard keeps its previous value, and while the wildcard is used the old tree
				// selections are kept.
				if (isTreeSelected) {
					List groups = form.getSelectedGroups(ITEMS);
					selectedGroups = new ArrayList(groups.size());
					for (int i = 0; i < groups.size(); i++) {
						selectedGroups.add(groups.get(i).toString());
					}
					
					List items = form.getSelectedItems(ITEMS);
					selectedItems = new ArrayList(items.size());
					// ID trees store PrismItem objects and entity trees store PrismEntity objects;
					// getSelectedItemsString and loadFromConfiguration rely on that split.
					if(getItemsTreeType() == ITEMS_TREE_TYPE_ID){
						for (int i = 0; i < items.size(); i++) {
							selectedItems.add(((RUMItem)items.get(i)).toPrismItem());
						}
					} else {
						for (int i = 0; i < items.size(); i++) {
							selectedItems.add(((RUMItem)items.get(i)).toPrismEntity());
						}						
					}
				} else {
					itemsWildcard = form.getWildcardFilterValue(ITEMS);
				}
			} else {
				itemsWildcard = form.getWildcardFilterValue(ITEMS);			
			}
		}
	}
	
	private void btnClearActiveFilters_click() {
		initFilters();
		setActiveFiltersLabel();
	}
	
    /**
     * Handles the paging fired from JSP
     */
	private void btnPaging_click(int pageIndex) {
		//restore data from btn click event
		reloadLastReportResult();
		//not a new report, just paging
		currentPage = pageIndex;
		applied = true;
	}

   
    /**
     * <p>
     * Sets the form to view type "MAIN" and returns to old view if possible.
     */

    protected void btnMain_click() throws ServletException {
		//switch view type to "MAIN"
		revertToMainView();
		//use bread crumb to retrieve old time type and gde result
		BCDataContainer dataContainer = (BCDataContainer) BreadCrumbUtil.returnToCrumb(getSession(), viewType.toString());
		//prepare html with old time and gde result if available (if null then default time and gde report is used)
		prepareHtmlSnippet(dataContainer);

		//prepare/generate filename for CSV file (get the title of the report and add the time)
		prepareCSVFileName();
    }

	private void revertToMainView() {
		viewType = SubReport.MAIN;
		setActiveFiltersLabel();
	}

    /**
     * <p>
     * Switches view type to "OVER_TIME", configures Bread Crumb to keep reference to original view type and shows over time page.
     */
    private void btnOverTime_click(String strRowNum) throws ServletException {
		//change view type, to make getTitle method return correct title for crumb
		viewType = SubReport.OVER_TIME;
		//get a data container with the current selected time-frame and data object and store in bread crumb
		BCDataContainer dataContainer = buildDataContainer();
		BreadCrumbUtil.appendCrumb(getSession(), viewType.toString(), getTitle(), "top.applicationsFramework.getApplicationFrame().menu.getActiveFrame().btnMain_click();", dataContainer); //NOI18N

		//get the entity on which the report was run and set it as the selected item
		selectedItem = getEntityFromRow(Integer.parseInt(strRowNum));
		
		//prepare title with interesting filter only (others will not affect the over-time report)
		setActiveFiltersLabel();

		//generate the html snippet for the report
		prepareHtmlSnippet(null);

		//prepare/generate filename for CSV file (get the title of the report and add the time)
		prepareCSVFileName();
    }


	//builds a container with the current data object and applied time settings
	protected BCDataContainer buildDataContainer() {
		reloadLastReportResult();
		BCDataContainer dataContainer = new BCDataContainer();
		dataContainer.setDataObject(dataObject);
		dataContainer.setDateFrom(appliedDateFrom);
		dataContainer.setDateTo(appliedDateTo);
		dataContainer.setStepUnit(appliedTimeStepUnit);
		dataContainer.setStepValue(appliedTimeStepValue);
		return dataContainer;
	}
	
	protected void btnApply_click() throws ServletException {
		//generate the report
		prepareHtmlSnippet(null);

		//prepare a name for the csv file
		prepareCSVFileName();
		
		//reset the bread crumb and make this the main view
		if (viewType == SubReport.MAIN) {
			BreadCrumbUtil.startCrumbFromRoot(getSession(), viewType.toString(), getTitle());
		}
	}

	/**
	 * 
	 * @return OutputStreamer implementation to stream to out the CSV data.
	 */
	protected Streamer.OutputStreamer getCSVOutputStreamer() throws ServletException{
		
		return new Streamer.OutputStreamer() {
				public void streamOut(PrintStream printStream) {
					  ((SupportsCSV)dataObject).toCSV(printStream);
					}
			};
	}
    /**
     * Handles the sort button fired from JSP
     */
    private void btnSort_click(String columnName) {
		// Clicking the current sort column toggles its direction; any other column starts
		// ascending.
		if(columnName.equals(sortColumnName)){
			//same column, switch direction
			sortDirection = SortDirection.swap(sortDirection);
		} else {
			//this is a new column, Ascending by default.
			sortColumnName = columnName;
			sortDirection = SortDirection.ASCENDING;
		}
		//take data from Btn click
		reloadLastReportResult();
		//sort the existing data
		((SortableDataObject)dataObject).sort(sortColumnName, sortDirection.toOapiOrder());
		//not a new report, just sorting
		currentPage = 1;
		applied = true;
    }


	/**
	 * Generates the report data object.
	 * If the parameter dataContainer is not null, its data object is used as the GDE result instead of generating a new report.
	 */
	protected void prepareHtmlSnippet(BCDataContainer dataContainer) throws ServletException {
		//update the members with appropriate values
		if(dataContainer == null) {
			appliedDateFrom = timeBar.getFromDate();
			appliedDateTo = timeBar.getToDate();
			appliedTimeStepValue = timeBar.getPropBag().getDefaultStepValue();
			appliedTimeStepUnit = timeBar.getPropBag().getDefaultStepUnit();
		} else {
			appliedDateFrom= dataContainer.getDateFrom();
			appliedDateTo = dataContainer.getDateTo();
			appliedTimeStepValue = dataContainer.getStepValue();
			appliedTimeStepUnit = dataContainer.getStepUnit();
		}
		// Set before generating so the view is painted as applied; afterPaint clears it again
		// after each paint.
		applied = true;
		try{
			//round the dates only when the time frame isn't custom and spans at least a week.
			if(!timeBar.getPropBag().getDefaultTimeFrame().equals(TimeFrame.CUSTOM)){
				// The threshold is one week in milliseconds, 7 * 24 * 60 * 60 * 1000 =
				// 604,800,000, which still fits in an int. Shorter spans keep their exact
				// boundaries; a custom time frame is never rounded.
				if(appliedDateTo.getTimeInMillis() - appliedDateFrom.getTimeInMillis() >= 7 * 24 * 60 * 60 * 1000){
					TopazApplication app = (TopazApplication) getApplication();
					UserSettings sessionUserSettings = ManagementProxy.getUserSettings(app.getSession());
					appliedDateFrom = CustomReportHelper.roundTimeToDBMidnight(appliedDateFrom, sessionUserSettings);
					appliedDateTo = CustomReportHelper.roundTimeToDBMidnight(appliedDateTo, sessionUserSettings);
				}
			}
	      	} catch (Exception e){
				CAT.error("failed to round report time, return original time.", e);
			}
        
		//if a data container is not available, generate a report
		if(dataContainer == null){
			// Only a report with no container hits the GDE; returning from a crumb reuses the
			// stored data object as is.
			generateReport();
		} else {
			//use the data object from the data container in bread crumb (when returning to old view)
			dataObject = dataContainer.getDataObject();
		}
		
		//calculate the number of pages according to the number of rows and max rows per page
		calculatePages();

		//refresh autoRefresher according to time bar refresh settings
		autoRefresher.refreshEnabled(timeBar);
	}

	private void calculatePages() {
		currentPage = 1;
		long numOfRows = ((DataObject)dataObject).getNumOfRows();
		if (numOfRows == 0) {
			totalPages = 0;
		} else {
			// Ceiling division without floating point: 45 rows at 20 per page gives (44 / 20) + 1
			// = 3 pages, and 40 rows gives (39 / 20) + 1 = 2. A row count of zero is handled above
			// because this formula would yield 1 page for it.
			totalPages = (int) ((numOfRows - 1) / getMaxNumOfRows() + 1);
		}
	}

	/**
	 * Use this method for advanced reports: custom reports and PMI.
	 * If report is in cache, reads report from cache. 
	 * Otherwise, generates the report data object.
	 */
	protected void prepareHtmlSnippetForCustom(PageContext pageContext) throws ServletException {
		// Unlike prepareHtmlSnippet, this path keeps the applied dates as they are, neither
		// rounding them nor taking them from the time bar, and leaves auto refresh untouched.
		applied = true;
		boolean isReadFromCache = shouldReadFromCache(pageContext);
		if(!isReadFromCache){
			//generates the report using the GDE
			generateReport();
		
			//add the report to the cache and to the manager
			OAPIDataBuildingBlock buildingBlockObj =  new OAPIDataBuildingBlock((OAPIDataWrapper) dataObject);
			buildingBlockObj.addToCache(pageContext);
			buildingBlockObj.addToManager(pageContext);
		} else {
			//gets the data object from cache
			OAPIDataBuildingBlock oapiBlock = OAPIDataBuildingBlock.getFromCache(pageContext);
			dataObject = oapiBlock.getOapiDataWrapper();	
		}
		
		//calculate the number of pages according to the number of rows and max rows per page
		currentPage = 1;
		long numOfRows = ((DataObject)dataObject).getNumOfRows();
		if (numOfRows == 0) {
			totalPages = 0;
		} else {
			totalPages = (int) ((numOfRows - 1) / getMaxNumOfRows() + 1);
		}
	}
	

	/**
	 * Returns a message indicating the report is empty.
	 * In the over-time view the message is empty.
	 */
	public String generateNoRowsMessage() {
		if (viewType == SubReport.MAIN){
			return generateNoRowsMessage(resource.getString(getItemsKey()));
		} else {
			return "";
		}
	}
	/**
	 * Returns a message indicating item is empty.
	 * 
	 * @param itemKey the item name, used for insertion.
	 */
	protected String generateNoRowsMessage(String itemKey) {
		return new StringBuffer().append("<span class='textsmall'>").
			append(StringUtils.replaceResourceSubString(resource.getString("reports.prism.messages.zeroRows"), //NOI18N
				ITEMS, itemKey.toLowerCase())).append("</span>").toString(); //NOI18N
	}
   
    
    /**
     * Generates the report data object according to the selected criteria and type of view (MAIN, OVER_TIME) using the GDE.
     */
    protected void generateReport() throws ServletException {
		// Filters are passed as null when disabled, and tree items only when the tree is selected,
		// so the GDE ignores any stale selections kept from earlier.
		try {
			PrismItem[] filters = filtersEnabled ? selectedFilters : null;
			if(viewType == SubReport.MAIN){
				List selectedItemsList = isTreeSelected? selectedItems : null;
				dataObject = gdeAdapter.getMainReport(getMonitorType(), 
						filters, 
						filtersBooleanOperation, 
						getWildcardParameter(itemsWildcard, true), null, null, selectedItemsList,
						Quality.getQuality(selectedQuality.getId()), 
						appliedDateFrom, appliedDateTo, sortColumnName, sortDirection);
			} else if(viewType == SubReport.OVER_TIME) {
				dataObject = gdeAdapter.getOverTimeReport(getMonitorType(), 
						filters, 
						filtersBooleanOperation, 
						selectedItem, null, null, appliedDateFrom, appliedDateTo,
						appliedTimeStepValue, appliedTimeStepUnit);
			} else {
				// Only MAIN and OVER_TIME are supported; this exception is caught below and
				// rethrown as a ServletException.
				throw new RuntimeException("View type "+viewType+" not supported!"); //NOI18N
			}
		} catch (Exception ex) {
			CAT.error("Failed generating report", ex);
			throw new ServletException(ex);
		}
    }

	/**
	 * Sets the wildcard filter value to use depending on whether we are calling the API or not
	 * - if we are calling the API, then use null for no wildcard.
	 * - if we are not using the API, then no wildcard is represented by *.
	 */
	protected static String getWildcardParameter(String wildcard, boolean forApi) {
		// A blank or lone "*" wildcard means no filtering: for example " * " gives null for the
		// API and "*" for display, while "a*" is returned unchanged.
		wildcard = wildcard.trim();
		if (wildcard.length() != 0 && ! wildcard.equals("*")) {
			return wildcard;
		}
		return forApi ? null : "*";
	}

	/**
	 * Sets the label to contain the filters currently selected
	 */
	protected void setActiveFiltersLabel() {
		StringBuffer buffer = new StringBuffer();
		ActiveFilter[] filters = prepareFilters(false);
		
		for (int i = 0; i < filters.length; i++) {
			ActiveFilter filter = filters[i];
			buffer.append(filter.name);
			buffer.append(": "); //NOI18N
			buffer.append(filter.value);
			if (i != filters.length - 1) {
				buffer.append(", "); //NOI18N
			}
		}
		
		//set the text into the label
		lblActiveFilters.setText(buffer.toString());
	}
	
	public ActiveFilter[] prepareFilters(boolean specifyFilters) {
		int i;
		if (viewType == SubReport.MAIN) {
			i = 3;
		} else if(viewType == SubReport.OVER_TIME){
			i = 2;
		} else {
			throw new RuntimeException("View type "+viewType+" not supported!"); //NOI18N
		}
		// The array size must match the number of filters added below: items, quality and category
		// in the main view, item and category in the over-time view.
		ActiveFilter[] filters = new ActiveFilter[i];
		String filtersValue;
		String itemsValue;

		//add items filter when in main view, this filter affects the over-time view so when showing it in the over-time view, it should be labelled resource.getString(getItemsKey())
		//add quality filter when in main view as well
		i = 0;
		if (viewType == SubReport.MAIN) {
			if (isTreeSelected) {
				itemsValue = getSelectedItemsString(selectedItems, specifyFilters, getItemsKey());
			} else {
				itemsValue = getWildcardParameter(itemsWildcard, false);
			}
			filters[i++] = new ActiveFilter(resource.getString(getItemsKey()), itemsValue);
		} else {
			// In the over-time view the label shows the one entity drilled into instead of the
			// items filter.
			filters[i++] = new ActiveFilter(resource.getString(getItemKey()), selectedItem.getEntityName());
		}
		
		if (viewType == SubReport.MAIN) {
			filters[i++] = new ActiveFilter(resource.getString("reports.prism.quality"), selectedQuality.getName()); //NOI18N
		}

		//category selection label
		filtersValue = getSelectedFiltersString(filtersEnabled, selectedCategory, filtersBooleanOperation, selectedFilters, specifyFilters);
		filters[i++] = new ActiveFilter(resource.getString("reports.prism.activeFilters.categoryFilters"), filtersValue); //NOI18N
		return filters;
	}
	
	/**
	 * Returns a string describing the set of items selected.
	 * This can be just describing the items or using the items as a filter.
	 */
	protected String getSelectedItemsString(List selectedItems, boolean specifyItems, String itemsKey) {
		// Items are listed by name when full detail is requested or when at most one item is
		// selected; otherwise only a count is shown. A full list stops at the configured maximum
		// and appends a remark, for example "shown 10 of 25".
		if (specifyItems || selectedItems.size() <= 1) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < selectedItems.size(); i++) {
				if (i>0) buffer.append(", "); //NOI18N
				if(i == PrismApplication.getMaxNumberOfFiltersInPFAndEmail()){
					String remark = resource.getString("reports.prism.activeFilters.fullDisplay.remark"); //NOI18N
					remark = StringUtils.replaceResourceSubStrings(remark, new String[]{"DISPLAYED", "TOTAL"}, new String[]{String.valueOf(PrismApplication.getMaxNumberOfFiltersInPFAndEmail()), String.valueOf(selectedItems.size())});
					buffer.append(remark);
					break;
				}
				Object obj = selectedItems.get(i);
				if(obj instanceof PrismItem){
					buffer.append(((PrismItem)obj).getName());
				} else {
					buffer.append(((PrismEntity)obj).getEntityName());
				}
			}
			return buffer.toString();
		} else {
			String str = resource.getString("reports.prism.activeFilters.summaryDisplay.items"); //NOI18N
			return StringUtils.replaceResourceSubStrings(str, new String[] {"NUMBER", "ITEMS"}, new String[] {String.valueOf(selectedItems.size()), resource.getString(itemsKey)}); //NOI18N
		}
	}

	/**
	 * Returns a string describing the set of filters selected
	 */
	protected String getSelectedFiltersString(boolean useFilters, PrismItem selectedCategory, BooleanOperation filtersBooleanOperation, PrismItem[] selectedFilters, boolean specifyFilters) {
		//if no filtering use, this is filters enabled, or no filters!
		if (!useFilters || selectedFilters.length == 0) {
			return resource.getString("reports.prism.activeFilters.none"); //NOI18N
		}

		String categoryName;
		// Category id -1 is treated as several categories rather than as a single named one.
		if (selectedCategory.getId() == -1) {
			//all cateories
			categoryName = resource.getString("reports.prism.activeFilters.severalCategories"); //NOI18N
		} else {
			//single category
			categoryName = selectedCategory.getName();
		}
		
		// A single filter is shown by its name alone, with no operation and no category.
		if (selectedFilters.length == 1) {
			//behavior changes when only a single filter is selected
			//return just the name of the filter
			return selectedFilters[0].getName();
		} else {
			String op;
			if (filtersBooleanOperation == BooleanOperation.OR) {
				op = resource.getString("reports.prism.activeFilters.operation.union"); //NOI18N
			} else {
				op = resource.getString("reports.prism.activeFilters.operation.intersection"); //NOI18N
			}

			if (specifyFilters) {
				StringBuffer buffer = new StringBuffer();
				for (int i=0; i<selectedFilters.length; i++) {
					if (i>0) buffer.append(", ");
					//don't allow infinite length display
					if(i == PrismApplication.getMaxNumberOfFiltersInPFAndEmail()){
						String remark = resource.getString("reports.prism.activeFilters.fullDisplay.remark"); //NOI18N
						remark = StringUtils.replaceResourceSubStrings(remark, new String[]{"DISPLAYED", "TOTAL"}, new String[]{String.valueOf(PrismApplication.getMaxNumberOfFiltersInPFAndEmail()), String.valueOf(selectedFilters.length)});
						buffer.append(remark);
						break;
					}
					buffer.append(selectedFilters[i].getName());
				}
				String list = buffer.toString(); 
				String full = resource.getString("reports.prism.activeFilters.fullDisplay"); //NOI18N
				return StringUtils.replaceResourceSubStrings(full, new String[] {"OPERATION", "LIST"}, new String[] {op, list}); //NOI18N
			} else {
				String summary = resource.getString("reports.prism.activeFilters.summaryDisplay"); //NOI18N
				summary = StringUtils.replaceResourceSubStrings(summary, new String[] {"OPERATION", "NUMBER", "CATEGORY"}, new String[] {op, String.valueOf(selectedFilters.length), categoryName}); //NOI18N
				return summary;
			}
		}
	}

	public TimeBarWrapper getTimeBarWrapper(){
		return timeBar;
	}

    /**
     * Returns the title of the current view, also used for the bread crumb.
     */
	public String getTitle() {
		if (viewType == SubReport.MAIN) {
			return resource.getString(getMainTitleKey());
		} else {
			return resource.getString(getOverTimeTitleKey());
		}
	}
  
	public boolean isApplied() {
		return applied;
	}

	public SubReport getViewType(){
		return viewType;
	}
	
	public String getDateTimePattern(){
		return LocalTopazDateFormat.getTopazDatePattern(userSettings.getUserLocale(), 1);
	}
    
    /**
     * <p>
     * Resets invalid filters, returns to the main view and generates the report if requested.
     */
	public void show(HttpServletRequest request) throws ServletException {
		//skip for email and printer friendly requests
		if (!TopazApplication.isEmail(request) && !TopazApplication.isPrinterFriendly(request)) {
			// Filters whose category or filter was deleted since selection are reset to their
			// initial values before the report is shown again.
			if(shouldInitFilters()){
				initFilters();
			}

			revertToMainView();
			autoRefresher.refreshTimeout(request);
			
			//If pressed enter on time bar, generate report
			if(TopazSiteUtilLib.generateReportOnEnter(request)) {
				btnApply_click();
			}
		}
	}

	private boolean shouldInitFilters(){
		// A null category is skipped; any filter that no longer exists triggers a full reset.
		if(selectedCategory != null && !udxFiltersApi.doesCategoryExist(selectedCategory.getId())){
			return true;
		}
		for(int i = 0; i < selectedFilters.length; i++){
			if(!udxFiltersApi.doesFilterExist(selectedFilters[i].getId())){
				return true;
			}
		}
		return false;
	}
	
    /**
     * Returns currentPage
     */
	public int getCurrentPage() {
		return currentPage;
	}

    /**
     * Returns totalPages
     */
	public int getTotalPages() {
		return totalPages;
	}

	/**
	 * Returns name of column sorted
	 */
	public String getSortColumn(){
		return sortColumnName;
	}

	/**
	 * Returns true if columnSorted's direction is Descending.
	 */
	public boolean isSortDescending(){
		return sortDirection == SortDirection.DESCENDING;
	}

	/**
	 * Returns the entity at requested row, assumes the data object is correct
	 */
	protected PrismEntity getEntityFromRow(int rowNumber){
		//get the data object
		reloadLastReportResult();
		//extract the info from data object
		PrismDataObject pdo = (PrismDataObject)dataObject;
		// Depends on the main report's data object having the engineId and itemName columns at the
		// given row.
		int engineId = ((Integer) pdo.getObjectAt(rowNumber, "engineId")).intValue(); //NOI18N
		String itemName = (String) pdo.getObjectAt(rowNumber, "itemName"); //NOI18N
		//build the entity
		return new PrismEntity(engineId, itemName);
	}

	/**
	 * @return the file name of the jsp snippet to be used for this report.
	 */
	public String getSnippetJspFileName() {
		return new StringBuffer()
		.append("/jsp/prism/") //NOI18N
		.append(PrismGDEAdapter.getReportName(getMonitorType(), getViewType()))
		.append(".jsp").toString(); //NOI18N
	}

	/**
	 * @return the string describing the time of this (or last) report.
	 */
	public String generateTimeString() {
		if (appliedDateFrom != null && appliedDateTo != null && userSettings != null) {
			return LocalTopazDateFormat.getTimeRangeStr(appliedDateFrom.getTime(), appliedDateTo.getTime(), userSettings.getUserLocale(), userSettings.getUserTimeZone());
		} else {
			return "";
		}
	}

	/**
	 * 0 is returned for read-only output; otherwise the main view and the over-time view get
	 * different nonzero values.
	 */
	public int getSortMethod(boolean readOnly){
		if(readOnly){
			return 0;
		} else {
			if(viewType == SubReport.MAIN){
				return 2;
			} else {
				return 1;
			}
		}
	}
	
	public void getActiveFiltersDialog(ServletContext context, HttpServletRequest request, HttpServletResponse response){
		try {
			viewType = SubReport.MAIN;
			btnActiveFilters_click(request);
			Forward forward = getRequestResult(request);
			forward.forward(context, request, response);
		} catch (ServletException e) {
			CAT.error("Failed to generate reports", e);
		} catch (IOException e) {
			CAT.error("Failed to generate reports", e);
		}
	}
	
	/**
	 * Custom report entry point: always renders the main view, and errors are only logged.
	 */
	public void generateReport(PageContext pageContext){
		try {
			viewType = SubReport.MAIN;
			prepareHtmlSnippetForCustom(pageContext);
			Forward forward = getRequestResult((HttpServletRequest)pageContext.getRequest());
			forward.include(pageContext);
			
		} catch (ServletException e) {
			CAT.error("Failed to generate reports", e);
		} catch (IOException e) {
			CAT.error("Failed to generate reports", e);
		}
	}
	
	public void loadFromConfiguration(RUMSubReport rumSubReport) {
		
		appliedDateFrom = rumSubReport.getDateFrom();
		appliedDateTo = rumSubReport.getDateTo();
		sortColumnName = rumSubReport.getSortColumn();
		sortDirection = rumSubReport.getSortColumnDirection();
		itemsWildcard = rumSubReport.getItemInWildCards();
		selectedQuality = qualityOptionsFiller.getQualityOption(rumSubReport.getQuality());
		
		selectedCategory = createUDXCategoryNameFromID(rumSubReport.getSelectedCategory());
		selectedFilters = createUDXFiltersNamesFromIDs(rumSubReport.getSelectedFilters());
		filtersEnabled = rumSubReport.isFiltersEnabled();
		filtersBooleanOperation = rumSubReport.getFiltersBooleanOperation();
		int numOfRows = rumSubReport.getNumRows();
		setMaxNumOfRows(numOfRows);
		// The row count goes both to this form's paging and to the GDE adapter so both use the
		// same limit.
		gdeAdapter.setNumOfRows(numOfRows);
		gdeAdapter.setPermittedApplicationsCondition(((PrismApplication)getApplication()).getPermittedApplicationsIds());
		
		selectedGroups = rumSubReport.getSelectedGroups();
		if(getItemsTreeType() == ITEMS_TREE_TYPE_ID){
			selectedItems = rumSubReport.getSelectedItems();
		} else {
			// Entity-type reports need PrismEntity objects; saved PrismItem objects are converted
			// using their id and name, and any other object type is dropped.
			ArrayList selectedItemsPrism = rumSubReport.getSelectedItems();
			if(selectedItemsPrism != null){
				selectedItems = new ArrayList(selectedItemsPrism.size());
				for (int i = 0; i < selectedItemsPrism.size(); i++) {
					Object oItem = selectedItemsPrism.get(i); 
					if(oItem instanceof PrismEntity){
						selectedItems.add(oItem);
					} else if(oItem instanceof PrismItem){
						selectedItems.add(new PrismEntity(((PrismItem)oItem).getId(),((PrismItem)oItem).getName()));
					}
				}
			}
		}
		isTreeSelected = rumSubReport.getIsTreeSelected();
	}

	/**
	 * A filter whose lookup fails is logged and left out; the others are kept.
	 */
	PrismItem[] createUDXFiltersNamesFromIDs(int[] filtersIDs){
		List prismItems = new ArrayList(filtersIDs.length);
		for (int i = 0; i < filtersIDs.length; i++) {
			try {
				prismItems.add(udxFiltersApi.getFilter(filtersIDs[i]));
			} catch (Exception e) {
				CAT.error("Failed to create UDX Filters names", e);
			}
		}
		return (PrismItem[]) prismItems.toArray(new PrismItem[prismItems.size()]);
	}

	/**
	 * Returns null when the lookup fails; the failure is only logged.
	 */
	PrismItem createUDXCategoryNameFromID(int categoryID){
		PrismItem prismItem = null;
		try {
			prismItem = udxFiltersApi.getCategory(categoryID);
		} catch (Exception e) {
			CAT.error("Failed to create UDX Filters names", e);
		}
		return prismItem ;
	}
	
	public void saveToConfiguration(RUMSubReport rumSubReport) {
		rumSubReport.setItemInWildCards(itemsWildcard);
		rumSubReport.setQuality(Quality.getQuality(selectedQuality.getId()));
		
		// After initFilters selectedCategory is null; the sub-report then keeps the category it has.
		if (selectedCategory != null) {
			rumSubReport.setSelectedCategory(selectedCategory.getId());
		}
		rumSubReport.setSelectedFilters(createFiltersIDs(selectedFilters));
		rumSubReport.setFiltersEnabled(filtersEnabled );
		rumSubReport.setFiltersBooleanOperation(filtersBooleanOperation );
		rumSubReport.setSelectedGroups((ArrayList) selectedGroups);
		rumSubReport.setSelectedItems((ArrayList) selectedItems);
		rumSubReport.setIsTreeSelected(isTreeSelected);
	}
	
	private int[] createFiltersIDs(PrismItem[] selectedFilters) {
		int[] filtersIDs = new int[selectedFilters.length];
		for(int i=0; i < selectedFilters.length; i++){
			filtersIDs[i] = selectedFilters[i].getId();
		}
		return filtersIDs;
	}

	/**
	 * -1 selects the application-wide default row limit, so pagination and the GDE agree on page
	 * size.
	 */
	public int getMaxNumOfRows() {
		if(maxNumOfRows == -1){
			return PrismApplication.getMaxNumberOfRowsInTable();
		}
		return maxNumOfRows;
	}
	
	public void setMaxNumOfRows(int numOfRows){
		maxNumOfRows = numOfRows;
	}
	
}
