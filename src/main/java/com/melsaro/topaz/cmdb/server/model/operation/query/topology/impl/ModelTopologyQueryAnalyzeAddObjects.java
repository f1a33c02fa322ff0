package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * Query checks if objects exist in CMDB topology model. It returns the objects that
 * don't exist in the model yet.
 */
public class ModelTopologyQueryAnalyzeAddObjects extends AbstractModelTopologyQuery
{
	public static final String ADDED_OBJECTS_KEY = "AddedCmdbObjects";

	/**
	 * The objects are only read, never changed; the result is a separate collection.
	 */
	public ModelTopologyQueryAnalyzeAddObjects(CmdbObjects analyzeObjects)
	{
		setAnalyzeObjects(analyzeObjects);
	}

	public String getOperationName()
	{
		return "Model Topology Query: Analyze add Objects";
	}

	public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse toFill)
	{
		ModelDataSourceTraverser modelTraverser = modelTopologyManager.getModelDataSource().getDataSourceTraverser();

		//	do analyze
		CmdbObjects notExistingObjects = CmdbObjectFactory.createObjects();
		ReadOnlyIterator iter = getAnalyzeObjects().getObjectsIterator();
		while (iter.hasNext())
		{
			CmdbObject cmdbObject = (CmdbObject) iter.next();
			// Objects are matched by ID only, so a model object with the same ID but other
			// properties still counts as existing.
			ModelObject modelObject = modelTraverser.getObject(cmdbObject.getID());
			if (modelObject == null)
			{
				// objects do not yet exist in the model
				notExistingObjects.add(cmdbObject);
			}
		}
		// An empty input, or one where every object already exists, gives an empty collection,
		// never null.
		setResultObjectsForAdd(notExistingObjects);


		//	fill result
		toFill.addResult(ADDED_OBJECTS_KEY, (Serializable) getResultObjectsForAdd());
	}

	public void updateQueryWithResponse(CmdbResponse response)
	{
		// The cast assumes a CmdbObjects was stored under ADDED_OBJECTS_KEY.
		setResultObjectsForAdd((CmdbObjects) response.getResult(ADDED_OBJECTS_KEY));
	}

	/**
	 * Input objects.
	 */
	private CmdbObjects getAnalyzeObjects()
	{
		return _analyzeObjects;
	}

	/**
	 * @see #getAnalyzeObjects
	 */
	private void setAnalyzeObjects(CmdbObjects analyzeObjects)
	{
		_analyzeObjects = analyzeObjects;
	}


	/**
	 * Result list of objects that do not exist in topology model of CMDB.
	 */
	public CmdbObjects getResultObjectsForAdd()
	{
		return _resultObjectsForAdd;
	}

	/**
	 *
	 * @see #getResultObjectsForAdd
	 */
	private void setResultObjectsForAdd(CmdbObjects notExistingObjects)
	{
		_resultObjectsForAdd = notExistingObjects;
	}

	/**
	 * Objects to analyze
	 */
	private CmdbObjects _analyzeObjects;
	/**
	 * Objects that don't exist in topology model of CMDB.
	 */
	private CmdbObjects _resultObjectsForAdd;
}
