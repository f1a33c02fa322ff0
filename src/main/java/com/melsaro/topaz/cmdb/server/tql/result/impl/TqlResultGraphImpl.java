/*
 * Presents a query result as a graph of objects and links. The constructor copies every link of
 * the wrapped result into a map from each end object's ID to the links touching it, and the
 * neighbor methods read only that map. Object and link iteration, lookup by ID and the counts read
 * the wrapped result each time, so they follow it, while the neighbor map holds only what was
 * indexed at construction plus what subclasses add through addLinkToMap. Class filtering matches
 * the exact type or, on request, any subtype through a class model.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.result.graph.TqlResultGraph;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class used to wrap TqlResult content and expose it in the graph interface
 */
class TqlResultGraphImpl implements TqlResultGraph {
    private TqlResult _tqlResult;
    /**
     * Keys are end object IDs and values are lists of links in insertion order; it is sized from
     * the result's object count.
     */
    private Map _linksMap;

    TqlResultGraphImpl(TqlResult tqlResult) {
        setTqlResult(tqlResult);
        // setTqlResult runs first so a null result is rejected before the map is sized from it.
        setLinksMap(new HashMap(getTqlResult().objectsSize()));

        //Add to a map all links according to their end objects. (key - object id, val - list of links involved)
        ReadOnlyIterator iter = getTqlResult().getLinkResultEntryIterator();
        while (iter.hasNext()) {
            ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) iter.next();
            ModelLinks links = resultEntry.getLinks();
            addLinksToMap(links);
        }
    }

    private void addLinksToMap(ModelLinks links) {
        ReadOnlyIterator iter = links.getLinksIterator();
        while (iter.hasNext()) {
            ModelLink link = (ModelLink) iter.next();
            addLinkToMap(link);
        }
    }

    /**
     * Each link is filed under both ends: for links A-B and B-C the map holds A with [AB], B with
     * [AB, BC] and C with [BC]. A link whose two ends share one ID is added twice to that ID's
     * list.
     */
    protected void addLinkToMap(ModelLink link) {
        CmdbObjectID end1ID = link.getEnd1().getID();
        CmdbObjectID end2ID = link.getEnd2().getID();

        if (!getLinksMap().containsKey(end1ID)) {
            getLinksMap().put(end1ID, new ArrayList());
        }

        ((List) getLinksMap().get(end1ID)).add(link);

        if (!getLinksMap().containsKey(end2ID)) {
            getLinksMap().put(end2ID, new ArrayList());
        }

        ((List) getLinksMap().get(end2ID)).add(link);
    }

    /**
     * An id absent from the result yields null from getObject, and that null is what gets added
     * for it.
     */
    public ModelObjects toModelObjects(CmdbObjectIds ids) {
        ModelObjects resultobjects = ModelObjectFactory.create();

        // Treat each id to convert it into a model object
        ReadOnlyIterator iterator = ids.getIdsIterator();
        while (iterator.hasNext())
        {
            CmdbObjectID id = (CmdbObjectID) iterator.next();
            resultobjects.add(toModelObject(id));
        }
        return resultobjects;
    }

    public ModelObject toModelObject(CmdbObjectID objectID) {
        ModelObject seedObject = getObject(objectID);
        return seedObject;
    }

    /**
     * Scans entries in iterator order and stops at the first entry holding the ID, so if several
     * entries hold it, the first one's object is returned; null if none does.
     */
    public ModelObject getObject(CmdbObjectID cmdbObjectID) {
        ModelObject modelObject = null;
        ReadOnlyIterator iter = getTqlResult().getObjectResultEntryIterator();
        while (iter.hasNext() && (modelObject == null)) {
            ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) iter.next();
            ModelObjects objects = resultEntry.getObjects();
            if (objects.containsID(cmdbObjectID)) {
                modelObject = objects.get(cmdbObjectID);
            }
        }
        return modelObject;
    }

    /**
     * Copies all objects into a new list before iterating, so objects added to the result
     * afterwards are not seen by this iterator.
     */
    public ReadOnlyIterator getObjectsIterator() {
        List objectsList = new ArrayList(getTqlResult().objectsSize());

        ReadOnlyIterator iter = getTqlResult().getObjectResultEntryIterator();
        while (iter.hasNext()) {
            ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) iter.next();
            ModelObjects objects = resultEntry.getObjects();

            ReadOnlyIterator objectsIterator = objects.getObjectsIterator();
            while (objectsIterator.hasNext()) {
                ModelObject object = (ModelObject) objectsIterator.next();
                objectsList.add(object);
            }
        }
        return new ReadOnlyIteratorImpl(objectsList.iterator());
    }

    /**
     * Taken from the result's own object count, not from counting what getObjectsIterator yields.
     */
    public int getObjectsAmount() {
        return getTqlResult().objectsSize();
    }

    public boolean hasObjects() {
        return (getObjectsAmount() > 0);
    }

    public ReadOnlyIterator getLinksIterator() {
        List linksList = new ArrayList(getTqlResult().linksSize());
        ReadOnlyIterator iter = getTqlResult().getLinkResultEntryIterator();
        while (iter.hasNext()) {
            ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) iter.next();
            ModelLinks links = resultEntry.getLinks();
            ReadOnlyIterator linksIterator = links.getLinksIterator();
            while (linksIterator.hasNext()) {
                ModelLink link = (ModelLink) linksIterator.next();
                linksList.add(link);
            }
        }
        return new ReadOnlyIteratorImpl(linksList.iterator());
    }

    public int getLinksAmount() {
        return getTqlResult().linksSize();
    }

    public boolean hasLinks() {
        return (getLinksAmount() > 0);
    }

    /**
     * Index is into the links touching source, in the order they were indexed; an index outside
     * 0..size-1 fails in List.get.
     */
    public ModelLink getNeighborAt(ModelObject source, int index) {
        if (source == null) {
            throw new IllegalArgumentException((new StringBuffer()).append("Source = ").append(source).append(" has no links in result.").toString());
        }

        List links = (List) getLinksMap().get(source.getID());
        if (links == null) {
            throw new IllegalArgumentException((new StringBuffer()).append("Source = ").append(source).append(" has no links in result.").toString());
        }

        return (ModelLink) links.get(index);
    }

    /**
     * Unlike getNeighborAt, a null source or one with no links gives 0 instead of throwing, so
     * callers can loop from 0 to this count.
     */
    public int getNeighborsAmount(ModelObject source) {
        if (source == null) {
            return 0;
        }

        List links = (List) getLinksMap().get(source.getID());
        if (links == null) {
            return 0;
        }

        return links.size();
    }

    /**
     * Walks a fresh snapshot from getObjectsIterator and keeps objects whose type matches; an
     * empty result gives an empty list.
     */
    public List getObjects(String className, boolean shouldReturnSubClasses, CmdbClassModel classModel) {

        List response = new ArrayList();
        ReadOnlyIterator iter = getObjectsIterator();
        while (iter.hasNext()) {
            ModelObject modelObject = (ModelObject) iter.next();
            if (isObjectMatchClass(modelObject, className, shouldReturnSubClasses, classModel)) {
                response.add(modelObject);
            }
        }
        return response;
    }

    /**
     * Passes false for subclasses, so the null class model is never used and only the exact type
     * name counts.
     */
    public int getInstancesAmount(String className) {
        return getObjects(className, false, null).size();
    }

    public int getInstancesAmount(String className, boolean includeSubGraphs, CmdbClassModel classModel) {
        return getObjects(className, includeSubGraphs, classModel).size();
    }

    /**
     * classModel is needed only when subclasses are wanted; otherwise the type name must equal
     * className exactly.
     */
    private boolean isObjectMatchClass(ModelObject modelObject, String className, boolean shouldReturnSubClasses, CmdbClassModel classModel) {

        if (shouldReturnSubClasses) {
            return classModel.isTypeOf(className, modelObject.getType());
        }
        return modelObject.getType().equals(className);
    }

    private Map getLinksMap() {
        return _linksMap;
    }

    private void setLinksMap(Map linksMap) {
        _linksMap = linksMap;
    }

    private TqlResult getTqlResult() {
        return _tqlResult;
    }

    /**
     * Rejecting null here keeps every later getTqlResult call free of null checks.
     */
    private void setTqlResult(TqlResult tqlResult) {
        if (tqlResult == null) {
            throw new IllegalArgumentException("Tql result was null.");
        }

        _tqlResult = tqlResult;
    }
}
