package com.melsaro.topaz.cmdb.shared.model.change.manage;

/**
 * A fine grained data model listener, as the model changes address it.
 */
public interface CmdbModelChangeListenerFineGrained extends ModelChangeListenerFineGrained
{
}
