/*
 * Change that, when executed, reports an updated valid link through the listener's
 * onUpdateValidLink method. It is created through
 * ClassModelChangeFactory.createUpdateValidLinkChange.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.change.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.change.manage.CmdbClassModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

class ClassModelChangeUpdateValidLink extends AbstractValidLinkChange 
{

	ClassModelChangeUpdateValidLink(CmdbValidLink validLink) {
		super(validLink);
	}


	protected void executeClassModelChange(CmdbClassModelChangeListenerFineGrained changeListener)
	{
		changeListener.onUpdateValidLink(getValidLink());
	
	}


}
