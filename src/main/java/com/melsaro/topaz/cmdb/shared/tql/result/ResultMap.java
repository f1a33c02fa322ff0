/*
 * Extends ResultContainer with lookup by pattern element number, returning the objects or links
 * held for that element.
 */
package com.melsaro.topaz.cmdb.shared.tql.result;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public interface ResultMap extends ResultContainer {

	public CmdbObjects getObjects(PatternElementNumber patternElementNumber);

	public CmdbLinks getLinks(PatternElementNumber patternElementNumber);

}
