/*
 * Persists BLE results in online mode, separating callers from database writes through queues.
 * handleResult only puts a context and result pair on an input queue. A timer task started by
 * start() runs once per cycle: it swaps out that queue, merges its results into one chunk per
 * sample and database, and moves the chunks to an output queue that the result writer drains on
 * the engine's persister thread pool. Chunks on the recovery queue, which is handed to the writer,
 * go back to the output queue once their retry time is reached. Contexts use snapshot-and-delta
 * persistence, with a BLEPONStateSerializer per context ID whose saves are scheduled on the same
 * pool.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist;

import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.Executor;
import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;

import com.melsaro.am.platform.processing.ble.core.BLEContextPersister;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.BLEPersistencyAdapter;
import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.PersistencyMode;
import com.melsaro.am.platform.processing.ble.core.SettingsAdapter;
import com.melsaro.am.platform.processing.ble.core.TimePeriod;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.persist.online.BLEPONStateDeserializer;
import com.melsaro.am.platform.processing.ble.core.impl.persist.online.BLEPONStateSerializer;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Metrics;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class BLEOnlinePersisterManager
 extends BLEAbstractPersistencyHandler
 implements BLEPersistencyAdapter {
    private static Log _log = BLELogFactory.getLog(BLEOnlinePersisterManager.class);
    private Engine _engine;
    private BLEPResultWriter _writer;
    private LookupCache _lookupCache;
    /**
     * Persister thread pool taken from the engine in start(); it is null until then, which
     * commitMarshalledState checks.
     */
    private Executor _tp;
    private Timer _timer = new Timer();
    /**
     * Replaced by a fresh queue on every worker cycle, so both the put in handleResult and the
     * swap in mergeResults happen under _mutex.
     */
    private Channel _inputQueue = new LinkedQueue();

    private Channel _outputQueue = new LinkedQueue();

    /**
     * Holds chunks waiting to be retried; it is given to the writer and drained by the worker as
     * each chunk's nt2i falls due.
     */
    private Channel _recoveryQueue = new LinkedQueue();

    private Object _mutex = new Object();
    /**
     * Keyed by the context's ID, while _registeredContexts holds the context objects themselves.
     */
    private Map _stateHandlersByID = new HashMap(); // BLECustomerContextID -> StateHandler
    private Set _registeredContexts = new HashSet();
    private BLEPONStateDeserializer _stateDeserializer = new BLEPONStateDeserializer();
    private long _processedChunks;
    private long _failedChunks;

    /**
     * {@inheritDoc}
     */
    public void setEngine(Engine engine) {
        _engine = engine;
    }

    /**
     * {@inheritDoc}
     */
    public void registerContext(BLECustomerContext context) {
        synchronized (_registeredContexts) {
            _registeredContexts.add(context);
        }

        // The mode is set before restoration, and restore errors are logged instead of thrown, so
        // a failed restore still leaves the context registered with a handler and a serializer.
        context.getPersister().setPersistencyMode(PersistencyMode.SNAPSHOT_AND_DELTAS);
        try {
            _stateDeserializer.restoreContextState(context, _writer);
        } catch (Exception ex) {
            _log.error(
             MessageRepository.getMessage("120931", new Object[]{"context", context}),
             ex);
        }

        BLEContextPersister contextPerisister = context.getPersister();
        contextPerisister.setHandler(this);

        // Built after restoration with the _writer and _lookupCache present at this moment, which
        // start() has to have set.
        StateHandler stateHandler = new BLEPONStateSerializer(context, _writer, _lookupCache);
        synchronized (_stateHandlersByID) {
            _stateHandlersByID.put(context.getID(), stateHandler);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void unregisterContext(BLECustomerContext context) {
        synchronized (_stateHandlersByID) {
            // Destruction happens while the map lock is held; a context that was never registered
            // is ignored.
            StateHandler sh = (StateHandler) _stateHandlersByID.remove(context.getID());
            if (sh != null) {
                sh.destroy();
            }
        }

        synchronized (_registeredContexts) {
            _registeredContexts.remove(context);
        }
    }

   /**
    * {@inheritDoc}
    */
    public void start() {
        if (_engine == null) {
            throw new BLEPersisterIllegalStateException("Engine was not set yet");
        }

        SettingsAdapter settings = _engine.getSettingsAdapter();
        _lookupCache = new LookupCache(settings);
        _writer = new BLEPResultWriter(_outputQueue, _recoveryQueue, _lookupCache, settings);

        _tp = _engine.getPersisterThreadPool();
        // The cycle rate is in seconds and is converted to milliseconds, so 30 s gives a 30000 ms
        // period, and the first run starts immediately. Timer rejects a period that is not
        // positive, so a rate of 0 makes start() throw.
        long rate = settings.getPersisterCycleRateSec() * 1000;
        _timer.scheduleAtFixedRate(new Worker(this), 0, rate);
    }

    /**
     * {@inheritDoc}
     */
    public void shutdown() {
        // Stops future worker runs; a run already executing is allowed to finish, and queued data
        // is not flushed here.
        _timer.cancel();
    }

    /**
     * {@inheritDoc}
     */
    public void onStartTransaction(
     BLECustomerContext context,
     TimePeriod tp)
     throws BLEPersisterGenericException {

    }

    /**
     * {@inheritDoc}
     */
    public void handleResult(
     BLECustomerContext context,
     Map result)
     throws BLEPersisterGenericException {

        // The database pointer is resolved later by the worker, which keeps database lookups off
        // the caller's thread.
        DBPointedResult dbResult = new DBPointedResult(context, result);
        // Holding _mutex makes the put go to the queue currently installed; otherwise a result put
        // into a queue the worker had already swapped out and drained would be lost.
        synchronized (_mutex) {
            try {
                _inputQueue.put(dbResult);
            } catch (InterruptedException ex) {
                throw new BLEPersisterGenericException(ex);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public BLEPStateDataMarshaller getStateMarshaller(BLECustomerContext context) {
        StateHandler stateHandler = null;
        synchronized (_stateHandlersByID) {
            stateHandler = (StateHandler) _stateHandlersByID.get(context.getID());
        }

        if (stateHandler != null) {
            if (_log.isDebugEnabled()) {
                _log.debug("getStateMarshaller for context " + context + " is in progress = " +
                 stateHandler.isSaveInProgress());
            }

            // Returns null while an earlier save for this context is still running, so the caller
            // skips marshalling for this cycle instead of overlapping saves.
            if (!stateHandler.isSaveInProgress()) {
                return stateHandler;
            } else {
                if (_log.isWarnEnabled()) {
                    _log.warn("StateMarshaller for context " + context + " is still in progress. " +
                     "No marshalling this time.");
                }
            }
        } else {
            _log.error(MessageRepository.getMessage("120965", new Object[]{"context", context}));
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void commitMarshalledState(BLECustomerContext context) {
        StateHandler stateHandler;

        synchronized (_stateHandlersByID) {
            stateHandler = (StateHandler) _stateHandlersByID.get(context.getID());
        }

        // The save is handed to the persister pool to run asynchronously; it is silently skipped
        // before start() has set the pool, or for an unregistered context.
        if (_tp != null && stateHandler != null) {
            stateHandler.saveStateAfter(_tp);
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean lastCommitFailed(BLECustomerContext context) {
        synchronized (_stateHandlersByID) {
            StateHandler stateHandler = (StateHandler) _stateHandlersByID.get(context.getID());
            if (stateHandler == null) {
                throw new IllegalStateException("No state handler found for " + context);
            }

            return stateHandler.lastSaveFailed();
        }
    }

    /**
     * {@inheritDoc}
     */
    public Metrics collectMetrics() {
        Metrics metrics = new Metrics();

        // Counts chunks moved back from the recovery queue, so one chunk retried twice adds 2.
        metrics.setMetric("Failed Chunks", new Long(_failedChunks));
        metrics.setMetrics(_writer.collectMetrics());

        return metrics;
    }

    /**
     * {@inheritDoc}
     */
    public void completeStatistics(Statistics statistics) {
        statistics.statisticsInfo(_writer.collectStatistics());
        statistics.statisticsInfo("Processed Chunks", new Long(_processedChunks));
        statistics.statisticsInfo("Failed Chunks", new Long(_failedChunks));
    }

    /**
     * {@inheritDoc}
     */
    public void resetStatistics() {
        super.resetStatistics();

        _writer.resetStatistics();
        _processedChunks = 0;
        _failedChunks = 0;
    }

    /**
     * Timer task that holds a reference back to the manager and works directly on its queues,
     * writer and counters.
     */
    private static class Worker
     extends TimerTask {
        private final BLEOnlinePersisterManager manager;

        private Worker(BLEOnlinePersisterManager manager) {
            this.manager = manager;
        }

        public void run() {
            // The timer thread has no log context of its own, so it is set from the engine on
            // every run.
            BLELogFactory.setThreadLogContext(manager._engine.getLogContextType());

            try {
                Map data = mergeResults();
                // The outer map goes from sample ID to an inner map from database pointer to
                // chunk; each merged chunk is queued for output and counted as processed.
                for (Iterator it1 = data.values().iterator(); it1.hasNext();) {
                    Map sampleData = (Map) it1.next();
                    for (Iterator it2 = sampleData.values().iterator(); it2.hasNext();) {
                        BLEPDBChunk chunk = (BLEPDBChunk) it2.next();
                        manager._outputQueue.put(chunk);
                        manager._processedChunks ++;
                    }
                }

                // Requeue failed chunks whose retry time has come; stop at the first one not yet due
                for (BLEPDBChunk chunk; (chunk = (BLEPDBChunk) manager._recoveryQueue.poll(0)) != null;) {
                    // Example: a chunk due 60000 ms from now is put back and the loop ends, so any
                    // chunks behind it wait for a later cycle.
                    if (chunk.nt2i() > System.currentTimeMillis()) {
                        manager._recoveryQueue.put(chunk);
                        break;
                    } else {
                        manager._outputQueue.put(chunk);
                        manager._failedChunks ++;
                    }
                }

                // Submits the shared writer instance to the pool once per second for as long as
                // the output queue is not empty, so several writer runs can overlap.
                while (manager._outputQueue.peek() != null) {
                    _log.debug("Starting new Writer thread");
                    manager._tp.execute(manager._writer);
                    Thread.sleep(1 * 1000);
                }
            } catch (Exception ex) {
                // Every exception is logged and swallowed, because an exception escaping a
                // TimerTask would end the Timer's thread and stop all later cycles.
                String error = "Got '" + ex.getClass().getName() +
                 "' exception. Reason: " + ex.getMessage();

                _log.error(error, ex);
            }
        }

        /**
         * Swaps in an empty input queue under _mutex, then drains the old one without blocking, so
         * results arriving meanwhile wait for the next cycle.
         */
        private Map mergeResults()
         throws InterruptedException, BLEPersisterGenericException {

            Channel copiedQueue;
            synchronized (manager._mutex) {
                copiedQueue = manager._inputQueue;
                manager._inputQueue = new LinkedQueue();
            }

            Map data = new HashMap(); // SampleID -> Database -> DBChunk

            for (DBPointedResult dbResult; (dbResult = (DBPointedResult) copiedQueue.poll(0)) != null;) {
                BLEPDBPointer dbPointer;
                try {
                    // A result whose customer has no default database is dropped with a warning,
                    // and other resolution failures are logged and dropped too, so one bad result
                    // does not abort the cycle.
                    dbPointer = dbResult.dbPointer();
                } catch (BLEPersisterNoDefaultDatabaseException ex) {
                    _log.warn(ex.getMessage());
                    continue;
                } catch (BLEPersisterGenericException ex) {
                    _log.error(ex.getMessage(), ex);
                    continue;
                }

                Map result = dbResult.result();
                for (Iterator it = result.keySet().iterator(); it.hasNext();) {
                    // Merge appropriate results into single chunks by their sampleID and dbPointer
                    String sample = (String) it.next();
                    if (!data.containsKey(sample)) {
                        data.put(sample, new HashMap());
                    }

                    Map sampleData = (Map) data.get(sample);
                    // Pointers compare by their DbContext, so results from different contexts,
                    // even of different customers, that share a database and sample end up in one
                    // chunk. Example: contexts A and B both sending sample s1 to the same database
                    // give one chunk holding A's rows, then B's.
                    if (!sampleData.containsKey(dbPointer)) {
                        sampleData.put(dbPointer, new BLEPDBChunk(dbPointer, sample));
                    }

                    BLEPDBChunk chunk = (BLEPDBChunk) sampleData.get(dbPointer);
                    chunk.add((List) result.get(sample));
                }
            }

            return data;
        }
    }

    /**
     * Pairs a context with its result map until the worker resolves the database pointer.
     */
    private static class DBPointedResult {
        private final BLECustomerContext _context;
        private final Map _result;

        public DBPointedResult(BLECustomerContext context, Map result) {
            _context = context;
            _result = result;
        }

        public BLEPDBPointer dbPointer()
         throws BLEPersisterNoDefaultDatabaseException, BLEPersisterGenericException {

            return BLEPDBPointer.getInstance(_context);
        }

        public Map result() {
            return _result;
        }
    }
}
