package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;

/**
 * Interface for CMDB simple types
 *
 */
public interface CmdbSimpleType extends CmdbType {

	/**
	 * Values of this type are checked against this class.
	 */
	Class getJavaClass();

}
