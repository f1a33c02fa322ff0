package com.melsaro.topaz.setmanagementdb.dbinterface;

import com.melsaro.topaz.util.DbContext;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * the topaz database creater interface
 *
 */
public interface DatabaseCreator
{
    /**
     * check if the database already exist.
     *
     * @return true if the database already exist.
     */
    boolean isAlreadyExist(DbContext dbContext) throws SQLException;

    /**
     * create the database.
     *
     * @return 0 if create ended successfully. otherwise error occured.
     */
    int createDatabase();

    /**
     * create database schema.
     *
     * @return 0 if create ended successfully. otherwise error occured.
     */
    int createScheme();

    /**
    * fill initial data into the database schema.
    * @return 0 if fill initial data ended successfully otherwise an error occured.
    */
    int fillInitialData();

    /**
    * fill database registration relative values.
    */
    void fillDbRegistrationValues(HashMap references, DbContext mngDbCtx);

    /**
    * register  database.
    * @return 0 if registration ended successfully otherwise an error occured.
    */
    int registerDatabase();

    /**
     * try to create topaz Database.
     *
     * @return 0 if creation ended successfully otherwise an error occured.
     */
    int doCreateDatabase();
}
