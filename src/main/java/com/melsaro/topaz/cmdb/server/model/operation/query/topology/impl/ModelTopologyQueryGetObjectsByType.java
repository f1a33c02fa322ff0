/*
 * Collects the model objects of the named classes into one list, including subclass instances when
 * asked. Construction rejects a null or empty iterator of class names. queryModelTopology walks
 * that iterator, asks the traverser for each name's objects against the synchronized class model,
 * appends every non-null result and adds the list to the response under a private key.
 * updateQueryWithResponse reads the list back.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModelTopologyQueryGetObjectsByType extends AbstractModelTopologyQuery {

    private static final String RESULT_OBJECTS_KEY = "RESULT_OBJECTS_KEY";

    private ReadOnlyIterator _classesNamesIter;
    private boolean _shouldReturnSubClasses;
    private List _resultObjects;

	public ModelTopologyQueryGetObjectsByType(ReadOnlyIterator classesNamesIter, boolean shouldReturnSubClasses) {
        setClassesNamesIter(classesNamesIter);
        setShouldReturnSubClasses(shouldReturnSubClasses);
    }

    //-------------------------------------------------------------------------
    // Inherited methods
    //-------------------------------------------------------------------------

    public String getOperationName() {
        return "Model Topology Query: get model objects by type";
    }

    public void queryModelTopology(ModelTopologyManager modelTopologyManager, CmdbResponse response) {
    	List resultObjects = new ArrayList();
		// Fetched once before the loop, so every class name is resolved against the same class
		// model.
		CmdbClassModel classModel = modelTopologyManager.getSynchronizedClassModel();
        // Walking the stored iterator drains it; the hasNext check in setClassesNamesIter
        // guarantees at least one name on the first pass.
        for (ReadOnlyIterator iter = getClassesNamesIter(); iter.hasNext();) {
        	String className = (String) iter.next();
        	List objects = modelTopologyManager.getModelDataSource().getDataSourceTraverser().
				getObjects(className, isShouldReturnSubClasses(), classModel);
			// Not throwing an exception if the object couldn't be found. As for the objects not found in the datasource.
			if (objects != null) {
				// Lists for separate names are concatenated in iteration order with no duplicate
				// check.
				resultObjects.addAll(objects);
			}
        }
        setResultObjects(resultObjects);
        response.addResult(ModelTopologyQueryGetObjectsByType.RESULT_OBJECTS_KEY, (Serializable) getResultObjects());
    }

    public void updateQueryWithResponse(CmdbResponse response) {
    	// setResultObjects throws IllegalArgumentException when the response holds null under the
    	// key.
    	setResultObjects((List) response.getResult(ModelTopologyQueryGetObjectsByType.RESULT_OBJECTS_KEY));
    }

    //-------------------------------------------------------------------------
    // Getters and Setters
    //-------------------------------------------------------------------------

	private ReadOnlyIterator getClassesNamesIter() {
		return _classesNamesIter;
	}

	private void setClassesNamesIter(ReadOnlyIterator classesNamesIter) {
		if (classesNamesIter == null) {
			throw new IllegalArgumentException("classesNamesIter was null.");
		}
		if (!classesNamesIter.hasNext()) {
			throw new IllegalArgumentException("classesNamesIter was empty");
		}
		_classesNamesIter = classesNamesIter;
	}

    private boolean isShouldReturnSubClasses() {
		return _shouldReturnSubClasses;
	}

	private void setShouldReturnSubClasses(boolean shouldReturnSubClasses) {
		_shouldReturnSubClasses = shouldReturnSubClasses;
	}

	public List getResultObjects() {
		return _resultObjects;
	}

	private void setResultObjects(List resultObjects) {
		// queryModelTopology always passes a list, which is empty if no name matched, so this
		// check only trips on a value read from a response.
		if (resultObjects == null) {
			throw new IllegalArgumentException("resultObjects was null.");
		}
		_resultObjects = resultObjects;
	}
}
