/*
 * Runs offline SLA recalculation over a past time window. A lazily created singleton builds
 * settings, repository, CMDB, persistency and bus adapters plus three thread pools, then starts
 * them. runReaggregation creates one customer context per map key and registers it with every
 * adapter. It then has a data streamer load samples for the window and opens a persister
 * transaction per context. Next it walks the window in fixed steps: it feeds a matching chunk to
 * each matcher, runs each calculator and saves a checkpoint, and finally commits. The remaining
 * public methods set the thread log context and delegate SLA queries to BambinoHelper or the
 * offline scheduler.
 */
package com.melsaro.am.platform.processing.ble.core.impl.engine.offline;

import EDU.oswego.cs.dl.util.concurrent.Executor;

import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.TrinityServiceType;
import com.melsaro.am.platform.processing.ble.bambino.BambinoAPI;
import com.melsaro.am.platform.processing.ble.bambino.SlaToCalculate;
import com.melsaro.am.platform.processing.ble.bambino.ValidationException;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.BLEPersistencyAdapter;
import com.melsaro.am.platform.processing.ble.core.BusAdapter;
import com.melsaro.am.platform.processing.ble.core.CmdbAdapter;
import com.melsaro.am.platform.processing.ble.core.RepositoryAdapter;
import com.melsaro.am.platform.processing.ble.core.SettingsAdapter;
import com.melsaro.am.platform.processing.ble.core.TimePeriod;
import com.melsaro.am.platform.processing.ble.core.impl.bus.MJMSBusAdapter;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.CmdbAdapterImpl;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.OfflineCmdbTQLBuilder;
import com.melsaro.am.platform.processing.ble.core.impl.context.BLEContextImpl;
import com.melsaro.am.platform.processing.ble.core.impl.context.BLESubContextIDImpl;
import com.melsaro.am.platform.processing.ble.core.impl.engine.AbstractEngine;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.log.LogContextType;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEOfflinePersisterManager;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPMetaDataProxy;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPersisterGenericException;
import com.melsaro.am.platform.processing.ble.core.impl.repository.RepositoryAdapterImpl;
import com.melsaro.am.platform.processing.ble.core.impl.sched.offline.OfflineCalculationScheduler;
import com.melsaro.am.platform.processing.ble.core.impl.settings.SettingsAdapterImpl;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Metrics;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.StatisticsDetails;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.StatisticsType;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.monitor.BLEOfflineMonitor;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.BLEDataStreamer;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.BLEDataStreamerImpl;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.DSSampleTypeWrapperList;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.query.DSDataChunk;
import com.melsaro.infra.config.metadata.core.MDException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.time.MTimeManager;
import com.melsaro.infra.utils.time.MTimeUtils;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

import java.rmi.server.RemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The adapters and pools exist only after init, and start calls into the adapters, so init must
 * run before start; getInstance does both in that order.
 */
public class Bambino extends AbstractEngine implements BambinoAPI {

    public static final int SLA_DOES_NOT_EXIST = -1;
    /**
     * Key under which collectMetrics reports the global collector's maximum task duration.
     */
    public static final String LONGEST_TASK_METRIC = "Longest Task";
    private static final Log _log = BLELogFactory.getLog(Bambino.class);
    /**
     * Receives the full detailed statistics dump after each successful reaggregation, only when
     * its info level is enabled.
     */
    private Log _statisticsLog = BLELogFactory.getLog("BAMBINOStatistics");
    /**
     * Dumps the contents of every processed chunk at debug level.
     */
    private static final Log _samplesLog = BLELogFactory.getLog("BAMBINO_SAMPLES");
    private static final String SETTINGS_CONTEXT_NAME = "bambino";
    /**
     * Set by the first getInstance call and returned unchanged afterwards.
     */
    private static Bambino _bambino;

    private CmdbAdapter _cmdbAdapter;
    private RepositoryAdapter _repositoryAdapter;
    private SettingsAdapter _settingsAdapter;
    private BLEPersistencyAdapter _persistencyAdapter;
    private BusAdapter _busAdapter;
    private Executor _persisterPool;
    private Executor _calculationPool;
    private Executor _generalPool;
    /**
     * Built at the end of init; each successful reaggregation's per-task collector is summarized
     * into it, and collectMetrics, collectStatistics and resetStatistics read or clear it.
     */
    private BambinoStatisticsCollector _globalStatistics;
    /**
     * Constructed as a field initializer, so it already exists before init has created any
     * adapter.
     */
    private BambinoHelper _bambinoHelper = new BambinoHelper(this);

    /**
     * The first call constructs, initializes and starts the engine; every later call returns that
     * same object without reinitializing it.
     */
    public static Bambino getInstance() {
        if (_bambino == null) {
            _bambino = new Bambino();
            _bambino.init();
            _bambino.start();
        }
        return _bambino;
    }

    public String getName() {
        return "Bambino";
    }

    public LogContextType getLogContextType() {
        return LogContextType.BAMBINO;
    }

    public Collection getActiveContexts() {
        //There is no contexts' registry in Bambino.
        return Collections.EMPTY_LIST;
    }

    public String getSettingsContextName() {
        return SETTINGS_CONTEXT_NAME;
    }

    /**
     * Always throws, because offline contexts live only for the duration of one reaggregation
     * call.
     */
    public void restartContext(BLECustomerContext context) {
        throw new UnsupportedOperationException("The function restartContext isn't implemented and mustn't be called");
    }

    /**
     * Settings are created and refreshed first because the three pool sizes are read from them
     * through the getInitial* methods; every adapter is then handed this engine before start uses
     * it.
     */
    public void init() {
        BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
        _settingsAdapter = createSettingsAdapter();
        _settingsAdapter.setEngine(this);
        _settingsAdapter.refreshNow();

        // Each pool size comes from settings, so these calls depend on the refreshNow above having
        // loaded values.
        _generalPool = createThreadPool(getInitialThreadCount());
        _calculationPool = createCalculationThreadPool(getInitialCalcThreadCount());
        _persisterPool = createPersisterThreadPool(getInitialPersistThreadCount());

        _repositoryAdapter = createRepositoryAdapter();
        _repositoryAdapter.setEngine(this);
        _cmdbAdapter = createCmdbAdapter();
        _cmdbAdapter.setEngine(this);

        _persistencyAdapter = createPersistencyAdapter();
        _persistencyAdapter.setEngine(this);
        _busAdapter = createBusAdapter();
        _busAdapter.setEngine(this);

        _globalStatistics = new BambinoStatisticsCollector(_settingsAdapter);
    }

    /**
     * The create* methods are overridable factories, letting a subclass swap any adapter without
     * changing init.
     */
    protected BusAdapter createBusAdapter() {
        return new MJMSBusAdapter();
    }

    protected SettingsAdapter createSettingsAdapter() {
        return new SettingsAdapterImpl();
    }

    protected RepositoryAdapter createRepositoryAdapter() {
        return new RepositoryAdapterImpl();
    }

    protected CmdbAdapter createCmdbAdapter() {
        return new CmdbAdapterImpl();
    }

    /**
     * Valid only once init has assigned _settingsAdapter; called from init for that reason.
     */
    protected int getInitialThreadCount() {
        return _settingsAdapter.getInitialThreadsCount();
    }

    protected int getInitialCalcThreadCount() {
        return _settingsAdapter.getInitialCalcThreadsCount();
    }

    protected int getInitialPersistThreadCount() {
        return _settingsAdapter.getInitialPersistThreadsCount();
    }

    /**
     * Starts adapters in the order they were created, then initializes persistence metadata and
     * registers with the offline watchdog monitor.
     */
    public void start() {
        BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
        _log.info("Starting Bambino components:");

        _log.info("Starting Settings Adapter...");
        _settingsAdapter.start();
        _log.info("Starting Repository Adapter...");
        _repositoryAdapter.start();
        _log.info("Starting CMDB Adapter...");
        _cmdbAdapter.start();

        _log.info("Starting Persistency Adapter...");
        _persistencyAdapter.start();
        _log.info("Starting Bus Adapter...");
        _busAdapter.start();
        _log.info("Metadata initialization...");
        // A metadata failure is logged but not rethrown, so the engine still finishes starting and
        // registers with the monitor.
        try {
            BLEPMetaDataProxy.init();
        } catch (MDException e) {
            _log.error(MessageRepository.getMessage("120952"), e);
        }
        _log.info("Registering BLE WatchDog Monitor...");
        BLEOfflineMonitor.register(this);
        _log.info("Bambino Started.");
    }

    /**
     * Only sets the log context; no adapter or pool is stopped here.
     */
    public void stop() {
        BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
    }

    public SettingsAdapter getSettingsAdapter() {
        return _settingsAdapter;
    }

    public RepositoryAdapter getRepositoryAdapter() {
        return _repositoryAdapter;
    }

    public CmdbAdapter getCmdbAdapter() {
        return _cmdbAdapter;
    }

    public BusAdapter getBusAdapter() {
        return _busAdapter;
    }

    protected BLEPersistencyAdapter createPersistencyAdapter() {
        return new BLEOfflinePersisterManager();
    }

    public Executor getCalculationThreadPool() {
        return _calculationPool;
    }

    public Executor getPersisterThreadPool() {
        return _persisterPool;
    }

    public Executor getGenericThreadPool() {
        return _generalPool;
    }

    /**
     * Remote clients are not used by this engine, so binding and unbinding do nothing.
     */
    public void bindRemoteClient(RemoteObject clientRemoteAdapter) {
    }

    public void unbindRemoteClient() {
    }

    /**
     * Registers one context in a fixed order: context init, then settings, repository, CMDB (with
     * an offline TQL builder), persistency and bus. Repository and CMDB registration are timed
     * separately in the per-task statistics. On any failure the context is torn down through
     * destroyContext, and the original exception is rethrown to the caller.
     */
    protected void initializeContext(BLECustomerContext context, BambinoStatisticsCollector statistics) throws Exception {
        boolean debugEnabled = _log.isDebugEnabled();
        if (_log.isInfoEnabled()) {
            _log.info("Starting Initialization of Context " + context.getID());
        }

        try {
            if (debugEnabled) {
                _log.debug("Initializing Context for service " + context.getID());
            }
            context.init();
            if (debugEnabled) {
                _log.debug("Registering Context in Settings Adapter (" + context.getID() + ")");
            }
            _settingsAdapter.registerContext(context, false);

            if (debugEnabled) {
                _log.debug("Registering Context in Repository Adapter (" + context.getID() + ")");
            }

            // The start/accumulate pair brackets only the repository call, so the "init rules"
            // figure excludes settings and CMDB time.
            statistics.startInitRules();
            _repositoryAdapter.registerContext(context, false);
            statistics.accumulateInitRules();

            if (debugEnabled) {
                _log.debug("Registering Context in CMDB Adapter (" + context.getID() + ")");
            }
            statistics.startInitCMDB();
            _cmdbAdapter.registerContext(context, false, new OfflineCmdbTQLBuilder());
            statistics.accumulateInitCMDB();

            if (debugEnabled) {
                _log.debug("Loading Context persistency (" + context.getID() + ")");
            }
            _persistencyAdapter.registerContext(context);

            if (debugEnabled) {
                _log.debug("Registering Context in BUS adapter for publishing only (" + context.getID() + ")");
            }
            _busAdapter.registerContext(context, true);
        }
        catch (Exception exc) {
            _log.error(MessageRepository.getMessage("120773", new Object[]{"context", context}), exc);
            // destroyContext already logs each adapter failure; this catch only keeps an exception
            // from context.destroy from replacing the original exception rethrown below.
            try {
                destroyContext(context);
            }
            catch (Exception ee) {
                //Adapter errors are already logged in destroyContext. Continue the flow
            }
            throw exc;
        }

        if (_log.isInfoEnabled()) {
            _log.info("Completed initialization of Context " + context.getID());
        }
    }

    /**
     * Unregisters from bus, CMDB, persistency, repository and settings, in that order. Each
     * adapter has its own try so one failure is logged and the rest still run. A null context is
     * ignored.
     */
    private void destroyContext(BLECustomerContext context) {
        if (context != null) {
            if (_log.isInfoEnabled()) {
                _log.info("Starting to destroy Context " + context.getID());
            }
            boolean debugEnabled = _log.isDebugEnabled();
            if (debugEnabled) {
                _log.debug("Un-Registering Context from BUS Adapter (" + context.getID() + ")");
            }
            try {
                _busAdapter.unregisterContext(context);
            }
            catch (Exception exc) {
                _log.error(MessageRepository.getMessage("120927", new Object[]{"context", context, "adapter", "'BUS'"}), exc);
            }

            if (debugEnabled) {
                _log.debug("Un-Registering Context from CMDB Adapter (" + context.getID() + ")");
            }
            try {
                _cmdbAdapter.unregisterContext(context);
            }
            catch (Exception exc) {
                _log.error(MessageRepository.getMessage("120927", new Object[]{"context", context, "adapter", "'CMDB'"}), exc);
            }

            if (debugEnabled) {
                _log.debug("Un-registering Context from Persistency Adapter (" + context.getID() + ")");
            }
            try {
                _persistencyAdapter.unregisterContext(context);
            }
            catch (Exception exc) {
                _log.error(MessageRepository.getMessage("120927", new Object[]{"context", context, "adapter", "'persister'"}), exc);
            }

            if (debugEnabled) {
                _log.debug("Un-Registering Context from Repository Adapter (" + context.getID() + ")");
            }
            try {
                _repositoryAdapter.unregisterContext(context);
            }
            catch (Exception exc) {
                _log.error(MessageRepository.getMessage("120927", new Object[]{"context", context, "adapter", "'repository'"}), exc);
            }

            if (debugEnabled) {
                _log.debug("Un-Registering Context from Settings Adapter (" + context.getID() + ")");
            }
            try {
                _settingsAdapter.unregisterContext(context);
            }
            catch (Exception exc) {
                _log.error(MessageRepository.getMessage("120927", new Object[]{"context", context, "adapter", "'settings'"}), exc);
            }

            if (debugEnabled) {
                _log.debug("Performing final cleaning of the Context " + context.getID());
            }
            // Not wrapped in a try, so an exception here propagates to the caller after all
            // adapters were unregistered.
            context.destroy();
            if (_log.isInfoEnabled()) {
                _log.info("Completed destroying of the Context " + context.getID());
            }
        }
    }


    /**
     * SLA's calculation algorithm :
     * <ol>
     * <li> Create a customer context with the sub contexts of its SLAs for every customer.</li>
     * <li> Initialize the contexts; stop if one of them fails.</li>
     * <li> Build the sample list and start loading data for the period to calculate in the data streamer.</li>
     * <li> Start persistency transaction</li>
     * <li> For each calculation step do the following:
     * <ul>
     * <li> Fetch the next data chunk (if no chunk is pending)</li>
     * <li> push the chunk's samples into the matchers when the chunk belongs to the current step</li>
     * <li> call the calculator of every context to perform the calculation.</li>
     * <li> save a persister checkpoint of every context.</li>
     * <li> call Thread.yield() if configured</li>
     * </ul>
     * </li>
     * <li> Commit the persistency transaction.</li>
     * <li> In case of error, log it for all involved contexts and mark the calculation as failed.</li>
     * <li> Shut down data streamer and destroy all contexts.</li>
     * </ol>
     *
     * @param from        - time from where calculate the data
     * @param to          - time to where calculate the data
     * @param customersToSlas - map of customer ID to the list of SLAs to calculate
     * @return flag if the calculation finished successfully.
     */
    public boolean runReaggregation(Date from, Date to, Map customersToSlas) {
        // Each public entry point sets the thread log context because calls can arrive on any
        // thread.
        BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
        // A per-task collector, separate from the global one, so this run's timings can be
        // summarized on their own.
        BambinoStatisticsCollector statistics = new BambinoStatisticsCollector(_settingsAdapter);
        statistics.startTask(customersToSlas);
        // If to is not after from, the step loop below never executes and only the transaction
        // start and commit happen.
        TimePeriod timePeriod = new TimePeriod(from.getTime(), to.getTime());
        _log.debug("Creating BLE context");
        BLECustomerContext[] bleContext = createBLEContexts(customersToSlas, timePeriod);

        statistics.startInit();
        // Stops at the first context that fails; a false result skips streaming entirely and is
        // returned as is.
        boolean returnValue = initializeContexts(bleContext, statistics);
        statistics.accumulateInit();
        if (returnValue) {
            _log.debug("create data streamer");
            // The streamer is created only after every context initialized, and it is shut down in
            // the finally block below.
            BLEDataStreamer dataStreamer = new BLEDataStreamerImpl(this);
            // Step length in minutes from settings; for example 5 minutes becomes 300000 ms in
            // stepInmilliSec.
            int stepInMinutes = _settingsAdapter.getCalculationCycleMinutes();
            boolean toYield = _settingsAdapter.getThreadYield();
            try {
                statistics.startSelectorAnalyze();
                DSSampleTypeWrapperList sampleList = findSampleList(bleContext);
                statistics.accumulateSelectorAnalyze();
                _log.debug("start data load");
                // A refused load becomes an exception so the catch below marks the run failed
                // while the finally still cleans up.
                if (!dataStreamer.startLoadData(from, to, sampleList, stepInMinutes)) {
                    throw new IllegalStateException("Data load was not started");
                }
                _log.debug("start transaction");
                statistics.startDeleteResult();
                // Every persister transaction covers the same window as the calculation; its time
                // is recorded as the delete-result statistic.
                startPersisterTransaction(bleContext, new TimePeriod(from.getTime(), to.getTime()));
                statistics.accumulateDeleteResult();

                _log.debug("stream the data");
                // Holds at most one fetched chunk that has not yet matched a step; it is reset to
                // null once consumed.
                DSDataChunk dataToStream = null;
                // The long literal keeps the multiplication in long arithmetic.
                long stepInmilliSec = stepInMinutes * 60000L;
                // Steps start at from and stop before to. With from 10:00, to 10:15 and a 5-minute
                // step, chunkTime takes 10:00, 10:05 and 10:10. If to were 10:12, the last step
                // still spans 10:10 to 10:15.
                for (long chunkTime = from.getTime(); chunkTime < to.getTime(); chunkTime += stepInmilliSec) {
                    if (_log.isDebugEnabled()) {
                        _log.debug("Calculating minute:" + chunkTime);
                    }
                    statistics.startWaitForData();
                    // A new chunk is fetched only when none is pending, so a chunk dated at a
                    // later step waits here until the loop reaches its date.
                    if (!dataStreamer.allChunksWereDone() && dataToStream == null) {
                        dataToStream = dataStreamer.getNextChunk();
                    }
                    statistics.accumulateWaitForData();

                    statistics.startMatch();
                    // Matching requires the chunk date to equal the step start to the millisecond.
                    if (dataToStream != null && dataToStream.getChunkDate().getTime() == chunkTime) {
                        processSamples(bleContext, dataToStream);
                        dataToStream = null;
                    }
                    statistics.accumulateMatch();
                    statistics.startCalculation();
                    // Current time comes from MTimeManager in seconds and is converted to
                    // milliseconds for the calculators.
                    long currentTime = MTimeUtils.secondsToMillis(MTimeManager.getEasyTime());
                    // Calculation runs on every step, whether or not a chunk was pushed into the
                    // matchers.
                    calculate(bleContext, currentTime, chunkTime, stepInmilliSec);
                    statistics.accumulateCalculation();
                    statistics.startSaveResult();
                    // A checkpoint per step, inside the transaction opened before the loop.
                    saveCheckpoint(bleContext);
                    statistics.accumulateSaveResult();
                    if (toYield) {
                        Thread.yield();
                    }
                }
                _log.debug("commit persister transaction");
                statistics.startSaveState();
                // Reached only if every step succeeded; any exception earlier skips the commit.
                commitPersisterTransaction(bleContext);
                statistics.accumulateSaveState();
                statistics.accumulateTask();
                // The window length is passed in whole minutes, e.g. a 15-minute window gives
                // (900000 ms) / 60000 = 15.
                _globalStatistics.summarizeTask(statistics, (to.getTime() - from.getTime()) / 60000);
                if (_statisticsLog.isInfoEnabled()) {
                    Statistics statisticsSum = collectStatistics();
                    _statisticsLog.info(statisticsSum.toString(StatisticsType.BOTH, StatisticsDetails.DETAILED));
                }
            }
            catch (Throwable e) {
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < bleContext.length; i++) {
                    buf.append(bleContext[i] + ",");
                }
                _log.error(MessageRepository.getMessage("120953", new Object[]{"context", buf.toString()}), e);
                returnValue = false;
            }
            finally {
                // Runs after success or failure of the streaming phase, releasing the streamer and
                // unregistering every context from all adapters.
                dataStreamer.shutdown();
                destroyAllContexts(bleContext);
            }
            if (_log.isDebugEnabled()) {
                _log.debug("Bambino Offline Reaggregation done in " + (_globalStatistics.getLastTaskDuration()) / (1000.0F) + " sec.");
            }
        }
        return returnValue;
    }

    private void destroyAllContexts(BLECustomerContext[] bleContext) {
        for (int i = 0; i < bleContext.length; i++) {
            destroyContext(bleContext[i]);
        }
    }

    /**
     * Prepares then commits each context in array order; an exception on one context stops the
     * loop and propagates to runReaggregation's catch.
     */
    private static void commitPersisterTransaction(BLECustomerContext[] bleContext) throws BLEPersisterGenericException {
        for (int i = 0; i < bleContext.length; i++) {
            bleContext[i].getPersister().prepareCommitTransaction();
            bleContext[i].getPersister().commitTransaction();
        }
    }

    /**
     * Checkpoints every context; a failure propagates and aborts the run.
     */
    private static void saveCheckpoint(BLECustomerContext[] bleContext) throws BLEPersisterGenericException {
        for (int i = 0; i < bleContext.length; i++) {
            bleContext[i].getPersister().saveCheckpoint();
        }
    }

    /**
     * Each calculator gets the current time plus the step's start and end, e.g. chunkTime 10:05
     * with a 5-minute step gives 10:05 and 10:10.
     */
    private static void calculate(BLECustomerContext[] bleContext, long currentTime, long chunkTime, long stepInmilliSec) {
        for (int i = 0; i < bleContext.length; i++) {
            bleContext[i].getCalculator().caclulate(currentTime, chunkTime, chunkTime + stepInmilliSec);
        }
    }

    /**
     * Every context receives the whole sample list of the chunk; no per-customer filtering happens
     * here.
     */
    private static void processSamples(BLECustomerContext[] bleContext, DSDataChunk dataToStream) {
        if (_samplesLog.isDebugEnabled()) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("chunk date: ").append(dataToStream.getChunkDate()).append("\n");
            List sampleWrapper = dataToStream.getSampleWrappersList();
            for (int i = 0; i < sampleWrapper.size(); i++) {
                buffer.append(sampleWrapper.get(i));
            }
            _samplesLog.debug(buffer);
        }
        for (int i = 0; i < bleContext.length; i++) {
            Collection customerDataForChunk = dataToStream.getSampleWrappersList();
            bleContext[i].getMatcher().processSamples(customerDataForChunk);
        }
    }

    /**
     * Every context's persister opens its transaction over the same period.
     */
    private static void startPersisterTransaction(BLECustomerContext[] bleContext, TimePeriod tp) throws BLEPersisterGenericException {
        for (int i = 0; i < bleContext.length; i++)
            bleContext[i].getPersister().startTransaction(tp);
    }

    /**
     * Returns false at the first context whose initialization throws; later contexts are left
     * uninitialized.
     */
    private boolean initializeContexts(BLECustomerContext[] bleContext, BambinoStatisticsCollector statistics) {
        boolean initializationStatus = true;
        for (int i = 0; i < bleContext.length; i++) {
            try {
                initializeContext(bleContext[i], statistics);
            }
            catch (Exception e) {
                _log.error(MessageRepository.getMessage("120773", new Object[]{"context", bleContext[i]}), e);
                initializationStatus = false;
                break;
            }
        }
        return initializationStatus;
    }

    /**
     * Builds one context per map key, sized to the key count and filled in key iteration order.
     * Keys must be Integer customer IDs and values Lists of SlaToCalculate. A null list yields a
     * context with no sub-contexts. Each SLA becomes a sub-context keyed by its restored CMDB
     * object id and its task id.
     */
    private BLECustomerContext[] createBLEContexts(Map customersToSlas, TimePeriod timePeriod) {
        Set keys = customersToSlas.keySet();
        BLECustomerContext[] bleContext = new BLECustomerContext[keys.size()];
        int lastIndex = 0;
        for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
            Integer customerID = (Integer) iterator.next();
            List slas = (List) customersToSlas.get(customerID);
            StringBuffer slasBuffer = new StringBuffer();
            List subContexts = new ArrayList();
            TrinityContextID ctxID = new TrinityContextID(customerID, TrinityServiceType.SLM_OFFLINE);
            for (int i = 0; slas != null && i < slas.size(); i++) {
                SlaToCalculate slaToCalculate = (SlaToCalculate) slas.get(i);
                int taskID = slaToCalculate.getTaskId();
                subContexts.add(new BLESubContextIDImpl(ctxID, CmdbObjectID.Factory.restoreObjectID(slaToCalculate.getSla()), taskID));
                slasBuffer.append(slaToCalculate.getSla() + " " + slaToCalculate.getSlaName() + " ");
            }
            if (_log.isDebugEnabled()) {
                _log.debug("Creating BLE context for Customer:" + customerID + " with SLAs:" + slasBuffer.toString());
            }
            bleContext[lastIndex] = createContext(ctxID, subContexts, timePeriod);
            lastIndex++;
        }

        return bleContext;
    }

    /**
     *
     * @param ctxID         context id of the customer
     * @param subContexts   list of subcontexts to create
     * @param timePeriod    time period of interest
     */
    protected BLECustomerContext createContext(TrinityContextID ctxID, List subContexts, TimePeriod timePeriod) {
        return new BLEContextImpl(this, ctxID, subContexts, timePeriod);
    }


    /**
     * Concatenates the helper's per-context sample lists into one list for the streamer; a
     * ValidationException aborts the whole list.
     */
    public DSSampleTypeWrapperList findSampleList(BLECustomerContext[] bleContext) throws ValidationException {
        DSSampleTypeWrapperList sampleList = new DSSampleTypeWrapperList();

        for (int j = 0; j < bleContext.length; j++) {
            if (_log.isDebugEnabled()) {
                _log.debug("Building sample list for context " + bleContext[j].getCustomerName());
            }
            sampleList.addAll(_bambinoHelper.findSampleList(bleContext[j]));
        }

        return sampleList;
    }

    /**
     * Combines the longest task duration from the global collector with the persistency adapter's
     * metrics.
     */
    public Metrics collectMetrics() {
        Metrics metrics = new Metrics();
        metrics.setMetric(LONGEST_TASK_METRIC, new Long(_globalStatistics.getMaxTaskDuration()));
        metrics.setMetrics(_persistencyAdapter.collectMetrics());
        return metrics;
    }

    /**
     * Statistics are stamped with the global collector's start time and include the persistency
     * adapter's statistics.
     */
    public Statistics collectStatistics() {
        Statistics statistics = new Statistics(Bambino.class, _globalStatistics.getStartedAt());
        _globalStatistics.collectStatistics(statistics);
        statistics.statisticsInfo(_persistencyAdapter.collectStatistics());
        return statistics;
    }

    public void stopCollecting() {
        //Nothing to do at the moment;
    }

    /**
     * Clears both the engine-level and the persistency statistics so the next collection starts
     * fresh.
     */
    public void resetStatistics() {
        _globalStatistics.resetStatistics();
        _persistencyAdapter.resetStatistics();
    }


    /**
     *  selects the list of SLAs to calculate
     * @param 	slas	 SlaToCalculate list
     * @return 	SlaToCalculate list slas for calculation
     */
    public List chooseSlasToCalculate(List slas) {
        BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
        // Selection is delegated to the offline scheduler, which receives this engine.
        return OfflineCalculationScheduler.chooseSlasToCalculate(this, slas);
    }


    /**
     *  Fill SlaToCalculate array with light details of sla
     *
     * @param 	customerid	customer ID
     * @param 	slas	SlaToCalculate array
     */
    public boolean fillSlaLightDetailes(int customerid, SlaToCalculate[] slas) {
        BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
        return _bambinoHelper.fillSlaLightDetailes(customerid, slas);
    }


    /**
     *  Fill SlaToCalculate array with details of sla including sla size
     *
     * @param 	customerid	customer ID
     * @param 	slas	SlaToCalculate array
     */
    public boolean fillSlaDetailesWithSize(int customerid, SlaToCalculate[] slas) {
        BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
        return _bambinoHelper.fillSlaDetailesWithSize(customerid, slas);
    }


    /**
     *   get last existing sla state prior to the input time
     *
     * @param 	customerid	customer ID,
     * @param 	slas	SlaToCalculate array to fill states
     * @param 	before	time before which to search
     * @param 	includeIntermediate	search for intermediate states as well
     */
    public boolean fillLastExistingState(int customerid, SlaToCalculate[] slas, Date before, boolean includeIntermediate) {
        BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
        // The public name fillLastExistingState maps to the helper's findLastExistingState with
        // the same arguments.
        return _bambinoHelper.findLastExistingState(customerid, slas, before, includeIntermediate);
    }


    /**
     *     Builds the map of running SLAs for the given customers.
     *     In getMissingSlas() SLAs are compared with this map.
     *
     * @param customers list of customers
     * @throws Exception
     *
     */
    public boolean initRunningSlasMap(List customers) throws Exception {
        // Must be called before getMissingSlas, which compares SLAs against the map built here.
        return _bambinoHelper.initRunningSlasMap(customers);
    }


    /**
     *     Detects the SLAs of the input list that are missing from the running SLAs map
     *     built by initRunningSlasMap().
     *
     * @param slas list of SLAs to check<br>
     * @param customers list of customers<br>
     *
     * @throws Exception
     *
     */
    public List getMissingSlas(List slas, List customers) throws Exception {
        BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
        return _bambinoHelper.getMissingSlas(slas, customers);
    }


    /**
     *
     * @param sla
     * @return true if SLA is valid
     * @throws Exception
     */
    public boolean isValidSla(SlaToCalculate sla) throws Exception {
        BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
        return _bambinoHelper.isValidSla(sla);
    }


    public TrinityContextID getContextID(int customerid) {
        // Builds the context id for the offline SLM service type, matching the ids created in
        // createBLEContexts.
        return TrinityContextID.getConextID(customerid, TrinityServiceType.SLM_OFFLINE);
    }


    /**
     *
     * @param customerid
     * @param slaids
     */
    public Pattern getModelPattern(int customerid, String slaids[]) {
        BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
        // Passes null for both dates, leaving the pattern without a time range.
        return _bambinoHelper.getModelPattern(this, customerid, slaids, null, null);
    }


    /**
     *
     * @param customerid
     * @param slaids
     */
    public Pattern getModelPattern(int customerid, String slaids[], Date from, Date to) {
        BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
        return _bambinoHelper.getModelPattern(this, customerid, slaids, from, to);
    }

    public void refreshSlaSizes(List slas) {
        BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
        _bambinoHelper.refreshSlaSizes(slas);
    }

    public void reloadRules() {
        _log.info("Starting reload repository for all contexts.");
        // Refreshes rules for all contexts registered in the repository adapter.
        _repositoryAdapter.refreshAll();
        _log.info("Reload repository for all contexts done.");
    }
}
