/*
 * Builds an optimistic update that removes a graph's objects when they exist. The graph goes to
 * the superclass, which gets its part operations from the two factory methods; only the objects
 * side yields an operation, and that operation works on ids alone.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.remove;

import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbGraphUtil;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.AbstractModelUpadateGraphOptimistic;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsIfExist;

public class ModelUpdateRemoveGraphIfExists extends AbstractModelUpadateGraphOptimistic
{
	public ModelUpdateRemoveGraphIfExists(CmdbGraph cmdbGraph)
	{
		super(cmdbGraph);
	}

	protected OptimisticModelUpdate createOperationForObjects(CmdbObjects cmdbObjects)
	{
		// Object removal is keyed by id, so the objects are reduced to their ids before wrapping
		// them.
		CmdbObjectIds objIds = CmdbGraphUtil.extractCmdbObjectIds(cmdbObjects);
		return new ModelUpdateRemoveObjectsIfExist(objIds);
	}

	protected OptimisticModelUpdate createOperationForLinks(CmdbLinks cmdbLinks)
	{
		// No separate link operation is built; null is returned for the links part.
		return null;
	}

	public String getOperationName()
	{
		return "Model Update: remove graph if exists";
	}

	public String getShortAuditMessage()
	{
		return "remove graph if exists";
	}

	public String getDetailedAuditMessage()
	{
		return getShortAuditMessage();
	}
}
