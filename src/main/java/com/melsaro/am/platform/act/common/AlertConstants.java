/*
 * Holds string keys for alert properties, the name of the alert trigger object, and the two
 * content types for alert e-mail bodies.
 */
package com.melsaro.am.platform.act.common;

/**
 * Constants that identify alert and event properties and objects.
 */
public class AlertConstants {

    //Alert properties
    public static final String ALERT_ID_PROPERTY = "Id";
    /**
     * The values themselves are the keys and may contain spaces. As compile-time constants they
     * are inlined into classes that use them, so changing a value needs those classes recompiled.
     */
    public static final String ALERT_NAME_PROPERTY = "Alert Name";
    public static final String ALERT_CUSTOMER_ID_PROPERTY = "Customer Id";
    public static final String ALERT_CUSTOMER_NAME_PROPERTY = "Customer Name";
    public static final String ALERT_DESCRIPTION_PROPERTY = "Description";
    public static final String ALERT_TRIGGERED_PROPERTY = "Triggered";
    public static final String ALERT_TRIGGER_TIME_PROPERTY = "Trigger Time";
    public static final String ALERT_URL_PROPERTY = "Mercury AM URL";
    /**
     * Previous and next severity each come as a value key plus a separate description key.
     */
    public static final String ALERT_PREVIOUS_SEVERITY_PROPERTY = "Previous Severity";
    public static final String ALERT_PREVIOUS_SEVERITY_DESCRIPTION_PROPERTY = "Previous Severity Description";
    public static final String ALERT_NEXT_SEVERITY_PROPERTY = "Next Severity";
    public static final String ALERT_NEXT_SEVERITY_DESCRIPTION_PROPERTY = "Next Severity Description";
    public static final String ALERT_ENTITY_PROPERTY = "Entity";
    public static final String ALERT_ENTITY_NAME_PROPERTY = "Entity Name";
    public static final String ALERT_KPI_PROPERTY = "KPI";
    public static final String ALERT_KPI_DISPLAY_NAME_PROPERTY = "KPI Display Name";
    public static final String ALERT_CALCULATION_VALUE_PROPERTY = "Calculation Value";
    public static final String ALERT_OBJECTIVE_PROPERTY = "Objective";
    /**
     * These two report keys run their words together, unlike the spaced keys above, so they must
     * be spelled exactly as written.
     */
    public static final String ALERT_CMDB_OVER_TIME_REPORT_PROPERTY =  "CmdbOverTime Report";
    public static final String ALERT_RAW_DATA_OVER_TIME_REPORT_PROPERTY =  "RawDataOverTime Report";

    //Alert trigger object
    public static final String ALERT_TRIGGER_OBJECT_PROPERTY = "alert_trigger";

    //Content types
    public static final String ALERT_EMAIL_CONTENT_TYPE_TEXT = "text/plain";
    /**
     * Standard MIME types for plain-text and HTML bodies.
     */
    public static final String ALERT_EMAIL_CONTENT_TYPE_HTML = "text/html";

}
