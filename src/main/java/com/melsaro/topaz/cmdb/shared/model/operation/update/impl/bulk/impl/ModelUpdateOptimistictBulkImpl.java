/*
 * Builds a batch of lenient model update operations: objects and links are collected in the
 * inherited bulk and in three extra maps keyed by ID, and bulkToModelUpdates turns whatever is
 * present into operation objects appended to a caller-supplied collection in a fixed order. The
 * single-kind factory methods pick the add-or-ignore, update-if-exist and remove-if-exist
 * variants, while the three maps feed add-or-update and add-update-or-ignore operations.
 * Membership queries answer true if either the inherited store or these maps hold the ID. The maps
 * are created on first write, so queries test the fields for null and never allocate one.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateOptimisticBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.AbstractModelUpdateAddLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrUpdateLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddUpdateOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.AbstractModelUpdateRemoveLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.ModelUpdateRemoveLinksIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.AbstractModelUpdateLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.ModelUpdateLinksIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.AbstractModelUpdateAddObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrIgnoreObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrUpdateObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.AbstractModelUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsIfExist;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.AbstractModelUpdateObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.ModelUpdateObjectsIfExist;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * this class is responsible to generate a batch of optimistic model update operations   .
 *
 */
class ModelUpdateOptimistictBulkImpl extends AbstractModelUpdateBulk implements ModelUpdateOptimisticBulk {


    /**
     * Objects queued for add-or-update, keyed by their ID; null until the first write through
     * getAddedOrUpdatedObjects, and a later object with the same ID replaces the earlier one.
     */
    private Map _addedOrUpdatedObjects;
    /**
     * Links queued for add-or-update, keyed by link ID, with the same lazy creation and
     * last-write-wins rule as the object map.
     */
    private Map _addedOrUpdatedLinks;
    /**
     * Links queued for add, update or ignore, keyed by link ID; kept apart from
     * _addedOrUpdatedLinks so each set becomes its own operation type.
     */
    private Map _addedUpdatedOrIgnoredLinks;



    /**
     * The continuation bulk is also optimistic, so a chained batch keeps the same lenient policy.
     */
    public void addNextBulk() {
        setNextBulk(ModelUpdatesBulkFactory.createOptimistictModel());
    }

    /**
     * Each factory method below picks the lenient variant of its operation kind; the strict bulk
     * overrides the same methods with strict ones.
     */
    public AbstractModelUpdateAddObjects makeModelUpdateAddObjects(CmdbObjects addedObjects){
        return new ModelUpdateAddOrIgnoreObjects(addedObjects);
    }

    public AbstractModelUpdateAddLinks makeModelUpdateAddLinks(CmdbLinks addedLinks){
        return new ModelUpdateAddOrIgnoreLinks(addedLinks);
    }

    public AbstractModelUpdateObjects makeModelUpdateObjects(CmdbObjects modifiedObjects){
        return new ModelUpdateObjectsIfExist(modifiedObjects);
    }

    public AbstractModelUpdateLinks makeModelUpdateLinks(CmdbLinks modifiedLinks){
        return new ModelUpdateLinksIfExist(modifiedLinks);
    }

    public AbstractModelUpdateRemoveLinks makeModelUpdateRemoveLinks(CmdbLinks removedLinks){
        return new ModelUpdateRemoveLinksIfExist(removedLinks);
    }

    public AbstractModelUpdateRemoveObjects makeModelUpdateRemoveObjects(CmdbObjectIds removedObjectIds){
        return new ModelUpdateRemoveObjectsIfExist(removedObjectIds);
    }

    /**
     * Appends at most nine operations, one per non-empty category, in this order: add-or-update
     * objects, add objects, add-or-update links, add-update-or-ignore links, add links, update
     * objects, update links, remove links, remove objects. Empty categories add nothing, so an
     * empty bulk leaves ops unchanged. Object additions come before every link operation and link
     * removals before object removals; moving these blocks changes the sequence a consumer of ops
     * sees.
     */
    protected void bulkToModelUpdates(Collection ops) {

        if(hasObjectsToAddOrUpdate()){
            ops.add(makeModelUpdateAddOrUpdateObjects());
        }
        if(hasObjectsToAdd()) {
            ops.add(makeModelUpdateAddObjects());
        }

        if(hasLinksToAddOrUpdate()){
            ops.add(makeModelUpdateAddOrUpdateLinks());
        }
        if(hasLinksToAddUpdateOrIgnore()){
            ops.add(makeModelUpdateAddUpdateOrIgnoreLinks());
        }

        if(hasLinksToAdd()) {
            ops.add(makeModelUpdateAddLinks());
        }


        if(hasObjectsForUpdate()) {
            ops.add(makeModelUpdateObjects());
        }

        if(hasLinksForUpdate()) {
            ops.add(makeModelUpdateLinks());
        }


         if(hasLinksToDelete()) {
            ops.add(makeModelUpdateRemoveLinks());
        }

        if(hasObjectsToDelete()) {
            ops.add(makeModelUpdateRemoveObjects());
        }
    }


    /**
     * An ID present in either link map also counts as added, on top of the inherited check.
     */
    public boolean isLinkAdded(CmdbLink link) {
        return super.isLinkAdded(link) || containsAddedOrUpdatedLink(link);
    }

    public boolean isObjectAdded(CmdbObjectID objectId) {
        return super.isObjectAdded(objectId) || containsAddedOrUpdatedObject(objectId);
    }


    /**
     * Looks the object up by its ID only, through the inherited ID check and the add-or-update
     * object map; nothing else in obj is compared.
     */
    public boolean containsObject(CmdbObject obj) {
        return super.containsObjectID(obj.getID()) || containsAddedOrUpdatedObject(obj.getID());
    }

    public boolean containsObjectID(CmdbObjectID objectId) {
        return super.containsObjectID(objectId) || containsAddedOrUpdatedObject(objectId);

    }

    public boolean containsLink(CmdbLink link) {
        return super.containsLink(link) || containsAddedOrUpdatedLink(link);
    }

    public void addAddedOrUpdatedObject(CmdbObject o){
        getAddedOrUpdatedObjects().put(o.getID(), o);
    }


    public void addAddedOrUpdatedLink(CmdbLink l){
        getAddedOrUpdatedLinks().put(l.getID(), l);
    }
    
    public void addAddedUpdateOrIgnoreLink(CmdbLink l){
        getAddedUpdatedOrIgnoredLinks().put(l.getID(), l);
    }


    /**
     * Tests each field for null before calling its getter so a lookup never allocates an empty
     * map; a hit in either link map counts.
     */
    private boolean containsAddedOrUpdatedLink(CmdbLink link){
        return (_addedOrUpdatedLinks!=null && getAddedOrUpdatedLinks().containsKey(link.getID())) ||
               (_addedUpdatedOrIgnoredLinks!=null && getAddedUpdatedOrIgnoredLinks().containsKey(link.getID()) );
    }

    private boolean containsAddedOrUpdatedObject(CmdbObjectID objId){
        return (_addedOrUpdatedObjects!=null && getAddedOrUpdatedObjects().containsKey(objId));
    }



    /**
     * Copies the add-or-update objects into a fresh CmdbObjects in HashMap iteration order, which
     * is unspecified; calling it on an empty bulk creates the map and yields an operation with no
     * objects.
     */
    public AbstractModelUpdateAddObjects makeModelUpdateAddOrUpdateObjects(){
        CmdbObjects allObjects = CmdbObjectFactory.createObjects();
        for(Iterator objectsIterator = getAddedOrUpdatedObjects().values().iterator();objectsIterator.hasNext();){
            CmdbObject obj=(CmdbObject)objectsIterator.next();
            allObjects.add(obj);
        };
        return new ModelUpdateAddOrUpdateObjects(allObjects);


    }

    public AbstractModelUpdateAddLinks makeModelUpdateAddOrUpdateLinks(){
        CmdbLinks allLinks = CmdbLinkFactory.createLinks();
        for(Iterator linksIterator = getAddedOrUpdatedLinks().values().iterator();linksIterator.hasNext();){
            CmdbLink link=(CmdbLink)linksIterator.next();
            allLinks.add(link);
        };
        return new ModelUpdateAddOrUpdateLinks(allLinks);
    }
    
    /**
     * Same copy as makeModelUpdateAddOrUpdateLinks, but from the add-update-or-ignore map and
     * wrapped in the matching operation type.
     */
    public AbstractModelUpdateAddLinks makeModelUpdateAddUpdateOrIgnoreLinks() {
        CmdbLinks allLinks = CmdbLinkFactory.createLinks();
        for (Iterator linksIterator = getAddedUpdatedOrIgnoredLinks().values().iterator(); linksIterator.hasNext();) {
            CmdbLink link = (CmdbLink) linksIterator.next();
            allLinks.add(link);
        }
        ;
        return new ModelUpdateAddUpdateOrIgnoreLinks(allLinks);
    }

    /**
     * Null and empty both mean nothing to emit; testing the field directly avoids creating the
     * map.
     */
    private boolean hasLinksToAddOrUpdate(){
        return _addedOrUpdatedLinks!=null && !_addedOrUpdatedLinks.isEmpty();
    }
    
    private boolean hasLinksToAddUpdateOrIgnore() {
        return _addedUpdatedOrIgnoredLinks!=null && !_addedUpdatedOrIgnoredLinks.isEmpty();
    }

    private boolean hasObjectsToAddOrUpdate(){
        return _addedOrUpdatedObjects!=null && !_addedOrUpdatedObjects.isEmpty();
    }


    /**
     * Equal only to another optimistic bulk whose inherited state is equal and whose add-or-update
     * object and link maps match, where a null map matches only null.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ModelUpdateOptimistictBulkImpl)) return false;

        if (!super.equals(o)) return false;

        final ModelUpdateOptimistictBulkImpl modelUpdateOptimistictBulk = (ModelUpdateOptimistictBulkImpl) o;

        if (_addedOrUpdatedLinks != null ? !_addedOrUpdatedLinks.equals(modelUpdateOptimistictBulk._addedOrUpdatedLinks) : modelUpdateOptimistictBulk._addedOrUpdatedLinks != null) return false;
        if (_addedOrUpdatedObjects != null ? !_addedOrUpdatedObjects.equals(modelUpdateOptimistictBulk._addedOrUpdatedObjects) : modelUpdateOptimistictBulk._addedOrUpdatedObjects != null) return false;

        return true;
    }

    /**
     * Folds the inherited hash with the two add-or-update maps using the multiplier 29, a null map
     * adding 0; for example, a super hash of 5 with both maps null gives 29 * (29 * 5 + 0) + 0 =
     * 4205.
     */
    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + (_addedOrUpdatedObjects != null ? _addedOrUpdatedObjects.hashCode() : 0);
        result = 29 * result + (_addedOrUpdatedLinks != null ? _addedOrUpdatedLinks.hashCode() : 0);
        return result;
    }
      
    //================================================================================================================================
    // LAZY INITIALIZATION
    //================================================================================================================================
    protected Map getAddedOrUpdatedLinks(){
        // Created on first access, so callers that must not allocate test the field instead of
        // calling this getter.
        if(_addedOrUpdatedLinks==null){
            _addedOrUpdatedLinks = new HashMap();
        }
        return _addedOrUpdatedLinks;
    }

    protected Map getAddedOrUpdatedObjects(){
        if(_addedOrUpdatedObjects ==null){
            _addedOrUpdatedObjects = new HashMap();
        }
        return _addedOrUpdatedObjects;
    }

	protected Map getAddedUpdatedOrIgnoredLinks() {
		if(_addedUpdatedOrIgnoredLinks==null){
			_addedUpdatedOrIgnoredLinks = new HashMap();
        }
		return _addedUpdatedOrIgnoredLinks;
	}
    


}
