/*
 * Declares factories that build a link, or just a link ID, from a link type name and the IDs of
 * its two end objects. Each factory may reject its input with ClassModelValidationException.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.util;

import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;

public interface StaticDataFactory {
	CmdbLink createLink(String linkType, CmdbObjectID end1ID, CmdbObjectID end2ID, CmdbProperties linkProperties) throws ClassModelValidationException;

	/**
	 * Same as the overload above but with no link properties supplied.
	 */
	CmdbLink createLink(String linkType, CmdbObjectID end1ID, CmdbObjectID end2ID) throws ClassModelValidationException;

	CmdbLinkID createLinkID(String linkType, CmdbObjectID end1ID, CmdbObjectID end2ID) throws ClassModelValidationException;
}
