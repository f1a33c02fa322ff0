/*
 * Holds the shared vocabulary of the alert engine as instance fields of a single object. This
 * covers operator tokens and delimiters for encoded filter text, event type names and ids, event
 * field and condition names, function names, message-format placeholders, XML names, action ids
 * and keys, and severity and data-type values. The constructor is private, so code outside the
 * class reaches these values only through current. Field initializers run top to bottom while that
 * object is built, so a value derived from another field, such as the XoutofY condition names,
 * must come after the field it uses.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

public class EngineAlertConstants
{
	public static EngineAlertConstants current = new EngineAlertConstants();

    
    /**
    * Used when the alert filter refers to all the services that are monitored.
    */
    public String BROADCAST_EVENT = "All";

    public String POOR_THRESHOLD = "poor";
    public String GOOD_THRESHOLD = "good";

    // operator
    public String AND_OPERATOR = "@@AND@@";
    public String OR_OPERATOR = "@@OR@@";

    // operator
    public String NOT_OPERATOR = "@@NOT@@";
  
    // operator
    public String FUNC_OPERATOR = "@@FUNC@@";
    
    // comparison operator
    public String EQUAL_TO = "=";
    
    // comparison operator
    public String SMALLER_THAN = "<";
    
    // comparison operator
    public String GREATER_THAN = ">";
    
    // comparison operator
    public String EQUAL_GREATER_THAN = ">=";
    
    // comparison operator
    public String EQUAL_SMALLER_THAN = "<=";
    /**
     * The two-character comparisons ">=" and "<=" above start with ">" and "<". A prefix or
     * contains test for the one-character form also matches the longer one, so the longer form has
     * to be tested first.
     */
    public String WORST_THAN = "@@WT@@";
    public String BETTER_THAN = "@@BT@@";
  
    public String PLUS_SIGN = "+";
    public String MINUS_SIGN = "-";
    public String WORST_SIGN = "W";
    public String BETTER_SIGN = "B";
  
  
    /** delimiters */
    public String EVENT_DELIMITER = ";**ev**;";
    /**
     * Several delimiters below share the same text. PARAMETER_DELIMITER, GROUPBY_FIELD_DELIMITER,
     * REGISTRATION_EVENT_FIELD_DELIMITER and EVENT_FIELD_KEY_DELIMITER are all "--;--", and the
     * parameter-list and operator start and end pairs are both "--{--" and "--}--". The text alone
     * does not show which of them was meant.
     */
    public String THRESHOLD_DELIMITER = "@@";
    public String PARAMETER_DELIMITER = "--;--";
    public String PARAMETER_VALUE_DELIMITER = "--,--";
    public String GROUPBY_FIELD_DELIMITER = "--;--";
    public String FUNC_FILTER_NAME_DELIMITER = "--#--";
    public String PARAMETERS_LIST_START_DELIMITER = "--{--";
    public String PARAMETERS_LIST_END_DELIMITER = "--}--";
    public String OPERATOR_START_DELIMITER = "--{--";
    public String OPERATOR_END_DELIMITER = "--}--";
    public String REGISTRATION_EVENT_FIELD_DELIMITER = "--;--";
    public String EVENT_FIELD_KEY_DELIMITER = "--;--";
    public String THRESHOLD_PERCENTAGE_SIGN = "--%--";
    public String IN_PARAM_DELIMITER ="-^^-";
    /**
     * "==" contains EQUAL_TO "=", so searching for "=" in text that uses this delimiter stops at
     * the first of its two characters.
     */
    public String EQUAL_TO_DELIMITER ="==";
    /**
     * The bracket and parenthesis markers use characters found in no other delimiter here, so
     * unlike the parameter-list and operator pairs they never collide.
     */
    public String FUNCTION_OPERATOR_START_DELIMITER = "--[--";
    public String FUNCTION_OPERATOR_END_DELIMITER = "--]--";
    public String PARANTHESIS_START_DELIMITER = "--(--";
    public String PARANTHESIS_END_DELIMITER = "--)--";

    /**
     * Non-static inner class with package-private instance fields, so its values exist only on an
     * instance tied to an enclosing EngineAlertConstants. UNDEFINED_ALERT_TYPE is -1, which can
     * never equal either real type, 1 or 2.
     */
    class alert_type
    {
        int REGULAR_ALERT = 1;
        int POSITIVE_ALERT = 2;
        int UNDEFINED_ALERT_TYPE = -1;
    }

/**
 * Delimiters of the CBD server and URL lists
 */
    public String CBD_SERVERS_DELIMITER = ";";
    /**
     * Both lists use ";", which also appears inside EVENT_DELIMITER and "--;--". Splitting text
     * that still holds those longer delimiters on ";" would break them apart.
     */
    public String CBD_URLS_DELIMITER = ";";

    /**
     * The following properties define how the information is passed from attributes to email properties
     */
    public String NOTIFICATION_TARGET_DATA_DELIMITER = ";";

    /**
     * The following properties define how the information is passed from attributes to the prism domain filter
     */
    public String PRISM_DOMAIN_RANGE_DELIMITER = ":";

    /**
     * event Type
     */
    public String AIM_EVENT_TYPE = "AIM";
    /**
     * TRANSACTION_EVENT_TYPE and AIM_EVENT_TYPE have the same text as TRANSACTION_EVENT_ELEMENT
     * and AIM_EVENT_ELEMENT further down. Both Prism event types share the single element name
     * "Prism".
     */
    public String TRANSACTION_EVENT_TYPE = "Transaction";
    public String PRISM_PAGE_DATA_EVENT_TYPE = "PrismPageData";
    public String PRISM_CONNECTIONS_EVENT_TYPE = "PrismConnections";

    /**
     * Type ids of the event types above
     */
    long TRANSACTION_EVENT_TYPE_ID = 11;
    /**
     * The ids run from 11 to 14 in a different order from the names above: transaction 11, AIM 12,
     * page data 13, connections 14. These longs are package-private, so only code in this package
     * can read them.
     */
    long AIM_EVENT_TYPE_ID = 12;
    long PRISM_PAGE_DATA_TYPE_ID = 13;
    long PRISM_CONNECTIONS_TYPE_ID = 14;


    /**
     * Stands for all the different event types
     */
    public String ALL_EVENT_TYPES = "ALL_EVENT_TYPES";


   // Generic alert field names
    public String PROFILE_ID_FIELD = "Session_Id";
    public String EVENT_TIME_FIELD = "Time";
    public String EVENT_TIMER_FIELD = "Timer";
    public String EVENT_TYPE_FIELD = "Type";
    public String EVENT_ID_FIELD = "Event_Id";
    public String NUM_OF_EVENTS_FIELD = "Quantity";
    public String RESPONSE_TIME_FIELD = "Response_Time";
    public String EVENT_STATUS_FIELD = "Status_Id";
    /**
     * Status values are strings, not numbers: "0" means succeeded and "1" failed. The Prism
     * connection and denial values below use the same "0" and "1" texts.
     */
    public String TRANSACTION_SUCCEEDED = "0";
    public String TRANSACTION_FAILED = "1";
    public String TRAN_THRESHOLD_FROM_FIELD = "Rank1_From";
    public String TRAN_THRESHOLD_TO_FIELD = "Rank1_To";
    public String HOST_ID_FIELD = "Host_Id";
    public String LOCATION_ID_FIELD = "Location_Id";
    public String ORGANIZATION_ID_FIELD = "Organization_Id";
    public String TRANSACTION_ID_FIELD = "Transaction_Id";
    public String SCRIPT_ID_FIELD = "Script_Id";
    public String PRISM_DOMAIN_FIELD = "PRISM_Domain";
    public String PRISM_SERVER_FIELD = "PRISM_Server";
    public String PRISM_PAGE_ID_FIELD = "PRISM_Page_ID";
    public String PRISM_PAGE_NAME_FIELD = "PRISM_Page_Name";
    
    public String PRISM_NETWORK_LATENCY_FIELD = "PRISM_Network_Latency";
    public String PRISM_CONNECTIONS_STATUS_FIELD = "PRISM_Connections_Status";
    public String PRISM_CONNECTION_SUCCEEDED = "0";
    public String PRISM_CONNECTION_FAILED = "1";
    
    public String PRISM_DOWNLOAD_TIME_FIELD = "PRISM_DownLoad_Time";
    
    public String PRISM_DENIALS_FIELD = "PRISM_Denials";
    public String PRISM_CONNECTION_NOT_DENIED = "0";
    public String PRISM_CONNECTION_DENIED = "1";
    

    //Display names, used for alert description generation
    public String DISPLAY_LOCATION_NAME = "location";
    public String DISPLAY_TRANSACTION_NAME = "transaction";
    public String DISPLAY_TARGET_HOST_NAME = "target host";
    public String DISPLAY_MONITOR_NAME = "monitor";
    public String DISPLAY_MEASUREMENT_NAME = "measurement";
    public String DISPLAY_HOST_NAME = "host";
    public String DISPLAY_GROUP_NAME = "group";
    public String DISPLAY_RESPONSE_TIME = "response time";
    public String DISPLAY_SCRIPT_NAME = "transaction file";

    public String TRANSACTION_FILTER = "Transaction_Filter";
    public String LOCATION_FILTER = "Location_Filter";
    public String GROUP_FILTER = "Group_Filter";


    public String LOCATION_FILTER_PARAMETER = "Location_Name";
    public String TRANSACTION_FILTER_PARAMETER = "Transaction_Name";
    public String GROUP_FILTER_PARAMETER = "Group_Name";
    public String GENERIC_FILTER_PARAMETER = "Filter_Param";
    /**
     * Every XoutofY condition name is built by concatenating this prefix, so
     * XOUTOFY_RESPONSE_TIME_CONDITION becomes "XoutofY_ResponseTime". This field must stay
     * declared before those fields, because Java rejects a forward reference to a field in an
     * initializer.
     */
    public String XOUTOFY_PREFIX = "XoutofY_";

    /** "condition Name" */

    public String AVERAGE_RESPONSE_TIME_CONDITION = "Average_ResponseTime";  //Average response time
    /**
     * This has the same text, "Response_Time", as RESPONSE_TIME_FIELD, so the name alone does not
     * tell a condition from an event field.
     */
    public String RESPONSE_TIME_CONDITION = "Response_Time";  //response time
    public String XOUTOFY_RESPONSE_TIME_CONDITION = XOUTOFY_PREFIX+"ResponseTime";  //X out of the last Y times
    public String RESPONSE_TIME_PERCENTAGE_CONDITION = "ResponseTime_Percentage";
    public String TRANSACTION_FAILED_CONDITION = "Transaction_Failed";//Transaction failed
    public String TRANSACTION_AVAILABILITY_CONDITION = "Transaction_Availability";//Transaction availability
    public String XOUTOFY_TRANSACTION_FAILED_CONDITION = XOUTOFY_PREFIX+"Transaction_Failed";//X out of the last Y transactions failed

   /** function engine function names */
    public String FAIL_CONDITION_FUNC = "TriggerTransactionFail";
    public String RESPONSE_TIME_CONDITION_FUNC = "TransactionResponseTime";
    public String RESPONSE_TIME_TRSH_CONDITION_FUNC = "TransRespTimeByThreshold"; 
    public String AVAILABILITY_CONDITION_FUNC = "Availability";
    public String PERCENTILE_CONDITION_FUNC ="TransactionResponseTimePercentile";
    public String PERCENTILE_TRSH_CONDITION_FUNC = "TransactionResponseTimePercentileByThreshold";
    public String AVG_RESPONSE_CONDITION_FUNC ="AverageTransactionResponseTime";
    public String VOLUME_CONDITION_FUNC = "MeasurementsVolume";

   // measurement specific field names
    public String AVERAGE_MEASUREMENT_CONDITION = "Average_Measurement";  //Average measurement
    public String MEASUREMENT_CONDITION = "Measurement_Value";  //measurement
    public String XOUTOFY_MEASUREMENT_CONDITION = XOUTOFY_PREFIX+"Measurement";  //X out of the last Y times
    public String MEASUREMENT_PERCENTAGE_CONDITION = "Measurement_Percentage";
    public String MEASUREMENT_FAILED_CONDITION = "Measurement_Failed"; //Measurement failed
    public String MEASUREMENT_AVAILABILITY_CONDITION = "Meausrement_Availability";//Measurement availability
    public String XOUTOFY_MEASUREMENT_FAILED_CONDITION = XOUTOFY_PREFIX+"Measurement_Failed"; //X out of the last Y Measurements failed


    public String MEASUREMENT_PARAMETER = "Measurement";
    public String MEASUREMENT_NAME_PARAMETER = "Measurement_Name";
    public String PERCENTAGE_PARAMETER = "Percentage";
    /**
     * DEFAULT_MAX_TIMES below is Integer.MAX_VALUE, 2147483647. Adding even 1 to it wraps to
     * -2147483648, so it can only be compared against, not added to.
     */
    public String MINIMUM_TIMES_PARAMETER = "Times";
    public String MAXIMUM_TIMES_PARAMETER = "Max_Times";
    /**
     * This has the same text, "Measurement_Failed", as MEASUREMENT_FAILED_CONDITION above.
     */
    public String MEASUREMENT_FAILED_PARAMETER = "Measurement_Failed";

    public String X_PARAMETER = "X";
    public String Y_PARAMETER = "Y";
   public String FILTER_OBJ_NAME = "FieldFilter";
    
    //Alert message format 
    public String MESSAGE_FORMAT_ALERT_NAME = "ALERT_NAME";
    /**
     * Placeholder keys for building alert messages. Each is upper-case with no marker around it,
     * and no two of them share the same text.
     */
    public String MESSAGE_FORMAT_SEVERITY = "SEVERITY";  
    public String MESSAGE_FORMAT_TOPAZ_URL = "TOPAZ_URL"; 
    public String MESSAGE_FORMAT_PROFILE_NAME = "PROFILE_NAME"; 
    public String MESSAGE_FORMAT_ALERT_DESCRIPTION = "ALERT_DESCRIPTION";
    public String MESSAGE_FORMAT_USER_MESSAGE = "USER_MESSAGE";  
    public String MESSAGE_FORMAT_GROUPBY_FIELD_NAME = "GROUPBY_FIELD_NAME";  
    public String MESSAGE_FORMAT_GROUPBY_FIELD_VALUE = "GROUPBY_FIELD_VALUE"; 
    public String MESSAGE_FORMAT_TRIGGER_CAUSE = "TRIGGER_CAUSE"; 
    public String MESSAGE_FORMAT_ACTUAL_DETAILS = "ACTUAL_DETAILS";
    public String MESSAGE_FORMAT_TRANS_TIME = "TRANS_TIME"; 
    public String MESSAGE_FORMAT_TRANS_NAME = "TRANS_NAME";  
    public String MESSAGE_FORMAT_TRANS_FILE_NAME = "TRANS_FILE_NAME";  
    public String MESSAGE_FORMAT_AGENT_NAME = "AGENT_NAME"; 
    public String MESSAGE_FORMAT_LOCATION_NAME = "LOCATION_NAME";  
    public String MESSAGE_FORMAT_GROUP_NAME = "GROUP_NAME";

    public String MESSAGE_FORMAT_MEASUREMENT_TIME = "MEASUREMENT_TIME";
    public String MESSAGE_FORMAT_MON_SERVER_NAME = "SERVER_NAME";

    // XML
   	// Element: Message_Format
   	// Sub-Elements: Text, Email_Subject, Header, Event_Types, Footer, Alert_Specific_Information
       
	// Node: Message_Format
	public String ELEMENT_NAME_TEXT = "Text";
	/**
	 * The Type attribute holds either "P_T" for plain text or "PRM" for a parameter. The value
	 * attribute is written under the short name "Val".
	 */
	public String ATTRIBUTE_NAME_TYPE = "Type"; // Attribute Name: Type
	public String ATTRIBUTE_NAME_VALUE = "Val"; // Attribute Name: Value
	public String ATTRIBUTE_VALUE_PLAIN_TEXT = "P_T"; // Attribute Value: P_T -- Plain text
	public String ATTRIBUTE_VALUE_PARAMETER = "PRM"; // Attribute Value: PRM -- Parameters
    
	/**
	 * TEXT_ELEMENT and ELEMENT_NAME_TEXT are both "Text", so either one names the same element.
	 */
	public String TEXT_ELEMENT = "Text";
    public String EMAIL_SUBJECT_ELEMENT = "Email_Subject";
    public String HEADER_ELEMENT = "Header";
    public String MESSAGE_FORMAT_ELEMENT = "Message_Format";
    public String EVENT_TYPE_ELEMENT = "Event_Types";
    public String FOOTER_ELEMENT = "Footer";
    public String ALERT_SPECIFIC_INFO_ELEMENT = "Alert_Specific_Information";
    
    public String TRANSACTION_EVENT_ELEMENT = "Transaction";
    public String AIM_EVENT_ELEMENT = "AIM";
    public String PRISM_EVENT_ELEMENT = "Prism";
   
  /**
   * alert action ids
   */
    public int EMAIL_NOTIFICATION = 100;
    /**
     * All action ids are distinct ints: the notifications take 100 to 102 and the other actions
     * take values from 103 upward.
     */
    public int SMS_NOTIFICATION = 101;
    public int PAGER_NOTIFICATION = 102;
    public int ACCESS_URL_ACTION = 103;
    public int SNMP_TRAP_ACTION = 104;
    public int CBD_ACTION = 105;
    public int RUN_EXE_ACTION = 106;
    public int USER_DEFINED_ACTION = 1070;
    public int LOG_EVENT_ACTION = 108;
    // action properties
    public String ALERT_ACTION_SNMP_TARGET_IP = "SNMP_IP";
    public String ALERT_ACTION_URL_VALUE = "URL_VALUE";
    public String ALERT_ACTION_CBD_SERVERS = "CBD_SERVERS";
    public String ALERT_ACTION_CBD_URLS = "CBD_URLS";
    public String ALERT_ACTION_COMMAND_LINE = "COMMAND_LINE_VALUE";
    public String ALERT_ACTION_POSITIVE_COMMAND_LINE = "POSITIVE_COMMAND_LINE";

    /**
     * Comparisons with these keys are case-sensitive. "EVENT_ID" here differs from EVENT_ID_FIELD
     * "Event_Id" only by case, and "EVENT_TYPE" differs from EVENT_TYPE_FIELD "Type".
     */
    public String ALERT_ACTION_LOGEVENT_TYPE = "EVENT_TYPE";
    public String ALERT_ACTION_LOGEVENT_CATEGORY = "EVENT_CATEGORY";
    public String ALERT_ACTION_LOGEVENT_ID = "EVENT_ID";
    public String ALERT_ACTION_LOGEVENT_MSG = "EVENT_MSG";

    /**
     * notification properties
     */
    public String NOTIFICATION_PROPERTY_ATTACH_CBD = "ATTACH_CBD";
    public String NOTIFICATION_PROPERTY_NUMERIC_PAGER = "NUMERIC_PAGER";
    public String NOTIFICATION_PROVIDER_EMAIL_SUFFIX = "EMAIL_SUFFIX";
    public String NOTIFICATION_PROVIDER_EMAIL_MAX_LEN = "EMAIL_MAX_LEN";
    public String NOTIFICATION_PROVIDER_SCRIPT_NAME = "SCRIPT_NAME";
    public String NOTIFICATION_PROVIDER_SCRIPT_MAX_LEN = "SCRIPT_MAX_LEN";

    public String MIN_INTERVAL_BETWEEN_NOTIFICATIONS = "MIN_INTERVAL_BETWEEN_NOTIFICATIONS";

    /**
     * Alarm severity names
     */
    public String ALARM_SEVERITY_UNKNOWN = "Unknown";
    /**
     * ALARM_SEVERITY_UNDEFINED has no numeric value below; the other six names do.
     */
    public String ALARM_SEVERITY_INFORMATIONAL = "Informational";
    public String ALARM_SEVERITY_WARNING = "Warning";
    public String ALARM_SEVERITY_MINOR = "Minor";
    public String ALARM_SEVERITY_MAJOR = "Major";
    public String ALARM_SEVERITY_CRITICAL = "Critical";

    public String ALARM_SEVERITY_UNDEFINED = "Undefined";
 
    /**
     * Numeric alarm severity values
     */

    public int tAlarmSeverityUnknown = 0;
    /**
     * Values rise in steps of 10, in the same order as the names above, from Unknown 0 to Critical
     * 50. Major 40 is therefore greater than Warning 20.
     */
    public int tAlarmSeverityInformational = 10;
    public int tAlarmSeverityWarning = 20;
    public int tAlarmSeverityMinor = 30;
    public int tAlarmSeverityMajor = 40;
    public int tAlarmSeverityCritical = 50;

    /**
     * Generic data type ids
     */
    public int GDT_DOUBLE = 1;
    public int GDT_STRING = 2;
    public int GDT_INTEGER = 3;
    public int GDT_BOOLEAN = 4;
    public int GDT_DATE = 5;

    /**
     * interval between samples, in minutes
     */
    int pingIntervalInMinutes = 5;

    /**
     * If the parameter value is longer than this value
     *  the parameter value would be truncated in GUI
     */
   int PARAM_VALUE_MAX_LEN = 1000;

   // default maximum times
   int DEFAULT_MAX_TIMES = Integer.MAX_VALUE;
   
 /**
  * These are display texts. Four of them differ from the engine condition names, such as "Response
  * time" versus "Response_Time". The two XoutofY texts and "ResponseTime_Percentage" equal their
  * engine counterparts exactly.
  */
 public String UI_AVERAGE_RESPONSE_TIME_CONDITION = "Average response time";
 public String UI_RESPONSE_TIME_CONDITION = "Response time";
 public String UI_XOUTOFY_RESPONSE_TIME_CONDITION = XOUTOFY_PREFIX+"ResponseTime";
 public String UI_RESPONSE_TIME_PERCENTAGE_CONDITION = "ResponseTime_Percentage";
 public String UI_TRANSACTION_FAILED_CONDITION = "Transaction failed";
 public String UI_TRANSACTION_AVAILABILITY_CONDITION = "Availability";
 public String UI_XOUTOFY_TRANSACTION_FAILED_CONDITION = XOUTOFY_PREFIX+"Transaction_Failed";
 
 /**
  * Private, so current is the only instance any outside code can use.
  */
 private EngineAlertConstants(){
	 
 }

	
}
