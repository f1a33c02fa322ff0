/*
 * Accepts a model object when its type string satisfies the stored class condition, as judged by
 * the condition's isIn together with the class model. Null input and objects that are not
 * ModelObjects are rejected.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.filter.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;

/**
 * A filter that filters out those objects that do not follow the requested type condition.
 *
 */
public class SelectorTypeFilter implements CmdbFilter {
    /**
     * Both fields are set once in the constructor, which throws IllegalArgumentException if either
     * is null.
     */
    private ElementClassCondition _classCondition;
    private CmdbClassModel _classModel;

    public SelectorTypeFilter(ElementClassCondition classCondition, CmdbClassModel classModel) {
        setClassCondition(classCondition);
        setClassModel(classModel);
    }

    public boolean filter(Object object) {
        if (object == null) {
            return false;
        }

        if (!(object instanceof ModelObject)) {
            return false;
        }

        ModelObject modelObject = (ModelObject) object;
        // The class model is passed to isIn along with the type, so the decision is left to the
        // condition working with that model.
        String objectClass = modelObject.getType();
        return getClassCondition().isIn(objectClass, getClassModel());
    }

    private ElementClassCondition getClassCondition() {
        return _classCondition;
    }

    private void setClassCondition(ElementClassCondition classCondition) {
        if (classCondition == null) {
            throw new IllegalArgumentException("classCondition was null.");
        }
        _classCondition = classCondition;
    }

    private CmdbClassModel getClassModel() {
        return _classModel;
    }

    private void setClassModel(CmdbClassModel classModel) {
        if (classModel == null) {
            throw new IllegalArgumentException("Class model was null.");
        } else {
            _classModel = classModel;
        }
    }
}
