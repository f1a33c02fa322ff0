/*
 * Change that, when executed, reports an updated class definition by passing it to the listener's
 * onUpdateClass method. It is built through ClassModelChangeFactory.createUpdateClassChange.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.change.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.change.manage.CmdbClassModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;

class ClassModelChangeUpdateClass extends AbstractCmdbClassChange 
{

	public ClassModelChangeUpdateClass(CmdbClassDefinition cmdbClass) {
		super(cmdbClass);
	}


	protected void executeClassModelChange(CmdbClassModelChangeListenerFineGrained changeListener)
	{
		changeListener.onUpdateClass(getCmdbClass());
	
	}


}
