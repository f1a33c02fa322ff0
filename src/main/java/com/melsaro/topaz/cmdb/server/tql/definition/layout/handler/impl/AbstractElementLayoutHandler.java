/*
 * Shared machinery for the layout handlers: filling a result with stubs for model elements it
 * lacks, grouping model elements into per-type collections, and appending one result collection to
 * another. A stub carries the element's ID and type, plus both end IDs for links, and one
 * empty-valued property for each layout key that is an attribute of the type. Stubs are built
 * through a DataFactory that is created once per handler and then reused.
 */
package com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.ElementLayoutHandler;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.classmodel.util.property.PropertyCreator;
import com.melsaro.topaz.cmdb.shared.classmodel.util.property.PropertyCreatorFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Map;

abstract class AbstractElementLayoutHandler implements ElementLayoutHandler {

    /**
     * Null until the first stub is built; getDataFactory then creates it from that call's class
     * model, and every later stub on this handler reuses it.
     */
    private DataFactory _dataFactory;

    /**
     * Returns the given collection with a stub added for each model object whose ID it lacks,
     * changing it in place when it is non-null. A null collection is replaced by a new one, and
     * null comes back only when the collection is null and there are no model objects.
     */
    protected CmdbObjects addStubObjects(CmdbObjects cmdbObjects, ModelObjects modelObjects,
            ElementLayout elementLayout, SubsystemManager manager) {
        if (cmdbObjects == null && modelObjects.size() == 0) {
            return null;
        }
        CmdbObjects resultObjects = cmdbObjects;
        if (cmdbObjects == null) {
            resultObjects = CmdbObjectFactory.createObjects();
        }
        // Equal sizes are taken to mean nothing is missing, so no per-ID check is made; for
        // example, 3 model objects against 2 results goes on to the loop and adds 1 stub, while 3
        // against 3 returns at once.
        if (resultObjects.size() == modelObjects.size()) {
            return resultObjects;
        }
        ReadOnlyIterator iter = modelObjects.getObjectsIterator();
        while (iter.hasNext()) {
            ModelObject modelObject = (ModelObject) iter.next();
            if (!resultObjects.contains(modelObject.getID())) {
                CmdbObject stubObject = createStubObject(modelObject, elementLayout, manager);
                resultObjects.add(stubObject);
            }
        }
        return resultObjects;
    }

    /**
     * Link counterpart of addStubObjects with the same rules: null only for a null collection with
     * no model links, in-place additions otherwise, and an early return when the sizes already
     * match.
     */
    protected CmdbLinks addStubLinks(CmdbLinks cmdbLinks, ModelLinks modelLinks, ElementLayout elementLayout,
            SubsystemManager manager) {
        if (cmdbLinks == null && modelLinks.size() == 0) {
            return null;
        }
        CmdbLinks resultLinks = cmdbLinks;
        if (cmdbLinks == null) {
            resultLinks = CmdbLinkFactory.createLinks();
        }
        if (resultLinks.size() == modelLinks.size()) {
            return resultLinks;
        }
        ReadOnlyIterator iter = modelLinks.getLinksIterator();
        while (iter.hasNext()) {
            ModelLink modelLink = (ModelLink) iter.next();
            if (!resultLinks.contains(modelLink.getID())) {
                CmdbLink stubObject = createStubLink(modelLink, elementLayout, manager);
                resultLinks.add(stubObject);
            }
        }
        return resultLinks;
    }

    /**
     * Builds a stub that has the object's ID and type, plus one property for each layout key that
     * names an attribute of the type, each set to the empty value.
     */
    private CmdbObject createStubObject(ModelObject modelObject, ElementLayout elementLayout, SubsystemManager manager) {
        // Each stub re-reads the synchronized class model, which is used both to resolve the
        // per-type layout and to look up attribute definitions.
        CmdbClassModel classModel = manager.getSynchronizedClassModel();
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        PropertyCreator propertyCreator = PropertyCreatorFactory.create();
        // The keys come from the layout resolved for this object's type rather than from the
        // layout as a whole, so objects of different types can get different stub properties.
        ElementSimpleLayout simpleLayout = elementLayout.getTypeLayout(modelObject.getType(),
                classModel);
        ReadOnlyIterator iter = simpleLayout.getKeysIterator();
        while (iter.hasNext()) {
            String propertyName = (String) iter.next();
            // Each property's type comes from the class model's attribute definition. A layout key
            // with no matching attribute on the type makes the attribute null here, and is skipped.
            CmdbAttribute attribute = ((CmdbClassModelQuery) classModel)
                    .getClass(modelObject.getType()).getAttributeByName(propertyName);
            if (attribute == null) {
                continue;
            }
            CmdbType cmdbType = attribute.getResolvedType();
            // Each property gets the attribute's resolved type and the empty-value constant, so
            // the stub has the layout's property names without any real data.
            CmdbProperty property = propertyCreator.createProperty(cmdbType, propertyName, CmdbConstants.Property.EmptyValue);
            properties.add(property);
        }
        // The stub keeps the model object's ID, converted to a CMDB object ID, and its type, so it
        // stands in the result where the real object was missing.
        CmdbObject stubObject = getDataFactory(manager.getSynchronizedClassModel()).restoreObject(
                modelObject.toCmdbObjectID(), modelObject.getType(), properties);
        return stubObject;
    }

    /**
     * Same steps as createStubObject, applied to a link's type; the stub link also carries the
     * CMDB object IDs of both ends taken from the model link.
     */
    private CmdbLink createStubLink(ModelLink modelLink, ElementLayout elementLayout, SubsystemManager manager) {
        CmdbClassModel classModel = manager.getSynchronizedClassModel();
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        PropertyCreator propertyCreator = PropertyCreatorFactory.create();
        ElementSimpleLayout simpleLayout = elementLayout.getTypeLayout(modelLink.getType(),
                classModel);
        ReadOnlyIterator iter = simpleLayout.getKeysIterator();
        while (iter.hasNext()) {
            String propertyName = (String) iter.next();
            CmdbAttribute attribute = ((CmdbClassModelQuery) classModel).getClass(modelLink.getType()).getAttributeByName(
                    propertyName);
            // A layout key that is not an attribute of the link's type gives no property on the
            // stub.
            if (attribute == null) {
                continue;
            }
            CmdbType cmdbType = attribute.getResolvedType();
            CmdbProperty property = propertyCreator.createProperty(cmdbType, propertyName, CmdbConstants.Property.EmptyValue);
            properties.add(property);
        }
        CmdbLink stubLink = getDataFactory(manager.getSynchronizedClassModel()).restoreLink(modelLink.getID(),
                modelLink.getType(), modelLink.getEnd1().toCmdbObjectID(), modelLink.getEnd2().toCmdbObjectID(),
                properties);
        return stubLink;
    }

    /**
     * Groups model objects into a map from type name to a new ModelObjects holding that type's
     * objects; being a HashMap, it gives no defined order among the types.
     */
    protected Map divideObjectsByClassName(ModelObjects modelObjects) {
        Map objectsTypesMap = new HashMap();
        ReadOnlyIterator iter = modelObjects.getObjectsIterator();
        while (iter.hasNext()) {
            ModelObject object = (ModelObject) iter.next();
            addToTypesMap(objectsTypesMap, object, object.getType());
        }
        return objectsTypesMap;
    }

    /**
     * Link version of divideObjectsByClassName, keyed by each link's type.
     */
    protected Map divideLinksByClassName(ModelLinks modelLinks) {
        Map linksTypesMap = new HashMap();
        ReadOnlyIterator iter = modelLinks.getLinksIterator();
        while (iter.hasNext()) {
            ModelLink link = (ModelLink) iter.next();
            addToTypesMap(linksTypesMap, link, link.getType());
        }
        return linksTypesMap;
    }

    /**
     * Creates the bucket the first time a type name is seen and adds to it afterwards; for types
     * A, B, A the map ends with A holding two objects and B holding one.
     */
    private void addToTypesMap(Map objectsTypesMap, ModelObject object, String className) {
        ModelObjects typeObjects = null;
        if (objectsTypesMap.containsKey(className)) {
            typeObjects = (ModelObjects) objectsTypesMap.get(className);
        } else {
            typeObjects = ModelObjectFactory.create();
            objectsTypesMap.put(className, typeObjects);
        }
        typeObjects.add(object);
    }

    private void addToTypesMap(Map linksTypesMap, ModelLink link, String className) {
        ModelLinks typeLinks = null;
        if (linksTypesMap.containsKey(className)) {
            typeLinks = (ModelLinks) linksTypesMap.get(className);
        } else {
            typeLinks = ModelLinkFactory.createLinks();
            linksTypesMap.put(className, typeLinks);
        }
        typeLinks.add(link);
    }

    /**
     * Appends every element of newLinks to links in place; newLinks must be non-null, since it is
     * iterated directly.
     */
    protected void addLinks(CmdbLinks links, CmdbLinks newLinks) {
        ReadOnlyIterator iter = newLinks.getLinksIterator();
        while (iter.hasNext()) {
            CmdbLink link = (CmdbLink) iter.next();
            links.add(link);
        }
    }

    /**
     * Object counterpart of addLinks; objects is changed in place and newObjects must be non-null.
     */
    protected void addObjects(CmdbObjects objects, CmdbObjects newObjects) {
        ReadOnlyIterator iter = newObjects.getObjectsIterator();
        while (iter.hasNext()) {
            CmdbObject object = (CmdbObject) iter.next();
            objects.add(object);
        }
    }

    /**
     * Lazy creation on first call: the classModel argument is used only then, and later calls
     * return the same factory whatever class model they pass.
     */
    private DataFactory getDataFactory(CmdbClassModel classModel) {
        if (_dataFactory == null) {
            _dataFactory = DataFactoryCreator.create(classModel);
        }
        return _dataFactory;
    }
}
