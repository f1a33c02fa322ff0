package com.melsaro.topaz.tmc.bizprocess.scheduler.engine;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.entities.EntitiesTBP;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesFactory;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesTBP;
import com.melsaro.topaz.tmc.bizprocess.scheduler.DowntimeStatus;
import com.melsaro.topaz.tmc.bizprocess.scheduler.ScheduleChangeMediator;
import com.melsaro.topaz.tmc.bizprocess.scheduler.TimePeriodRs;
import com.melsaro.topaz.tmc.bizprocess.scheduler.util.FromToArray;
import com.melsaro.topaz.tmc.bizprocess.scheduler.util.ScheduleUtil;
import com.melsaro.topaz.tmc.bizprocess.slm.EventRs;
import com.melsaro.topaz.tmc.bizprocess.slm.SlmRsNoRecordException;
import com.melsaro.topaz.tmc.bizprocess.slm.TimeUnitRs;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.stringconstants.LocalizedResources;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.versioncounter.VersionCounterException;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.util.ObjectUniCache;
import com.melsaro.util.Validator;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

/**
 * Singleton engine that decides whether a profile is in downtime for a scope type (25 for agents,
 * 24 for alerts). Each answer is cached under a per-profile, per-scope key, and a timer task is
 * set to re-evaluate it when the status is due to change.
 */
public class SchedulingEngineImpl
{

    /**
     * One timer is shared by every task of the engine. If it has been cancelled, schedInTimer and
     * scheduleCheckUpdatingServerTask replace it with a new Timer.
     */
    private static Timer _timer = new Timer();
    /**
     * Seconds a cached status outlives its own period end, so the entry is still in the cache when
     * its timer fires. 3600 s is one hour.
     */
    private static final int _extraTimeToLive = 3600;

    private static final long _startupRetryTimeInSeconds = 30;
    static int _startUpRetries = 0;
    private static final int _maxStartUpRetries = 30;

    private static final long _minDelayTimeInMillis = 10000L;


    static Category _category = Log4jCategoryFactory.getInstance(SchedulingEngineImpl.class);

    private static SchedulingEngineImpl _singleton = null;
    static DataLoader _dataLoader = null;

    /**
     * 2592000000 ms is 30 days. It is used when the recalc interval key is absent or cannot be
     * parsed.
     */
    private static long _defaultTimeForNextPoll = 2592000000L;
    private static long _pollIntervalInMillis = _defaultTimeForNextPoll;
    /**
     * Always kept one day longer than the poll interval; see initEngineParameters.
     */
    static long _planningHorizon = _defaultTimeForNextPoll; // 30 days in ms

    private static long _timeForNextCalcRetry = 1000 * 60 * 5; // 5 minutes
    private static int DEFAULT_TIMER_DELAY_IN_MILLIS = 1000; // 1 second
    private static long _timerDelayInMillis = 0;

    private static boolean _bIsCoreServer = true;
    private static String DEFAULT_RUN_ON_CORE_SERVER_ONLY = "true";

    /**
     * The scope types getUpdates fills in for every profile: agents (25) and alerts (24).
     */
    final static int[] _scopeTypes = {25, 24};

    static boolean _engineRunning = true;

    private static final String UPDATING_SERVER_IP_ADDRESS_KEY = "DowntimeUpdatingServerIPAddress";
    private static final String UPDATING_SERVER_LAST_CHECK_KEY = "DowntimeUpdatingServerLastCheckingTime";
    private static final String SCHEUDLING_ENGINE_TIMER_DELAY_IN_MILLISECONDS_KEY = "ScheudlingEngineTimerDelayInMilliseconds";
    private static final String SCHEUDLING_ENGINE_RUN_ON_CORE_ONLY_KEY = "ScheudlingEngineRunOnCoreServerOnly";

    /**
     * 1000 * 60 * 5 = 300000 ms. A server whose last check is older than twice this (10 minutes)
     * can be taken over; see testAndSetUpdatingServer.
     */
    private final long _updatingServerCheckingInterval = 1000 * 60 * 5; // 5 minutes

    private static String _myIpAddress;
    /**
     * Decides whether onTimer bumps version counters. checkUpdatingServer rewrites it every check
     * interval, so only the server holding the updating role passes true.
     */
    boolean _updateVersionCounterOnTimer = true;

    static SchedulerChangesBridge _myListener = new SchedulerChangesBridge();

    private SchedulingEngineImpl()
    {
    }

    /**
     * Creates the instance lazily on first use. Synchronized so init runs once even if several
     * threads call at the same time.
     */
    public static synchronized SchedulingEngineImpl getInstance()
    {
        if (null == _singleton)
        {
            init();
        }
        return _singleton;
    }

    /**
     * The core-server test runs first because startup, onTimer and schedInTimer read
     * _bIsCoreServer. The singleton must exist before initEngineParameters, which logs a parse
     * failure through _singleton.
     */
    private static void init()
    {
        // 0.1) check if run on core server only is enabled
        String runOnCoreServerOnlyIsEnabled = TMCUtil.getSystemKey(SCHEUDLING_ENGINE_RUN_ON_CORE_ONLY_KEY, DEFAULT_RUN_ON_CORE_SERVER_ONLY);

        // convert to boolean
        boolean bRunOnCoreSeverOnlyIsEnabled = Boolean.valueOf(runOnCoreServerOnlyIsEnabled).booleanValue();

        // if run on core only is enabled, check if this is acore server
        if (bRunOnCoreSeverOnlyIsEnabled)
        {
            _category.info("====>  in init() run on core server only is enabled, checking for the serve type.");
            _bIsCoreServer = isCoreServer();
            _category.info("====>  in init() is core server = " + _bIsCoreServer);
        }
        else
        {
            _category.info("====>  in init() run on core server only is disabled");
        }

        // 0.2) init the data loader if none was set
        if (_dataLoader == null)
        {
            initDataLoader();
        }

        // 1) init the instance of the engine
        _singleton = new SchedulingEngineImpl();

        // 2) set the engine parameters
        initEngineParameters(); // retrieve configuration from topaz.config file

        // 3) register as listener
        ScheduleChangeMediator.getInstance().registerListener(_myListener);
    }

    private static void initEngineParameters()
    {
        // The value is in seconds. For example, 172800 becomes 172800000 ms, which is two days.
        String tmp = TopazConfiguration.getInstance().get("scheudling.engine.recalc.interval.in.seconds");
        if (tmp == null)
        {
            _pollIntervalInMillis = _defaultTimeForNextPoll;
        }
        else
        {
            try
            {
                _pollIntervalInMillis = Long.parseLong(tmp) * 1000;
            }

            catch (NumberFormatException nfe)
            {
                _pollIntervalInMillis = _defaultTimeForNextPoll;
                _singleton.logWarn("Failed to parse the value (" + tmp + ") for key:" +
                    "scheudling.engine.recalc.interval.in.seconds" +
                    "in topaz.config file. This value must be an integer.");
            }

            // minimum is one day
            if (_pollIntervalInMillis < 86400000L)
            {
                _category.info("====>   The parmeter scheudling.engine.recalc.interval.in.seconds value can not be smaller then one day. We will use one day interval.");
                _pollIntervalInMillis = 86400000L;
            }
        }

        // get the timer delay in millis
        _timerDelayInMillis = TMCUtil.getSystemKeyInt(SCHEUDLING_ENGINE_TIMER_DELAY_IN_MILLISECONDS_KEY, DEFAULT_TIMER_DELAY_IN_MILLIS);
        // The extra timer delay is capped at 2000 ms. Smaller values, including zero or negative
        // ones, are kept as read.
        if (_timerDelayInMillis > 2000)
        {
            _timerDelayInMillis = 2000;
            _category.info("The parameter ScheudlingEngineTimerDelayInMilliseconds, value can not be bigger then 2000[ms]. Using 2000 [ms].");
        }

        // The horizon reaches one day past the next poll, so downtimes starting just after the
        // next recalculation are already seen. With the 30-day default the horizon is 31 days.
        _planningHorizon = _pollIntervalInMillis + 86400000L; // uping by one day

        try
        {
            // get the ip address of this server once
            _myIpAddress = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e)
        {
            _myIpAddress = "";
            _category.error("Failed to get the IP address of this server", e);
        }

        _category.info("====>   polling interval=" + (_pollIntervalInMillis / 86400000L) + " [days]");
        _category.info("====>   planned horizon=" + _planningHorizon / 86400000L + " [days]");
        _category.info("====>   timer delay=" + _timerDelayInMillis + " [ms]");
    }

    /**
     * If the configured class cannot be loaded, created or cast, TimePeriodsDataLoader is used
     * instead. It is also used when no class is configured. Either way the result is installed
     * through setDataLoader.
     */
    private static DataLoader initDataLoader()
    {
        DataLoader dataLoader = null;
        String dataLoaderClass = TopazConfiguration.getInstance().get("scheudling.engine.data.loader.class");
        if (null != dataLoaderClass)
        {
            try
            {
                dataLoader = (DataLoader) Class.forName(dataLoaderClass).newInstance();
                dataLoader.setCategory(_category);
            } catch (Exception e)
            {
                _category.warn("failed to init the preconfigured DataLoader - " + dataLoaderClass +
                    " - due to an exception (see below). Will use the TimePeriodsDataLoader " +
                    "as a default. Note that it is expecting a database schema of Topaz 4.1 SP1 + SLM or newer.", e);
                dataLoader = new TimePeriodsDataLoader(_category);
            }
        }
        else
        {
            dataLoader = new TimePeriodsDataLoader(_category);
        }

        setDataLoader(dataLoader);
        return dataLoader;
    }

	/**
	 * Never throws; any Throwable becomes a non-downtime status valid for one poll interval. A
	 * stopped engine or profile ID 0 gets a non-downtime status lasting one day, and that status
	 * is not cached.
	 */
	public DowntimeStatus isDowntime(int profileID, int requestingEntityType)
    {
	    DowntimeStatus newStat = null;
	    try
	    {
	        if (!_engineRunning || 0 == profileID)
		    {
	            if (_category.isInfoEnabled())
	            {
		            _category.info("====>  isDowntime: _engineRunning: " + _engineRunning + " profile id:" +
		                    profileID + " ; requestingEntityType = " + requestingEntityType);
	            }
	            return new DowntimeStatus(profileID, false, 86400000L);
		    }

	        // first check - is this status is already in cache?
	        DowntimeStatus cached = getCachedDowntimeStatus(profileID, requestingEntityType);

	        // On a cache miss the status is computed and cached. addSchedule also starts the timer
	        // that re-evaluates it.
	        if (null == cached)
	        {
	            logFlow("isDowntime didn't found a status, recalculating status", profileID, requestingEntityType);
	            Date now = getNow();
            	        if( _category.isDebugEnabled())
	                _category.debug("====>  recalcSchedule called from isDowntime for profile id:" +
	                        profileID + " ; requestingEntityType = " + requestingEntityType);
	            // 1) recalc
              if( _category.isDebugEnabled())
                  _category.debug("===>>  isDowntime: recalcSchedule called from onTimer for profile id:" +
                      profileID + " ; requestingEntityType = " + requestingEntityType);
              
	            newStat = recalcSchedule(profileID, requestingEntityType, now);

                // 2) replace in cache
	            addSchedule(profileID, requestingEntityType, newStat, now);
	        }
	        else
	        {
	            newStat = cached;
	        }
	    }
	    // an unexpected exception was thrown. never let it leave this engine.
	    // log it and return a default downtime status
	    catch(Throwable t)
	    {
	        _category.warn("Scheduling engine has a problem in isDowntime." +
	                " A default downtime was given", t);
			// set default downtime status, valid for one polling interval
			newStat = new DowntimeStatus(profileID, false, _pollIntervalInMillis);
	    }
		return newStat;
	}

	/**
	 * The result starts as not in downtime, expiring after one poll interval. That default is
	 * returned when the loader returns null, throws, or the cursor has no record.
	 */
	private DowntimeStatus recalcSchedule(int profileID, int requestingEntityType, Date now)
    {
		DowntimeStatus newStat = new DowntimeStatus(profileID, false,
                _pollIntervalInMillis);
		TimePeriodRs timePeriodRs = null;

		try
		{
			timePeriodRs = (TimePeriodRs)  _dataLoader.getEvents(profileID, 23,
                now, getPlanningHorizonEndDate());

			if(null == timePeriodRs )
			{
			    logWarn( "Failed to get events from the dataloader - might be an incompatible DB schema",
			            profileID, requestingEntityType);
			    return newStat;
			}

			String eventName = "unknown";
			timePeriodRs.first();
			// Stops at the first event that puts the profile into downtime. Later events are not
			// examined once a downtime is found.
			while( ! timePeriodRs.eof() && false == newStat.getDowntime() )
			{

			    eventName = timePeriodRs.getEventName();
			    if( _category.isDebugEnabled())
			    {
			        logFlow( "checking for downtimes in event:'" + eventName + "'",
				            profileID, requestingEntityType);
			    }

			// check if profile is assigned this event (by flags in rs)
			if ( ( timePeriodRs.getProfileClientAgentFlag(profileID) &&
			        requestingEntityType == EntitiesTBP.TypesEnum.AGENT ) ||
					( timePeriodRs.getProfileClientAlertFlag(profileID) &&
                            requestingEntityType == EntitiesTBP.TypesEnum.ALERT_DEFINITION ) )
				{
					// get the time periods for this event
				    newStat = getDowntimeInTimeUnits(timePeriodRs, profileID, newStat, now);
                  }
				timePeriodRs.next();
			}

			if( _category.isDebugEnabled())
			{
			    logFlow( (newStat.getDowntime() ? "found" : "didn't find") + " a downtime for " +
			            "entity:" + requestingEntityType + ". Setting:" + newStat);
			}
		}
		catch (SlmRsNoRecordException e)
		{
		    logFlow("failed to iterate through events in recalcSchedule "
		            + e.getClass().getName() + " - " + e.getMessage(), profileID, requestingEntityType) ;
		}
		catch (DataLoaderException e)
        {
        		logWarn("Failed to load data for schedule recalculation." +
        		        " Sending default status:" + newStat,
        		        profileID, requestingEntityType);
        }
		catch(Throwable t)
		{
		    logWarn("Unexpected exception was thrown." +
                    " Sending default status:" + newStat, t,
                    profileID, requestingEntityType);
		    _category.debug("Exception details:", t);
		}
		return newStat;
	}

	/**
	 * Caches a status given from outside without consulting the data loader. A timer is still
	 * scheduled for millisToExpiration.
	 */
	DowntimeStatus replaceSchedule(int profileID, int requestingEntityType,
            boolean isDowntime, long millisToExpiration, Date now)
    {
	    DowntimeStatus newStat = new DowntimeStatus(profileID, isDowntime, millisToExpiration);
	    addSchedule(profileID, requestingEntityType, newStat, now);
	    return newStat;
	}

	/**
	 * Re-evaluates one profile/scope after a configuration change. The version counter is always
	 * bumped when there is no cached status, when the downtime flag flips, or when the next change
	 * now comes earlier than the cached one. Otherwise the new status is only re-cached.
	 */
	void onConfigurationChange(int profileID, int entityType, DowntimeStatus cached)
    {
    	DowntimeStatus newStat = null;
		try
		{
		    logFlow("Configuration has changed, recalculating downtime status",
		            profileID, entityType);

		    if (!_engineRunning)
		    {
		        if (_category.isInfoEnabled())
		        {
		            _category.info("====>  onConfigurationChange: _engineRunning: " + _engineRunning + " profile id:" +
		                    profileID + " ; requestingEntityType = " + entityType);
		        }

		        return ;
		    }

		    Date now = getNow();
		    if( _category.isDebugEnabled())
		        _category.debug("====>  recalcSchedule called from onConfigurationChange for profile id:" +
		                profileID + " ; requestingEntityType = " + entityType);
			// 1) recalc
                if( _category.isDebugEnabled())
                    _category.debug("===>>  onConfigurationChange: recalcSchedule called from onTimer for profile id:" +
                        profileID + " ; requestingEntityType = " + entityType);
			newStat = recalcSchedule(profileID, entityType, now);

			// 2) replace in cache
			if( null == cached)
			{
	            if( _category.isDebugEnabled())
	                _category.debug("====>  addScheduleAndUpdateVerCounter (cache = null) called from onConfigurationChange for profile id:" +
	                        profileID + " ; requestingEntityType = " + entityType);
			    addScheduleAndUpdateVerCounter(null,newStat,profileID,entityType,now,true);
			}
			else
			{
				// willStartEarlier is true when the cached end is later than the new end. The next
				// change has moved closer, so consumers must be told again even though the flag is
				// the same.
				boolean statusChanged = cached.getDowntime() != newStat.getDowntime();
				// if status changed, this will increment version counter.
				// otherwise, if status remains the same but the new end date
				// is earlier, the version counter is incremented as well.
				boolean willStartEarlier =  cached.
                    getPeriodEndDate().after( newStat.getPeriodEndDate());

				if(statusChanged)
				{
	                if( _category.isDebugEnabled())
	                    _category.debug("====>  addScheduleAndUpdateVerCounter (cache != null, status changed) called from onConfigurationChange for profile id:" +
	                            profileID + " ; requestingEntityType = " + entityType);
				    addScheduleAndUpdateVerCounter(cached, newStat,profileID,entityType,now,true);
				}
				else
				{
					if(willStartEarlier)
					{
		                if( _category.isDebugEnabled())
		                    _category.debug("====> addScheduleAndUpdateVerCounter (willStartEarlier) called from onConfigurationChange for profile id:" +
		                            profileID + " ; requestingEntityType = " + entityType);
					    // Null is passed as cached so that addScheduleAndUpdateVerCounter treats
					    // this as a change and logs it and bumps the counter.
					    addScheduleAndUpdateVerCounter(null, newStat,profileID,entityType,now,true);
					}
					else
					{
					    addSchedule(profileID,entityType,newStat,now);
					}
				}
			}
		}
		catch ( Throwable t)
		{
		    _category.warn("Failed to calculate new downtime status" +
		            " after a change in the downtime configuration was called." +
		            " If the configuration change should have changed the downtime status" +
		            " in the near future, this status will not be changed. " +
		            "Will retry to make the change in a few minutes. The" +
		            " following exception is the cause:", t);
            // Retries after five minutes. newStat may still be null here if recalcSchedule was
            // never reached.
            schedInTimer(new DowntimeStatusChangeTask(profileID,entityType,newStat),
                    _timeForNextCalcRetry);
		}

        // clear cache only if this is not a Core Server
        if( ! _bIsCoreServer )
        {
            ObjectUniCache.clearObjectFromCache(getKey(profileID,entityType));
            if( _category.isDebugEnabled() ) {
                _category.debug("====>  onConfigurationChange: since this server is not a Core Server - do nothing!!!");
            }
        }
	}

	/**
	 * Runs when a scheduled status expires. It acts only if the cache entry is gone or still holds
	 * this very task; a task left over from a replaced schedule does nothing. Failures are retried
	 * after five minutes.
	 */
	void onTimer(int profileID, int requestingEntityType, DowntimeStatus originalStatus, DowntimeStatusChangeTask callingTask)
    {
        // if this is not a core server - just ignore the timer - nothing to do
    	if( ! _bIsCoreServer ) {
            if( _category.isDebugEnabled() ) {
                _category.debug("Ignoring onTimer call since this server is not a Core Server!!!");
            }
            return;
    	}
        

		DowntimeStatus newStat = null;
        try
        {
            DowntimeStatus cached = null ;

            logFlow("onTimer was called",
                    profileID, requestingEntityType);

            // 0) get the current value of this object
            DowntimeStatusHolder cachedHolder =
                getCachedDowntimeStatusHolder(profileID, requestingEntityType);

            // task is still in cache
            if( null == cachedHolder || cachedHolder.getTask() == callingTask)
            {
                if (null != cachedHolder)
                {
                    cached = cachedHolder.getDowntimeStatus();
                }

                // A different status is cached than the one this task was created for, so another
                // timer owns this key.
                if ( null != originalStatus && cached != null && false == originalStatus.equals(cached) )
                {
                    // another timer is already in charge of this event
                    // do not replace the original timer object
                    if( _category.isDebugEnabled())
                        _category.debug("====>  onTimer: originalStatus!=cached - do nothing");

                    return;
                }

                // The entry is removed before recalculating, so that if the engine is stopped
                // nothing stale stays cached.
                if (null != cached)
                {
                    // clear out the timer object from cache
                    ObjectUniCache.clearObjectFromCache(getKey(profileID, requestingEntityType));
                }

                // check for the _engineRunning value even after clearing the object
                if (!_engineRunning)
                {
                    if (_category.isInfoEnabled())
                    {
                        _category.info("====>  onTimer: _engineRunning: " + _engineRunning + " profile id:" +
                                profileID + " ; requestingEntityType = " + requestingEntityType);
                    }
                }
                else
                {
                    Date now = getNow();

                    // 1) recalc (update and load from db)
                    if (_category.isDebugEnabled())
                        _category.debug("====>  onTimer: recalcSchedule called from onTimer for profile id:" +
                                profileID + " ; requestingEntityType = " + requestingEntityType);

                    if( _category.isDebugEnabled())
                        _category.debug("===>>  onTimer: recalcSchedule called from onTimer for profile id:" +
                            profileID + " ; requestingEntityType = " + requestingEntityType);
                    
                    newStat = recalcSchedule(profileID, requestingEntityType, now);

                    // 2) if status changed, then update version counters (mark
                    // recalc is needed)
                    // then add the object to cache
                    if (_category.isDebugEnabled())
                        _category.debug("====>  onTimer: addScheduleAndUpdateVerCounter called from onTimer for profile id:" +
                                profileID + " ; requestingEntityType = " + requestingEntityType);

                    // Counters are bumped only when _updateVersionCounterOnTimer is set. The new
                    // status is cached in either case.
                    addScheduleAndUpdateVerCounter(cached, newStat, profileID, requestingEntityType, now, _updateVersionCounterOnTimer);
                }
            }
			else
            {
                if( _category.isDebugEnabled())
                    _category.debug("====>  onTimer: Timer task is not the task in cache - do nothing");
           }
		}
		catch (Throwable t)
		{
		    _category.warn("Failed to calculate new downtime status" +
		            " when onTimer was called. Will retry later.", t);
            schedInTimer(new DowntimeStatusChangeTask(profileID, requestingEntityType, newStat),
                    _timeForNextCalcRetry);
		}
	}

	/**
	 * A null cached status is treated as a change. Only a change is logged and, if requested,
	 * bumps the version counter. The status is always re-cached with a fresh timer.
	 */
	private void addScheduleAndUpdateVerCounter(DowntimeStatus cached, DowntimeStatus newStat,
            int profileID, int requestingEntityType, Date now,
            boolean updateVersionCounter)
    {
	    // 2) if status changed, then update version counters (mark recalc is needed)
        if( null == cached || newStat.getDowntime() != cached.getDowntime() )
        {
            // write the status change to the log
        		writeDowntimeChangeToLog(newStat, profileID, requestingEntityType);
            
        		if (_category.isDebugEnabled())
            {
                StringBuffer sb = new StringBuffer(100);
                sb.append("downtime status has changed: Profile ").append(
                    profileID).append(", entity: ").append(requestingEntityType).
                    append(" is going ");
                if (newStat.getDowntime())
                {
                    sb.append("into downtime.");
                }
                else
                {
                    sb.append("out of downtime");
                }
                logFlow(sb.toString());
            }
            if (updateVersionCounter)
            {
                // If the counter update fails, the period end is moved to one second from now. The
                // timer set by addSchedule then fires almost at once and tries again.
                newStat = updateVersionCounter(profileID, newStat,
                        requestingEntityType, now);
            }
        }

        // 3) update the object again in cache (clear out old time)
        addSchedule(profileID, requestingEntityType, newStat, now);
    }

    /**
     * Write the downtime status change to the log file.
     */
    private void writeDowntimeChangeToLog(final DowntimeStatus newStat,
        final int profileID, final int requestingEntityType)
    {
        // The resource key has three parts: a prefix, a direction, and a scope. For example, an
        // alert scope going into downtime gives "...auditing.going-into-downtime.alerting". If the
        // key has no localized text, the key itself is formatted.
        StringBuffer msgResourceName = new StringBuffer(100);
        msgResourceName.append("bizprocess.scheduler.engine.SchedulingEngineImpl.auditing.");
        if (newStat.getDowntime())
        {
            // going into downtime
            msgResourceName.append("going-into-downtime.");
        }
        else
        {
            // going out of downtime
            msgResourceName.append("going-out-of-downtime.");
        }
        // Any scope type other than AGENT is reported as alerting.
        if (requestingEntityType == EntitiesTBP.TypesEnum.AGENT)
        {
            msgResourceName.append("profile-monitoring");
        }
        else
        {
            // consider all others as alerting
            msgResourceName.append("alerting");
        }

        String msgKey = msgResourceName.toString();
        String message = EnhString.format(LocalizedResources.getString(
            msgKey, msgKey),
            new Integer(profileID));

        _category.info(message);
        if (_category.isDebugEnabled())
        {
            _category.debug(message);
        }
    }


	public static void setDataLoader(DataLoader loader)
	{
		_dataLoader = loader;
	}

	public static DataLoader getDataLoader()
	{
		return _dataLoader;
	}


	/**
	 * Cancelling drops every task pending on the shared timer. The next scheduling call finds the
	 * timer cancelled and creates a new one.
	 */
	public void reset()
	{
		_timer.cancel();
		startup();
	}

	public void setRunning(boolean run)
	{
		_engineRunning = run;
	}

	public boolean isRunning()
	{
		return _engineRunning;
	}

	/**
	 * Once the retry count reaches _maxStartUpRetries, the "Failed to start" text is replaced by
	 * the give-up text instead of being extended.
	 */
	public String getState()
	{
	    String msg;
	    if( ! _engineRunning)
	    {
	        msg = "Engine Stopped.";
	    }
	    else if ( _startUpRetries > 0 )
	    {
	        msg = "Failed to start (tried " +  _startUpRetries + " time" +
                (_startUpRetries == 1 ? "" : "s") + ". " ;
	        if(_startUpRetries < _maxStartUpRetries)
	        {
	            msg += "Retrying again after " + _startupRetryTimeInSeconds + " seconds.";
	        }
	        else
	        {
	            msg = "Gave up after " + _maxStartUpRetries + " retries.";
	        }
	    }
	    else
	    {
	        msg = "Engine Started.";
	    }
		return msg;
	}

	/**
	 * Does nothing on a non-core server. The first call only schedules a retry in 30 seconds and
	 * counts it; later calls start the engine in a separate thread.
	 */
	void startup()
    {
		// check if this is a core server
        if(! _bIsCoreServer) {
            _category.info("====>  in startup() The server is not Core Server !!!");
            return;
        }

        _category.info("====>  in startup(). _startUpRetries = " + _startUpRetries +
            " [tid = " + Thread.currentThread() + "]");

        if(_startUpRetries == 0)
        {
            // if this is the first time to start - schedule
            // a timer task to startup again after
            // _startupRetryTimeInSeconds seconds, waiting for the server to start.
             _category.info("====>  Scheduling Engine is skipping first time of get profile list - waiting for server to start. " +
                                " _startUpRetries = " + _startUpRetries);
            schedInTimer(new StartupRetryTask(this),
                    _startupRetryTimeInSeconds * 1000 );
            _startUpRetries ++;
        }
        else
        {
    		startupCore();
        }
	}

	void startupCore()
    {
		_category.info("====> in startupCore()  _startUpRetries = " + _startUpRetries +
            "[tid = " + Thread.currentThread() + "]");

		_category.info("*** Scheduling Engine starting ***");
		// we use a separate thread for the startup in order to let
		// the rest of the server start up while the engine is
		// initializing itself.
		Thread startUpThread = new SchedulingEngineImplClosure(this, "Scheduling Engine Startup");
		startUpThread.start();
		_category.debug("startup runs in a seperate thread.");
	}

	/**
	 * Returns the non-zero profile IDs from showSessions. The mask is
	 * numToMask(1)+numToMask(2)+numToMask(4) = 1+2+8 = 11. The EJB is released even on failure,
	 * and a SESSION_ID that is not numeric throws NumberFormatException.
	 */
	ArrayList getProfilesList() throws Exception
    {
	    ProfilesTBP profilesTBP = null;
		ArrayList alProfs = new ArrayList(20);
		try
		{
            profilesTBP = ProfilesFactory.create();

			TMCResponse resp = profilesTBP.showSessions(
			        numToMask(1) + numToMask(2)+ numToMask(4));
			if (! resp.isSuccess())
            {
				throw new IllegalStateException("Failed to get profiles list from the " +
                        "TMC. Got a Failure:" + resp.toString()) ;
            }
			Element doc = (Element) resp.getRetVal();
			Element row = (Element) doc.getFirstChild();
			// Only the first child is checked this way; if it is not a ROW element, its next
			// sibling is taken as the first row.
			if ( ! row.getTagName().equals("ROW")) {
				row = (Element) row.getNextSibling();
            }
			String profileIdStr = null;
			Integer id = null;
			while (row != null)
			{
				profileIdStr = row.getAttribute("SESSION_ID");

				id = new Integer(profileIdStr);
				// don't add an id = 0
				if(0 != id.intValue())
					alProfs.add(id);
				row = (Element) row.getNextSibling();
			}
		}
		finally
		{
		    BizProcessUtils.removeEJBObject(profilesTBP);
		}
		return alProfs;
	}

	/**
	 * For a given event, iterate over all time periods and check
	 * if the given profile is in a downtime at this moment.
	 * If the profile is in downtime, it will be updated in the
	 * status holder. If no current downtime was found for this
	 * event (for this profile) then the nearest downtime will
	 * be updated in status holder.
	 * @param events rs to iterate and get downtime from. The cursor
     *          is expected to be set to one of the records.
	 * @param profileID used to fill in the time period and laos check
	 *          if profile has any assignment in the time period.
     * @param neerestChange the object that keeps the currently known
     *          shortest time until a state changes. update this parameter
     *          and return to update downtime.
     * @param now current time.
     * @param horizonEndDate end of the checked time frame.
	 * @return the status holder you gave as a parameter but now it will
     *          contain the time for next state change or the current downtime
     *          of this scheduling object.
	 * @throws SlmRsNoRecordException this is a critical error - the
     *          event cursor is not on any record.
	 */
    DowntimeStatus getDowntimeInTimeUnitsWithHorizonEndDate(EventRs events,
            int profileID, DowntimeStatus neerestChange, Date now,
            Date horizonEndDate)
                    throws SlmRsNoRecordException
	{
		// Same as getDowntimeInTimeUnits, but the caller supplies the horizon end. This lets a
		// batch share one horizon. The status passed in is changed in place and returned.
		TimeUnitRs rs =  events.getTimeUnitRs();
		DowntimeStatus toReturn = neerestChange;

		Date timeFrameStart = now;
		Date timeFrameEnd =  horizonEndDate;
		// The window is narrowed to the event's own schedule limits: the later of the two starts
		// and the earlier of the two ends.
		if(null != events.getScheduleLimitStart())
        {
            timeFrameStart =
                ScheduleUtil.max(timeFrameStart, events.getScheduleLimitStart());
        }
		if(null != events.getScheduleLimitEnd())
        {
            timeFrameEnd =
                ScheduleUtil.min(timeFrameEnd, events.getScheduleLimitEnd());
        }

		rs.first();

	    FromToArray fromToArray =
	        ScheduleUtil.convertScheduleToArray(rs, timeFrameStart, timeFrameEnd);
		Date to = null;
		Date from = null;
		for( int index = 0 ;
		    index < fromToArray.size() && false == toReturn.getDowntime()  ;
			index++)
		{
			to = fromToArray.to(index);
			from = fromToArray.from(index);

			// check if downtime started but not ended.

			// if profile has downtime in this time period
		    // (time period start <= now < time period end)
		    if( ! from.after(now) && to.after(now) )
			{
				toReturn.setProfileID( profileID );
				toReturn.setDowntime(true);
				toReturn.setPeriodEndDate(to);
			}
			else
			// profile does not have this time available
			// (now <= time period start) because we
			// first check downtime, afterwards we
			// check upcoming downtimes
			// min(time period start) will be the days to next
            // status change of this scheduling object
			// we should take in account that we might
		    // return here from an external method so we
		    // need to keep in mind that an old value
		    // might be kept in status holder
		    if ( from.after(now) &&
			        from.before(toReturn.getPeriodEndDate()) && ! toReturn.getDowntime() )
			{
				// change the time for cancelling the timer.
				toReturn.setPeriodEndDate(from);
				if ( _category.isDebugEnabled() )
				{
					logFlow("found a future downtime, " +
                            "changing temporary period end date to:" + from);
				}
			}
		}

		return toReturn;
	}

	/**
	 * For a given event, iterate over all time periods and check
	 * if the given profile is in a downtime at this moment.
	 * If the profile is in downtime, it will be updated in the
	 * status holder. If no current downtime was found for this
	 * event (for this profile) then the nearest downtime will
	 * be updated in status holder.
	 * @param events rs to iterate and get downtime from. The cursor
     *          is expected to be set to one of the records.
	 * @param profileID used to fill in the time period and laos check
	 *          if profile has any assignment in the time period.
     * @param neerestChange the object that keeps the currently known
     *          shortest time until a state changes. update this parameter
     *          and return to update downtime.
     * @param now current time.
	 * @return the status holder you gave as a parameter but now it will
     *          contain the time for next state change or the current downtime
     *          of this scheduling object.
	 * @throws SlmRsNoRecordException this is a critical error - the
     *          event cursor is not on any record.
	 */
	DowntimeStatus getDowntimeInTimeUnits(EventRs events, int profileID,
            DowntimeStatus neerestChange, Date now)
                    throws SlmRsNoRecordException
	{
		// Uses the engine's planning horizon as the window end. Otherwise it behaves like
		// getDowntimeInTimeUnitsWithHorizonEndDate.
		TimeUnitRs rs =  events.getTimeUnitRs();
		DowntimeStatus toReturn = neerestChange;

		Date timeFrameStart = now;
		Date timeFrameEnd = getPlanningHorizonEndDate();
		if(null != events.getScheduleLimitStart())
        {
            timeFrameStart =
                ScheduleUtil.max(timeFrameStart, events.getScheduleLimitStart());
        }
		if(null != events.getScheduleLimitEnd())
        {
            timeFrameEnd =
                ScheduleUtil.min(timeFrameEnd, events.getScheduleLimitEnd());
        }

		rs.first();

	    FromToArray fromToArray =
	        ScheduleUtil.convertScheduleToArray(rs, timeFrameStart, timeFrameEnd);
		Date to = null;
		Date from = null;
		for( int index = 0 ;
		    index < fromToArray.size() && false == toReturn.getDowntime()  ;
			index++)
		{
			to = fromToArray.to(index);
			from = fromToArray.from(index);

			// check if downtime started but not ended.

			// if profile has downtime in this time period
		    // (time period start <= now < time period end)
		    if( ! from.after(now) && to.after(now) )
			{
				toReturn.setProfileID( profileID );
				toReturn.setDowntime(true);
				toReturn.setPeriodEndDate(to);
			}
			else
			// profile does not have this time available
			// (now <= time period start) because we
			// first check downtime, afterwards we
			// check upcoming downtimes
			// min(time period start) will be the days to next
            // status change of this scheduling object
			// we should take in account that we might
		    // return here from an external method so we
		    // need to keep in mind that an old value
		    // might be kept in status holder
		    if ( from.after(now) &&
			        from.before(toReturn.getPeriodEndDate()) && ! toReturn.getDowntime() )
			{
				// change the time for cancelling the timer.
				toReturn.setPeriodEndDate(from);
				if ( _category.isDebugEnabled() )
				{
					logFlow("found a future downtime, " +
                            "changing temporary period end date to:" + from);
				}
			}
		}

		return toReturn;
	}

	private DowntimeStatusHolder getCachedDowntimeStatusHolder(int profileID,
	        int requestingEntityType)
    {
	    return (DowntimeStatusHolder) ObjectUniCache.get
    	           (getKey(profileID, requestingEntityType));
	}

    private  DowntimeStatus getCachedDowntimeStatus(int profileID, int requestingEntityType)
    {
        DowntimeStatusHolder holder = getCachedDowntimeStatusHolder(profileID, requestingEntityType);
        if( null == holder)
        {
            logFlow("getCachedDowntimeStatus didn't find a cached object",
                    profileID, requestingEntityType);
            return null;
        }
        return holder.getDowntimeStatus();
    }

	 /**
	  * The timer is scheduled before the holder is cached. The holder keeps the task so that
	  * onTimer can tell whether it is still the current one. The cache lifetime is the seconds
	  * left until the period end plus one hour.
	  */
	 DowntimeStatus addSchedule(int profileID, int requestingEntityType,
             DowntimeStatus newStat, Date now)
    {
		int timeToStore = getTimeToStore(newStat, now);
		Validator validator = new SchedulingEngineValidator(
					"GLB_TIME_PERIODS_DEF_COUNTER", profileID, true);
		DowntimeStatusChangeTask task =  new DowntimeStatusChangeTask(profileID, requestingEntityType, newStat);

		if ( _category.isDebugEnabled() )
		{
			logFlow("setting new downtime status:" + newStat.toString(),profileID, requestingEntityType);
		}

        // 1) get the delay for the timer
        long delay = newStat.getTimeToExpiration();
        
      if( _category.isDebugEnabled())
        _category.debug("===>  addSchedule: call schedInTimer for profile " + profileID + " entityType " + requestingEntityType +
                " delay " + delay +"[ms]");

      schedInTimer(task, delay);

		DowntimeStatusHolder objectToPut = new DowntimeStatusHolder(newStat, task);
		ObjectUniCache.put(objectToPut, timeToStore,
                getKey(profileID, requestingEntityType), validator );
		return newStat;
	}


	/**
	 * Get the key for cache, this unique key will be
     * used to identify an object that calculating it's state
	 * @return the key for cache.
	 */
	String getKey(int profileID, int requestingEntityType)
    {
		// Example key for profile 7, alerts: "downtime:pid=7;scopetype=24".
		StringBuffer sb = new StringBuffer(30);
		sb.append("downtime:pid=").append(profileID).
		    append(";scopetype=").append(requestingEntityType);
		return sb.toString();

	}

    /**
     * Does nothing on a non-core server. The configured extra delay is added first, and a result
     * below 1 ms becomes 10 s. For example, with a 1000 ms extra delay, -500 becomes 500 and is
     * kept, while -5000 becomes -4000 and is replaced by 10000.
     */
    final void schedInTimer( TimerTask task , long delay)
    {
        // schedule a timer only if this is the Core server
       if( ! _bIsCoreServer ) {
            if( _category.isDebugEnabled())
                _category.debug("====>  in schedInTimer() The server is not Core Server. Ignoring the task !!!");
            return ;
       }

        delay += _timerDelayInMillis;

	    if ( delay < 1 )
        {
          if( _category.isDebugEnabled() )
          {
            _category.debug("===>  schedInTimer: got illegal delay (less than 1): " + delay +
                            " milliseconds -- Instead, setting delay to " + _minDelayTimeInMillis + " milliseconds. " +
                            "There should not be an impact on the system." );
          }
          _category.debug("schedInTimer: got illegal delay (less than 1): " + delay +
                            " milliseconds -- Instead, setting delay to " + _minDelayTimeInMillis + " milliseconds. " +
                            "There should not be an impact on the system." );
          delay = _minDelayTimeInMillis;
        }


        if( _category.isDebugEnabled() )
        {
            _category.debug("schedInTimer: the delay " + delay+ "[ms]");
        }

        try
        {
            // Timer.schedule throws IllegalStateException once the timer is cancelled. The catch
            // replaces the timer and schedules again.
            _timer.schedule( task, delay );
        }
        catch (IllegalStateException e)
        {
            _category.debug("schedInTimer: timer has been cancelled. This is " +
                    "probably because the database was down for quite a while. Setting new Timer.");
            _timer = new Timer();
            _timer.schedule( task , delay);
        }
    }

    /**
     * Returns the time in seconds that the status object should be stored in
     * object cache.
     */
    private int getTimeToStore(DowntimeStatus stat, Date now)
    {
        // time to delete equals the time until status changes + _extraTimeToLive seconds
        Date periodEnd = stat.getPeriodEndDate();
        // Example: a period ending two hours from now gives 7200 seconds, so the entry is stored
        // for 7200 + 3600 = 10800 seconds.
        int timeToStore = (int) ( (periodEnd.getTime() - now.getTime()) / 1000 );
        return timeToStore + _extraTimeToLive;
    }


	/**
	 * Update the version counter of a profile to mark that the
	 * downtime status has been changed.
	 * @param stat the downtime status. the period end date
     * would be changed in case failed to update version counters.
	 * @param now current time for setting up the period end date in case of an exception.
	 * @return the delivered downtime status object, if not an exception occurred.
     * in case of an exception - the period end date might be changed to a time that
     * the status change should occur - as far as we know.
	 */
	final DowntimeStatus updateVersionCounter(int profileID,
            DowntimeStatus stat, int requestingEntityType, Date now)
    {

        try
        {
        	   if( _category.isDebugEnabled())
        	         _category.debug("===>>  updateVersionCounter: addScheduleAndUpdateVerCounter called from onTimer for profile id:" +
                        profileID + " ; requestingEntityType = " + requestingEntityType);

        	// The version counter mask depends on the scope type.
        	int mask = ScheduleUtil.getVersionCoutnerMaskForEntityType(requestingEntityType);

        	_category.debug("Update version counters (mask = " + mask + ") for profile #" + profileID);
            _dataLoader.updateVersionCounter(profileID, mask);
        }
        catch(VersionCounterException e)
        {
        	    int numSecondsToRecalc = 1;
    		    _category.warn("failed to update downtime scheduling version counter. " +
                    "downtime period will be set to " +
                    numSecondsToRecalc + " seconds. profileID =" + profileID);
            stat.setPeriodEndDate( new Date(
                    now.getTime() + ( 1000L * numSecondsToRecalc )));
        }

        return stat;
    }

    /*
     * Bunch of methods to write to the log
     */

    private void logFlow( String message, int profileID, int requestingEntityType)
    {
    		if(_category.isDebugEnabled()) {
	        StringBuffer sb = new StringBuffer(message.length() + 30);
	        sb.append(message).append(". ProfileId=").append(profileID).
	            append(". Scope=").append(requestingEntityType);
	        logFlow(sb.toString());
    		}
    }

    private void logFlow( String message)
    {
        _category.debug(message);
    }

    private void logWarn( String message, int profileID, int requestingEntityType)
    {
        logFlow(formatLogMessage(message, profileID, requestingEntityType)) ;
    }

    private void logWarn( String message, Throwable t,
            int profileID, int requestingEntityType)
    {
        _category.warn(formatLogMessage(message, profileID, requestingEntityType) +
                ". Exception=" + t.toString());
    }

    private String formatLogMessage( String message, int profileID, int requestingEntityType)
    {
        StringBuffer sb = new StringBuffer(message.length() + 30);
        sb.append(message).append(". ProfileId=").append(profileID).
            append(". Scope=").append(requestingEntityType);
        return sb.toString();
    }

    private void logWarn( String message)
    {
        _category.warn(message);
    }

    /**
     * Returns a new Date on every call, so callers may change it.
     */
    final Date getPlanningHorizonEndDate()
    {
        Date d = getNow();
		d.setTime( d.getTime() + _planningHorizon );
        return d;
    }


	/**
	 * Bit num-1 set: 1 gives 1, 2 gives 2, 4 gives 8.
	 */
	public static int numToMask(int num)
	{
		int rslt = 1;
		rslt <<= (num-1);
		return rslt;
	}

    public Date getNow()
    {
        return ScheduleUtil.getNow();
    }

    /**
     * Logs a stack trace of the caller at debug level only when "scheudling.engine.trace.callers"
     * is "true". Any failure is swallowed.
     */
    void traceCaller()
    {
        if(null == _category)
        {
            return;
        }
        try
        {
            String shouldTrace = TopazConfiguration.getInstance().
                get("scheudling.engine.trace.callers", "false");
            if(shouldTrace.equalsIgnoreCase("true"))
            {
                Exception e = new Exception("Trace Caller Exception - for debugging purposes only, " +
                        "nothing bad happened.");
                _category.debug("caller to SchedulingEngine is:", e);
            }
        }
        // catch all
        catch(Throwable t)
        {
            _category.debug("unexpetected exception thrown:", t);
        }
    }

    /**
	 * For a given list of events, iterate over all time periods and check
	 * if the given profile is in a downtime at this moment.
         * If the profile is in downtime, it will be set in the
         * returned status. If no current downtime was found
         * then the nearest downtime will be set in the returned status.
         * @param timePeriodRs a list of events to iterate and get downtime from.
         * @param now current time.
         * @param horizonEndDate date to use as end date of schedule retrieval
	 * @return the calculated downtime status, containing the time for next
         *   state change or the current downtime of this scheduling object.
	 */
    final DowntimeStatus recalcScheduleFromTimePeriodRs(int profileID, TimePeriodRs timePeriodRs,
        int requestingEntityType, Date now, Date horizonEndDate)
    {
        if( _category.isDebugEnabled())
        {
            _category.debug("===>>  recalcScheduleFromTimePeriodRs: " +
                            "profile id = " + profileID +
                            " ; requestingEntityType = " + requestingEntityType );
        }
        DowntimeStatus newStat = new DowntimeStatus(profileID, false,
                _pollIntervalInMillis);

        logFlow("starting to recalc schedule", profileID, requestingEntityType);

        try
        {
            if (null == timePeriodRs)
            {
                if ( _category.isDebugEnabled() )
                {
                    _category.debug("====> Returning default stat since timePeriodRs is null for profile id: " +
                    profileID);
                }

                return newStat;
            }

            String eventName = "unknown";
            timePeriodRs.first();
            // As in recalcSchedule, the loop stops at the first event that yields a downtime.
            while (!timePeriodRs.eof() && false == newStat.getDowntime())
            {
                eventName = timePeriodRs.getEventName();
                if (_category.isDebugEnabled())
                {
                    logFlow("checking for downtimes in event:'" + eventName + "'",
                            profileID, requestingEntityType);
                }

                // check if profile is assigned this event (by flags in rs)
                if ((timePeriodRs.
                        getProfileClientAgentFlag(profileID) &&
                        requestingEntityType == EntitiesTBP.TypesEnum.AGENT) ||
                    (timePeriodRs.
                        getProfileClientAlertFlag(profileID) &&
                        requestingEntityType == EntitiesTBP.TypesEnum.ALERT_DEFINITION))
                {
                    // get the time periods for this event
                    newStat = getDowntimeInTimeUnitsWithHorizonEndDate(timePeriodRs, profileID, newStat, now,
                        horizonEndDate);
                }
                timePeriodRs.next();
            }

            if (_category.isDebugEnabled())
            {
                logFlow((newStat.getDowntime() ? "found" : "didn't find") +
                        " a downtime for " +
                        "entity:" + requestingEntityType + ". Setting:" + newStat);
            }
        }
        catch (SlmRsNoRecordException e)
        {
            logFlow("failed to iterate through events in recalcScheduleFromTimePeriodRs "
                    + e.getClass().getName() + " - " + e.getMessage(), profileID,
                    requestingEntityType);
        }
        catch (Throwable t)
        {
            logWarn("Unexpected exception was thrown." +
                    " Sending default status:" + newStat, t,
                    profileID, requestingEntityType);
            _category.debug("Exception details:", t);
        }

        return newStat;
    }

    /**
     * Creates a task that checkes who is the server in charge of
     * updating the profile version counters, and schedules it every
     * 5 minutes (fixed rate)
     */
    final void scheduleCheckUpdatingServerTask()
  {
      TimerTask task = new CheckUpdatingServerTask(this);

      try
      {
          // schedule the task fixed rate for with a period
        // of _updatingServerCheckingInterval milliseconds
          _timer.scheduleAtFixedRate(task, _updatingServerCheckingInterval,
              _updatingServerCheckingInterval );
      }
      catch (IllegalStateException e)
      {
          _timer = new Timer();
          _timer.scheduleAtFixedRate(task, _updatingServerCheckingInterval,
              _updatingServerCheckingInterval);
      }
  }

    /**
     * Invoked whenever the updating server task is invoked. Checks if
     * this server is the one in charge of updating the profile version
     * counters.
     */
    private void checkUpdatingServer()
  {
      boolean currentlyUpdating = _updateVersionCounterOnTimer;

      // check if this server (_myIpAddress) should be the updating server
      _updateVersionCounterOnTimer = testAndSetUpdatingServer();

      if (_updateVersionCounterOnTimer && (false == currentlyUpdating))
      {
          _category.info("This server now starts performing the task of updating " +
              "the profile version counters on downtime entry/exit");

          // restart the engine on this server
          reset();
      }
      else if (false == _updateVersionCounterOnTimer && currentlyUpdating)
      {
          _category.info("This server stops performing the task of updating " +
              "the profile version counters on downtime entry/exit");
          
      }
      else if (false == _updateVersionCounterOnTimer)
      {
          _category.debug("This server is not performing the task of updating " +
              "the profile version counters on downtime entry/exit");
      }
      else
      {
          _category.debug("This server is already performing the task of updating " +
              "the profile version counters on downtime entry/exit");
          getUpdates();
      }
  }

    /**
     * Test who is the server in charge and update in the data base if this
     * server should be in charge.<BR>
     * An atomic transaction will be used for a test and set operation.
     *
     * @return true if this server will be in chage of updating profile version counter.
     */
    final boolean testAndSetUpdatingServer()
    {
        boolean bUpdating = true;
        DbContext managCtx = null;
        Connection conn = null;
        long now;
        String updatingServerIP, updatingServerLastCheckTime;

        try
        {
        	    // get a connection from management schema
          managCtx= TMCUtil.getManagementDbContext();
          conn = DSUtil.getConnectionTransaction(managCtx);

          // get the date and take the millis
          now = getNow().getTime();

          // check who is the updating server
          updatingServerIP = TMCUtil.getSystemKey(UPDATING_SERVER_IP_ADDRESS_KEY, "", conn);
          updatingServerLastCheckTime = TMCUtil.getSystemKey(UPDATING_SERVER_LAST_CHECK_KEY, "0", conn);

          // A missing last-check key reads as "0", so the difference is huge and this server takes
          // over.
          long timeDiff = now - Long.valueOf(updatingServerLastCheckTime).longValue();

          // The holder writes its check time on every run; that is what keeps other servers from
          // taking over.
          if (updatingServerIP.equals(_myIpAddress))
          {
              // update current server check time
              TMCUtil.setSystemKey(UPDATING_SERVER_LAST_CHECK_KEY, String.valueOf(now), conn);

              conn.commit();

              _category.debug("This server (" + _myIpAddress + ") remains the updating server");
          }
          else if (timeDiff > (_updatingServerCheckingInterval * 2))
          {
              TMCUtil.setSystemKey(UPDATING_SERVER_IP_ADDRESS_KEY, _myIpAddress, conn);
              TMCUtil.setSystemKey(UPDATING_SERVER_LAST_CHECK_KEY, String.valueOf(now), conn);
              conn.commit();
              
              _category.info("This server (" + _myIpAddress + ") becomes the updating server " +
                  "instead of " + updatingServerIP);
          }
          else
          {
              bUpdating = false;

              // Nothing was written, so the transaction is rolled back.
              conn.rollback();

              _category.debug("This server (" + _myIpAddress + ") is not the updating server. " +
                  "The updating server is " +  updatingServerIP + ". Time diff = " + timeDiff + " milliseconds.");
          }
        }
        catch (Exception e)
        {
            _category.error("Failed to test and set the data scheduling updating server", e);
            if (conn != null)
            {
                try {  conn.rollback(); } catch (SQLException ex) {}
            }

            return bUpdating;
        }
        finally
        {
            // release the DB connection
            if (managCtx != null && conn != null)
            {
                  DSUtil.releaseTransactionConnection(managCtx, conn);
            }
        }

        return bUpdating;
    }

    /**
     * @return the IP address of the server that is now in charge of updating the
     *  profile version counters.
     */
    public String getUpdatingServer()
    {
        String updatingServerIP = TMCUtil.getSystemKey(UPDATING_SERVER_IP_ADDRESS_KEY, "");
        return updatingServerIP;
    }

    /**
     * Set the delay in milliseconds for the timer that would issue recalculations.
     */
    public void setTimerDelayInMillis(String timerDelay)
    {
        try
        {
            TMCUtil.setSystemKey(SCHEUDLING_ENGINE_TIMER_DELAY_IN_MILLISECONDS_KEY, timerDelay);
            _category.info("The timer delay is set to " + timerDelay );
        }
        catch (TMCException e)
        {
            _category.error("Failed to set the timer delay is set to " + timerDelay);
        }
    }

    /**
     * @return the set value of the timer delay in millisecond. if value was not set for this setup,
     *                      a default value will be returned;
     */
    public String getTimerDelayInMillis()
    {
        String timerDelay = TMCUtil.getSystemKey(SCHEUDLING_ENGINE_TIMER_DELAY_IN_MILLISECONDS_KEY, "" + DEFAULT_TIMER_DELAY_IN_MILLIS);
        return timerDelay;
    }

    /**
     * Set the run on core only key
     */
    public void setRunOnCoreOnly(boolean bRunOnCoreOnly)
    {
        try
        {
            TMCUtil.setSystemKey(SCHEUDLING_ENGINE_RUN_ON_CORE_ONLY_KEY, "" + bRunOnCoreOnly);
            _category.info("The run on core only is set to " + bRunOnCoreOnly );
        }
        catch (TMCException e)
        {
            _category.error("Failed to set the run on core only is set to " + bRunOnCoreOnly);
        }
    }

    /**
     * @return the set value of the run on core only
     *                     . if value was not set for this setup, a default value will be returned;
     */
    public boolean getRunOnCoreServerOnly()
    {
        String runOnCoreOnly = TMCUtil.getSystemKey(SCHEUDLING_ENGINE_RUN_ON_CORE_ONLY_KEY, DEFAULT_RUN_ON_CORE_SERVER_ONLY);
        return Boolean.valueOf(runOnCoreOnly).booleanValue();
    }

    /**
     * Called on the updating server to retrieve the list of profiles
     * and set the missing ones in cache.
     */
    private void getUpdates()
    {
        try
        {
            long lStart = System.currentTimeMillis();
            // create the cache entries only if they are not already in the cache
            ArrayList profs = getProfilesList();
            Set profilesForUpdate = new HashSet();
            List profileAndEntityTypes = new LinkedList();

            for (int i = 0; i < profs.size(); i++)
            {
                boolean bProfileUpdated = false;

                // get the profile id
                int profileID = ((Integer)profs.get(i)).intValue();
                for (int scopeIndex = 0; scopeIndex < _scopeTypes.length; scopeIndex ++)
                {
                  int entityType = _scopeTypes[scopeIndex];
                  // check if the profile / entity type combination is already in cache
                  DowntimeStatusHolder cachedHolder = getCachedDowntimeStatusHolder(profileID, entityType);
                  if(cachedHolder == null)
                  {
                      bProfileUpdated = true;
                      profileAndEntityTypes.add(new ProfileAndEntityType(profileID, entityType));
                      profilesForUpdate.add(new Integer(profileID));
                  }
                }
                if(!bProfileUpdated)
                {
                    _category.debug("Nothing to update for profile #" + profileID) ;
                }
            }

            if(profilesForUpdate.size() > 0)
            {
                updateProfiles(profilesForUpdate, profileAndEntityTypes);
            }
            long lEnd = System.currentTimeMillis();
            _category.info("====>  Total time to update the profiles: " + (lEnd - lStart) + " [ms]");
        }
        catch (Throwable th)
        {
            _category.error("Failed to update downtime info on updating server", th);
        }
    }

    /**
     * Function does the actual update of profiles.
     *
     * @param profilesForUpdate set of profiles that we need to calculate downtime status for.
     *                          This information is used to read from the DB
     */
    private void updateProfiles(Set profilesForUpdate, List profileAndTypesList)
    {
        if (_category.isDebugEnabled())
            _category.debug("===>  Enter updateProfiles. " + profilesForUpdate.toString());

        Date now = getNow();
        Date horizonEndDate = getPlanningHorizonEndDate();

        int[] profileIDs = convertToArray(profilesForUpdate);


        try
        {
                long lStart = System.currentTimeMillis();
                Map timePeriodRsMap =
                    _dataLoader.getMultiplesEvents(
                            profileIDs,
                            now,
                            horizonEndDate);
                long lEnd = System.currentTimeMillis();
                if (_category.isDebugEnabled())
                    _category.debug("====>  timePeriodRsMap = " + timePeriodRsMap.toString());

                _category.info("====>  Total time to load the timePeriodRsMap: " +
                    (lEnd - lStart) + " [ms]. Map size = " + timePeriodRsMap.size());

                for (int j = 0; j < profileAndTypesList.size(); j++)
                {
                    ProfileAndEntityType profileAndType = (ProfileAndEntityType) profileAndTypesList.get(j);

                    TimePeriodRs timePeriodRs = (TimePeriodRs) timePeriodRsMap.get(new Integer(profileAndType.getProfileId()));

                    // recalculate the status and update cache
                    DowntimeStatus newStat = recalcScheduleFromTimePeriodRs(
                        profileAndType.getProfileId(), timePeriodRs, profileAndType.getEntityType(), now,
                        horizonEndDate);
                    addSchedule(profileAndType.getProfileId(), profileAndType.getEntityType(), newStat, now);

                    if (_category.isDebugEnabled())
                        _category.debug("Updating downtime info for " +
                                (profileAndType.getEntityType() == EntitiesTBP.TypesEnum.AGENT ?
                                        "agents" : "alerts") + " of profile #" + profileAndType.getProfileId());
                }
        }

        catch (DataLoaderException ex)
        {
            String msg = "Failed to get the TimePeriodRs, due to exception";
            _category.warn("====>" + msg, ex);
        }
    }

    /**
     * Function converts a Set of integers to an int array.
     *
     * @param profilesForUpdate Set of integers
     * @return int array
     */
    private int[] convertToArray(Set profilesForUpdate)
    {
        int i = 0;
        int[] profileIDs = new int[profilesForUpdate.size()];
        for (Iterator iterator = profilesForUpdate.iterator(); iterator.hasNext();)
        {
            profileIDs[i] = ((Integer)iterator.next()).intValue();
            i++;
        }
        return profileIDs;
    }

  /**
   * Checks if this server is a core server, first by host name and then by IP.
   *
   * @return true if this is a core server
   */
  private static boolean isCoreServer()
  {
      if(_category.isDebugEnabled())
      {
          _category.debug( "====>  Enter isCoreServer" );
      }

    boolean bIsCore = true;

      QueryExecutor executer = null;
      DbContext managCtx = null;
      Connection conn = null;

    try
    {
      // get a connection from management schema
      managCtx= TMCUtil.getManagementDbContext();
      conn = DSUtil.getConnection(managCtx);

      // first let's check by name (conventional)
      if(_category.isDebugEnabled())
      {
          _category.debug( "====>  Check if the server is core by name" );
      }
      boolean bCheckByName = true;
      bIsCore = checkIfCore(managCtx, conn, bCheckByName);

      if(!bIsCore)
      {
          if(_category.isDebugEnabled())
          {
              _category.debug( "====>  Check if the server is core by name returned false. Check if the server is core by ip" );
          }
          // second - let's check by IP
          bCheckByName = false;
          bIsCore = checkIfCore(managCtx, conn, bCheckByName);
      }
    }
    catch (MultiDbConnectionPool.MultiDbConnectionPoolException e)
    {
        String msg = "cannot get connection";
        _category.warn(msg, e);
    }
    catch (SQLException e)
    {
      _category.error("Error in isCoreServer", e);
    }
    catch (UnknownHostException e)
    {
      _category.error("Error in isCoreServer. The host name is unknown", e);
    }
        catch(Throwable e)
        {
            _category.error("Error in isCoreServer", e);
        }
    finally
    {
      // release the DB connection
      DSUtil.releaseConnection(managCtx, conn);
          DSUtil.recycle(executer);
    }

    if(_category.isDebugEnabled())
    {
          _category.debug("====>  isCoreServer return " + bIsCore);
    }
    return bIsCore;
  }

    /**
     * Checks if this server is the core server by name or by IP
     *
     * @param managCtx  DB Context
     * @param conn DB Connection
     * @param bCheckByName true if we want to check by name, false if we want to check by IP
     *
     * @return true if the sserver is the core server
     */
    private static boolean checkIfCore(DbContext managCtx, Connection conn, boolean bCheckByName) throws UnknownHostException, SQLException
    {
        SelectQuery select = null;
        QueryExecutor executer = null;

        String conditionValue;
        if (bCheckByName)
        {
          conditionValue = getHostName();
          if(_category.isDebugEnabled())
          {
              _category.debug( "====>  check if core by name : " + conditionValue);
          }
        }
        else
        {
            conditionValue = getHostIP();
             if(_category.isDebugEnabled())
          {
              _category.debug( "====>  check if core by ip : " + conditionValue);
          }
        }

        boolean bRetVal = false;
        try
        {
            select = DatabaseQueryFactory.createSelect(managCtx.getDbType());

          // select h_id from hosts where h_name (or h_ip) = <this host> and hht_host_type_id = 25
          select.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
          if (bCheckByName)
          {
              select.addCondition(DBScheme.MngObj.HOSTS_cols.H_NAME, Condition.EQ,
                  conditionValue);
          }
          else
          {
              select.addCondition(DBScheme.MngObj.HOSTS_cols.H_IP, Condition.EQ,
                  conditionValue);
          }

          // host type should be 25
          select.addCondition(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_TYPE_ID, Condition.EQ, 25);

          Join hostsToHostsTypesJoin = new Join(DBScheme.MngObj.HOSTS_cols.H_ID, DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_ID, Join.INNER_JOIN);
          select.addJoin(hostsToHostsTypesJoin);

          executer = QueryExecutorFactory.create(managCtx, conn, select);
          ResultSet hostRsdb = executer.executeAndGetResultSet();
          if(hostRsdb.next())
          {
              if(_category.isDebugEnabled())
              {
                  _category.debug( "====>  This server is a core server" );
              }
              bRetVal = true;
          }
          else
          {
              if(_category.isDebugEnabled())
              {
                  _category.debug( "====>  This server is not a core server" );
              }
              bRetVal = false;
          }
        }
        catch ( SQLException ex )
        {
            _category.error("Error in isCoreServer using filter:"+select.toOracle(new StringBuffer(40)).toString());
            throw ex;
        }
        finally
        {
            DSUtil.recycle(select);
        }
        return bRetVal;

    }

  /**
   * Get host name of local host.
   * @return host name
   * @throws UnknownHostException
   */
  private static String getHostName() throws UnknownHostException
  {
      if(_category.isDebugEnabled())
      {
          _category.debug( "====>  Enter getHostName" );
      }

      String hostname;
    try
    {
      InetAddress addr = InetAddress.getLocalHost();
      hostname = addr.getHostName();
    }
    catch (UnknownHostException e)
    {
      String msg = "====>  Failed to get host name. This will prevent ";
            msg += " error:" + e.getMessage();
      _category.warn(msg, e);
      throw e;
    }
    if(_category.isDebugEnabled())
    {
        _category.debug( "====>  Local host name is:" + hostname);
    }
    return hostname;
  }

  /**
   * Get the ip address of local host.
   * @return ip address
   * @throws UnknownHostException
   */
  private static String getHostIP() throws UnknownHostException
  {
    try
    {
      String hostip = InetAddress.getLocalHost().getHostAddress();
        return hostip;
    }
    catch (UnknownHostException e)
    {
      String msg = "====>  Failed to get host name";
      msg += " error:" + e.getMessage();
      _category.warn( msg, e);
      throw e;
    }
  }

  /**
   * Pairs a profile ID with a scope type so that getUpdates can recalculate exactly the missing
   * combinations.
   */
  private class ProfileAndEntityType
  {
      private int _profileId;
      private int _entityType;

      public ProfileAndEntityType(int profileId, int entityType)
      {
          _profileId = profileId;
          _entityType = entityType;
      }

    public int getProfileId()
    {
        return _profileId;
    }

    public int getEntityType()
    {
        return _entityType;
    }

  }

    // *************** inner class for timer tasks

    /**
     * Timer task that checks whether this server is the updating server.
     */
    private static class CheckUpdatingServerTask extends TimerTask
    {
        private final SchedulingEngineImpl engine;


        private CheckUpdatingServerTask(SchedulingEngineImpl engine)
        {
            this.engine = engine;
        }

        /**
         * Skipped while the engine is stopped. It acts on the current singleton, not on the engine
         * it was given.
         */
        public void run()
        {
            if (_engineRunning)
            {
                getInstance().checkUpdatingServer();
            }
        }
    }

    // *************** inner class for timer tasks
    /**
     * Timer task that retries the engine startup.
     */
    static class StartupRetryTask extends TimerTask
    {
        private final SchedulingEngineImpl engine;


        StartupRetryTask(SchedulingEngineImpl engine)
        {
            this.engine = engine;
        }

        /**
         * Calls startup on the current singleton, which then decides whether to retry or to start.
         */
        public void run()
        {
            getInstance().startup();
        }
    }
}
