/*
 * Binds one customer context to its own CmdbAccess and runs the CMDB query that feeds that
 * context. setContext must run before start, because it creates the CmdbAccess from the context ID
 * that start uses. start asks the supplied TQL builder for the pattern and can subscribe two
 * receivers to change notifications: the result handler for the pattern, and a DNode change
 * listener for the listener's own pattern. It then loads the current result, persisted or ad-hoc,
 * and hands it to the result handler. stop removes the subscriptions, and the statistics methods
 * forward to the result handler.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.TrinityException;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CmdbContextAdapter;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

public class CmdbContextAdapterImpl implements CmdbContextAdapter {
    private CmdbAccess _cmdbAccess;
    private BLECustomerContext _customerContext;
    private long _statisticsStart;
    private CmdbResultHandler _resultHandler;
    private CmdbDNodeRTHandler _dnodeRTHandler;
    private CmdbDNodeChangeListener _dnodeListener;
    /**
     * Set only after both subscriptions in start succeed, so stop unsubscribes only what was
     * actually subscribed.
     */
    private boolean _subscribedForChanges;

    protected static Log _log = BLELogFactory.getLog(CmdbContextAdapterImpl.class);
    private CmdbTQLBuilder _cmdbTqlBuilder;


    public CmdbContextAdapterImpl() {
        _statisticsStart = System.currentTimeMillis();
    }

    public void start(CmdbTQLBuilder cmdbTqlBuilder, boolean registerNotifications) throws TrinityException {
        _cmdbTqlBuilder = cmdbTqlBuilder;
        
        // The result handler is created first because it is both the target of pattern
        // notifications and the receiver of the initial model.
        _resultHandler = new CmdbResultHandler(_customerContext, _cmdbAccess);

        CmdbTQLInfo cmdbTqlInfo = _cmdbTqlBuilder.getTQLInfo(_customerContext, _cmdbAccess);

        Pattern contextPattern = cmdbTqlInfo.getPattern();

        // Notifications are used only for a persisted pattern; when they are requested for a
        // non-persisted one, message 120926 is logged, and the model is still loaded once, without
        // subscriptions.
        if (registerNotifications && contextPattern.getState().isPresist()) {
            _dnodeRTHandler = createDNodeRTHandler(this);
            _dnodeListener = createCmdbDNodeChangeListener();

            // Both subscriptions are made before retrieveModel runs; the listener's pattern is
            // built, and written, through the same _cmdbAccess.
            _cmdbAccess.subscribeNofications(contextPattern, _resultHandler);
            CmdbTQLInfo dnodeListenerTqlInfo = _dnodeListener.getDNodeChangeListenerTQLBuilder()
                    .getTQLInfo(_customerContext, _cmdbAccess);
            Pattern dnodeListenerPattern = dnodeListenerTqlInfo.getPattern();
            _cmdbAccess.subscribeNofications(dnodeListenerPattern, _dnodeListener);
            _subscribedForChanges = true;
        } else if (registerNotifications && !contextPattern.getState().isPresist()) {
            _log.error(MessageRepository.getMessage("120926", new Object[]{"context", _customerContext}));
        }
        
        // Throws TrinityException on failure, which propagates to registerContext.
        PersistTqlResultMapIterator resultMapIterator = retrieveModel(cmdbTqlInfo);

        _resultHandler.start(contextPattern, resultMapIterator);
    }


    protected CmdbDNodeRTHandlerImpl createDNodeRTHandler(CmdbContextAdapterImpl cmdbContextAdapter) {
        return new CmdbDNodeRTHandlerImpl(cmdbContextAdapter);
    }

    /**
     * A persisted pattern is read by its ID, while any other pattern runs ad hoc with the layout
     * from the TQL info.
     */
    protected PersistTqlResultMapIterator retrieveModel(CmdbTQLInfo cmdbTqlInfo) throws TrinityException {
        PersistTqlResultMapIterator resultMapIter;

        Pattern pattern = cmdbTqlInfo.getPattern();

        if (pattern.getState().isPresist()) {
            if (_log.isDebugEnabled()) {
                _log.debug("Invoke persist TQL: " + pattern.getID().getPatternName() + " for customer context: " + _customerContext);
            }

            resultMapIter = _cmdbAccess.getPersistTqlResultMap(pattern.getID());
        } else {
            if (_log.isDebugEnabled()) {
                _log.debug("Invoke ad-hoc TQL: " + pattern.getID().getPatternName() + " for customer context: " + _customerContext);
            }

            resultMapIter = _cmdbAccess.getAdHocTqlResultMap(pattern, cmdbTqlInfo.getLayout());
        }
        return resultMapIter;
    }

    public void stop() {

        if (_subscribedForChanges) {
            _cmdbAccess.unsubscribeNofications(_resultHandler.getID());
            _cmdbAccess.unsubscribeNofications(_dnodeListener.getID());
            _subscribedForChanges = false;
        }

        // After stop, _resultHandler is null, so collectStatistics, stopCollecting and
        // resetStatistics can only be used between start and stop.
        _dnodeRTHandler = null;
        _resultHandler = null;

    }

    protected CmdbAccess createCmdbAccess(TrinityContextID trinityContextID) {
        return new CmdbAccess(trinityContextID);
    }

    protected CmdbResultHandler getResultHandler() {
        return _resultHandler;
    }

    protected BLECustomerContext getCustomerContext() {
        return _customerContext;
    }


    public CmdbDNodeRTHandler getCmdbDNodeRTHandler() {
        return _dnodeRTHandler;
    }


    public CmdbAccess getCmdbAccess() {
        return _cmdbAccess;
    }

    /**
     * Each call creates a fresh CmdbAccess from the context ID, replacing any previous one, so the
     * context must be non-null.
     */
    public void setContext(BLECustomerContext context) {
        _customerContext = context;

        _cmdbAccess = createCmdbAccess(context.getID());
    }

    /**
     * Returns the engine-wide asynchronous handler, reached through the engine's CMDB adapter, not
     * this context's _dnodeRTHandler.
     */
    public CmdbDNodeRTHandler getCmdbDNodeHandlerAsync() {
        return _customerContext.getEngine().getCmdbAdapter().getCmdbDNodeHandlerAsync();
    }

    protected CmdbDNodeChangeListener createCmdbDNodeChangeListener() {
        return new CmdbDNodeChangeListener(_customerContext, this, _cmdbAccess);
    }


    public Statistics collectStatistics() {
    	Statistics stat = new Statistics(CmdbContextAdapterImpl.class, _statisticsStart);
        stat.statisticsInfo("Context ID", _customerContext.getID());
        stat.statisticsInfo(_resultHandler.collectStatistics());

        return stat;
    }


    public void stopCollecting() {
        _resultHandler.stopCollecting();
    }

    public void resetStatistics() {
        _statisticsStart = System.currentTimeMillis();
        _resultHandler.resetStatistics();
    }

}
