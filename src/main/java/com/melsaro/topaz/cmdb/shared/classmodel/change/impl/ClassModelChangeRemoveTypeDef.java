/*
 * Change that, when executed, reports a removed type def by calling the listener's onRemoveTypeDef
 * method. It is created through ClassModelChangeFactory.createRemoveTypeDefChange.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.change.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.change.manage.CmdbClassModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

class ClassModelChangeRemoveTypeDef extends AbstractTypeDefChange 
{

	ClassModelChangeRemoveTypeDef(CmdbTypeDef typeDef) {
		super(typeDef);
	}


	protected void executeClassModelChange(CmdbClassModelChangeListenerFineGrained changeListener)
	{
		changeListener.onRemoveTypeDef(getTypeDef());
	
	}


}
