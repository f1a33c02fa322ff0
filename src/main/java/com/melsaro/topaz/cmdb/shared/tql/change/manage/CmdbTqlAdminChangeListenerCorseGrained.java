package com.melsaro.topaz.cmdb.shared.tql.change.manage;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;

/**
 * This interface defines the corse grained  implementation for listeners.
 */
public interface CmdbTqlAdminChangeListenerCorseGrained
    extends CmdbChangeListenerCorseGrained
{

}
