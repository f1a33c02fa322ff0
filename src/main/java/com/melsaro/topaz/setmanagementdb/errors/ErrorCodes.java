/*
 * Holds the integer status codes for database setup, from -1 for a general error and 0 for success
 * up to 18 for an automatic upgrade failure, with no two codes sharing a value.
 * ErrorMessageFactory maps every one of these codes to a message bundle key, so a new code needs a
 * matching entry there or its message falls back to placeholder text.
 */
package com.melsaro.topaz.setmanagementdb.errors;

public class ErrorCodes {
    //generic
    public static final int SETMNGDB_GENERAL_ERROR = -1;
    /**
     * Zero is the same success value that the DatabaseCreator methods return.
     */
    public static final int SETMNGDB_SUCCESS = 0;
    public static final int SETMNGDB_INSTALLATION_OR_JAVA_VERSION_ERROR = 1;
    public static final int SETMNGDB_NO_CONNECTION = 2;
    public static final int SETMNGDB_PROBLEM_CONNECTING_TO_TOFAZ_INFRA_INI = 3;
    public static final int SETMNGDB_PROBLEM_CONNECTING_TO_INSTALL_INI = 4;
    public static final int SETMNGDB_CANNOT_UPDATE_SYSTEM_KEYS = 5;
    public static final int SETMNGDB_NOT_ALL_PARAMETERS_SENT = 6;
    public static final int SETMNGDB_PROBLEM_CONNECTING_TO_SQL_SCRIPT_FILE = 7;
    public static final int SETMNGDB_PROBLEM_IN_CREATING_SCHEMA= 8;

    //db creation
    public static final int SETMNGDB_WRONG_PARAMS_SENT = 9;
    public static final int SETMNGDB_FAILED_TO_RUN_TNSPING = 10;
    public static final int SETMNGDB_WRONG_TNSNAME = 11;
    public static final int SETMNGDB_TOPAZ_HOME_UNDEFINED = 12;

    /*
    Named instances are not supported.
     */
    public static final int SETMNGDB_NAMED_INSTANCES_NOT_SUPPORTED = 13;

    public static final int SETMNGDB_DB_EXISTS = 14;

    public static final int SETMNGDB_PROBLEM_WITH_REGISTERING_HOST = 15;
    public static final int SETMNGDB_CANNOT_CONNECT_TO_OPAL_DB_IN_TOPAZ_INSTALLATION = 16;
    public static final int SETMNGDB_CANNOT_CONNECT_TO_TOPAZ_DB_IN_OPAL_INSTALLATION = 17;

    //UPGRADE ERROR
    public static final int SETMNGDB_AUTO_UPGRADE_FAILURE = 18;
}
