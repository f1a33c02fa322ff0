/*
 * Runs a bulk update in optimistic mode, with its head bulk created by the factory's optimistic
 * method. Each operation that is added places itself into that chain.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk;

import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.AbstractExternalModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.impl.ModelUpdatesBulkFactory;

public class ModelUpdateBulksOptimistic extends AbstractModelUpdateBulks {
    
    public String getOperationName() {
        return "Model Update: Update model with bulk of operations in OPTIMISTIC mode";
    }


    /**
     * Rejects null with IllegalArgumentException; a non-null argument must also be an
     * AbstractExternalModelUpdate, or the cast fails.
     */
    public void addOptimisticModelUpdateOperation(OptimisticModelUpdate optimisticModelUpdate){
        if(optimisticModelUpdate == null){
            throw new IllegalArgumentException("Couldn't append 'null' strict model update operation");
        }
        ((AbstractExternalModelUpdate)optimisticModelUpdate).addModelUpdateOperation(getModelUpdatesBulk());
    }

    protected ModelUpdateBulk createUpdateBulk() {
        return ModelUpdatesBulkFactory.createOptimistictModel();
    }
}
