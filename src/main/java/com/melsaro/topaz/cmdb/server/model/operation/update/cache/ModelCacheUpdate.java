package com.melsaro.topaz.cmdb.server.model.operation.update.cache;

import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate;

/**
 * Interface for all the model updates that do changes in the model cache. They
 * implement the updateModelCache(modelQueryManager) method.
 */
public interface ModelCacheUpdate extends ModelUpdate
{
    /**
     * Updates the cache of the Model Query Manager.
     */             
    void updateModelCache(ModelQueryManager modelQueryManger, 
            CmdbResponse errorObject);             
}
