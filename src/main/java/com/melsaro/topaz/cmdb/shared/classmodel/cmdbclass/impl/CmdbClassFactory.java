package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelCache;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;

/**
 * A factory class which allows creation of CMDB Classes and Class definitions.  It
 * also allows creation of collections of CMDB Classes, <tt>ModifiableClass</tt>
 * definitions as well as collections of <tt>ModifiableClass</tt>es.
 * <p>
 * Use of this class is encouraged so as to insulate CMDB Class users from the specific
 * implementations of the CMDB Classes and Class definitions.
 */
public final class CmdbClassFactory {

    /**
     * Filled on first call to getCmdbClassImplClass; null until then.
     */
    static Class cmdbClassDefinitionImplClass;

    /**
     * Create a <tt>ModifiableClass</tt> from scratch.
     *
     * @param className     The name of the class to create.
     * @param superClass    The super class.
     * @return          CmdbModifiableClass - the new modifiable class
     */
    public static CmdbModifiableClass createClass(String className, CmdbClass superClass) {
        // Returns a fresh modifiable instance on every call; modifiable objects here are never
        // routed through the cache.
        return new CmdbModifiableClassImpl(className, superClass);
    }

    /**
     * Create a <tt>ModifiableClass</tt> from scratch.
     *
     * @param nameSpace     The namespace of this class.
     * @param className     The name of the class to create.
     * @param superClass    The super class.
     * @return          CmdbModifiableClass - the new modifiable class
     */
    public static CmdbModifiableClass createClass(String nameSpace, String className, CmdbClass superClass) {
        return new CmdbModifiableClassImpl(nameSpace, className, superClass);
    }


    /**
     * Create a read-only class, obtained through the class model cache.
     *
     * @param classDefinition   Class definition to use.
     * @param superClass        Superclass of the class to create.
     * @param dataFactory       DataFactory implementation to use.
     * @return CmdbClass a read-only instance of CmdbClassImpl
     */
    public static CmdbClass createReadOnlyClass(CmdbClassDefinition classDefinition, CmdbClass superClass, DataFactory dataFactory) {
        // The new instance is handed to the class model cache, and whatever obtainObject returns
        // is what the caller gets, so the result may be a cached object rather than the one just
        // built.
        return (CmdbClass) CmdbClassModelCache.getInstance().obtainObject(
                new CmdbClassImpl(classDefinition, superClass, dataFactory));
    }

    /**
     * Create a read-only class by copying an existing Class, obtained through the class model cache.
     *
     * @param cmdbClass     The class to copy.
     * @return              CmdbClass - the read-only copy
     */
    public static CmdbClass createReadOnlyClass(CmdbClass cmdbClass) {
        // As with the other read-only overload, the returned object comes from the cache and may
        // not be the copy created here.
        return (CmdbClass) CmdbClassModelCache.getInstance().obtainObject(new CmdbClassImpl(cmdbClass));
    }

    /**
     * Create a <tt>ModifiableClass</tt> by copying an existing Class.
     *
     * @param existingClass     The class to create the <tt>ModifiableClass</tt> from.
     * @return                  ModifiableClass
     */
    public static CmdbModifiableClass createClass(CmdbClass existingClass) {
        return new CmdbModifiableClassImpl(existingClass);
    }

    /**
     * Create a <tt>ModifiableClassDefinition</tt> from scratch
     *
     * @param className                 The name of this class definition.
     * @param qualifiedSuperClassName    The name of the super class definition.
     * @return                          CmdbModifiableClassDefinition
     */
    public static CmdbModifiableClassDefinition createClassDefinition(String className, String qualifiedSuperClassName) {
        return new CmdbModifiableClassDefinitionImpl(className, qualifiedSuperClassName);
    }
  
    /**
     * Create a <tt>ModifiableClassDefinition</tt> from scratch
     *
     * @param className                 The name of this class definition.
     * @param qualifiedSuperClassName    The name of the super class definition.
     * @param namespace                 Qualifying namespace.
     * @return                          CmdbModifiableClassDefinition
     */
    public static CmdbModifiableClassDefinition createClassDefinition(String namespace, String className, String qualifiedSuperClassName) {
        return new CmdbModifiableClassDefinitionImpl(namespace, className, qualifiedSuperClassName);
    }

    /**
     * Convert a <tt>CmdbClassDefinition</tt> into a <tt>ModifiableClassDefinition</tt>
     *
     * @param classDefinition   The class definition to create the <tt>ModifiableClassDefinition</tt> from.
     * @return                  CmdbModifiableClassDefinition    The result of this conversion.
     */
    public static CmdbModifiableClassDefinition createModifiableClassDefinition(CmdbClassDefinition classDefinition) {
        return new CmdbModifiableClassDefinitionImpl(classDefinition);
    }

    /**
     * Create a read-only copy of a class definition, obtained through the class model cache.
     */
    public static CmdbClassDefinition createClassDefinition(CmdbClassDefinition classDefinition){
        // The returned definition is the object given back by the cache, not necessarily the new
        // CmdbClassDefinitionImpl, so identity comparisons against it should not assume a fresh
        // instance.
        return (CmdbClassDefinition) CmdbClassModelCache.getInstance().obtainObject(
                new CmdbClassDefinitionImpl(classDefinition));
    }

    /**
     * Create a <tt>ModifiableClasses</tt> object. These can be used to hold a collection of <tt>ModifiableClasses</tt>.
     *
     */
    public static CmdbModifiableClasses createClasses() {
        return new CmdbModifiableClassesImpl();
    }

    /**
     * Create a <tt>ModifiableClasses</tt> object from the supplied CmdbClasses object.
     *
     */
    public static CmdbModifiableClasses createClasses(
            CmdbClasses cmdbClasses)
    {
        return new CmdbModifiableClassesImpl(cmdbClasses);
    }

    /**
     * Returns the <tt>CmdbClassDefinitionImpl</tt> class, loaded lazily by name.
     */
    public static Class getCmdbClassImplClass() {
        // Unsynchronized lazy load: two threads may both see null and both call classForName, but
        // Class.forName returns the same Class for the same loader, so either write leaves the
        // field holding an equal value.
        if (cmdbClassDefinitionImplClass == null) {
            // The class is looked up by its fully qualified name string, so renaming or moving
            // CmdbClassDefinitionImpl breaks this only at run time, not at compile time.
            cmdbClassDefinitionImplClass = classForName("com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassDefinitionImpl");
        }
        return cmdbClassDefinitionImplClass;
    }
    
    /**
     * Create a read-only copy of the supplied classes.
     */
    public static CmdbClasses createReadOnlyClasses(CmdbClasses cmdbClasses){
        // Unlike the other read-only factories, this result is not passed through the class model
        // cache, so every call returns a new CmdbClassesImpl.
        return new CmdbClassesImpl(cmdbClasses);
    }

    /**
     * Loads through Class.forName, which uses the class loader of this factory.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an Error so callers need no throws
            // clause; the message keeps the class name, but the original exception is not attached
            // as the cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
