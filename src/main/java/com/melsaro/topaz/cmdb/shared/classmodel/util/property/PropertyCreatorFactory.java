/*
 * Returns a new PropertyCreatorImpl on each call to create.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util.property;

public class PropertyCreatorFactory {
	public static PropertyCreator create() {
		return new PropertyCreatorImpl();
	}
}
