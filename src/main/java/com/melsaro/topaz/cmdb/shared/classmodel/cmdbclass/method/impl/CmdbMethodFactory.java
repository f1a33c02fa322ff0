package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbModifiableMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbModifiableMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelCache;

/**
 * A factory for creating different CmdbMethod objects.
 *
 * @see CmdbMethod
 * @see CmdbMethods
 * @see CmdbModifiableMethod
 * @see CmdbModifiableMethods
 */
public final class CmdbMethodFactory {
    /**
     * Shared empty read-only container; since it is shared, callers must not mutate it.
     */
    public static final CmdbMethods EMPTY_METHODS = new CmdbMethodsImpl();

    /**
     * Creates a CmdbModifiableMethod object and sets the name with the given name, type
     * with the given type and command with the given command.
     *
     * @param name the name of the CmdbMethod.
     * @param type The type of the CmdbMethod object.
     * @param command the command of the CmdbMethod object.
     * @return a new CmdbModifiableMethod.
     */
    public static CmdbModifiableMethod create(String name, String type, String command) {
        // Returns a mutable method whose params and qualifiers start as empty modifiable
        // containers.
        return new CmdbModifiableMethodImpl(name, type, command);
    }

    /**
     * Creates a CmdbModifiableMethod with same data as a given method. <p> @param method
     * a CmdbMethod to create a new CmdbModifiableMethod from.
     * @return the new CmdbModifiableMethod.
     */
    public static CmdbModifiableMethod create(CmdbMethod method) {
        // The given method must be a CmdbMethodImpl (or subclass), because the constructor casts
        // it; params and qualifiers are copied one by one into new modifiable containers.
        CmdbModifiableMethod modifiableMethod = new CmdbModifiableMethodImpl(method);

        return modifiableMethod;
    }

    /**
     * Creates a new CmdbMethod which is read-only with the same data as the given
     * CmdbMethod.
     *
     * @param method a CmdbMethodImpl object.
     * @return a read-only CmdbMethod.
     */
    public static CmdbMethod createReadOnlyMethod(CmdbMethodImpl method) {
        // The copy goes through the class model cache, so equal methods may come back as one
        // shared instance rather than the new object.
        CmdbMethod newReadOnlyMethod = (CmdbMethod)
                CmdbClassModelCache.getInstance().obtainObject(new CmdbMethodImpl(method));

        return newReadOnlyMethod;
    }

    /**
     * Creates a CmdbModifiableMethods which is empty. <p/> @return an empty
     * CmdbModifiableMethods.
     */
    public static CmdbModifiableMethods createMethods() {
        CmdbModifiableMethods newModifiableMethods = new CmdbModifiableMethodsImpl();

        return newModifiableMethods;
    }

    /**
     * Creates a new CmdbModifiableMethods with the same CmdbMethod items of the given
     * CmdbMethods.
     *
     * @param methods A CmdbMethods whose content is to be copied.
     * @return a new CmdbModifiableMethods with the same content as the methods.
     */
    public static CmdbModifiableMethods createMethods(CmdbMethods methods) {
        // Copies the entries of the given container into a new modifiable group.
        CmdbModifiableMethods newModifiableMethods = new CmdbModifiableMethodsImpl(methods);

        return newModifiableMethods;
    }

    /**
     * Returns a read-only data representation of the given CmdbMethods. <p/> @param
     * methods CmdbMethods to create a read only copy of. <p/> @return a read only copy
     * of the given CmdbMethods.
     */
    public static CmdbMethods createReadOnlyMethods(CmdbMethods methods) {
        // Wraps a new CmdbMethodsImpl around the entries of the given container.
        CmdbMethods newReadOnlyModifiableMethods = new CmdbMethodsImpl(methods);

        return newReadOnlyModifiableMethods;
    }
}
