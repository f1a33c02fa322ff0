/*
 * Name-keyed container of attributes built on BasicContainerFastImpl. It offers the same stored
 * entity either as a CmdbAttribute or as a CmdbAttributeDefinition by casting the result of
 * getEntityByName.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerFastImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;

class CmdbAttributesImpl
	extends
		BasicContainerFastImpl
	implements
		CmdbAttributes
{
	/**
	 *
	 */
	CmdbAttributesImpl()
	{
		super();
	}

	/**
	 * @param attributes
	 */
	public CmdbAttributesImpl(CmdbAttributes attributes)
	{
		super(attributes);
	}

	/**
	 * @return deep read only copy
	 */
	public ClassModelEntity getDeepReadOnlyCopy()
	{
		// No copy is made; every caller receives this same instance.
		return this;
	}

	/**
	 * Implementation of <code>CmdbAttributes.getAttributeByName</code>
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes#getAttributeByName(String)
	 */
	public CmdbAttribute getAttributeByName(String name)
	{
		// The cast fails with ClassCastException if the entity stored under that name does not
		// implement CmdbAttribute. The definition lookup below casts the same entity to the other
		// interface.
		return (CmdbAttribute)super.getEntityByName(name);
	}

	/**
	 * Implementation of <code>CmdbAttributes.getAttributeDefinitionByName</code>
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes#getAttributeDefinitionByName(String)
	 */
	public CmdbAttributeDefinition getAttributeDefinitionByName(String name)
	{
		return (CmdbAttributeDefinition)super.getEntityByName(name);
	}

	/**
	 * Implementation of <code>CmdbAttributes.hasAttribute</code>
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes#hasAttribute(String)
	 */
	public boolean hasAttribute(String attributeName)
	{
		return super.hasEntityByName(attributeName);
	}
}
