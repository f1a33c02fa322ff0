/*
 * Container of method parameters; it declares nothing beyond BasicContainer.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;

public interface CmdbParams extends BasicContainer {
}
