/*
 * Splits a given collection of objects into those the model topology traverser finds by ID and
 * those it does not. Both collections are kept in fields and added to the response under the two
 * public keys, and updateQueryWithResponse reads them back from a response.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

public class ModelTopologyQueryCheckObjectsExistence extends AbstractModelTopologyQuery {

	public static final String EXISTING_OBJECTS_KEY = "EXISTING_LINKS_KEY";
	public static final String NOT_EXISTING_OBJECTS_KEY = "NOT_EXISTING_LINKS_KEY";

	private CmdbObjects _analyzeObjects;
	private CmdbObjects _existingObjects;
	private CmdbObjects _notExistingObjects;

	/**
	 * The collection is stored as given and is walked only when queryModelTopology runs.
	 */
	public ModelTopologyQueryCheckObjectsExistence(CmdbObjects analyzeObjects) {
		setAnalyzeObjects(analyzeObjects);
	}

	@Override
	public String getOperationName() {
		return "Model Topology Query: Check Objects Existence";
	}

	@Override
	public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response) {
		ModelDataSourceTraverser traverser = modelTopologyManager.getModelDataSource().getDataSourceTraverser();
		CmdbObjects existingObjects = CmdbObjectFactory.createObjects();
		CmdbObjects notExistingObjects = CmdbObjectFactory.createObjects();
		// The input objects themselves are sorted, not objects taken from the model: with objects
		// a and b where only b's ID is in the model, existingObjects gets b and notExistingObjects
		// gets a.
		for (ReadOnlyIterator iterator = getAnalyzeObjects().getObjectsIterator(); iterator.hasNext();) {
			CmdbObject object = (CmdbObject) iterator.next();
			if (traverser.getObject(object.getID()) == null) {
				notExistingObjects.add(object);
			} else {
				existingObjects.add(object);
			}
		}
		setExistingObjects(existingObjects);
		setNotExistingObjects(notExistingObjects);
		response.addResult(ModelTopologyQueryCheckObjectsExistence.EXISTING_OBJECTS_KEY, (Serializable) getExistingObjects());
		response.addResult(ModelTopologyQueryCheckObjectsExistence.NOT_EXISTING_OBJECTS_KEY, (Serializable) getNotExistingObjects());
	}

	@Override
	public void updateQueryWithResponse(CmdbResponse response) {
		// Restores both collections from the response so that getExistingObjects and
		// getNotExistingObjects answer on the reading side.
		setExistingObjects((CmdbObjects) response.getResult(ModelTopologyQueryCheckObjectsExistence.EXISTING_OBJECTS_KEY));
		setNotExistingObjects((CmdbObjects) response.getResult(ModelTopologyQueryCheckObjectsExistence.NOT_EXISTING_OBJECTS_KEY));
	}

	private CmdbObjects getAnalyzeObjects() {
		return _analyzeObjects;
	}

	private void setAnalyzeObjects(CmdbObjects analyzeObjects) {
		_analyzeObjects = analyzeObjects;
	}

	public CmdbObjects getExistingObjects() {
		return _existingObjects;
	}

	private void setExistingObjects(CmdbObjects existingObjects) {
		_existingObjects = existingObjects;
	}

	public CmdbObjects getNotExistingObjects() {
		return _notExistingObjects;
	}

	private void setNotExistingObjects(CmdbObjects notExistingObjects) {
		_notExistingObjects = notExistingObjects;
	}
}
