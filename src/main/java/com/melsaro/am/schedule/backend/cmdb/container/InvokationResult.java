/*
 * Pairs a CMDB operation with the single object it touched; with the no-argument constructor both
 * start null, and the setters can replace either.
 */
package com.melsaro.am.schedule.backend.cmdb.container;

import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;

public class InvokationResult
{
  private CmdbOperation _opearion;

  private CmdbObject _object;

  public CmdbOperation getOpearion()
  {
    return this._opearion;
  }

  public void setOpearion(CmdbOperation opearion)
  {
    this._opearion = opearion;
  }

  public CmdbObject getObject()
  {
    return this._object;
  }

  public void setObject(CmdbObject object)
  {
    this._object = object;
  }

  /**
   * Returns null instead of throwing when no object is set; otherwise returns the string form of
   * the object's ID.
   */
  public String getIdStr() {
    String id = null;
    if (this._object != null)
    {
      id = this._object.getID().toString();
    }
    return id;
  }

  public InvokationResult() {
    this._object = null;
    this._opearion = null;
  }

  public InvokationResult(CmdbOperation operation, CmdbObject object) {
    setObject(object);
    setOpearion(operation);
  }
}
