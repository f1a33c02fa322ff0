/*
 * Implements the query half of the model data source by wrapping each request in a model query
 * operation, running it with the subsystem manager's executeOperation, and reading the result back
 * from the same operation object. Object lookups are routed by condition: a non-empty properties
 * condition goes through a manager operation, while other conditions over a given object set are
 * filtered in memory by IDs and class against the manager's synchronized class model. Subclasses
 * decide how object IDs become model objects and how objects are fetched from topology when no
 * properties condition applies. The manager is set once at construction and must be non-null.
 */
package com.melsaro.topaz.cmdb.server.model.datasource.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetInstancesCount;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetJoinLinks;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetJoinLinksOfObjects;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetLinksByCondition;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetLinksLayout;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectsByCondition;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectsByConditionNoObjects;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectsLayout;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;
import java.util.List;

/**
 *  AbstractModelDataSourceQueryFacade
 *
 */
abstract class AbstractModelDataSourceQueryFacade  implements ModelDataSourceQuery {

    /**
     * Runs every query operation and supplies the class model for in-memory filtering; it is
     * assigned only through the constructor, which rejects null.
     */
    private SubsystemManager _manager;

    //** abstract methods
    abstract protected ModelObjects toModelObjects(CmdbObjectIds objects);
    /**
     * Subclass hooks for getObjects(condition): toModelObjects converts the IDs returned by the
     * property query, and getObjectsFromTopology handles any condition without a properties
     * condition.
     */
    abstract protected ModelObjects getObjectsFromTopology(ElementCondition condition);
    
    protected AbstractModelDataSourceQueryFacade(SubsystemManager manager) {
        super();
        setManager(manager);
    }    

    /**
     * Each query method follows the same sequence: build the operation, run it on the manager,
     * then call the result getter on that same operation, so the getter is only read after
     * executeOperation returns.
     */
    public CmdbObjects getObjectsLayout(ModelObjects objects, ElementSimpleLayout layout) {
        ModelQueryGetObjectsLayout getObjectsLayout = new ModelQueryGetObjectsLayout(layout, objects);
        getManager().executeOperation(getObjectsLayout);
        return getObjectsLayout.getOutgoingObjects();
    }

    public CmdbLinks getLinksLayout(ModelLinks links, ElementSimpleLayout layout) {
        ModelQueryGetLinksLayout getLinksLayoutOperation = new ModelQueryGetLinksLayout(layout, links);
        getManager().executeOperation(getLinksLayoutOperation);
        return getLinksLayoutOperation.getResultLinks();
    }
    
    /**
     * This join overload is given no object sets; the operation works from the two conditions and
     * the join parameter alone.
     */
    public ModelLinks getJoinLinks(ElementCondition src, ElementCondition dst, PatternLinkJoinfParameter joinfParameter) {
        ModelQueryGetJoinLinks getJoinLinks = new ModelQueryGetJoinLinks(src, dst, joinfParameter);
        getManager().executeOperation(getJoinLinks);
        return getJoinLinks.getResultLinks();
    }
    
    /**
     * The same join, but the operation also receives the source and destination object sets to
     * restrict it to.
     */
    public ModelLinks getJoinLinks(ElementCondition src, ElementCondition dst, ModelObjects srcObjects, ModelObjects dstObjects, PatternLinkJoinfParameter joinfParameter) {
        ModelQueryGetJoinLinksOfObjects getJoinLinks = new ModelQueryGetJoinLinksOfObjects(src, dst, srcObjects, dstObjects, joinfParameter);
        getManager().executeOperation(getJoinLinks);
        return getJoinLinks.getResultLinks();
    }
    
    public ModelLinks getLinks(ElementCondition condition, ModelLinks links) {
        ModelQueryGetLinksByCondition getLinksByCondition = new ModelQueryGetLinksByCondition(condition, links);
        getManager().executeOperation(getLinksByCondition);
        return getLinksByCondition.getResultLinks();
    }

    /**
     * With a non-empty properties condition the manager operation filters the supplied objects;
     * otherwise only IDs and class are checked locally, with no operation executed.
     */
    public ModelObjects getObjects(ElementCondition condition, ModelObjects objects) {
    
        if (hasPropertiesCondition(condition)) {
            ModelQueryGetObjectsByCondition getObjectsByCondition = new ModelQueryGetObjectsByCondition(condition, objects);
            getManager().executeOperation(getObjectsByCondition);
            return getObjectsByCondition.getResultModelObjects();
        }
        else {
            return getObjectsByIDandClassCondition(condition , objects);
        }
        
    }

    /**
     * Without a starting object set, a properties condition yields object IDs from the operation,
     * which the subclass turns into model objects; any other condition is delegated to
     * getObjectsFromTopology.
     */
    public ModelObjects getObjects(ElementCondition condition) { 
        if (hasPropertiesCondition(condition)) {
            ModelQueryGetObjectsByConditionNoObjects getObjectsByCondition = new ModelQueryGetObjectsByConditionNoObjects(condition);
            getManager().executeOperation(getObjectsByCondition);
            CmdbObjectIds objectIds = getObjectsByCondition.getResultObjectIDs();
            ModelObjects modelObjects = toModelObjects(objectIds);
            return modelObjects;
        }
        else {
            return getObjectsFromTopology(condition);
        }
    }

    /**
     * Delegates the count to a manager operation for the fully qualified class name and returns
     * its integer result.
     */
    public int countClassInstances(String fullQualifedClassName) {
        ModelQueryGetInstancesCount getInstancesCount = new ModelQueryGetInstancesCount(fullQualifedClassName);
        getManager().executeOperation(getInstancesCount);
        return getInstancesCount.getInstancesCount();
    }

   
    /**
     * Narrows the objects by IDs first, then by class. Example: objects {A of type host, B of type
     * ip}, IDs condition {A, C}, non-derived class host: the ID step keeps only A because C is not
     * among the objects, and the type step keeps A since its type equals host.
     */
    private ModelObjects getObjectsByIDandClassCondition(ElementCondition condition, ModelObjects objects) {
        ElementClassCondition classCondition = condition.getClassCondition();
        ModelObjects notFilteredModelObjects = null;
        // An absent IDs condition, a null ID set or an empty one means no ID restriction, so every
        // given object passes on to the class step.
        if (hasIDsCondition(condition)) {
            notFilteredModelObjects = getObjects(objects, condition.getIdsCondition().getIds());
        }
        else {
            notFilteredModelObjects = objects;
        }
        // Matches are added to a freshly created collection; the filters only read from the input
        // set.
        ModelObjects modelObjects = ModelObjectFactory.create();
        // When the class condition has a qualifier, it decides alone; the class name and derived
        // flag are then not consulted.
        if(classCondition.hasQulifier()){
            filterModelObjectsByQualifier(getManager().getSynchronizedClassModel(), classCondition,
                    notFilteredModelObjects, modelObjects);
        } else {
            filterModelObjectsByType(notFilteredModelObjects,
                    classCondition, getManager().getSynchronizedClassModel(), modelObjects);
        }
        return modelObjects;
    }

    /**
     * Walks the requested IDs rather than the objects, looking each up in objects; IDs with no
     * matching object are skipped without error.
     */
    private ModelObjects getObjects(ModelObjects objects, CmdbObjectIds ids) {
        ModelObjects modelObjects = ModelObjectFactory.create();
        CmdbObjectID objectID;
        for (ReadOnlyIterator iter = ids.getIdsIterator(); iter.hasNext();) {
            objectID = (CmdbObjectID) iter.next();
            if (objects.containsID(objectID)) {
                modelObjects.add(objects.get(objectID));
            }

        }
        return modelObjects;
    }
    
    /**
     * True only for a non-null properties condition with at least one element, so an empty
     * properties condition is treated like none.
     */
    protected boolean hasPropertiesCondition(ElementCondition condition) {
        ElementPropertiesCondition propertiesCondition = condition.getPropertiesCondition();
        return ((propertiesCondition != null) && (propertiesCondition.getNumberOfElements() > 0));
    }
    
    /**
     * Requires a non-null IDs condition holding a non-null, non-empty ID set; anything less counts
     * as no ID filter.
     */
    protected boolean hasIDsCondition(ElementCondition condition) {
        ElementIdsCondition idsCondition = condition.getIdsCondition();
        return ((idsCondition != null) && (idsCondition.getIds() != null) && !idsCondition.getIds().isEmpty());
    }
    
    /**
     * Copies a raw list into a new ModelObjects; a null list yields an empty collection, and every
     * element is cast to ModelObject, so any other element type throws ClassCastException.
     */
    protected ModelObjects modelObjectsListToModelObjects(List objectsList) {
        ModelObjects modelObjects = ModelObjectFactory.create();

        if (objectsList != null) {
            Iterator objectsListIter = objectsList.iterator();
            while (objectsListIter.hasNext()) {
                ModelObject object = (ModelObject) objectsListIter.next();
                modelObjects.add(object);
            }
        }
        return modelObjects;
    }

    /**
     * Adds to modelObjects the objects whose type is the condition's class, or derives from it
     * when the condition is derived.
     */
    protected void filterModelObjectsByType(ModelObjects notFilteredModelObjects, ElementClassCondition classCondition,CmdbClassModel classModel, ModelObjects modelObjects) {
        ReadOnlyIterator notFilteredObjetsIter = notFilteredModelObjects.getObjectsIterator();

        while (notFilteredObjetsIter.hasNext()) {
            ModelObject notFilteredObject = (ModelObject)notFilteredObjetsIter.next();
            // A non-derived condition needs the object's type to equal the class name exactly; a
            // derived condition instead asks classModel.isTypeOf with the condition's class name
            // and the object's type.
            if (!classCondition.isDerived() && classCondition.getClassName().equals(notFilteredObject.getType())) {
                modelObjects.add(notFilteredObject);
            }
            else if (classCondition.isDerived()
                    && classModel.isTypeOf(classCondition.getClassName(), notFilteredObject.getType())) {
                modelObjects.add(notFilteredObject);
            }
        }
    }

    /**
     * Adds to modelObjects the objects whose type is one of the classes carrying the condition's qualifier.
     */
    protected void filterModelObjectsByQualifier(CmdbClassModel classModel, ElementClassCondition classCondition, 
            ModelObjects notFilteredModelObjects, ModelObjects modelObjects) {
        // Looks up, in the class model, every class carrying the condition's qualifier name.
        CmdbClasses classes = classModel.getClassesByQualifier(classCondition.getQulifierName());
        // A null or empty class set leaves modelObjects untouched without iterating the objects.
        if(classes!=null && !classes.isEmpty()){
            ReadOnlyIterator notFilteredObjetsIter = notFilteredModelObjects.getObjectsIterator();

            while (notFilteredObjetsIter.hasNext()) {
                ModelObject notFilteredObject = (ModelObject)notFilteredObjetsIter.next();
                if(classes.containsClass(notFilteredObject.getType())){
                    modelObjects.add(notFilteredObject);
                }
            }
        }
    }
    
    protected SubsystemManager getManager( ) { return _manager; }

    private void setManager(SubsystemManager manager) {
        // Failing here at construction means getManager never returns null to the query methods.
        if(manager == null){
            throw new IllegalArgumentException("manager was null");
        }
        _manager = manager;
    }

}
