/*
 * Base for changes about a class definition. It holds the non-null definition that add, update and
 * remove changes pass to the listener.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.change.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;

abstract class AbstractCmdbClassChange extends AbstractClassModelChange 
{

	private CmdbClassDefinition _cmdbClass;

	AbstractCmdbClassChange(CmdbClassDefinition classInfo)
	{
		setCmdbClass(classInfo);
	}

	CmdbClassDefinition getCmdbClass() {
		return _cmdbClass;
	}

	void setCmdbClass(CmdbClassDefinition cmdbClass) 
	{
		// Rejecting null here means the constructor fails early, so getCmdbClass never returns
		// null.
		if(cmdbClass == null) throw new IllegalArgumentException("cmdb class is null !!!");
		_cmdbClass = cmdbClass;
	}




}
