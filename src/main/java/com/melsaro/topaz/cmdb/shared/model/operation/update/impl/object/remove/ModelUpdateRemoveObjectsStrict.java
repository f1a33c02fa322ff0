package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove;

import com.melsaro.topaz.cmdb.shared.model.exception.InvalidModelUpdateException;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.StrictModelUpdate;

/**
 * The <u>strict</u> concrete class which removes objects from the CMDB model
 *
 * If one (or more) of the given objects doesn't exist in CMDB - the operation will not be executed
 * and an {@link InvalidModelUpdateException} is thrown.
 *
 * @see AbstractModelUpdateRemoveObjects
 */
public class ModelUpdateRemoveObjectsStrict extends AbstractModelUpdateRemoveObjects implements StrictModelUpdate {

	/**
	 * CTOR
	 *
	 * @param ids object IDs to remove. These ids might not exist in the model.
	 */
	public ModelUpdateRemoveObjectsStrict(CmdbObjectIds ids) {
		super(ids);
	}

	/**
	 * CTOR
	 *
	 * @param id id of the object to remove. This id might not exist in the model.
	 */
	public ModelUpdateRemoveObjectsStrict(CmdbObjectID id) {
		super(id);
	}

	/**
	 * Description of operation name
	 * @return Description of operation name
	 */
	public String getOperationName() {
		return "Model Update: Remove Objects (strict mode)";
	}

	/**
	 * throws {@link InvalidModelUpdateException} if not valid
	 */
	public void updateValidation() {
		// Runs after updatePreparation, so the not-existing ids are already known here; one
		// missing id fails the whole removal before anything is persisted.
		super.updateValidation();
		if (!isValidModelUpdate()) {
			throw new InvalidModelUpdateException(getValidationErrorMessage());
		}
	}

	public String getShortAuditMessage() {
		// An invalid operation audits the validation error instead of removal counts, since
		// nothing was removed.
		if (isValidModelUpdate()) {
			// operation was valid
			return super.getShortAuditMessage();
		}

		return getValidationErrorMessage();
	}

	public String getDetailedAuditMessage() {
		if (isValidModelUpdate()) {
			// operation was valid
			return super.getDetailedAuditMessage();
		}

		return getValidationErrorMessage();
	}

	/**
	 * Prepare the error message
	 * @return the error message with details
	 */
	protected String getValidationErrorMessage() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nCouldn't remove object/s (in strict mode) since one (or more) of the given objects don't exist in CMDB typology.")
		.append("\nThe don't exist objects are: \n").append(getNotExistingIds());
		return sb.toString();
	}


	/**
	 * Strict mode: any missing or already-removed id fails the whole bulk instead of being
	 * skipped.
	 */
	protected void onRemoveNotExistingObject(CmdbObjectID id) {
		// must fail - "strict mode"
		throw new InvalidModelUpdateException("Couldn't remove not existing object: [id='" + id + "']");
	}
}
