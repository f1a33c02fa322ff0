/*
 * Change that, when executed, reports a class definition as removed by calling the listener's
 * onRemoveClass method. It is built through ClassModelChangeFactory.createRemoveClassChange.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.change.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.change.manage.CmdbClassModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;

class ClassModelChangeRemoveClass extends AbstractCmdbClassChange 
{

	ClassModelChangeRemoveClass(CmdbClassDefinition cmdbClass) {
		super(cmdbClass);
	}


	protected void executeClassModelChange(CmdbClassModelChangeListenerFineGrained changeListener)
	{
		changeListener.onRemoveClass(getCmdbClass());
	
	}


}
