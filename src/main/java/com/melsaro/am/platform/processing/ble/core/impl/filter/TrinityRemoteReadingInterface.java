package com.melsaro.am.platform.processing.ble.core.impl.filter;

import com.melsaro.am.platform.processing.ble.EntityNotFoundException;
import com.melsaro.am.platform.processing.ble.FilterInvocationException;
import com.melsaro.am.platform.processing.ble.FilterResultsSet;
import com.melsaro.am.platform.processing.ble.NoActiveModelException;
import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.filtering.ResultIdentifier;
import com.melsaro.am.platform.processing.ble.filtering.ResultsFilter;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * A remote interface for Core's internal use from Trinity.</p>
 * 
 * Its purpose is to allow server-to-server communications between core
 * and Trinity.</p>
 */
public interface TrinityRemoteReadingInterface extends Remote {
    
    /**
     * Apply the specified filter on the given nodes. So that only
     * results which pass the filter would be returned.
     *
     * @param contextID context identifier for the service
     * @param nodes list of the IDs of the nodes to filter
     * @param resultIdentifier specify what identifies result set
     * @param resultsFilter filter to apply to results
     *
     * @return the results that passed the filter
     *
     * @exception RemoteException unknown error 
     * @exception FilterInvocationException error in filter program
     * @exception NoActiveModelException the service is not active on this server
     */
    public FilterResultsSet applyFilter(TrinityContextID contextID, List nodes, ResultIdentifier resultIdentifier,
            ResultsFilter resultsFilter) throws NoActiveModelException, RemoteException, FilterInvocationException;

    /**
     * Return raw most recent sample stored for the given dimension.</p>
     *
     * @param contextID context identifier for the service
     * @param node the node which the given dimension belongs to
     * @param dimensionID the dimension for which sample value is required 
     */
    public Map getRawLastSample(TrinityContextID contextID, CmdbObjectID node, CmdbObjectID dimensionID)
        throws NoActiveModelException, EntityNotFoundException, RemoteException;
}
