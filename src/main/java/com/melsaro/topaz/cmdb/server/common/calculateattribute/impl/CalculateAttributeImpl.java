package com.melsaro.topaz.cmdb.server.common.calculateattribute.impl;

import com.melsaro.topaz.cmdb.server.common.calculateattribute.CalculateAttribute;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.common.calculateattribute.impl.AbstractCalculateAttribute;

/**
 * Calculated attributes over the class model of the customer of a subsystem manager.
 */
class CalculateAttributeImpl extends AbstractCalculateAttribute implements CalculateAttribute {

    /**
     * The manager's synchronized class model is fetched once, when the instance is built.
     */
    CalculateAttributeImpl(SubsystemManager subsystemManager) {
        super(subsystemManager.getSynchronizedClassModel());
    }
}
