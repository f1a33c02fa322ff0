/*
 * Holds a traverser and a query object, each assigned once in the constructor, and hands them back
 * unchanged through the two ModelDataSource getters.
 */
package com.melsaro.topaz.cmdb.server.model.datasource.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSource;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;

/**
 *
 *  Model Data Source implementation.
 */
class ModelDataSourceImpl implements ModelDataSource {

    private ModelDataSourceTraverser _modelDataSourceTraverser;
    private ModelDataSourceQuery _modelDataSourceQuery;

    /**
     * Neither setter checks its argument, so a null traverser or query is stored and later
     * returned as is by the matching getter.
     */
    public ModelDataSourceImpl(ModelDataSourceTraverser modelDataSourceTraverser, ModelDataSourceQuery modelDataSourceQuery) {
        super();
        setModelDataSourceTraverser(modelDataSourceTraverser);
        setModelDataSourceQuery(modelDataSourceQuery);
    }
    
    public ModelDataSourceQuery getDataSourceQuery() {
        return _modelDataSourceQuery;
    }

    public ModelDataSourceTraverser getDataSourceTraverser() {
        return _modelDataSourceTraverser;
    }

    private void setModelDataSourceTraverser(ModelDataSourceTraverser modelDataSourceTraverser) {
        _modelDataSourceTraverser = modelDataSourceTraverser;
    }

    private void setModelDataSourceQuery(ModelDataSourceQuery modelDataSourceQuery) {
        _modelDataSourceQuery = modelDataSourceQuery;
    }


}
