/*
 * Name-keyed container of attribute overrides built on BasicContainerImpl. Lookups return the
 * stored entity cast to either the override or the definition interface, so the caller chooses the
 * view it needs. A stored entity that does not implement the requested interface raises
 * ClassCastException. Read-only copies come from the attribute factory rather than from returning
 * this.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides;

class CmdbAttributeOverridesImpl
	extends
		BasicContainerImpl
	implements
		CmdbAttributeOverrides
{
	/**
	 *
	 */
	CmdbAttributeOverridesImpl()
	{
		super();
	}

	/**
	 * @param attributeOverrides
	 */
	public CmdbAttributeOverridesImpl(CmdbAttributeOverrides attributeOverrides)
	{
		super(attributeOverrides);
	}

	/**
	 * Implementation of <code>CmdbAttributeOverrides.getDeepReadOnlyCopy</code>
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity#getDeepReadOnlyCopy()
	 */
	public ClassModelEntity getDeepReadOnlyCopy()
	{
		// Returns a new object from the factory, unlike the attribute container, which hands back
		// itself.
		return CmdbAttributeFactory.createAttributeOverride(this);
	}

	/**
	 * Implementation of <code>CmdbAttributeOverrides.hasAttributeOverride</code>
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides#hasAttributeOverride(String)
	 */
	public boolean hasAttributeOverride(String attributeName)
	{
		return super.hasEntityByName(attributeName);
	}

	/**
	 * Implementation of <code>CmdbAttributeOverrides.getAttributeOverrideByName</code>
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides#getAttributeOverrideByName(String)
	 */
	public CmdbAttributeOverride getAttributeOverrideByName(String attributeName)
	{
		// Both lookups use the same getEntityByName call and differ only in the cast.
		return (CmdbAttributeOverride)super.getEntityByName(attributeName);
	}

	/**
	 * Implementation of <code>CmdbAttributeOverrides.getAttributeOverrideDefinitionByName</code>
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides#getAttributeOverrideDefinitionByName(String)
	 */
	public CmdbAttributeOverrideDefinition getAttributeOverrideDefinitionByName(String attributeName)
	{
		return (CmdbAttributeOverrideDefinition)super.getEntityByName(attributeName);
	}
}
