/*
 * Runs a list of external model updates as one operation, executing each in list order against the
 * same manager and response. The phased methods for validation, persistence, topology, cache,
 * change and bulk info all throw UnsupportedOperationException, so only direct execution is
 * usable.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalDataModelDAO;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.operation.update.ModelExternalUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModifiableModelUpdateBulkInfo;

import java.util.Iterator;
import java.util.List;

public class ModelUpdateUpdateBulks extends AbstractExternalModelUpdate {
    /**
     * Raw list; each element is cast to ModelExternalUpdate at run time, so any other type fails
     * with ClassCastException when it is reached.
     */
    private List _modelUpdateOperations;

    public ModelUpdateUpdateBulks(List modelUpdateOperations) {
        setModelUpdateOperations(modelUpdateOperations);
    }

    public String getOperationName() {
        return "Model Update: Update model operation bulk";
    }

    public void addModelUpdateInfo(CmdbModifiableModelUpdateBulkInfo modelUpdateBulkInfo) {
        throw new UnsupportedOperationException();
    }

    public void modelUpdateExecute(ModelUpdateManager modelUpdateManager, CmdbResponse response)
    {
        // A null list runs nothing, as does an empty one.
        if (getModelUpdateOperations() != null) {
            int i = 0;
            for (Iterator iterator = getModelUpdateOperations().iterator(); iterator.hasNext(); i++) {
                ModelExternalUpdate modelUpdate = (ModelExternalUpdate) iterator.next();
                // Nothing catches exceptions here, so a failure in one operation stops the ones
                // after it in the list.
                modelUpdate.execute(modelUpdateManager, response);
            }
        }
    }

    public void updateWithResponse(CmdbResponse response) {
        // Only forwards to the superclass; the response is not passed on to the listed operations
        // here.
        super.updateWithResponse(response);
    }

    public void updateValidation() {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    public void updatePersistency(CmdbDalDataModelDAO dataModelDAO) {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    public void updateTopology(SubsystemManager subsystemManager) {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    public void updateCache(SubsystemManager subsystemManager) {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    public CmdbChange toCmdbChange()
    {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    /**
     * Empty, so the bulk writes no audit log itself.
     */
    protected void logAuditMessage(CmdbCustomerID customerID) {
    }

    private List getModelUpdateOperations() {
        return _modelUpdateOperations;
    }

    private void setModelUpdateOperations(List modelUpdateOperations) {
        _modelUpdateOperations = modelUpdateOperations;
    }
}
