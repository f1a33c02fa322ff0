/*
 * Pairs a read-only override definition with its default value converted to a typed object. The
 * name, flags, qualifiers and raw default string are all read through the definition, and only the
 * resolved value is held here. The two-argument constructor stores the definition first and then
 * converts its default through the given CmdbType, so conversion always sees the stored
 * definition. The no-arg constructor sets neither field.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;

class CmdbAttributeOverrideImpl
	implements
		CmdbAttributeOverride
{
	/**
	 * Holds the converted default, or the empty-default constant object itself for an empty
	 * marker, or null when the definition has no default.
	 */
	private Object _resolvedDefaultValue;
	private CmdbAttributeOverrideDefinition _attributeOverrideDefinition;

	CmdbAttributeOverrideImpl() {}

	/**
	 * @param resolvedCmdbType
	 * @param attributeOverrideDefinition
	 */
	CmdbAttributeOverrideImpl(CmdbAttributeOverrideDefinition attributeOverrideDefinition,
                              CmdbType resolvedCmdbType)
	{
		setAttributeOverrideDefinition(attributeOverrideDefinition);
		convertAndSetDefaultValue(resolvedCmdbType);
	}

	/**
	 * @param attributeOverride
	 */
	CmdbAttributeOverrideImpl(CmdbAttributeOverride attributeOverride)
	{
		// Passes the override itself to the factory as the source of the definition. The source's
		// resolved value reference is reused rather than converted again.
		setAttributeOverrideDefinition(
			CmdbAttributeFactory.createReadOnlyAttributeOverrideDefinition(attributeOverride)
		);

		if (null != attributeOverride.getResolvedDefaultValue())
		{
			setTheResolvedDefaultValue(attributeOverride.getResolvedDefaultValue());
		}
	}

    /**
     * This method gives the string representation of this class
     * @return  string representation of CmdbAttributeOverrideImpl class
     */
    public String toString()
    {
        return getAttributeOverrideDefinition().toString();
    }

	/**
	 * @return name
	 */
	public String getName()
	{
		return getAttributeOverrideDefinition().getName();
	}

	/**
	 * @return is created by factory
	 */
	public Boolean isCreatedByFactory()
	{
		return getAttributeOverrideDefinition().isCreatedByFactory();
	}

	/**
	 * @return is modified by user
	 */
	public Boolean isModifiedByUser()
	{
		return getAttributeOverrideDefinition().isModifiedByUser();
	}

	/**
	 * @return default value
	 */
	public String getDefaultValue()
	{
		return getAttributeOverrideDefinition().getDefaultValue();
	}

	/**
	 * @return if default value is empty
	 */
	public boolean hasEmptyDefaultValue()
	{
		return getAttributeOverrideDefinition().hasEmptyDefaultValue();
	}

	/**
	 * @return qualifiers
	 */
	public CmdbAttributeQualifiers getQualifiers()
	{
		return getAttributeOverrideDefinition().getQualifiers();
	}

	/**
	 * @return is default value xml type
	 */
	public boolean isDefaultValueXmlType()
	{
		return getAttributeOverrideDefinition().isDefaultValueXmlType();
	}

	/**
	 * @return is default value list type
	 */
	public boolean isDefaultValueListType()
	{
		return getAttributeOverrideDefinition().isDefaultValueListType();
	}

	/**
	 * @return resolved default value
	 */
	public Object getResolvedDefaultValue()
	{
		return this._resolvedDefaultValue;
	}

	/**
	 * @return read only deep copy
	 */
	public ClassModelEntity getDeepReadOnlyCopy()
	{
		return this;
	}

	/**
	 * @param resolvedType
	 */
	void convertAndSetDefaultValue(CmdbType resolvedType)
	{
		// The empty marker is tested first so it never reaches valueOf. A null default matches
		// neither branch and leaves the resolved value unchanged.
		if (hasEmptyDefaultValue())
		{
			setTheResolvedDefaultValue(CmdbConstants.ClassModel.Attribute.EmptyDefaultValue);
		}
		else if (hasNotEmptyDefaultValue())
		{
			setTheResolvedDefaultValue(convertDefaultValue(resolvedType, getDefaultValue()));
		}
	}

	protected boolean hasNotEmptyDefaultValue()
	{
		return (getDefaultValue() != null &&
		        !hasEmptyDefaultValue());
	}

	/**
	 * @param resolvedType
	 * @param defaultValue
	 * @return default value converted into its type
	 */
	private Object convertDefaultValue(CmdbType resolvedType, String defaultValue)
	{
		// Parsing is left entirely to valueOf on the resolved type.
		return resolvedType.valueOf(defaultValue);
	}

	/**
	 * @param resolvedDefaultValue
	 */
	void setTheResolvedDefaultValue(Object resolvedDefaultValue)
	{
		this._resolvedDefaultValue = resolvedDefaultValue;
	}

	/**
	 * @return the attributeOverrideDefinition
	 */
	public CmdbAttributeOverrideDefinition getAttributeOverrideDefinition()
	{
		return this._attributeOverrideDefinition;
	}

	/**
	 * @param attributeOverrideDefinition the attribute override definition to set
	 */
	void setAttributeOverrideDefinition(CmdbAttributeOverrideDefinition attributeOverrideDefinition)
	{
		// Rejecting null keeps the delegating getters from dereferencing a missing definition
		// after either argument-taking constructor.
		if (null == attributeOverrideDefinition)
		{
			throw new IllegalArgumentException("attribute override definition is null !!!");
		}

		this._attributeOverrideDefinition = attributeOverrideDefinition;
	}

	/**
	* @see java.lang.Object#equals(java.lang.Object)
	*/
   public boolean equals(final Object o)
   {
	   if (this == o)
	   {
		   return true;
	   }
	   if (o == null)
	   {
		   return false;
	   }

	   // Only the definition takes part in equals and hashCode. Two overrides with equal
	   // definitions but different resolved values compare equal.
	   if (!(o instanceof CmdbAttributeOverrideImpl))
	   {
		   return false;
	   }

	   final CmdbAttributeOverrideImpl cmdbAttributeOverride = (CmdbAttributeOverrideImpl) o;

	   if (getAttributeOverrideDefinition() == null)
	   {
		   if (cmdbAttributeOverride.getAttributeOverrideDefinition() != null)
		   {
			   return false;
		   }
	   }
	   else if (!getAttributeOverrideDefinition().equals(cmdbAttributeOverride.getAttributeOverrideDefinition()))
	   {
		   return false;
	   }

	   return true;
   }


   /**
	* @see java.lang.Object#hashCode()
	*/
   public int hashCode()
   {
	   return (getAttributeOverrideDefinition() != null ? getAttributeOverrideDefinition().hashCode() : 0);
   }
}
