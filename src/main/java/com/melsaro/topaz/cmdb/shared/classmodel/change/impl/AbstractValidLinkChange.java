/*
 * Base for changes about a valid link. It stores the non-null link that its add, update and remove
 * subclasses pass to the listener.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.change.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

abstract class AbstractValidLinkChange extends AbstractClassModelChange 
{

	private CmdbValidLink _validLink;

	AbstractValidLinkChange(CmdbValidLink validLink)
	{
		setValidLink(validLink);
	}

	CmdbValidLink getValidLink() {
		return _validLink;
	}

	void setValidLink(CmdbValidLink validLink) 
	{
		// Because the constructor uses this setter, a null link fails at creation, not at
		// execution.
		if(validLink == null) throw new IllegalArgumentException("valid link is null !!!");
		_validLink = validLink;
	}




}
