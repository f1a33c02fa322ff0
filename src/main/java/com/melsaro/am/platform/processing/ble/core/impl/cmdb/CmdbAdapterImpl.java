/*
 * Keeps one CmdbContextAdapter per registered customer context and owns a single asynchronous
 * DNode handler, which it exposes through getCmdbDNodeHandlerAsync. setEngine and then start must
 * run before any registration, because start creates both the context map and the handler.
 * shutdown stops the handler first, then unregisters every registered context. collectStatistics
 * folds each context adapter's statistics into one record, whose start time is the construction
 * time or the time of the last reset.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.am.platform.processing.ble.TrinityException;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CmdbAdapter;
import com.melsaro.am.platform.processing.ble.core.CmdbContextAdapter;
import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.infra.utils.logger.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CmdbAdapterImpl implements CmdbAdapter {
    private CmdbDNodeRTHandler _asyncDNodeHandler;
    /**
     * Maps each BLECustomerContext to the adapter created for it, so lookups depend on the
     * context's equals and hashCode; the map is null until start runs.
     */
    private HashMap _contextHandlerMap;
    /**
     * The start time reported by collectStatistics; it is set at construction and again by
     * resetStatistics.
     */
    private long _statisticsStart;
    private Engine _engine;

    protected static Log _log = BLELogFactory.getLog(CmdbAdapterImpl.class);


    public CmdbAdapterImpl() {
        _statisticsStart = System.currentTimeMillis();
    }

    public void setEngine(Engine engine) {
        _engine = engine;
    }

    public void start() {
        _contextHandlerMap = new HashMap();
        // The handler is given whatever _engine holds at this point, so setEngine must be called
        // before start.
        _asyncDNodeHandler = createAsyncDNodeHandler();
        _asyncDNodeHandler.setEngine(_engine);
        _asyncDNodeHandler.start();
    }


    /**
     * A factory hook that lets subclasses supply another handler implementation.
     */
    protected CmdbDNodeRTHandler createAsyncDNodeHandler() {
        return new CmdbDNodeHandlerAsyncImpl();
    }


    public void shutdown() {
        // After shutdown, getCmdbDNodeHandlerAsync returns null, and every context adapter has
        // been stopped and removed from the map.
        _asyncDNodeHandler.shutdown();

        // iterate over a copy, unregisterContext removes entries from the map
        Iterator contextIter = new ArrayList(_contextHandlerMap.keySet()).iterator();
        while (contextIter.hasNext()) {
            BLECustomerContext context = (BLECustomerContext) contextIter.next();
            unregisterContext(context);
        }

        _asyncDNodeHandler = null;
    }

    public void registerContext(BLECustomerContext customerContext, boolean registerNotifications, CmdbTQLBuilder cmdbTqlBuilder) 
            throws TrinityException {

        if (_log.isDebugEnabled()) {
            _log.debug("CMDB adapter start register process for context: " + customerContext);
        }
        
        // A duplicate registration throws instead of replacing the entry, so an existing adapter
        // with live subscriptions is never dropped from the map without being stopped.
        if (_contextHandlerMap.containsKey(customerContext)) {
            throw new TrinityException(
                    "Context is already registered. Customer context is: " + customerContext);
        }
        
        CmdbContextAdapter cmdbContextAdapter = createContextHandler(customerContext);
        // The adapter is stored before it starts; if start throws, the entry stays, and a second
        // registerContext for the same context is rejected until unregisterContext removes it.
        _contextHandlerMap.put(customerContext, cmdbContextAdapter);
        cmdbContextAdapter.start(cmdbTqlBuilder, registerNotifications);
    }

    public void unregisterContext(BLECustomerContext customerContext) {
        // remove returns null for an unknown context, so unregistering twice, or unregistering a
        // context never registered, does nothing.
        CmdbContextAdapter cmdbContextAdapter = (CmdbContextAdapter) _contextHandlerMap.remove(customerContext);
        if (cmdbContextAdapter != null) {
            cmdbContextAdapter.stop();
        }
    }

    public CmdbContextAdapter getContextAdapter(BLECustomerContext customerContext) {
        return (CmdbContextAdapter) _contextHandlerMap.get(customerContext);
    }

    public CmdbDNodeRTHandler getCmdbDNodeHandlerAsync() {
        return _asyncDNodeHandler;
    }


    protected CmdbContextAdapter createContextHandler(BLECustomerContext customerContext) {
        CmdbContextAdapter cmdbContextAdapter = new CmdbContextAdapterImpl();
        cmdbContextAdapter.setContext(customerContext);
        return cmdbContextAdapter;
    }

    public Statistics collectStatistics() {
        // Starts a record from this adapter's start time, then adds one nested statistics entry
        // per registered context.
        Statistics stat = new Statistics(CmdbAdapterImpl.class, _statisticsStart);
        Iterator iter = _contextHandlerMap.values().iterator();
        while (iter.hasNext()) {
            CmdbContextAdapter ctxAdapter = (CmdbContextAdapter) iter.next();
            stat.statisticsInfo(ctxAdapter.collectStatistics());
        }

        return stat;
    }

    public void stopCollecting() {
    }

    /**
     * Resets only this adapter's start time; the per-context adapters keep their own counters.
     */
    public void resetStatistics() {
        _statisticsStart = System.currentTimeMillis();
    }

}
