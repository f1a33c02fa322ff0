/*
 * Update variant that tolerates missing objects. Its hook for objects that don't exist or were
 * removed in the bulk does nothing, so those objects are simply left out of the update.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;

public class ModelUpdateObjectsIfExist extends AbstractModelUpdateObjects implements OptimisticModelUpdate {
	public ModelUpdateObjectsIfExist(CmdbObjects objectsForUpdate) {
		super(objectsForUpdate);
	}

	public ModelUpdateObjectsIfExist(CmdbObject cmdbObject) {
		super(cmdbObject);
	}

	public String getOperationName() {
		return "Model Update: Update Objects If Exist";
	}

	protected void onRemoveNotExistingObjectError(CmdbObject object) {
	}
}
