/*
 * Builds a batch of strict model update operations: each factory method wraps the given objects,
 * links or IDs in the strict variant of its operation, and addNextBulk chains another strict bulk
 * so a continuation keeps the same policy. It declares no fields; all state it holds comes from
 * the inherited bulk.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateStrictBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.AbstractModelUpdateAddLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddLinksStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.AbstractModelUpdateRemoveLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.ModelUpdateRemoveLinksStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.AbstractModelUpdateLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.update.ModelUpdateLinksStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.AbstractModelUpdateAddObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.AbstractModelUpdateRemoveObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.AbstractModelUpdateObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.ModelUpdateObjectsStrict;

/**
 * this class is responsible to generate a batch of strict model update operations   .
 *
 */
class ModelUpdateStrictBulkImpl extends AbstractModelUpdateBulk implements ModelUpdateStrictBulk {

    /**
     * Uses the factory's strict creator, so every chained bulk is strict as well.
     */
    public void addNextBulk() {
        setNextBulk(ModelUpdatesBulkFactory.createStrictModel());
    }

    /**
     * Strict add, where the optimistic bulk uses add-or-ignore for the same objects.
     */
    public AbstractModelUpdateAddObjects makeModelUpdateAddObjects(CmdbObjects addedObjects){
        return new ModelUpdateAddObjectsStrict(addedObjects);
    }

    public AbstractModelUpdateAddLinks makeModelUpdateAddLinks(CmdbLinks addedLinks){
        return new ModelUpdateAddLinksStrict(addedLinks);
    }

    /**
     * Strict update, in place of the optimistic update-if-exist variant.
     */
    public AbstractModelUpdateObjects makeModelUpdateObjects(CmdbObjects modifiedObjects){
        return new ModelUpdateObjectsStrict(modifiedObjects);
    }

    public AbstractModelUpdateLinks makeModelUpdateLinks(CmdbLinks modifiedLinks){
        return new ModelUpdateLinksStrict(modifiedLinks);
    }

    /**
     * Strict link removal, in place of the optimistic remove-if-exist variant.
     */
    public AbstractModelUpdateRemoveLinks makeModelUpdateRemoveLinks(CmdbLinks removedLinks){
        return new ModelUpdateRemoveLinksStrict(removedLinks);
    }

    /**
     * Strict object removal by ID, the counterpart of remove-objects-if-exist in the optimistic
     * bulk.
     */
    public AbstractModelUpdateRemoveObjects makeModelUpdateRemoveObjects(CmdbObjectIds removedObjectIds){
        return new ModelUpdateRemoveObjectsStrict(removedObjectIds);
    }
}
