/*
 * Editable class definition built on the read-only base class. It owns four mutable containers
 * (qualifiers, attributes, attribute overrides and methods) and passes each container's read-only
 * form to the base class through its setters. Every constructor must first create or copy the
 * containers and then call initReadOnly. That call also builds an inner wrapper exposing only the
 * base getters. setDeepCreatedByFactory sets a flag here and in every container, replacing each
 * element with a flagged modifiable copy.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbModifiableClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbModifiableMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbModifiableMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl.CmdbMethodFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl.CmdbClassQualifierFactory;
import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CmdbModifiableClassDefinitionImpl extends CmdbClassDefinitionImpl
        implements CmdbModifiableClassDefinition {

    /**
     * Mutable containers that every add and remove method below goes through. They stay null until
     * initModifiable or the copy constructor assigns them.
     */
    private CmdbModifiableClassQualifiers _modifiableClassQualifiers;
    private CmdbModifiableAttributes _modifiableAttributes;
    private CmdbModifiableAttributeOverrides _modifiableAttributeOverrides;
    private CmdbModifiableMethods _modifiableMethods;

    /**
     * Built anew in initReadOnly and handed out by getReadOnlyClassDefinition. Its interface
     * offers reads only.
     */
    private CmdbClassDefinition _readOnlyClassDefinition;

    /**
     * Name and super class stay unset here; only empty containers and the wrapper are created.
     */
    CmdbModifiableClassDefinitionImpl() {

        init();
    }

    /**
     * Passes a null namespace on to setName; how null shapes the stored name depends on
     * CmdbQualifiedNameFactory.
     */
    CmdbModifiableClassDefinitionImpl(String name, String superClass) {

        this(null, name, superClass);
    }

    CmdbModifiableClassDefinitionImpl(String nameSpace, String name, String superClass) {

        // Name and super class are set before init, which touches only the containers and the
        // wrapper.
        setName(nameSpace, name);
        setSuperClass(superClass);

        init();
    }

    /**
     * After the base constructor runs, each container is rebuilt by a factory from the source's
     * matching collection: qualifiers, class attributes, all attribute overrides and class
     * methods. Later add and remove calls act on the containers those factories return.
     */
    CmdbModifiableClassDefinitionImpl(CmdbClassDefinition cmdbClassDefinition) {

        super(cmdbClassDefinition);

        setModifiableClassQualifiers(
                CmdbClassQualifierFactory.createQualifiers(cmdbClassDefinition.getClassQualifiers()));

        setModifiableAttributes(
                CmdbAttributeFactory.createAttributes(cmdbClassDefinition.getClassAttributes()));

        setModifiableAttributeOverrides(
                CmdbAttributeFactory.createAttributeOverrides(cmdbClassDefinition.getAllAttributeOverrides()));

        setModifiableMethods(
                CmdbMethodFactory.createMethods(cmdbClassDefinition.getClassMethods()));


        //init the readonly part according to all the modifiable fields.		

        initReadOnly();
    }


    /**
     * Order matters: initReadOnly reads all four container fields, so running it before
     * initModifiable would throw a NullPointerException on the first getter result it
     * dereferences.
     */
    private void init() {

        //create empty modifiable fields  

        initModifiable();

        //init the readonly part according to all the modifiable fields.		

        initReadOnly();
    }


    /**
     * Replaces all four containers with empty ones, dropping anything this object held before.
     */
    private void initModifiable() {

        setModifiableClassQualifiers(CmdbClassQualifierFactory.createQualifiers());

        setModifiableAttributes(CmdbAttributeFactory.createAttributes());

        setModifiableAttributeOverrides(CmdbAttributeFactory.createAttributeOverrides());

        setModifiableMethods(CmdbMethodFactory.createMethods());
    }

    /**
     * Each call makes a new wrapper and pushes the read-only form of every current container into
     * the base class. The base class keeps whatever it was last given, so this must run again
     * after any container field is reassigned.
     */
    private void initReadOnly() {

        //create empty readonly wrapper of this.         
        _readOnlyClassDefinition = new CmdbClassDefinitionWarpper();

        //init the readonly part according to all the modifiable fields.

        setClassQualifiers(getModifiableClassQualifiers().getReadOnlyClassQualifiers());
        setAttributes(getModifiableAttributes().getReadOnlyAttributes());
        setAttributeOverrides(getModifiableAttributeOverrides().getReadOnlyAttributeOverrides());
        setMethods(getModifiableMethods().getReadOnlyMethods());
    }

    /**
     * Goes straight to the modifiable attributes container; that container decides how nulls and
     * duplicates are handled.
     */
    public void addAttribute(CmdbAttributeDefinition attribute) {

        getModifiableAttributes().add(attribute);
    }

    /**
     * Returns the same wrapper instance until initReadOnly runs again.
     */
    public CmdbClassDefinition getReadOnlyClassDefinition() {

        return _readOnlyClassDefinition;
    }

    /**
     * Delegates to CmdbClassFactory with this object; the wrapper's getDeepReadOnlyCopy ends up
     * here too.
     */
    public ClassModelEntity getDeepReadOnlyCopy() {

        return CmdbClassFactory.createClassDefinition(this);
    }

    public void addAttributeOverride(CmdbAttributeOverrideDefinition attributeOverrideDefinition) {
        getModifiableAttributeOverrides().add(attributeOverrideDefinition);
    }

    /**
     * This setter and the similar ones below only forward to the base class setter and add no
     * checks of their own.
     */
    public void setClassType(String classType) {
        super.setClassType(classType);
    }

    public void setSuperClass(String cmdbClassName) {
        super.setSuperClass(cmdbClassName);
    }


    /**
     * Overload taking a CmdbAttribute; it feeds the same container as the CmdbAttributeDefinition
     * overload.
     */
    public void addAttribute(CmdbAttribute attribute) {

        getModifiableAttributes().add(attribute);
    }

    /**
     * Attributes and attribute overrides are removed by name, while methods and qualifiers below
     * are removed by passing the element itself, which relies on how their containers match
     * elements.
     */
    public CmdbAttributeDefinition removeAttribute(String attributeName) {
        return getModifiableAttributes().removeByName(attributeName);
    }

    public CmdbAttributeOverrideDefinition removeAttributeOverride(String attributeName) {
        return getModifiableAttributeOverrides().removeByName(attributeName);
    }

    public void addMethod(CmdbMethod cmdbMethod) {

        getModifiableMethods().add(cmdbMethod);
    }

    /**
     * Returns the container's result; the deep-flag helpers ignore it.
     */
    public boolean removeMethod(CmdbMethod cmdbMethod) {

        return getModifiableMethods().remove(cmdbMethod);
    }


    public void addQualifier(CmdbClassQualifier qualifier) {
        getModifiableClassQualifiers().add(qualifier);
    }

    public boolean removeQualifier(CmdbClassQualifier qualifier) {
        return getModifiableClassQualifiers().remove(qualifier);
    }


    public void setDisplayName(String displayName) {
        super.setDisplayName(displayName);
    }

    public void setDescription(String description) {
        super.setDescription(description);
    }

    public void setCreatedByFactory(Boolean createdByFactory) {
        super.setCreatedByFactory(createdByFactory);
    }


    /**
     * The flag is set on this definition first, then on qualifiers, attributes, overrides and
     * methods in that order. Each helper replaces elements rather than editing them in place.
     */
    public void setDeepCreatedByFactory(Boolean createdByFactory) {

        //set the flag on this class definition itself
        super.setDeepCreatedByFactory(createdByFactory);

        //deep set all sub elements
        setQualifiersDeepCreatedByFactory(createdByFactory);
        setAttributesDeepCreatedByFactory(createdByFactory);
        setAttributesOverridesDeepCreatedByFactory(createdByFactory);
        setMethodsDeepCreatedByFactory(createdByFactory);

    }

    /**
     * Works in three passes. The first builds a flagged modifiable copy of each method and records
     * the original. The second removes every original, and the third adds every copy. Collecting
     * first keeps the container unchanged while its iterator is open.
     */
    private void setMethodsDeepCreatedByFactory(Boolean createdByFactory) {

        List methodsToRemove = new ArrayList();
        List updatedMethods = new ArrayList();
        // Reads through the base getter, which holds what initReadOnly gave it, while removeMethod
        // and addMethod change the modifiable container.
        ReadOnlyIterator methodsIter = getClassMethods().getIterator();

        while (methodsIter.hasNext()) {
            CmdbMethod method = (CmdbMethod) methodsIter.next();
            CmdbModifiableMethod modifiableMethod = CmdbMethodFactory.create(method);
            modifiableMethod.setDeepCreatedByFactory(createdByFactory);
            updatedMethods.add(modifiableMethod);
            methodsToRemove.add(method);
        }
        // All removals finish before any add. If a copy compared equal to its original, an earlier
        // add could let remove take the copy instead.
        for (Iterator iterator = methodsToRemove.iterator(); iterator.hasNext();) {
            CmdbMethod method = (CmdbMethod) iterator.next();
            removeMethod(method);
        }
        for (Iterator iterator = updatedMethods.iterator(); iterator.hasNext();) {
            CmdbModifiableMethod modifiableMethod = (CmdbModifiableMethod) iterator.next();
            addMethod(modifiableMethod);
        }
    }

    /**
     * Same three passes, with removal by name. For overrides X and Y, the first pass yields
     * flagged copies X' and Y', the second calls removeAttributeOverride with "X" and then "Y",
     * and the third adds X' and Y'.
     */
    private void setAttributesOverridesDeepCreatedByFactory(Boolean createdByFactory) {

        List attributesToRemove = new ArrayList();
        List updatedAttributes = new ArrayList();
        ReadOnlyIterator attributesIter = getAllAttributeOverrides().getIterator();

        while (attributesIter.hasNext()) {
            CmdbAttributeOverrideDefinition attribute = (CmdbAttributeOverrideDefinition) attributesIter.next();
            CmdbModifiableAttributeOverrideDefinition modifiableAttributeDefinition =
                    CmdbAttributeFactory.createModifiableAttributeOverrideDefinition(attribute);
            modifiableAttributeDefinition.setDeepCreatedByFactory(createdByFactory);
            updatedAttributes.add(modifiableAttributeDefinition);
            attributesToRemove.add(attribute);
        }

        // Every name is removed before any add. If a copy keeps its original's name, an add done
        // first could be the entry removeByName takes out.
        for (Iterator iterator = attributesToRemove.iterator(); iterator.hasNext();) {
            CmdbAttributeOverrideDefinition attribute = (CmdbAttributeOverrideDefinition) iterator.next();
            removeAttributeOverride(attribute.getName());
        }

        for (Iterator iterator = updatedAttributes.iterator(); iterator.hasNext();) {
            CmdbModifiableAttributeOverrideDefinition modifiableAttributeDefinition = (CmdbModifiableAttributeOverrideDefinition) iterator.next();
            addAttributeOverride(modifiableAttributeDefinition);
        }
    }


    /**
     * Walks getClassAttributes and replaces each entry with a flagged copy from
     * createAttributeDefinition. The copy goes back in through the CmdbAttributeDefinition
     * overload of addAttribute.
     */
    private void setAttributesDeepCreatedByFactory(Boolean createdByFactory) {

        List attributesToRemove = new ArrayList();
        List updatedAttributes = new ArrayList();
        ReadOnlyIterator attributesIter = getClassAttributes().getIterator();

        while (attributesIter.hasNext()) {

            CmdbAttributeDefinition attribute = (CmdbAttributeDefinition) attributesIter.next();
            CmdbModifiableAttributeDefinition modifiableAttributeDefinition =
                    CmdbAttributeFactory.createAttributeDefinition(attribute);
            modifiableAttributeDefinition.setDeepCreatedByFactory(createdByFactory);
            updatedAttributes.add(modifiableAttributeDefinition);
            attributesToRemove.add(attribute);
        }

        for (Iterator iterator = attributesToRemove.iterator(); iterator.hasNext();) {
            CmdbAttributeDefinition attribute = (CmdbAttributeDefinition) iterator.next();
            removeAttribute(attribute.getName());
        }

        for (Iterator iterator = updatedAttributes.iterator(); iterator.hasNext();) {
            CmdbModifiableAttributeDefinition modifiableAttributeDefinition = (CmdbModifiableAttributeDefinition) iterator.next();
            addAttribute(modifiableAttributeDefinition);
        }
    }

    /**
     * Unlike the other three helpers, this one iterates the modifiable qualifiers container
     * directly rather than a base getter. Originals are removed by object through removeQualifier.
     */
    private void setQualifiersDeepCreatedByFactory(Boolean createdByFactory) {

        List qualifiersToRemove = new ArrayList();
        List updatedQualifiers = new ArrayList();
        ReadOnlyIterator qualifiersIter = getModifiableClassQualifiers().getIterator();

        while (qualifiersIter.hasNext()) {

            CmdbClassQualifier qualifier = (CmdbClassQualifier) qualifiersIter.next();
            CmdbModifiableClassQualifier modifiableQualifier =
                    CmdbClassQualifierFactory.createQualifier(qualifier);
            modifiableQualifier.setDeepCreatedByFactory(createdByFactory);
            updatedQualifiers.add(modifiableQualifier);
            qualifiersToRemove.add(qualifier);
        }

        for (Iterator iterator = qualifiersToRemove.iterator(); iterator.hasNext();) {
            CmdbClassQualifier qualifier = (CmdbClassQualifier) iterator.next();
            removeQualifier(qualifier);
        }

        for (Iterator iterator = updatedQualifiers.iterator(); iterator.hasNext();) {
            CmdbModifiableClassQualifier modifiableQualifier = (CmdbModifiableClassQualifier) iterator.next();
            addQualifier(modifiableQualifier);
        }
    }

    public void setModifiedByUser(Boolean modifiedByUser) {
        super.setModifiedByUser(modifiedByUser);
    }


    /**
     * Joins namespace and class name into one string through CmdbQualifiedNameFactory and stores
     * that string as the base name. The format of the joined string is up to the factory.
     */
    public void setName(String nameSpace, String className) {

        String qualifiedName = CmdbQualifiedNameFactory.createCmdbQualifiedName(nameSpace, className);
        super.setName(qualifiedName);
    }

    /**
     * Equivalent to setName(null, className); the null namespace reaches the factory unchanged.
     */
    public void setName(String className) {

        setName(null, className);
    }

    private CmdbModifiableClassQualifiers getModifiableClassQualifiers() {
        return _modifiableClassQualifiers;
    }

    private CmdbModifiableAttributes getModifiableAttributes() {
        return _modifiableAttributes;
    }

    private CmdbModifiableMethods getModifiableMethods() {
        return _modifiableMethods;
    }

    /**
     * None of these field setters refreshes the base class's read-only forms or the wrapper.
     * Outside the constructors and initModifiable, initReadOnly has to follow any of them.
     */
    private void setModifiableAttributes(CmdbModifiableAttributes modifiableAttributes) {

        _modifiableAttributes = modifiableAttributes;
    }

    private void setModifiableMethods(CmdbModifiableMethods modifiableMethods) {
        _modifiableMethods = modifiableMethods;
    }

    private void setModifiableClassQualifiers(CmdbModifiableClassQualifiers modifiableClassQualifiers) {
        _modifiableClassQualifiers = modifiableClassQualifiers;
    }

    private CmdbModifiableAttributeOverrides getModifiableAttributeOverrides() {
        return _modifiableAttributeOverrides;
    }


    private void setModifiableAttributeOverrides(CmdbModifiableAttributeOverrides modifiableAttributeOverrides) {
        _modifiableAttributeOverrides = modifiableAttributeOverrides;
    }

    /**
     * Declared as an inner class so it can reach the outer object's base getters through
     * CmdbModifiableClassDefinitionImpl.super. Every read goes to the base implementation,
     * bypassing any override in the outer class.
     */
    private class CmdbClassDefinitionWarpper implements CmdbClassDefinition {

        public String getSuperClass() {
            return CmdbModifiableClassDefinitionImpl.super.getSuperClass();
        }

        public String getClassType() {
            return CmdbModifiableClassDefinitionImpl.super.getClassType();
        }

        public CmdbAttributes getClassAttributes() {
            return CmdbModifiableClassDefinitionImpl.super.getClassAttributes();
        }

        public CmdbAttributeOverrides getAllAttributeOverrides() {
            return CmdbModifiableClassDefinitionImpl.super.getAllAttributeOverrides();
        }

        public boolean hasQualifier(String classQualiferName) {
            return CmdbModifiableClassDefinitionImpl.super.hasQualifier(classQualiferName);
        }

        public CmdbClassQualifier getQualifierByName(String classQualifierName) {
            return CmdbModifiableClassDefinitionImpl.super.getQualifierByName(classQualifierName);
        }

        public CmdbMethods getClassMethods() {
            return CmdbModifiableClassDefinitionImpl.super.getClassMethods();
        }

        public CmdbClassQualifiers getClassQualifiers() {
            return CmdbModifiableClassDefinitionImpl.super.getClassQualifiers();
        }

        public String getDisplayName() {
            return CmdbModifiableClassDefinitionImpl.super.getDisplayName();
        }

        public String getDescription() {
            return CmdbModifiableClassDefinitionImpl.super.getDescription();
        }

        public String getName() {
            return CmdbModifiableClassDefinitionImpl.super.getName();
        }

        public Boolean isCreatedByFactory() {
            return CmdbModifiableClassDefinitionImpl.super.isCreatedByFactory();
        }

        public Boolean isModifiedByUser() {
            return CmdbModifiableClassDefinitionImpl.super.isModifiedByUser();
        }

        /**
         * Returns a detached copy built from the outer object's current state, so it does not
         * follow later changes to the outer object.
         */
        public ClassModelEntity getDeepReadOnlyCopy() {
            return CmdbModifiableClassDefinitionImpl.this.getDeepReadOnlyCopy();
        }

    }


}
