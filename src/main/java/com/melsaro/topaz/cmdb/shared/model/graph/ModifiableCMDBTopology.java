package com.melsaro.topaz.cmdb.shared.model.graph;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbModifiableObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * the ModifiableCMDBTopology interface is inherited from ModifiableCMDBGraph
 */
public interface ModifiableCMDBTopology extends ModifiableCMDBGraph
{
  /**
   * returns a modifiable object.
   *
   * <ul>
   * <li><code>objectID</code> the object ID of the requested object</li>
   * </ul>
   *
   * @return a modifiable object
   */
  public CmdbModifiableObject getObjectForUpdate(CmdbObjectID objectID);
}
