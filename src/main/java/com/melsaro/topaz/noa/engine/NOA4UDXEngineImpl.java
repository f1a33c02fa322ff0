/*
 * Plans and runs aggregation tasks for UDX sample types. For each customer whose database matches,
 * addMissingTasks creates a default "regular" task for every destination-to-source pair that has
 * none. The default task starts after the last timestamp that findLastAggregatedDate reads from
 * the destination table. addMissingTasks then calls the source engine's firstDataPreprocessing,
 * which fills null VALUE01 lookup rows listed in a properties file. runAggregation executes a
 * task's look queries and then its aggregation queries. Metadata comes from MetaDataProxy, timing
 * offsets from NOASettings, and all instances share the static m_Logger.
 */
package com.melsaro.topaz.noa.engine;

import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.cash.NOACash;
import com.melsaro.topaz.noa.cash.NOACashingFactory;
import com.melsaro.topaz.noa.query.NOAQuery;
import com.melsaro.topaz.noa.query.NOAQueryGenerator;
import com.melsaro.topaz.noa.query.NOAQueryGeneratorsFactory;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.task.NOATaskBand;
import com.melsaro.topaz.noa.task.NOATaskManager;
import com.melsaro.topaz.noa.task.NOATasks;
import com.melsaro.topaz.noa.utils.DBElement;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;
import com.melsaro.topaz.noa.utils.MetaDataProxy;
import com.melsaro.topaz.noa.utils.NOAException;
import com.melsaro.topaz.noa.utils.NOAGranularity;
import com.melsaro.topaz.noa.utils.NOASettings;
import com.melsaro.topaz.noa.utils.NOAUtils;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class NOA4UDXEngineImpl extends NOAAbstractEngine {

    /**
     * The task is not consulted; every task gets the single late-arrival offset configured in
     * NOASettings.
     */
    public int getLateArrivalsOffsetMinutes(NOATask noaTask){
        return NOASettings.getOffsetForLateArrivalsInMinutes();
    }

    public int getDataReadinessOffsetMinutes(String destinationSampleType, NOATask noaTask) {
        // Readiness waits for late arrivals plus the GDE offset, so a 15-minute late-arrival
        // offset and a 5-minute GDE offset give 20 minutes.
        return getLateArrivalsOffsetMinutes(noaTask)+ NOASettings.getGdeOffsetMinutes();
    }


    public int getTaskOffsetMinutes(String destination) {
        // The dependency map is keyed by destination sample type and holds Integer minute offsets.
        // An unknown destination is logged and yields 0, so scheduling continues with no
        // dependency delay instead of failing.
        Map dep = MetaDataProxy.getDependeciesMap();
        if (dep.containsKey(destination)) {
            Integer taskOffset = (Integer) dep.get(destination);
            return taskOffset.intValue();
        }
        else {
            m_Logger.error(MessageRepository.getMessage("120563", new Object[]{"destination", destination}));
            return 0;
        }
    }

    public void runAggregation(NOATaskBand networkRunBand, NOATaskManager taskManager) throws NOAException{
        // This engine runs one task per band. Any other size, including an empty band, throws
        // before a generator is looked up.
        if (networkRunBand.size()!=1){
            throw new NOAException("Expected count of tasks is 1. Received:"+ networkRunBand.size());
        }
        NOATask task = networkRunBand.get(0);
        // The query generator is chosen by the task's source sample type, not its destination.
        NOAQueryGenerator generator = NOAQueryGeneratorsFactory.getNOAQueryGenerator(task.getSourceSampleType());
        try{
            // Every look query runs before any aggregation query, each group in array order. The
            // first query that throws stops all later ones, and queries that already ran are not
            // undone here.
            NOAQuery[] lookQueries = generator.getLookQueries(task);
            for (int i=0,iEnd=lookQueries.length;i<iEnd;i++){
                lookQueries[i].execute();
            }
            NOAQuery[] aggQueries = generator.getAggrQueries(task);
            for (int i=0,iEnd=aggQueries.length;i<iEnd;i++){
                aggQueries[i].execute();
            }
        }
        catch (Exception ex){
            // Checked and runtime exceptions alike are wrapped, so callers only need to handle
            // NOAException.
            throw new NOAException("Failed to run aggregation for task "+ task, ex);
        }
    }

    public Date calculateNextStartOfPeriod(NOATask task) {
        // The next period begins exactly at this task's end, so successive periods abut with no
        // gap or overlap.
        Date nextStartOfPeriod = task.getEndOfPeriod();
        return nextStartOfPeriod;
    }

    public boolean checkExistingOfOverlappingTasks(NOATasks tasksArray,NOATask task) throws NOAException {
        Date startPeriod = task.getStartOfPeriod();
        Date endPeriod   = task.getEndOfPeriod();

        //if it's a re-aggregation task, we first check if there is a re-aggregation task that was started in previous runs

        if (task.getAggregationType().equalsIgnoreCase("reaggregation")){
            // For re-aggregation, any other task with the same customer, source, destination and
            // profile whose period overlaps this one counts as a conflict.
            if (tasksArray.findOverlappingTask(task.getTaskId(), task.getCustomerId(), task.getSourceSampleType(),
                    task.getDestSampleType(), startPeriod, endPeriod,
                    task.getProfileID())){
                        //there is at least one overlapping task of re-aggregation - return true
                        return true;
                    }
        }
        // The aggregations map is keyed by destination with the source as value, as
        // addMissingTasks reads it. Looking up this task's source therefore finds the table that
        // feeds it. An overlapping task from that table into this task's source is reported as a
        // conflict.
        HashMap destinationToSourceMap = MetaDataProxy.getAggregationsMap();
        String sourceTableName = task.getSourceSampleType();
        if (destinationToSourceMap.containsKey(sourceTableName)){
            String aggTable = (String) destinationToSourceMap.get(sourceTableName);
            //we know for sure that task should be "stopper" of our regular task and indeed there are overlapping aggregates
            if (tasksArray.findOverlappingTask(task.getTaskId(), task.getCustomerId(), aggTable,
                    sourceTableName, startPeriod, endPeriod,
                    task.getProfileID())){
                        //there is at least one overlapping task of regular aggregation - return true
                        return true;
                    }
        }
        return false;
    }

    /**
     * Returns the newest destination timestamp for the customer, or null when nothing qualifies.
     * The connection comes from the customer's UDX context, not from the db argument.
     */
    public Date findLastAggregatedDate(int customerID, String source, String destination, int prof_id, DbContext db) throws NOAException{
        Date retVal = null;
        Connection conn = null;
        PreparedStatement stmnt = null;
        ResultSet rs = null;
        // A missing database context, customer name or metadata view is logged and then thrown as
        // NOAException, so no query runs with incomplete inputs.
        DbContext dbContext = NOAUtils.findUDXDbContextForCustomer(customerID);
        if (dbContext==null){
            m_Logger.error(MessageRepository.getMessage("120445", new Object[]{"customerID ", Integer.toString(customerID)}));
            throw new NOAException("No UDX database is defined for customer "+customerID);
        }

        String customer = NOAUtils.getCustomerName(customerID);
        if (customer==null){
            m_Logger.error(MessageRepository.getMessage("120446", new Object[]{"customerID ", Integer.toString(customerID)}));
            throw new NOAException("Can not find name of customer "+customerID);
        }

        MetaDataNOAView metaDataNOAView = MetaDataProxy.getMetaDataView(source, destination);
        if (metaDataNOAView == null){
            m_Logger.error(MessageRepository.getMessage("120447", new Object[]{"customer", Integer.toString(customerID),
                    "from ", source, "to", destination}));
            throw new NOAException("Can not find meta data definition for aggregation from "+
                    source+
                    " to "+ destination);

        }
        String destinationTableName = metaDataNOAView.getDestinationTable();
        // The physical timestamp column is resolved from the logical field name "time_stamp" in
        // the destination metadata.
        String timeStampColumn = metaDataNOAView.getDestinationDBColumnNameByFieldName("time_stamp");

        String customerLookupTable = metaDataNOAView.getCustomerLookupTable();
        String customerLookupColumn = metaDataNOAView.getCustomerLookupColumn();
        DCField customerField = metaDataNOAView.getDestinationCustomerField();
        String dstValue01 = customerField.getFieldName(); //VALUE01 column in t_... template
        String dstKey01 = customerField.getJoins()[0].getLookupFieldName(); //KEY01 column in t_... template

        // The query finds the lookup row whose VALUE02 is the destination sample type and whose
        // customer field holds the customer name. Its key column is joined to the fact table's
        // customer column, for example "MAX(ts) FROM dest F, lkp L where L.VALUE02 = ? and L.KEY01
        // = F.cust and L.VALUE01 = ?". Table and column names are spliced into the text because
        // only values can be bound.
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("SELECT /*NOA_MAX_AGGR*/ MAX(");
        sbuf.append(timeStampColumn);
        sbuf.append(")  ");
        sbuf.append("FROM  ");
        sbuf.append(destinationTableName);
        sbuf.append(" F, ");
        sbuf.append(customerLookupTable);
        sbuf.append(" L ");
        sbuf.append("where ");
        sbuf.append("L.VALUE02 = ?");
        sbuf.append(" and L.");
        sbuf.append(dstKey01);
        sbuf.append(" = F.");
        sbuf.append(customerLookupColumn);
        sbuf.append(" and ");
        sbuf.append("L.");
        sbuf.append(dstValue01);
        sbuf.append(" = ?");

        String sql = sbuf.toString();

        if (m_Logger.isDebugEnabled()){
            m_Logger.debug("Looking for last aggregation date. Executing query: "+ sql);
        }
        try{
            // A transactional connection is borrowed from ConnectionManager and handed back
            // through releaseConnection in the finally block rather than closed.
            conn = ConnectionManager.getTransactionalConnection(dbContext);
            stmnt = conn.prepareStatement(sql);
            stmnt.setString(1, destination);
            stmnt.setString(2, customer);
            rs = stmnt.executeQuery();
            if (rs!=null && rs.next()){
                //row exists - getting max time
                long sampleTime = rs.getLong(1);
                if (sampleTime>0){ //checking it was successfully read
                    retVal = new Date(sampleTime*1000);
                }
            }
        }
        catch (Exception ex){
            throw new NOAException("Failed to find last aggregation date", ex);
        }
        finally {
            // Close failures are swallowed so they cannot replace the returned date or the
            // exception already in flight.
            if (rs!=null){ try {rs.close();} catch (Exception e){}}
            if (stmnt!=null){ try {stmnt.close();} catch (Exception e){}}
            if (conn!=null){ConnectionManager.releaseConnection(dbContext, conn);}
        }
        return retVal;
    }

    public void firstDataPreprocessing(Connection con, String source, String destination)
            throws NOAException {
        // The upgrade list lives in dat/NOANullLookupUpgrade.properties under the Topaz home. If
        // the file cannot be read, the error is logged and the method returns without upgrading or
        // throwing.
        Properties properties = new Properties();
        String basedir = TopazConfiguration.getTopazHome();
        String resource = "";

        BufferedInputStream in;
        try {
            in = new BufferedInputStream(new FileInputStream(new File(basedir,
                    "dat" + File.separator + "NOANullLookupUpgrade.properties")));
            properties.load(in);
            in.close();
        } catch (Exception e) {
            m_Logger.error(MessageRepository.getMessage("120582"), e);
            return;
        }

        try {
            // Entries are keyed by source sample type. A missing key or the case-insensitive value
            // "no upgrade needed" ends the method quietly.
            resource = properties.getProperty(source);
        } catch (Exception e) {
            m_Logger.debug("resource wasn't defined at NOANullLookupUpgrade.properties for " + source);
            return;
        }
        if(resource == null) {
            m_Logger.debug("resource wasn't defined at NOANullLookupUpgrade.properties for " + source);
            return;
        }
        if(resource.equalsIgnoreCase("no upgrade needed")) {
            m_Logger.debug("no lookup table upgrade needed for " + source);
            return;
        }
        // The value holds colon-separated pairs of lookup table and default value. For example,
        // "L_A:unknown:L_B:none" upgrades L_A with "unknown" and then L_B with "none".
        String[] resourceArray = resource.split(":");
        // An odd element count leaves a table without a default, so the whole entry is logged and
        // skipped.
        if (resourceArray.length%2!=0){
            m_Logger.error(MessageRepository.getMessage("120583", new Object[]{"source", source, "resource", resource}));
            return;
        }
        for (int i = 0; i < resourceArray.length; i=i+2)
        {
            // Pairs are handled in order, and a NOAException from one pair stops the pairs after
            // it.
            performUpgradeForLookup(con, source,destination, resourceArray[i],resourceArray[i+1]);
        }
    }

    /**
     * Replaces null VALUE01 in lookup rows whose VALUE02 is the source or destination. It returns
     * early when the count finds no such rows. The update applies only while no row for those
     * sample types already holds the default value.
     */
    private void performUpgradeForLookup(Connection con, String source, String destination, String lookupTable, String defaultVal)
            throws NOAException{
        Statement stmnt = null;
        ResultSet rs = null;
        try {
            long count = 0L;
            stmnt = con.createStatement();
            String sql = "select /*NOA upgrade nulls*/ count(*) "
                    + " from " + lookupTable
                    + " where "
                    + " (value02 = '" + source + "' or value02 = '" + destination + "') and "
                    + " value01 is null";

            if (m_Logger.isDebugEnabled()) {
                m_Logger.debug("Looking for null values in table:" + lookupTable + "SQL : " + sql);
            }
            rs = stmnt.executeQuery(sql);
            if (rs!=null && rs.next()){
                count =  rs.getLong(1);
                if(count == 0)
                    return;
            }

            // Count is reset to zero so the loop condition is entered at least once.
            count = 0L;
            int i = 0;
            // retry with a suffixed default value until rows get updated
            while (count == 0L)
            {
                // When a row already holds the default, the update changes nothing and the value
                // is suffixed with a growing counter before retrying. The suffixes accumulate:
                // "unknown" becomes "unknown 1", then "unknown 1 2", and so on until the update
                // changes rows.
                sql = "update /*NOA upgrade nulls*/ " + lookupTable + " set VALUE01 = '" + defaultVal + "' " +
                        "where " +
                        "(value02 = '" + source + "' or value02 = '" + destination + "') and " +
                        "value01 is null and " +
                        " not exists " + " (select * from " + lookupTable + " where (value02 = '" + source + "' or value02 = '" +
                        destination + "') and " +
                        " value01 = '" + defaultVal + "')";

                if (m_Logger.isDebugEnabled())
                    m_Logger.debug("Trying to upgrade null values in table :" + lookupTable + defaultVal + ". Query:" + sql);
                 count = stmnt.executeUpdate(sql);
                if ((count > 0L) && (m_Logger.isDebugEnabled())) {
                    m_Logger.debug(count + " rows were upgraded in " + lookupTable + " with value " + defaultVal);
                }
                i++;
                defaultVal = defaultVal + " " + i;
            }

        } catch (Exception ex) {
            throw new NOAException("Failed to proccess null lookups", ex);
        } finally {
            // Only the statement and result set are closed; the connection belongs to the caller
            // and stays open.
            if (rs!=null){ try {rs.close();} catch (Exception e){}}
            if (stmnt!=null){ try {stmnt.close();} catch (Exception e){}}

        }


    }

	/**
	 * Only customers whose DbContext equals this element's database are handled. For each
	 * aggregation entry (key destination, value source) that has no regular task for that
	 * customer, a default task is added and the data is preprocessed.
	 */
	public void addMissingTasks(Connection con, NOATasks existingTasks, DBElement dbElement, Map customerdb,
                                Map aggregationsMap) throws NOAException {

        DbContext dbForTasks = dbElement.getDb();
		Set customerSet = customerdb.keySet();
		Iterator itr = customerSet.iterator();
		while (itr.hasNext()){
			Integer customerID = (Integer) itr.next();
			DbContext customerDB = (DbContext) customerdb.get(customerID);
			// Customers with no database, or with a different one, are skipped, as is everything
			// when the element has no database.
			if (dbForTasks!=null && customerDB!=null && dbForTasks.equals(customerDB)){
				//taking care of UDX specific tasks, such as regular tasks, that should be created by default
				// in case we identify that for a calculated source, there are no tasks for regular aggregation
				Set set = aggregationsMap.entrySet();
				Iterator iterator = set.iterator();
				while (iterator.hasNext()){
					Map.Entry entry = (Map.Entry) iterator.next();
					String source = (String) entry.getValue();
					String destination = (String) entry.getKey();

					NOATask regularTask = existingTasks.getRegularTaskBySourceAndDestination(source, destination, customerID.intValue());
					if (regularTask==null){
						//currently we take care of only pre-determined regular tasks
						addDefaultTask(source, destination, existingTasks, customerID.intValue());
                        // Preprocessing runs after the task is added and is dispatched by source
                        // sample type, so the engine the factory returns for that source may
                        // differ from this one.
                        NOAEngineFactory.getNOAEngine(source).firstDataPreprocessing(con, source, destination);

					}
				}
			}
		}
	}

	/**
	 * A task is valid only when the aggregations map sends its destination to its own source
	 * (case-insensitive) and the customer's database equals this element's. A null customer id or
	 * an unmapped destination gives false.
	 */
	public boolean isValidTask(NOATask noaTask, DBElement dbElement, Map customersAndDbs, Map aggregationsTable) {
		Integer customerID = noaTask.getCustomerId();
		DbContext customerDb = null;
		if (customerID!=null){
			customerDb = (DbContext) customersAndDbs.get(customerID);
		}
		String sourceSampleType = noaTask.getSourceSampleType();
		String destSampleType = noaTask.getDestSampleType();
		String aggrTableSourceSampleType = (String) aggregationsTable.get(destSampleType);
		if (aggrTableSourceSampleType!=null &&
			aggrTableSourceSampleType.equalsIgnoreCase(sourceSampleType) &&
			customerDb!=null &&
			customerDb.equals(dbElement.getDb())) {
			return true;
		}
		return false;
	}

	// calculate the end of the time period according granularity
	public Date getEndOfPeriod(NOATask task) {
		// The customer-time-zone calendar is created once and cached on the task. setTime and add
		// mutate it, and getTime returns a snapshot afterwards. For example, a 10:00 start with an
		// hourly step and duration 2 gives 12:00. If the granularity step cannot be read, the
		// error is logged and null is returned.
		if (task.getCustomerCalendar() == null)
			task.setCustomerCalendar(NOAUtils.createCalendarByCustomerTimeZone(task.getCustomerId()));
		int calendarStep;
		try {
			calendarStep = task.getGranularity().getCalendarStepEnum();
		} catch (Exception ex){
			m_Logger.error(MessageRepository.getMessage("120448",new Object[]{"task", task.toString()}), ex);
			return null;
		}
		task.getCustomerCalendar().setTime(task.getStartOfPeriod());
		task.getCustomerCalendar().add(calendarStep, task.getDuration());
		return task.getCustomerCalendar().getTime();
	}

	/**
	 * Builds a regular task for the pair and fills it in place from metadata. The task's start is
	 * the last aggregated date, snapped to the start of its granularity period in the customer's
	 * calendar. Its next run comes from granularity, duration, the late-arrival offset and the
	 * destination's dependency offset.
	 */
	public void addDefaultTask(String sourceSampleType, String destSampleType, NOATasks noaTasks, int customerID) throws NOAException {
		MetaDataNOAView metaDataNOAView = MetaDataProxy.getMetaDataView(sourceSampleType, destSampleType);
		if (metaDataNOAView==null){
			m_Logger.error(MessageRepository.getMessage("120449",new Object[]{"customer", new Integer(customerID), "from", sourceSampleType, " to ", destSampleType}));
            throw new NOAException("Metadata do not contains definition of aggregation from "+
				sourceSampleType+ " to "+ destSampleType);
		}
		NOATask task = (NOATask) noaTasks.createNew();
		Calendar customerCalendar = NOAUtils.createCalendarByCustomerTimeZone(new Integer(customerID));
		Date startOfPeriod;

		//Find last aggregated date using internal querying
		Date startAggregationDate = findLastAggregatedDate(customerID, sourceSampleType, destSampleType, -1, null);
		//Case 1 - first run, nothing was aggregated - taking now as a date
		if (startAggregationDate==null){
			// With nothing aggregated yet, aggregation starts from the current time rather than
			// from the past.
			startAggregationDate = new Date();
		}
		//Case 2 - too long time passed since last aggregation - we consider
		// we do not want many days of aggregation passed
		else if ((new Date().getTime() - startAggregationDate.getTime()) > NOASettings.getMaxPastAggregationInDays()*24L*3600*1000){
            startAggregationDate = new Date(new Date().getTime() - NOASettings.getMaxPastAggregationInDays()*24L*3600*1000);
		}
		startOfPeriod = NOAUtils.getStartOfCalendar(customerCalendar, startAggregationDate, metaDataNOAView.getGranularity());

		int dependecyOffset = getTaskOffsetMinutes(destSampleType);
		Date nextRun = NOAUtils.getNextRunByGranularity(customerCalendar, startOfPeriod, metaDataNOAView.getGranularity(),metaDataNOAView.getDuraton(),
                NOASettings.getOffsetForLateArrivalsInMinutes(), dependecyOffset);

		task.fillTask(new Integer(customerID), sourceSampleType, destSampleType, "regular", new Integer(0),
				startOfPeriod, nextRun, metaDataNOAView.getGranularity(), new Integer(metaDataNOAView.getDuraton()),
                0, null, null, null);

		if (m_Logger.isDebugEnabled())
			m_Logger.debug("Creating new default task: " + task);
	}

	/**
	 * Tries the NOACash customer-to-database map first and falls back to NOAUtils only on a miss.
	 * If both fail, the error is logged and null is returned, so callers must handle null.
	 */
	public DbContext getDBContext(NOATask task) {
		//reading customer's DB is heavy operation. If NOACash is ready to respond why to go to TMC?
		NOACash noaCash = NOACashingFactory.getNOACash();
		DbContext customerDB = (DbContext) noaCash.getCustomersToDbMap().get(task.getCustomerId());
		if (customerDB==null){
			//seems like cash was not initialized. Trying another way
			customerDB = NOAUtils.findUDXDbContextForCustomer(task.getCustomerId());
			if (m_Logger.isDebugEnabled()){
				m_Logger.debug("customer dbcontext wasnt found in noa Cash.  found in tmc - cuustomerID :" + task.getCustomerId() +
				",  dbContext :" + customerDB);
			}
		}
		if (customerDB==null){
			//indeed we have failed first from cash and secondly from TMC
			m_Logger.error(MessageRepository.getMessage("120867", new Object[]{"customer", task.getCustomerId()}));
		}
		return customerDB;
	}

	/**
	 * Returns null, after logging, when no metadata view exists for the source and destination
	 * pair.
	 */
	public NOAGranularity getGranularityBySourceAndDestination(String source, String destination) {
		NOAGranularity granularity = null;
		MetaDataNOAView metaDataView = MetaDataProxy.getMetaDataView(source, destination);
		if (metaDataView != null){
			granularity = metaDataView.getGranularity();
		}
		else{
			m_Logger.error(MessageRepository.getMessage("120460", new Object[]{"source", source, "destination", destination}));
		}
		return granularity;
	}

	/**
	 * validationPreprocessing strategy differs from engine to engine.
	 * Validation in UDX engine is always successful.
	 * @param customersAndDBs
	 * @param dbElement
	 * @param Records
	 * @return always true
	 */
	public boolean validationPreprocessing(Map customersAndDBs, DBElement dbElement, NOATasks Records)  {
		return true;
	}

    // Loads and initializes the class with the given name
    static Class classForName(String name) {
        try {
          return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
          throw new NoClassDefFoundError(ex.getMessage());
        }
      }

    // class object used to create m_Logger
    static Class cachedClass;

    static {
      // Static initializers run in textual order, so cachedClass is set here before the logger
      // block below reads it. If it is still null, the class is loaded by name instead.
      cachedClass = (NOA4UDXEngineImpl.cachedClass == null?classForName("com.melsaro.topaz.noa.engine.NOA4UDXEngineImpl"):NOA4UDXEngineImpl.cachedClass);
    }

    /**
     * One logger is shared by every instance of this engine.
     */
    public static Log m_Logger;
    static {
      m_Logger = LogFactory.getEasyLog((NOA4UDXEngineImpl.cachedClass == null?classForName("com.melsaro.topaz.noa.engine.NOA4UDXEngineImpl"):NOA4UDXEngineImpl.cachedClass));
    }


}
