/*
 * Persists BLE results in offline mode, writing them synchronously on the caller's thread.
 * Registering a context switches it to snapshot-only persistence, binds it to this handler, stores
 * a BLEPOFFStateSerializer for it keyed by the context, and restores its saved state at once.
 * start() creates the lookup cache and result writer that the serializers, the restore step and
 * handleResult all use, so it needs setEngine() first and has to run before contexts register.
 * Each transaction start deletes the context's results for that time period, and each result map
 * is written as one chunk per sample.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist;

import com.melsaro.am.platform.processing.ble.TrinityException;
import com.melsaro.am.platform.processing.ble.core.BLEContextPersister;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.BLEPersistencyAdapter;
import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.PersistencyMode;
import com.melsaro.am.platform.processing.ble.core.SettingsAdapter;
import com.melsaro.am.platform.processing.ble.core.TimePeriod;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.persist.offline.BLEPFileStreamMultiplexer;
import com.melsaro.am.platform.processing.ble.core.impl.persist.offline.BLEPOFFStateDeserializer;
import com.melsaro.am.platform.processing.ble.core.impl.persist.offline.BLEPOFFStateSerializer;
import com.melsaro.am.platform.processing.ble.core.impl.persist.offline.BLEPStreamMultiplexer;
import com.melsaro.am.platform.processing.ble.core.impl.persist.offline.BLEPSubContextResolverByContract;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Metrics;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Offline implementation of the BLE persistency manager.
 */
public class BLEOfflinePersisterManager extends BLEAbstractPersistencyHandler implements BLEPersistencyAdapter {
    private static Log _log = BLELogFactory.getLog(BLEOfflinePersisterManager.class);
    private Engine _engine;
    private BLEPResultWriter _writer;
    private LookupCache _lookupCache;
    private BLEPStreamMultiplexer _multiplexer = new BLEPFileStreamMultiplexer();
    private BLEPOFFStateDeserializer _deserializer = new BLEPOFFStateDeserializer();
    /**
     * Keyed by the context object itself, unlike the online manager's ID keys, and guarded by
     * synchronizing on the map.
     */
    private Map _stateHandlersByID = new HashMap(); // BLECustomerContext -> BLEPOFFStateSerializer
    /**
     * Subtracting _succeededChunks from this gives the failed-chunk count: a write that throws
     * leaves this counter raised and the other not.
     */
    private long _processedChunks;
    private long _succeededChunks;

    /**
     * {@inheritDoc}
     */
    public void setEngine(Engine engine) {
        _engine = engine;
    }

    /**
     * {@inheritDoc}
     */
    public void registerContext(BLECustomerContext context) throws TrinityException {
        BLEContextPersister contextPerisister = context.getPersister();
        contextPerisister.setPersistencyMode(PersistencyMode.SNAPSHOT_ONLY);
        contextPerisister.setHandler(this);

        // The serializer captures _writer and _lookupCache as they are now, and they are only
        // non-null once start() has run.
        final BLEPOFFStateSerializer stateHandler = new BLEPOFFStateSerializer(
         context,
         _writer,
         _multiplexer,
         new BLEPSubContextResolverByContract(),
         _lookupCache);

        synchronized (_stateHandlersByID) {
            _stateHandlersByID.put(context, stateHandler);
        }


        // Restoration runs after the handler is stored, so if it fails the handler stays
        // registered while the caller gets a TrinityException wrapping the cause.
        try {
            _deserializer.restoreContextState(context, _writer);
        } catch (Exception ex) {
            throw new TrinityException(
             "Failed to restore context state for context '" + context.getID() + "' : ", ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void unregisterContext(BLECustomerContext context) {
        synchronized (_stateHandlersByID) {
            _stateHandlersByID.remove(context);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void start() {
        // Settings come from the engine, so start() cannot proceed before setEngine().
        if (_engine == null) {
            throw new BLEPersisterIllegalStateException("Engine was not set yet");
        }
        SettingsAdapter settings = _engine.getSettingsAdapter();
        _lookupCache = new LookupCache(settings);
        _writer = new BLEPResultWriter(_lookupCache, settings);
    }

    /**
     * {@inheritDoc}
     */
    public void shutdown() {
    }

    /**
     * {@inheritDoc}
     */
    public void onStartTransaction(BLECustomerContext context, TimePeriod tp)
     throws BLEPersisterGenericException {
        // The deleter is scoped to this context and time period, and its delete() runs before this
        // method returns, ahead of any result handling for the transaction.
        SettingsAdapter settings = _engine.getSettingsAdapter();
        BLEPOfflineResultDeleter deleter = new BLEPOfflineResultDeleter(
         context,
         _lookupCache,
         tp,
         settings);

        deleter.delete();
    }

    /**
     * {@inheritDoc}
     */
    public void handleResult(
     BLECustomerContext context,
     Map result) throws BLEPersisterGenericException {
        BLEPDBPointer dbPointer;
        try {
            // A customer with no default database is skipped with a warning and its results
            // dropped; other lookup failures propagate as BLEPersisterGenericException.
            dbPointer = BLEPDBPointer.getInstance(context);
        } catch (BLEPersisterNoDefaultDatabaseException ex) {
            _log.warn(ex.getMessage());
            return;
        }

        // Each entry maps a sample ID to its list of rows and becomes one chunk written at once.
        // Example: samples a and b raise _processedChunks by 2, but if the write for b throws, the
        // loop ends, _succeededChunks rises by only 1 and one failed chunk is reported.
        for (Iterator it = result.keySet().iterator(); it.hasNext();) {
            String sample = (String) it.next();
            BLEPDBChunk chunk = new BLEPDBChunk(dbPointer, sample, (List) result.get(sample));
            _processedChunks ++;
            _writer.write(chunk);
            _succeededChunks++;
        }
    }

    /**
     * {@inheritDoc}
     */
    public BLEPStateDataMarshaller getStateMarshaller(BLECustomerContext context) {
        synchronized (_stateHandlersByID) {
            // Returns null for an unregistered context; otherwise the stored serializer itself is
            // handed out as the marshaller.
            return (BLEPStateDataMarshaller) _stateHandlersByID.get(context);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void commitMarshalledState(BLECustomerContext context) {
        BLEPOFFStateSerializer stateHandler;

        synchronized (_stateHandlersByID) {
            stateHandler = (BLEPOFFStateSerializer) _stateHandlersByID.get(context);
        }

        try {
            // The save runs on the calling thread, and a failure is logged rather than thrown to
            // the caller.
            stateHandler.saveStateNow();
        } catch (Exception ex) {
            _log.error(MessageRepository.getMessage("120930", new Object[]{"context", context}), ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean lastCommitFailed(BLECustomerContext context) {
        synchronized (_stateHandlersByID) {
            BLEPOFFStateSerializer stateHandler = (BLEPOFFStateSerializer) _stateHandlersByID.get(
             context);

            // Unlike getStateMarshaller, an unknown context here is an error rather than a null
            // result.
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

        metrics.setMetric("Failed Chunks", new Long(_processedChunks - _succeededChunks));
        // The writer's own metrics are added next to the failure count kept here.
        metrics.setMetrics(_writer.collectMetrics());

        return metrics;
    }

    /**
     * {@inheritDoc}
     */
    public void completeStatistics(Statistics statistics) {
        statistics.statisticsInfo(_writer.collectStatistics());
        statistics.statisticsInfo("Processed Chunks", new Long(_processedChunks));
        statistics.statisticsInfo("Failed Chunks", new Long(_processedChunks - _succeededChunks));
    }

    /**
     * {@inheritDoc}
     */
    public void resetStatistics() {
        // Clears the base class's statistics, then the writer's, then both counters, which brings
        // the reported failure count back to zero.
        super.resetStatistics();

        _writer.resetStatistics();
        _processedChunks = 0;
        _succeededChunks = 0;
    }

}
