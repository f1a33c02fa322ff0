/*
 * Container of type definitions that can look one up by name.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;

public interface CmdbTypeDefs extends BasicContainer
{
	CmdbTypeDef getCmdbTypeDefByName(String name);
}
