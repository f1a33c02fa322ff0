package com.melsaro.topaz.cmdb.shared.classmodel.operation.command;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.operation.command.CmdbCommand;

/**
 * this is a command that targets the classmodel manager.
 * <p/>
 */
public interface ClassModelCommand extends CmdbCommand
{
    /**
     * perform the command
     * @param classModelManager
     * @param cmdbResponse
     * @throws CmdbException
     */
    public void classmodelCommandExecute(ClassModelManager classModelManager, CmdbResponse cmdbResponse) throws CmdbException;

}
