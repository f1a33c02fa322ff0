package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;

/**
 * The <u>optimistic</u> concrete class which removes objects from the CMDB model
 *
 * if in delete operation some given objects will not exist in CMDB - they are skipped, and the operation will be completed
 *
 * @see AbstractModelUpdateRemoveObjects
 */
public class ModelUpdateRemoveObjectsIfExist extends AbstractModelUpdateRemoveObjects implements OptimisticModelUpdate {

	/**
	 * CTOR
	 *
	 * @param ids object IDs to remove. These ids might not exist in the model.
	 */
	public ModelUpdateRemoveObjectsIfExist(CmdbObjectIds ids) {
		super(ids);
	}

	/**
	 * CTOR
	 *
	 * @param id id of the object to remove. This id might not exist in the model.
	 */
	public ModelUpdateRemoveObjectsIfExist(CmdbObjectID id) {
		super(id);
	}

	/**
	 * Description of operation name
	 * @return Description of operation name
	 */
	public String getOperationName() {
		return "Model Update: Remove Objects If Exists";
	}

	/**
	 * Optimistic mode: missing or already-removed ids are skipped silently, and the rest of the
	 * removal proceeds.
	 */
	protected void onRemoveNotExistingObject(CmdbObjectID id) {
	    // ignore errors - optimistic mode
	}
}
