package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;

/**
 * Container of attribute qualifiers found by name; storage and lookup come from
 * BasicContainerImpl.
 */
class CmdbAttributeQualifiersImpl extends BasicContainerImpl implements
		CmdbAttributeQualifiers {

	CmdbAttributeQualifiersImpl() {
		super();
	}

	/**
	 * Copy constructor; getDeepReadOnlyCopy uses it to build a plain container from this one's
	 * entries.
	 */
	public CmdbAttributeQualifiersImpl(CmdbAttributeQualifiers cmdbAttributeQualifiers) {
		super(cmdbAttributeQualifiers);
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity#getDeepReadOnlyCopy()
	 */
	public ClassModelEntity getDeepReadOnlyCopy() {
		// Builds a new plain CmdbAttributeQualifiersImpl from this one's entries, so subclasses
		// inheriting this also return the read-only type.
		return new CmdbAttributeQualifiersImpl(this);
	}

	public boolean hasQualifier(String qualifierName){
		return hasEntityByName(qualifierName);
	}

	/**
	 * An alias that calls hasQualifier, so a subclass overriding hasQualifier changes this too.
	 */
	public boolean containsQualifier(String qualifierName){
		return hasQualifier(qualifierName);
	}

	public CmdbAttributeQualifier getQualifierByName(String attributeQualiferName) {
		// The cast assumes every stored entry is a CmdbAttributeQualifier.
		return (CmdbAttributeQualifier)getEntityByName(attributeQualiferName);
	}
}
