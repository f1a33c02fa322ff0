/*
 * Adds write operations to ResultMap. Objects and links are added under a pattern element number,
 * either singly or as collections. Single objects or links are removed by their ID under a given
 * element number.
 */
package com.melsaro.topaz.cmdb.shared.tql.result;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public interface ModifiableMap extends ResultMap {

	public void addObject(PatternElementNumber elementNumber, CmdbObject cmdbObject);

	public void addObjects(PatternElementNumber elementNumber, CmdbObjects cmdbObjects);

	public void addLink(PatternElementNumber elementNumber, CmdbLink cmdbLink);

	public void addLinks(PatternElementNumber elementNumber, CmdbLinks cmdbLinks);

	public void removeObject(PatternElementNumber key, CmdbObjectID cmdbObjectID);

	public void removeLink(PatternElementNumber key, CmdbLinkID cmdbLinkID);

}
