package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method;

/**
 * Modifiable group of methods; its read-only view reflects later changes instead of taking a
 * snapshot.
 */
public interface CmdbModifiableMethods extends CmdbMethods {

    /**
     * Returns a read only view of the CmdbMethods underlying from this modifiable method
     * group. Any changes made to the underlying modifiable methods will be reflected in
     * the returned read only methods.
     *
     * @return a read only view of the CmdbMethods.
     */
    public CmdbMethods getReadOnlyMethods();

    /**
     * Adds the method to the methods. <p/> @param method a CmdbMethod object.
     */
    public void add(CmdbMethod method);

    /**
     * Removes the method matched by the given method from methods. <p/> @param method a
     * CmdbMethod object to remove. <p/> @return true if the method has been removed.
     */
    public boolean remove(CmdbMethod method);
}
