package com.melsaro.topaz.tmc.bizprocess.nmmt.entities;

import java.util.Enumeration;

/**
 * Entity pattern interface.
 * This interface defines basic entity functionality.
 */
public interface EntityPattern extends Cloneable
{
	/** Method returns an Enumeration of properties supported by this pattern */
	Enumeration knownProperties();
	/** Returns true if supplied argument exists in known properties supported by this pattern */
	boolean isKnownProperty(Object prop);
	/** Method clears all data of this object, thus making it not associated to any query */
	void clear();
	/** Method returns a clone object of this pattern */
	Object clone();
	/** Method returns an enumeration of object values to bind */
	Enumeration valuesForBind();
	/** Method compares internal fields to supplied object */
	boolean equals(Object o);
	/** Method compares internal fields with supplied object, adopting values */
	boolean equalsWithValueCopy(EntityPattern ep);
}
