/*
 * Marker interface that adds no members of its own to CmdbImmutableBean.
 */
package com.melsaro.topaz.cmdb.shared.classmodel;

import com.melsaro.topaz.cmdb.shared.bean.CmdbImmutableBean;

public interface CmdbClassModelImmutableEntity extends CmdbImmutableBean{
}
