/*
 * Creates one-time "reaggregation" tasks that rerun aggregation from a source to a destination
 * over a period. The period can cover a whole customer, one profile, or a profile's hourly and
 * daily data after data marking. Each entry point resolves a granularity and a time-zone calendar,
 * then reads the partition catalog to find the first active partition of the tables involved,
 * which shows where unpurged data begins. The start it settles on goes to addReaggregationTask,
 * which builds one task per granularity step and saves them to the tasks table. The JMX entry
 * points report every outcome as a status string instead of throwing, while dataMarkingReagg
 * returns a boolean; the calendar each one builds is passed down and is moved in place by
 * findUnPurgedStart.
 */
package com.melsaro.topaz.noa;

import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.exceptions.MNoSuchElementException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.pmanager.catalog.PMCatalog;
import com.melsaro.pmanager.containers.PMPartitionContainer;
import com.melsaro.pmanager.containers.PMPartitionState;
import com.melsaro.topaz.noa.engine.NOAAbstractEngine;
import com.melsaro.topaz.noa.engine.NOAEngineFactory;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.task.NOATasks;
import com.melsaro.topaz.noa.utils.LegacyTaskType;
import com.melsaro.topaz.noa.utils.LegacyTaskTypeList;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;
import com.melsaro.topaz.noa.utils.MetaDataProxy;
import com.melsaro.topaz.noa.utils.NOAGranularity;
import com.melsaro.topaz.noa.utils.NOAUtils;
import com.melsaro.topaz.tmc.bizprocess.pmanager.PManagerFactory;
import com.melsaro.topaz.tmc.bizprocess.pmanager.PManagerTBP;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NOAReaggregation {
	
	/**
	 * Holds the Class object used to name the logger; it is filled on first use by the conditional
	 * in the logger initializer below.
	 */
	static Class reaggregationClass;

	/**
	 * The logger is keyed to this class, loaded by name through loadClass when the field is still
	 * null.
	 */
	private static Log m_logger = LogFactory.getEasyLog(reaggregationClass == null ? (reaggregationClass = loadClass("com.melsaro.topaz.noa.NOAReaggregation")) : reaggregationClass);

	/**
	 * 
	 * add a task for error correction for a Customer
	 * 
	 * @param customer
	 * @param source
	 * @param destination
	 * @param startOfPeriod
	 * @param endRun
	 */
	public static String addOneTimeRunningTaskForCustomer(int customer, String source, String destination, String startOfPeriod, String endRun) {
		
		// One container collects every task built for this request; addReaggregationTask saves it
		// through the last task's database context.
		NOATasks tasks = new NOATasks();

		try {
			
			Date startOfPeriodDate = null;
			Date endRunDate = null;
			
			NOAAbstractEngine engine = NOAEngineFactory.getNOAEngine(source);
			
			// A null engine means no aggregation definitions exist for this source, so the call
			// ends with a message before any dates are parsed or catalog reads are made.
			if(engine == null){
				return new StringBuffer()
					.append("Customer id:")
					.append(customer)
					.append(" Failed to find aggregation definitions for this source:")
					.append(source)
					.append(" Check 'source' parameter and see logs").toString();
			}
			
			// The granularity for the source/destination pair sets the step size of each task and
			// the boundary used to align the start.
			NOAGranularity noaGranularity = engine.getGranularityBySourceAndDestination(source, destination);
			if(noaGranularity == null){
					return new StringBuffer()
					.append("Customer id:")
					.append(customer)
					.append("Failed to find aggregation granularity for these source and destination:")
					.append(source)
					.append(destination)
					.append(" Check 'source' and 'destination' parameter and see logs").toString();
			}
			
			// Both dates use the JVM's US short date-time style; text in any other layout throws
			// ParseException, which is caught at the end and reported as a status string.
			startOfPeriodDate = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT,Locale.US).parse(startOfPeriod);
			endRunDate = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT,Locale.US).parse(endRun);
			
			// The customer's time zone calendar is shared by the purge check, the alignment and
			// task creation, so every period boundary is computed in that zone.
			Calendar customerCalendar = NOAUtils.createCalendarByCustomerTimeZone(new Integer(customer));
			
			//look for the first unpurged partition. 
			//The start should be the max(max(min start time),start of period)
			Date startUnPurged = findUnPurgedStartForCustomerJmx(customer, customerCalendar, source, destination, startOfPeriodDate, endRunDate);
			// Null means the whole requested period lies in purged data: even the first step after
			// the latest first-active partition reaches or passes endRun.
			if(startUnPurged == null){
				if(m_logger.isDebugEnabled()){
					m_logger.error(new StringBuffer()
							.append("Customer id:")
							.append(customer)
							.append(" Source:")
							.append(source)
							.append(" The reaggragation for period '")
							.append(startOfPeriodDate.toString())
							.append("' - '")
							.append(endRunDate.toString())
							.append("' was not performed becuase this period was purged").toString());
				}
				
				return new StringBuffer()
					.append("Customer id:")
					.append(customer)
					.append(" Source:")
					.append(source)
					.append("JMX Re-aggregation: The reaggragation for period '")
					.append(startOfPeriodDate.toString())
					.append("' - '")
					.append(endRunDate.toString())
					.append("' was not performed becuase this period was purged").toString();
			}else{
				// findUnPurgedStart returns the caller's own start untouched when nothing before
				// it was purged, so any other time means the start falls in purged data. This path
				// rejects the request instead of shifting the start, and the message gives the
				// earliest start that would be accepted.
				if(startUnPurged.getTime() != startOfPeriodDate.getTime()){
					return new StringBuffer()
									.append("Customer id:")
									.append(customer)
									.append(" Source:")
									.append(source)
									.append(" JMX Re-aggregation: Part of the given period was purged. The reaggreagtion start period must start after ")
									.append(startUnPurged.toString()).toString();
				}
			}
			
			// Alignment happens only after the purge check, because the check above compares
			// against the unaligned parsed start.
			startOfPeriodDate = NOAUtils.getStartOfCalendar(customerCalendar, startOfPeriodDate, noaGranularity);

			//create new tasks and add it to the table
			if(!addReaggregationTask(startOfPeriodDate, endRunDate, tasks, customerCalendar, noaGranularity, customer, source, destination, -1)){
				// Reached when a task had no database context or the tasks table could not be
				// saved.
				return new StringBuffer()
							.append("JMX Re-aggregation: Failed to add task for customer: ")
							.append(customer).toString();
			}
			
		} catch (ParseException e) {
			// Covers a parse failure of either date; the exception text is appended to the
			// message.
			return new StringBuffer()
						.append("JMX Re-aggregation: Failed to parse date for customer: ")
						.append(customer).append(e).toString();
		}
		
		return new StringBuffer()
				.append("New task was added. Updated tasks table for customer: ")
				.append(customer).toString();
	}

	
	/**
	 * 
	 * add a task for error correction for a Profile
	 * 
	 * @param customer
	 * @param profile
	 * @param source
	 * @param destination
	 * @param startOfPeriod
	 * @param endRun
	 */
	public static String addOneTimeRunningTaskForProfile(int customer, int profile, final String source, final String destination,
			final String startOfPeriod, final String endRun) {
		
		// Works like the customer version, but the purge check reads the profile's legacy tables
		// and the tasks are limited to this profile.
		NOATasks tasks = new NOATasks();
		
		try {
			
			Date startOfPeriodDate = null;
			Date endRunDate = null;
			
			NOAAbstractEngine engine = NOAEngineFactory.getNOAEngine(source);
			
			if(engine == null){
				return new StringBuffer()
					.append("Customer id:")
					.append(customer)
					.append(" Profile id:")
					.append(profile)
					.append(" Failed to find aggregation definitions for this source:")
					.append(source)
					.append(" Check 'source' parameter and see logs").toString();
			}
			
			NOAGranularity noaGranularity = engine.getGranularityBySourceAndDestination(source, destination);
			if(noaGranularity == null){
					return new StringBuffer()
					.append("Customer id:")
					.append(customer)
					.append(" Profile id:")
					.append(profile)
					.append(" Failed to find aggregation granularity for these source and destination:")
					.append(source)
					.append(",")
					.append(destination)
					.append(" Check 'source' and 'destination' parameter and see logs").toString();
			}
			
			startOfPeriodDate = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT,Locale.US).parse(startOfPeriod);
			endRunDate = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT,Locale.US).parse(endRun);
			
			// The legacy offset found for the profile is used to build the profile's time-zone
			// calendar.
			int legacyOffset = NOAUtils.findLegacyOffsetForProfile(profile);
			Calendar profileCalendar = NOAUtils.createCalendarByProfileTimeZone(profile, legacyOffset);
			
			//look for the first unpurged partition. 
			//The start should be the max(max(min start time),start of period)
			LegacyTaskType element = LegacyTaskTypeList.getInstance().searchBySource(source);
			// The purge check uses the tables and granularity of the legacy task type found by
			// source, while the task step comes from the engine's granularity.
			Date startUnPurged = findUnPurgedStartForProfileJmx(profile, profileCalendar, element, startOfPeriodDate, endRunDate);
			if(startUnPurged == null){
				if(m_logger.isDebugEnabled()){
					m_logger.error(new StringBuffer()
							.append("Customer id:")
							.append(customer)
							.append(" Profile id:")
							.append(profile)
							.append(" Source:")
							.append(source)
							.append(" The reaggragation for period ")
							.append(startOfPeriodDate.toString())
							.append("-")
							.append(endRunDate.toString())
							.append(" was not performed becuase this period was purged").toString());
				}
				
				return new StringBuffer()
					.append("Customer id:")
					.append(customer)
					.append(" Profile id:")
					.append(profile)
					.append(" Source:")
					.append(source)
					.append("JMX Re-aggregation: The reaggragation for period '")
					.append(startOfPeriodDate.toString())
					.append("' - '")
					.append(endRunDate.toString())
					.append("' was not performed becuase this period was purged").toString();			
			}else{
				// Same rule as for customers: a start that lands in purged data is rejected, with
				// the earliest allowed start in the message.
				if(startUnPurged.getTime() != startOfPeriodDate.getTime()){
					return new StringBuffer()
									.append("Customer id:")
									.append(customer)
									.append(" Profile id:")
									.append(profile)
									.append(" Source:")
									.append(source)
									.append(" JMX Re-aggregation: Part of the given period was purged. The reaggreagtion start period must start after ")
									.append(startUnPurged.toString()).toString();
				}
			}
			
			
			startOfPeriodDate = NOAUtils.getStartOfCalendar(profileCalendar, startOfPeriodDate, noaGranularity);
			// Passing the profile id makes addReaggregationTask limit every task to this profile
			// through the profile_id chunk.
			if(!addReaggregationTask(startOfPeriodDate, endRunDate, tasks, profileCalendar, noaGranularity, customer, source, destination, profile)){
				return new StringBuffer()
							.append("JMX Re-aggregation: Failed to add task for profile: ")
							.append(profile).toString();
			}
			
		} catch (ParseException e) {
			return new StringBuffer()
						.append("JMX Re-aggregation: Failed to parse date for profile: ")
						.append(profile).append(e).toString();
		}
		
		return new StringBuffer()
					.append("New task was added for profile: ")
					.append(profile).toString();		
	}
	
	
	/**
	 * Adds hourly and daily re-aggregation tasks for a data marking period of a profile.
	 * 
	 * @param monitorType
	 * @param profileId
	 * @param startDate
	 * @param endDate
	 * @return false if the period was purged or the tasks could not be added
	 */
	public static boolean dataMarkingReagg(final int monitorType, final int profileId, Date startDate, final Date endDate) {
		
		if (m_logger.isInfoEnabled()) {
			m_logger.info(new StringBuffer().
					append("New DataMarking Reaggregation -  monitorType: ").append(monitorType)
					.append(" profile id: ").append(profileId)
					.append(" start date").append(startDate)
					.append(" end date: ").append(endDate).toString());
		}

		//look for the first unpurged partition. 
		//The start should be the max(max(min start time),start of period)
		Calendar profileCalendar = NOAUtils.createCalendarByProfileTimeZone(profileId, NOAUtils.findLegacyOffsetForProfile(profileId));
		
		// The hourly element's source table holds raw data; the daily element's source table holds
		// hourly data and its destination holds daily data, as read in
		// findUnPurgedStartForDataMarking.
		LegacyTaskType elementForHourly = LegacyTaskTypeList.getInstance().searchByTypeAndGranularity(monitorType, NOAGranularity.HOUR);
		LegacyTaskType elementForDaily = LegacyTaskTypeList.getInstance().searchByTypeAndGranularity(monitorType, NOAGranularity.DAY);
		
		// All three tables are checked together because both the hourly and the daily tasks are
		// built from one shared start.
		Date unPurgedStart = findUnPurgedStartForDataMarking(profileId, profileCalendar, elementForHourly, elementForDaily, startDate, endDate);
		if (unPurgedStart == null) {
			if (m_logger.isDebugEnabled()) {
				m_logger.error(new StringBuffer()
						.append("Profile id: ").append(profileId)
						.append(" The reaggragation for period ")
						.append(startDate.toString())
						.append("-").append(endDate.toString())
						.append(" was not performed becuase this period was purged").toString());
			}
			
			return false;
		}
		// Unlike the JMX paths, data marking does not reject a partly purged period; it moves the
		// start forward to the first unpurged point.
		startDate = unPurgedStart;
		

		// Hourly and daily tasks share one container; each addReaggregationTask call saves it
		// after its own loop.
		NOATasks tasks = new NOATasks();

		Date startOfPeriod = null;
		
		//first create hourly tasks
		startOfPeriod = NOAUtils.getStartOfCalendar(profileCalendar, startDate, NOAGranularity.HOUR);
		// Hourly tasks come first; if they fail, no daily tasks are created and the method returns
		// false.
		if (!addReaggregationTask(startOfPeriod, endDate, tasks, profileCalendar, NOAGranularity.HOUR, NOAUtils.findLegacyCustomerForProfile(profileId), elementForHourly.getSource(), elementForHourly.getDest(), profileId)) {
			if (m_logger.isDebugEnabled())
				m_logger.debug(new StringBuffer().append("DataMarking Reaggregation: Hourly data marking reaggregation failed for profile:")
						.append(profileId).toString());
			return false;
		}
		
		//then create daily tasks
		startOfPeriod = NOAUtils.getStartOfCalendar(profileCalendar, startDate, NOAGranularity.DAY);
		// The daily start is aligned from the same shared start, but to the DAY boundary.
		if (!addReaggregationTask(startOfPeriod, endDate, tasks, profileCalendar, NOAGranularity.DAY, NOAUtils.findLegacyCustomerForProfile(profileId), elementForDaily.getSource(), elementForDaily.getDest(), profileId)) {
			if (m_logger.isDebugEnabled())
				m_logger.debug(new StringBuffer().append("DataMarking Reaggregation: Daily data marking reaggregation failed for profile:")
						.append(profileId).toString());
			return false;
		}
		
		return true;
	}

	
	/**
	 * find the first unpurged start in the range from startDate to endDate,
	 * based on the first active partitions of the raw, hourly and daily tables.
	 * 
	 * @param profileId
	 * @param profileCalendar
	 * @param elementForHourly
	 * @param elementForDaily
	 * @param startDate
	 * @param endDate
	 * @return the unpurged start, or null if the whole period was purged
	 */
	private static Date findUnPurgedStartForDataMarking(final int profileId,  Calendar profileCalendar, LegacyTaskType elementForHourly, LegacyTaskType elementForDaily, Date startDate, Date endDate) {
		// A failure to reach the catalog is treated as "nothing purged": the caller's start is
		// returned and reaggregation goes ahead.
		PMCatalog catalog;
		try {
			DbContext ctx = NOAUtils.findLegacyDbContextForProfile(profileId);
			
			PManagerTBP tbp = PManagerFactory.create();
			catalog = tbp.getPMCatalogObj(ctx);
		} catch (Exception e) {
			if (m_logger.isDebugEnabled()){
				m_logger.debug(new StringBuffer()
				                      .append("Profile id:")
				                      .append(profileId)
				                      .append(" Cannot load PMCatalog. Reason: ")
				                      .append(e.getMessage()).toString(),e);
			}
			
			return startDate;
		}
		
		// Raw, hourly and daily tables are read in that order from the two task types; a null
		// container means the table has no active partition.
		PMPartitionContainer pcRaw = catalog.getFirstPartition(elementForHourly.getTableSource(), PMPartitionState.ACTIVE);
		PMPartitionContainer pcHour = catalog.getFirstPartition(elementForDaily.getTableSource(), PMPartitionState.ACTIVE);
		PMPartitionContainer pcDay = catalog.getFirstPartition(elementForDaily.getTableDest(), PMPartitionState.ACTIVE);
		
		// With no active partition in any of the three tables there is no purge boundary to apply,
		// so the start is kept.
		if(pcRaw == null && pcHour == null && pcDay == null){
			if (m_logger.isDebugEnabled()){
				m_logger.debug(new StringBuffer()
				                      .append("Profile id:")
				                      .append(profileId)
				                      .append(" There are no partitions for raw ,hourly and daily tables. Raw:")
				                      .append(elementForHourly.getTableSource())
				                      .append(" Hourly:")
				                      .append(elementForDaily.getTableSource())
				                      .append(" Daily:")
				                      .append(elementForDaily.getTableDest()).toString());
			}
			return  startDate;
		}
		
		// Only non-null partition starts are added, so the list handed to findUnPurgedStart always
		// has at least one entry.
		List partitionsList = new ArrayList();
		
		if(pcRaw != null)
		    partitionsList.add(pcRaw.start());
		
		if(pcHour != null)
		    partitionsList.add(pcHour.start());
		
		if(pcDay != null)
		    partitionsList.add(pcDay.start());
		
		// The boundary is computed at DAY granularity, so the start is moved to a day boundary
		// even for the hourly tasks.
		return findUnPurgedStart(partitionsList,NOAGranularity.DAY,profileCalendar,startDate,endDate);
		
		
	}
	
	/**
	 * Finds the unpurged start for one profile from the first active partitions of the legacy task
	 * type's source and destination tables, using that task type's granularity. A catalog failure,
	 * or no active partitions at all, keeps the caller's start.
	 */
	private static Date findUnPurgedStartForProfileJmx(final int profileId,  Calendar profileCalendar, LegacyTaskType element, Date startDate, Date endDate) {
		PMCatalog catalog;
		try {
			DbContext ctx = NOAUtils.findLegacyDbContextForProfile(profileId);
			
			PManagerTBP tbp = PManagerFactory.create();
			catalog = tbp.getPMCatalogObj(ctx);
		} catch (Exception e) {
			if (m_logger.isDebugEnabled()){
				m_logger.debug(new StringBuffer()
				                      .append("Profile id:")
				                      .append(profileId)
				                      .append(" Cannot load PMCatalog. Reason: ")
				                      .append(e.getMessage()).toString(),e);
			}
			
			return startDate;
		}
		
		// Both tables count: the period is purged if either the source or the destination has lost
		// its older partitions.
		PMPartitionContainer pcSource = catalog.getFirstPartition(element.getTableSource(),PMPartitionState.ACTIVE);
		PMPartitionContainer pcDest = catalog.getFirstPartition(element.getTableDest(),PMPartitionState.ACTIVE);
		
		if(pcSource == null && pcDest == null){
			if (m_logger.isDebugEnabled()){
				m_logger.debug(new StringBuffer()
				  .append("Profile id:")
				  .append(profileId)
				  .append(" There are no partitions for the source and destination tables. Source Table:")
				  .append(element.getTableSource())
				  .append(" Destination Table:")
				  .append(element.getTableDest()).toString());
			}
			return  startDate;
		}
			
		List partitionsList = new ArrayList();
		
		if(pcSource != null)
		    partitionsList.add(pcSource.start());
		
		if(pcDest != null)
		    partitionsList.add(pcDest.start());
		
		// Uses the legacy task type's own granularity for alignment and for the step past the
		// purge boundary.
		return findUnPurgedStart(partitionsList,element.getGranularity(),profileCalendar,startDate,endDate);
	}
	
	/**
	 * Finds the unpurged start for a customer, using tables and granularity from the metadata view
	 * of the source/destination pair. A catalog failure, or no active partitions, keeps the
	 * caller's start.
	 */
	private static Date findUnPurgedStartForCustomerJmx(final int customerId,  Calendar customerCalendar, final String source, final String destination, Date startDate, Date endDate) {

		PMCatalog catalog;
		
		try {
			DbContext ctx = NOAUtils.findUDXDbContextForCustomer(customerId);
			
			PManagerTBP tbp = PManagerFactory.create();
			catalog = tbp.getPMCatalogObj(ctx);
		} catch (Exception e) {
			if (m_logger.isDebugEnabled()){
				m_logger.debug(new StringBuffer()
				                      .append("Customer id:")
				                      .append(customerId)
				                      .append(" Cannot load PMCatalog. Reason: ")
				                      .append(e.getMessage()).toString(),e);
			}
			
			return startDate;
		}
		
		// The metadata view supplies the two table names and the granularity used for the purge
		// check.
		MetaDataNOAView metaDataView = MetaDataProxy.getMetaDataView(source, destination);
		
		PMPartitionContainer pcSource = catalog.getFirstPartition(metaDataView.getSourceTable(),PMPartitionState.ACTIVE);
		PMPartitionContainer pcDest = catalog.getFirstPartition(metaDataView.getDestinationTable(),PMPartitionState.ACTIVE);
		
		if(pcSource == null && pcDest == null){
			if (m_logger.isDebugEnabled()){
				m_logger.debug(new StringBuffer()
				  .append("Customer id:")
				  .append(customerId)
				  .append(" There are no partitions for the source and destination tables. Source Table:")
				  .append(metaDataView.getSourceTable())
				  .append(" Destination Table:")
				  .append(metaDataView.getDestinationTable()).toString());
			}
			return  startDate;
		}
			
		List partitionsList = new ArrayList();
		
		if(pcSource != null)
		    partitionsList.add(pcSource.start());
		
		if(pcDest != null)
		    partitionsList.add(pcDest.start());
		
		return findUnPurgedStart(partitionsList,metaDataView.getGranularity(),customerCalendar,startDate,endDate);
	}


	/**
	 * Returns startDate unchanged when no partition start lies after the aligned start. Otherwise
	 * it returns the start of the granularity period after the latest first-active partition, or
	 * null when that is not before endDate. Example with HOUR: partitions start at 9:10 and 14:30,
	 * and the aligned start is 12:00. The max is 14:30, which is after 12:00, so the new start is
	 * one step past 14:00, that is 15:00; with endDate 15:00 or earlier the result is null.
	 */
	private static Date findUnPurgedStart(List partitionsList,NOAGranularity granularity, Calendar calendar, Date startDate, Date endDate){
		
		// Elements are Long partition starts in milliseconds; the largest one wins because the
		// table purged furthest forward limits how far back both tables still hold data.
		long maxStartOfPartition = (Long) partitionsList.get(0);
		for(int i=0; i<partitionsList.size(); i++){
			long startOfPartition = (Long) partitionsList.get(i);
			maxStartOfPartition = Math.max(startOfPartition, maxStartOfPartition);
		}
	
		Date startOfPeriod = NOAUtils.getStartOfCalendar(calendar, startDate, granularity);
		// Data counts as purged only when the latest first-active partition starts after the
		// aligned start of the requested period.
		if(maxStartOfPartition > startOfPeriod.getTime()){
			Date newStartDate = NOAUtils.getStartOfCalendar(calendar, new Date(maxStartOfPartition), granularity);
			// The step is taken on the shared calendar and read back from it, so the result is one
			// granularity step after whatever time getStartOfCalendar left in the calendar; the
			// caller's calendar is changed as well.
			calendar.add(granularity.getCalendarStepEnum(), 1);
			newStartDate = calendar.getTime();
			
			// If no whole step remains before endDate, nothing can be reaggregated and null
			// signals a fully purged period.
			if(newStartDate.getTime() >= endDate.getTime()){
				if(m_logger.isDebugEnabled()){
					m_logger.debug(new StringBuffer()
					  .append("The reaggragation for period ")
					  .append(startDate.toString())
					  .append("-")
					  .append(endDate.toString())
					  .append(" was not performed becuase this period was purged").toString());
				}
				return null;
			}else{
				startDate = newStartDate;
			}
				
		}
		// When nothing was purged, this is the caller's own object, which the JMX callers rely on
		// when they compare times.
		return startDate;
	}
	
	
	/**
	 * create re-aggregation tasks, one task per granularity step
	 * from startOfPeriod until endDate, and save them to the tasks table.
	 * 
	 * @param startOfPeriod
	 * @param endDate
	 * @param tasks
	 * @param calendar
	 * @param granularity
	 * @param customer
	 * @param source
	 * @param destination
	 * @param profile
	 * @return false if the tasks could not be added
	 */
	private static boolean addReaggregationTask(Date startOfPeriod, Date endDate, NOATasks tasks, Calendar calendar, NOAGranularity granularity, int customer, String source, String destination, int profile) {
		// All three chunk fields stay null for customer-wide tasks, so those tasks are not limited
		// to a single profile.
		String chunkDimension = null;
		Double chunkFrom = null;
		Double chunkTo = null;
		
		// The customer path passes -1, so only a positive profile id adds the profile_id chunk,
		// with the id as both lower and upper bound.
		if(profile > 0){
			chunkDimension = "profile_id";
			chunkFrom = new Double(profile);
			chunkTo = new Double(profile);
		}
		
		NOATask task = null;
		
		// Each task runs from startOfPeriod to its own end of period, which becomes the next
		// start, so the loop builds one task per step until a task's end reaches or passes
		// endDate. A start already at or after endDate creates no task.
		while (startOfPeriod.getTime() < endDate.getTime()) {
			
			task = (NOATask) tasks.createNew();
			
			// The engine is looked up again for every task; its minute offset for the destination
			// is passed to the next-run calculation.
			NOAAbstractEngine engine = NOAEngineFactory.getNOAEngine(source);
			int dependencyOffset = engine.getTaskOffsetMinutes(destination);			
			
			// The next run is computed from this task's period start, granularity and dependency
			// offset on the shared calendar.
			Date nextRun = NOAUtils.getNextRunByGranularity(calendar, startOfPeriod, granularity, 1, 0,dependencyOffset);		
			
			task.fillTask(new Integer(customer), source, destination, "reaggregation", new Integer(0), startOfPeriod,
					nextRun, granularity, new Integer(1),0, chunkDimension, chunkFrom, chunkTo);
			
			// Advancing from the task's own end of period keeps consecutive tasks next to each
			// other without gaps or overlap.
			startOfPeriod = task.getEndOfPeriod();
			
			// A task without a database context stops the method before any save, so tasks built
			// earlier in this call are not saved by it.
			if(task.getDbContext() == null){			
				if (m_logger.isDebugEnabled()) m_logger.debug(new StringBuffer().append("Reaggregation: No database was found for customer:").append(customer)
							.append(" and profile:").append(profile).toString());
				return false;
			}
			
			if (m_logger.isInfoEnabled()) {
				m_logger.info(new StringBuffer().append("reaggregation task was added :").append(task).toString());
			}

		}
		
		// The table is saved through the last task's context. When the loop never ran, task is
		// null, nothing is saved, and the method still returns true.
		try {
			if(task != null)
				tasks.SaveTable(task.getDbContext());
			return true;
		} catch (SQLException e) {
			if (m_logger.isDebugEnabled()) m_logger.debug(new StringBuffer().append("Reaggregation: SQLException - Failed to add tasks").append(e).toString());
		} catch (MNoSuchElementException e) {
			if (m_logger.isDebugEnabled()) m_logger.debug(new StringBuffer().append("Reaggregation: MNoSuchElementException - Failed to add tasks").append(e).toString());
		}
		
		return false;
	}

	/**
	 * Resolves a class by name and turns ClassNotFoundException into NoClassDefFoundError, so a
	 * failure surfaces as an Error during static initialization.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
