/*
 * Reads a class model assembled from the files of a folder and can wipe that folder's contents.
 * The folder path is kept in the file-name field inherited from the read-only DAO.
 * getClassModelDefinition hands that path to CmdbClassModelDefinitionFromFilesLoader on every call
 * instead of parsing one XML file. eraseDataSource walks the folder tree with FilesTraverse,
 * passing each file and each folder exit to the inner handler.
 */
package com.melsaro.topaz.cmdb.server.dal.dao.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalClassModelDeployerDAO;
import com.melsaro.topaz.cmdb.server.dal.util.filesystem.traverse.FilesHandler;
import com.melsaro.topaz.cmdb.server.dal.util.filesystem.traverse.FilesTraverse;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.util.CmdbClassModelDefinitionFromFilesLoader;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelDefinition;

import java.io.File;

class CmdbDalXmlClassModelDeployerDAO extends CmdbDalXmlClassModelReadOnlyDAO implements CmdbDalClassModelDeployerDAO {

    private static Log _logger = LogFactory.getEasyLog(CmdbDalXmlClassModelDeployerDAO.class);
    
    private boolean _isDeployed = false;
    
    CmdbDalXmlClassModelDeployerDAO(LocalEnvironment localEnv, String folderFullName) {
        super(localEnv, folderFullName);
    }
    
    public CmdbClassModelDefinition getClassModelDefinition () {
        String folderName = getFileFullName(); 
        return CmdbClassModelDefinitionFromFilesLoader.getClassModelDefinition(folderName); 
    }

    public void eraseDataSource() {
        FilesTraverse.traverse(getFileFullName(), new EraseDataSource());
    }

    // deletes all files and sub folders, keeping the root folder itself
    private class EraseDataSource implements FilesHandler {

        public void handleFile(String fileName) {
            deleteFile(fileName);
        }

        public void handleEnterFolder(String folderName) {
            
        }

        /**
         * Folders are deleted on exit, after their files have been handled, because File.delete
         * removes only empty directories. The early return keeps the root folder itself.
         */
        public void handleExitFolder(String folderName) {
            if (folderName.equals(getFileFullName())) {
                return;
            }
            deleteFile(folderName);
        }

        private void deleteFile(String fileName) {
            File file = new File(fileName);
            if (!file.exists()) {
                return;
            }
            // The boolean result of delete is ignored, so an entry that cannot be removed is left
            // in place without notice.
            file.delete();
        }

    }

    private boolean isDeployed() {
        return _isDeployed;
    }

    private void setDeployed(boolean deployed) {
        _isDeployed = deployed;
    }

}
