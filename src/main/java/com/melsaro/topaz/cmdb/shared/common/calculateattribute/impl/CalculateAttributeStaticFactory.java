/*
 * Creates a static calculated attribute from a class model and a data factory, returning a new
 * package-private CalculateAttributeStaticImpl seen only through the CalculateAttributeStatic
 * interface.
 */
package com.melsaro.topaz.cmdb.shared.common.calculateattribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.calculateattribute.CalculateAttributeStatic;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class CalculateAttributeStaticFactory extends CmdbImmutableBeanFactory {

	public static CalculateAttributeStatic createCalculatedAttribute(CmdbClassModel cmdbClassModel, DataFactory entityFactory) {
	  return new CalculateAttributeStaticImpl(cmdbClassModel, entityFactory);
  }
  
}
