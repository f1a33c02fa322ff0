/*
 * Same add-or-ignore graph update as the plain variant, but built on the generate-ids optimistic
 * base class; the graph is passed up unchanged and the factory methods return the same
 * add-or-ignore operations for objects and links.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.add;

import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.AbstractModelUpadateGraphOptimisticGenerateIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrIgnoreObjects;

public class ModelUpdateAddOrIgnoreGraphGenerateIds extends AbstractModelUpadateGraphOptimisticGenerateIds
{
	public ModelUpdateAddOrIgnoreGraphGenerateIds(CmdbGraph cmdbGraph)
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

	/**
	 * Only the operation name is set here; the audit messages are inherited from the superclass.
	 */
	public String getOperationName()
	{
		return "Model Update: add or ignore graph with generate ids";
	}
}
