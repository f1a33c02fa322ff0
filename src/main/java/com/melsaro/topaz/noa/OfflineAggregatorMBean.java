/*
 * Declares the operations of OfflineAggregator that the management interface exposes: thread
 * control, task-table checks and display, one-time and reaggregation task creation, lookup
 * upgrades and status queries. Most return text for an operator, while the aggregation-time and
 * legacy-profile queries return response objects.
 */
package com.melsaro.topaz.noa;

import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.topaz.noa.utils.NOADateResponse;
import com.melsaro.topaz.noa.utils.NOAException;
import com.melsaro.topaz.noa.utils.NOAListResponse;
import com.melsaro.topaz.noa.utils.NOAMapResponse;

public interface OfflineAggregatorMBean {

	public String runAggregationOnce();

	public String verifyTasksTableForCustomer(int customerId);
	
	/**
	 * The only operation here that declares a checked exception, so callers must handle
	 * NOAException.
	 */
	public String verifyTasksTableForAllCustomers() throws NOAException;

	public void start() ;

	public String stop();

	public String showThreadsStatus();
	
	public String showTasksTableForCustomer(int customer);

	public String addOneTimeRunningTaskForCustomer(int customer, 
			String source,
			String destination,
			String startOfPeriod,
			String endRun);

	public String addOneTimeRunningTaskForProfile(int customer,
			 									  int profile,
							   					  String source, 
									 			  String destination,
									 			  String startOfPeriod,
												  String endRun);
	/**
	 * A profile id above zero selects that profile's legacy database; otherwise the customer's UDX
	 * database is used.
	 */
	public String removeTask(int customer, int profile, int taskid);

	public String upgradeNullLookupOfSample(int customer, String source, String destination);

	public String upgradeNullLookups(int customer);

	
	public NOADateResponse getLastAggregationForSample(String sourceSample, DbContext dbContext);

	public NOAListResponse getLastAggregationListForLegacyTable(String tableName, DbContext dbContext);

	public String showAbnormalTasksForCustomer(int customer);

	public String showAbnormalTasksForAllCustomers();
	
	public NOAMapResponse getNotAggregatedLegacyProfiles();

	public String addBambinoReaggregationTask(String slaCmdbObjectID,
												 int customerID, 
												 String fromTime, 
												 String toTime, 
												 String preferedScheduleTime);

	public String displayDBServersLimitsAndStatus();

	public Integer getDataReadinessOffsetMinutes(String destinationSampleType) ;
}
