package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;

/**
 * Read-only container of CmdbMethod entries, looked up by method name; a missing name yields null
 * from getMethod and false from hasMethod.
 */
public interface CmdbMethods extends BasicContainer {

    /**
     * Checks if a method by the given name exists. <p/> @param methodName The name of the
     * method to check <p/> @return true if exists.
     */
    public boolean hasMethod(String methodName);

    /**
     * Returns a method by the given name. <p/> @param methodName the name of the method
     * to return. <p/> @return the method or null if no such method exists.
     */
    public CmdbMethod getMethod(String methodName);
}
