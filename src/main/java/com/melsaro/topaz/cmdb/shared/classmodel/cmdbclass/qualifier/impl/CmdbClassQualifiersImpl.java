/*
 * Read-only qualifier container whose lookups delegate to the name-based entity methods of
 * BasicContainerImpl; getDeepReadOnlyCopy builds a new container from this one through the copy
 * constructor.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;

class CmdbClassQualifiersImpl extends BasicContainerImpl implements
		CmdbClassQualifiers {

	CmdbClassQualifiersImpl() {
		super();
	}

	public CmdbClassQualifiersImpl(CmdbClassQualifiers cmdbClassQualifiers) {
		super(cmdbClassQualifiers);
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity#getDeepReadOnlyCopy()
	 */
	public ClassModelEntity getDeepReadOnlyCopy() {
		return new CmdbClassQualifiersImpl(this);
	}

	public boolean hasQualifier(String qualifierName){
		return hasEntityByName(qualifierName);
	}

	public CmdbClassQualifier getQualifierByName(String classQualiferName) {
		// The cast assumes every entity stored here is a CmdbClassQualifier; a null from the
		// lookup passes through the cast unchanged.
		return (CmdbClassQualifier)getEntityByName(classQualiferName);
	}
}
