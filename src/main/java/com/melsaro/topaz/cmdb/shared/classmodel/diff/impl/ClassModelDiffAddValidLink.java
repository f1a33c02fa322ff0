/*
 * Represents adding a valid link to the class model; accept forwards the link, held by the
 * superclass, to the subscriber's addValidLink callback, and equality depends only on that link.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

class ClassModelDiffAddValidLink
		extends AbstractClassModelValidLinkDiff
{
	ClassModelDiffAddValidLink(CmdbValidLink validLink)
	{
		super(validLink);
	}

	public void accept(ClassModelDiffSubscriber classModelDiffSubscriber)
	{
		classModelDiffSubscriber.addValidLink(getValidLink());
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();

		// Lists both end class names, the link class name and the two boolean flags, in that fixed
		// order.
		buff.append("Add Valid Link: End1 [").append(getValidLink().getEnd1ClassName()).append("] End2 [").append(
			getValidLink().getEnd2ClassName()).append("] Link [").append(getValidLink().getLinkClassName()).append(
			"] IsFactory [").append(getValidLink().isCreatedByFactory()).append("] IsUpdated [").append(
			getValidLink().isModifiedByUser()).append("].");

		return buff.toString();
	}

	public int hashCode()
	{
		// Adds 19 times the link hash to 19 times this type's name hash, wrapping on overflow, so
		// a remove diff for the same link usually hashes differently.
		return getValidLink().hashCode() * 19 + "ClassModelDiffAddValidLink".hashCode() * 19;
	}

	public boolean equals(Object obj)
	{
		// A true superclass check returns at once; otherwise the wrapped links decide.
		if (super.equals(obj))
			return true;

		if (obj == null)
			return false;

		if (!(obj instanceof ClassModelDiffAddValidLink))
			return false;

		ClassModelDiffAddValidLink other = (ClassModelDiffAddValidLink) obj;
		if (!getValidLink().equals(other.getValidLink()))
			return false;

		return true;
	}
}
