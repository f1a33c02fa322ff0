package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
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

    /**
     * Writes the short audit message to the model's short audit log, and the detailed one to the
     * detailed audit log when its debug level is on.
     */
    protected void logAuditMessage(CmdbCustomerID customerID) {
        String prefix = "[Customer ID=" + customerID + "] [Operation Name=" + getOperationName() + "] ";
        CmdbLogFactory.getModelShortAuditLog().info(prefix + getShortAuditMessage());
        if (CmdbLogFactory.getModelDetailedAuditLog().isDebugEnabled()) {
            CmdbLogFactory.getModelDetailedAuditLog().debug(prefix + getDetailedAuditMessage());
        }
    }
}
