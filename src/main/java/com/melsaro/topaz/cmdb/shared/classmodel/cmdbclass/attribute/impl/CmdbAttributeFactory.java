/*
 * Creates attribute, definition, override and collection objects, so callers work with the
 * interfaces rather than the implementation classes; CmdbAttributeImpl and
 * CmdbAttributeDefinitionImpl are package-private. It offers modifiable forms, built from a name
 * and type or copied from an existing object, and read-only forms, mostly copied from an existing
 * object. Read-only attributes are not returned directly: each is handed to CmdbClassModelCache,
 * and the caller gets whatever obtainObject returns. Every method is static, and the only state is
 * the two shared empty collections.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelCache;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;

public class CmdbAttributeFactory {

    /**
     * Shared empty read-only collections, built once; every caller gets the same instance.
     */
    public static final CmdbAttributes EMPTY_ATTRIBUTES = new CmdbAttributesImpl();
    public static final CmdbAttributeOverrides EMPTY_ATTRIBUTE_OVERRIDES = new CmdbAttributeOverridesImpl();
    
    /**
     * Gives the same result as create(String, CmdbType): a new modifiable attribute on each call.
     */
    public static CmdbModifiableAttribute createAttribute(String name, CmdbType type) {
        return new CmdbModifiableAttributeImpl(name, type);
    }

    /**
     * Takes the type as a name string, while attributes take an already resolved CmdbType.
     */
    public static CmdbModifiableAttributeDefinition createAttributeDefinition(String name, String type) {
        return new CmdbModifiableAttributeDefinitionImpl(name, type);
    }

    /**
     * Modifiable copy of an existing definition.
     */
    public static CmdbModifiableAttributeDefinition createAttributeDefinition(CmdbAttributeDefinition attributeDefinition) {
        return new CmdbModifiableAttributeDefinitionImpl(attributeDefinition);
    }

    public static CmdbModifiableAttribute create(CmdbAttribute attribute) {
        return new CmdbModifiableAttributeImpl(attribute);
    }

    public static CmdbModifiableAttribute create(String name, CmdbType type) {
        return new CmdbModifiableAttributeImpl(name, type);
    }

    /**
     * Copies into a CmdbAttributeDefinitionImpl; its copy constructor decides which fields are
     * taken and leaves a null type unset.
     */
    public static CmdbAttributeDefinition createReadOnlyAttributeDefinition(CmdbAttributeDefinition attributeDefinition) {
        return new CmdbAttributeDefinitionImpl(attributeDefinition);
    }

    public static CmdbAttributeOverrideDefinition createReadOnlyAttributeOverrideDefinition(CmdbAttributeOverrideDefinition attributeOverrideDefinition) {
        return new CmdbAttributeOverrideDefinitionImpl(attributeOverrideDefinition);
    }
    
    /**
     * Builds a read-only override that pairs an override definition with its resolved type.
     */
    public static CmdbAttributeOverride createReadOnlyAttributeOverride (CmdbAttributeOverrideDefinition attributeOverrideDefinition, CmdbType resolvedType){
    	return new CmdbAttributeOverrideImpl(attributeOverrideDefinition, resolvedType);
    }

    public static CmdbAttributeOverride createReadOnlyAttributeOverride (CmdbAttributeOverride attributeOverride){
    	return new CmdbAttributeOverrideImpl(attributeOverride);
    }

    /**
     * Builds a new CmdbAttributeImpl and returns the object that the cache's obtainObject gives
     * back for it, cast to CmdbAttribute, rather than the new instance directly.
     */
    public static CmdbAttribute createReadOnlyAttribute(CmdbAttributeDefinition attributeDefinition, CmdbType type) {
    	 return (CmdbAttribute) CmdbClassModelCache.getInstance().obtainObject(new CmdbAttributeImpl(attributeDefinition, type));
    }

    /**
     * Same cache path for a copy of an existing attribute; a source with no resolved type yields a
     * copy without one.
     */
    public static CmdbAttribute createReadOnlyAttribute(CmdbAttribute cmdbAttribute) {
         return (CmdbAttribute) CmdbClassModelCache.getInstance().obtainObject(new CmdbAttributeImpl(cmdbAttribute));
    }

    /**
     * Empty modifiable collection, or below, a modifiable copy of existing attributes.
     */
    public static CmdbModifiableAttributes createAttributes() {
        return new CmdbModifiableAttributesImpl();
    }

    public static CmdbModifiableAttributes createAttributes(CmdbAttributes attributes) {
        return new CmdbModifiableAttributesImpl(attributes);
    }

    /**
     * Starts a modifiable override definition from an attribute name alone.
     */
    public static CmdbModifiableAttributeOverrideDefinition createAttributeOverrideDefinition(String name){
        return new CmdbModifiableAttributeOverrideDefinitionImpl(name);
    }


    public static CmdbModifiableAttributeOverrideDefinition createModifiableAttributeOverrideDefinition(CmdbAttributeOverrideDefinition attributeOverrideDefinition){
        return new CmdbModifiableAttributeOverrideDefinitionImpl(attributeOverrideDefinition);
    }

    /**
     * Builds a modifiable override from an existing attribute.
     */
    public static CmdbModifiableAttributeOverride createAttributeOverride(CmdbAttribute cmdbAttribute){
        return new CmdbModifiableAttributeOverrideImpl(cmdbAttribute);
    }

    /**
     * Read-only override definition taken from an existing override; the method below returns a
     * modifiable one.
     */
    public static CmdbAttributeOverrideDefinition createAttributeOverrideDefinition(CmdbAttributeOverride cmdbAttributeOverride){
        return new CmdbAttributeOverrideDefinitionImpl(cmdbAttributeOverride);
    }

     public static CmdbModifiableAttributeOverrideDefinition createModifiableAttributeOverrideDefinition(CmdbAttributeOverride cmdbAttributeOverride){
        return new CmdbModifiableAttributeOverrideDefinitionImpl(cmdbAttributeOverride);
    }

    /**
     * Empty modifiable overrides collection, or below, a modifiable copy of an existing one.
     */
    public static CmdbModifiableAttributeOverrides createAttributeOverrides(){
        return new CmdbModifiableAttributeOverridesImpl();
    }

    public static CmdbModifiableAttributeOverrides createAttributeOverrides(CmdbAttributeOverrides attributeOverrides) {
        return new CmdbModifiableAttributeOverridesImpl(attributeOverrides);
    }

    /**
     * Takes the concrete CmdbAttributeOverridesImpl and returns a read-only copy of the whole
     * collection, despite its singular name.
     */
    public static CmdbAttributeOverrides createAttributeOverride( CmdbAttributeOverridesImpl attrOverides) {
        return new  CmdbAttributeOverridesImpl(attrOverides);
    }

    /**
     * Read-only copy of an attribute collection.
     */
    public static CmdbAttributes createReadOnlyAttributes(CmdbAttributes attrs) {
        return new CmdbAttributesImpl(attrs);
    }


}
