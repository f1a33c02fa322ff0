package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass;

/**
 * The read-only view is separate from this mutable container.
 */
public interface CmdbModifiableClasses extends CmdbClasses {

    CmdbClasses getReadOnlyClasses();

    void add(CmdbClassDefinition currentClass);

    /**
     * remove the given class from holded classes
     * 
     * @param currentClass
     *            the class that suppose to removed.
     * @return true if the class was previously registered and removed. otherwise false
     */
    boolean remove(CmdbClassDefinition currentClass);

    /**
     * Removes by fully qualified name and returns the removed definition.
     */
    CmdbClassDefinition removeClassByName(String className);

    /**
     * The boolean reports whether the update was applied.
     */
    boolean updateClass(CmdbClassDefinition currentClass);
}
