/*
 * Contract for a handler that writes dynamic-node products to the CMDB and removes them, either by
 * node id list or by the ids of the dynamic nodes themselves. Callers set the engine, then start
 * the handler before queuing work and shut it down afterwards.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CmdbContextAdapter;
import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.impl.config.dnode.DynamicNodeStruct;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;

import java.util.List;

public interface CmdbDNodeRTHandler
{

    public abstract boolean addDNodeProducts(BLECustomerContext customerContext, CmdbContextAdapter cmdbContextAdapter, DynamicNodeStruct nodeStruct);

   
    /**
     * Called after a failed insert to undo whatever the handler tracked for that node struct.
     */
    public abstract boolean removeDNodeProductsOnError(BLECustomerContext customerContext, CmdbContextAdapter cmdbContextAdapter, DynamicNodeStruct nodeStruct);

    public abstract boolean removeDNodeProducts(BLECustomerContext customerContext, CmdbContextAdapter cmdbContextAdapter, List nodeIdList);

    public abstract boolean removeDNodeProductsByDNode(BLECustomerContext customerContext, CmdbContextAdapter cmdbContextAdapter, CmdbObjectIds dnodeIds);

    /**
     * In the asynchronous implementation this launches the worker thread that executes queued
     * tasks.
     */
    public abstract void start();

    public abstract void shutdown();

    public abstract void setEngine(Engine engine);

}
