/*
 * Builds CustomerPackageTBO instances without exposing the implementation class: four create
 * overloads take growing lists of explicit settings, one reads from a JDBC ResultSet, and
 * addQueryFields lists the columns to select. Every create path ends in a CustomerPackageTBOImpl
 * constructor, so callers hold only the interface type. The explicit overloads differ only in
 * parameter count (19, 20, 23 and 24). Each passes its arguments to the constructor in the order
 * received, so supporting a new setting needs a new overload matched by a new constructor.
 */
package com.melsaro.topaz.tmc.bizobjects.customerpackage;

import com.melsaro.topaz.tmc.bizobjects.locationset.LocationSetTBO;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;

import java.sql.ResultSet;
import java.util.Date;

public class CustomerPackageTBOFactory
{

	/**
	 * This variant takes no single-URL transaction limit, private POP limit, observer trace-route
	 * limit, observer list or EMS probe count. What those fields hold afterwards is decided by the
	 * implementation constructor. Many adjacent ints share one type, so swapping two, for example
	 * maxNumberOfLocations and paymentPolicyID, still compiles and silently stores the wrong
	 * limits.
	 */
	public static CustomerPackageTBO create(String packageName,
			int customerID,
			Date expirationDate,
			int maxNumberOfTransaction,
			int maxNumberOfLocations,
			LocationSetTBO locationSet,
			int[] locations,
			int paymentPolicyID,
			int maxSiteScopeProfilesNum,
			int maxSiteScopeFrequency,
			int maxSiteScopeMeasurements,
			int maxScheduleFrequency,
			boolean isAutoReloadFromRepository,
			String defaulLocationGroupName,
			int maxNumberOfWebTrace,
			int maxNumberOfObserverHosts,
			int maxNumberOfObserverTransactions,
			int maxNumberOfSchduledReports,
			int maxNumberOfCustomReports)
	{
		return new CustomerPackageTBOImpl(packageName,
				customerID,
				expirationDate,
				maxNumberOfTransaction,
				maxNumberOfLocations,
				locationSet,
				locations,
				paymentPolicyID,
				maxSiteScopeProfilesNum,
				maxSiteScopeFrequency,
				maxSiteScopeMeasurements,
				maxScheduleFrequency,
				isAutoReloadFromRepository,
				defaulLocationGroupName,
				maxNumberOfWebTrace,
				maxNumberOfObserverHosts,
				maxNumberOfObserverTransactions,
				maxNumberOfSchduledReports,
				maxNumberOfCustomReports);
	}


    /**
     * Same as the 19-argument form, plus maxNumberOfSingleURLTransactions as the fifth argument,
     * right after maxNumberOfTransaction. A caller that adds one int to a 19-argument call
     * resolves to this overload, so check the argument's position, not just the count.
     */
    public static CustomerPackageTBO create(String packageName,
    								  int customerID,
    								  Date expirationDate,
    								  int maxNumberOfTransaction,
    								  int maxNumberOfSingleURLTransactions,
    								  int maxNumberOfLocations,
    								  LocationSetTBO locationSet,
    								  int[] locations,
    								  int paymentPolicyID,
    								  int maxSiteScopeProfilesNum,
    								  int maxSiteScopeFrequency,
    								  int maxSiteScopeMeasurements,
    								  int maxScheduleFrequency,
    								  boolean isAutoReloadFromRepository,
    								  String defaulLocationGroupName,
    								  int maxNumberOfWebTrace,
    								  int maxNumberOfObserverHosts,
    								  int maxNumberOfObserverTransactions,
    								  int maxNumberOfSchduledReports,
    								  int maxNumberOfCustomReports)
	{
		return new CustomerPackageTBOImpl(packageName,
										customerID,
										expirationDate,
										maxNumberOfTransaction,
										maxNumberOfSingleURLTransactions,
										maxNumberOfLocations,
										locationSet,
										locations,
										paymentPolicyID,
										maxSiteScopeProfilesNum,
										maxSiteScopeFrequency,
										maxSiteScopeMeasurements,
										maxScheduleFrequency,
										isAutoReloadFromRepository,
										defaulLocationGroupName,
										maxNumberOfWebTrace,
										maxNumberOfObserverHosts,
										maxNumberOfObserverTransactions,
										maxNumberOfSchduledReports,
										maxNumberOfCustomReports);
	}


    /**
     * Adds three trailing arguments to the 20-argument list: the active-agent private POP limit,
     * the observer trace-route limit and the observer host id array. The array is handed to the
     * constructor as received.
     */
    public static CustomerPackageTBO create(String packageName,
    										int customerID,
    										Date expirationDate,
    										int p_maxNumberOfTransaction,
    										int p_maxNumberOfSingleURLTransactions,
    										int p_maxNumberOfLocations,
    										LocationSetTBO p_locationSet,
    										int[] p_locations,
    										int paymentPolicyID,
    										int maxSiteScopeProfilesNum,
    										int maxSiteScopeFrequency,
    										int maxSiteScopeMeasurements,
    										int maxScheduleFrequency,
    										boolean isAutoReloadFromRepository,
    										String defaulLocationGroupName,
    										int maxNumberOfWebTrace,
    										int maxNumberOfObserverHosts,
    										int maxNumberOfObserverTransactions,
    										int maxNumberOfSchduledReports,
    										int maxNumberOfCustomReports,
    										int maxNumberOfActiveAgentPrivatePOPs,
    										int maxNumberOfObserverTraceRoute,
    										int[] oberservers)
	{
		return new CustomerPackageTBOImpl(packageName,
				customerID,
				expirationDate,
				p_maxNumberOfTransaction,
				p_maxNumberOfSingleURLTransactions,
				p_maxNumberOfLocations,
				p_locationSet,
				p_locations,
				paymentPolicyID,
				maxSiteScopeProfilesNum,
				maxSiteScopeFrequency,
				maxSiteScopeMeasurements,
				maxScheduleFrequency,
				isAutoReloadFromRepository,
				defaulLocationGroupName,
				maxNumberOfWebTrace,
				maxNumberOfObserverHosts,
				maxNumberOfObserverTransactions,
				maxNumberOfSchduledReports,
				maxNumberOfCustomReports,
				maxNumberOfActiveAgentPrivatePOPs,
				maxNumberOfObserverTraceRoute,
				oberservers);
	}
    /**
     * The widest form, with 24 arguments: the 23-argument list plus maxNumberOfEMSProbes at the
     * end.
     */
    public static CustomerPackageTBO create(String packageName,
			int customerID,
			Date expirationDate,
			int p_maxNumberOfTransaction,
			int p_maxNumberOfSingleURLTransactions,
			int p_maxNumberOfLocations,
			LocationSetTBO p_locationSet,
			int[] p_locations,
			int paymentPolicyID,
			int maxSiteScopeProfilesNum,
			int maxSiteScopeFrequency,
			int maxSiteScopeMeasurements,
			int maxScheduleFrequency,
			boolean isAutoReloadFromRepository,
			String defaulLocationGroupName,
			int maxNumberOfWebTrace,
			int maxNumberOfObserverHosts,
			int maxNumberOfObserverTransactions,
			int maxNumberOfSchduledReports,
			int maxNumberOfCustomReports,
			int maxNumberOfActiveAgentPrivatePOPs,
			int maxNumberOfObserverTraceRoute,
			int[] oberservers,
			int maxNumberOfEMSProbes)
	{
return new CustomerPackageTBOImpl(packageName,
customerID,
expirationDate,
p_maxNumberOfTransaction,
p_maxNumberOfSingleURLTransactions,
p_maxNumberOfLocations,
p_locationSet,
p_locations,
paymentPolicyID,
maxSiteScopeProfilesNum,
maxSiteScopeFrequency,
maxSiteScopeMeasurements,
maxScheduleFrequency,
isAutoReloadFromRepository,
defaulLocationGroupName,
maxNumberOfWebTrace,
maxNumberOfObserverHosts,
maxNumberOfObserverTransactions,
maxNumberOfSchduledReports,
maxNumberOfCustomReports,
maxNumberOfActiveAgentPrivatePOPs,
maxNumberOfObserverTraceRoute,
oberservers,
maxNumberOfEMSProbes);
}
/**
 * All column reading happens in the implementation constructor. This method adds no checks of its
 * own, so a null or exhausted rs reaches the constructor unchanged.
 */
public static CustomerPackageTBO create(ResultSet rs)
	{
		return new CustomerPackageTBOImpl(rs);
	}

	/**
	 * Appends six columns to the query: package id, name and customer id from CUSTOMER_PACKAGES,
	 * then datatype id, property name and property value from CUSTOMER_PACKAGE_PROP. Each selected
	 * row therefore carries the package identity plus one property name and value with its
	 * datatype. Any join or filter between the two tables is left to whoever builds the rest of
	 * the query.
	 */
	public static void addQueryFields(SelectQuery query)
	{
		query.	addField(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_PACKAGE_ID);
		query.  addField(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_PACKAGE_NAME);
		query.	addField(DBScheme.MngObj.CUSTOMER_PACKAGES_cols.CP_CUSTOMER_ID);

		// The property columns are added after the package columns. Anything that reads the result
		// by column position depends on this order.
		query.	addField(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_DATATYPE_ID);
		query.	addField(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_NAME);
		query.	addField(DBScheme.MngObj.CUSTOMER_PACKAGE_PROP_cols.CPP_PROP_VALUE);
	}



}
