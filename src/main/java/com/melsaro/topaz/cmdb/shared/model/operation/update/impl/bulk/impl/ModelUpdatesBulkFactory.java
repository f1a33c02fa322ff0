/*
 * Static entry points returning a new strict or optimistic bulk on each call, exposed only through
 * their interfaces since both implementation classes are package-private.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.impl;

import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateOptimisticBulk;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateStrictBulk;

/**
 * this class is responsible for the construction of model update bulks
 *
 *
 */
public class ModelUpdatesBulkFactory {

    public static ModelUpdateStrictBulk createStrictModel(){
        return new ModelUpdateStrictBulkImpl();
    }

    public static ModelUpdateOptimisticBulk createOptimistictModel(){
        return new ModelUpdateOptimistictBulkImpl();
    }

}
