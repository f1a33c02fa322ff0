/*
 * Creates a new database described by a DbContext and returns the id that DatabaseCreator reports
 * for it. The context is cloned and, for db type 100, given a default SID and port when those are
 * null. It is then passed to DatabaseCreatorFactory, which supplies the creator that does the
 * work.
 */
package com.melsaro.topaz.tmc.bizprocess.databases;

import com.melsaro.topaz.tmc.datastore.ValueAlreadyExistsException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DatabaseCreator;
import com.melsaro.topaz.tmc.datastore.dbscheme.DatabaseCreatorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.util.DbContext;

import java.io.IOException;

public class CreateDatabaseHelper {

    /**
     * Defaults used only for db type 100, and only when the context's sid or port is null.
     */
    private static final String DEF_ORACLE_SID_VALUE = "orcl", DEF_ORACLE_PORT_VALUE = "1521";

    /**
     * Not instantiable; every entry point is static.
     */
    private CreateDatabaseHelper() {
    }

    /**
     * create database
     *
     * @param newDbContext      DBContext with all necessary parameters according to DBType
     * @param adminDBUserName   User with rights to create a database
     * @param adminDBPassword   adminDBUserName password
     *
     * @return NewSessionID
     *
     * @throws ValueAlreadyExistsException
     * @throws SQLExceptionTMC
     * @throws IOException
     */
    public static int createDatabase(final DbContext newDbContext, final String adminDBUserName, final String adminDBPassword) throws ValueAlreadyExistsException, SQLExceptionTMC, IOException {
        // Defaults are applied to this copy, so the caller's context keeps its original null sid
        // or port.
        DbContext tempDbContext = (DbContext) newDbContext.clone();

        switch (tempDbContext.getDbType()) {
            case 100:
                if (null == tempDbContext.getSid()) tempDbContext.setSid(DEF_ORACLE_SID_VALUE);
                if (null == tempDbContext.getPort()) tempDbContext.setPort(DEF_ORACLE_PORT_VALUE);
            break;
            default:
            break;
        }

        DatabaseCreator creator = DatabaseCreatorFactory.create(tempDbContext);
        int newID = creator.doCreateDatabase();
        return newID;
    }

    public static int createDatabase(final DbContext newDbContext) throws ValueAlreadyExistsException, SQLExceptionTMC, IOException {
        // Uses the context's own user name and password as the admin credentials.
        return createDatabase(newDbContext, newDbContext.getUserName(), newDbContext.getPassword());
    }
}
