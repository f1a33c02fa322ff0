/*
 * Holds the string keys, resource paths and numeric limits shared across the site code, with no
 * behavior and no reading of configuration. Most members are static final String or int literals,
 * which Java inlines as compile-time constants into every class that uses them, so changing such a
 * value means recompiling those classes. Two path members are built with File.separator during
 * class initialization and are not inlined. DATAENGINE_TIMEOUT is an ordinary mutable static field
 * shared by all readers. Several names hold the same text, so code matching on a value cannot tell
 * which name it came from.
 */
package com.melsaro.topaz.site.infra;

import java.io.File;

/**
 * Has only static members and the implicit public no-arg constructor, so an instance adds nothing
 * beyond the class-level values.
 */
public class TopazSiteConstants
{
    public static final String ENCODING_LANGUAGE = "EncodingLanguage";
    /**
     * Has both a leading and a trailing slash, so a file name can be appended directly, e.g.
     * "/xml/" + "a.xml" gives "/xml/a.xml".
     */
    public static final String REPORT_BUILDING_BLOCKS_CONFIGURATION_FILES_DIRECTORY = "/xml/";
    public static final String TOPAZ_SITE_UNSECURE_PORT_NUM = "unSecurePortNumber";
    public static final String TOPAZ_SITE_REVERSE_PROXY_URL = "reverseProxyURL";
    public static final String TOPAZ_SITE_SSL_PORT_NUM = "SSLPortNumber";
    /**
     * These literal paths use '/' on every platform, unlike CUSTOM_REPORTS_XML_PATH and
     * RDL_DESKTOP_ANALYSIS_TEMPLATE_PATH, which take the platform's File.separator.
     */
    public static final String CONFIGURATION_FILE = "/conf/site.xml";
    /**
     * Lies under the same "/xml/" prefix as REPORT_BUILDING_BLOCKS_CONFIGURATION_FILES_DIRECTORY:
     * "/xml/" + "site_xml/timezones.xml" gives exactly this value.
     */
    public static final String TIMEZONES_FILE = "/xml/site_xml/timezones.xml";
    public static final String LOG_FILE = "/log/TopazSite.log";
    public static final String LOG4J_PROPERTIES_FILE = "/conf/log4j.properties";
    public static final String DIAGNOSTIC_APPLICATION_NAME = "diagnostic";
    public static final String ADMINISTRATION_APPLICATION_NAME = "administration";
    public static final String IS_BV_LOGIN = "is_bv_login";
    public static final String LOGIN_CONTEXT = "login_context";
    public static final String DIAGNOSTIC_RESOURCE_NAME = "Strings";
    public static final String SELF_SERV_RESOURCE_NAME = "Selfserv";
    /**
     * Equals this package's own prefix, so under log4j's dot-separated naming a category with this
     * name is an ancestor of the loggers named after classes in com.melsaro.topaz.site and its
     * subpackages.
     */
    public static final String LOG4J_TOPAZ_SITE_CATEGORY_NAME = "com.melsaro.topaz.site";

    //topaz site servlet context attributes
    public static final String TOPAZ_ROOT = "TopazRoot";
    public static final String TOPAZ_SITE_ROOT = "TopazSiteRoot";
    public static final String TOPAZ_SITE_CONFIGURATION_DOCUMENT = "TopazSiteConfigurationDocument";
    public static final String TOPAZ_SITE_REPORT_BUILDING_BLOCKS_MANAGER = "TopazSiteReportBuildingBlocksManager";

    public static final String MAX_MULTIDATA_THREADS = "maxMultiDataThreads";
    public static final String TOPAZ_SITE_MAX_UNIT_NUMBER = "maxUnitsNumber";
    public static final String XML_STEP_UNIT_MAX_UNIT = "stepUnit";

    public static final String XML_EMAIL_DEFAULT_REPLY_ELEMENT = "defaultReplyTo";
    public static final String DEFAULT_EMAIL_REAPLY_ADDRESS = "defaultEmailReaplyAddress";

    // report request parameters
    public static final String HTTP_REQUEST_PARAMETER_CONTENT_TYPE = "content_type";
    /**
     * Servlet request parameter names are case-sensitive, so "reportName" and "reportname" would
     * be read as different parameters.
     */
    public static final String HTTP_REQUEST_PARAMETER_APPLICATION_ID = "application";
    public static final String HTTP_REQUEST_PARAMETER_REPORT_ID = "reportName";
    public static final String HTTP_REQUEST_PARAMETER_ONLINE_DGN_REPORT_ID = "onlineReportId";
    public static final String HTTP_REQUEST_PARAMETER_REPORT_TITLE = "reportTitle";
    public static final String HTTP_REQUEST_PARAMETER_REPORT_MENU_NAME = "menuName";
    public static final String HTTP_REQUEST_PARAMETER_REPORT_BUILDING_BLOCK_NAME = "bb_name";
    public static final String HTTP_REQUEST_PARAMETER_RESPONSE_FLAG = "flag";
    public static final String HTTP_REQUEST_PARAMETER_USE_EXISTING_REPORT_BUILDING_BLOCK = "useExistingBB";
    public static final String HTTP_REQUEST_PARAMETER_REMOVE_REPORT_BUILDING_BLOCK = "removeBB";
    public static final String HTTP_REQUEST_PARAMETER_REPORT_BUILDING_BLOCK_KEY = "bb_key";
    public static final String HTTP_REQUEST_PARAMETER_DATA_FRAGMENT_INDEX = "dataFragmentIndex";
    public static final String HTTP_REQUEST_PARAMETER_IMAGE_INDEX = "imageIndex";
    /**
     * Plain text flags; a String.equals comparison against these is case-sensitive, so "TRUE"
     * matches neither value.
     */
    public static final String HTTP_REQUEST_PARAMETER_TRUE_VALUE = "true";
    public static final String HTTP_REQUEST_PARAMETER_FALSE_VALUE = "false";
    public static final String HTTP_REQUEST_PARAMETER_EXPIRATION_TIME = "expirationTime";
    public static final String HTTP_REQUEST_PARAMETER_CURRENT_INDEX = "currentIndex";
    public static final String HTTP_REQUEST_PARAMETER_CREATE_SESSION = "createSession";
    public static final String HTTP_REQUEST_PARAMETER_SAVE_CHART = "saveChart";


    public static final String HTTP_REQUEST_BV_ENGINE_ID = "BV_EngineID";
    public static final String HTTP_REQUEST_BV_SESSION_ID = "BV_SessionID";
    public static final String HTTP_REQUEST_FORWARD_URL = "forward_url";
    public static final String HTTP_REQUEST_FAILED_LOGIN_FORWARD = "err_url";
    public static final String HTTP_REQUEST_BV_SERVER_NAME = "BV_callback";
    /**
     * Holds the same text "port" as XML_APPLICATION_SERVER_PORT, so the two names cannot be told
     * apart by value.
     */
    public static final String HTTP_REQUEST_BV_PORT = "port";
    public static final String HTTP_REQUEST_BV_USERNAME = "username";

    public static final String HTTP_REQUEST_ADDED_USERS = "addedUsers";
    public static final String HTTP_REQUEST_REMOVED_USERS = "removedUsers";
    public static final String HTTP_REQUEST_PROFILE_ID = "profileID";
    public static final String HTTP_REQUEST_USER_ID = "userID";
    public static final String HTTP_REQUEST_ADDED_PROFILES = "addedProfiles";
    public static final String HTTP_REQUEST_REMOVED_PROFILES = "removedProfiles";
    public static final String HTTP_REQUEST_USER_PERMISSIONS = "userPermissions";
    public static final String HTTP_REQUEST_ACTION = "action";

    public static final String HTTP_REQUEST_USER_FULL_NAME = "FullName";
    public static final String HTTP_REQUEST_USER_COMPANY = "company";
    public static final String HTTP_REQUEST_USER_EMAIL = "email";
    public static final String HTTP_REQUEST_USER_LOGIN = "userlogin";
    public static final String HTTP_REQUEST_USER_PASSWORD = "userpassword";
    public static final String HTTP_REQUEST_REMEMBER_LOGIN = "rememberlogin";
    public static final String HTTP_REQUEST_AUTOLOGIN_COOKIE = "savedlogin";
    public static final String HTTP_REQUEST_LAST_LOGIN_COOKIE = "lastlogin";
    public static final String HTTP_REQUEST_AUTOLOGIN_DELETE = "deleteSavedlogin";

    public static final String HTTP_REQUEST_AUTHENTICATION_STRATEGY_NAME = "strategyName";

    public static final String XML_APPLICATION_SERVER = "ApplicationServer";
    public static final String XML_APPLICATION_SERVER_HOST_NAME = "host_name";
    public static final String XML_APPLICATION_SERVER_PORT = "port";

    public static final String XML_LOG_LEVELS_SECTION = "LogLevels";
    public static final String XML_LOG_LEVEL = "LogLevel";
    /**
     * Level names are all lower case; a case-sensitive match would not accept "DEBUG" or "Error".
     */
    public static final String XML_DEBUG_LOG_LEVEL = "debug";
    public static final String XML_WARNING_LOG_LEVEL = "warning";
    public static final String XML_ERROR_LOG_LEVEL = "error";
    public static final String XML_INFO_LOG_LEVEL = "info";

    public static final String XML_PRINT_ATTRIBUTE = "print";
    public static final String XML_SAVE_ATTRIBUTE = "save";
    /**
     * Same text as XMLConstants.YES_VALUE, so both names match the same attribute value.
     */
    public static final String XML_YES_VALUE = "yes";
    public static final String XML_NO_VALUE = "no";
    public static final String XML_NAME_ATTRIBUTE = "name";

    // custom report paths and templates
    public static final String CUSTOM_REPORTS_XML_PATH =
        new StringBuffer().append(File.separator).append("xml")
            .append(File.separator).append("site_xml").append(File.separator)
            .append("reports").append(File.separator).append("custom_reports")
            .append(File.separator).toString();

    /**
     * Literal with '/' separators, whereas CUSTOM_REPORTS_XML_PATH is assembled with
     * File.separator; on Windows that one becomes "\xml\site_xml\reports\custom_reports\" while
     * this one keeps forward slashes.
     */
    public static final String RDL_WIZARD_TEMPLATE_PATH =
        "/xml/site_xml/reports/custom_reports/RDL_Wizard_Template.xml";

    public static final String RDL_SITESCOPE_WIZARD_TEMPLATE_PATH =
        "/xml/site_xml/reports/custom_reports/SitescopeRDLTemplate.xml";

    /**
     * Computed during class initialization rather than at compile time, so it is not inlined into
     * other classes; on a '/' platform it equals CUSTOM_REPORTS_XML_PATH followed by
     * "DesktopAnalysisRDLTemplate.xml".
     */
    public static final String RDL_DESKTOP_ANALYSIS_TEMPLATE_PATH = new StringBuffer()
            .append(File.separator).append("xml").append(File.separator)
            .append("site_xml").append(File.separator).append("reports")
            .append(File.separator).append("custom_reports")
            .append(File.separator).append("DesktopAnalysisRDLTemplate.xml")
            .toString();


    public static final String NOCRDL_WIZARD_TEMPLATE_PATH =
        "/xml/site_xml/reports/custom_reports/NOCRDL_Wizard_Template.xml";

    /**
     * Each of these key strings equals its own field name without the "_KEY" suffix, e.g.
     * RDL_WIZARD_TEMPLATE_KEY holds "RDL_WIZARD_TEMPLATE".
     */
    public static final String RDL_WIZARD_TEMPLATE_KEY =
        "RDL_WIZARD_TEMPLATE";

    public static final String RDL_SITESCOPE_WIZARD_TEMPLATE_KEY =
        "RDL_SITESCOPE_WIZARD_TEMPLATE";

    public static final String RDL_DESKTOP_ANALYSIS_TEMPLATE_KEY =
        "RDL_DESKTOP_ANALYSIS_TEMPLATE";

    public static final String RDL_NOC_WIZARD_TEMPLATE_KEY =
        "RDL_NOC_WIZARD_TEMPLATE";

    /**
     * Like the template keys above, each value repeats its field name exactly.
     */
    public static final String TIME_ZONE_HASH_KEY = "TIME_ZONE_HASH_KEY";
    public static final String DEFAULT_TIME_ZONE_FOR_GMTOFFSET_MAP = "DEFAULT_TIME_ZONE_FOR_GMTOFFSET_MAP";


    // RDL design constants
    public static final int IGNORE_EXTREME_RESULTS         = 0;
    /**
     * The three codes are distinct ints 0, 1 and 2; an int field that is never assigned defaults
     * to 0 in Java and therefore reads as IGNORE_EXTREME_RESULTS.
     */
    public static final int INCLUDE_EXTREME_RESULTS        = 1;
    public static final int ERROR_EXTREME_VALUES_DEFINITION = 2;
    public static final String IGNORE_EXTREME_RESULTS_REPORT_NAME = "NoTimedOut";

    /**
     * Plain limits only; nothing in this class truncates or checks a string against 50 or 40.
     */
    public static final int MAX_DIMENSIONS_STR_LENGTH = 50;
    public static final int MAX_DIMENSIONS_VALUE_STR_LENGTH = 40;

    // chart clean paths and expiration times
    public static final String XML_CLEAN_PATH_SECTION = "CleanPaths";
    public static final String XML_CLEAN_PATH = "CleanPath";
    public static final String XML_MAX_PATH_SIZE = "maxSize";
    public static final String XML_PATH_FLAGS = "flags";
    public static final String XML_KEEPING_PERCENTS = "keepingPercents";
    public static final String XML_EXPIRATION_TIMES_SECTION = "ChartExpirationTimes";
    public static final String XML_EXPIRATION_TIME = "ChartExpirationTime";
    /**
     * "time" is an attribute name; this class gives no unit for the value that attribute holds.
     */
    public static final String XML_EXPIRATION_TIME_ATTRIBUTE = "time";
    public static final String XML_REPORT_FRAME_ATTRIBUTE = "reportFrame";

    // refresh sleep time section
     public static final String XML_THREAD_SLEEP_TIME_EL = "RemoveDataThread";
     public static final String XML_THREAD_SLEEP_TIME_IN_MIN = "sleepTimeInMin";

     //Max First Cell String Length configuration
     public static final String XML_FIRST_CELL_EL = "firstCell";
     public static final String XML_MAX_FIRST_CELL_STR_LENGTH = "maxFirstCellLength";

     /**
      * Holds the same "maxFirstCellLength" text as XML_MAX_FIRST_CELL_STR_LENGTH, so either name
      * finds the same key.
      */
     public static final String MAX_FIRST_CELL_STR_LENGTH = "maxFirstCellLength";

    //GMT Offset configuration
     public static final String XML_GMT_OFFSET = "GMTOffset";

     public static final String XML_GMT_OFFSET_VALUE_ATTR = "value";
     public static final String XML_TIME_ZONE = "TimeZone";
     /**
      * "selected" and "id" repeat XMLConstants.ATT_SELECTED and XMLConstants.ATT_ID, so the two
      * classes name the same attributes.
      */
     public static final String XML_TIME_ZONE_SELECTED_ATTR = "selected";
     public static final String XML_TIME_ZONE_ID_ATTR = "id";

   //number of active profiles that can be selected
     public static final int MAX_SELECTED_PROFILES = 10;

   //max number of letters in a profile name
     public static final int MAX_ACTIVE_PROFILE_NAME_LENGTH = 50;



     // Keys delimiter for the excel manager
     public static final String EXCEL_KEYS_DELIMITER = "_";

     // Exception object name
     public static final String EXCEPTION_OBJECT = "exceptionObject";

    // opening tag of the hidden report cell in an analysis report
    public static final String REPORT_HIDDEN_OPENNING_TAG_IN_ANALYSIS_REPORT =
        "<td width='100%' id='ReportHidden'>";


    // default maximum size of a limited label string
    public final static int LIMIT_STRING_DEFAULT_SIZE = 15;

    //prefix of hidden type names
    public final static String HIDDEN_TYPE_NAME_PREFIX = "_";


    /**
     * Not final, so it is read at each use instead of being inlined, and any class can reassign it
     * for all readers; it is neither volatile nor guarded, so a write made in one thread is not
     * guaranteed to be seen by another without outside synchronization.
     */
    public static int DATAENGINE_TIMEOUT = 300;


}
