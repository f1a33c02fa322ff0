package com.melsaro.am.platform.processing.alerts.alert;

import com.melsaro.am.platform.processing.alerts.condition.Condition;
import com.melsaro.am.platform.processing.alerts.template.EmailTemplate;
import com.melsaro.am.platform.processing.alerts.template.MessageTemplate;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This interface contains the base functionality of an Alert class
 */
public interface Alert {
    /**
     * Field-name keys for alert data. Values are stored or read by string, so renaming one breaks
     * any data or template that uses the old name.
     */
    public static final String ALERT_ID_FIELD = "alert_id";
    public static final String CUSTOMER_NAME_FIELD = "customer_name";
    public static final String TIMESTAMP_FIELD = "time_stamp";
    public static final String NAME_FIELD = "name";
    public static final String SEND_TIME_FIELD = "send_time";
    public static final String ACTION_FIELD = "action";
    public static final String PREVIOUS_SEVERITY_FIELD = "prev_severity";
    public static final String NEXT_SEVERITY_FIELD = "next_severity";
    public static final String ENTITY_ID_FIELD = "entity_id";
    /**
     * The stored key is "kpi_name", not "kpi_display_name".
     */
    public static final String KPI_DISPLAY_NAME_FIELD = "kpi_name";

    /**
     * Returns the CMDB id of the Alert CI
     */
    public CmdbObjectID getId();

    /**
     * The customer id is a primitive int, so an implementation cannot return null for it.
     */
    public int getCustomerId();

    /**
     * Returns the name of the Alert CI
     */
    public String getName();

    /**
     * Returns the condition CI that belongs to this Alert
     */
    public Condition getCondition();

    /**
     * Returns the EmailTemplate instance that belongs to this Alert
     */
    public EmailTemplate getEmailTemplate();

    /**
     * Returns the SMS MessageTemplate instance that belongs to this Alert
     */
    public MessageTemplate getSmsTemplate();

    /**
     * Returns the pager MessageTemplate instance that belongs to this Alert
     */
    public MessageTemplate getPagerTemplate();

    /**
     * Returns the description field of this Alert
     */
    public String getDescription();

    /**
     * Returns a raw HashMap, so keys and value types are not checked by the compiler. Callers must
     * cast each value themselves.
     */
    public HashMap getEventDetails();

    /**
     * Returns a raw ArrayList, so element types are not checked by the compiler. Callers must cast
     * each element themselves.
     */
    public ArrayList getNotifications();

    /**
     * Sends the alert notification
     */
    public void send() throws AlertEngineException;

    /**
     * returns alert details
     *
     * @return - alert details
     */
    public String getDetails();

    /**
     * Returns the alert data used for logging
     */
    public Object[] getLogParameters();
}
