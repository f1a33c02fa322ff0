/*
 * Holds one eagerly created, process-wide instance of the immutable-bean factory, reached through
 * getInstance; the private constructor prevents other instances.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.impl;

import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

/**
 * Data factory singleton.
 *
 */
public class CmdbClassModelCache extends CmdbImmutableBeanFactory {

    private static CmdbClassModelCache _instance = new CmdbClassModelCache();

    private CmdbClassModelCache() {
    }

    public static CmdbClassModelCache getInstance() {
        return _instance;
    }
}
