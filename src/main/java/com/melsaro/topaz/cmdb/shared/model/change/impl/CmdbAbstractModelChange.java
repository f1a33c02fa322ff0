/*
 * Performs the same narrowing as the generic change base, but toward
 * ModelChangeListenerFineGrained. It is the base of the add, update and remove change classes
 * beside it, which only implement the typed execute.
 */
package com.melsaro.topaz.cmdb.shared.model.change.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCMDBChange;
import com.melsaro.topaz.cmdb.shared.model.change.manage.ModelChangeListenerFineGrained;

public abstract class CmdbAbstractModelChange extends AbstractCMDBChange
{
  public final void execute(CmdbChangeListenerFineGrained changeListener)
  {
    // Being final, this method is the only route into a subclass's execute, and a listener of
    // another type fails here with ClassCastException.
    execute((ModelChangeListenerFineGrained)changeListener);
  }

  protected abstract void execute(ModelChangeListenerFineGrained changeListener);
}
