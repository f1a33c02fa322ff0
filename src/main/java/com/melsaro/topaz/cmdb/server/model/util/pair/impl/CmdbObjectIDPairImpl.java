/*
 * Holds two CmdbObjectIDs on top of the generic pair base and returns them typed, so callers get
 * CmdbObjectID back without casting.
 */
package com.melsaro.topaz.cmdb.server.model.util.pair.impl;

import com.melsaro.topaz.cmdb.server.model.util.pair.CmdbObjectIDPair;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.pair.impl.AbstractCmdbPair;

class CmdbObjectIDPairImpl extends AbstractCmdbPair implements CmdbObjectIDPair {

	/**
	 * The constructor is package-private, so code outside this package gets instances through the
	 * factory in this package.
	 */
	CmdbObjectIDPairImpl ( CmdbObjectID firstID, CmdbObjectID secondID )
    {
        super( firstID, secondID );
    }

	/* public methods */
	
	/**
	 * @see com.melsaro.topaz.cmdb.server.model.util.pair.CmdbObjectIDPair#getFirstID()
	 */
	public CmdbObjectID getFirstID() {
		// The constructor accepts only CmdbObjectID arguments, so this cast matches the value
		// handed to the base pair.
		return (CmdbObjectID) getFirst();
	}
	
	/**
	 * @see com.melsaro.topaz.cmdb.server.model.util.pair.CmdbObjectIDPair#getSecondID()
	 */
	public CmdbObjectID getSecondID() {
		return (CmdbObjectID) getSecond();
	}

}
