/*
 * Static factory that pairs a traverser with a query implementation into a ModelDataSource, so
 * callers outside this package never construct the package-private implementation directly.
 */
package com.melsaro.topaz.cmdb.server.model.datasource.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSource;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;

/**
 * Model Data Source factory.
 *
 */
public class ModelDataSourceFactory {
    public static ModelDataSource create(ModelDataSourceTraverser modelGraph, 
            ModelDataSourceQuery modelDataSourceQuery) {
        return new ModelDataSourceImpl(modelGraph, modelDataSourceQuery);
    }
}
