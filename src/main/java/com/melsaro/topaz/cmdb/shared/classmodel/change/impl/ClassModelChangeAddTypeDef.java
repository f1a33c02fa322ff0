/*
 * Change that, when executed, passes its type def to the listener's onAddTypeDef method. It is
 * created only within this package, through ClassModelChangeFactory.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.change.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.change.manage.CmdbClassModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

class ClassModelChangeAddTypeDef extends AbstractTypeDefChange 
{

	ClassModelChangeAddTypeDef(CmdbTypeDef typeDef) {
		super(typeDef);
	}


	protected void executeClassModelChange(CmdbClassModelChangeListenerFineGrained changeListener)
	{
		changeListener.onAddTypeDef(getTypeDef());
	
	}


}
