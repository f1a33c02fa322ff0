/*
 * Extends CmdbTypeDef with a single read-only accessor that returns a URL string.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.resource;

import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

public interface CmdbExternalResource extends CmdbTypeDef {

    String getURL();

}
