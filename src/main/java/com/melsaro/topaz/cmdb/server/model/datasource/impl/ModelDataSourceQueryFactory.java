/*
 * Chooses the query implementation by its arguments: with only a manager it builds
 * RealModelDataSourceQueryImpl, and with a traverser as well it builds
 * TqlModelDataSourceQueryImpl, which also receives that traverser.
 */
package com.melsaro.topaz.cmdb.server.model.datasource.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;

/**
 * Model Data Source Query factory.
 *
 */
public class ModelDataSourceQueryFactory {
    public static ModelDataSourceQuery create(SubsystemManager manager) {
        return new RealModelDataSourceQueryImpl(manager);
    }
    
    public static ModelDataSourceQuery create(SubsystemManager manager, 
            ModelDataSourceTraverser dataSourceTraverser) {
        return new TqlModelDataSourceQueryImpl(manager, dataSourceTraverser);
    }
}
