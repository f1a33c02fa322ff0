package com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade.eventschedule;

import com.melsaro.am.platform.act.common.TimeZoneUtil;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.adapters.CustomersAdapter;
import com.melsaro.topaz.admincenter.api.eventschedule.EventScheduleCmdbAccessor;
import com.melsaro.topaz.admincenter.api.eventschedule.EventScheduleCmdbHandler;
import com.melsaro.topaz.admincenter.api.eventschedule.EventScheduleException;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.scheduler.SchedulerFactory;
import com.melsaro.topaz.tmc.bizprocess.scheduler.SchedulerTBP;
import com.melsaro.topaz.tmc.bizprocess.scheduler.TimePeriodClient;
import com.melsaro.topaz.tmc.bizprocess.scheduler.TimePeriodRs;
import com.melsaro.topaz.tmc.bizprocess.slm.SlmRsNoRecordException;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Migrate all event schedules from MNG DB to the CMDB. All event schedule definitions are loaded
 * through the scheduler from the MNG DB.
 * The upgrade occurs only when the DOWNTIME_EVENT_SCHEDULE_CMDB_UPGRADE_PASSED key
 * in the CUSTOMER_PROP table (for the current customer ID) is not set to true.
 * 
 * Binary CMDB IDs are stored in the TPE_CMDB_ID field of the GLB_TIME_PERIODS table.
 */
public class EventScheduleCmdbUpgrade implements Upgrader
{
    /**
     * Upgrader that copies a customer's event schedules from the MNG DB into the CMDB, marking
     * each copied row so a rerun skips it.
     */
    private static Log log = LogFactory.getEasyLog(EventScheduleCmdbUpgrade.class);
    private boolean debugEnabled = log.isDebugEnabled();

    private static final String TITLE = "Downtime Event Schedule CMDB Upgrade";
    private static final String DESCRIPTION = "Inserts all downtime/event schedule definitions to the CMDB";

    private static final String CUST_PROP_KEY = "DOWNTIME_EVENT_SCHEDULE_CMDB_UPGRADE_PASSED";
    private int customerId;
    private int userId;
    private String report = null;
    private CustomersTBP customersTBP = null;
    private TimePeriodRs timePeriodRs = null;
    private Set allProfiles = null;

    /**
     * Constructor
     */
    EventScheduleCmdbUpgrade(int customerId, int userId)
    {
        this.customerId = customerId;
        this.userId = userId;
    }
    
    /**
     * Profile IDs are cached as strings on first use; later calls reuse the set without reloading.
     */
    private void loadProfilesList() throws EventScheduleException
    {
    	if (allProfiles == null)
    	{
    		allProfiles = new HashSet();
    		
    		ArrayList allProfileTbosList = new ArrayList();
    		try
    		{
                // collect the customer's profiles of each profile type
    			allProfileTbosList.addAll(Arrays.asList(CustomersAdapter.getProfiles(customerId, 1)));
    			// Profiles of types 1, 4 and 2 are merged; any failure leaves allProfiles as an
    			// empty set, so later calls see no profiles without retrying.
    			allProfileTbosList.addAll(Arrays.asList(CustomersAdapter.getProfiles(customerId, 4)));
    			allProfileTbosList.addAll(Arrays.asList(CustomersAdapter.getProfiles(customerId, 2)));
    		}
    		catch(Exception e)
    		{
    			throw new EventScheduleException("Failed to initialize the profiles list", e);
    		}
    		
    		ProfileTBO[] allProfileTbos = 
    			(ProfileTBO[]) allProfileTbosList.toArray( new ProfileTBO[allProfileTbosList.size()] );
			for (int i = 0; i < allProfileTbos.length; i++)
    		{
    			ProfileTBO profileTbo = allProfileTbos[i];
    			int profileId = profileTbo.getID();
    			allProfiles.add(Integer.toString(profileId));
    		}    		    		
    	}    	
    }

    /**
     * Fetch  the upgrade information from the DB and return true
     * if upgarde required. In case of errors, assume the upgrade is required.
     */
    public boolean isUpdateRequired( )
    {
        // Defaults to true so that any failure to read state leads to running the upgrade.
        boolean isUpgradeRequired = true;

        //check the customer property
        try
        {
            customersTBP = CustomersFactory.create();
            // The property defaults to false when absent, so a customer never marked as passed
            // needs the upgrade.
            isUpgradeRequired = !customersTBP.getCustomerBooleanProperty( customerId, CUST_PROP_KEY, false );
            if(debugEnabled)
            {
                log.debug("According to CUSTOMER_PROP table isUpgradeRequired=" + isUpgradeRequired);
            }
        }
        catch (Exception e)
        {
            //to be strict  - assume the upgrade is required
            isUpgradeRequired = true;
            if(debugEnabled)
            {
                log.debug("Failed to check if upgrade is required in CUSTOMER_PROP table");
            }
        }

        //make sure there is data to migrate in the MNG DB
        if(isUpgradeRequired)
        {
            try
            {
                // The result set is kept so performUpgrade can reuse it without loading twice.
                timePeriodRs = loadEventsFromMngDB();
            } catch (EventScheduleException e)
            {
                log.error(e.getMessage(), e);
            }

            // A null result also covers an unsuccessful scheduler response, not only an exception.
            if(timePeriodRs == null)
            {
                //to be strict. Assume the upgrade is required
                isUpgradeRequired = true;
                if(debugEnabled)
                {
                    log.debug("Cannot load data from MNG DB, to be strict we assume the upgrade is required");
                }
            }
            else if(timePeriodRs.eof())
            {
                //No event data in the DB -> upgrade is not required any more
                isUpgradeRequired = false;
                if(debugEnabled)
                {
                    log.debug("There is no event data in the MNG DB isUpgradeRequired=" + isUpgradeRequired);
                }
                //set the customer property to avoid further checking
                setCustomerProp();
            }
        }

        return isUpgradeRequired;
    }

    //load all event schedules of the customer from the MNG DB
    private TimePeriodRs loadEventsFromMngDB() throws EventScheduleException
    {
        TimePeriodRs result = null;
        try
        {
            SchedulerTBP schedulerTBP = SchedulerFactory.create();
            // Loads time periods for entity type 23 of this customer; the result is null when the
            // response is not successful.
            TMCResponse res = schedulerTBP.getTimePeriodsForEntity( 23, customerId, 0L );
            if(res.isSuccess())
            {
                result = (TimePeriodRs) res.getRetVal();
            }
        }
        catch (Exception e)
        {
            if(debugEnabled)
            {
                log.debug("Failed to load events from MNG DB");
            }

            throw new EventScheduleException("Failed to load events from the MNG DB", e);
        }

       return result;
    }

    /**
     * Read all event schedules from the MNG DB using the SchedulerTBP object
     * and run through the list adding each downtime/event schedule to the CMDB.
     * Store all event schedules IDs.
     */
    public void performUpgrade() throws UpgradeFailureException
    {
        //load data from MNG DB if it was not loaded before
        if(timePeriodRs == null)
        {
            try
            {
                timePeriodRs = loadEventsFromMngDB();
            } catch (EventScheduleException e)
            {
                 report = e.getMessage();
                 if(debugEnabled)
                 {
                     log.debug("Failed to load events from MNG DB for the second time, upgrade fails");
                 }

                 throw new UpgradeFailureException(e.getMessage());
            }
        }

        if(timePeriodRs != null && !timePeriodRs.eof())
        {
            try
            {
                // Rewinds because the result set may already have been read during
                // isUpdateRequired.
                timePeriodRs.first();

                //get user time zone ID
                String userTimeZoneId = getUserTimeZoneId(this.userId);

                EventScheduleCmdbHandler cmdbHandler = new EventScheduleCmdbHandler(
                        this.customerId, this.userId, userTimeZoneId);

                EventScheduleCmdbAccessor cmdbAccessor = new EventScheduleCmdbAccessor(
                        this.customerId, this.userId);

                // Rows that already hold a CMDB ID are skipped, so a rerun after a partial failure
                // only migrates the remaining schedules.
                while(!timePeriodRs.eof())
                {
                    int mngDbId;
                    String downtimeCmdbId;
                    String[] associatedProfiles;

                    //check if the event schedule is already in the CMDB
                    if(null == timePeriodRs.getScheduleCmdbId() ||
                            0 == timePeriodRs.getScheduleCmdbId().length)
                    {
                        //event schedule is not in the CMDB
                        mngDbId = timePeriodRs.getEventID();

                        //add event schedule to the CMDB
                        downtimeCmdbId = cmdbHandler.addDowntimeEventSchedule(timePeriodRs);

                        //add links to profiles
                        associatedProfiles = getAssociatedProfileIDs(timePeriodRs);
                        // The CMDB ID is written back only after the schedule and its profile
                        // links are created; a failure between these steps leaves the row unmarked
                        // and it is migrated again.
                        cmdbAccessor.addLinksToProfiles(downtimeCmdbId, associatedProfiles);

                        //set the CMDB ID in the MNG DB - in the GLB_TIME_PERIODS table
                        setCmdbIdInMngDb(mngDbId, downtimeCmdbId);
                    }

                    timePeriodRs.next();
                }

                //set the customer property
                setCustomerProp();
            }
            catch (Exception e)
            {
                report = e.getMessage();
                log.error(TITLE + " Failed", e);
                throw new UpgradeFailureException(report);
            }
        }
    }

    private String getUserTimeZoneId(int userId) throws EventScheduleException
    {
        UserTBP userTbp = null;
        String result = null;

        try
        {
            userTbp = UserFactory.create( userId );
            // A deprecated time zone ID is replaced with a valid one before the CMDB handler
            // receives it.
            result = userTbp.getTimeZone().getTimeZone().getID();

            // check if time zone is deprecated
            if( TimeZoneUtil.isIdDeprecated( result ) )
                result = TimeZoneUtil.convertToValidTimeZone( result );
        }
        catch (Exception e)
        {
            throw new EventScheduleException("Failed to get time zone for user ID: " + userId + ", upgrade failed.", e);
        }

        return result;
    }

    //set customer property so that upgrade will not be invoked anymore
    private void setCustomerProp()
    {
        //set the key to true
        try
        {
            // A failure is only logged, so the upgrade may be offered again on a later run.
            customersTBP.setCustomerBooleanProperty(customerId, CUST_PROP_KEY, true);
        }
        catch (Exception e)
        {
            log.error("Failed to set " + CUST_PROP_KEY + " key to true in the DB", e);
        }
    }

    private String[] getAssociatedProfileIDs(TimePeriodRs timePeriod) throws EventScheduleException
    {
       Collection profieClients = null;
       int downtimeId = -1;

       //get clients (profiles) associated with the downtime/event schedule
       try
       {
        downtimeId = timePeriod.getEventID();
        // Clients of type 1 are read as associated profiles.
        profieClients = timePeriod.getClientsByType(1,-1);
       }
       catch(SlmRsNoRecordException snre)
       {
           throw new EventScheduleException("Failed to get associated profiles for downtime id: " + downtimeId, snre);
       }

       // Only profiles that belong to this customer are linked in the CMDB.
       String[] associatedProfileIds = filterProfiles(profieClients);

       return associatedProfileIds;
    }
    
    /**
     * Keeps the order of the input and any repeated IDs; an empty input gives an empty array.
     */
    private String[] filterProfiles(Collection profiles) throws EventScheduleException
    {
    	loadProfilesList();
    	
    	// Containing only the profile IDs which exist in the customer's profile list 
    	ArrayList filteredProfiles = new ArrayList();
    	
    	// Go over all the associated profiles list for a specific downtime
    	Iterator iterator = profiles.iterator();
    	while( iterator.hasNext() )
		{
          	TimePeriodClient profieClient = 
          			(TimePeriodClient ) iterator.next();
          	String profileID = Integer.toString( profieClient.getMainEntityID() );
          			
      		if (allProfiles.contains(profileID))
      		{
      			filteredProfiles.add(profileID);
      		}      		
		}
    	
    	String[] result = new String[filteredProfiles.size()];
    	for (int i=0; i<result.length; i++)
    	{
    		result[i] = (String)filteredProfiles.get(i);
    	}
    	
    	return result;
    }
    
    private void setCmdbIdInMngDb(int mngDbId, String cmdbId) throws EventScheduleException
    {
        byte[] binaryCmdbId =
                EventScheduleCmdbAccessor.convertCmdbIdStringToByteArray(cmdbId);
        
        //store the CMDB id into the DB
        DbContext mngCtx = TMCUtil.getManagementDbContext();
        Connection mngCnn = null;
        PreparedStatement query = null;
        try
        {
            // The update is committed at once, so each migrated schedule is marked independently
            // of the others.
            mngCnn = DSUtil.getConnectionTransaction(mngCtx);
            query = mngCnn.prepareStatement(
                    "UPDATE GLB_TIME_PERIODS SET TPE_CMDB_ID=? WHERE TPE_ID=?");
            query.setBytes(1, binaryCmdbId);
            query.setInt(2, mngDbId);
            query.execute();
            mngCnn.commit();
        }
        catch(Exception e)
        {
            throw new EventScheduleException("Failed to update the event CMDB ID in the MNG DB. " +
                    "Event ID: " + mngDbId + ", CMDB ID: " + cmdbId, e);
        }
        finally
        {
            if (query != null)
            {
                try { query.close(); } catch (Exception ce) { log.error("Failed to close the statement", ce); }
            }
            // rolls back any uncommitted work and returns the connection to the pool
            DSUtil.releaseTransactionConnection(mngCtx, mngCnn);
        }
    }


    public String getUpgradeReport( )
    {
        // Null until performUpgrade fails; a successful run never sets it.
        return report;
    }

    public String getDescription( )
    {
        return DESCRIPTION;
    }

    public String getTitle( )
    {
        return TITLE;
    }

    /**
     * @return false because this upgrader is not mandatory
     */
    public boolean isManadatory( )
    {
        return false;
    }

    /**
     * @return "NOT SUPPORTED"
     */
    public String getPackageTitle( )
    {
        return "NOT SUPPORTED";
    }
}
