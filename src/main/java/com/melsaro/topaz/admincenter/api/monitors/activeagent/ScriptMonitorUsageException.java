/*
 * Signals invalid use of the script monitor API and carries an error code along with the message.
 * The public string constants are the codes callers pass as errorCode. Both constructors forward
 * their arguments unchanged to UsageException, one with a cause and one without.
 */
package com.melsaro.topaz.admincenter.api.monitors.activeagent;

import com.melsaro.topaz.admincenter.common.UsageException;

/**
 * This class is thrown whenever the API detects invalid usage scenario.
 */
public class ScriptMonitorUsageException extends UsageException {



    /**
     * Each constant is a key string, not display text. Code that reads the error code compares
     * against these exact values, so renaming a value breaks those checks.
     */
    public static final String UNABLE_TO_ARCHIVE_FILE = "AA_SCRIPT_MONITOR_UNABLE_TO_ARCHIVE_FOLDER";
    public static final String UNABLE_TO_EXTRACT_FILE = "AA_SCRIPT_MONITOR_UNABLE_TO_EXTRACT_FILE";
    public static final String UNABLE_TO_FIND_FILE = "AA_SCRIPT_MONITOR_UNABLE_TO_FIND_FILE";
    public static final String FAILED_TO_RENAME_USR = "AA_SCRIPT_MONITOR_FAILED_TO_RENAME_USR";
    public static final String FAILED_TO_LOAD_SCRIPT_TRANSACTION =  "AA_SCRIPT_MONITOR_FAILED_TO_LOAD_SCRIPT_TRANSACTION";
    public static final String SCRIPT_DOES_NOT_CONTAIN_TRANSACTIONS = "AA_SCRIPT_MONITOR_UPLOADED_SCRIPT_DOES_NOT_CONTAIN_TRANSACTIONS";
    public static final String NOT_A_VALID_SCRIPT_NAME = "AA_SCRIPT_MONITOR_NOT_A_VALID_SCRIPT_NAME";
    public static final String NAME_ALLREADY_EXIST = "AA_SCRIPT_MONITOR_NAME_ALLREADY_EXIST";
    public static final String ILLEGAL_TRANSACTION_NAME = "AA_ILLEGAL_TRANSACTION_NAME";
    public static final String FAILED_TO_GET_SCRIPT_TYPE = "AA_SCRIPT_MONITOR_FAILED_TO_GET_SCRIPT_TYPE";



    /**
     * Use this form when wrapping an underlying failure so the original stack trace is kept.
     */
    public ScriptMonitorUsageException(String message, Throwable cause, String errorCode) {
        super(message, cause, errorCode);
        
    }
    public ScriptMonitorUsageException(String message,String errorCode) {
        super(message,   errorCode);

    }
}
