/*
 * Change that, when executed, reports a newly added class definition by passing it to the
 * listener's onAddClass method. It is built by ClassModelChangeFactory.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.change.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.change.manage.CmdbClassModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;

class ClassModelChangeAddClass extends AbstractCmdbClassChange 
{

	public ClassModelChangeAddClass(CmdbClassDefinition cmdbClass) {
		super(cmdbClass);
	}


	protected void executeClassModelChange(CmdbClassModelChangeListenerFineGrained changeListener)
	{
		changeListener.onAddClass(getCmdbClass());
	
	}


}
