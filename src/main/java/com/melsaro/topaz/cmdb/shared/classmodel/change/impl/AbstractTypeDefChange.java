/*
 * Base for changes about a type definition. It keeps the non-null type def that its add, update
 * and remove subclasses report.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.change.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

abstract class AbstractTypeDefChange extends AbstractClassModelChange 
{

	private CmdbTypeDef _typeDef;

	AbstractTypeDefChange(CmdbTypeDef typeDef)
	{
		setTypeDef(typeDef);
	}

	CmdbTypeDef getTypeDef() {
		return _typeDef;
	}

	void setTypeDef(CmdbTypeDef typeDef) 
	{
		// The constructor goes through this check, so every instance holds a type def.
		if(typeDef == null) throw new IllegalArgumentException("type def is null !!!");
		_typeDef = typeDef;
	}




}
