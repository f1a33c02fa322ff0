package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;

/**
 * Registration is keyed by fully qualified class name, so a short name will not match.
 */
public interface CmdbClasses extends BasicContainer {

    /**
     * check if the given class name is already registered
     * 
     * @param className
     *            the fully qualified name of the class that might be registered
     * @return true if that class is already registered
     */
    boolean containsClass(String className);
}
