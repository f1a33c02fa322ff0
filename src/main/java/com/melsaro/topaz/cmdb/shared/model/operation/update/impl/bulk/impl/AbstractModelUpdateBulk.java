/*
 * Collects pending object and link changes into six categories: adds, updates and removals, each
 * for objects and for links. It answers membership questions against them and turns them into one
 * update operation per non-empty category. Each category's collection stays null until a write
 * first asks for it, so the has* checks treat null and empty alike. getModelUpdateOperations
 * builds the operation list on its first call that finds it empty and then keeps returning that
 * stored list. Bulks can also be chained through a next-bulk reference set by subclasses.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.AbstractModelUpdateAddLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.AbstractModelUpdateRemoveLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.AbstractModelUpdateLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.AbstractModelUpdateAddObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.AbstractModelUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.AbstractModelUpdateObjects;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Operations are produced in this order: object adds, link adds, object updates, link updates,
 * link removals, object removals.
 */
public abstract class AbstractModelUpdateBulk implements ModelUpdateBulk {

    /**
     * Each of these maps stores an object or link under its getID() value, so a second entry with
     * the same ID replaces the first and the last one written wins.
     */
    private Map _addedObjects;
    private Map _addedLinks;
    private Map _updatedObjects;
    private Map _updatedLinks;
    private Map _removedLinks;
    /**
     * Removed objects are kept only as IDs, unlike the other five categories, which keep the full
     * object or link.
     */
    private CmdbObjectIds _removedObjectIds;
    /**
     * This is the following bulk in a chain; null means this bulk is the last one.
     */
    private ModelUpdateBulk _nextBulk;
    /**
     * This holds the cached result of getModelUpdateOperations; it is null or empty until that
     * method first produces operations.
     */
    private Collection _operations;

    /**
     * The constructor is package-private, so concrete subclasses must live in this same package.
     */
    AbstractModelUpdateBulk() {
    }

    @Override
	public void addAddedObjects(CmdbObjects addedObjects) {
        // This delegates to the shared helper with the lazily created map, so the map exists after
        // this call even if addedObjects is empty.
        addAllObjects(getAddedObjects(), addedObjects);
    }

    @Override
	public void addAddedLinks(CmdbLinks addLinks) {
        addAllLinks(getAddedLinks(), addLinks);
    }

    @Override
	public void addUpdatedObjects(CmdbObjects updateObjects) {
        addAllObjects(getUpdatedObjects(), updateObjects);
    }

    @Override
	public void addUpdatedLinks(CmdbLinks updateLinks) {
        addAllLinks(getUpdatedLinks(), updateLinks);
    }

    @Override
	public void addRemovedLinks(CmdbLinks removeLinks) {
        addAllLinks(getRemovedLinks(), removeLinks);
    }

    @Override
	public void addRemovedObjects(CmdbObjectIds removeObjectIds) {
        addAllObjectIds(getRemovedObjectIds(), removeObjectIds);
    }

    @Override
	public boolean containsObject(CmdbObject object) {
        // Objects are matched by ID only, so a different instance with the same ID still counts as
        // contained.
        return containsObjectID(object.getID());
    }

    @Override
	public boolean isObjectAdded(CmdbObjectID id) {
        // The has* check comes first so that a query on a fresh bulk does not create an empty map
        // through the lazy getter; it also returns false at once when nothing was added.
        return hasObjectsToAdd() && getAddedObjects().containsKey(id);
    }

    @Override
	public boolean isObjectUpdated(CmdbObjectID id) {
        return hasObjectsForUpdate() && getUpdatedObjects().containsKey(id);
    }

    @Override
	public boolean isObjectRemoved(CmdbObjectID id) {
        return hasObjectsToDelete() && getRemovedObjectIds().contains(id);
    }

    @Override
	public boolean isLinkAdded(CmdbLink link) {
        return hasLinksToAdd() && getAddedLinks().containsKey(link.getID());
    }

    @Override
	public boolean isLinkUpdated(CmdbLink link) {
        return hasLinksForUpdate() && getUpdatedLinks().containsKey(link.getID());
    }

    @Override
	public boolean isLinkRemoved(CmdbLink link) {
        return hasLinksToDelete() && getRemovedLinks().containsKey(link.getID());
    }

    @Override
	public boolean containsObjectID(CmdbObjectID id) {
        // An ID counts if it appears in any of the three object categories; for example, an ID
        // that was only removed still makes this return true.
        return isObjectAdded(id) || isObjectUpdated(id) || isObjectRemoved(id);
    }

    @Override
	public boolean containsLink(CmdbLink link) {
        // Links are looked up by link.getID(), so the link passed here only needs a matching ID,
        // not to be the stored instance.
        return isLinkAdded(link) || isLinkUpdated(link) || isLinkRemoved(link);
    }

    @Override
	public void addAddedObject(CmdbObject addedObject) {
        // Because put replaces on key collision, adding the same object ID twice keeps only the
        // second object.
        getAddedObjects().put(addedObject.getID(), addedObject);
    }

    @Override
	public void addAddedLink(CmdbLink addLink) {
        getAddedLinks().put(addLink.getID(), addLink);
    }

    @Override
	public void addUpdatedObject(CmdbObject updateObject) {
        getUpdatedObjects().put(updateObject.getID(), updateObject);
    }

    @Override
	public void addUpdatedLink(CmdbLink updateLink) {
        getUpdatedLinks().put(updateLink.getID(), updateLink);
    }

    @Override
	public void addRemovedLink(CmdbLink removeLink) {
        getRemovedLinks().put(removeLink.getID(), removeLink);
    }

    @Override
	public void addRemovedObject(CmdbObjectID removeObjectId) {
        // Unlike the link and object maps, this goes through CmdbObjectIds.add, so how duplicates
        // are handled depends on that type.
        getRemovedObjectIds().add(removeObjectId);
    }

    @Override
	public boolean hasNextBulk() {
        return _nextBulk != null;
    }

    @Override
	public ModelUpdateBulk getNextBulk() {
        return _nextBulk;
    }

    /**
     * This walks the source with its read-only iterator and puts every object into the target map
     * by ID; a later duplicate ID overwrites an earlier one.
     */
    protected static void addAllObjects(Map objects, CmdbObjects addedObjects) {
        for (ReadOnlyIterator iterator = addedObjects.getObjectsIterator(); iterator.hasNext();) {
            CmdbObject object = (CmdbObject) iterator.next();
            objects.put(object.getID(), object);
        }
    }

    private static void addAllObjectIds(CmdbObjectIds objectIds, CmdbObjectIds addedObjectIds) {
        for (ReadOnlyIterator iterator = addedObjectIds.getIdsIterator(); iterator.hasNext();) {
            CmdbObjectID id = (CmdbObjectID) iterator.next();
            objectIds.add(id);
        }
    }

    protected static void addAllLinks(Map links, CmdbLinks addedLinks) {
        for (ReadOnlyIterator iterator = addedLinks.getLinksIterator(); iterator.hasNext();) {
            CmdbLink link = (CmdbLink) iterator.next();
            links.put(link.getID(), link);
        }
    }

    @Override
	public Collection getModelUpdateOperations() {
        // Once operations have been built and are non-empty, the cached list is returned as is, so
        // changes added to this bulk afterwards do not show up in it. When the bulk held nothing,
        // the list stays empty and the build step runs again on the next call.
        if (hasOperations())
            return getOperations();

        bulkToModelUpdates(getOperations());
        return getOperations();
    }

    /**
     * This appends at most six operations, one per non-empty category, in a fixed order. Callers
     * that run the operations in list order get adds before updates and removals, and link
     * removals before object removals.
     */
    protected void bulkToModelUpdates(Collection operations) {
        if (hasObjectsToAdd()) {
            operations.add(makeModelUpdateAddObjects());
        }

        if (hasLinksToAdd()) {
            operations.add(makeModelUpdateAddLinks());
        }

        if (hasObjectsForUpdate()) {
            operations.add(makeModelUpdateObjects());
        }

        if (hasLinksForUpdate()) {
            operations.add(makeModelUpdateLinks());
        }

        if (hasLinksToDelete()) {
            operations.add(makeModelUpdateRemoveLinks());
        }

        if (hasObjectsToDelete()) {
            operations.add(makeModelUpdateRemoveObjects());
        }
    }

    /**
     * This is protected, while the other five checks are public overrides, yet it follows the same
     * null-or-empty rule.
     */
    protected boolean hasLinksToAdd() {
        return _addedLinks != null && !_addedLinks.isEmpty();
    }

    @Override
	public boolean hasObjectsToAdd() {
        return _addedObjects != null && !_addedObjects.isEmpty();
    }

    @Override
	public boolean hasObjectsForUpdate() {
        return _updatedObjects != null && !_updatedObjects.isEmpty();
    }

    @Override
	public boolean hasLinksForUpdate() {
        return _updatedLinks != null && !_updatedLinks.isEmpty();
    }

    @Override
	public boolean hasObjectsToDelete() {
        return _removedObjectIds != null && !_removedObjectIds.isEmpty();
    }

    @Override
	public boolean hasLinksToDelete() {
        return _removedLinks != null && !_removedLinks.isEmpty();
    }

    @Override
	public boolean equals(Object o) {
        // Equality compares the six change collections and the next bulk but leaves out the cached
        // operations, so two bulks with the same content are equal whether or not their operations
        // have been built. The instanceof test lets different subclasses compare equal.
        if (this == o) return true;
        if (!(o instanceof AbstractModelUpdateBulk)) return false;

        final AbstractModelUpdateBulk abstractModelUpdateBulk = (AbstractModelUpdateBulk) o;

        if (_addedLinks != null ? !_addedLinks.equals(abstractModelUpdateBulk._addedLinks) : abstractModelUpdateBulk._addedLinks != null) return false;
        if (_addedObjects != null ? !_addedObjects.equals(abstractModelUpdateBulk._addedObjects) : abstractModelUpdateBulk._addedObjects != null) return false;
        // Comparing the next bulk through its own equals makes equality follow the whole chain.
        if (_nextBulk != null ? !_nextBulk.equals(abstractModelUpdateBulk._nextBulk) : abstractModelUpdateBulk._nextBulk != null) return false;
        if (_removedLinks != null ? !_removedLinks.equals(abstractModelUpdateBulk._removedLinks) : abstractModelUpdateBulk._removedLinks != null) return false;
        if (_removedObjectIds != null ? !_removedObjectIds.equals(abstractModelUpdateBulk._removedObjectIds) : abstractModelUpdateBulk._removedObjectIds != null) return false;
        if (_updatedLinks != null ? !_updatedLinks.equals(abstractModelUpdateBulk._updatedLinks) : abstractModelUpdateBulk._updatedLinks != null) return false;
        if (_updatedObjects != null ? !_updatedObjects.equals(abstractModelUpdateBulk._updatedObjects) : abstractModelUpdateBulk._updatedObjects != null) return false;

        return true;
    }

    @Override
	public int hashCode() {
        // These are the same seven fields equals uses, combined with multiplier 29. For example, a
        // bulk whose fields are all null hashes to 0, and one where only added objects has hash h
        // gives h times 29 to the sixth power.
        int result;
        result = (_addedObjects != null ? _addedObjects.hashCode() : 0);
        result = 29 * result + (_addedLinks != null ? _addedLinks.hashCode() : 0);
        result = 29 * result + (_updatedObjects != null ? _updatedObjects.hashCode() : 0);
        result = 29 * result + (_updatedLinks != null ? _updatedLinks.hashCode() : 0);
        result = 29 * result + (_removedLinks != null ? _removedLinks.hashCode() : 0);
        result = 29 * result + (_removedObjectIds != null ? _removedObjectIds.hashCode() : 0);
        result = 29 * result + (_nextBulk != null ? _nextBulk.hashCode() : 0);
        return result;
    }

    /**
     * This copies the added objects from the map's values into a fresh collection from the factory
     * before handing it to the subclass; the order follows HashMap iteration and is not insertion
     * order.
     */
    public AbstractModelUpdateAddObjects makeModelUpdateAddObjects() {
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        for (Iterator iterator = getAddedObjects().values().iterator(); iterator.hasNext();) {
            CmdbObject object = (CmdbObject) iterator.next();
            objects.add(object);
        }
        // This call is resolved by its parameter type to the abstract overload, so each subclass
        // decides which concrete operation to build.
        return makeModelUpdateAddObjects(objects);
    }

    public AbstractModelUpdateAddLinks makeModelUpdateAddLinks() {
        CmdbLinks links = CmdbLinkFactory.createLinks();
        for (Iterator iterator = getAddedLinks().values().iterator(); iterator.hasNext();) {
            CmdbLink link = (CmdbLink) iterator.next();
            links.add(link);
        }
        return makeModelUpdateAddLinks(links);
    }

    public AbstractModelUpdateObjects makeModelUpdateObjects() {
        CmdbObjects objects = CmdbObjectFactory.createObjects();
        for (Iterator iterator = getUpdatedObjects().values().iterator(); iterator.hasNext();) {
            CmdbObject object = (CmdbObject) iterator.next();
            objects.add(object);
        }
        return makeModelUpdateObjects(objects);
    }

    public AbstractModelUpdateLinks makeModelUpdateLinks() {
        CmdbLinks links = CmdbLinkFactory.createLinks();
        for (Iterator iterator = getUpdatedLinks().values().iterator(); iterator.hasNext();) {
            CmdbLink link = (CmdbLink) iterator.next();
            links.add(link);
        }
        return makeModelUpdateLinks(links);
    }

    public AbstractModelUpdateRemoveLinks makeModelUpdateRemoveLinks() {
        CmdbLinks links = CmdbLinkFactory.createLinks();
        for (Iterator iterator = getRemovedLinks().values().iterator(); iterator.hasNext();) {
            CmdbLink link = (CmdbLink) iterator.next();
            links.add(link);
        }
        // The removal operation receives the full link objects, not just their IDs, which is why
        // removed links are kept in a map rather than an ID collection.
        return makeModelUpdateRemoveLinks(links);
    }

    public AbstractModelUpdateRemoveObjects makeModelUpdateRemoveObjects() {
        // No new collection is built here; the same CmdbObjectIds instance held in the field is
        // passed on. Calling this on a fresh bulk creates that collection first.
        return makeModelUpdateRemoveObjects(getRemovedObjectIds());
    }

	/**
	 * Each abstract factory gets a collection that its no-argument counterpart built from one
	 * category. That counterpart is called from bulkToModelUpdates only when the category is
	 * non-empty, though the public no-argument methods can also be called directly on an empty
	 * category.
	 */
	public abstract AbstractModelUpdateAddObjects makeModelUpdateAddObjects(CmdbObjects objects);

    public abstract AbstractModelUpdateAddLinks makeModelUpdateAddLinks(CmdbLinks links);

    public abstract AbstractModelUpdateObjects makeModelUpdateObjects(CmdbObjects objects);

    public abstract AbstractModelUpdateLinks makeModelUpdateLinks(CmdbLinks links);

    public abstract AbstractModelUpdateRemoveLinks makeModelUpdateRemoveLinks(CmdbLinks links);

    public abstract AbstractModelUpdateRemoveObjects makeModelUpdateRemoveObjects(CmdbObjectIds objectIds);

    /**
     * This lazy getter creates the map on first use. Callers that only read should check
     * hasObjectsToAdd first, as the is* methods do, to avoid allocating it.
     */
    protected Map getAddedObjects() {
        if (_addedObjects == null) {
            _addedObjects = new HashMap();
        }
        return _addedObjects;
    }

    protected Map getAddedLinks() {
        if (_addedLinks == null) {
            _addedLinks = new HashMap();
        }
        return _addedLinks;
    }

    protected Map getUpdatedObjects() {
        if (_updatedObjects == null) {
            _updatedObjects = new HashMap();
        }
        return _updatedObjects;
    }

    protected Map getUpdatedLinks() {
        if (_updatedLinks == null) {
            _updatedLinks = new HashMap();
        }
        return _updatedLinks;
    }

    protected Map getRemovedLinks() {
        if (_removedLinks == null) {
            _removedLinks = new HashMap();
        }
        return _removedLinks;
    }

    protected CmdbObjectIds getRemovedObjectIds() {
        if (_removedObjectIds == null) {
            // The removed-ID collection comes from its own factory, not a HashMap, so its lookup
            // and equality follow CmdbObjectIds.
            _removedObjectIds = CmdbObjectIdsFactory.create();
        }
        return _removedObjectIds;
    }

    /**
     * Subclasses link bulks here; nothing in this class checks for cycles, and a cycle would make
     * equals and hashCode recurse through the chain without end.
     */
    protected void setNextBulk(ModelUpdateBulk nextBulk) {
        _nextBulk = nextBulk;
    }

    protected boolean hasOperations() {
        // An empty list counts the same as no list, which is why getModelUpdateOperations rebuilds
        // on each call for a bulk with no changes.
        return _operations != null && !_operations.isEmpty();
    }

    protected Collection getOperations() {
        if (_operations == null) {
            // The list is created once and kept, so the collection returned by
            // getModelUpdateOperations is this same instance each time.
            _operations = new ArrayList();
        }
        return _operations;
    }
}
