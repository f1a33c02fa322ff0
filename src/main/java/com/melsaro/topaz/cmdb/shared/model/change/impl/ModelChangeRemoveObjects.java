/*
 * Records objects to be removed and replays them to a model listener, with execute passing the
 * stored collection to onRemoveObjects. The single-object constructor wraps its argument in a new
 * collection. Equals and hashCode read the collection through the private getter.
 */
package com.melsaro.topaz.cmdb.shared.model.change.impl;

import com.melsaro.topaz.cmdb.shared.model.change.manage.ModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;

class ModelChangeRemoveObjects extends CmdbAbstractModelChange
{
  /**
   * Set only by the constructors and handed unchanged to the listener.
   */
  private CmdbObjects _objectsToRemove;

  public ModelChangeRemoveObjects(CmdbObjects objectsToBeRemoved)
  {
    setObjectsToRemove(objectsToBeRemoved);
  }

  /**
   * Builds a one-element collection through CmdbObjectFactory so the rest of the class sees the
   * same shape as the batch constructor.
   */
  public ModelChangeRemoveObjects(CmdbObject objectToRemove)
  {
    CmdbObjects removedObjects = CmdbObjectFactory.createObjects();
    removedObjects.add(objectToRemove);
    setObjectsToRemove(removedObjects);
  }

  protected void execute(ModelChangeListenerFineGrained changeListener)
  {
    changeListener.onRemoveObjects(getObjectsToRemove());
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ModelChangeRemoveObjects)) return false;

    ModelChangeRemoveObjects modelChangeRemoveObjects = (ModelChangeRemoveObjects)o;

    // Equality is that of the two collections; a null collection makes this call, and hashCode,
    // throw NullPointerException.
    if (!(getObjectsToRemove().equals(modelChangeRemoveObjects.getObjectsToRemove()))) return false;

    return true;
  }

  public int hashCode()
  {
    return getObjectsToRemove().hashCode();
  }

  private CmdbObjects getObjectsToRemove()
  {
    return this._objectsToRemove;
  }

  /**
   * Stores the argument as given, with no null check, unlike the setters of the other change
   * classes here.
   */
  private void setObjectsToRemove(CmdbObjects mObjs)
  {
    this._objectsToRemove = mObjs;
  }
}
