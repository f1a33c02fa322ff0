package com.melsaro.topaz.cmdb.server.model.util.pair.impl;

import com.melsaro.topaz.cmdb.server.model.util.pair.CmdbObjectIDPair;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * Factory for CmdbObjectID pairs
 */
public class CmdbObjectIDPairFactory {
    
	/**
	 * Creates a pair of CmdbObjectIDs.
	 * @param firstObjectID first CmdbObjectID
	 * @param secondObjectID second CmdbObjectID
	 * @return CmdbObjectIDPair
	 */
	public static CmdbObjectIDPair create( CmdbObjectID firstObjectID, CmdbObjectID secondObjectID )
	{
		// Callers outside this package can only obtain pairs through this method, since the
		// implementation class and its constructor are package-private.
		return new CmdbObjectIDPairImpl( firstObjectID, secondObjectID );
	}

}
