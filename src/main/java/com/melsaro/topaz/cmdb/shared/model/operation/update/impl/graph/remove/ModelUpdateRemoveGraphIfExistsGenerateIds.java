/*
 * Generate-ids counterpart of the remove-if-exists graph update: the graph is passed to the
 * generate-ids optimistic base, the objects are reduced to their ids for an if-exist removal, and
 * no link operation is built.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.remove;

import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.util.CmdbGraphUtil;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.AbstractModelUpadateGraphOptimisticGenerateIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsIfExist;

public class ModelUpdateRemoveGraphIfExistsGenerateIds extends AbstractModelUpadateGraphOptimisticGenerateIds
{
	public ModelUpdateRemoveGraphIfExistsGenerateIds(CmdbGraph cmdbGraph)
	{
		super(cmdbGraph);
	}

	protected OptimisticModelUpdate createOperationForObjects(CmdbObjects cmdbObjects)
	{
		CmdbObjectIds objIds = CmdbGraphUtil.extractCmdbObjectIds(cmdbObjects);
		return new ModelUpdateRemoveObjectsIfExist(objIds);
	}

	protected OptimisticModelUpdate createOperationForLinks(CmdbLinks cmdbLinks)
	{
		// Null here means the links part contributes no operation of its own.
		return null;
	}

	/**
	 * Audit messages are not overridden here and come from the superclass.
	 */
	public String getOperationName()
	{
		return "Model Update: remove graph if exist with generate ids";
	}

}
