/*
 * Turns status codes from ErrorCodes into user-readable messages. A single lazily created instance
 * loads a resource bundle and a map from each code to a bundle key. getErrorMessage looks up the
 * code, resolves the key through the bundle, and for most codes appends a hint to see the log.
 * Each lookup step falls back instead of throwing: an unknown code gives fixed placeholder text,
 * and a missing bundle or key gives the key string itself.
 */
package com.melsaro.topaz.setmanagementdb.errors;

import java.util.HashMap;
import java.util.ResourceBundle;

public class ErrorMessageFactory{

    /**
     * The bundle base name is this class's fully qualified name, so ResourceBundle searches the
     * same package path for an ErrorMessageFactory properties file or bundle class and picks the
     * variant for the default locale.
     */
    private static final String BUNDLE_PATH = ErrorMessageFactory.class.getName();

    /**
     * Key of the log hint that getErrorMessage appends after most messages.
     */
    private static final String SETMNGDB_SEE_LOG = "setmngdb.see_log_for_more_info";

    private static final String SETMNGDB_GENERAL_ERROR = "setmngdb.general_error";
    private static final String SETMNGDB_SUCCESS = "setmngdb.success";
    private static final String SETMNGDB_INSTALLATION_OR_JAVA_VERSION_ERROR = "setmngdb.install_or_java_version_error";
    private static final String SETMNGDB_DB_EXISTS = "setmngdb.db_exists";
    private static final String SETMNGDB_NO_CONNECTION = "setmngdb.no_connection";
    private static final String SETMNGDB_PROBLEM_CONNECTING_TO_TOFAZ_INFRA_INI = "setmngdb.problem_connecting_to_tofaz_infra_ini";
    private static final String SETMNGDB_PROBLEM_CONNECTING_TO_INSTALL_INI = "setmngdb.problem_connecting_to_install_ini";
    private static final String SETMNGDB_CANNOT_UPDATE_SYSTEM_KEYS = "setmngdb.cannot_update_system_keys";
    private static final String SETMNGDB_NOT_ALL_PARAMETERS_SENT = "setmngdb.not_all_parameters_sent";
    private static final String SETMNGDB_PROBLEM_CONNECTING_TO_SQL_SCRIPT_FILE = "setmngdb.problem_connecting_to_sql_script_file";
    private static final String SETMNGDB_PROBLEM_IN_CREATING_SCHEMA= "setmngdb.problem_in_creating_schema";

    //db creation
    private static final String SETMNGDB_WRONG_PARAMS_SENT = "setmngdb.wrong_params_sent";
    private static final String SETMNGDB_FAILED_TO_RUN_TNSPING = "setmngdb.failed_to_run_tns_ping";
    private static final String SETMNGDB_WRONG_TNSNAME = "setmngdb.wrong_tnsname";
    private static final String SETMNGDB_TOPAZ_HOME_UNDEFINED = "setmngdb.topaz_home_undefined";

    /*
    Named instances are not supported.
     */
    private static final String SETMNGDB_NAMED_INSTANCES_NOT_SUPPORTED = "setmngdb.named_instances_are_not_supported";

    private static final String SETMNGDB_PROBLEM_WITH_REGISTERING_HOST = "setmngdb.problem_with_registering_host";
    private static final String SETMNGDB_CANNOT_CONNECT_TO_OPAL_DB_IN_TOPAZ_INSTALLATION = "setmngdb.cannot_connect_to_opal_db_in_topaz_installation";
    private static final String SETMNGDB_CANNOT_CONNECT_TO_TOPAZ_DB_IN_OPAL_INSTALLATION = "setmngdb.cannot_connect_to_topaz_db_in_opal_installation";

    //UPGRADE ERRORS
    private static final String SETMNGDB_AUTO_UPGRADE_FAILURE = "setmanagedb.auto_upgrade_failure";

    /**
     * Created on the first getErrorMessage call and reused after that, so the bundle is loaded
     * only once.
     */
    private static ErrorMessageFactory factory = null;

    private HashMap errorsMap = null;

    private ResourceBundle bundle = null;

    /**
     * The constructor.
     */
    private ErrorMessageFactory() {
        // Any failure to load the bundle, including MissingResourceException or a linkage error,
        // leaves bundle null, so messages fall back to raw keys instead of stopping setup.
        try {
            bundle = ResourceBundle.getBundle(BUNDLE_PATH);
        } catch(Throwable t) {
            bundle = null;
        }
        // Keys are boxed Integer codes, so getErrMessage must box the int the same way; Integer
        // equality compares values, so a new instance still finds its entry.
        errorsMap = new HashMap();
        errorsMap.put(new Integer(ErrorCodes.SETMNGDB_GENERAL_ERROR), SETMNGDB_GENERAL_ERROR);
        errorsMap.put(new Integer(ErrorCodes.SETMNGDB_INSTALLATION_OR_JAVA_VERSION_ERROR), SETMNGDB_INSTALLATION_OR_JAVA_VERSION_ERROR);
        errorsMap.put(new Integer(ErrorCodes.SETMNGDB_DB_EXISTS), SETMNGDB_DB_EXISTS);
        errorsMap.put(new Integer(ErrorCodes.SETMNGDB_NO_CONNECTION), SETMNGDB_NO_CONNECTION);
        errorsMap.put(new Integer(ErrorCodes.SETMNGDB_PROBLEM_CONNECTING_TO_TOFAZ_INFRA_INI), SETMNGDB_PROBLEM_CONNECTING_TO_TOFAZ_INFRA_INI);
        errorsMap.put(new Integer(ErrorCodes.SETMNGDB_PROBLEM_CONNECTING_TO_INSTALL_INI), SETMNGDB_PROBLEM_CONNECTING_TO_INSTALL_INI);
        errorsMap.put(new Integer(ErrorCodes.SETMNGDB_CANNOT_UPDATE_SYSTEM_KEYS), SETMNGDB_CANNOT_UPDATE_SYSTEM_KEYS);
        errorsMap.put(new Integer(ErrorCodes.SETMNGDB_NOT_ALL_PARAMETERS_SENT), SETMNGDB_NOT_ALL_PARAMETERS_SENT);
        errorsMap.put(new Integer(ErrorCodes.SETMNGDB_PROBLEM_CONNECTING_TO_SQL_SCRIPT_FILE), SETMNGDB_PROBLEM_CONNECTING_TO_SQL_SCRIPT_FILE);
        errorsMap.put(new Integer(ErrorCodes.SETMNGDB_PROBLEM_IN_CREATING_SCHEMA), SETMNGDB_PROBLEM_IN_CREATING_SCHEMA);
        errorsMap.put(new Integer(ErrorCodes.SETMNGDB_WRONG_PARAMS_SENT), SETMNGDB_WRONG_PARAMS_SENT);
        errorsMap.put(new Integer(ErrorCodes.SETMNGDB_FAILED_TO_RUN_TNSPING), SETMNGDB_FAILED_TO_RUN_TNSPING);
        errorsMap.put(new Integer(ErrorCodes.SETMNGDB_WRONG_TNSNAME), SETMNGDB_WRONG_TNSNAME);
        errorsMap.put(new Integer(ErrorCodes.SETMNGDB_TOPAZ_HOME_UNDEFINED), SETMNGDB_TOPAZ_HOME_UNDEFINED);
        errorsMap.put(new Integer(ErrorCodes.SETMNGDB_NAMED_INSTANCES_NOT_SUPPORTED), SETMNGDB_NAMED_INSTANCES_NOT_SUPPORTED);
        errorsMap.put(new Integer(ErrorCodes.SETMNGDB_SUCCESS), SETMNGDB_SUCCESS);
        errorsMap.put(new Integer(ErrorCodes.SETMNGDB_PROBLEM_WITH_REGISTERING_HOST), SETMNGDB_PROBLEM_WITH_REGISTERING_HOST);
        errorsMap.put(new Integer(ErrorCodes.SETMNGDB_CANNOT_CONNECT_TO_OPAL_DB_IN_TOPAZ_INSTALLATION), SETMNGDB_CANNOT_CONNECT_TO_OPAL_DB_IN_TOPAZ_INSTALLATION);
        errorsMap.put(new Integer(ErrorCodes.SETMNGDB_CANNOT_CONNECT_TO_TOPAZ_DB_IN_OPAL_INSTALLATION), SETMNGDB_CANNOT_CONNECT_TO_TOPAZ_DB_IN_OPAL_INSTALLATION);
        errorsMap.put(new Integer(ErrorCodes.SETMNGDB_AUTO_UPGRADE_FAILURE), SETMNGDB_AUTO_UPGRADE_FAILURE);
    }

    /**
     * get the error message according to the error code received.
     * @param errorMessageCode - the received error code
     * @return an error message according to the error code  received.
     */
    public static String getErrorMessage(int errorMessageCode) {

        if(factory == null) {
            factory = new ErrorMessageFactory();
        }

        String message = factory.getErrMessage(errorMessageCode);
        // Success and the installation or Java version error get no log hint. For example, code 2
        // becomes the bundle text for setmngdb.no_connection, then a newline, then the see-log
        // text.
        if (errorMessageCode != ErrorCodes.SETMNGDB_SUCCESS &&
                errorMessageCode != ErrorCodes.SETMNGDB_INSTALLATION_OR_JAVA_VERSION_ERROR) {
            message = new StringBuffer().append(message).append("\n").
                    append(factory.getStringFromBundle(SETMNGDB_SEE_LOG)).toString();
        }
        return message;
    }

    /**
     * convert the error code to be a relevant error message.
     * @param errorCode - the received error code
     * @return an error message according to the relevant error code
     */
    private String getErrMessage(int errorCode) {
        // A code that is not in the map, such as 99, gives a null key, which getStringFromBundle
        // replaces with placeholder text.
        String key = (String) errorsMap.get(new Integer(errorCode));

        return getStringFromBundle(key);
    }

    /**
     * get the relevant message for error key from the bundle file.
     * @param key indicates and contains the relevant error key.
     * @return the error message needed.
     */
    private String getStringFromBundle(String key) {
        // The placeholder goes through the same bundle lookup, so it comes back as is unless the
        // bundle has it as a key.
        if(key == null) {
             key = "Invalid error code found while trying to find message for error code.";
        }
        // With no bundle the key itself is the message, for example setmngdb.db_exists for code
        // 14.
        if(null == bundle) {
            return key;
        }
        // getString throws MissingResourceException when the key is not in the bundle; returning
        // the key keeps message building from failing.
        try {
            return bundle.getString(key);
        } catch (Exception e) {
            return key;
        }
    }
}
