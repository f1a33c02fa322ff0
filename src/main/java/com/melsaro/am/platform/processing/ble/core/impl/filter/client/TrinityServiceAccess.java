/*
 * Declares the service operations a remote context delegates to. Each operation names its target
 * context by an explicit TrinityContextID argument rather than state held by the access object.
 * Unavailability of the service is signalled separately from domain errors through
 * ServiceNotAvailableException.
 */
package com.melsaro.am.platform.processing.ble.core.impl.filter.client;

import com.melsaro.am.platform.controller.ServiceAccess;
import com.melsaro.am.platform.controller.ServiceNotAvailableException;
import com.melsaro.am.platform.processing.ble.EntityNotFoundException;
import com.melsaro.am.platform.processing.ble.FilterInvocationException;
import com.melsaro.am.platform.processing.ble.FilterResultsSet;
import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.filtering.ResultIdentifier;
import com.melsaro.am.platform.processing.ble.filtering.ResultsFilter;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.List;
import java.util.Map;

public interface TrinityServiceAccess extends ServiceAccess {
    /**
     * Apply a filter to a network of nodes, identified by root node.
     */
    public FilterResultsSet applyFilter(TrinityContextID id, List rootNodesIDs, ResultIdentifier resultIdentifier, ResultsFilter filter) throws ServiceNotAvailableException, FilterInvocationException;

    /**
     * TrinityClientJMX.showLastSample treats a null return as "no sample recorded" and casts each
     * key of the returned map to String.
     */
    public Map getRawLastSample(TrinityContextID id, CmdbObjectID nodeID, CmdbObjectID dimensionID) throws ServiceNotAvailableException, EntityNotFoundException;
}
