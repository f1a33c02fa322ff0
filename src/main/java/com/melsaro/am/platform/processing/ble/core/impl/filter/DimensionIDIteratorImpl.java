/*
 * Walks the dimensions of one node in a customer context and yields each dimension's ID rather
 * than the dimension object; the node is resolved once, when the iterator is built.
 */
package com.melsaro.am.platform.processing.ble.core.impl.filter;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.filtering.DimensionsIDsIterator;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class DimensionIDIteratorImpl implements DimensionsIDsIterator
{
	private Iterator _iter;
	//====================================================
    public DimensionIDIteratorImpl(BLECustomerContext context, CmdbObjectID nodeID)
	{
		// Dimensions set is never null
		CoreNode node = context.getModel().getNode(nodeID);

		// A missing node fails here, at construction, so callers see the error when they ask for
		// the iterator rather than on the first hasNext.
		if (node == null)
		{
			throw new NoSuchElementException("No such Node "+ nodeID + " in config " + context.getID());
		}
		_iter = node.getDimensions().iterator();
	}

	//====================================================
	public boolean hasNext()
	{
		return _iter.hasNext();
	}
	//====================================================
	public CmdbObjectID next()
	{
		// Each element is cast to CoreDimension, and only its ID is returned.
		CoreDimension dimension = (CoreDimension)_iter.next();
		return dimension.getID();
	}
}
