/*
 * Chooses which CmdbObject implementation to build from what the caller supplies. An ID and type
 * with properties give a CmdbObjectImpl, and without properties they give a lighter
 * CmdbShallowObjectImpl. The factory also wraps existing objects, either as a modifiable overlay
 * or with a default-value filter, and creates empty CmdbObjects collections.
 */
package com.melsaro.topaz.cmdb.shared.model.object.impl;

import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbModifiableObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;

/**
 * A factory class for Objects.
 */
public class CmdbObjectFactory extends CmdbImmutableBeanFactory {
	public CmdbObjectFactory() {
	}

	public static CmdbObject createObjectWithPropertyDefaultValuesFilter( CmdbObject basicObject ) {
		return new CmdbObjectWithDefaultPropertyValuesFilterImpl( basicObject );
	}

	public static CmdbObject createObject(CmdbObjectID id, String type, CmdbProperties properties) {
		CmdbObject result = null;
		// Null properties go to the two-argument overload, so the result is a shallow object.
		// Empty but non-null properties still give a CmdbObjectImpl.
		if (properties == null) {
			result = createObject(id, type);
		} else {
			result = new CmdbObjectImpl(id, type, properties);
		}
		return result;
	}

	public static CmdbObject createObject(CmdbObjectID id, String type) {
		return new CmdbShallowObjectImpl(id, type);
	}

	/**
	 * The wrapper rejects a null basicObject with IllegalArgumentException.
	 */
	public static CmdbModifiableObject createModifiableObject(CmdbObject basicObject) {
		return new CmdbModifiableObjectImpl(basicObject);
	}

	public static final CmdbObjects createObjects() {
		return new CmdbObjectsImpl();
	}

	public static final CmdbObjects createHashMapObjects() {
		return new CmdbObjectsHashMapImpl();
	}
}
