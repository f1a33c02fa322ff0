package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethods;

/**
 * Immutable implementation of CmdbMethods.
 *
 * @see CmdbMethods as container of CmdbMethod
 */
class CmdbMethodsImpl extends BasicContainerImpl implements CmdbMethods {

    /*
     * Creates an empty container.
     */
    CmdbMethodsImpl() {
    }

    /**
     * Creates CmdbMethodsImpl with the same Methods as a given CmdbMethods.
     *
     * @param methods a CmdbMethods to create a CmdbMethodsImpl from.
     */
    public CmdbMethodsImpl(CmdbMethods methods) {
        super(methods);
    }

    /**
     * @see com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity
     */
    @Override
    public ClassModelEntity getDeepReadOnlyCopy() {
        return CmdbMethodFactory.createReadOnlyMethods(this);
    }

    /**
     * Checks if a method by the given name exists.
     *
     * @param methodName The name of the method to check
     * @return true if exists.
     */
    public boolean hasMethod(String methodName) {
        // Looks the name up by delegation, so this yields true exactly when getMethod finds a
        // non-null entry.
        return (getMethod(methodName) != null);
    }

    /**
     * Returns a method by the given name.
     *
     * @param methodName the name of the method to return.
     * @return the method or null if no such method exists.
     */
    public CmdbMethod getMethod(String methodName) {
        return (CmdbMethod) super.getEntityByName(methodName);
    }

}
