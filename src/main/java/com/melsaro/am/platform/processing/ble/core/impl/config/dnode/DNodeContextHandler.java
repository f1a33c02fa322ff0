package com.melsaro.am.platform.processing.ble.core.impl.config.dnode;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * The handler of the DNode-Context relationship
 */
public interface DNodeContextHandler
{
  /**
   * Called to set the underline <code>BLEContext</code> whic is managed by this handler.
   * @param context The <code>BLEContext</code> which is managed by this handler.
   */
  void setContext(BLECustomerContext context);
  
  /**
   * Returns the number of Derived Entities which were produced by
   * the given DNode 
   */
  int getProductsNum(CmdbObjectID dnodeId);
}
