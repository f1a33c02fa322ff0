package com.melsaro.am.platform.processing.ble.core.impl.persist.offline;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.BLESubContextID;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPersisterGenericException;

/**
 * Maps a node's dimension to the subcontext whose stream receives its state.
 */
public interface BLEPSubContextResolver {
	 /**
     * Resolves a subcontext for the given dimension and node.
     * 
     * @throws BLEPersisterGenericException General error hence the exception,
     * if for example a particular state containers are not found.
     */
	public BLESubContextID resolve(BLECustomerContext ctx, CoreNode node, CoreDimension dim)
			throws BLEPersisterGenericException;
}
