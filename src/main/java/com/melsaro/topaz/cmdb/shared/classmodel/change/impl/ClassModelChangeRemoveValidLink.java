/*
 * Change that, when executed, reports a removed valid link through the listener's
 * onRemoveValidLink method. It is created through
 * ClassModelChangeFactory.createRemoveValidLinkChange.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.change.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.change.manage.CmdbClassModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

class ClassModelChangeRemoveValidLink extends AbstractValidLinkChange 
{

	ClassModelChangeRemoveValidLink(CmdbValidLink validLink) {
		super(validLink);
	}


	protected void executeClassModelChange(CmdbClassModelChangeListenerFineGrained changeListener)
	{
		changeListener.onRemoveValidLink(getValidLink());
	
	}


}
