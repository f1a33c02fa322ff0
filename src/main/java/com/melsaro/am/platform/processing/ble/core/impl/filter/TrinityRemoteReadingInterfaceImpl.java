/*
 * Serves remote read requests against customer contexts registered in this server. Each remote
 * call looks up its BLECustomerContext by ID and brackets the delegated read with the pass
 * manager's startReading/readingDone. It also counts calls and sums their elapsed milliseconds for
 * collectStatistics. A context must be passed to registerContext before calls with its ID succeed,
 * and after unregisterContext those calls fail with NoActiveModelException. Constructing an
 * instance exports it through UnicastRemoteObject and makes it the one returned by getInstance.
 */
package com.melsaro.am.platform.processing.ble.core.impl.filter;

import com.melsaro.am.platform.controller.Server;
import com.melsaro.am.platform.processing.ble.EntityNotFoundException;
import com.melsaro.am.platform.processing.ble.FilterInvocationException;
import com.melsaro.am.platform.processing.ble.FilterResultsSet;
import com.melsaro.am.platform.processing.ble.NoActiveModelException;
import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.StatisticsCollector;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.log.LogContextType;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.am.platform.processing.ble.filtering.ResultIdentifier;
import com.melsaro.am.platform.processing.ble.filtering.ResultsFilter;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link TrinityRemoteReadingInterface}.</p>
 */
public class TrinityRemoteReadingInterfaceImpl extends UnicastRemoteObject implements TrinityRemoteReadingInterface,
        StatisticsCollector {

    /**
     * Keyed by each context's getID() value; synchronized because RMI may run remote calls on
     * different threads from registration.
     */
    private Map _contextsByID;

    /**
     * Start of the current statistics window; passed to Statistics and moved forward by
     * resetStatistics.
     */
    private transient long _startedAt = System.currentTimeMillis();

    /**
     * Call count and summed duration in ms; the reported average is sum / calls, e.g. 3 calls
     * taking 150 ms in total give 50.0.
     */
    private transient long _applyFilterCalls, _applyFilterDurationSum;
    private transient long _getLastSampleCalls, _getLastSampleDurationSum;

    /**
     * Holds the most recently constructed instance; it stays null until the constructor has run
     * once.
     */
    private static TrinityRemoteReadingInterface _instance;

    public final static TrinityRemoteReadingInterface getInstance() {
        return _instance;
    }

    public TrinityRemoteReadingInterfaceImpl() throws RemoteException {
        // Exporting happens in the UnicastRemoteObject constructor, which is why this constructor
        // can throw RemoteException.
        super();
        _contextsByID = Collections.synchronizedMap(new HashMap());

        // A later construction replaces any earlier instance here.
        _instance = this;
    }

    /**
     * See {@link TrinityRemoteReadingInterface#applyFilter}.
     *
     */
    public FilterResultsSet applyFilter(TrinityContextID contextID, List nodes, ResultIdentifier resultIdentifier,
            ResultsFilter resultsFilter) throws RemoteException, FilterInvocationException, NoActiveModelException {
        // Tags log output from this thread with the TRINITY context before any other work.
        BLELogFactory.setThreadLogContext(LogContextType.TRINITY);

        BLECustomerContext customerContext = (BLECustomerContext) _contextsByID.get(contextID);
        // An unknown or unregistered ID is reported as an inactive service, naming the local
        // server.
        if (customerContext == null) {
            throw new NoActiveModelException("Service " + contextID + " is not active on " + Server.getLocal());
        }

        // Timing and counting start only after the lookup succeeds, so rejected calls are neither
        // counted nor timed.
        long startTime = System.currentTimeMillis();
        _applyFilterCalls++;

        // The finally block below pairs every startReading with readingDone, even when the reader
        // throws.
        customerContext.getPassManager().startReading();

        try {
            return customerContext.getReader().applyFilter(nodes, resultIdentifier, resultsFilter);
        } finally {
            customerContext.getPassManager().readingDone();
            // Elapsed time is added even when the read throws, so failed calls still count toward
            // the average.
            _applyFilterDurationSum += (System.currentTimeMillis() - startTime);
        }
    }

    /**
     * See {@link TrinityRemoteReadingInterface#getRawLastSample}.
     *
     */
    public Map getRawLastSample(TrinityContextID contextID, CmdbObjectID node, CmdbObjectID dimensionID)
            throws EntityNotFoundException, NoActiveModelException, RemoteException {
        BLELogFactory.setThreadLogContext(LogContextType.TRINITY);

        BLECustomerContext customerContext = (BLECustomerContext) _contextsByID.get(contextID);
        if (customerContext == null) {
            throw new NoActiveModelException("Service " + contextID + " is not active on " + Server.getLocal());
        }

        long startTime = System.currentTimeMillis();
        _getLastSampleCalls++;

        // Same reading bracket as applyFilter, so the sample is read between startReading and
        // readingDone.
        customerContext.getPassManager().startReading();
        try {
            return customerContext.getReader().getRawLastSample(node, dimensionID);
        } finally {
            customerContext.getPassManager().readingDone();
            _getLastSampleDurationSum += (System.currentTimeMillis() - startTime);
        }
    }

    public void registerContext(BLECustomerContext context) {
        // Registering another context with the same ID replaces the earlier one.
        _contextsByID.put(context.getID(), context);
    }

    public void unregisterContext(BLECustomerContext context) {
        // Removing an ID that was never registered leaves the map unchanged.
        _contextsByID.remove(context.getID());
    }

    /**
     * See {@link StatisticsCollector#collectStatistics}.
     * 
     * @return Statistics
     */
    public Statistics collectStatistics() {
        // The report is labelled with the remote interface class and covers the window since
        // _startedAt.
        Statistics ret = new Statistics(TrinityRemoteReadingInterface.class, _startedAt);

        // applyfilter invocation summary
        ret.statisticsInfo("applyFilter calls", new Long(_applyFilterCalls));
        // The average is omitted when there were no calls, since 0.0 / 0 would give NaN.
        if (_applyFilterCalls > 0) {
            ret.statisticsInfo("applyFilter average duration (ms.)", new Double(((double) _applyFilterDurationSum)
                    / _applyFilterCalls));
        }

        // get last sample invocation summary
        ret.statisticsInfo("getLastSample calls", new Long(_getLastSampleCalls));
        if (_getLastSampleCalls > 0) {
            ret.statisticsInfo("getLastSample average duration (ms.)", new Double(((double) _getLastSampleDurationSum)
                    / _getLastSampleCalls));
        }

        return ret;
    }

    /**
     * See {@link StatisticsCollector#stopCollecting}.
     *
     */
    public void stopCollecting() {
    }

    /**
     * See {@link StatisticsCollector#resetStatistics}.
     *
     */
    public void resetStatistics() {
        // Moving the start time together with zeroing the counters keeps later averages limited to
        // the new window.
        _startedAt = System.currentTimeMillis();
        _applyFilterCalls = 0;
        _applyFilterDurationSum = 0;
        _getLastSampleCalls = 0;
        _getLastSampleDurationSum = 0;
    }
}
