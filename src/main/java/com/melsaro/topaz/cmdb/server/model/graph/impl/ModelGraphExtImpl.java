/*
 * Keeps an in-memory graph of model objects, indexed by ID and by type, with links held on their
 * end objects. Each object is stored in two indexes: a set looked up by object ID, used for
 * lookups and the object count, and a multimap from type name to the objects of that type, used
 * for type queries and per-type counts. addObject and removeObject keep both indexes in step. The
 * graph holds no link table of its own: addLink builds one model link and attaches it to both end
 * objects, so both ends must already be added before their link. The update methods log and skip
 * null, duplicate or dangling input rather than throwing.
 */
package com.melsaro.topaz.cmdb.server.model.graph.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.graph.ModelGraph;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.MutableModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.set.CmdbHashSet;
import com.melsaro.topaz.cmdb.shared.util.set.impl.CmdbHashSetFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;

class ModelGraphExtImpl implements ModelGraph {
    /**
     * Initial capacity of the type multimap; the ID set gets its own capacity of 1000 with load
     * factor 0.5 in the constructor.
     */
    public static final int DEFAULT_INIT_SIZE = 350;
    private static Log _logger = LogFactory.getEasyLog(ModelGraphExtImpl.class);

    //holds the objects instances by class. The key is className and value is List of objects of the given class
    private MultiMap _objectsToClasses;

    //holds the mapping between object id and it's instance
    private CmdbHashSet _objectsMapping;

    ModelGraphExtImpl()    {
        setObjectsToClasses(new MultiHashMap(DEFAULT_INIT_SIZE));
        setObjectsMapping(CmdbHashSetFactory.create(CmdbHashSet.CmdbHashSetType.FLYWEIGHT_SET, 1000, 0.5f));
    }

    public void addObject(CmdbObject object) {
        if (object == null)    {
            _logger.error("Attempt to append null object to model topology");
            return;
        }

        // Duplicates are detected by ID alone, so a second object with a known ID is rejected even
        // if its type differs, and the first entry stays unchanged.
        if (getObjectsMapping().get(object.getID()) != null)   {
            _logger.error("Attempt to append [object=" + object + "] that already exist in model topology");
            return;
        }

        // Only the ID and type are carried into the model object; no other data of the incoming
        // object is kept in the graph.
        ModelObject modelAdded = ModelObjectFactory.create(object.getID(), object.getType());

        getObjectsMapping().add(modelAdded);
        // The multimap put appends to the collection for this type, so many objects of one type
        // share a key.
        getObjectsToClasses().put(object.getType(), modelAdded);
    }

    public void removeObject(CmdbObjectID id) {
        // The lookup is done before any removal so the type and links of the object stay reachable
        // once its ID entry is gone.
        MutableModelObject objectToRemove = (MutableModelObject) getObjectsMapping().get(id);
        if (objectToRemove == null)     {
            _logger.error("Attempt to remove object [id=" + id + "] that doesn't exist in Objects Mapping table (model topology)");
            return;
        }

        //first - remove the model object and then delete it's links
        if (!getObjectsMapping().remove(id)) {
            _logger.error("Attempt to remove object [id=" + id + "] that doesn't exist in Objects Mapping table (model topology)");
        }
        // The multimap's remove(key, item) returns null when the item is not under that key, which
        // is what triggers this log.
        if (getObjectsToClasses().remove(objectToRemove.getType(), objectToRemove) == null)   {
            _logger.error("Attempt to remove object [id=" + id + "] that doesn't exist in OjbjectsToClasses table (model topology)");
        }

        // An emptied type key is dropped so that getObjects, getInstancesAmount and toString do
        // not see types that no longer have objects.
        Collection objectsOfType = (Collection) getObjectsToClasses().get(objectToRemove.getType());
        if (objectsOfType != null && objectsOfType.size() == 0) {
            getObjectsToClasses().remove(objectToRemove.getType());
        }

        // Links are detached last, after the object can no longer be found by ID; what happens to
        // the opposite ends is up to the object's own removeLinks.
        objectToRemove.removeLinks();
    }

    public void addLink(CmdbLink link) {
        if (link == null) {
            _logger.error("Attempt to append null link to model topology");
            return;
        }

        //get both ends of the link
        MutableModelObject end1 = (MutableModelObject) getObject(link.getEnd1());
        if (end1 == null) {
            _logger.error("Attempt to add [link=" + link + "] that end1 [id=" + link.getEnd1() + "] doesn't exist in model topology");
            return;
        }

        MutableModelObject end2 = (MutableModelObject) getObject(link.getEnd2());
        if (end2 == null) {
            _logger.error("Attempt to add [link=" + link + "] that end2 [id=" + link.getEnd2() + "] doesn't exist in model topology");
            return;
        }

        //get the end with the less links amount so we will perform the check "contains link" on small array of links
        MutableModelObject checkContainsOnLink = getLinksNum(end1) > getLinksNum(end2) ? end2 : end1;
        if (checkContainsOnLink.containsLink(link))     {
            _logger.error("Attempt to append [link=" + link + "] that already exist in model topology");
            return;
        }

        // A single model link instance is shared by both ends; getLinksAmount depends on this when
        // it collapses the two references into one.
        ModelLink modelLink = cmdbLinkToModelLink(link, end1, end2);
        //we are adding the link to all the end objects
        end1.addLink(modelLink);
        end2.addLink(modelLink);
    }

    private int getLinksNum(MutableModelObject mutableModelObject) {
        // A null links array counts as zero links.
        return mutableModelObject.getLinks() == null ? 0 : mutableModelObject.getLinks().length;
    }

    private ModelLink cmdbLinkToModelLink(CmdbLink link, MutableModelObject end1, MutableModelObject end2) {
        return ModelLinkFactory.create(link.getType(), end1, end2, link.getID());
    }

    public void removeLink(CmdbLink link) {
        if (link == null)   {
            _logger.error("Attempt to remove 'null' link");
            return;
        }

        //get both ends of the link
        MutableModelObject end1 = (MutableModelObject) getObject(link.getEnd1());
        MutableModelObject end2 = (MutableModelObject) getObject(link.getEnd2());

        // The link is removed from each end separately, with the ends swapped in the second call,
        // so a missing end is logged while the other existing end is still cleaned up.
        removeLinkIfExist(link, end1, end2);
        removeLinkIfExist(link, end2, end1);
    }

    /**
     * Here end1 is the object the link is taken from and end2 is the opposite end, which may be
     * the link's getEnd2 or getEnd1 depending on the call; the log text always shows the link's
     * own ends.
     */
    private void removeLinkIfExist(CmdbLink link, MutableModelObject end1, MutableModelObject end2) {
        if (end1 == null)   {
            _logger.error("Attempt to delete link [" + link + "] from object that doesn't exist in model topology" +
                                    "\n<end1: required id='" + link.getEnd1() + "',  retrieved model object='" + end1 +"'> " +
                                    "\n<end2: required id='" + link.getEnd2() + "',  retrieved model object='" + end2 +"'");
            return;
        }

        if (end2 == null)   {
            _logger.error("Attempt to delete link [" + link + "] from [object=" + end1 + "] connect to " +
                                    "object that doesn't exist in model topology" +
                                     "\n<end1: required id='" + link.getEnd1() + "',  retrieved model object='" + end1 +"'> " +
                                     "\n<end2: required id='" + link.getEnd2() + "',  retrieved model object='" + end2 +"'");
            return;
        }

        // A link not found on this end is logged and left alone, so removing an absent link
        // changes nothing.
        if (!end1.containsLink(link))    {
             _logger.error("Attempt to delete link [" + link + "] that doesn't exist in model topology: " +
                                     "\n<end1: required id='" + link.getEnd1() + "',  retrieved model object='" + end1 +"'> " +
                                     "\n<end2: required id='" + link.getEnd2() + "',  retrieved model object='" + end2 +"'");
             return;
         }

        end1.removeLink(link);
    }

    /**
     * Each ID is resolved through toModelObject; an ID not in the graph yields null, which is
     * passed to add as is.
     */
    public ModelObjects toModelObjects(CmdbObjectIds ids) {
        ModelObjects resultobjects = ModelObjectFactory.create();
        ReadOnlyIterator iterator = ids.getIdsIterator();

        while (iterator.hasNext()) {
            CmdbObjectID id = (CmdbObjectID) iterator.next();
            resultobjects.add(toModelObject(id));
        }

        return resultobjects;
    }

    public void addObjects(CmdbObjects objects) {
        if (objects == null)    {
            _logger.error("Attempt to append null objects to model topology");
            return;
        }

        if (objects != null)    {
            ReadOnlyIterator iterator = objects.getObjectsIterator();

            while (iterator.hasNext())  {
                CmdbObject object = (CmdbObject) iterator.next();
                addObject(object);
            }
        }
    }

    /**
     * Delegates to the ID-based removal, so an object is removed by ID no matter what its type or
     * other fields say.
     */
    public void removeObject(CmdbObject object) {
        if (object == null) {
            _logger.error("Attempt to remove null object from model topology");
            return;
        }

        removeObject(object.getID());
    }

    public void removeObjects(CmdbObjects objects) {
        if (objects == null)    {
            _logger.error("Attempt to remove null objects from model topology");
            return;
        }

        if (objects != null)    {
            ReadOnlyIterator iterator = objects.getObjectsIterator();

            while (iterator.hasNext())  {
                CmdbObject object = (CmdbObject) iterator.next();
                removeObject(object);
            }
        }
    }

    public void addLinks(CmdbLinks links) {
        if (links == null)  {
            _logger.error("Attempt to append null links to model topology");
            return;
        }

        if (links != null)  {
            ReadOnlyIterator iterator = links.getLinksIterator();

            while (iterator.hasNext())  {
                CmdbLink link = (CmdbLink) iterator.next();
                addLink(link);
            }
        }
    }

    public void removeLinks(CmdbLinks links) {
        if (links == null)  {
            _logger.error("Attempt to remove null links from model topology");
            return;
        }

        // Groups the links by each end ID so that every end object gets a single removeLinks call;
        // e.g. links A-B and A-C give A with both links, B with A-B and C with A-C. Unlike
        // removeLink, no containsLink check is made here.
        Map linksMap = new HashMap();
        //run on all links given for removal and place them in a dependent map between end object id
        //and links (in witch the end object is part of)
        //this map will be used for fast removeLinks from end objects
        ReadOnlyIterator iterator = links.getLinksIterator();
        while (iterator.hasNext())  {
            CmdbLink link = (CmdbLink) iterator.next();
            addLinkToMap(linksMap, link);
        }

        Iterator linkEndsItr = linksMap.keySet().iterator();
        while (linkEndsItr.hasNext())   {
            CmdbObjectID linkEnd = (CmdbObjectID) linkEndsItr.next();
            CmdbLinks linksToRemove = (CmdbLinks) linksMap.get(linkEnd);

            MutableModelObject linkEndObject = (MutableModelObject) getObject(linkEnd);
            // An end that is not in the graph is only logged; the remaining ends are still
            // processed.
            if (linkEndObject == null)  {
                _logger.error("Attempt to delete links from end object that doesn't exist in model topology " + linkEnd);
                continue;
            }

            linkEndObject.removeLinks(linksToRemove);
        }
    }

    /**
     * Each link goes under both of its end IDs, creating the collection the first time an ID is
     * seen; if end1 and end2 are equal, both adds go to the same collection.
     */
    private void addLinkToMap(Map linksMap, CmdbLink link) {
        if (!linksMap.containsKey(link.getEnd1())) {
            linksMap.put(link.getEnd1(), CmdbLinkFactory.createLinks());
        }

        //add the removed links to the end1 links collection
        CmdbLinks linksEnd1 = (CmdbLinks)linksMap.get(link.getEnd1());
        linksEnd1.add(link);

        if (!linksMap.containsKey(link.getEnd2())) {
            linksMap.put(link.getEnd2(), CmdbLinkFactory.createLinks());
        }

        //add the removed links to the end2 links collection
        CmdbLinks linksEnd2 = (CmdbLinks) linksMap.get(link.getEnd2());
        linksEnd2.add(link);
    }

    public ModelObject toModelObject(CmdbObjectID objectID) {
        return getObject(objectID);
    }

    public ModelObject getObject(CmdbObjectID objectID) {
        return (ModelObject) getObjectsMapping().get(objectID);
    }

    /**
     * Returns the link at the given position in the source's links array, not the neighboring
     * object; any index outside 0 to length minus 1 throws.
     */
    public ModelLink getNeighborAt(ModelObject source, int index) {
        ModelLink[] sourceLinks = ((MutableModelObject)source).getLinks();

        if (index < sourceLinks.length && index >= 0) {
            return sourceLinks[index];
        }

        throw new IndexOutOfBoundsException("Index: "+index+", Neighbors Size: "+sourceLinks.length);
    }

    public int getNeighborsAmount(ModelObject source) {
        MutableModelObject object = (MutableModelObject) source;
        // A null source or one without links reports zero neighbors.
        return object != null && object.hasLinks() ? object.getLinks().length : 0;
    }


    /**
     * With subclasses, every stored type key is tested with classModel.isTypeOf(type, className),
     * and the matching objects are copied into a new list. Without subclasses, the multimap's
     * value for the type is returned directly, which is null when no object of that type is
     * stored.
     */
    public List getObjects(String type, boolean shouldReturnSubClasses, CmdbClassModel classModel) {
        if (shouldReturnSubClasses) {
            List aggregatedObjects = new ArrayList();

            Iterator iter = getObjectsToClasses().keySet().iterator();
            while (iter.hasNext())   {
                String className = (String) iter.next();
                if (classModel.isTypeOf(type, className))   {
                    aggregatedObjects.addAll((List) getObjectsToClasses().get(className));
                }
            }

            return aggregatedObjects;
        }

        return (List) getObjectsToClasses().get(type);
    }

    public int getInstancesAmount(String className) {
        List objectsList = (List) getObjectsToClasses().get(className);
        return objectsList == null ? 0 : objectsList.size();
    }

    /**
     * The subclass count builds the full aggregated list only to take its size.
     */
    public int getInstancesAmount(String className, boolean includeSubGraphs, CmdbClassModel classModel) {
        if (!includeSubGraphs)  {
            return getInstancesAmount(className);
        } else {
                        List objectsList = getObjects(className, true, classModel);
            return objectsList == null ? 0 : objectsList.size();
        }
    }

    public int getObjectsAmount() {
        return getObjectsMapping().size();
    }

    /**
     * Each link sits in the arrays of both its ends, so summing array lengths would count it
     * twice; keying a map by the link objects leaves one entry per link, e.g. a lone link A-B seen
     * from A and from B gives a size of 1.
     */
    public int getLinksAmount() {
        Map linksMap = new HashMap(1000);
        Iterator objectsIterator = getObjectsMapping().iterator();

        while (objectsIterator.hasNext()) {
            MutableModelObject object = (MutableModelObject) objectsIterator.next();
            if (object.hasLinks())  {
                ModelLink[] links = object.getLinks();
                for (int i = 0; i < links.length; i++) {
                    linksMap.put(links[i], links[i]);
                }
            }
        }

        return linksMap.size();
    }

    public String toString()
    {
        // Shows the object count and the type-to-objects multimap; links are not listed.
        return new StringBuffer().append("Model Graph: ")
                .append("[total-objects=").append(getObjectsAmount()).append("], ")
                .append(getObjectsToClasses().toString()).toString();
    }

     private MultiMap getObjectsToClasses() {
        return _objectsToClasses;
    }

    private void setObjectsToClasses(MultiMap objectsToClasses) {
        _objectsToClasses = objectsToClasses;
    }

    private CmdbHashSet getObjectsMapping() {
        return _objectsMapping;
    }

    private void setObjectsMapping(CmdbHashSet objectsMapping) {
        _objectsMapping = objectsMapping;
    }
}
