/*
 * Accepts an object only when it is a ModelObject contained in the collection given at
 * construction; null and objects of other types are rejected.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.filter.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;

/**
 * Accepts only model objects that are contained in the required objects.
 */
public class SelectorIDFilter implements CmdbFilter {
    /**
     * This collection is fixed after construction, and the constructor rejects null with
     * IllegalArgumentException, so filter never needs a null check on it.
     */
    private ModelObjects _requiredObjects;

    public SelectorIDFilter(ModelObjects requiredObjects) {
        setRequiredObjects(requiredObjects);
    }

    public boolean filter(Object object) {
        if (object == null) {
            return false;
        }

        if (!(object instanceof ModelObject)) {
            return false;
        }

        ModelObject modelObject = (ModelObject) object;
        // Whether the object is accepted depends only on the contains method of ModelObjects.
        return getRequiredObjects().contains(modelObject);
    }

    private ModelObjects getRequiredObjects() {
        return _requiredObjects;
    }

    private void setRequiredObjects(ModelObjects requiredObjects) {
        if (requiredObjects == null) {
            throw new IllegalArgumentException("The model objects were null.");
        }
        _requiredObjects = requiredObjects;
    }
}
