/*
 * Change that, when executed, hands its valid link to the listener's onAddValidLink method. It is
 * produced by ClassModelChangeFactory.createAddValidLinkChange.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.change.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.change.manage.CmdbClassModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

class ClassModelChangeAddValidLink extends AbstractValidLinkChange 
{

	public ClassModelChangeAddValidLink(CmdbValidLink validLink) {
		super(validLink);
	}


	protected void executeClassModelChange(CmdbClassModelChangeListenerFineGrained changeListener)
	{
		changeListener.onAddValidLink(getValidLink());
	
	}


}
