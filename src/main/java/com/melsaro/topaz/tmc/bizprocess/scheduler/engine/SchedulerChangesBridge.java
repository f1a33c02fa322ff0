/*
 * Receives callbacks for inserted, updated and deleted time periods and forwards the relevant ones
 * to the SchedulingEngineImpl singleton. Each callback passes the period and its affected clients
 * to notifySchedulingEngine. That method filters by scope type and client type and records the
 * engine's current agent and alert statuses for each profile. It then bumps the profile's
 * time-period version counter through the engine's data loader and asks the engine to reevaluate.
 * Every callback catches any exception and logs it as a warning, so a failed notification never
 * reaches the code that made the schedule change.
 */
package com.melsaro.topaz.tmc.bizprocess.scheduler.engine;

import com.melsaro.topaz.tmc.bizprocess.entities.EntitiesTBP;
import com.melsaro.topaz.tmc.bizprocess.scheduler.DowntimeStatus;
import com.melsaro.topaz.tmc.bizprocess.scheduler.ScheduleChangeListener;
import com.melsaro.topaz.tmc.bizprocess.scheduler.TimePeriodClient;
import com.melsaro.topaz.tmc.bizprocess.scheduler.TimePeriodRs;
import com.melsaro.topaz.tmc.bizprocess.slm.SlmRsNoRecordException;
import com.melsaro.topaz.tmc.versioncounter.VersionCounter;
import com.melsaro.topaz.tmc.versioncounter.VersionCounterException;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * This class listens to (scheduling engine related) changes being made to the schedules, and notifies the
 * SchedulingEngineImpl in some cases.
 */
public class SchedulerChangesBridge implements ScheduleChangeListener
{

    /**
     * Keeps no state of its own; the only field is the logger.
     */
    public SchedulerChangesBridge()
    {
    }

    /**
     * Notifies the scheduling engine after a time period was deleted.
     */
    public void afterTimePeriodDelete(TimePeriodRs tprs)
    {
        // Clients are read from the deleted record itself; if this fails, a downtime already in
        // progress for the profile may keep running, as the warning says.
        try
        {
            notifySchedulingEngine(tprs, tprs.getClients());
        }
        catch (Exception e)
        {
            String msg =
                "Failed to notify the downtime scheduling engine "+
                "about a deletion of a downtime event." ;
            msg += "The downtime scheduling engine might stay in downtime for this " + 
                "profile X entity combination, if it is already in downtime and the delete operation" +
                " was intended to stop this downtime. The reason this happens should be understood from the " +
                "following exception"; 
            _cat.warn(msg, e);
        }
    }

    /**
     * Notifies the scheduling engine after a time period was updated.
     */
    public void afterTimePeriodUpdated(TimePeriodRs updatedTprs, Collection timePeriodClients)
    {
    	// Unlike insert and delete, the affected clients come from the caller rather than from the
    	// record, so the caller decides which profiles are reevaluated.
    	try{
    		notifySchedulingEngine(updatedTprs, timePeriodClients);
    	} catch(Exception e){
    		String msg ="Failed to notify the downtime scheduling engine about an update of a downtime event." +
    		                 "If the result of the update should be that a downtime should start right now," +
    		                 " the downtime scheduling engine might not be aware for that, and will continue " +
    		                 "in the state it is now. However, this will not affect the next time this "+
    		                 " downtime event should occur. The reason this happens should be understood from the " +
    		                 "following exception";
    		_cat.warn(msg, e);
    	}
    }

    /**
     * Notifies the scheduling engine after a time period was inserted.
     */
    public void afterTimePeriodInserted(TimePeriodRs newTprs)
    {
        try
        {
            notifySchedulingEngine(newTprs, newTprs.getClients());
        }
        catch (Exception e)
        {
            String msg =
                "Failed to notify the downtime scheduling engine "+
                "about a new downtime event.";
            msg += "If the result of the new downtime event should be that a downtime should start right now," +
                            " the downtime scheduling engine might not be aware for that, and will continue " +
                            "in the state it is now. However, this will not affect the next time this "+
                            " downtime event should occur. The reason this happens should be understood from the " +
                            "following exception";

    		_cat.warn( msg, e);
        }
    }

    /**
     * A non-matching scope type or an empty client collection does nothing. For each profile
     * client, both cached statuses are read before the version counter update and before the
     * configuration-change calls, so they describe the state before this change.
     */
    private void notifySchedulingEngine(TimePeriodRs timePeriodRs, Collection affectedTimePeriodClients)
                                  throws SlmRsNoRecordException
    {
        // only downtime scope types (23) are relevant
        if (timePeriodRs.getScopeType().intValue() == 23)
        {
            for (Iterator iterator = affectedTimePeriodClients.iterator(); iterator.hasNext(); )
            {
                TimePeriodClient timePeriodClient = (TimePeriodClient)iterator.next();
                // only profile clients (main type 1) are handled
                if (timePeriodClient.getMainType() != 1) {
                    continue;
                }
                int profileID = timePeriodClient.getMainEntityID();

                // hold the cached state for agents (AGENT) and alert engine (ALERT_DEFINITION) before the configuration change
                SchedulingEngineImpl engine = SchedulingEngineImpl.getInstance();
                DowntimeStatus agentCachedStat = engine.isDowntime(profileID, EntitiesTBP.TypesEnum.AGENT);
                DowntimeStatus alertCachedStat = engine.isDowntime(profileID, EntitiesTBP.TypesEnum.ALERT_DEFINITION);

                // update the version of the profile
                updateGlbVersionCounter(profileID);
                // 25 is paired with the status read for AGENT and 24 with the one read for
                // ALERT_DEFINITION; these pairings must change together.
                engine.onConfigurationChange(profileID, 25, agentCachedStat);

                engine.onConfigurationChange(profileID, 24, alertCachedStat);
            }
        }
    }

    /**
     * Only VersionCounterException is caught here, and only at debug level; any other exception
     * from the loader reaches the caller's catch and is logged as a warning there.
     */
    private void updateGlbVersionCounter(int profileID)
    {
        try
        {
            SchedulingEngineImpl.getInstance();
            // Mask GLB_TIME_PERIODS_MASK is the entity kind passed for schedule changes.
            SchedulingEngineImpl.getDataLoader().updateVersionCounter(profileID, VersionCounter.GLB_TIME_PERIODS_MASK);
        }
        catch (VersionCounterException e)
        {
            _cat.debug(
                "Failed to update version counter. "+
                "Changes in schedules will not propagate to other servers if Topaz " +
                "is installed on more than one server, which may cause agents and alert engine " +
                "not to be updated on downtime definition changes. The cause might be inability to reach the " +
                "management database or the application server has not started yet.",
                e);
        }
    }

    /**
     * One logger per bridge instance, shared by all callbacks.
     */
    Category _cat = Log4jCategoryFactory.getInstance(SchedulerChangesBridge.class);
}
