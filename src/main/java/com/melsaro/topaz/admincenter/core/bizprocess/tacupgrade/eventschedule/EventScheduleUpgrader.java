package com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade.eventschedule;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.scheduler.SchedulerFactory;
import com.melsaro.topaz.tmc.bizprocess.scheduler.SchedulerTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Populates data in the Downtime Event Schedule tables (version 5.0) 
 * with pre-5.0 Downtime Event Schedules (which were based on GLB_TIME_PERIODS).
 */
public class EventScheduleUpgrader implements Upgrader
{
    /**
     * Starts as true so that, until init runs, the upgrader reports nothing pending; init clears
     * it before reading the stored property.
     */
    private boolean _bUpgradeForCustomerAlreadyCompleted = true;
    private ArrayList _profileIdsForCustomer = null;
    private HashSet _profileIdsToUpgrade = null;
    private String _upgradeReport = null;

    private Log _category;
    private final int DEFULAT_CUSTOMER_TOPAZ = 1;
    boolean _isActiveWatch;
    private int _customerId;

    /**
     * The property name ends with the current Topaz version, so the "already upgraded" flag is
     * kept per version and a newer version sees it unset.
     */
    private final String PROP_UPGRADED_DOWNTIME_EVENT_SCHEDULE_DATA = "UPGRADED_DOWNTIME_EVENT_SCHEDULE_DATA_VERSION_" + TopazVersion.getCurrentTopazVersion();

    /**
     * constructs an EventScheduleUpgrader object which can upgrade old time periods into the new 
     * model of "Downtime Event Schedules".
     * 
     * @param isActiveWatch the Active Watch flag kept by this upgrader.
     * 
     * @param customerId the customer ID for which this upgrade will be performed.
     */
    public EventScheduleUpgrader(boolean isActiveWatch, int customerId)
    {
        _isActiveWatch = isActiveWatch;
        _customerId = customerId;
        _category = LogFactory.getEasyLog(EventScheduleUpgrader.class);
    }

    /**
     * Downtime event schedule data is not mandatory, so a failure of this upgrade
     * does not fail the whole upgrade.
     */
    public boolean isManadatory()
    {
        return false;
    }


    /**
     * Initializes various data memebers required for the upgrade, needed to check whether 
     * there is any data row to upgrade. 
     */
    private void initEventScheuleUpgradeData()
    {
        CustomersTBP customersTBP = null;

        // Reset before the lookup so that a failed property read leaves "not completed" rather
        // than a stale true from an earlier call.
        _bUpgradeForCustomerAlreadyCompleted = false;
        try
        {
            customersTBP = CustomersFactory.create();
            // Defaults to false when the customer has no such property, so a customer never marked
            // is treated as needing the upgrade.
            _bUpgradeForCustomerAlreadyCompleted = customersTBP.getCustomerBooleanProperty(_customerId, PROP_UPGRADED_DOWNTIME_EVENT_SCHEDULE_DATA, false);
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }

        // When the flag is set, the profile fields keep whatever they held before, possibly null;
        // callers check the flag first.
        if(_bUpgradeForCustomerAlreadyCompleted)
            return; // do not initalize more data members, as they are not needed (as there is nothing to upgrade)

        // now we will initialize the _profileIdsForCustomer data member

        _profileIdsForCustomer = getProfilesForCustomer(customersTBP);

        try
        {
            _profileIdsToUpgrade = getTimePeriodsForProfiles(_profileIdsForCustomer);
        }
        catch(UpgradeFailureException ufe)
        {
            String msg = "failed getting time periods for profiles for customer id " + _customerId;
            _category.warn(msg, ufe);
            // The empty set is assigned before the throw, so a later reader of this field sees
            // zero profiles, not null.
            _profileIdsToUpgrade = new HashSet(0); // getting legacy time periods has failed, so we can pretend there are no time periods to upgrade
            throw new RuntimeException(msg);
        }

    }

    /**
     * 
     * @return true if downtime event schedule data needs to be upgraded; false otherwise.
     */
    public boolean isUpdateRequired()
    {
        // Reruns init on every call, so the answer reflects the stored flag and time periods at
        // call time. A lookup failure comes out as a RuntimeException, not false.
        initEventScheuleUpgradeData();

        // The flag is checked first; when it is set, the profile set may never have been built and
        // may be null.
        if(false == _bUpgradeForCustomerAlreadyCompleted && _profileIdsToUpgrade.size() > 0)
        {
            return true;
        }

        return false;
    }

    /**
     * @return an error message with relevant information regarding a failed attempt to perform the
     * upgrade.
     */
    private String getErrorMessageForLog()
    {
        StringBuffer sb = new StringBuffer("Failed performing manual upgrade for downtime event schedule data for ");
        // Customer id 1 is named "Topaz" in the message; every other id is shown by number.
        if(_customerId == DEFULAT_CUSTOMER_TOPAZ)
            sb.append("Topaz");
        else
            sb.append(new StringBuffer().append("customer id ").append(_customerId).toString());

        sb.append(new StringBuffer().append(".\nThis means the relevant downtime event schedule data will not be seen in Topaz version ").append(TopazVersion.getCurrentTopazVersion()).toString());
        return sb.toString();
    }

    /**
     * Performs the upgrade
     * 
     * @throws UpgradeFailureException if the upgrade failed
     */
    public void performUpgrade() throws UpgradeFailureException
    {
        _category.info(new StringBuffer().append("Staring upgrade of downtime event schedule data for version 5.0 for customer id ").append(_customerId).toString());

        // Init runs again here instead of trusting the result of isUpdateRequired, so a flag set
        // in the meantime stops a second upgrade.
        initEventScheuleUpgradeData();

        if(_bUpgradeForCustomerAlreadyCompleted)
        {
            // no upgrade is needed, as this data has already been upgraded.
            return;
        }

        if (0 == _profileIdsToUpgrade.size())
        {
            return; // no upgrade is needed
        }

        // get TBP
        SchedulerTBP schedulerTBP = getSchedulerTBP();

        boolean bUpgradeSuccedded = false;
        try
        {
            // The set is copied into a list. Each profile id appears once, however many time
            // periods it has.
            bUpgradeSuccedded = schedulerTBP.upgradeOldTimePeriods(new ArrayList(_profileIdsToUpgrade), _customerId);

            // The flag is stored only on success. After a false result the upgrade reruns next
            // time, and no exception is thrown, only the report is set.
            if (bUpgradeSuccedded)
            {
                //mark upgrade as done.
                CustomersTBP customersTBP = CustomersFactory.create();
                // If storing the flag throws after the scheduler upgrade succeeded, the catch
                // below reports a failure even though the data was converted.
                customersTBP.setCustomerBooleanProperty(_customerId, PROP_UPGRADED_DOWNTIME_EVENT_SCHEDULE_DATA, true);

                String msg = new StringBuffer().append("Successfully finished upgrade of downtime event schedule data for version 5.0 for customer id ").append(_customerId).toString();
                _category.info(msg);
                _upgradeReport = msg;
            }
            else
            {
                String msg = this.getErrorMessageForLog();
                _category.error(msg);
                _upgradeReport = msg;
            }
        }
        catch (Exception e)
        {
            _category.error(this.getErrorMessageForLog(), e);
            // The cause is logged but not chained, so the thrown exception carries only the
            // message.
            throw new UpgradeFailureException(this.getErrorMessageForLog());
        }
    }

    /**
     * @return A String which is shown to the user
     */
    public String getUpgradeReport()
    {
        return _upgradeReport;
    }

    /**
     *
     * @return A String describing the upgrade which will be shown to the user
     */
    public String getDescription()
    {
        return "Reconfigures downtime/event schedules, so that each schedule is event-based and can be assigned to multiple profiles.";
    }

    /**
     *
     * @return A String which is shown to the user
     */
    public String getTitle()
    {
        return "Downtime Event Schedule Upgrade";
    }

    public String getPackageTitle()
    {
        return "";
    }

    /**
     * returns an arraylist of profile ids for the given customer.
     */
    private ArrayList getProfilesForCustomer(CustomersTBP customersTBP)
    {
        try
        {
            // get profile ids
            int[] sessionTypes =
            {
                1, 2
            };
            TMCListResponse resp = customersTBP.getProfilesIds(_customerId, sessionTypes);
            if (!resp.isSuccess())
            {
                String failureDesc = resp.getDescription();
                String msg = new StringBuffer().append("Cannot get profile ids for customer id: ").append(_customerId).append(". Downtime event schedule data for this customer will not be upgraded. Faliure desctiption: ").append(failureDesc).toString();
                _category.debug(msg);
                // This throw is caught just below and wrapped again, so callers get a
                // RuntimeException whose cause is this one.
                throw new RuntimeException(msg);
            }

            ArrayList profileIds = (ArrayList)resp.getRetVal();
            return profileIds;
        }
        catch(Exception e)
        {
            String msg = new StringBuffer().append("Cannot get profile ids for customer id: ").append(_customerId).append(". Downtime event schedule data for this customer will not be upgraded.").toString();
            _category.debug(msg, e);
            throw new RuntimeException(e);
        }
    }

    /**
     * returns the  time periods which should be upgraded for the given list of profile ids.
     * 
     * @return a hashset of Integers containing the profile ids for which there are
     * GLB_TIME_PERIODS data rows.
     * @throws UpgradeFailureException 
     */
    private HashSet getTimePeriodsForProfiles(ArrayList profileIDs) throws UpgradeFailureException
    {
        DbContext managementCtx = null;
        managementCtx = null;

        Connection conn = null;
        QueryExecutor executor = null;
        SelectQuery select = null;

        // An empty or null profile list returns an empty set without touching the database, so
        // isUpdateRequired gives false.
        if(null == profileIDs || 0 == profileIDs.size())
            return new HashSet(); // no need to bother asking for time periods if no profiles exist

        try
        {
            managementCtx = TMCUtil.getManagementDbContext();
            conn = DSUtil.getConnection(managementCtx);

            // build the query
            select = DatabaseQueryFactory.createSelect(managementCtx.getDbType());

            select.addField(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_ID);
            select.addField(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_SCOPE_ENTITY_ID);
            select.addField(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_NAME);

            // Only rows whose scope entity type id equals 1 are read. Condition.EQ is the comparison
            // the query API takes; the same operator is used for the id matches in the helpers.
            select.addCondition(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_SCOPE_ENTITY_TYPE_ID, Condition.EQ, 1);

            int[] profiles = new int[profileIDs.size()];
            int idxArray = 0;
            for(Iterator iterator = profileIDs.iterator(); iterator.hasNext();)
            {
                Integer profileIdInteger = (Integer)iterator.next();
                profiles[idxArray++] = profileIdInteger.intValue();
            }

            // Every profile id goes into one IN list, so the list grows with the customer's
            // profile count.
            select.addCondition(new In(DBScheme.MngObj.GLB_TIME_PERIODS_cols.TPE_SCOPE_ENTITY_ID, profiles));

            HashSet profilesSet = new HashSet();

            executor = QueryExecutorFactory.create(managementCtx);
            executor.setQuery(select);
            ResultSet eventRS = executor.executeAndGetResultSet();
            int numberOfEventsToUpgrade = 0;
            while(eventRS.next())
            {
                numberOfEventsToUpgrade++;
                // Column 2 is TPE_SCOPE_ENTITY_ID, the second field added above; it holds the
                // profile id.
                int profileID = eventRS.getInt(2);
                // Several time periods for one profile collapse to one entry. The row count logged
                // below can be larger than the set size, for example 5 schedules across 2
                // profiles.
                profilesSet.add(new Integer(profileID));
            }

            _category.info(new StringBuffer().append("There are ").append(numberOfEventsToUpgrade).append(" downtime event schedules to upgrade ").append("(across ").append(profilesSet.size()).append(" profiles)").toString());
            return profilesSet;
        }
        catch(MultiDbConnectionPool.MultiDbConnectionPoolException e)
        {
            String msg = "cannot get connection for Topaz management db in order to perform upgrade";
            _category.warn(msg, e);
            throw new UpgradeFailureException(msg);
        }
        catch(SQLException sqlException)
        {			
            String msg = "SQLException thrown while getting events to upgrade.";
            _category.warn(msg, sqlException);
            throw new UpgradeFailureException(msg);
        }
        catch(Exception e)
        {
            _category.warn("Unknown excpeiton occured during uppgrade process", e);
            throw new UpgradeFailureException("Unknown Error");
        }
        finally   //Release the resources
        {
            // Runs on every path. select and executor can still be null here if the connection
            // step threw.
            DSUtil.recycle(select);
            DSUtil.releaseConnection(managementCtx, conn);
            DSUtil.recycle(executor);
        }


    }

    /**
     * returns the SchedulerTBP instance
     * 
     *@return A SchedulerTBP instance on which the upgrader operates
     */
    private SchedulerTBP getSchedulerTBP() throws UpgradeFailureException
    {
        SchedulerTBP schedulerTBP;
        try
        {   // Get an instance of the Scheduler's TBP
            schedulerTBP = SchedulerFactory.create();
        }
        catch(Exception e)
        {
            _category.warn(new StringBuffer().append("Failed to get SchedulerTBP ").append(e).toString());
            throw new UpgradeFailureException("Failed to get SchedulerTBP");
        }

        // Treats a null from the factory the same as a thrown failure, so performUpgrade never
        // calls a null scheduler.
        if(null == schedulerTBP)
        {
            _category.warn("the returned schedulerTBP object is null");
            throw new UpgradeFailureException("got a null schedulerTBP object");
        }

        return schedulerTBP;
    }
}
