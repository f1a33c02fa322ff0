package com.melsaro.topaz.cmdb.shared.tql.change.manage;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;

/**
 * This interface defines the corse grain nodification delegation for the listeners.
 */
public interface CmdbTqlChangeListenerCorseGrained extends CmdbChangeListenerCorseGrained
{

}
