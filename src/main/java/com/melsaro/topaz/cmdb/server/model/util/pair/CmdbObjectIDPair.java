package com.melsaro.topaz.cmdb.server.model.util.pair;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * A pair that keeps CmdbObjectIDs. 
 */
public interface CmdbObjectIDPair {

	/**
	 * Gets the first CmdbObjectID in the pair
	 * @return The first CmdbObjectID in the pair.
	 */
	public CmdbObjectID getFirstID();
	
	/**
	 * Gets the second CmdbObjectID in the pair
	 * @return The second CmdbObjectID in the pair.
	 */
	public CmdbObjectID getSecondID();

}
