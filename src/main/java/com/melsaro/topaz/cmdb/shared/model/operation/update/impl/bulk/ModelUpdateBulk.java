/*
 * Defines a bulk of model changes that also acts as a link in a singly linked chain. The add
 * methods record added, updated and removed objects and links, and the contains, is and has
 * methods query them. getModelUpdateOperations returns the operations that the executor runs.
 * addNextBulk extends the chain and getNextBulk walks it; the executor stops when getNextBulk
 * returns null.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;

import java.io.Serializable;
import java.util.Collection;

public interface ModelUpdateBulk extends Serializable{
    
    public boolean containsObject(CmdbObject cmdbObject);

    public boolean containsObjectID(CmdbObjectID cmdbObjectID);

    public boolean containsLink(CmdbLink cmdbLink);

    public boolean isObjectAdded(CmdbObjectID cmdbObject);

    public boolean isObjectUpdated(CmdbObjectID cmdbObject);

    public boolean isObjectRemoved(CmdbObjectID cmdbObject);
    
    public boolean isLinkAdded(CmdbLink cmdbLink);
    
    public boolean isLinkUpdated(CmdbLink cmdbLink);
    
    public boolean isLinkRemoved(CmdbLink cmdbLink);
    
    public boolean hasNextBulk();
    
    /**
     * Returns null at the end of the chain; AbstractModelUpdateBulks relies on that null to stop
     * both execution and auditing.
     */
    public ModelUpdateBulk getNextBulk();

    /**
     * Raw collection; callers cast each element to AbstractExternalModelUpdate or
     * AbstractModelUpdate, so only such operations may be placed in it.
     */
    public Collection getModelUpdateOperations();

    public void addNextBulk();

    public void addAddedObject(CmdbObject cmdbObject);

    public void addAddedLink(CmdbLink cmdbLink);

    public void addUpdatedObject(CmdbObject cmdbObject);

    public void addUpdatedLink(CmdbLink cmdbLink);

    public void addRemovedLink(CmdbLink cmdbLink);

    /**
     * Removals take only an ID, while additions and updates take the full object or link.
     */
    public void addRemovedObject(CmdbObjectID cmdbObjectID);

    public void addAddedObjects(CmdbObjects addedObjects);

    public void addAddedLinks(CmdbLinks addLinks);

    public void addUpdatedObjects(CmdbObjects updateObjects);

    public void addUpdatedLinks(CmdbLinks updateLinks);

    public void addRemovedLinks(CmdbLinks removeLinks);

    public void addRemovedObjects(CmdbObjectIds removeObjectIds);

    public boolean hasObjectsToAdd();

    public boolean hasObjectsForUpdate();

    public boolean hasLinksForUpdate();

    public boolean hasObjectsToDelete();

    public boolean hasLinksToDelete();
}
