/*
 * perform turns each model object into a CmdbObject: its id comes from toCmdbObjectID, and its
 * properties from the inherited readProperties, one call per object, so the layout decides which
 * attributes are filled. Objects are added in the order the model's iterator gives them.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Reads the objects of the model with the properties of the layout; the result is CmdbObjects.
 */
public class CmdbDalGetObjectsLayoutComplexCommand extends CmdbDalGetElementsLayoutComplexCommand {

    private ModelObjects _modelObjects;

    public CmdbDalGetObjectsLayoutComplexCommand(ModelObjects modelObjects, ElementSimpleLayout layout, CmdbDalCommandSession commandSession) {
        super(layout, commandSession);
        _modelObjects = modelObjects;
    }

    protected Object perform() throws Exception {
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        ReadOnlyIterator objectsIter = _modelObjects.getObjectsIterator();
        while (objectsIter.hasNext()) {
            ModelObject modelObject = (ModelObject) objectsIter.next();
            // Each object costs one query per class in its type's ancestor list with a selected
            // scalar attribute, plus one more when it has a selected list attribute.
            objects.add(getDataFactory().restoreObject(modelObject.toCmdbObjectID(), modelObject.getType(),
                    readProperties(modelObject.getID(), modelObject.getType())));
        }
        return objects;
    }
}
