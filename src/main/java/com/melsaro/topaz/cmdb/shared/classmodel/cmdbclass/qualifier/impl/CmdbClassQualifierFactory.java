package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifiers;

/**
 * Factory class for creating class qualifier.
 */
public final class CmdbClassQualifierFactory {

	/**
	 * One shared empty container for all callers; its read-only type exposes no add or remove.
	 */
	public static final CmdbClassQualifiers EMPTY_READ_ONLY_CLASS_QUALIFIERS = 
		new CmdbClassQualifiersImpl();

	/**
	 * Constructs a modifiable class qualifier
	 * 
	 * @param name name of the qualifier
	 */
	public static CmdbModifiableClassQualifier createQualifier(String name) {
		return new CmdbModifiableClassQualifierImpl(name);
	}
	
	/**
	 * The argument must be a CmdbClassQualifierImpl, or the cast in the constructor throws
	 * ClassCastException; its data items are copied into a new modifiable set.
	 */
	public static CmdbModifiableClassQualifier createQualifier(CmdbClassQualifier classQualifier){
		return new CmdbModifiableClassQualifierImpl(classQualifier);
	}

	/**
	 * Creates an empty modifiable qualifiers' container
	 * 
	 * @return class qualifiers
	 */
	public static CmdbModifiableClassQualifiers createQualifiers() {
		return new CmdbModifiableClassQualifiersImpl();
	}
	
	/**
	 * Creates and initializes a modifiable class qualifiers container with the given class qualifiers
	 * 
	 * @return modifiable instance
	 */
	public static CmdbModifiableClassQualifiers createQualifiers(CmdbClassQualifiers qualifiers) {
		// The new container starts from the entries of the given one.
		return new CmdbModifiableClassQualifiersImpl(qualifiers);
	}
	
}
