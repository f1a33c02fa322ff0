/*
 * Builds an optimistic update that adds a whole graph while skipping what is already there. The
 * graph goes to the superclass, and the two factory methods supply the part operations: an
 * add-or-ignore operation for the graph's objects and one for its links.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.add;

import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.AbstractModelUpadateGraphOptimistic;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrIgnoreObjects;

public class ModelUpdateAddOrIgnoreGraph extends AbstractModelUpadateGraphOptimistic
{
	public ModelUpdateAddOrIgnoreGraph(CmdbGraph cmdbGraph)
	{
		super(cmdbGraph);
	}

	protected OptimisticModelUpdate createOperationForObjects(CmdbObjects cmdbObjects)
	{
		return new ModelUpdateAddOrIgnoreObjects(cmdbObjects);
	}

	protected OptimisticModelUpdate createOperationForLinks(CmdbLinks cmdbLinks)
	{
		return new ModelUpdateAddOrIgnoreLinks(cmdbLinks);
	}

	public String getOperationName()
	{
		return "Model Update: add or ignore graph";
	}

	public String getShortAuditMessage()
	{
		return "Add or ignore CMDB graph";
	}

	/**
	 * Reuses the short message, so both audit texts are the same fixed string.
	 */
	public String getDetailedAuditMessage()
	{
		return getShortAuditMessage();
	}
}
