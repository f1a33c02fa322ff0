/*
 * Creates an ObjectsDBInfo holding a new empty object collection and an empty layout, ready to be
 * filled for one class.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.manager;

import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.ElementSimpleLayoutImpl;

public class ObjectsDBInfoFactory {
	public static ObjectsDBInfo create() {
		return new ObjectsDBInfoImpl(CmdbObjectFactory.createObjects(), new ElementSimpleLayoutImpl());
	}
}
