/*
 * Iterates over the objectives attached to one dimension of one node and yields the ID of each
 * objective's template, not of the objective itself. The node, and then the dimension within it,
 * are resolved at construction, and either being absent throws NoSuchElementException with the
 * context ID in the message.
 */
package com.melsaro.am.platform.processing.ble.core.impl.filter;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.CoreObjective;
import com.melsaro.am.platform.processing.ble.filtering.ObjectivesIDIterator;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ObjectiveIDIteratorImpl implements ObjectivesIDIterator
{

	private Iterator _iter;

	//====================================================
	public ObjectiveIDIteratorImpl(BLECustomerContext context, CmdbObjectID nodeID, CmdbObjectID dimID)
	{
		// Objectives set is never null
		CoreNode node = context.getModel().getNode(nodeID);
		if (node != null)
		{
			CoreDimension dim = node.getDimension(dimID);
			if (dim != null)
			{
				_iter = dim.getObjectives().iterator();
			}
			else
			{
				throw new NoSuchElementException("No dimension " + dimID + " in node " + nodeID + " in config " + context.getID());
			}
		}
		else
		{
			throw new NoSuchElementException("No such node " + nodeID + " in config " + context.getID());
		}
	}

	//====================================================
	public boolean hasNext()
	{
		return _iter.hasNext();
	}

	//====================================================
	public CmdbObjectID next()
	{
		CoreObjective obj = (CoreObjective)_iter.next();
		// Returning the template ID lets callers pass it straight to getObjectiveProperty in the
		// data access class, which looks objectives up by template.
		return obj.getTemplate().getID();
	}
}
