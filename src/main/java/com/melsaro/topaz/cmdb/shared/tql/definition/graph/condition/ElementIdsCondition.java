package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;

/**
 * Used to keep the ids in easy to use structure.
 */
public interface ElementIdsCondition {

    /**
     * The ids this condition holds; isIn tests membership in this collection.
     */
    CmdbObjectIds getIds();

	/**
	 *  Used to check if specified id is in this collection.
	 *
	 * @param id id to check
	 * @return true if this collection contains speciiifed id, false otherwise.
	 */
	boolean isIn(CmdbObjectID id);
}
