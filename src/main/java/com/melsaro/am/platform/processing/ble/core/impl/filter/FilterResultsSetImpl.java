/*
 * Holds the rows of one filter run: a server timestamp, a flag saying whether more results exist
 * than were returned, and a list of objective results. Each setResult call appends one row, and
 * getResultsIterator walks the rows in insertion order.
 */
package com.melsaro.am.platform.processing.ble.core.impl.filter;

import com.melsaro.am.platform.processing.ble.FilterResultsSet;
import com.melsaro.am.platform.processing.ble.ObjectiveResultIterator;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterResultsSetImpl implements Serializable, FilterResultsSet
{
	private long _timeStamp;
	/**
	 * Stays false unless setHasMore is called.
	 */
	private boolean _hasMore;
	private List _slots = new ArrayList();

	public FilterResultsSetImpl(long timeStamp)
	{
		_timeStamp = timeStamp;
	}

	public ObjectiveResultIterator getResultsIterator()
	{
		return new ObjectiveIteratorImpl(_slots);
	}

	public long getServerTimestamp()
	{
		return _timeStamp;
	}

	public boolean hasMore()
	{
		return _hasMore;
	}

	public void setHasMore(boolean hasMore)
	{
		_hasMore = hasMore;
	}

	public void setResult(CmdbObjectID nodeID, CmdbObjectID dimID, CmdbObjectID objID,
			Object nv1, Object nv2, Object dv1, Object dv2, Object ruleParameter, Object ov, Map resultsMap)
	{
		// The constructor takes the results map fourth, ahead of the node and dimension values,
		// unlike this method's parameter order.
		_slots.add(new ObjectiveResultImpl(nodeID, dimID, objID, resultsMap, nv1, nv2, dv1, dv2, ruleParameter, ov));
	}

	public int getSlotsCount()
	{
		return _slots.size();
	}
}
