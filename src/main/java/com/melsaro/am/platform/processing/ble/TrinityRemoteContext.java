/*
 * Declares what a client can ask of one engine context: its ID, filtered results for a list of
 * node IDs, and the raw last sample of one node and dimension.
 */
package com.melsaro.am.platform.processing.ble;

import com.melsaro.am.platform.processing.ble.filtering.ResultIdentifier;
import com.melsaro.am.platform.processing.ble.filtering.ResultsFilter;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.List;
import java.util.Map;

/**
 * Client view of one engine context, wherever it runs.
 */
public interface TrinityRemoteContext {

    public TrinityContextID getID();

    /**
     * The raw List fixes no element type for nodeIDs.
     */
    public FilterResultsSet applyFilter(List nodeIDs, ResultIdentifier identifier, ResultsFilter filter)
            throws FilterInvocationException, NoActiveModelException;

    public Map getRawLastSample(CmdbObjectID nodeID, CmdbObjectID dimensionID)
            throws NoActiveModelException, EntityNotFoundException;
}
