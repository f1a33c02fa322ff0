package com.melsaro.topaz.cmdb.shared.common.calculateattribute.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.calculateattribute.CalculateAttributeStatic;

/**
 * This class represent a static calculate attribute.<br>
 * This type of attribute calculate value only from class-model elements such
 * as class, folder, relation and attrbiutes.<br>
 * User this implementation to build static calculate attribute.
 */
class CalculateAttributeStaticImpl extends AbstractCalculateAttribute implements CalculateAttributeStatic {

  /**
   * Builds the attribute from the class model alone, without a data factory.
   */
  public CalculateAttributeStaticImpl(CmdbClassModel cmdbClassModel) {
	  super(cmdbClassModel);		 
	}

	/**
	 * Same as the one-argument constructor, but also passes the data factory up to the base class.
	 */
	public CalculateAttributeStaticImpl(CmdbClassModel cmdbClassModel, DataFactory entityFactory) {
	  super(cmdbClassModel, entityFactory);		 		
  }
	
}
