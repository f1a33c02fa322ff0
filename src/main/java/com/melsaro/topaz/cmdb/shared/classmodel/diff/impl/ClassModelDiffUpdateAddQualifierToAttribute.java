/*
 * Represents adding qualifiers to an attribute of a class, keeping the new attribute and class in
 * the superclass plus the old attribute and the added qualifiers here. Accept sends all four to
 * the subscriber's updateAttributeAddQualifiers callback, so it can see the attribute before and
 * after. Construction rejects a null old attribute and null or empty qualifiers. Equality and
 * hashing use the class, the new attribute and the qualifiers, but not the old attribute.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffUpdateAddQualifierToAttribute
	extends AbstractClassModelAttributeDiff
{
	/**
	 * Never null or empty once the constructor returns, because setNewQualifiers checks both.
	 */
	private CmdbAttributeQualifiers _newQualifiers;
	/**
	 * The attribute as it was before the qualifiers were added; it is passed to the subscriber but
	 * takes no part in equals or hashCode.
	 */
	private CmdbAttribute _oldAttribute;

	ClassModelDiffUpdateAddQualifierToAttribute(CmdbClass cmdbClass,
													   CmdbAttribute newAttribute, CmdbAttribute oldAttribute,
													   CmdbAttributeQualifiers newQualifiers)
	{
		super(cmdbClass, newAttribute);

		// The qualifiers are validated before the old attribute, so when both arguments are bad,
		// the qualifier error is the one thrown.
		setNewQualifiers(newQualifiers);
		setOldAttribute(oldAttribute);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
	{
		classModelDiffSubscriber.updateAttributeAddQualifiers(
				getCmdbClass(), getCmdbAttribute(), getOldAttribute(), getNewQualifiers());
	}


	public String toString()
	{
		StringBuffer buff = new StringBuffer();

		buff.append("Add Qualifiers To Attribute: Class [").append(getCmdbClass()).append(
			"] Attribute [").append(getCmdbAttribute()).append(
			"] Qualifiers [").append(getNewQualifiers()).append("].");

		return buff.toString();
	}

	public int hashCode()
	{
		// Four hashes, each scaled by 19, are summed with int wraparound; the old attribute is
		// left out to match equals.
		return getCmdbClass().hashCode() * 19
				+ getCmdbAttribute().hashCode() * 19
				+ getNewQualifiers().hashCode() * 19
				+ "ClassModelDiffUpdateAddQualifierToAttribute".hashCode() * 19;
	}

	public boolean equals(Object obj)
	{
		// A true superclass check ends early; otherwise the class, the new attribute and the
		// qualifiers must all match, checked in that order.
		if (super.equals(obj))
			return true;

		if (obj == null)
			return false;

		if (!(obj instanceof ClassModelDiffUpdateAddQualifierToAttribute))
			return false;

		ClassModelDiffUpdateAddQualifierToAttribute other = (ClassModelDiffUpdateAddQualifierToAttribute) obj;

		if (!getCmdbClass().equals(other.getCmdbClass()))
			return false;

		if (!getCmdbAttribute().equals(other.getCmdbAttribute()))
			return false;

		if (!getNewQualifiers().equals(other.getNewQualifiers()))
			return false;

		return true;
	}

	private CmdbAttributeQualifiers getNewQualifiers()
	{
		return _newQualifiers;
	}

	private void setNewQualifiers(CmdbAttributeQualifiers newQualifiers)
	{
		if (newQualifiers == null)
			throw new IllegalArgumentException("newQualifiers was null");

		// A size of zero is refused because a diff adding no qualifiers would carry no change.
		if (newQualifiers.getSize() == 0)
			throw new IllegalArgumentException("newQualifiers collection was empty");

		_newQualifiers = newQualifiers;
	}

	private CmdbAttribute getOldAttribute()
	{
		return _oldAttribute;
	}

	private void setOldAttribute(CmdbAttribute oldAttribute)
	{
		// Null is refused so the subscriber always receives an old attribute to compare against.
		if (oldAttribute == null)
			throw new IllegalArgumentException("oldAttribute was null");

		_oldAttribute = oldAttribute;
	}
}
