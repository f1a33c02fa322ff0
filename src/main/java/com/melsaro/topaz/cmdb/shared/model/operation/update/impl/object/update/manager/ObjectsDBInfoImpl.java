/*
 * Plain holder behind ObjectsDBInfo that keeps the objects and layout it was built with. Callers
 * fill both through the returned references, as ObjectsUpdateManager does when it groups objects
 * by class.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.update.manager;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;

class ObjectsDBInfoImpl implements ObjectsDBInfo {
	private CmdbObjects		 _objects;
	private ElementSimpleLayout _elementSimpleLayout;

	public ObjectsDBInfoImpl(CmdbObjects objects, ElementSimpleLayout elementSimpleLayout) {
		setObjects(objects);
		setElementSimpleLayout(elementSimpleLayout);
	}

	public ElementSimpleLayout getLayout() {
		return _elementSimpleLayout;
	}

	public CmdbObjects getObjects() {
		return _objects;
	}

	private void setElementSimpleLayout(ElementSimpleLayout elementSimpleLayout) {
		_elementSimpleLayout = elementSimpleLayout;
	}

	private void setObjects(CmdbObjects objects) {
		_objects = objects;
	}
}
