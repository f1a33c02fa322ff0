/*
 * Update variant that rejects the whole operation when any given object is missing. Validation
 * throws InvalidModelUpdateException with the list of missing objects, the audit messages report
 * that list instead of counts, and the bulk hook throws for each missing or removed object.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update;

import com.melsaro.topaz.cmdb.shared.model.exception.InvalidModelUpdateException;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.StrictModelUpdate;

public class ModelUpdateObjectsStrict extends AbstractModelUpdateObjects implements StrictModelUpdate {
	public ModelUpdateObjectsStrict(CmdbObjects objectsForUpdate) {
		super(objectsForUpdate);
	}

	public ModelUpdateObjectsStrict(CmdbObject object) {
		super(object);
	}

	public String getOperationName() {
		return "Model Update: Update Objects (strict mode)";
	}

	/**
	 * Depends on updatePreparation having filled the not-existing set.
	 */
	public void updateValidation() {
		super.updateValidation();

		if (!isValidModelUpdate()) {
			throw new InvalidModelUpdateException(getValidationErrorMessage());
		}
	}

	public String getShortAuditMessage() {
		if (isValidModelUpdate()) {
			return super.getShortAuditMessage();
		} else {
			return getValidationErrorMessage();
		}
	}

	public String getDetailedAuditMessage() {
		if (isValidModelUpdate()) {
			return super.getDetailedAuditMessage();
		} else {
			return getValidationErrorMessage();
		}
	}

	/**
	 * The message starts with a line break and ends with the text form of the missing objects.
	 */
	protected String getValidationErrorMessage() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nCouldn't update object/s (in strict mode) that don't exist in CMDB typology.").append("\nThe objects that don't exist are: ").append("\n").append(getNotExistingObjects());
		return sb.toString();
	}

	protected void onRemoveNotExistingObjectError(CmdbObject object) {
		throw new InvalidModelUpdateException("Couldn't update not existing object: " + object);
	}

}
