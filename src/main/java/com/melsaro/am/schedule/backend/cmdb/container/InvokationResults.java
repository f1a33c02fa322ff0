/*
 * Pairs a CMDB operation with the set of objects it touched and turns their IDs into strings on
 * request.
 */
package com.melsaro.am.schedule.backend.cmdb.container;

import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;

public class InvokationResults
{
  private CmdbOperation _opearion;

  private CmdbObjects _objects;

  public CmdbOperation getOpearion()
  {
    return this._opearion;
  }

  public void setOpearion(CmdbOperation opearion)
  {
    this._opearion = opearion;
  }

  public CmdbObjects getObjects()
  {
    return this._objects;
  }

  public void setObjects(CmdbObjects objects)
  {
    this._objects = objects;
  }

  /**
   * Walks the objects' iterator and adds the string form of each ID to a new list, in iteration
   * order. The objects must be set first: after the no-argument constructor they are null, and the
   * iterator call throws NullPointerException.
   */
  public Collection getObjectStrIds()
  {
    Collection ids = new ArrayList();
    ReadOnlyIterator iter = this._objects.getObjectsIterator();
    while (iter.hasNext())
    {
      ids.add(((CmdbObject)iter.next()).getID().toString());
    }
    return ids;
  }

  public InvokationResults()
  {
    this._objects = null;
    this._opearion = null;
  }

  public InvokationResults(CmdbOperation operation, CmdbObjects object) {
    setObjects(object);
    setOpearion(operation);
  }
}
