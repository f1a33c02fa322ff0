/*
 * Extends the Prism report form with two end-user views: a breakdown of one selected item by end
 * user, and that breakdown over time for one end user. Button handlers switch viewType, push
 * breadcrumb crumbs and record the selected item or end user, and generateReport then sends the
 * matching gdeAdapter query using the shared end-user state (wildcard, tree selection, quality).
 * That state goes out to the active-filters form in prepareActiveFiltersForm, comes back through
 * updateFilters, is summarised by prepareFilters and is persisted by the configuration methods.
 * initFilters must run before updateFilters in the breakdown view, since it creates the end-user
 * quality filler.
 */
package com.melsaro.topaz.site.prism.reports;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.prism.BCDataContainer;
import com.melsaro.topaz.site.prism.EmailIncluder;
import com.melsaro.topaz.site.prism.PrismApplication;
import com.melsaro.topaz.site.prism.PrismEntity;
import com.melsaro.topaz.site.prism.PrismItem;
import com.melsaro.topaz.site.prism.PrismUserSettings;
import com.melsaro.topaz.site.prism.QualityOptionsFiller;
import com.melsaro.topaz.site.prism.RUMPermittedApplicationHelper;
import com.melsaro.topaz.site.prism.activeFilters.ActiveFilter;
import com.melsaro.topaz.site.prism.activeFilters.ActiveFiltersForm;
import com.melsaro.topaz.site.prism.enums.MonitorType;
import com.melsaro.topaz.site.prism.enums.Quality;
import com.melsaro.topaz.site.prism.enums.SubReport;
import com.melsaro.topaz.site.prism.tree.RUMItem;
import com.melsaro.topaz.site.prism.tree.RUMTree;
import com.melsaro.topaz.site.reports.CustomReports.RUMSubReport;
import com.melsaro.topaz.site.utils.BreadCrumbUtil;
import com.melsaro.topaz.uiframework.components.Button;
import com.melsaro.topaz.uiframework.components.Hidden;
import com.melsaro.topaz.uiframework.core.ExternalFarward;
import com.melsaro.topaz.uiframework.core.FormInitializationException;
import com.melsaro.topaz.uiframework.events.ActionEvent;
import com.melsaro.topaz.uiframework.events.ActionListener;
import com.melsaro.topaz.webinfra.tags.breadcrumb.Crumb;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public abstract class PrismReportWithBreakdownForm extends PrismReportForm
{
    private static Log CAT = LogFactory.getEasyLog(PrismReportWithBreakdownForm.class);

    /**
     * Tab key used both when adding the end-user tab and when reading its selections back, so the
     * two must match.
     */
    public static final String END_USERS = "END_USERS";
        
    private Button btnBreakdown;
    private Button btnBreakdownOverTime;
    private Button btnEvents;
        
    private String selectedEndUserName; // the name of the end user selected in the breakdown report (navigating to breakdown over time)
    private String endUsersWildcard; // the wildcard filter for the end users currently displayed in the report
    
    protected List<String> selectedEUGroups;  // list of selected END USER groups in the tree
    protected List<PrismItem> selectedEUItems;   // list of selected END USER items in the tree.
    /**
     * When true, selectedEUItems filters the reports; when false, endUsersWildcard does, and
     * generateReport passes a null end-user list.
     */
    protected boolean isEUTreeSelected;
    
    /**
     * Used only in the BREAKDOWN view; the main view filters by the parent's selectedQuality
     * instead.
     */
    private PrismItem selectedEndUserQuality;
    /**
     * Created once, on the first initFilters call, and reused by later resets.
     */
    private QualityOptionsFiller endUserQualityOptionsFiller;
    
    private Hidden selectedTab;
    
    /**
     * Looked up by getTitle when the view is BREAKDOWN.
     */
    protected abstract String getBreakdownTitleKey();
    
    /**
     * Looked up by getTitle when the view is BREAKDOWN_OVER_TIME.
     */
    protected abstract String getBreakdownOverTimeTitleKey();
        
    /**
     * Initializes the form.
     */
    public void init() throws FormInitializationException
    {
        super.init();

        btnBreakdown = new Button("btnBreakdown");
        btnBreakdownOverTime = new Button("btnBreakdownOverTime");
        btnEvents = new Button("btnEvents");
        // Defaults to "GeneralTab" until the page or loadFromConfiguration changes it.
        selectedTab = new Hidden("selectedTab", "GeneralTab");
        
        addComponent(btnBreakdown);
        addComponent(btnBreakdownOverTime);
        addComponent(btnEvents);
        addComponent(selectedTab);

        // The event parameter is either a row index in the table being shown or the marker
        // "click"; it is passed on as a string and parsed by the handler.
        btnBreakdown.setActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) throws ServletException {
                btnBreakdown_click((String)e.getParam());
            }
        });
        
        btnBreakdownOverTime.setActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) throws ServletException {
                btnBreakdownOverTime_click((String)e.getParam());
            }
        });
        
		btnEvents.setActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) throws ServletException {
		        // The events handler also gets the request, since it reads the session and sets a
		        // forward on it.
		        btnEvents_click((String) e.getParam(), e.getRequest());
		    }
		});        
		
    }
    
    /**
     * Initializes the filters. Can be overriden by the inheriting forms to add more filters
     */
    protected void initFilters()
    {
        super.initFilters();
        
        // Resets the end-user filter to "*", which applies while no end-user tree selection is
        // active.
        endUsersWildcard = "*";        
        
        if (endUserQualityOptionsFiller == null)
        {
            endUserQualityOptionsFiller = new QualityOptionsFiller(resource, getQualityOptions(), "reports.prism.endUsers");
        }        
        
        // Select the "All" quality option by default 
        selectedEndUserQuality = endUserQualityOptionsFiller.getQualityOption(Quality.ALL);
        
        // Reset the tree
        isEUTreeSelected = false;
        // The tree selection restarts with new empty lists; since isEUTreeSelected is false,
        // reports fall back to the wildcard.
        selectedEUGroups = new ArrayList<String>();
        selectedEUItems = new ArrayList<PrismItem>();
    }
    
    /**
     * "click" means returning through the breadcrumb to a saved breakdown; any other value is a
     * row index in the main table whose entity becomes selectedItem.
     */
    private void btnBreakdown_click(String strRowNum) throws ServletException
    {
        // viewType is switched first, so getTitle below already returns the breakdown title used
        // for the new crumb.
        viewType = SubReport.BREAKDOWN;

        if (strRowNum.equals("click")) // Returning to the Breakdown crumb
        {
            // The crumb stored under the BREAKDOWN id holds a BCDataContainer; it is handed to
            // prepareHtmlSnippet in place of the null used for a fresh breakdown.
            BCDataContainer dataContainer = (BCDataContainer)BreadCrumbUtil.returnToCrumb(getSession(), viewType.toString());
            prepareHtmlSnippet(dataContainer);        
        }
        else // Clicks on an item name in the Main report
        {
            // The container is built before selectedItem changes, so the crumb keeps the previous
            // selection; the crumb's script returns to the main view.
            BCDataContainer dataContainer = buildDataContainer();
            BreadCrumbUtil.appendCrumb(getSession(),  viewType.toString(), getTitle(), "top.applicationsFramework.getApplicationFrame().menu.getActiveFrame().btnMain_click();",dataContainer);
                                
            // Integer.parseInt throws NumberFormatException if the parameter is neither "click"
            // nor a number.
            selectedItem = getEntityFromRow(Integer.parseInt(strRowNum)); // strRowNum is really a row number in the main report    
            prepareHtmlSnippet(null);    
        }
        
        // Both branches end by refreshing the filter label and CSV name for the breakdown view.
        setActiveFiltersLabel();
        prepareCSVFileName();
    }

    /**
     * The parameter is a row index in the breakdown table; that row's entity is an end user whose
     * name drives the breakdown-over-time query, while selectedItem keeps the item chosen earlier.
     */
    private void btnBreakdownOverTime_click(String strRowNum) throws ServletException
    {
        viewType = SubReport.BREAKDOWN_OVER_TIME;
        
        BCDataContainer dataContainer = buildDataContainer();
        // The crumb's script calls btnBreakdown_click, so going back returns to the breakdown
        // view.
        BreadCrumbUtil.appendCrumb(getSession(),  viewType.toString(), getTitle(), "top.applicationsFramework.getApplicationFrame().menu.getActiveFrame().btnBreakdown_click();",dataContainer);
                
        PrismEntity endUserEntity = getEntityFromRow(Integer.parseInt(strRowNum)); // strRowNum is really a row number in the breakdown report
        // selectedEndUserName replaces the end-user wildcard or tree in this view, both in
        // generateReport and in prepareFilters.
        selectedEndUserName = endUserEntity.getEntityName();
        
        setActiveFiltersLabel();
        prepareHtmlSnippet(null);
        prepareCSVFileName();
    }
    
    /**
     * Builds a URL for the events page summary report covering the current date range, the clicked
     * page and its end-user filter, then forwards the request to it.
     */
    private void btnEvents_click(String strRowNum, HttpServletRequest request) throws ServletException
    {
        BCDataContainer dataContainer = buildDataContainer();
        
        // Start a new breadcrumb from the last crumb of the current one, so the events summary continues from it
        Crumb lastCrumb = BreadCrumbUtil.getApplicationBreadCrumb(request.getSession()).getLastCrumb();
        // A new breadcrumb is rooted at the current last crumb, keeping its id and name.
        BreadCrumbUtil.startCrumbFromRoot(request.getSession(), lastCrumb.getId(), lastCrumb.getName());
                        
        StringBuffer url = new StringBuffer();
        url.append("/rfw/newReport.do?reportID=rum_events_page_summary");
        url.append("&autoGenerate=true");
        url.append("&filter.timeBarBean.view=custom");
        // The range comes from the data container, sent as millisecond timestamps with a one-hour
        // time unit.
        url.append("&filter.timeBarBean.from=" + dataContainer.getDateFrom().getTimeInMillis());
        url.append("&filter.timeBarBean.to=" + dataContainer.getDateTo().getTimeInMillis());
        url.append("&filter.timeBarBean.timeUnitAmount=1");
        url.append("&filter.timeBarBean.timeUnitType=hours");
        url.append("&filter.httpErrors=true");
        url.append("&filter.applicationErrors=true");
        url.append("&filter.events=true");
        
        // Any exception inside is logged, and the URL built up to that point is still forwarded at
        // the end.
        try
        {
            
            String pageID;
            String pageName;
            boolean predefinedRulesActive;
            
                    /* clicking on a certain row in the main table of the report */
                    if (viewType == SubReport.MAIN)
                    {
                        // In the main view each row is a page, so its id and name come straight
                        // from the "reportItemId" and "itemName" columns.
                        pageID = ((DataObject)dataContainer.getDataObject()).getObjectAt(Integer.parseInt(strRowNum), "reportItemId").toString();
                        pageName = ((DataObject)dataContainer.getDataObject()).getObjectAt(Integer.parseInt(strRowNum), "itemName").toString();
                        
                        if (isEUTreeSelected)
                        {
                            // With a tree selection, predefined rules are flagged active and each
                            // selected end user adds its own filter.selectedUsers parameter; an
                            // empty selection adds none.
                            predefinedRulesActive = true;
                            
                            for (int i = 0; i < selectedEUItems.size(); i++)
                            {
                                PrismItem prismItem = selectedEUItems.get(i);

                                url.append("&filter.selectedUsers=" + prismItem.getId());
                            }   
                        }
                        else // end users are filtered by wildcard
                        {
                            predefinedRulesActive = false;
                            // The wildcard is added URL-encoded only when non-empty; if encoding
                            // fails, the error is logged and the parameter is left out.
                            if(endUsersWildcard != null && endUsersWildcard.length() > 0)
                            {
                                try
                                {
                                    url.append("&filter.userGroupName=" + EmailIncluder.doUrlEncoding(endUsersWildcard));
                                }
                                catch(UnsupportedEncodingException ex)
                                {
                                    CAT.error("unsupported encoding for string" + endUsersWildcard);
                                }
                            }                            
                        }
            
                    }
                    else /* clicking on a certain row in the main table of the breakdown report */
                    {
                        // get the current page ID
                        RUMPermittedApplicationHelper helper = ((PrismApplication)this.getApplication()).getPermittedApplicationsIds();
                        // In every other view the rows are end users, so the page is the
                        // selectedItem; its ID is looked up by name in a PAGES tree and is "null"
                        // in the URL if that lookup fails.
                        pageName = selectedItem.getEntityName();
                        pageID = getEntityIDFromName(new RUMTree(helper, MonitorType.PAGES), pageName);
                    
                        predefinedRulesActive = false;
                        
                        // get the specific selected row
                        String selectedEUName = ((DataObject)dataContainer.getDataObject()).getObjectAt(Integer.parseInt(strRowNum), "itemName").toString();
                        
                    	int firstIndex;
                        int secondIndex;
                        int thirdIndex;
                        // Defaults to the full row name when it has no bracketed IP range.
                        String selectedGroupName = selectedEUName;
                        
                        // names of the form "group [ipStart-ipEnd]"
                        if (selectedEUName.indexOf('[') != -1)
                        {
                        	String ipStart;
                        	String ipEnd;
                        	
                            firstIndex = selectedEUName.indexOf('[');
                            secondIndex = selectedEUName.indexOf('-', firstIndex);
                            thirdIndex = selectedEUName.indexOf(']');
                        
                            selectedGroupName = selectedEUName.substring(0, firstIndex-1);
                            ipStart = selectedEUName.substring(firstIndex+1, secondIndex);
                            ipEnd = selectedEUName.substring(secondIndex+1, thirdIndex);
                            
                            // add ip filters
        	                url.append("&filter.ipRangeStart=" + ipStart);
        	                url.append("&filter.ipRangeEnd=" + ipEnd);
                        }
                        
                        // As in the wildcard branch, the group name is appended here with URL
                        // encoding.
                        url.append("&filter.userGroupName=" + EmailIncluder.doUrlEncoding(selectedGroupName));
                    }
            
            // These three parameters are appended in every view.
            url.append("&filter.pageId=" + pageID);
            url.append("&filter.pageName=" + EmailIncluder.doUrlEncoding(pageName));
            url.append("&filter.predefinedRulesActive=" + predefinedRulesActive);
        }
        catch (Exception e)
        {
            CAT.error("cannot navigate to events summary" + e);
        }
                        
        // Runs outside the try, so the forward happens even after a logged failure.
        this.setRequestResult(request, new ExternalFarward(url.toString()));        
    }
    
    /**
     * Adds end-user tabs by view: an end-user tree tab in MAIN and OVER_TIME, the same tab plus an
     * end-user quality tab in BREAKDOWN, and in BREAKDOWN_OVER_TIME a tab holding only the
     * selected end-user name with no tree.
     */
    protected ActiveFiltersForm prepareActiveFiltersForm() throws ServletException
    {
        try {
            ActiveFiltersForm form = super.prepareActiveFiltersForm();
            // The user and customer ids from the settings scope the permitted-application helper
            // given to each end-user tree.
            PrismUserSettings us = ((PrismApplication)getApplication()).getUserSettings();
            
            if (viewType == SubReport.MAIN || viewType == SubReport.OVER_TIME)
            {
                    // end-users items
                    form.addItemsTab(END_USERS, endUsersWildcard, "reports.prism.endUsers", 
                                      true, isEUTreeSelected, 
                                      new RUMTree(new RUMPermittedApplicationHelper(us.getUserId(), us.getCustomerId()), MonitorType.END_USERS),
                                      selectedEUGroups, 
                                      selectedEUItems
                                    );
            }
            else if (viewType == SubReport.BREAKDOWN)
            {
                form.addItemsTab(END_USERS, endUsersWildcard, "reports.prism.endUsers", 
                        true, isEUTreeSelected, 
                        new RUMTree(new RUMPermittedApplicationHelper(us
                                .getUserId(), us.getCustomerId()),
                                MonitorType.END_USERS), selectedEUGroups,
                        selectedEUItems); 
                form.addQualityTab(endUserQualityOptionsFiller, selectedEndUserQuality);
            }
            else
            {
                form.addItemsTab(END_USERS, selectedEndUserName,
                        "reports.prism.endUser", false, false, null, null, null);
            }
            
            return form;
            
        } catch (Exception ex) {
            // Any failure is logged and rethrown as a ServletException wrapping the cause.
            CAT.error("Failed adding tabs to active-filters form", ex);
            throw new ServletException(ex);
        }
    }     
    
    /**
     * Reads back what prepareActiveFiltersForm offered; the end-user tab is read in every view but
     * BREAKDOWN_OVER_TIME, and quality only in BREAKDOWN, the one view with that tab.
     */
    protected void updateFilters(ActiveFiltersForm form) throws ServletException
    {
        super.updateFilters(form);
        
        if (viewType != SubReport.BREAKDOWN_OVER_TIME) // No EU tree or EU Name in this view type.
        {
            // When the tree is selected, new lists are filled from the form; otherwise only the
            // wildcard is read, and the old tree lists stay as they were.
            isEUTreeSelected = form.isTreeSelected(END_USERS);
    
            if (isEUTreeSelected)
            {
                List thinGroups = form.getSelectedGroups(END_USERS);
                selectedEUGroups = new ArrayList(thinGroups.size());
                for (int i=0; i<thinGroups.size(); i++)
                    selectedEUGroups.add(thinGroups.get(i).toString());
                    
                List thinItems = form.getSelectedItems(END_USERS);
                selectedEUItems = new ArrayList(thinItems.size());
                for (int i=0; i<thinItems.size(); i++)
                    selectedEUItems.add( ((RUMItem)thinItems.get(i)).toPrismItem() );
            }
            else
                endUsersWildcard = form.getWildcardFilterValue(END_USERS);
        }
        
        if (viewType == SubReport.BREAKDOWN)
            selectedEndUserQuality = endUserQualityOptionsFiller.getQualityOption(Quality.getQuality(form.getSelectedQuality()));
    }        
    
    
    
    
    /**
     * Picks the gdeAdapter query by viewType and stores its result in dataObject; any other view
     * type, or any adapter failure, ends as a ServletException.
     */
    protected void generateReport() throws ServletException
    {
        try
        {              
            // Null filters and null lists tell the adapter a filter is off; end users are then
            // matched by the wildcard only.
            PrismItem[] filters = filtersEnabled ? selectedFilters : null;
            List selectedItemsList = isTreeSelected? selectedItems : null;
            List selectedEndUsersList = isEUTreeSelected? selectedEUItems : null; 

            if (viewType == SubReport.MAIN)
            {
                this.dataObject = gdeAdapter.getMainReport(
                		getMonitorType(), 
                		filters,
                		filtersBooleanOperation,
                		getWildcardParameter(itemsWildcard,true), 
                		selectedItemsList,
                        getWildcardParameter(endUsersWildcard, true), 
                        selectedEndUsersList, 
                		Quality.getQuality(selectedQuality.getId()), 
                		appliedDateFrom,
                		appliedDateTo,
                		sortColumnName,
                		sortDirection);

            }
                     
            else if (viewType == SubReport.BREAKDOWN)
            {
                // The breakdown is limited to selectedItem and filtered by the end-user quality
                // instead of the item quality used in the main view.
                this.dataObject = gdeAdapter.getBreakdownReport(
                		getMonitorType(), 
                		filters,
                		filtersBooleanOperation,
                		selectedItem,
                        getWildcardParameter(endUsersWildcard, true), 
                        selectedEndUsersList,
                        Quality.getQuality(selectedEndUserQuality.getId()), 
                		appliedDateFrom,
                		appliedDateTo,
                		sortColumnName,
                		sortDirection);
            }
            
            else if (viewType == SubReport.OVER_TIME)
            {
                this.dataObject = gdeAdapter.getOverTimeReport(
                		getMonitorType(), 
                		filters,
                		filtersBooleanOperation,
                		selectedItem,
                        getWildcardParameter(endUsersWildcard, true), 
                        selectedEndUsersList,
                		appliedDateFrom,
                		appliedDateTo,
                		appliedTimeStepValue, 
                		appliedTimeStepUnit);
            }
            
            
            else if (viewType == SubReport.BREAKDOWN_OVER_TIME)
            {
                 // Only the selected end-user name is passed here, with no end-user wildcard, list
                 // or quality.
                 this.dataObject = gdeAdapter.getBreakdownOverTimeReport(
                		getMonitorType(), 
                		filters,
                		filtersBooleanOperation,
                		selectedItem,
                		selectedEndUserName,
                		appliedDateFrom,
                		appliedDateTo,
                		appliedTimeStepValue, 
                		appliedTimeStepUnit);    

            }
            
            else
                throw new RuntimeException("View type " + viewType + " not supported!");
            
        }
        catch (Exception ex)
        {
            CAT.error("Failed generating html snippet", ex);
            throw new ServletException(ex);
        }                
    }

    /**
     * Builds the active-filter summary: items (or the single item), end users (or the single end
     * user), quality in MAIN and BREAKDOWN only, and category filters.
     */
    public ActiveFilter[] prepareFilters(boolean specifyFilters)
    {
        int filtersCount;
        
        // Four entries when there is a quality row, else three; in OVER_TIME, for example, they
        // are the item name, end users and category filters.
        if (viewType == SubReport.MAIN || viewType == SubReport.BREAKDOWN)
            filtersCount = 4;
        else
             filtersCount = 3;
        
        ActiveFilter[] filters = new ActiveFilter[filtersCount];
        
        int i = 0;
        // Items filter
        String value;
        if (viewType == SubReport.MAIN)
        {
            value = isTreeSelected ? getSelectedItemsString(selectedItems, specifyFilters, getItemsKey()) : getWildcardParameter(itemsWildcard, false);
            filters[i++] = new ActiveFilter(resource.getString(getItemsKey()), value);
        }
        else
        {
            // Outside MAIN this relies on selectedItem having been set by a breakdown click or by
            // the parent.
            filters[i++] = new ActiveFilter(resource.getString(getItemKey()), selectedItem.getEntityName());
        }
        
        // EndUser filter
        if (viewType != SubReport.BREAKDOWN_OVER_TIME)
        {
            value = isEUTreeSelected ? getSelectedItemsString(selectedEUItems, specifyFilters, "reports.prism.endUsers") : getWildcardParameter(endUsersWildcard, false);
            filters[i++] = new ActiveFilter(resource.getString("reports.prism.activeFilters.end.users"), value);
        }
        else
            filters[i++] = new ActiveFilter(resource.getString("reports.prism.activeFilters.end.user"), selectedEndUserName);
        
        // Quality filter
        if (viewType == SubReport.MAIN)
            filters[i++] = new ActiveFilter(resource.getString("reports.prism.quality"), selectedQuality.getName());
        else if (viewType == SubReport.BREAKDOWN)
            filters[i++] = new ActiveFilter(resource.getString("reports.prism.quality"), selectedEndUserQuality.getName());
        
        // Category filter
        value = getSelectedFiltersString(filtersEnabled, selectedCategory, filtersBooleanOperation, selectedFilters, specifyFilters);
        filters[i++] = new ActiveFilter(resource.getString("reports.prism.activeFilters.categoryFilters"), value);
        
        return filters;
    }    
    
    /**
     * In BREAKDOWN the rows are end users, so the message is built with the end-users label.
     */
    public String generateNoRowsMessage()
    {
        // Special no-data message for the Breakdown view
        if (viewType == SubReport.BREAKDOWN)
            return generateNoRowsMessage(resource.getString("reports.prism.endUsers"));
        else
            return super.generateNoRowsMessage();
    }    

    public String getTitle()
    {
        // Special titles for the Breakdown and BreakdownOverTime views
        if (viewType == SubReport.BREAKDOWN)
            return resource.getString(getBreakdownTitleKey());
        else if (viewType == SubReport.BREAKDOWN_OVER_TIME)
            return resource.getString(getBreakdownOverTimeTitleKey());
        else // generic titles for the Main and OverTime views
            return super.getTitle();
    }
    
    /**
     * Returns the name of the currently selected tab
     */
    public String getSelectedTab()
    {
        return selectedTab.getData();
    }
    
    /**
     * Returns the sort method to use for the current view.
     */
    public int getSortMethod(boolean readOnly)
    {
        // A read-only request gets 0 whatever the view.
        if (readOnly)
            return 0;
        
        // Main and Breakdown views use one sort method, the over-time views another
        if (viewType == SubReport.MAIN || viewType == SubReport.BREAKDOWN)
            return 2;
        else
            return 1;
    }    
    
    /**
     * Restores the tab and end-user wildcard and tree state; the end-user quality and selected
     * end-user name are not part of this saved state and keep their current values.
     */
    public void loadFromConfiguration(RUMSubReport rumSubReport)
    {
        super.loadFromConfiguration(rumSubReport);
        
        selectedTab.setData(rumSubReport.getTab());
        endUsersWildcard = rumSubReport.getEndUsersInWildCards();
        selectedEUGroups = rumSubReport.getSelectedGroupsWB();
        selectedEUItems = rumSubReport.getSelectedItemsWB();
        isEUTreeSelected = rumSubReport.getIsTreeSelectedWB();
    }
    
    public void saveToConfiguration(RUMSubReport rumSubReport)
    {
        super.saveToConfiguration(rumSubReport);
        
        rumSubReport.setEndUsersInWildCards(endUsersWildcard);
        // The casts hold for lists created in initFilters and updateFilters, which are ArrayLists.
        rumSubReport.setSelectedGroupsWB((ArrayList)selectedEUGroups);
        rumSubReport.setSelectedItemsWB((ArrayList)selectedEUItems);
        rumSubReport.setIsTreeSelectedWB(isEUTreeSelected);
    }
    
    /**
     * Returns the item id of the node with this name as a string; if the lookup throws, for
     * example on an unknown name, the stack trace is printed and null is returned.
     */
    private String getEntityIDFromName(RUMTree rumTree, String entityName)
    {
        try
        {
            return Integer.toString(rumTree.getNodeByName(entityName).getItemId());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }    
    
}
