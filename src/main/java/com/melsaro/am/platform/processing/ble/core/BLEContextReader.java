/*
 * Reads results from a customer context. applyFilter runs a results filter over a list of node IDs
 * for one result identifier and returns a FilterResultsSet, declaring FilterInvocationException.
 * getRawLastSample returns a map for one node and dimension and declares EntityNotFoundException.
 */
package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.EntityNotFoundException;
import com.melsaro.am.platform.processing.ble.FilterInvocationException;
import com.melsaro.am.platform.processing.ble.FilterResultsSet;
import com.melsaro.am.platform.processing.ble.filtering.ResultIdentifier;
import com.melsaro.am.platform.processing.ble.filtering.ResultsFilter;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.List;
import java.util.Map;

public interface BLEContextReader extends StatisticsCollector
{

	public void setContext(BLECustomerContext customerContext);

	public FilterResultsSet applyFilter(List nodeIds, ResultIdentifier objectiveId, ResultsFilter resultsFilter) throws FilterInvocationException;

	public Map getRawLastSample(CmdbObjectID nodeId, CmdbObjectID dimensionId) throws EntityNotFoundException;

}
