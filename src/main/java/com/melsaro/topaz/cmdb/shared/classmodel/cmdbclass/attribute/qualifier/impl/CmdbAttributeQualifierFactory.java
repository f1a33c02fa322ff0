package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifiers;

/**
 * Factory class for creating attribute qualifiers.
 */
public final class CmdbAttributeQualifierFactory {

	/**
	 * One shared empty container for all callers; its read-only type exposes no add or remove.
	 */
	public static final CmdbAttributeQualifiers EMPTY_ATTRIBUTE_QUALIFIERS =
		new CmdbAttributeQualifiersImpl();

	/**
	 * Constructs a modifiable attribute qualifier
	 *
	 * @param name name of the qualifier
	 */
	public static CmdbModifiableAttributeQualifier create(String name) {
		// Each call returns a new modifiable qualifier, not a shared one.
		return new CmdbModifiableAttributeQualifierImpl(name);
	}

	/**
	 * The argument must be a CmdbAttributeQualifierImpl, or the cast in the constructor throws
	 * ClassCastException; its data items are copied into a new modifiable set.
	 */
	public static CmdbModifiableAttributeQualifier create(CmdbAttributeQualifier attributeQualifier) {
		return new CmdbModifiableAttributeQualifierImpl(attributeQualifier);
	}

	/**
	 * Creates an empty modifiable qualifiers' container
	 */
	public static CmdbModifiableAttributeQualifiers createAttributeQualifiers() {
		// A new container each call; unlike EMPTY_ATTRIBUTE_QUALIFIERS it is not shared and can be
		// changed.
		return new CmdbModifiableAttributeQualifiersImpl();
	}

	/**
	 * Creates a modifiable qualifiers' container that starts with the given qualifiers
	 */
	public static CmdbModifiableAttributeQualifiers createAttributeQualifiers(CmdbAttributeQualifiers qualifiers) {
		return new CmdbModifiableAttributeQualifiersImpl(qualifiers);
	}
}
