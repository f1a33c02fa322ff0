/*
 * Static factory that builds calculate-attribute instances.
 */
package com.melsaro.topaz.cmdb.server.common.calculateattribute.impl;

import com.melsaro.topaz.cmdb.server.common.calculateattribute.CalculateAttribute;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.model.factory.CmdbImmutableBeanFactory;

public class CalculateAttributeFactory extends CmdbImmutableBeanFactory {

	/**
	 * Each call creates a new CalculateAttributeImpl bound to the given subsystem manager, and the
	 * factory keeps no state of its own.
	 */
	public static CalculateAttribute createCalculatedAttribute(
			SubsystemManager subsystemManager) {
		return new CalculateAttributeImpl(subsystemManager);
	}
}
