/*
 * Provides static methods that build CmdbClassQualifiedName values from a class name, with or
 * without a namespace; callers get the interface type rather than the implementing class.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassQualifiedName;

/**
 * Factory for creating (implementing instances of) QualfiedNames.
 */
public class CmdbClassQualifiedNameFactory {

    public static CmdbClassQualifiedName create(String namespace, String className) {
        return new CmdbClassQualifiedNameImpl(namespace, className);
    }

    public static CmdbClassQualifiedName create(String className) {
        return new CmdbClassQualifiedNameImpl(className);
    }
}
