/*
 * Represents an attribute whose type has been resolved to a CmdbType. It keeps its definition in
 * the override-definition slot inherited from CmdbAttributeOverrideImpl. Type name, qualifiers,
 * size limit, display name, description and default-value checks are forwarded to that definition,
 * and only the resolved type is held here. equals and hashCode are the superclass's, and
 * deserialized instances are replaced by the object the class-model cache returns.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelImmutableEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelCache;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;

import java.io.ObjectStreamException;

 class CmdbAttributeImpl extends CmdbAttributeOverrideImpl implements CmdbAttribute, CmdbClassModelImmutableEntity {
    /**
     * Set only through setResolvedType, which rejects null; it stays null after the no-arg
     * constructor or when copying an attribute that has none.
     */
    private CmdbType _resolvedType;

    CmdbAttributeImpl() {
    }

    /**
     * Stores the definition's getDeepReadOnlyCopy, which for a CmdbAttributeDefinitionImpl is the
     * same object; setResolvedType throws IllegalArgumentException for a null type.
     */
    CmdbAttributeImpl(CmdbAttributeDefinition cmdbAttributeDefinition, CmdbType type) {
        super(cmdbAttributeDefinition,type);
        setCmdbAttributeDefinition((CmdbAttributeDefinition)cmdbAttributeDefinition.getDeepReadOnlyCopy());
        setResolvedType(type);

    }

    /**
     * Rebuilds the definition as a read-only copy of the attribute itself, which the factory
     * accepts because a CmdbAttribute is also a CmdbAttributeDefinition. A missing resolved type
     * is skipped rather than passed to the throwing setter.
     */
    CmdbAttributeImpl(CmdbAttribute cmdbAttribute) {
        super(cmdbAttribute);
        setCmdbAttributeDefinition(CmdbAttributeFactory.createReadOnlyAttributeDefinition(cmdbAttribute));
        if(cmdbAttribute.getResolvedType() != null){
            setResolvedType(cmdbAttribute.getResolvedType());
        }
    }

    /**
     * The type name comes from the definition, not from the resolved CmdbType.
     */
    public String getType() {
        return getCmdbAttributeDefinition().getType();
    }

    public CmdbType getResolvedType() {
        return _resolvedType;
    }

    void setResolvedType(CmdbType resolvedType) {
        if (resolvedType == null) {
            throw new IllegalArgumentException("resolved attribute type is null !!!");
        }
        _resolvedType = resolvedType;
    }

    public boolean hasEmptyDefaultValue(){
        return getCmdbAttributeDefinition().hasEmptyDefaultValue();
    }


    void setCmdbAttributeDefinition(CmdbAttributeDefinition cmdbAttributeDefinition) {
        setAttributeOverrideDefinition(cmdbAttributeDefinition);
    }

    public boolean isDefaultValueXmlType(){
              return getCmdbAttributeDefinition().isDefaultValueXmlType();
    }


    public boolean isDefaultValueListType(){
        return getCmdbAttributeDefinition().isDefaultValueListType();
    }

    public boolean hasQualifier(String qualifierName) {
        return getCmdbAttributeDefinition().hasQualifier(qualifierName);
    }

    /**
     * Goes through getQualifiers, so the lookup searches the definition's qualifiers.
     */
    public CmdbAttributeQualifier getQualifierByName(String qualifierName) {
        return getQualifiers().getQualifierByName(qualifierName);
    }

    public Integer getSizeLimit() {
        return getCmdbAttributeDefinition().getSizeLimit();
    }

    public CmdbAttributeQualifiers getQualifiers() {
        return getCmdbAttributeDefinition().getQualifiers();
    }

    public ClassModelEntity getDeepReadOnlyCopy() {
        return this;
    }

    public String getDisplayName() {
        return getCmdbAttributeDefinition().getDisplayName();
    }

    public String getDescription() {
        return getCmdbAttributeDefinition().getDescription();
    }

    /**
     * Casts the inherited override definition, which the constructors here fill through
     * setCmdbAttributeDefinition.
     */
    private CmdbAttributeDefinition getCmdbAttributeDefinition() {
        return (CmdbAttributeDefinition) getAttributeOverrideDefinition();
    }
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Shows the definition's text, so the resolved type does not appear.
     */
    public String toString() {
        return getCmdbAttributeDefinition().toString();
    }

    /**
     * Java serialization calls this after reading an instance and uses the returned object in its
     * place; here that is the object the class-model cache gives back.
     */
    private Object readResolve() throws ObjectStreamException {
        return CmdbClassModelCache.getInstance().obtainObject(this);
    }

     /**
      * Always throws UnsupportedOperationException.
      */
     public CmdbDigest getDigest(){
        throw new UnsupportedOperationException("getDigest is not supported");
    }

    public void doInternalCache() {
       
    }
}
