/*
 * A strict add that fails whenever any given object already exists. updateValidation throws if
 * preparation found existing objects, and in that case the audit messages become the error text.
 * In a bulk, a clash with a same-ID add or update throws. Bulk validation tolerates existing
 * objects only when the bulk removes every one of them.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add;

import com.melsaro.topaz.cmdb.shared.model.exception.InvalidModelUpdateException;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.StrictModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelUpdateAddObjectsStrict extends AbstractModelUpdateAddObjects implements StrictModelUpdate {
    public ModelUpdateAddObjectsStrict(CmdbObjects objects) {
        super(objects);
    }

    public ModelUpdateAddObjectsStrict(CmdbObject object) {
        super(object);
    }

    public String getOperationName() {
        return "Model Update: Add Objects (strict mode)";
    }

    /**
     * Must follow updatePreparation, because isValidModelUpdate reads the existing set it fills.
     */
    public void updateValidation() {
        super.updateValidation();
        if (!isValidModelUpdate()) {
            throw new InvalidModelUpdateException(getValidationErrorMessage());
        }
    }

    protected String getValidationErrorMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nCouldn't append object/s to CMDB typology (in strict mode).")
                .append("\nReason:  the following object/s already exist: \n")
                .append(getExistingObjects());
        return sb.toString();
    }

    public String getShortAuditMessage() {
        // An invalid update reports the validation error in place of counts.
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
     * The bulk already adds or updates this ID, which strict mode rejects.
     */
    protected void onAppendExistingObject(CmdbObject object, ModelUpdateBulk bulk) {
        throw new InvalidModelUpdateException("Couldn't append existing object: " + object);
    }

    /**
     * Passes when nothing exists. Otherwise each existing object must be removed in the same bulk:
     * with X and Y existing and only X removed, the loop throws for Y.
     */
    protected void concreteValidation(ModelUpdateBulk modelUpdateBulk) {
        if (isValidModelUpdate()) {
            return;
        }
        if (hasExistingObjects()) {
            ReadOnlyIterator iterator = getExistingObjects().getObjectsIterator();
            while (iterator.hasNext()) {
                CmdbObject object = (CmdbObject) iterator.next();
                if (!modelUpdateBulk.isObjectRemoved(object.getID())) {
                    throw new InvalidModelUpdateException("Couldn't append existing object: " + object);
                }
            }
        }
    }
}
