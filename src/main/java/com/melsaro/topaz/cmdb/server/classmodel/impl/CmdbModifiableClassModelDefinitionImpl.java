/*
 * Holds a class model definition in three modifiable collections, made by the class, type
 * definition and valid link factories, and changes them one entry at a time. The copy constructor
 * fills them from another definition; CmdbModifiableClassModelImpl wraps such a copy, changes it
 * and builds its read-only class model from it. The add methods make no check of their own, while
 * updateClass and the remove methods throw IllegalArgumentException when the entry is missing.
 * Every qualifier and class group method, getters included, throws UnsupportedOperationException.
 */
package com.melsaro.topaz.cmdb.server.classmodel.impl;

import com.melsaro.topaz.cmdb.server.classmodel.CmdbModifiableClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.group.CmdbClassGroups;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbModifiableTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.impl.CmdbTypeDefFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbModifiableValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkFactory;

/**
 * Class model definition over modifiable collections of classes, type definitions and valid
 * links. As in the read-only definitions, qualifier definitions and class groups are not kept.
 */
class CmdbModifiableClassModelDefinitionImpl implements CmdbModifiableClassModelDefinition {

    /**
     * The getters return these collections themselves, so a caller holding one sees later changes
     * through it.
     */
    private CmdbModifiableClasses _classes;
    private CmdbModifiableTypeDefs _typeDefs;
    private CmdbModifiableValidLinks _validLinks;

    /**
     * Starts empty; createClassModelDefinition without arguments uses this constructor.
     */
    CmdbModifiableClassModelDefinitionImpl() {
        _classes = CmdbClassFactory.createClasses();
        _typeDefs = CmdbTypeDefFactory.createTypeDefs();
        _validLinks = CmdbValidLinkFactory.createValidLinks();
    }

    CmdbModifiableClassModelDefinitionImpl(CmdbClassModelDefinition classModelDefinition) {
        // The empty collections must exist before the add methods below fill them.
        this();
        // Type definitions go in before classes and classes before valid links, the same order
        // deploy in ClassModelManagerImpl uses.
        ReadOnlyIterator typeDefsIter = classModelDefinition.getAllTypeDefs().getIterator();
        while (typeDefsIter.hasNext()) {
            addTypeDef((CmdbTypeDef) typeDefsIter.next());
        }
        ReadOnlyIterator classesIter = classModelDefinition.getAllClassDefinitiones().getIterator();
        while (classesIter.hasNext()) {
            addClass((CmdbClassDefinition) classesIter.next());
        }
        ReadOnlyIterator validLinksIter = classModelDefinition.getAllValidLinks().getIterator();
        while (validLinksIter.hasNext()) {
            addValidLink((CmdbValidLink) validLinksIter.next());
        }
    }

    public void addClass(CmdbClassDefinition cmdbClass) {
        // The collection gets the result of CmdbClassFactory.createClassDefinition for the
        // argument; updateClass wraps its argument the same way.
        _classes.add(CmdbClassFactory.createClassDefinition(cmdbClass));
    }

    public void updateClass(CmdbClassDefinition cmdbClass) {
        // The collection answers false when no class of that name exists, and that becomes an
        // IllegalArgumentException naming the class.
        if (!_classes.updateClass(CmdbClassFactory.createClassDefinition(cmdbClass))) {
            throw new IllegalArgumentException("class [" + cmdbClass.getName() + "] doesn't exist in class model !!!");
        }
    }

    public void removeClass(String className) {
        // A null result means no class had that name; for example, removing the same name twice
        // throws on the second call.
        if (_classes.removeClassByName(className) == null) {
            throw new IllegalArgumentException("class [" + className + "] doesn't exist in class model !!!");
        }
    }

    public void addTypeDef(CmdbTypeDef typeDef) {
        // There is no existence check here; CmdbModifiableClassModelImpl.updateTypeDef calls
        // removeTypeDef first, so a missing name fails there before anything is added.
        _typeDefs.add(typeDef);
    }

    public void removeTypeDef(String typeDefName) {
        if (_typeDefs.removeByName(typeDefName) == null) {
            throw new IllegalArgumentException("type definition [" + typeDefName + "] doesn't exist in class model !!!");
        }
    }

    public void addValidLink(CmdbValidLink validLink) {
        _validLinks.add(validLink);
    }

    public void removeValidLink(CmdbValidLink validLink) {
        // The link is matched however the collection compares links; a missing link throws, with
        // the link's string form in the message.
        if (!_validLinks.remove(validLink)) {
            throw new IllegalArgumentException("valid link [" + validLink + "] doesn't exist in class model !!!");
        }
    }

    public void addClassQualifierDef(CmdbClassQualifierDef classQualifier) {
        throw new UnsupportedOperationException("class qualifier definitions are not kept in the class model definition");
    }

    public void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifier) {
        throw new UnsupportedOperationException("method qualifier definitions are not kept in the class model definition");
    }

    public void addAttributeQualifierDef(CmdbAttributeQualifierDef attributeQualifier) {
        throw new UnsupportedOperationException("attribute qualifier definitions are not kept in the class model definition");
    }

    /**
     * The getters throw just as the adds do, so qualifier definitions and class groups are neither
     * read nor written through this class.
     */
    public CmdbClassQualifierDefs getAllClassQualifierDefs() {
        throw new UnsupportedOperationException("class qualifier definitions are not kept in the class model definition");
    }

    public CmdbAttributeQualifierDefs getAllAttributeQualifierDefs() {
        throw new UnsupportedOperationException("attribute qualifier definitions are not kept in the class model definition");
    }

    public CmdbMethodQualifierDefs getAllMethodQualifierDefs() {
        throw new UnsupportedOperationException("method qualifier definitions are not kept in the class model definition");
    }

    public CmdbClassGroups getAllClassGroups() {
        throw new UnsupportedOperationException("class groups are not kept in the class model definition");
    }

    public CmdbClasses getAllClassDefinitiones() {
        return _classes;
    }

    /**
     * CmdbModifiableClassModelImpl.removeTypeDef looks up the type definition through this
     * collection before removing it.
     */
    public CmdbTypeDefs getAllTypeDefs() {
        return _typeDefs;
    }

    public CmdbValidLinks getAllValidLinks() {
        return _validLinks;
    }

    /**
     * Built by CmdbClassModelFactory from this object as it stands at the time of the call.
     */
    public ClassModelEntity getDeepReadOnlyCopy() {
        return CmdbClassModelFactory.createReadOnlyCmdbClassModelDefinition(this);
    }
}
