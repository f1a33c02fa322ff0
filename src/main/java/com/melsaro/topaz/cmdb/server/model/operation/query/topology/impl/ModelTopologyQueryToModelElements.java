/*
 * Converts a TQL result map of CMDB objects and links into a result of model-graph objects and
 * links, resolving each element through the model data source traverser. queryModelTopology walks
 * every object entry and then every link entry of the input map, builds one modifiable result,
 * keeps it in a field and also puts it in the response. updateQueryWithResponse reads that result
 * back from a response under the same key. So getModelMap only has a value after one of these two
 * methods has run.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelTopologyQueryToModelElements extends AbstractModelTopologyQuery
{
	/**
	 * Both queryModelTopology and updateQueryWithResponse use this key, so the value written to
	 * the response is the one read back.
	 */
	private static final String RESULT_MAP_KEY = "RESULT_MAP_KEY";
	private TqlResultMap _cmdbMap;
	private TqlResult _modelMap;

	public ModelTopologyQueryToModelElements(TqlResultMap cmdbMap)
	{
		setCmdbMap(cmdbMap);
	}

	public String getOperationName()
	{
		return "Model Topology Query: To Model Elements";
	}

	public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response)
	{
		TqlModifiableResult modelMap = TqlResultServerFactory.createModifiableResult();

		ReadOnlyIterator iter = getCmdbMap().getObjectResultEntryIterator();
		while (iter.hasNext())
		{
			ResultEntry entry = (ResultEntry) iter.next();
			CmdbObjects cmdbObjects = getCmdbMap().getObjects(entry.getElementNumber());

			ModelObjects modelObjects = toModelObjects(cmdbObjects, modelTopologyManager.getModelDataSource().getDataSourceTraverser());
			// Each entry's objects go under the same fixed object node number, so entries from
			// different element numbers, such as 3 and 7, are merged into one node.
			modelMap.addObjects(CmdbConstants.Tql.V0.OBJECT_NODE_NUMBER, modelObjects);
		} // while

		ReadOnlyIterator linkIter = getCmdbMap().getLinkResultEntryIterator();
		while (linkIter.hasNext())
		{
			ResultEntry entry = (ResultEntry) linkIter.next();
			CmdbLinks cmdbLinks = getCmdbMap().getLinks(entry.getElementNumber());

			ModelLinks modelLinks = toModelLinks(cmdbLinks, modelTopologyManager.getModelDataSource().getDataSourceTraverser());
			// Links are merged the same way, under one fixed link node number, whatever element
			// number they had in the input map.
			modelMap.addLinks(CmdbConstants.Tql.V0.LINK_NODE_NUMBER, modelLinks);
		} // while

		setModelMap(modelMap);
		response.addResult(RESULT_MAP_KEY, getModelMap());
	}

	public void updateQueryWithResponse(CmdbResponse response)
	{
		// A result under this key that is not a TqlResult fails the cast, and a missing (null)
		// result is rejected by setModelMap with IllegalArgumentException.
		setModelMap((TqlResult) response.getResult(RESULT_MAP_KEY));
	}

	private ModelObjects toModelObjects(CmdbObjects cmdbObjects, ModelDataSourceTraverser dataSource)
	{
		ModelObjects modelObjects = ModelObjectFactory.create();
		ReadOnlyIterator iter = cmdbObjects.getObjectsIterator();

		while (iter.hasNext())
		{
			CmdbObject cmdbObject = (CmdbObject) iter.next();
			// Only the object's ID is used, so the returned model object is whatever the traverser
			// holds for that ID, not a copy of the CMDB object's attributes.
			ModelObject modelObject = dataSource.toModelObject(cmdbObject.getID());
			modelObjects.add(modelObject);
		} // while

		return modelObjects;
	} // toModelObjects

	/**
	 * Transfer cmdb links to model links, found among the neighbors of each link's first end
	 * @param links A collection of cmdb links
	 * @param modelDataSource the model data source traverser
	 * @return the matching model links
	 */
	private ModelLinks toModelLinks(CmdbLinks links, ModelDataSourceTraverser modelDataSource)
	{
		ModelLinks result = ModelLinkFactory.createLinks();
		for (ReadOnlyIterator itr = links.getLinksIterator(); itr.hasNext();)
		{
			CmdbLink link = (CmdbLink) itr.next();

			CmdbObjectID end1ID = link.getEnd1();
			ModelObject end1Object = modelDataSource.toModelObject(end1ID);
			// A link is found by scanning the neighbors of its first end, so the cost is the
			// neighbor count of end1 for each link.
			int amount = modelDataSource.getNeighborsAmount(end1Object);
			for (int k = 0; k < amount; k++)
			{
				ModelLink neighborLink = modelDataSource.getNeighborAt(end1Object, k);
				// The scan stops at the first neighbor whose ID equals the link's ID; if none
				// matches, the link is left out, so the result can hold fewer links than the
				// input.
				if (neighborLink.getID().equals(link.getID()))
				{
					result.add(neighborLink);
					break;
				}
			}
		}
		return result;
	}

	/*
	 * Getters and Setters
	 */
	private TqlResultMap getCmdbMap()
	{
		return _cmdbMap;
	}
	private void setCmdbMap(TqlResultMap cmdbMap)
	{
		// The map is checked at construction, so queryModelTopology can read it without a null
		// check.
		if (cmdbMap == null)
		{
			throw new IllegalArgumentException("Cmdb map was null.");
		}
		_cmdbMap = cmdbMap;
	}

	public TqlResult getModelMap()
	{
		return _modelMap;
	}
	private void setModelMap(TqlResult modelMap)
	{
		if (modelMap == null)
		{
			throw new IllegalArgumentException("Model map was null.");
		}
		_modelMap = modelMap;
	}
}
