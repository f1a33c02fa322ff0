/*
 * Gives filters lookups into a customer context's model: iterators over a node's dimensions and
 * over a dimension's objectives, plus property and result values for nodes, dimensions and
 * objectives. Each call resolves its entities again from the context's model, and nothing is
 * cached between calls. Missing entities are mostly reported with NoSuchElementException, while a
 * missing node in getNodeProperty raises a plain RuntimeException.
 */
package com.melsaro.am.platform.processing.ble.core.impl.filter;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.CoreObjective;
import com.melsaro.am.platform.processing.ble.core.CoreObjectiveTemplate;
import com.melsaro.am.platform.processing.ble.filtering.DimensionsIDsIterator;
import com.melsaro.am.platform.processing.ble.filtering.FilterTrinityDataAccess;
import com.melsaro.am.platform.processing.ble.filtering.ObjectivesIDIterator;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.NoSuchElementException;

public class FilterTrinityDataAccessImpl implements FilterTrinityDataAccess
{
	private BLECustomerContext _context;

	public FilterTrinityDataAccessImpl(BLECustomerContext context)
	{
		_context = context;
	}

	public DimensionsIDsIterator getNodeDimensionsIterator(CmdbObjectID nodeID)
	{
		// The node is looked up when the iterator is built, so a missing node throws here rather
		// than during iteration.
		return new DimensionIDIteratorImpl(_context, nodeID);
	}

	public ObjectivesIDIterator getDimensionObjectivesIterator(CmdbObjectID nodeID, CmdbObjectID dimID)
	{
		return new ObjectiveIDIteratorImpl(_context, nodeID, dimID);
	}

	public Object getNodeProperty(CmdbObjectID nodeID, String key)
	{
		CoreNode node = _context.getModel().getNode(nodeID);
		if (node != null)
		{
			return node.getProperty(key);
		}
		// This is an internal error. It should never happen
		throw new RuntimeException("No such node " + nodeID);
	}

	public Object getDimensionProperty(CmdbObjectID nodeID, CmdbObjectID dimID, String key)
	{
		// The node is resolved first and then the dimension within that node, so a dimension ID
		// that exists elsewhere in the model but not under this node is reported as missing.
		CoreNode node = _context.getModel().getNode(nodeID);
		if (node != null)
		{
			CoreDimension dim = node.getDimension(dimID);
			if (dim != null)
			{
				return dim.getProperty(key);
			}
			else
			{
				throw new NoSuchElementException("No dimension " + dimID + " in node " + nodeID);
			}
		}
		else
		{
			throw new NoSuchElementException("No such Node "+ nodeID);
		}
	}

	public Object getObjectiveProperty(CmdbObjectID nodeID, CmdbObjectID dimID, CmdbObjectID objID, String key)
	{
		// Objective properties come from the objective template, found by objID across the whole
		// model; nodeID and dimID only feed the error message, so the template is found whether or
		// not that dimension holds it.
		CoreObjectiveTemplate objective = _context.getModel().getObjectiveTemplate(objID);
		if (objective != null)
		{
			return objective.getProperty(key);
		}
		else
		{
			throw new NoSuchElementException("No objective " + objID + " found in dimension " + dimID + " of node " + nodeID);
		}
	}

	public Object getObjectiveResult(CmdbObjectID nodeID, CmdbObjectID dimID, CmdbObjectID objID, String key)
	{
		// The dimension is taken from the model by dimID alone, not through the node, and nodeID
		// is not consulted; the value is the entry for key in the objective's result map.
		CoreDimension dim = _context.getModel().getDimension(dimID);
		CoreObjective obj = dim.getObjective(objID);
		return obj.getResultMap().get(key);
	}

	public Integer getDimensionType(CmdbObjectID nodeID, CmdbObjectID dimID)
	{
		// As in getObjectiveResult, the dimension is resolved by dimID alone, and nodeID appears
		// only in the exception text.
		CoreDimension dim = _context.getModel().getDimension(dimID);
		if (dim == null)
		{
			throw new NoSuchElementException("No dimension " + dimID + " in node " + nodeID);
		}
		return dim.getDimensionType();
	}
}
