/*
 * Gives topology queries a linear lookup of a link among one model object's neighbor links, read
 * by index from the model datasource traverser; the add-links analysis calls it with a link's
 * first end.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;

abstract public class AbstractModelTopologyQueryAnalyzeLinks extends AbstractModelTopologyQuery
{
	/**
	 * Check if the given object in model datasource contains given link.
	 */
	protected static boolean containsLink(ModelDataSourceTraverser modelTraverser, ModelObject modelObject,
							   CmdbLink cmdbLink)
	{
		//	find it in model links
		int linksCount = modelTraverser.getNeighborsAmount(modelObject);
		for (int i = 0; i < linksCount; ++i)
		{
			ModelLink modelLink = modelTraverser.getNeighborAt(modelObject, i);
			// The first equal neighbor ends the scan, and an object with zero neighbors returns
			// false.
			if (modelLink.equals(cmdbLink))
			{
				return true;
			}
		}
		return false;
	}

}
