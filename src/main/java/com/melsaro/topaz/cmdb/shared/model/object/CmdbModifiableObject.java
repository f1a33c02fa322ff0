package com.melsaro.topaz.cmdb.shared.model.object;

import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

/**
 * Represents a modifiable object in cmdb.
 * An instance of thios interface has an underlying basic object, and it allows modifications on basic object,
 * such as changing its type, or adding or updating of properties. All the changes will effect only on the modifiable object's level.
 */

public interface CmdbModifiableObject extends CmdbObject {

	/**
	 * Adds property into the object's properties.
	 * A property with the same key that was already added is replaced.
	 * @param property the property to be added
	 */
	public void addOrUpdateProperty(CmdbProperty property);

	/**
	 * Set a new type said by the input, overriding the current type.
	 * @param type the new type.
	 */
	public void setType(String type);
}
