/*
 * Maps a dimension to the sub-context whose CMDB object ID equals the dimension's contract ID.
 * Results are cached per context ID, then per contract ID. On a cache miss it scans the context's
 * sub-context IDs, caches the match and throws if none matches.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist.offline;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.BLESubContextID;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPersisterGenericException;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BLEPSubContextResolverByContract implements BLEPSubContextResolver {
	private Map _cache;

	public BLEPSubContextResolverByContract() {
		_cache = new HashMap();
	}
	
	public BLESubContextID resolve(BLECustomerContext ctx, CoreNode node, CoreDimension dim)
			throws BLEPersisterGenericException {
		CmdbObjectID id = dim.getContractID();
		
		Map cacheByContract = (Map) _cache.get(ctx.getID());
		
		if (cacheByContract == null) {
			cacheByContract = new HashMap();
			_cache.put(ctx.getID(), cacheByContract);
		}
		
		// Only matches are cached. A contract missing from the context is scanned again, and
		// throws again, on every call.
		BLESubContextID ret = (BLESubContextID) cacheByContract.get(id);
		if (ret == null) {
			for (Iterator iter = ctx.getSubContextIds().iterator(); iter.hasNext();) {
				BLESubContextID ctxSubID = (BLESubContextID) iter.next();
				if (ctxSubID.getCMDBObjectID().equals(id)) {
					ret = ctxSubID;
					cacheByContract.put(id, ret);
					break;
				}
			}
			if (ret == null) {
				throw new BLEPersisterGenericException("Contract with ID " + id +
										" was not found between subcontext IDs of context " +
										ctx.getID() + ": " + ctx.getSubContextIds());
			}
		}
		
		return ret;
	}
}
