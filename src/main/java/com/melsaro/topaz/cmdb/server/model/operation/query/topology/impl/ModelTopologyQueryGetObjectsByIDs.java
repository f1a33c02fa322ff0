/*
 * Fetches model objects for a non-empty collection of IDs by handing the whole collection to the
 * traverser's toModelObjects, then stores the result and adds it to the response under
 * RESULT_OBJECTS_KEY.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;

import java.io.Serializable;

public class ModelTopologyQueryGetObjectsByIDs extends AbstractModelTopologyQuery {

	public static final String RESULT_OBJECTS_KEY = "RESULT_OBJECTS_KEY";

	private CmdbObjectIds _objectIds;
	private ModelObjects _resultObjects;

	public ModelTopologyQueryGetObjectsByIDs(CmdbObjectIds objectIds) {
		setObjectIds(objectIds);
	}

	//-------------------------------------------------------------------------
	// Inherited methods
	//-------------------------------------------------------------------------

	public String getOperationName() {
		return "Model Topology Query: get model objects by IDs";
	}

	public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response) {
		// All IDs are resolved in one call, and the returned collection is stored as is and also
		// sent in the response.
		setResultObjects(modelTopologyManager.getModelDataSource().getDataSourceTraverser().toModelObjects(getObjectIds()));
		response.addResult(ModelTopologyQueryGetObjectsByIDs.RESULT_OBJECTS_KEY, (Serializable) getResultObjects());
	}

	public void updateQueryWithResponse(CmdbResponse response) {
		// Reads the result back from a response into the field behind getResultObjects.
		setResultObjects((ModelObjects) response.getResult(ModelTopologyQueryGetObjectsByIDs.RESULT_OBJECTS_KEY));
	}

	//-------------------------------------------------------------------------
	// Getters and Setters
	//-------------------------------------------------------------------------

	private CmdbObjectIds getObjectIds() {
		return _objectIds;
	}

	private void setObjectIds(CmdbObjectIds objectIds) {
		// Null or empty ID collections are refused at construction, so queryModelTopology always
		// has at least one ID to look up.
		if (objectIds == null || objectIds.size() == 0) {
			throw new IllegalArgumentException("object ids is null or empty !!!");
		}
		_objectIds = objectIds;
	}

	public ModelObjects getResultObjects() {
		return _resultObjects;
	}

	private void setResultObjects(ModelObjects resultObjects) {
		_resultObjects = resultObjects;
	}

}
