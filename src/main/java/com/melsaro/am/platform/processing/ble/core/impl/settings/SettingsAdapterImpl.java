/*
 * Keeps the engine's tuning settings in memory and reloads them from the settings store. refresh,
 * reached through refreshNow or the periodic task from getRefreshTask, creates a new SettingsTBP
 * handle, rereads the server-scoped values under this object's lock through typed helpers, then
 * has each registered customer context reload its own settings. Until the first successful
 * refresh, the getters return the field initializers. Every raw lookup uses the engine's settings
 * context name, so setEngine has to be called before a refresh or raw read can find any value.
 */
package com.melsaro.am.platform.processing.ble.core.impl.settings;

import com.melsaro.am.platform.controller.Server;
import com.melsaro.am.platform.processing.ble.TrinityException;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.PeriodicTask;
import com.melsaro.am.platform.processing.ble.core.SettingsAdapter;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.log.LogContextType;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Two locks are in play: the tuning fields are written by refresh inside synchronized(this) and
 * read by the synchronized getters, while _contextsByID is guarded by its own monitor;
 * registerContext takes this first and then the map, and refresh never holds both at once.
 */
public class SettingsAdapterImpl implements SettingsAdapter {
    private static final Log _log = BLELogFactory.getLog(SettingsAdapterImpl.class);

    /**
     * Each key is looked up as a server-scoped setting for the local server; this one is read in
     * seconds and stored in milliseconds.
     */
    private static final String JMS_RECONNECT_INTERVAL_KEY = "jms.connect.retry.interval";
    private static final String CALC_RULES_CLASSPATH_KEY = "rules.classpath";
    private static final String THREADPOOL_INITSIZE_KEY = "threadpool.initial.size";
    private static final String THREADPOOL_MAXSIZE_KEY =  "threadpool.max.size";
    private static final String THREADPOOL_THREADS_PER_CONTEXT_KEY = "threadpool.percontext.size";
    private static final String THREADPOOL_CALC_INITIAL_SIZE_KEY = "threadpool.calc.init.size";
    private static final String THREADPOOL_PERSIST_INITIAL_SIZE_KEY = "threadpool.persist.init.size";
    private static final String ENGINE_MAXMEMORY_KEY = "max.memory.mbytes";
    private static final String DATASTREAM_BULKSIZE_MINUTES_KEY = "datastreamer.bulk.size.minutes";
    /**
     * Read in minutes, while the cleaning interval field holds milliseconds.
     */
    private static final String DNODE_CLEANINTERVAL_KEY = "dnode.clean.interval";
    private static final String STATISTICS_INTERVAL_KEY = "statistics.interval";
    /**
     * Read in hours and stored in milliseconds.
     */
    private static final String STATISTICS_RESET_INTERVAL_KEY = "statistics.reset.interval";
    private static final String SLAS_REFRESH_RATE_SEC = "slas.refresh.rate.sec";

    /**
     * Not part of refresh: getBambinoLateArrivalsMinutes reads it on every call as a global
     * variable of the "noa" context.
     */
    private static final String BAMBINO_OFFSET_FOR_LATE_ARRIVALS_MINUTES = "noa.bambino.late.arrivals.offset.minutes";

    private static final String PERSISTER_MAX_BULK_SIZE_KEY = "persister.max.bulk.size";
    private static final String PERSISTER_CYCLE_RATE_KEY = "persister.cycle.rate.sec";
    private static final String LOOKUP_CACHE_DBSAMPLE_CAPACITY_KEY = "persistency.lookup.cache.dbsample.capacity";
    private static final String LOOKUP_CACHE_VALUE_CAPACITY_KEY = "persistency.lookup.cache.value.capacity";
    private static final String MAX_NODES_IN_MODEL_KEY = "max.nodes.in.model";
    private static final String MAX_DIMENSIONS_IN_MODEL_KEY = "max.dimensions.in.model";
    private static final String MAX_OBJECTIVES_IN_MODEL_KEY = "max.objectives.in.model";
    private static final String MAX_LINKS_IN_MODEL_KEY = "max.links.in.model";
    private static final String NODE_SIZE_BYTES_KEY = "node.size.bytes";
    private static final String MAX_TASK_DURATION_KEY = "max.task.duration.sec";
    private static final String MAX_CALCULATION_DURATION_KEY= "max.calculation.duration.sec";
    private static final String MAX_IN_LIST_SIZE_FOR_GDE_KEY = "max.in.list.size.for.gde";
    private static final String CALCULATION_CYCLE_MINUTES = "calculation.cycle.minutes"; 
    private static final String CALCULATION_THREAD_YIELD = "calculation.thread.yield";
    
    private static final int NODE_SIZE_DEFAULT = 582;
    
    private Engine _engine;
    
    /**
     * Milliseconds; when the setting is missing, refresh resets this to 15 seconds rather than
     * keeping the previous value.
     */
    private long _JMSConnectRetryInterval = 15 * 1000;
    private String _rulesClasspath = "BLE/rules/classes/;BLE/rules/rules.jar;" +
                                          "BLE/rules/dashboard-rules.jar;" +
                                          "BLE/rules/slm-rules.jar;" +
                                          "BLE/rules/vertical-rules.jar";
    private int _initialThreadsCount = 5;
    private int _maximumThreadsCount = 20;
    private int _threadsPerContext = 2;
    private int _initialCalcThreadsCount = 4;
    private int _initialPersistThreadsCount = 4;

    private long _maxMemoryLimitMBytes = 100;

    private long _nodeSizeBytes = NODE_SIZE_DEFAULT;

    private int _persisterMaxBulkSize = 5000;
    private int _persisterCycleRateSec = 30;

    private int _streamerBulkSizeMinutes = 10;

    private int _slasRefreshRateSec = 300;

    private int _DNodeCleaningInterval = 3600000; //one hour

    private int _statisticsInterval = 5 * 60 * 1000;    // five minutes
    private int _statisticsResetInterval = 24 * 60 * 60 * 1000; // 24 hours

    private int _maxTaskDuration = 3600; // one hour
    private int _maxCalculationDuration = 10; // ten seconds    
   
    private int _lookupCacheDBSampleCapacity = 30;
    private int _lookupCacheValueCapacity = 1000;

    private int _modelMaxNodes = 100000;
    private int _modelMaxDimensions = 200000;
    private int _modelMaxObjectives = 200000;
    private int _modelMaxLinks = 100000;
    private int _maxINListSizeForGDE = 1000;
    private int _calculationCycleMinutes = 5;
    private boolean _threadYield = true;

    /**
     * Maps a context ID to its BLECustomerContext, holding only contexts registered with
     * registerForChanges set; each refresh reloads their settings.
     */
    private Map _contextsByID = new HashMap();
    
    /**
     * Null until the first refresh, and null again whenever SettingsFactory.create throws.
     */
    private SettingsTBP _settingsTBP;
    
    private void refresh() {
        try {
            // A fresh handle is created on every refresh, so later raw lookups go through the
            // newest one.
            _settingsTBP = SettingsFactory.create();
        } catch (Exception e) {
            // With no handle the rest of refresh is skipped, so every field keeps its previous
            // value and no context is refreshed.
            _settingsTBP = null;
            _log.error(MessageRepository.getMessage("120943"));
        }

        if (_settingsTBP != null) {
        	// The whole batch is written under this lock, so a synchronized getter waits until the
        	// batch is done and never sees a half-finished update.
        	synchronized (this) {
        	    // Example: a stored value of 20 gives 20000; a missing or non-numeric value gives
        	    // 15 * 1000 = 15000.
        	    _JMSConnectRetryInterval =
        	        getLongValue(JMS_RECONNECT_INTERVAL_KEY, 15)*1000;
        	    _rulesClasspath     = getStringValue(CALC_RULES_CLASSPATH_KEY,
        	                                         _rulesClasspath);
        	    _initialThreadsCount = getIntValue(THREADPOOL_INITSIZE_KEY,
        	                                   _initialThreadsCount);
        	    _maximumThreadsCount = getIntValue(THREADPOOL_MAXSIZE_KEY,
        	                                   _maximumThreadsCount);
        	    _threadsPerContext  = getIntValue(THREADPOOL_THREADS_PER_CONTEXT_KEY,
        	                                   _threadsPerContext);
        	    _initialCalcThreadsCount = getIntValue(THREADPOOL_CALC_INITIAL_SIZE_KEY,
        	                                       _initialCalcThreadsCount);
        	    _initialPersistThreadsCount = getIntValue(THREADPOOL_PERSIST_INITIAL_SIZE_KEY,
        	                                          _initialPersistThreadsCount);
        	    _maxMemoryLimitMBytes = getLongValue(ENGINE_MAXMEMORY_KEY,
        	                                _maxMemoryLimitMBytes);
        	    _nodeSizeBytes = getLongValue(NODE_SIZE_BYTES_KEY,
                                              _nodeSizeBytes);
        	    _persisterMaxBulkSize = getIntValue(PERSISTER_MAX_BULK_SIZE_KEY,
        	                                             _persisterMaxBulkSize);
        	    _persisterCycleRateSec = getIntValue(PERSISTER_CYCLE_RATE_KEY,
        	                                             _persisterCycleRateSec);
        	    _streamerBulkSizeMinutes = getIntValue(DATASTREAM_BULKSIZE_MINUTES_KEY,
        	                                       _streamerBulkSizeMinutes);
        	    _slasRefreshRateSec = getIntValue(SLAS_REFRESH_RATE_SEC,
        	                                             _slasRefreshRateSec);
        	    // Minutes to milliseconds; the default of 60 gives 60 * 60000 = 3600000. The
        	    // product is int arithmetic, so values above 35791 minutes wrap around.
        	    _DNodeCleaningInterval = getIntValue(DNODE_CLEANINTERVAL_KEY, 60) * 60000;
        	    _statisticsInterval = getIntValue(STATISTICS_INTERVAL_KEY,5) * 60 * 1000;
        	    // Example: the default of 24 gives 24 * 3600000 = 86400000. The product is int
        	    // arithmetic, so values above 596 hours wrap around.
        	    _statisticsResetInterval = getIntValue(STATISTICS_RESET_INTERVAL_KEY, 24) * 60 * 60 * 1000;
        	    _maxTaskDuration = getIntValue(MAX_TASK_DURATION_KEY, _maxTaskDuration);
        	    _maxCalculationDuration = getIntValue(MAX_CALCULATION_DURATION_KEY, _maxCalculationDuration);
        	    _lookupCacheDBSampleCapacity = getIntValue(LOOKUP_CACHE_DBSAMPLE_CAPACITY_KEY, _lookupCacheDBSampleCapacity);
        	    _lookupCacheValueCapacity = getIntValue(LOOKUP_CACHE_VALUE_CAPACITY_KEY, _lookupCacheValueCapacity);
        	    _modelMaxNodes = getIntValue(MAX_NODES_IN_MODEL_KEY, _modelMaxNodes);
        	    _modelMaxDimensions = getIntValue(MAX_DIMENSIONS_IN_MODEL_KEY, _modelMaxDimensions);
        	    _modelMaxObjectives = getIntValue(MAX_OBJECTIVES_IN_MODEL_KEY, _modelMaxObjectives);
        	    _modelMaxLinks = getIntValue(MAX_LINKS_IN_MODEL_KEY, _modelMaxLinks);
        	    _maxINListSizeForGDE = getIntValue(MAX_IN_LIST_SIZE_FOR_GDE_KEY, _maxINListSizeForGDE);
        	    // These two use literal defaults, so if the setting disappears the value goes back
        	    // to 5 and true instead of keeping the last value read.
        	    _calculationCycleMinutes = getIntValue(CALCULATION_CYCLE_MINUTES, 5);
        	    _threadYield = getBooleanValue(CALCULATION_THREAD_YIELD, true);
        	}
        	
		    // The copy is iterated outside the map's lock, so a slow context refresh does not
		    // block registerContext or unregisterContext, and registrations made during the loop
		    // cannot disturb the iteration.
		    Map contextsForRefresh = new HashMap();
		    
	        synchronized(_contextsByID) {
	            contextsForRefresh.putAll(_contextsByID);
	        }
		    
	        for (Iterator iter = contextsForRefresh.values().iterator(); iter.hasNext();) {
	            BLECustomerContext context = (BLECustomerContext)iter.next();
	            // startSettingsRefresh and settingsRefreshDone bracket each context reload; the
	            // finally block makes sure the pass manager is released even if the reload throws.
	            context.getPassManager().startSettingsRefresh();
	            try {
	                context.getContextSettings().refresh();
	            } finally {
	                context.getPassManager().settingsRefreshDone();
	            }
	        }
        }
    }
    
    public SettingsAdapterImpl() {}
    
    public void setEngine(Engine engine) {
        _engine = engine;
    }
    
    public long getJMSConnectRetryInterval() {
        return _JMSConnectRetryInterval;
    }
    
    public String getRulesClasspath() {
        return _rulesClasspath;
    }
    
    public void start() {}
    
    public void shutdown() {}
    
    /**
     * The synchronized getters share the lock that refresh writes under, so each returns a value
     * from the last completed batch.
     */
    public synchronized int getInitialThreadsCount() {
        return _initialThreadsCount;
    }
    
    public synchronized int getMaximumThreadsCount() {
        return _maximumThreadsCount;
    }
    
    public synchronized int getThreadsPerContext() {
        return _threadsPerContext;
    }
    
    public synchronized int getInitialCalcThreadsCount() {
        return _initialCalcThreadsCount;
    }
    
    public synchronized int getInitialPersistThreadsCount() {
        return _initialPersistThreadsCount;
    }
    
    public synchronized long getMaxMemoryLimitMBytes() {
        return _maxMemoryLimitMBytes;
    }

    public synchronized long getNodeSizeBytes() {
        return _nodeSizeBytes;
    }

    public synchronized int getPersisterMaxBulkSize(){
        return _persisterMaxBulkSize;
    }

    public synchronized int getPersisterCycleRateSec(){
        return _persisterCycleRateSec;
    }

    public synchronized int getStreamerBulkSizeMinutes(){
        return _streamerBulkSizeMinutes;
    }

    public synchronized int getSlasRefreshRateSec(){
        return _slasRefreshRateSec;
    }

    /**
     * Reads a fresh value on each call instead of one cached by refresh; any failure, whether a
     * missing handle, a lookup error or non-numeric text, is logged and the method returns 60.
     */
    public synchronized int getBambinoLateArrivalsMinutes() {
        int value = 60;
        try {
            String valueStr = _settingsTBP.getGlobalVariable("noa",
                                                             BAMBINO_OFFSET_FOR_LATE_ARRIVALS_MINUTES);
            // A missing variable comes back as null, and parseInt(null) throws
            // NumberFormatException, which lands in the catch and leaves 60.
            value = Integer.parseInt(valueStr);
        }
        catch (Exception ex) {
            _log.error(MessageRepository.getMessage("120944",
                    new Object[] { "context", "noa",
                            "parameter", BAMBINO_OFFSET_FOR_LATE_ARRIVALS_MINUTES, "default", String.valueOf(value) }),
                    ex);
        }
        return value;
    }
    
    /**
     * A context is stored only when registerForChanges is true; otherwise the call does nothing. A
     * second context with the same ID replaces the first.
     */
    public synchronized void registerContext(BLECustomerContext context, boolean registerForChanges) throws TrinityException {
        try {
        	synchronized (_contextsByID) {
                if (registerForChanges) {
                    _contextsByID.put(context.getID(), context);
                }
	        }
        } catch (Exception e) {
            // Any failure while storing the context, including an exception from context.getID(),
            // is wrapped in a TrinityException.
            throw new TrinityException("Failed to retrieve settings for context '" + context.getID() + "' : ", e);
        }
        
    }
    
    /**
     * Removes by ID; an ID that was never registered is a no-op.
     */
    public synchronized void unregisterContext(BLECustomerContext context) {
        synchronized (_contextsByID) {
          _contextsByID.remove(context.getID());
        }
    }

    public synchronized int getDNodeCleaningInterval() {
        return _DNodeCleaningInterval;
    }

    public synchronized int getStatisticsInterval() {
        return _statisticsInterval;
    }

    public synchronized int getStatisticsResetInterval() {
        return _statisticsResetInterval;
    }

    public synchronized int getMaxTaskDuration() {
        return _maxTaskDuration;
    }

    public synchronized int getMaxCalculationDuration() {
        return _maxCalculationDuration;
    }

    public synchronized int getLookupCacheDBSampleCapacity() {
        return _lookupCacheDBSampleCapacity;
    }

    public synchronized int getLookupCacheValueCapacity() {
        return _lookupCacheValueCapacity;
    }

    public synchronized int getModelMaxNodes() {
        return _modelMaxNodes;
    }

    public synchronized int getModelMaxDimensions() {
        return _modelMaxDimensions;
    }

    public synchronized int getModelMaxObjectives() {
        return _modelMaxObjectives;
    }

    
    public synchronized int getModelMaxLinks() {
        return _modelMaxLinks;
    }

    public int getMaxINListSizeForGDE() {
        return _maxINListSizeForGDE;
    }

    public int getCalculationCycleMinutes() {
        return _calculationCycleMinutes;
    }
    
    public boolean getThreadYield() {
        return _threadYield;
    }
    
    /**
     * Returns every variable in the engine's context for the local server; lookup exceptions reach
     * the caller, unlike the single-key readers.
     */
    public synchronized Map getAllRawGlobalSettings() throws Exception {
        return _settingsTBP.getVariables(_engine.getSettingsContextName(),
                Server.getLocal().getName());
    }
    
    /**
     * Same as the global version but scoped by customer ID, and it takes no lock.
     */
    public Map getAllRawCustomerSettings(int customerID) throws Exception {
        return _settingsTBP.getVariables(_engine.getSettingsContextName(), customerID);
    }
    
    /**
     * Returns null when the lookup throws; the error is logged with the context name, key and
     * customer.
     */
    public String getRawCustomerSetting(String key, int customerID) {
        String ret = null;
        try {
            ret = _settingsTBP.getVariable(_engine.getSettingsContextName(),
                    key, customerID);
            if (_log.isDebugEnabled()) {
                _log.debug("Got setting for customer " + customerID + " '" + key + "' = '" + ret + "'");
            }
        } catch (Exception e) {
            _log.error(MessageRepository.getMessage("120944",
                    new Object[] { "context", _engine.getSettingsContextName(),
                    "parameter", key, "customer", String.valueOf(customerID)}), e);
        }
        return ret;
    }
    
    /**
     * Returns null when the lookup throws, after logging it; the typed helpers treat that null as
     * a missing value.
     */
    public String getRawServerSetting(String key) {
        String serverName = Server.getLocal().getName();
        String ret = null;
        try {
            ret = _settingsTBP.getVariable(_engine.getSettingsContextName(),
                    key, serverName);
            if (_log.isDebugEnabled()) {
                _log.debug("Got setting for server " + serverName + " '" + key + "' = '" + ret + "'");
            }
        } catch (Exception e) {
            _log.error(MessageRepository.getMessage("120944",
                    new Object[] { "context", _engine.getSettingsContextName(),
                    "server", serverName, "parameter", key}), e);
        }
        return ret;
    }
    
    /**
     * Each call builds a new task bound to this adapter, so every task refreshes the same shared
     * state.
     */
    public PeriodicTask getRefreshTask() {
        return new RefreshTask();
    }
    
    /**
     * Runs the full refresh, including the per-context reloads, on the calling thread before
     * returning.
     */
    public void refreshNow() {
        refresh();
    }

    private int getIntValue(String key, int defaultValue) {
        int ret;   
        try {
            // A null from getRawServerSetting makes the Integer constructor throw
            // NumberFormatException, so missing and non-numeric settings both return the default.
            ret = new Integer(getRawServerSetting(key)).intValue();
        } catch (Exception e) {
             ret = defaultValue;
        }
                
        return ret;
    }    
    
    private boolean getBooleanValue(String key, boolean defaultValue) {
        boolean ret;
        try {
            // Boolean.valueOf gives true only for the text "true" in any letter case and false for
            // other text; the default is used only when an exception escapes the lookup.
            ret = Boolean.valueOf(getRawServerSetting(key)).booleanValue();
        } catch (Exception e) {
            ret = defaultValue;
        }    

        return ret;
    }
    
    private long getLongValue(String key, long defaultValue) {
        long ret;
        try {
            ret = new Long(getRawServerSetting(key)).longValue();
        } catch (NumberFormatException e) {
            ret = defaultValue;
        }
        return ret;
    }
    
    private String getStringValue(String key, String defaultValue) {
        String ret;
        try {
            ret = getRawServerSetting(key);
        } catch (Exception exc) {
            ret = defaultValue;
        }
        // a missing or unreadable setting comes back as null
        if (ret == null) {
            ret = defaultValue;
        }
        
        return ret;
    }    
    

    /**
     * Periodic task that reruns the enclosing adapter's refresh and logs its start and end at info
     * level.
     */
    private final class RefreshTask implements PeriodicTask {

        public int getInterval() {
            // 300000, the same figure as the default statistics interval in milliseconds.
            return 300000;
        }
        
        public LogContextType getContextLogType() {
            // Uses the outer adapter's engine, so setEngine on the adapter must have been called
            // first.
            return _engine.getLogContextType();
        }

        /**
         * The argument is ignored; the task always works through the outer adapter's engine.
         */
        public void setEngine(Engine eninge) {
        }
        
        public void run() {
            if (_log.isInfoEnabled()) {
                _log.info("Starting refresh of '" + _engine.getSettingsContextName() + "' context settings.");
            }
            // Calls the outer refresh, so a run and refreshNow update the same fields and
            // contexts.
            SettingsAdapterImpl.this.refresh();
            if (_log.isInfoEnabled()) {
                _log.info("Refresh of '" + _engine.getSettingsContextName() + "' context settings done.");
            }
        }
    }
}
