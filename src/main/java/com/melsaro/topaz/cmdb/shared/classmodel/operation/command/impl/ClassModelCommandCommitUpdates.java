package com.melsaro.topaz.cmdb.shared.classmodel.operation.command.impl;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

/**
 * Classmodel command to commit changes
 * <p/>
 */
public class ClassModelCommandCommitUpdates extends AbstractClassModelCommand
{
    /**
     * get the name of the operation. name should be short and for display purposes only .
     * @return
     */
    public String getOperationName() {
        return "classmodel command: commit changes";

    }

    /**
     * perform the commit updates .
     * @param classModelManager
     * @param cmdbResponse
     * @throws CmdbException
     */
    public void classmodelCommandExecute(ClassModelManager classModelManager,
                                  CmdbResponse cmdbResponse) throws CmdbException
    {
        // The changes are read from the clone before commitUpdates, because the commit may reset
        // or replace the clone and lose them.
        CmdbChanges changes = classModelManager.getClassModelClone().getChanges();
        classModelManager.commitUpdates();
        // Publishing is skipped when nothing changed, so an empty commit sends no notification.
        if(!changes.isEmpty())
        {
            publishChanges(changes, cmdbResponse.getContext());
        }

    }
}
