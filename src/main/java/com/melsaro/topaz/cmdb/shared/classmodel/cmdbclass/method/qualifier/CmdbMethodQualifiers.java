package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;

/**
 * Interface defining qualifiers of a method. Extends
 * {@link com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer}
 * in order not to permit to change container content.
 */
public interface CmdbMethodQualifiers extends BasicContainer
{
}
