/*
 * Contract shared by every alert notification: the alert's id and event details, the retry, wait
 * and timeout settings, two init forms, and handle, which prepares and sends. The string constants
 * are property and field names.
 */
package com.melsaro.am.platform.processing.alerts.notification;

import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.HashMap;

public interface Notification {
    public static final String NOTIFICATION_ALERT_ID_PROPERTY = "alertId";
    public static final String NOTIFICATION_CUSTOMER_ID_PROPERTY = "customerId";
    public static final String NOTIFICATION_PROPERTY = "notification";
    public static final String NOTIFICATION_DATE_PROPERTY = "date";
    public static final String ALERT_ID_FIELD = "alert_id";
    public static final String NOTIFICATION_ID_FIELD = "notification_id";
    public static final String CUSTOMER_NAME_FIELD = "customer_name";
    public static final String TIMESTAMP_FIELD = "time_stamp";
    public static final String TYPE_FIELD = "type";
    public static final String DESCRIPTION_FIELD = "description";
    public static final String STATUS_FIELD = "status";
    public static final String RECIPIENT_FIELD = "recipient_id";
    /**
     * Seconds; ExecutableNotification multiplies the timeout by 1000 before waiting.
     */
    public static final int DEFAULT_TIMEOUT = 60;
    /**
     * Retries count extra attempts after the first, so 3 allows up to 4 sends.
     */
    public static final int DEFAULT_RETRIES = 3;
    /**
     * Seconds to sleep between failed attempts.
     */
    public static final int DEFAULT_WAIT_INTERVAL = 60;

    public abstract CmdbObjectID getAlertId();

    public abstract HashMap getEventDetails();

    public abstract int getRetries();

    public abstract void setRetries(int retries);

    public abstract int getWaitInterval();

    public abstract void setWaitInterval(int waitInterval);

    public abstract int getTimeout();

    public abstract void setTimeout(int timeout);

    /**
     * Initializes a notification with default values.
     */
    public abstract void init();

    /**
     * Sets retries and wait interval directly instead of reading them from settings.
     */
    public abstract void init(int retries, int waitInterval);

    /**
     * Prepare the notification and send it through the relevant media (E-mail, SMS, Executable, etc..)
     *
     * @return - Returns true if the notification has been successfully sent.
     * Otherwise false
     * @throws AlertEngineException - if the notification cannot be handled
     */
    public abstract boolean handle() throws AlertEngineException;

    public abstract String getType();

    public abstract String getDetails();

    public abstract Object[] getLogParameters();

    public abstract String getAction();
}
