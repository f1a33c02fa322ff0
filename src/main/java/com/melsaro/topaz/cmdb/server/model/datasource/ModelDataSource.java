package com.melsaro.topaz.cmdb.server.model.datasource;

/**
 * Model Data Source Facade
 *
 */
public interface ModelDataSource {
   
    /**
     * 
     * @return Data Source Model Query
     */
    public ModelDataSourceQuery getDataSourceQuery();
    
    /**
     * 
     * @return Data Source Model Traverser
     */
    public ModelDataSourceTraverser getDataSourceTraverser();
}
