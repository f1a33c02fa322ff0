/*
 * Builds an MS Access profile database by copying emptyProfile.mdb from the databases folder to
 * <dbName>.mdb. The scheme step does nothing, initial data comes from the parent class, and the
 * registry values point to the new .mdb file.
 */
package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.util.IOUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class DatabaseCreatorMSAccess extends ProfileDatabaseCreator {
    private static final String EMPTY_PROFILE_DB_FILE_NAME = "emptyProfile.mdb";
    private static final String MDB_EXTENSION = ".mdb";

    public DatabaseCreatorMSAccess(DbContext newDbContext) {
        super(newDbContext);
    }

    public DatabaseCreatorMSAccess(DbContext newDbContext, String adminUserName,
        String adminPassword) {
        super(newDbContext, adminUserName, adminPassword);
    }

    public void createDatabase() throws IOException, SQLExceptionTMC {
    	TopazConfiguration.getInstance();
        String dbPath = DatabaseCreatorHelper.getDatabasesFolder();

        File sourceEmptyFile = new File(dbPath, EMPTY_PROFILE_DB_FILE_NAME);
        File targetDBName = new File(dbPath,
                _newDbContext.getDbName() + MDB_EXTENSION);

        // An existing target file is left untouched; only a warning is logged.
        if (!targetDBName.exists()) {
            _logger.info("Creating a new Access database by copying:" +
                sourceEmptyFile.toString() + " to: " + targetDBName.toString());
            IOUtil.copyFile(sourceEmptyFile, targetDBName, false);
        } else {
            _logger.warn("A file named: '" + targetDBName.toString() +
                "' already exists. CreateDatabase for access did nothing.");
        }
    }

    public void createScheme() throws IOException, SQLExceptionTMC {
    	//No scheme creation for access.
    }

    public void fillInitialData() throws SQLExceptionTMC {
        super.fillInitialData();
    }

    public void fillDbRegistrationValues(HashMap newValues) {
        // For dbName "prof" this gives "@PATH@\prof.mdb"; the @PATH@ token is stored literally.
        String dbqValue = "@PATH@\\" + _newDbContext.getDbName() + MDB_EXTENSION;
        newValues.put("SESSION_DBQ",
            dbqValue);
        newValues.put("SESSION_DB_NAME", _newDbContext.getDbName());
    }
}
