/*
 * Records a batch of updated objects and replays it to a model listener, with execute passing the
 * stored collection to onUpdateObjects. One object is wrapped in a new collection, and a null
 * collection is rejected at construction. Equals and hashCode depend only on that collection, so
 * they stay consistent with each other.
 */
package com.melsaro.topaz.cmdb.shared.model.change.impl;

import com.melsaro.topaz.cmdb.shared.model.change.manage.ModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;

class ModelChangeUpdateObjects extends CmdbAbstractModelChange
{
  /**
   * Non-null once constructed; it holds the caller's instance and is passed to the listener as is.
   */
  private CmdbObjects _updatedObjects;

  public ModelChangeUpdateObjects(CmdbObjects initialObjects)
  {
    setUpdatedObjects(initialObjects);
  }

  /**
   * Puts the object into a new collection from CmdbObjectFactory so execute and equals handle it
   * like any batch.
   */
  protected ModelChangeUpdateObjects(CmdbObject obj) {
    CmdbObjects newObjects = CmdbObjectFactory.createObjects();
    newObjects.add(obj);
    setUpdatedObjects(newObjects);
  }

  /**
   * The listener receives the same collection instance the change holds, not a copy.
   */
  protected void execute(ModelChangeListenerFineGrained changeListener)
  {
    changeListener.onUpdateObjects(getUpdatedObjects());
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ModelChangeUpdateObjects)) return false;

    ModelChangeUpdateObjects modelChangeUpdateObjects = (ModelChangeUpdateObjects)o;

    if (!(this._updatedObjects.equals(modelChangeUpdateObjects._updatedObjects))) return false;

    return true;
  }

  public int hashCode()
  {
    return this._updatedObjects.hashCode();
  }

  private CmdbObjects getUpdatedObjects()
  {
    return this._updatedObjects;
  }

  /**
   * Throws IllegalArgumentException on null, so no change instance ever holds a null collection.
   */
  private void setUpdatedObjects(CmdbObjects mObjs)
  {
    if (mObjs == null) throw new IllegalArgumentException("Can't add null cmdb objects");
    this._updatedObjects = mObjs;
  }
}
