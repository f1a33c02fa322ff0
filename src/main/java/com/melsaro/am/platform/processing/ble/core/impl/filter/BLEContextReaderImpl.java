package com.melsaro.am.platform.processing.ble.core.impl.filter;

import com.melsaro.am.platform.processing.ble.EntityNotFoundException;
import com.melsaro.am.platform.processing.ble.FilterInvocationException;
import com.melsaro.am.platform.processing.ble.FilterResultsSet;
import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.core.BLEContextReader;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.am.platform.processing.ble.filtering.FilterTrinityDataAccess;
import com.melsaro.am.platform.processing.ble.filtering.NodeResults;
import com.melsaro.am.platform.processing.ble.filtering.ResultIdentifier;
import com.melsaro.am.platform.processing.ble.filtering.ResultsFilter;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps running counters and durations for filter and last-sample reads against one customer
 * context; the counters are plain longs with no synchronization.
 */
public class BLEContextReaderImpl implements BLEContextReader
{
	private BLECustomerContext _context;
	private long _startedAt; // Started at
	private long _applyFilterInvocations; // Accumulated number of applyFilter invocations
	private long _applyFilterDurationSum; // Aggregate length of time necessary to apply filters
	private long _getLastSampleInvocations; // Accumulated number of getLastSample invocations
	private long _getLastSampleDurationSum; // Aggregate length of time necessary to get last sample
	private long _nodeIDsSizeSum; // Total number of nodes "touched" by BLE filter
	private long _filterResultSizeSum; // Total number of values returned to clients

	public BLEContextReaderImpl()
	{
		_startedAt = System.currentTimeMillis();
	}


	public void setContext(BLECustomerContext context)
	{
		_context = context;
	}


	//==================================================
	public Map getRawLastSample(CmdbObjectID nodeID, CmdbObjectID dimensionID) throws EntityNotFoundException
	{
		// The call is counted before the lookups, so calls that throw EntityNotFoundException
		// still count toward the invocation total.
		_getLastSampleInvocations++;
		long start = System.currentTimeMillis();
		Map ret = null;
		try
		{
			CoreNode node = _context.getModel().getNode(nodeID);
			if (node == null)
			{
				throw new EntityNotFoundException("Node with ID '" + nodeID + "' is not found in context " + _context.getID());
			}

			CoreDimension dim = node.getDimension(dimensionID);
			if (dim == null)
			{
				throw new EntityNotFoundException("Dimension with ID '" + dimensionID + "' is not found in node '" +
					nodeID + "' of context " + _context.getID());
			}

			// A dimension with no sample yet gives a null wrapper, and the method then returns
			// null rather than an empty map.
			SampleWrapper wrapper = dim.getLastSample();
			if (wrapper != null)
		 	{
		 		ret = wrapper.copyToMap();
		 	}
		}
		finally
		{
			// Runs in finally so the time spent in failed lookups also goes into the sum; the
			// average divides by every call, thrown or not.
			_getLastSampleDurationSum += (System.currentTimeMillis() - start);
		}
		return ret;
	}


	//==================================================
	public FilterResultsSet applyFilter(List nodeIDs, ResultIdentifier identifier, ResultsFilter filter) throws FilterInvocationException
	{
		// Counted before the filter runs, so a call that throws still lowers the averages computed
		// in collectStatistics.
		_applyFilterInvocations++;
		// A null list adds nothing to the node total, but the loop below calls nodeIDs.iterator()
		// and would throw on it.
		if (nodeIDs != null)
		{
			_nodeIDsSizeSum += nodeIDs.size();
		}
		long start = System.currentTimeMillis();
		FilterResultsSet ret = null;
		try
		{
			// Result size limit is not supported at the moment
			int sysQuota = -1;

			// Filter accepts the limit on the number of nodes the filter will "touch"
			// Such a limit is important to support when filter conditions are related to
			// multiple dimensions of the same node

			int filterLimit = filter.getMaxNodesLimit();
			// The chooser is built fresh per call, so quota and limit state never carries over
			// between applyFilter calls.
			ResultsSetChooserImpl chooser = new ResultsSetChooserImpl(_context, identifier);
			chooser.setFilterLimit(filterLimit);
			chooser.setSystemQuota(sysQuota);

			FilterTrinityDataAccess access = new FilterTrinityDataAccessImpl(_context);

			for (Iterator iter = nodeIDs.iterator(); iter.hasNext(); )
			{
				CmdbObjectID nodeID = (CmdbObjectID) iter.next();

				// First verify if such a node still exists
				if (_context.getModel().getNode(nodeID) == null)
				{
					// Nodes removed from the model since the caller listed them are skipped
					// silently and do not use up the quota.
					continue;
				}

				// Checked before each filter call, so once the chooser reports the quota hit, no
				// further nodes are evaluated.
				if (chooser.isQuotaExceeded())
				{
					break;
				}

				NodeResults nodeResults = filter.chooseResults(nodeID, access);

				// nodeResults can be null for the following cases:
				// -- The caller to the method filter.chooseResults is buggy and doesn't properly initialize
				//	  results variable and returned it as null.
				// -- The filter is returned an empty results set for the nodeID

				if (nodeResults != null && !nodeResults.isEmpty())
				{
					chooser.addAll(nodeResults, nodeID);
				}
			}
			ret = chooser.getResultSet();
			// Reached only when the loop finishes normally; a throwing filter adds nothing to the
			// result total.
			_filterResultSizeSum += chooser.getResultSize();
		}
		finally
		{
			_applyFilterDurationSum += (System.currentTimeMillis() - start);
		}
		return ret;
	}

	//==================================================
	public Statistics collectStatistics()
   	{
		Statistics ret = new Statistics(BLEContextReader.class, _startedAt);
		ret.statisticsInfo("applyFilter calls", new Long(_applyFilterInvocations));
		// Averages are left out when there were no calls, avoiding division by zero; for example 3
		// calls totalling 90 ms report 30.0.
		if (_applyFilterInvocations > 0)
        {
			ret.statisticsInfo("applyFilter Average duration (ms.)", new Double((double)_applyFilterDurationSum / (double)_applyFilterInvocations));
			ret.statisticsInfo("applyFilter Average nodes count", new Double((double)_nodeIDsSizeSum / (double)_applyFilterInvocations));
			ret.statisticsInfo("applyFilter Average result size", new Double((double)_filterResultSizeSum / (double)_applyFilterInvocations));
        }

		ret.statisticsInfo("getLastSample calls", new Long(_getLastSampleInvocations));
		if (_getLastSampleInvocations > 0)
        {
			ret.statisticsInfo("getLastSample Average duration (ms.)", new Double((double)_getLastSampleDurationSum / (double)_getLastSampleInvocations));
        }
		return ret;
   	}

	public void stopCollecting()
   	{
   	}

	public void resetStatistics()
   	{
		// Restarting the start time with the counters keeps the reported window in line with the
		// zeroed totals.
		_startedAt = System.currentTimeMillis();
		_applyFilterInvocations = 0;
		_applyFilterDurationSum = 0;
		_getLastSampleInvocations = 0;
		_getLastSampleDurationSum = 0;
		_nodeIDsSizeSum = 0;
		_filterResultSizeSum = 0;
   	}
}
