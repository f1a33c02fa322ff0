/*
 * Wraps one TrinityContextID and forwards each query to a TrinityServiceAccess, always passing
 * that ID as the first argument. The caller therefore never handles the ID or the access object
 * directly. If the service reports it is unavailable, the call instead throws
 * NoActiveModelException, which names the context and carries the original exception. Other
 * checked exceptions pass through unchanged.
 */
package com.melsaro.am.platform.processing.ble.core.impl.filter.client;

import com.melsaro.am.platform.controller.ServiceNotAvailableException;
import com.melsaro.am.platform.processing.ble.EntityNotFoundException;
import com.melsaro.am.platform.processing.ble.FilterInvocationException;
import com.melsaro.am.platform.processing.ble.FilterResultsSet;
import com.melsaro.am.platform.processing.ble.NoActiveModelException;
import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.TrinityRemoteContext;
import com.melsaro.am.platform.processing.ble.filtering.ResultIdentifier;
import com.melsaro.am.platform.processing.ble.filtering.ResultsFilter;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.List;
import java.util.Map;

public class TrinityRemoteContextImpl implements TrinityRemoteContext {

    private TrinityServiceAccess _serviceAccess;
    private TrinityContextID _id;
    /**
     * Both fields are set only here and never reassigned, so an instance is bound to one context
     * for its whole life.
     */
    public TrinityRemoteContextImpl(TrinityServiceAccess serviceAccess, TrinityContextID id) {
        _serviceAccess = serviceAccess;
        _id = id;
    }

    public TrinityContextID getID() {
        return _id;
    }

    public FilterResultsSet applyFilter(List nodeIDs, ResultIdentifier ident, ResultsFilter filter) throws FilterInvocationException, NoActiveModelException {
        try {
            return _serviceAccess.applyFilter(_id, nodeIDs, ident, filter);
        } catch (ServiceNotAvailableException exc) {
            // This translates the access layer's exception into the context-level exception the
            // interface declares. Callers see a missing model rather than a transport failure.
            throw new NoActiveModelException("BLE service " + _id + " is currently unavailable.", exc);
        }
    }

    public Map getRawLastSample(CmdbObjectID nodeID, CmdbObjectID dimensionID) throws NoActiveModelException, EntityNotFoundException {
        try {
            return _serviceAccess.getRawLastSample(_id, nodeID, dimensionID);
        } catch (ServiceNotAvailableException exc) {
            throw new NoActiveModelException("BLE service " + _id + " is currently unavailable.", exc);
        }
    }
}
