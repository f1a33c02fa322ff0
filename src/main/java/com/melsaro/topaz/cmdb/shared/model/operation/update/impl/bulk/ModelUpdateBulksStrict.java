/*
 * Runs a bulk update in strict mode, with its head bulk created by the factory's strict method.
 * Each operation that is added places itself into that chain.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk;

import com.melsaro.topaz.cmdb.shared.model.operation.update.StrictModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.impl.ModelUpdatesBulkFactory;

public class ModelUpdateBulksStrict extends AbstractModelUpdateBulks {
    
    public String getOperationName() {
        return "Model Update: Update model with bulk of operations in STRICT mode";
    }


    /**
     * Rejects null with IllegalArgumentException; a non-null argument must also be an
     * AbstractExternalModelUpdate, or the cast fails.
     */
    public void addStrictModelUpdateOperation(StrictModelUpdate strictModelUpdate){
        if(strictModelUpdate == null){
            throw new IllegalArgumentException("Couldn't append 'null' strict model update operation");
        }
        ((AbstractExternalModelUpdate) strictModelUpdate).addModelUpdateOperation(getModelUpdatesBulk());
    }
    

    protected ModelUpdateBulk createUpdateBulk() {
        return ModelUpdatesBulkFactory.createStrictModel();
    }

}
