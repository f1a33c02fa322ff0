/*
 * Holds a class model definition as three collections: classes, valid links and type definitions.
 * The protected setters are the only way to set them, and the getters return them as is. A
 * constructor either takes the three collections directly, starts from freshly created collections
 * made read-only, or copies another definition. When copying, type definitions and valid links
 * become deep read-only copies, and each class is rebuilt through the class factory, optionally
 * after a topological sort. The qualifier-definition and class-group getters throw
 * UnsupportedOperationException.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.group.CmdbClassGroups;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.impl.CmdbTypeDefFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * Class Model Definition
 *
 *
 */
public abstract class AbstractClassModelDefinition implements CmdbClassModelDefinition, Serializable {

    /**
     * Each field changes only through its protected setter, and the getters hand out the stored
     * object without copying it.
     */
    private CmdbClasses _classes;
    private CmdbValidLinks _validLinks;
    private CmdbTypeDefs _typeDefs;

    protected AbstractClassModelDefinition() {
        // Each collection is created by its factory and then stored as a deep read-only copy, so a
        // subclass built with this constructor starts with read-only collections rather than the
        // factories' own objects.
        setTypeDefs((CmdbTypeDefs)CmdbTypeDefFactory.createTypeDefs().getDeepReadOnlyCopy());
        setClasses((CmdbClasses)CmdbClassFactory.createClasses().getDeepReadOnlyCopy());
        setValidLinks((CmdbValidLinks)CmdbValidLinkFactory.createValidLinks().getDeepReadOnlyCopy());
    }

    /**
     * Stores the three collections as given, without copying them or making them read-only, so
     * this object shares the caller's objects.
     */
    AbstractClassModelDefinition(CmdbClasses classes,
                                 CmdbValidLinks validLinks,
                                 CmdbTypeDefs typeDefs) {
        setClasses(classes);
        setValidLinks(validLinks);
        setTypeDefs(typeDefs);
    }

    AbstractClassModelDefinition(CmdbClassModelDefinition classModelDefinition) {
        this(classModelDefinition, false);
    }

    /**
     * Type definitions are copied first, then classes, then valid links; the source's classes are
     * not copied directly but rebuilt as new class definitions.
     */
    AbstractClassModelDefinition(CmdbClassModelDefinition classModelDefinition,
                                 boolean doTopologicalSort) {
        this.setTypeDefs((CmdbTypeDefs)classModelDefinition.getAllTypeDefs().getDeepReadOnlyCopy());
        this.setClasses(convertClassesToClassDefinitions(classModelDefinition.getAllClassDefinitiones(), doTopologicalSort));
        this.setValidLinks((CmdbValidLinks)classModelDefinition.getAllValidLinks().getDeepReadOnlyCopy());
    }

    /**
     * Walks the classes in iteration order (sorted order when doTopologicalSort is set) and casts
     * each one to CmdbClassDefinition. It adds a factory-built class definition for each to a new
     * collection and returns a deep read-only copy of that collection. An element of another type
     * raises ClassCastException, and an empty input yields an empty collection.
     */
    private CmdbClasses convertClassesToClassDefinitions(CmdbClasses cmdbClasses, boolean doTopologicalSort) {
        if (doTopologicalSort) {
            // Only the local variable is reassigned to the sorted result, so the loop below walks
            // the sorted order.
            cmdbClasses = CmdbClassModelUtil.sortedClasses(cmdbClasses);
        }

        ReadOnlyIterator itr = cmdbClasses.getIterator();
        CmdbModifiableClasses classDefinitions = CmdbClassFactory.createClasses();
        while (itr.hasNext()) {
            CmdbClassDefinition cmdbClass = (CmdbClassDefinition)itr.next();
            classDefinitions.add(CmdbClassFactory.createClassDefinition(cmdbClass)); // convert class to class entity.
        }
        return (CmdbClasses)classDefinitions.getDeepReadOnlyCopy();
    }

    /**
     * Qualifier definitions and class groups are not held by this class, so these getters throw
     * instead of returning a value.
     */
    public CmdbClassQualifierDefs getAllClassQualifierDefs() {
        throw new UnsupportedOperationException("");
    }

    public CmdbAttributeQualifierDefs getAllAttributeQualifierDefs() {
        throw new UnsupportedOperationException("");
    }

    public CmdbMethodQualifierDefs getAllMethodQualifierDefs() {
        throw new UnsupportedOperationException("");
    }

    public CmdbClasses getAllClassDefinitiones() {
        return _classes;
    }

    public CmdbClassGroups getAllClassGroups() {
        throw new UnsupportedOperationException("");
    }

    public CmdbValidLinks getAllValidLinks() {
        return _validLinks;
    }

    public CmdbTypeDefs getAllTypeDefs() {
        return _typeDefs;
    }

    protected void setClasses(CmdbClasses classes) {
        _classes = classes;
    }

    protected void setValidLinks(CmdbValidLinks validLinks) {
        _validLinks = validLinks;
    }

    protected void setTypeDefs(CmdbTypeDefs typeDefs) {
        _typeDefs = typeDefs;
    }
}
