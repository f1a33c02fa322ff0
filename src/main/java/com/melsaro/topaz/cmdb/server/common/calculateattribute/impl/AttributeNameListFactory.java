/*
 * Supplies attribute name lists through a static factory method.
 */
package com.melsaro.topaz.cmdb.server.common.calculateattribute.impl;

import com.melsaro.topaz.cmdb.server.common.calculateattribute.AttributeNameList;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class AttributeNameListFactory extends CmdbImmutableBeanFactory {

	/**
	 * Despite the method's name, this returns an AttributeNameListImpl, a new instance on each
	 * call.
	 */
	public static AttributeNameList createCalculatedAttribute() {
		return new AttributeNameListImpl();
	}
}
