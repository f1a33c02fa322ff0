/*
 * Narrows the generic change-execution entry point to model listeners. The final execute casts the
 * incoming listener and hands it to the subclass's typed execute, so subclasses only implement the
 * narrowed form.
 */
package com.melsaro.topaz.cmdb.shared.model.change.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCMDBChange;
import com.melsaro.topaz.cmdb.shared.model.change.manage.CmdbModelChangeListenerFineGrained;

  public abstract class AbstractModelChange extends AbstractCMDBChange
  {

    public final void execute(CmdbChangeListenerFineGrained changeListener)
    {
        // The cast throws ClassCastException when the listener does not implement
        // CmdbModelChangeListenerFineGrained.
        execute((CmdbModelChangeListenerFineGrained)changeListener);
    }

    protected abstract void execute(CmdbModelChangeListenerFineGrained changeListener);
  }
