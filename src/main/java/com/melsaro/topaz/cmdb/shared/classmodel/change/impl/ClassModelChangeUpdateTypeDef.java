/*
 * Change that, when executed, reports an updated type def by calling the listener's
 * onUpdateTypeDef method. It is created through ClassModelChangeFactory.createUpdateTypeDefChange.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.change.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.change.manage.CmdbClassModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

class ClassModelChangeUpdateTypeDef extends AbstractTypeDefChange 
{

	public ClassModelChangeUpdateTypeDef(CmdbTypeDef typeDef) {
		super(typeDef);
	}


	protected void executeClassModelChange(CmdbClassModelChangeListenerFineGrained changeListener)
	{
		changeListener.onUpdateTypeDef(getTypeDef());
	
	}


}
