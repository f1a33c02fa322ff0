package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.model.operation.impl.AbstractModelOperation;
import com.melsaro.topaz.cmdb.shared.model.operation.update.ModelUpdate;

public abstract class AbstractModelUpdate extends AbstractModelOperation implements ModelUpdate {
    /**
     * One line telling what the update does, for the short audit log; by default the operation's
     * name.
     */
    public String getShortAuditMessage() {
        return getOperationName();
    }

    /**
     * What the update does, data included, for the detailed audit log; by default the short
     * message.
     */
    public String getDetailedAuditMessage() {
        return getShortAuditMessage();
    }
}
