/*
 * Named type definition built on an underlying simple type, which getType returns.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;

public interface CmdbTypeDef extends CmdbType
{
	CmdbSimpleType getType();
}
