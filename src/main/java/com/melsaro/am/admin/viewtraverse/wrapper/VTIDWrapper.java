package com.melsaro.am.admin.viewtraverse.wrapper;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * Wraps an object ID
 */
public interface VTIDWrapper {
  
  /**
   * Get the wrapped object as a String
   * @return the wrapped object as a String
   */
  public String getWrappedAsString();
  
  /**
   * Get the wrapped object as a CmdbObjectID
   * @return the wrapped object as a CmdbObjectID, or null if it cannot be restored
   */
  public CmdbObjectID getWrappedAsCmdbObjectID();
  
  
}
