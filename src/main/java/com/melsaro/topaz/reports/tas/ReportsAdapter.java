package com.melsaro.topaz.reports.tas;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.integration.IntegrationAdapter;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportEntry;
import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportFactory;
import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportTBP;

import java.util.HashMap;

/**
 * Adapter for the user reports context for use with the TAS engine.<br><br>
 * 
 * A customer has five resource type children: custom reports, trend reports and custom links
 * (whose instances are the custom report entries of that type), plus the Excel export and
 * default header/footer attributes.
 */
public class ReportsAdapter extends IntegrationAdapter {
	
	/**
	 * Constant: the name of the Excel export attribute
	 */
	public final static String EXCEL_REPORTS = "EXCEL_REPORTS";
	/**
	 * Constant: the name of the header/footer attribute
	 */
	public final static String DEFAULT_HEADER_FOOTER = "DEFAULT_HEADER_FOOTER";
	
	/**
	 * The logger
	 */
	protected Log LOG = LogFactory.getEasyLog(getClass());
	/**
	 * Store the entries for speed, this cache is not invalidated
	 */
	private HashMap m_customerEntries = new HashMap();
	
	/**
	 * Get a child at index-th index
	 * @param resourceId the parent
	 * @param childIndex the index
	 * @return some new child or null
	 */
	protected UIFullyQualifiedResourceId getResourceTypeChild(UIFullyQualifiedResourceId resourceId, int childIndex) {
        // Only a customer has resource-type children. Indices 0 to 4 must match the count of 5 in
        // getResourceTypeChildCount.
        if (Customer.isCustomer(resourceId)) {
            switch (childIndex) {
            case 0:
            	return TasResourceItem.resourceType(resourceId, TasReportTypeEnum.CUSTOM_REPORTS.toString(), "user.reports.name.std");
            case 1:
            	return TasResourceItem.resourceType(resourceId, TasReportTypeEnum.TREND_REPORTS.toString(), "user.reports.name.trend"); 
            case 2:
            	return TasResourceItem.resourceType(resourceId, TasReportTypeEnum.CUSTOM_LINKS.toString(), "user.reports.name.link");
            case 3: 
                return TasResourceItem.attribute(resourceId, EXCEL_REPORTS, "user.reports.name.excel");
            case 4: 
                return TasResourceItem.attribute(resourceId, DEFAULT_HEADER_FOOTER, "user.reports.name.header_footer");
            }
        }
        // An index out of range or a non-customer parent yields no child.
        return null;
	}

	/**
	 * get the index of this child
	 * @param parent the parent
	 * @param resource the child
	 */
	protected int getIndexOfChild(FullyQualifiedResourceId parent, FullyQualifiedResourceId resource) {
		//the parent is a resource type (Reports, Trends, Links). it's parent is a customer
        //the indices of the resource is unique within this level, so we don't need to worry about parentPath
		
		//get report type
		String type = getReportTypeFromResource(parent.getResourceId());
        // Assumes the child id is an Integer, as the constructors that take an int set it; any
        // other id type throws ClassCastException.
        int reportId = ((Integer)resource.getResourceId().getId()).intValue();
        
        //get customer
        int custId = Customer.getCustomerId(parent);
		
        //get list of reports in the current level
        CustomReportEntry[] ents = getCustomReportEntries(custId, type);
        
		// The position must match the order getInstanceChild uses, since both read the same cached
		// array.
		if (ents != null){
            for (int i=0; i<ents.length; i++){
            	if (ents[i].getReportId() == reportId){
            		//found!
            		return i;
            	}
            }
        }
		
		// -1 signals that the report is not among this customer's entries of this type.
		return -1;
	}
	

	/**
	 * Get a child at position i of the parent child thing
	 * @param fqRid the parent resource
	 * @param i the child index
	 * @return the new resource, or null on failure
	 */
	protected UIFullyQualifiedResourceId getInstanceChild(FullyQualifiedResourceId fqRid, int i){
		//parent should be a resource-type like: customer X custom-report, or customer X trend-reports, or customer X custom-links
		int customerId = Customer.getCustomerId(fqRid.getParentPath());
		// Null when the parent is not one of the three report resource types, e.g. the Excel or
		// header/footer attributes.
		String reportType = getReportTypeFromResource(fqRid.getResourceId());
		
		if (reportType == null)
			return null;
		else{
			return getEntryChild(customerId, 
					Customer.getCustomer(customerId),
					reportType,
					i);
		}

	}
	
	/**
	 * How many children do we have on this guy
	 * @param uiId the parent
	 * @return number of children
	 */
	protected int getResourceTypeChildCount(UIFullyQualifiedResourceId uiId) {
        // Only a customer instance, not a type node, has the five children.
        if (Customer.isCustomer(uiId) && !uiId.isType())
            return 5;   //custom reports, trend reports, custom links, excel, header/footer
        else
            return 0;
	}
	
	/**
	 * How many children do we have
	 * @param uiId the resource
	 * @return number of children
	 */
	protected int getInstanceChildCount(FullyQualifiedResourceId uiId) {
        // Enterprise and customer nodes have no report instances. Other nodes are treated as
        // report type nodes, whose customer is found from the resource.
        if (!Enterprise.isEnterprise(uiId) && !Customer.isCustomer(uiId)) {
        	String type = getReportTypeFromResource(uiId.getResourceId());
            int custId = Customer.getCustomerId(uiId);
            
            // A failed load gives null, counted as zero children.
            CustomReportEntry[] ents = getCustomReportEntries(custId, type);
            if (ents != null) 
                return ents.length;
            else
                return 0;
        }
        return 0;
	}
	/**
	 * Is a leaf of this type
	 * @param uiId the resource
	 * @return true if it is a leaf
	 */
	protected boolean isInstanceLeaf(UIFullyQualifiedResourceId uiId) {
		// A customer has children. Every other instance, such as a single report, is a leaf.
		if (Customer.isCustomer(uiId))
			return false;
		return true;
	}
	
	/**
	 * Is a leaf of this type
	 * @param fqRid the resource
	 * @return true if it is a leaf
	 */
	protected boolean isResourceTypeLeaf(FullyQualifiedResourceId fqRid) {
		if (Customer.isCustomer(fqRid))
			return false;
		
		// Report type nodes have instance children. Attribute nodes do not match any report type
		// and so are leaves.
		String type = getReportTypeFromResource(fqRid.getResourceId());
		return (type == null);
		
	}
	
	
    /**
     * Get the custom report entries for some customer/report type combination
     * @param customerId the customer
     * @param reportType std, trend or link report type
     * @return the entries
     */
    private CustomReportEntry[] getCustomReportEntries(int customerId, String reportType) {
        // Entries are cached per customer and type for the adapter's lifetime, so reports added or
        // removed later are not seen by this adapter.
        String key = getEntriesCacheKey(customerId, reportType);
        CustomReportEntry[] entries = (CustomReportEntry[]) m_customerEntries.get(key);

        // A failed load is not cached, so the next call retries and this call returns null.
        if (entries == null) {
            String[] types = { reportType };
            try {
                CustomReportTBP tbp = CustomReportFactory.create();
                // Loaded with the same -100 first argument as getAllowedEntries uses for the
                // all-allowed case.
                entries = tbp.getCustomReportsEntries(-100, customerId, types);
                m_customerEntries.put(key, entries);
            } catch (Exception e) {
                LOG.error("Failed load custom reports entries", e);
            }
        }
        return entries;
    }
    
    /**
     * Get the entry child at the given index
     * @param customerId the customer
     * @param parent the parent resource
     * @param reportType type of report we are interested in
     * @param childIndex the index into the customer's entries of this report type
     * @return the child
     */
    private UIFullyQualifiedResourceId getEntryChild(int customerId, FullyQualifiedResourceId parent, String reportType, int childIndex) {
    	CustomReportEntry[] ents = this.getCustomReportEntries(customerId, reportType);
        // A negative index is not rejected here and would throw ArrayIndexOutOfBoundsException.
        if (ents != null && ents.length > childIndex)
            return new CustomReportEntryTASItem(parent, ents[childIndex]);
        return null;
    }
	
    /**
     * Get the cache key
     * @param customerId the customer
     * @param reportType the report type
     * @return the cache key
     */
    private String getEntriesCacheKey(int customerId, String reportType) {
        // For example, customer 12 with type "trend" gives "12_trend".
        return new StringBuffer().append(customerId).append("_").append(reportType).toString();
    }
    
    /**
     * Map from resource to report type
     * @param resId the resource id
     * @return the report type it's pointing to, or null if it is not a report resource type
     */
    private String getReportTypeFromResource(ResourceId resId){
        // These DB names are the inverse of CustomReportEntryTASItem.getTASType. Both mappings
        // must stay in step.
        String type = null;
        String resTypeId = resId.getResourceType();
        
        if (TasReportTypeEnum.CUSTOM_LINKS.toString().equals(resTypeId)){
        	type = "link";
        }
        else if (TasReportTypeEnum.CUSTOM_REPORTS.toString().equals(resTypeId)){
        	type = "std";
        }
        else if (TasReportTypeEnum.TREND_REPORTS.toString().equals(resTypeId)){
        	type = "trend";
        }
        // Null for any resource type that is not a report type.
        return type;
	}
}
