/*
 * Builds the initial downtime status for every profile and each scope type in
 * SchedulingEngineImpl._scopeTypes, running once per startup attempt on its own thread. It loads
 * the profile list, then all events from 1296 minutes in the past up to the planning horizon,
 * computes a status per profile and scope, and passes it to engine.addSchedule. On a load failure
 * it schedules a StartupRetryTask after 30 seconds, up to 30 times. The retry counter and running
 * flag it uses are static state shared with SchedulingEngineImpl.
 */
package com.melsaro.topaz.tmc.bizprocess.scheduler.engine;

import com.melsaro.topaz.tmc.bizprocess.scheduler.DowntimeStatus;
import com.melsaro.topaz.tmc.bizprocess.scheduler.TimePeriodRs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
  Startup thread that calculates the downtime status of all profiles.
  */
class SchedulingEngineImplClosure extends java.lang.Thread {


    /**
     * The engine stays fixed for the thread's life; str becomes the thread name.
     */
    SchedulingEngineImplClosure(SchedulingEngineImpl engine, String str) {
        super(str);
        this.engine = engine;
    }


    public void run() {

        SchedulingEngineImpl._category.info("====>  in run(). _startUpRetries = "+ SchedulingEngineImpl._startUpRetries + " [tid = " + Thread.currentThread() + "]");
        int profileID = 0;
        DowntimeStatus stat = null;

        // get a list of all profiles
        ArrayList profs = null;
        long lStart = 0, lEnd = 0;
        try {
            lStart = System.currentTimeMillis();
            profs = engine.getProfilesList();
            lEnd = System.currentTimeMillis();
            SchedulingEngineImpl._category.info("====>  Total time to load the profiles: " + (lEnd-lStart) + " [ms]");
        } catch (Exception e) {
            String msg = "Failed to get profiles list, due to exception: " + e.getClass().getName() + " - " + e.getMessage() + ". ";
            // The static counter is shared with the later event-load failure and reset only on
            // success. Both steps together therefore allow at most 30 retries before
            // _engineRunning is cleared; 30 retries at 30000 ms is about 15 minutes.
            if (SchedulingEngineImpl._startUpRetries < 30) {

                msg += "Will retry in 30 seconds.";
                SchedulingEngineImpl._category.info(msg, e);
                SchedulingEngineImpl._startUpRetries++;
                engine.schedInTimer(new SchedulingEngineImpl.StartupRetryTask(engine), 30000l);
            } else {
                msg += "Failed to start after 30 retries. Quitting. Last error was:";
                SchedulingEngineImpl._category.error(msg, e);
                SchedulingEngineImpl._engineRunning = false;
            }
            return;
        }


        Date horizonEndDate;
        Date pastNow = engine.getNow();
        Calendar backTime = Calendar.getInstance();
        backTime.setTime(pastNow);
        // pastNow ends up 1296 minutes (21 h 36 min) before now; currentNow is read separately and
        // keeps the real start time.
        int goBackMinutes = -1296;
        backTime.add(Calendar.MINUTE,goBackMinutes);
        pastNow = backTime.getTime();
        Date currentNow = engine.getNow();
        horizonEndDate = engine.getPlanningHorizonEndDate();

        Map timePeriodRsMap;
        try {
            // The result decides, for this whole run, whether statuses recalculated from
            // currentNow also go through engine.updateVersionCounter.
            engine._updateVersionCounterOnTimer = engine.testAndSetUpdatingServer();
            lStart = System.currentTimeMillis();

            // If the loader returns null, as SlaDataLoader does, it is treated as a map with no
            // events.
            timePeriodRsMap = SchedulingEngineImpl._dataLoader.getAllEvents(pastNow, horizonEndDate);
            if (timePeriodRsMap == null) timePeriodRsMap = Collections.EMPTY_MAP;

            lEnd = System.currentTimeMillis();
            if (SchedulingEngineImpl._category.isDebugEnabled()) SchedulingEngineImpl._category.debug("====>  timePeriodRsMap = " + timePeriodRsMap.toString());

            SchedulingEngineImpl._category.info("====>  Total time to load the timePeriodRsMap: " + (lEnd-lStart) + " [ms]. Map size = " + timePeriodRsMap.size());

            //if we need to recalculate with now
            Map timePeriodRsForRealNowMap = null;

            Date statusEndDate;
            SchedulingEngineImpl._category.info("====> Start calculating downtime status initialization for all profiles... Number of profiles:" + profs.size());

            // Profiles are the outer loop and scopes the inner one, so each profile's map entry is
            // looked up once per scope type; a profile with no entry gets null from the map.
            for (int i = 0; i < profs.size(); i++)
            {
                for (int scopeIndex = 0; scopeIndex<SchedulingEngineImpl._scopeTypes.length;scopeIndex++) {
                    profileID = ((Integer) profs.get(i)).intValue();

                    if ( SchedulingEngineImpl._category.isDebugEnabled() ) {
                        SchedulingEngineImpl._category.debug("====> ===============================");
                        SchedulingEngineImpl._category.debug("====> calculating status for profile id: " + profileID + " ; entity type = " + SchedulingEngineImpl._scopeTypes[scopeIndex]);
                    }

                    TimePeriodRs timePeriodRs = (TimePeriodRs)timePeriodRsMap.get((Integer)profs.get(i));

                    stat = engine.recalcScheduleFromTimePeriodRs(profileID, timePeriodRs, SchedulingEngineImpl._scopeTypes[scopeIndex], pastNow, horizonEndDate);
                    statusEndDate = stat.getPeriodEndDate();
                    Calendar expectedEndTime = Calendar.getInstance();
                    expectedEndTime.setTime(pastNow);
                    expectedEndTime.add(Calendar.MINUTE, 1440);//one day

                    // Worked case: expectedEndTime is pastNow plus 1440 minutes, which is 144
                    // minutes (2 h 24 min) after the real start. A status whose period ends before
                    // that is recomputed from currentNow. One ending later is kept and scheduled
                    // relative to pastNow.
                    if (statusEndDate.before(expectedEndTime.getTime())) {

                        if ( SchedulingEngineImpl._category.isDebugEnabled() ) SchedulingEngineImpl._category.debug("====> in statusEndDate.before(expectedEndTime.getTime()");

                        //recalc from now
                        if (timePeriodRsForRealNowMap == null) {
                            if ( SchedulingEngineImpl._category.isDebugEnabled() ) {
                                SchedulingEngineImpl._category.debug("====> timePeriodRsForRealNowMap == null. Initialazing timePeriodRsForRealNowMap with all events.");
                                lStart = System.currentTimeMillis();
                            }
                            // Loaded lazily for the first status that needs it and reused for
                            // every later profile and scope, so a run makes at most two
                            // getAllEvents calls; null again becomes an empty map.
                            timePeriodRsForRealNowMap = SchedulingEngineImpl._dataLoader.getAllEvents(currentNow, horizonEndDate);
                            if (timePeriodRsForRealNowMap == null) timePeriodRsForRealNowMap = Collections.EMPTY_MAP;

                            if ( SchedulingEngineImpl._category.isDebugEnabled() ) {
                                lEnd = System.currentTimeMillis();
                                SchedulingEngineImpl._category.debug("====>  Total time to load the timePeriodRsForRealNowMap: " + (lEnd-lStart) + " [ms]");
                            }
                        }

                        TimePeriodRs realTimePeriodRs = (TimePeriodRs)timePeriodRsForRealNowMap.get((Integer)profs.get(i));
                        // Same calculation, now from the real start time over the events found
                        // from there to the horizon.
                        stat = engine.recalcScheduleFromTimePeriodRs(profileID, realTimePeriodRs, SchedulingEngineImpl._scopeTypes[scopeIndex], currentNow, horizonEndDate);

                        // recalculate the schedule from now
                        if (engine._updateVersionCounterOnTimer) {
                            if ( SchedulingEngineImpl._category.isDebugEnabled() ) {
                                SchedulingEngineImpl._category.debug("updating counter for profile " + profileID);
                                SchedulingEngineImpl._category.debug("====> updating version counter and adding schedule for profile id: " + profileID);
                            }
                            // stat is replaced by the status returned after the counter update, so
                            // addSchedule below receives that one.
                            stat = engine.updateVersionCounter(profileID, stat, SchedulingEngineImpl._scopeTypes[scopeIndex], currentNow);
                        }
                        // currentNow here and pastNow in the else branch match the start time each
                        // status was computed from.
                        engine.addSchedule(profileID, SchedulingEngineImpl._scopeTypes[scopeIndex], stat, currentNow);
                    } else {              // didn't reach currentnow
                        engine.addSchedule(profileID, SchedulingEngineImpl._scopeTypes[scopeIndex], stat, pastNow);
                    }
                }
            }
            // Reached only after every profile and scope has a schedule; a DataLoaderException
            // skips it.
            engine.scheduleCheckUpdatingServerTask();
            SchedulingEngineImpl._category.info("====> Ended calculating downtime status initialization for all profiles. Number of profiles:" + profs.size());

        } catch (DataLoaderException ex) {

            // Only DataLoaderException is handled here; the retry logic mirrors the profile-list
            // failure and shares its counter.
            String msg = "Failed to get schedule recalculation for all profiles, due to exception ";
            if (SchedulingEngineImpl._startUpRetries < 30) {

                msg += "Will retry in 30 seconds.";
                SchedulingEngineImpl._category.info(msg);
                SchedulingEngineImpl._startUpRetries++;
                engine.schedInTimer(new SchedulingEngineImpl.StartupRetryTask(engine), 30000l);
            } else {
                msg += "Failed to start after 30 retries. Quitting. Last error was:";
                SchedulingEngineImpl._category.error(msg, ex);
                SchedulingEngineImpl._engineRunning = false;
            }
            SchedulingEngineImpl._category.warn ( "====>" + msg, ex);

            return;
        }

        // Reset only after a full successful run, so a later startup again has all 30 retries.
        SchedulingEngineImpl._startUpRetries = 0;
        SchedulingEngineImpl._category.info("*** Scheduling Engine started  ***");
    }

    /**
     * Set once in the constructor; run() reaches instance state through it and static state
     * through SchedulingEngineImpl.
     */
    private final SchedulingEngineImpl engine;
}
