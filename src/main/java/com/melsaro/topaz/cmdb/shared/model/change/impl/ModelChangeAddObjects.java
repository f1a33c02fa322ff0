/*
 * Records a batch of added objects and replays it to a model listener, with execute passing the
 * stored collection to onAddObjects. A single object is wrapped in a fresh collection so both
 * forms behave alike, and a null collection is rejected. Equality and hash code depend only on
 * that collection.
 */
package com.melsaro.topaz.cmdb.shared.model.change.impl;

import com.melsaro.topaz.cmdb.shared.model.change.manage.ModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;

class ModelChangeAddObjects extends CmdbAbstractModelChange
{
  /**
   * Non-null after construction and the same instance the caller supplied.
   */
  private CmdbObjects _addedObjects;

  public ModelChangeAddObjects(CmdbObjects initialObjects)
  {
    setAddedObjects(initialObjects);
  }

  /**
   * Builds a one-element collection through CmdbObjectFactory; the object itself is added without
   * any null check here.
   */
  protected ModelChangeAddObjects(CmdbObject obj) {
    CmdbObjects newObjects = CmdbObjectFactory.createObjects();
    newObjects.add(obj);
    setAddedObjects(newObjects);
  }

  protected void execute(ModelChangeListenerFineGrained changeListener)
  {
    changeListener.onAddObjects(getAddedObjects());
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ModelChangeAddObjects)) return false;

    ModelChangeAddObjects modelChangeAddObjects = (ModelChangeAddObjects)o;

    // Equal only to another ModelChangeAddObjects whose collection is equal, and hashCode uses the
    // same collection to stay consistent.
    if (!(this._addedObjects.equals(modelChangeAddObjects._addedObjects))) return false;

    return true;
  }

  public int hashCode()
  {
    return this._addedObjects.hashCode();
  }

  private CmdbObjects getAddedObjects()
  {
    return this._addedObjects;
  }

  /**
   * Rejecting null here keeps equals and hashCode free of null handling.
   */
  private void setAddedObjects(CmdbObjects mObjs)
  {
    if (mObjs == null) throw new IllegalArgumentException("Can't add null cmdb objects");
    this._addedObjects = mObjs;
  }
}
