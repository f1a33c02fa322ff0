/*
 * Root of every class-model change. The final execute narrows the generic change listener to the
 * class-model listener and hands off to executeClassModelChange.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.change.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCMDBChange;
import com.melsaro.topaz.cmdb.shared.classmodel.change.manage.CmdbClassModelChangeListenerFineGrained;

abstract class AbstractClassModelChange extends AbstractCMDBChange 
{
	public AbstractClassModelChange() {	}

	public final void execute(CmdbChangeListenerFineGrained changeListener) {
		// The cast throws ClassCastException if the listener does not implement
		// CmdbClassModelChangeListenerFineGrained.
		executeClassModelChange((CmdbClassModelChangeListenerFineGrained)changeListener);
	}


	/**
	 * Each subclass calls the single listener callback that matches its kind of change.
	 */
	protected abstract void executeClassModelChange(CmdbClassModelChangeListenerFineGrained changeListener);

}
