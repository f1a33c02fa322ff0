/*
 * Represents removing a valid link from the class model; accept forwards the link, held by the
 * superclass, to the subscriber's removeValidLink callback, and equality depends on that link
 * alone.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

class ClassModelDiffRemoveValidLink
		extends AbstractClassModelValidLinkDiff
{
	ClassModelDiffRemoveValidLink(CmdbValidLink validLink)
	{
		super(validLink);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
	{
		classModelDiffSubscriber.removeValidLink(getValidLink());
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();

		// Prints both end class names, the link class name and the two boolean flags, in that
		// order.
		buff.append("Remove Valid Link: End1 [").append(getValidLink().getEnd1ClassName()).append("] End2 [").append(
				getValidLink().getEnd2ClassName()).append("] Link [").append(getValidLink().getLinkClassName()).append(
				"] IsFactory [").append(getValidLink().isCreatedByFactory()).append("] IsUpdated [").append(
						getValidLink().isModifiedByUser()).append("].");

		return buff.toString();
	}

	public int hashCode()
	{
		// Adds 19 times the link hash to 19 times this type's name hash, wrapping on overflow; the
		// name term usually keeps it apart from the matching add-link diff.
		return getValidLink().hashCode() * 19 + "ClassModelDiffRemoveValidLink".hashCode() * 19;
	}

	public boolean equals(Object obj)
	{
		// A true superclass check returns immediately; otherwise only the wrapped links are
		// compared.
		if (super.equals(obj))
			return true;

		if (obj == null)
			return false;

		if (!(obj instanceof ClassModelDiffRemoveValidLink))
			return false;

		ClassModelDiffRemoveValidLink other = (ClassModelDiffRemoveValidLink) obj;
		if (!getValidLink().equals(other.getValidLink()))
			return false;

		return true;
	}
}
