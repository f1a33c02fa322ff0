package com.melsaro.topaz.reports.tas;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportEntry;
import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportImpl;
import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportTBP;

/**
 * The object that holds data about a particular Custom Report Entry (Custom
 * Report/Custom Link/Trend Report) for use by TAS.
 */
public class CustomReportEntryTASItem extends TasResourceItem {
	
	/**
	 * The logger
	 */
	protected static Log LOG = LogFactory.getEasyLog(CustomReportEntryTASItem.class);
	
	/**
	 * Create the tas item
	 * @param parent the parent id
	 * @param report the report to convert
	 */
	public CustomReportEntryTASItem(FullyQualifiedResourceId parent, CustomReportEntry report) {
		// Delegates through getTASType, so a report type other than "std", "trend" or "link"
		// becomes a custom report item rather than failing.
		this(parent, report.getReportId(), 
				getTASType(report.getReportType()), 
				report.getReportMenuName());
	}
	
	
	/**
	 * constructor with all fields
	 */
	public CustomReportEntryTASItem(FullyQualifiedResourceId parent, ResourceId resourceId, String presentationString){
		super(parent, resourceId, presentationString);
	}
	
	/**
	 * constructor with all fields
	 * @param customer the customer this report belongs to
	 * @param reportId unique id of the report
	 * @param type the report type
	 * @param presentationStr the presentation string
	 */
	public CustomReportEntryTASItem(FullyQualifiedResourceId customer, int reportId, TasReportTypeEnum type, String presentationStr){
		// The report id is boxed as an Integer; getAllowedEntries and
		// ReportsAdapter.getIndexOfChild read it back from the resource id, the latter by casting
		// to Integer.
		this(customer, new ResourceId(new Integer(reportId), type.toString()), presentationStr);
	}
	
	/**
	 * constructor with all fields
	 * @param customer the customer this report belongs to
	 * @param reportId unique id of the report
	 * @param reportDbType the report type (DB)
	 * @param presentationStr the presentation string
	 */
	public CustomReportEntryTASItem(FullyQualifiedResourceId customer, int reportId, String reportDbType, String presentationStr){
		// The DB type string is mapped to the TAS type name before it becomes the resource type of
		// the id.
		this(customer, new ResourceId(new Integer(reportId), getTASType(reportDbType).toString()), presentationStr);
	}
	
	/**
	 * Create new Custom Report Item
	 * @param customerId id of customer this belongs to
	 * @param reportId id of report we want
	 * @param reportDBType type of report (DB)
	 * @param presentString presentation string of report
	 */
	public CustomReportEntryTASItem(int customerId, int reportId, String reportDBType, String presentString){
		// Resolves the customer resource from its numeric id and maps the DB type, then goes
		// through the typed constructor.
		this(Customer.getCustomer(customerId), 
				reportId,
				getTASType(reportDBType), //DB type to TAS type
				presentString);
	}
	
    /**
     * The view operation is derived from this item, so it carries this report's resource type.
     */
    public Operation getViewOperation(){
    	return TopazOperation.VIEW.getOperation(this);
    }
    
    public Operation getChangeOperation(){
    	return TopazOperation.CHANGE.getOperation(this);
	}
    
    /**
     * Subtype of TAS object. reports, trends or links
     * @return type of this tas object
     */
    public static TasReportTypeEnum getTASType(String reportDbType){
    	// Throws NullPointerException on a null type. Matching is case sensitive, so "STD" falls
    	// through to the default.
    	if (reportDbType.equals("std"))
    		return TasReportTypeEnum.CUSTOM_REPORTS;
    	
    	if (reportDbType.equals("trend"))
    		return TasReportTypeEnum.TREND_REPORTS;
    	
    	if (reportDbType.equals("link"))
    		return TasReportTypeEnum.CUSTOM_LINKS;
    	
    	//unknown types default to custom reports
    	return TasReportTypeEnum.CUSTOM_REPORTS;
	}
    
    /**
     * Returns null when nothing is allowed, a single all-instances item when the whole customer is
     * allowed, otherwise one item per allowed report.
     */
    public static TasResourceItem[] getAllowedReportItems(int userId, int customerId, TopazOperation operation, TasReportTypeEnum reportType) throws AuthorizationException {
    	//create subject
    	TopazSubject user = TopazAuthorizationManagement.createTopazSubject(userId);

    	//get customer
        Customer cu = Customer.getCustomer(customerId);

    	//get allowed resources (not presentation string, and either a customer or a report of type required)
        FullyQualifiedResourceId[] resources = CustomReportEntryTASItem.getAllowedInstances(user, operation.getOperation(reportType.toString()), cu);
    		
    	//see what allowed
    	if ((resources == null) || (resources.length == 0)){
    		//nothing
    		return null;
    	}
    	else if ((resources.length == 1) && (resources[0] == cu)){
    		//1. all resources are there
    		TasResourceItem[] result = new TasResourceItem[1];
    		// A single allowed resource that is the customer object itself means every report of
    		// this type is permitted. The identity check needs getAllowedInstances to return that
    		// same instance.
    		result[0] = TasResourceItem.allInstances(cu, reportType.toString(), "");  //empty presentation string
    		return result;
    	}
    	else{
    		int numOfRes = resources.length;
    		TasResourceItem[] result = new TasResourceItem[numOfRes];
    		//2. some are restricted. get the restricted instances
    		for (int i=0; i<numOfRes; i++){
    			// Each restricted resource keeps its own resource id, and its unique string id is
    			// used as the presentation string.
    			result[i] = new CustomReportEntryTASItem(cu, 
    					resources[i].getResourceId(),
    					resources[i].getUniqueStringId());
    		}
    		
    		return result;
    	}
    	
	}
    
    /**
     * Returns null when the user may see no report of this type; callers must handle null as well
     * as an empty array.
     */
    public static CustomReportEntry[] getAllowedEntries(int user, int customer, String dbType, TopazOperation op) throws Exception {
    	TasReportTypeEnum tasType = CustomReportEntryTASItem.getTASType(dbType);
    	TasResourceItem[] tasItem = CustomReportEntryTASItem.getAllowedReportItems(user, customer, op, tasType);
    	// getAllowedReportItems returns null rather than an empty array, so both are checked.
    	if ((tasItem == null) || (tasItem.length == 0)) {
    		return null;
    	}
    	
    	CustomReportTBP tbp = new CustomReportImpl();
    	String[]types = { dbType };
    	
    	CustomReportEntry[] reports;
    	// Only the first item is checked for isAll, since the all-instances result always has
    	// length one.
    	if (tasItem[0].isAll()){
    		//all are allowed
    		reports = tbp.getCustomReportsEntries(-100, customer, types);
    	}
    	else{
    		//load only relevant ones
    		int[] repIds = new int[tasItem.length];
    		for (int i=0; i<repIds.length; i++){
    			// Relies on the resource id wrapping an integer whose string form parses back;
    			// anything else throws NumberFormatException.
    			repIds[i] = Integer.parseInt(tasItem[i].getResourceId().getId().toString());
    		}
    		reports = tbp.getCustomReportsEntries(repIds);
    	}
    		
		return reports;
    }
}
