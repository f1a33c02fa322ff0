/*
 * Finds the objects whose value for one attribute would change if recomputed, and returns them
 * rebuilt with the recomputed properties. getObjectsForUpdate collects the named class plus its
 * descendants that override the attribute, and queries the model for objects of those types. It
 * reloads them from the data store when the attribute's layout is non-empty, recomputes the
 * attribute for each object and keeps only those whose value differs. The class and attribute
 * names are fixed at construction, and the class model is fetched from the update manager each
 * time it is needed.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.manager;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.operation.query.topology.impl.ModelTopologyQueryGetObjectsByType;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractModelDataUpdateManager;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecalculateAttributeObjectsUpdateManager extends AbstractModelDataUpdateManager {

    /**
     * Both names are set once by the constructor and read by every step of the recalculation.
     */
    private String _className;
    private String _attributeName;

    public RecalculateAttributeObjectsUpdateManager(ModelUpdateManager modelUpdateManager, String className, String attributeName) {
        super(modelUpdateManager);
        setClassName(className);
        setAttributeName(attributeName);
    }

    /**
     * Returns only the objects whose recomputed value differs from the stored one; an empty result
     * means no object needs updating.
     */
    public CmdbObjects getObjectsForUpdate() {
        ModelObjects modelObjects = bringObjectsByClassFromCache();
        CmdbObjects objectsThatAreChanged = getObjectsToUpdate(modelObjects);
        return objectsThatAreChanged;
    }

    /**
     * Puts the base class first, then adds each descendant whose attribute overrides include this
     * attribute name; descendants without such an override are left out. E.g. base A with
     * descendants B (overrides it) and C (does not) yields [A, B].
     */
    private ReadOnlyIterator calculateInfectedClasses() {
        List classNames = new ArrayList();
        CmdbClassModel cmdbClassModel = getModelUpdateManager().getSynchronizedClassModel();
        classNames.add(getClassName());
        CmdbClasses cmdbClasses = cmdbClassModel.getAllDescendentClasses(getClassName());
        for (ReadOnlyIterator iterClasses = cmdbClasses.getIterator(); iterClasses.hasNext();) {
            CmdbClass cmdbClass = (CmdbClass) iterClasses.next();
            CmdbAttributeOverride cmdbAttributeOverride = cmdbClass.getAllAttributeOverrides().getAttributeOverrideByName(getAttributeName());
            if (cmdbAttributeOverride != null) {
                classNames.add(cmdbClass.getName());
            }
        }
        return new ReadOnlyIteratorImpl(classNames.iterator());
    }


    private ModelObjects bringObjectsByClassFromCache() {
        ReadOnlyIterator classesNamesIter = calculateInfectedClasses();
        ModelTopologyQueryGetObjectsByType modelTopologyQueryGetObjectsByType = new ModelTopologyQueryGetObjectsByType(classesNamesIter, false);
        // The query object carries its own results, so it must be executed through the update
        // manager before getResultObjects is read.
        getModelUpdateManager().executeOperation(modelTopologyQueryGetObjectsByType);
        List modelObjectsList = modelTopologyQueryGetObjectsByType.getResultObjects();
        // Copies the query's plain list into a ModelObjects collection, the form the layout loader
        // and converter take.
        ModelObjects modelObjectsAll = ModelObjectFactory.create();
        for (Iterator iter = modelObjectsList.iterator(); iter.hasNext();) {
            ModelObject modelObject = (ModelObject) iter.next();
            modelObjectsAll.add(modelObject);
        }
        return modelObjectsAll;
    }

    private CmdbObjects getObjectsToUpdate(ModelObjects modelObjects) {
        CmdbObjects objectsThatAreChanged = CmdbObjectFactory.createObjects();
        // The layout names the properties to load for this class and attribute; an empty layout
        // skips the extra data store read in bringObjectsFromDB.
        ElementSimpleLayout elementSimpleLayout = getCalculateAttribute().getLayoutForClassAndAttribute(getClassName(), getAttributeName());
        // The attribute definition comes from the base class and is used for every object,
        // including those of descendant types.
        CmdbAttribute cmdbAttribute = getModelUpdateManager().getSynchronizedClassModel().getClass(getClassName()).getAttributeByName(getAttributeName());
        //get all objects of class infected by attribute override 
        DataFactory dataFactory = DataFactoryCreator.create(getModelUpdateManager().getSynchronizedClassModel());
        CmdbObjects objectsFromDB = bringObjectsFromDB(modelObjects, elementSimpleLayout);
        ReadOnlyIterator iterObjects = objectsFromDB.getObjectsIterator();
        while (iterObjects.hasNext()) {
            CmdbObject object = (CmdbObject) iterObjects.next();
            CmdbProperties cmdbProperties = getCalculateAttribute().calculateAttributeOnUpdate(object, cmdbAttribute);
            // A missing property is treated as a null old value.
            Object oldValue = object.getProperty(getAttributeName()) == null ? null : object.getProperty(getAttributeName()).getValue();
            Object newValue = cmdbProperties.get(getAttributeName()).getValue();
            // Null-aware comparison: null to null is no change, null to a value is a change,
            // otherwise equals decides. E.g. old 5 and new 5 is skipped; old null and new 5 is
            // kept.
            if (oldValue == null ? newValue != null : !oldValue.equals(newValue)) {
                // Rebuilds the object with the same ID and type but with the recomputed property
                // set in place of the loaded one.
                object = dataFactory.restoreObject(object.getID(), object.getType(), cmdbProperties);
                objectsThatAreChanged.add(object);
            }
        }


        return objectsThatAreChanged;
    }

     private CmdbObjects bringObjectsFromDB(ModelObjects modelObjects, ElementSimpleLayout elementSimpleLayout) {
        // With an empty layout the model objects are converted as they are; otherwise the DAO
        // loads the objects with the properties the layout names.
        if (elementSimpleLayout.isEmpty()) {
            return modelObjects.toCmdbObjects();
        }
        return getModelUpdateManager().getDataModelDAO().getObjectsLayout(modelObjects, elementSimpleLayout);

    }

    private String getClassName() {
        return _className;
    }

    private void setClassName(String className) {
        _className = className;
    }

    private String getAttributeName() {
        return _attributeName;
    }

    private void setAttributeName(String attributeName) {
        _attributeName = attributeName;
    }


}
