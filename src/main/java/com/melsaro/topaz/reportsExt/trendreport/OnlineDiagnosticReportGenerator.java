package com.melsaro.topaz.reportsExt.trendreport;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.expression.facades.FiltersFacade;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportTBP;
import com.melsaro.topaz.tmc.bizprocess.customreport.UserReportDefinition;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webcore.customreports.CustomReportsManager;
import com.melsaro.topaz.webcore.customreports.ReportDefinitions;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>Title: Trend/Diagnostics report generator class</p>
 *
 * <p>Description: This class is responsible to Add/Edit/Delete trend and diagnostics reports in the application</p>
 *
 */
public class OnlineDiagnosticReportGenerator
{
    protected static final Log LOG = LogFactory.getEasyLog(OnlineDiagnosticReportGenerator.class);
    public static final String FILTER_TREND_ENTITY_TYPE = "Trend"; // This tag is related to the saved trend filters
    

	/**
	 * Deletes the trend and diagnostic report by the report Id
	 * @param reportKeyName            key identifier for the report
	 * @param customerId               the customer id
	 * @param activeUserId             the active user id
	 * @throws Exception               when fails to get data or delete
	 */
	public static void deleteReport(String reportKeyName, int customerId, int activeUserId) throws Exception
	{
        int reportId = CustomReportsManager.getReportDBId(reportKeyName);
		CustomReportsManager crm = CustomReportsManager.getInstance();
        ReportDefinitions def = crm.getCustomReportDefinitions(reportKeyName);
        // Trend reports keep their samples in sub-report 0. If it is null, filter unassignment is
        // skipped, but the report is still deleted.
        SubTrendDefinition trend = (SubTrendDefinition)def.getSubReport(0);
        if (trend != null){
            // Filters are unassigned before the report row is deleted, while the report ID is
            // still known.
            unAssignFilters(trend.getSamplesList(), reportId);
        }
        ManagementProxy.deleteUserReport(reportId, customerId, activeUserId);
        // The cached definitions and the RDL document are removed only after the database delete
        // returns without an exception.
        crm.removeReportDef(reportKeyName);
		ReportsManager.getInstance().removeCustomReportDoc(reportKeyName);
		LOG.info("Custom report removed: " + reportKeyName);
 	}
	
    /**
     * Saves new trend report overriding the static report API
     * @param reportTitle the report title
     * @param menuEntryName the displayed menu entry name
     * @param list the SampleGroup list
     * @param isPublic is the report public or private
     * @param timeCompareStart the time start for compare
     * @param reportOwnerId the report owner id
     * @param customerId the customer id
     * @param header the header text
     * @param footer the footer text
     * @throws Exception when failing to save the report
     */
    public static ReportDefinitions saveTrendReport(String reportTitle, String menuEntryName, ListSampleGroup list, boolean isPublic, Calendar timeCompareStart, int reportOwnerId, int customerId, String header, String footer, String reportType) throws Exception{
        // This builds a new definitions object with one trend sub-report at position 0, then saves
        // it through the overload below.
        ReportDefinitions def = new ReportDefinitions(reportType);
        updateReportDefObject(def, isPublic, menuEntryName, reportOwnerId, reportTitle, header, footer);
        SubTrendDefinition trend = new SubTrendDefinition();
        trend.setSamplesList(list);
        trend.setComparisonTime(timeCompareStart);
        trend.setPosition(0);
        def.addNewSubReport(trend);
        return saveTrendReport(def, customerId, reportOwnerId);
    }    


    /**
     * Saves new trend report overriding the static report API
     * @param def Report definitions object
     * @param customerId the customer id
     * @param owneUserId the report owner id
     * @return the updated report definitions
     * @throws Exception when failing to save the report
     */
    public static ReportDefinitions saveTrendReport(ReportDefinitions def,int customerId, int owneUserId) throws Exception
    {
        int reportOwnerId = def.getReportOwnerId();
        String reportTitle = def.getMenuBarEntryName();
        LOG.info("Creating new trend report:  title:" + reportTitle + " owner: " + reportOwnerId);
        SubTrendDefinition trend = (SubTrendDefinition)def.getSubReport(0);
        ListSampleGroup list = trend.getSamplesList();
        // A report ID of -1 marks a report with no database row yet. This first save only obtains
        // an ID, and the URD is saved again below once it carries the RDL.
        UserReportDefinition urd = createTrendURD(-1, reportOwnerId, reportTitle, def.isPublicReport(), def.getReportType());
        CustomReportTBP.UpdateReportResult saveResult = ManagementProxy.saveUserReport(urd, customerId, owneUserId);
        int reportId = saveResult.getID();
        urd.setReportID(reportId);
        def.setReportID(reportId);
        // The key name can only be built once the first save has returned the database ID; for
        // example, ID 42 gives the key "Report_42". That key becomes the RDL id, so the RDL is
        // created after this line.
        def.setRDLKeyName("Report_"+urd.getReportID());
        Document rdl = createTrendRdl(def, def.getReportTitle(), list,  trend.getComparisonSettings());
        urd.setReportRDL(rdl.getDocumentElement());
        // This second save writes the URD with its RDL attached. It also stores the returned
        // version on the definitions object and clears its new and edit flags.
        saveTrendReportToDb(urd, customerId, owneUserId, def);
        updateApplicationOnTrendChange(def, rdl, customerId);
        CustomReportsManager.getInstance().updateMenuEntry(def, reportOwnerId, customerId);
        // Filters are assigned last, so they are linked only after the report has an ID and has
        // been saved.
        assignFilters(list, reportId, reportTitle);
        return def;
    }

	/**
     * Updates existing trend report overriding the static report API
     * @param reportRDLName the report rdl name
     * @param reportTitle the report title
     * @param list the SampleGroup list
     * @param isPublic is the report public or private
     * @param timeCompareStart the time start for compare
     * @param customerId the customer id
     * @param activeUserId the current active user
	 * @param header the header text
     * @param footer the footer text
     * @throws Exception when failing to update the report
 	 */
	public static void updateTrendReport(String reportRDLName,String reportTitle, String menuBarItemLabale, ListSampleGroup list, boolean isPublic, Calendar timeCompareStart, int customerId, int activeUserId, String header, String footer, String repType) throws Exception
	{
		updateTrendReport(reportRDLName, reportTitle, menuBarItemLabale, list, isPublic, timeCompareStart, customerId, activeUserId, -1, header, footer, repType);
	}

	/**
     * Updates existing trend report overriding the static report API
     * @param reportRDLName the report rdl name
     * @param reportTitle the report title
     * @param list the SampleGroup list
     * @param isPublic is the report public or private
     * @param timeCompareStart the time start for compare
     * @param customerId the customer id
     * @param activeUserId the current active user
     * @param reportOwnerId the owner id of the report in case of owner reassignment
	 * @param header the header text
     * @param footer the footer text
     * @throws Exception when failing to update the report
 	 */
	public static void updateTrendReport(String reportRDLName,String reportTitle, String menuBarItemLabale, ListSampleGroup list, boolean isPublic, Calendar timeCompareStart, int customerId, int activeUserId, int reportOwnerId, String header, String footer, String repType) throws Exception
	{
        CustomReportsManager crm = CustomReportsManager.getInstance();		
        ReportDefinitions def = crm.getCustomReportDefinitions(reportRDLName);
		if (def == null){
            LOG.warn("Canot update: " + reportRDLName +" trend definitions object not found");
            return;
        }
		LOG.info("updating trend report definitions static API : " + reportRDLName);

		int reportId = def.getReportID();
        int ownerId = def.getReportOwnerId();
        // Any value above -1 reassigns the owner. The short overload passes -1, which keeps the
        // stored owner.
        if (reportOwnerId > -1) ownerId = reportOwnerId;
        updateReportDefObject(def, isPublic, menuBarItemLabale, ownerId, reportTitle, header, footer);
        Document rdl = createTrendRdl(def, reportTitle, list, timeCompareStart);
        SubTrendDefinition trend = (SubTrendDefinition)def.getSubReport(0);
        ListSampleGroup oldList = trend.getSamplesList();
        // The old sample list's filters are unassigned before the new list is set. A filter used
        // by both lists is unassigned here and then assigned again at the end of the method.
        unAssignFilters(oldList, reportId);
        trend.setSamplesList(list);
        trend.setComparisonTime(timeCompareStart);
        
        // create the user report definitions object
        UserReportDefinition urd = createTrendURD(reportId, def.getReportOwnerId(), menuBarItemLabale, isPublic, repType);
        urd.setReportRDL(rdl.getDocumentElement());
        saveTrendReportToDb(urd, customerId, activeUserId, def);
        updateApplicationOnTrendChange(def, rdl, customerId);
        assignFilters(list, reportId, def.getMenuBarEntryName());
	}
	

    
    /**
	 * Updates trend report definitions object
     * It is expected that the trend definitions will be updated at trendDef
     * in that case use this method
	 * @param def the definitions object
	 * @param customerId the cistomer ID
	 * @param activeUserId the active user ID
	 * @throws Exception in case failing to update
 	 */
    public static void updateTrendReport(ReportDefinitions def, int customerId, int activeUserId) throws Exception{        
        CustomReportsManager crm = CustomReportsManager.getInstance();        
        String rdlName = def.getRDLKeyName();
        int reportId = def.getReportID();
        ReportDefinitions oldReport = crm.getCustomReportDefinitions(rdlName);
        // If no stored definitions exist under this key name, nothing is unassigned, saved or
        // re-registered.
        if (oldReport == null){
            LOG.warn("Canot update: " + rdlName +" trend definitions object not found");
            return;
        }
        // The old sample list is read from the stored copy, not from def. The caller may already
        // have put the new list into def.
        ListSampleGroup oldList = ((SubTrendDefinition)oldReport.getSubReport(0)).getSamplesList();
        unAssignFilters(oldList, reportId);
        SubTrendDefinition trend = (SubTrendDefinition)def.getSubReport(0);
        Document rdl = createTrendRdl(def, def.getReportTitle(), trend.getSamplesList(), trend.getComparisonSettings());
        UserReportDefinition urd = createTrendURD(reportId, def.getReportOwnerId(), 
                def.getMenuBarEntryName(), def.isPublicReport(), def.getReportType());
        urd.setReportRDL(rdl.getDocumentElement());
        saveTrendReportToDb(urd, customerId, activeUserId, def);
        updateApplicationOnTrendChange(def, rdl, customerId);
        assignFilters(trend.getSamplesList(), reportId, def.getMenuBarEntryName());
    }    
       
    /**
     * Assigns all filters in the report SampleGroup list to the saved trend report
     * @param list the SampleGroup list
     * @param reportId the report id
     * @param name the report name used in the filter assignment
     * @throws Exception when fail to assign
     */
    private static void assignFilters(ListSampleGroup list, int reportId, String name) throws Exception
    {
        int size = list.size();
        // The set collects IDs across all samples, so a filter shared by several samples is
        // assigned only once. An empty list assigns nothing.
        HashSet filterIds = new HashSet(size);
        for (int i = 0; i < size; i++) list.getSample(i).addFilterIds(filterIds);
        for (Iterator iterator = filterIds.iterator(); iterator.hasNext();) {
            Long id = (Long) iterator.next();
            // add filter assign name to allow easy search for related filters
            FiltersFacade.assignEntityToFilter(FILTER_TREND_ENTITY_TYPE, reportId, id, "Trend Report - " + name);
        }
    }
    
    /**
     * Remove all filters in the report SampleGroup list from the saved trend report
     * @param list the SampleGroup list
     * @param reportId the report id
     * @throws Exception when fail to remove assignment
     */
    private static void unAssignFilters(ListSampleGroup list, int reportId) throws Exception
    {
        int size = list.size();
        // Duplicate filter IDs collapse in the set, so each filter is unassigned only once.
        HashSet filterIds = new HashSet(size);
        for (int i = 0; i < size; i++) list.getSample(i).addFilterIds(filterIds);
        for (Iterator iterator = filterIds.iterator(); iterator.hasNext();) {
            Long id = (Long) iterator.next();
            FiltersFacade.unassignEntityFromFilter(FILTER_TREND_ENTITY_TYPE, reportId, id);
        }
    }
    
    
	/**
	 * Creates new RDL for the trend report with all measurement definitions and time comparison
	 * @param reportRDL the report RDL
	 * @param repDef the report definitions object
	 * @param list the SampleGroup list
	 * @param timeComparison the time of the compare period
	 * @return the RDL Element
 	 */
	private static Element createReportRDL(Document reportRDL, ReportDefinitions repDef, ListSampleGroup list, Calendar timeComparison)
	{
		// The root element gets its attributes set in place, so the Document passed in is changed.
		// The returned root is the same node.
		Element componentXML = reportRDL.getDocumentElement();
		componentXML.setAttribute("OvertimeType", "true");
		componentXML.setAttribute("id", repDef.getRDLKeyName());
		componentXML.setAttribute("type","forward");
		componentXML.setAttribute("forwardTo",
				"/jsp/reports/trend/trendView.jsp?reportName=online_diagnostics_wizard_saved"+
				"&reportName=online_diagnostics_wizard_saved&onlineReportId="+repDef.getRDLKeyName()+"&"+
				"cmd=DisplaySavedReport");
		// The comparison time is written in the JVM default locale's date-time format. The
		// attribute is left out when the time is null.
		if (timeComparison != null) {
			componentXML.setAttribute("timeComparison",
                    DateFormat.getDateTimeInstance().format(timeComparison.getTime()));
		}
		Element listComponent = list.toXml(reportRDL);
		// The list XML is cloned into this document before it is appended under the root.
		componentXML.appendChild(XMLUtil.cloneNode(listComponent,reportRDL));
        // The Footer element is appended before the Header element. Anything that reads these
        // children by position depends on this order.
        Element footer = reportRDL.createElement("Footer");
        // The header and footer text go into CDATA sections, so markup characters need no escaping
        // there.
        footer.appendChild(reportRDL.createCDATASection(repDef.getFooterText()));
        componentXML.appendChild(footer);
        Element header = reportRDL.createElement("Header");
        header.appendChild(reportRDL.createCDATASection(repDef.getHeaderText()));
        componentXML.appendChild(header);
		return componentXML;
	}
    
    private static void updateReportDefObject(ReportDefinitions def, boolean isPublic, String reportTitle, int reportOwnerId, String reportLabel, String header, String footer) {
        def.setOverTimeReport(true);
        def.setAsPublic(isPublic);
        def.setMenuBarEntryName(reportTitle);
        def.setReportOwnerId(reportOwnerId);
        def.setReportTitle(reportLabel);
        def.setHeaderText(header);
        def.setFooterText(footer);
    }

    private static void updateApplicationOnTrendChange(ReportDefinitions def, Document rdl, int customerId) {
        ReportsManager manager = ReportsManager.getInstance();
        CustomReportsManager crm = CustomReportsManager.getInstance();
        // The RDL document is registered under the report key, the cached definitions are
        // replaced, and the menu entry is refreshed, so the application shows the new state
        // without a reload.
        manager.addCustomReportDoc(def.getRDLKeyName(), rdl);
        crm.setCustomReportDefinitions(def);
        crm.updateMenuEntry(def,def.getReportOwnerId(), customerId);
    }
    
    private static Document createTrendRdl(ReportDefinitions def, String reportTitle, ListSampleGroup list, Calendar timeComparison) {
        Document rdl = null;
        StringBuffer basicXML = new StringBuffer();
        String escapedTitle = escapeXmlAttribute(reportTitle);
        // Only the title is escaped. The id is the generated "Report_<n>" key. When the title is
        // null, StringBuffer appends the text "null".
        basicXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Report id=\"").append(def.getRDLKeyName()).append("\" name=\"").
        append(escapedTitle).append("\" type=\"forward\" ").append(" reportTitle=\"").append(escapedTitle).append("\"></Report>");
        // The parsed root element is used only to reach its owning Document, which callers then
        // fill and store.
        rdl = XMLUtil.getXMLFromString(basicXML.toString()).getOwnerDocument();
        createReportRDL(rdl, def, list, timeComparison);
        return rdl;
    }

    // escapes XML markup characters so the value can be placed inside a quoted attribute
    private static String escapeXmlAttribute(String value) {
        // A null value returns null rather than an empty string.
        if (value == null) return null;
        StringBuffer escaped = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // The ampersand gets its own case, so every '&' in the input becomes "&amp;". For
                // example, "A&B" becomes "A&amp;B".
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&apos;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
    
    private static UserReportDefinition createTrendURD(int reportId, int reportOwnerId, String reportTitle, boolean isPublic, String repType) {
        UserReportDefinition urd = new UserReportDefinition(reportTitle, repType, reportOwnerId);
        // Trend reports have no JSP of their own. They open through the forwardTo URL in the RDL.
        urd.setReportJSP("");
        urd.setReportID(reportId);
        urd.setPublic(isPublic);
        return urd;
    }
    
    private static void saveTrendReportToDb(UserReportDefinition urd, int customerId, int activeUserId, ReportDefinitions def) throws Exception {
        CustomReportTBP.UpdateReportResult saveResult = ManagementProxy.saveUserReport(urd, customerId, activeUserId);
        def.setVersion(saveResult.getVersion());
        def.setStateNew(false);
        def.setStateEdit(false);
    }
    
}
