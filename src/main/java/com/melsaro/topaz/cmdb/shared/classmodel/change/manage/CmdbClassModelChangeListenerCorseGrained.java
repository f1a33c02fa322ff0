package com.melsaro.topaz.cmdb.shared.classmodel.change.manage;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;

/**
 * Implementors of this interface must be thread-safe!
 *
 */
public interface CmdbClassModelChangeListenerCorseGrained extends CmdbChangeListenerCorseGrained {

}
