/*
 * Holds the state and send sequence common to all notifications. Callers must call an init form
 * first, which sets retries and wait interval and marks the object ready. handle then calls the
 * subclass's prepare once and runs execNotification in a retry loop, sleeping between failed
 * attempts. Event details are copied on construction, so later edits stay local to the
 * notification.
 */
package com.melsaro.am.platform.processing.alerts.notification;

import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;

import java.io.Serializable;
import java.util.HashMap;

public abstract class NotificationImpl implements Notification, Serializable {
    /**
     * A static logger that subclasses write through.
     */
    protected static final Log LOG = LogFactory.getEasyLog(NotificationImpl.notificationImplClass == null
            ? NotificationImpl.notificationImplClass = classForName("com.melsaro.am.platform.processing.alerts.notification.NotificationImpl")
            : NotificationImpl.notificationImplClass);
    protected CmdbObjectID alertId;
    protected HashMap eventDetails;
    private int retries;
    private int waitInterval;
    /**
     * Seconds; starts at 30 and is replaced by the subclass init forms shown here.
     */
    private int timeout;
    /**
     * Set only by init; handle refuses to run until it is true.
     */
    private boolean initialized = false;
    static Class notificationImplClass;

    public NotificationImpl(CmdbObjectID alertId, HashMap eventDetails) {
        setAlertId(alertId);
        setEventDetails(eventDetails);
        setTimeout(30);
    }

    public void init() {
        try {
            SettingsTBP sTBP = SettingsFactory.create();
            // Both values come from settings as strings. A missing or non-numeric value in either
            // resets both to the defaults of 3 retries and a 60 second wait, even if retries had
            // already been read.
            setRetries(new Integer(sTBP.getGlobalVariable("alertengine", "settings.notification.retries")).intValue());
            setWaitInterval(new Integer(sTBP.getGlobalVariable("alertengine", "settings.notification.wait.interval")).intValue());
        } catch (Exception e) {
            LOG.error(MessageRepository.getMessage("120644"));
            setRetries(DEFAULT_RETRIES);
            setWaitInterval(DEFAULT_WAIT_INTERVAL);
        }
        // Reached even when settings fail, so the defaults still count as initialized.
        initialized = true;
    }

    public void init(int retries, int waitInterval) {
        setRetries(retries);
        setWaitInterval(waitInterval);
        initialized = true;
    }

    public CmdbObjectID getAlertId() {
        return alertId;
    }

    protected void setAlertId(CmdbObjectID alertId) {
        this.alertId = alertId;
    }

    public HashMap getEventDetails() {
        return eventDetails;
    }

    protected void setEventDetails(HashMap eventDetails) {
        // Always a fresh map: null input becomes empty, and later puts such as the trigger time do
        // not touch the caller's map.
        this.eventDetails = new HashMap();
        if (eventDetails != null) {
            this.eventDetails.putAll(eventDetails);
        }
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public int getWaitInterval() {
        return waitInterval;
    }

    public void setWaitInterval(int waitInterval) {
        this.waitInterval = waitInterval;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean handle()
            throws AlertEngineException {
        if (!initialized) {
            throw new AlertEngineException("The notification was not initialized");
        } else {
            // prepare runs once, outside the retry loop, so an exception from it escapes handle
            // directly and is not retried.
            prepare();
            return execute();
        }
    }

    protected abstract void prepare();

    private boolean execute() {
        boolean sent = false;
        // With retries 2 and wait interval 60 there are three attempts, with a 60 second sleep
        // after the first and second failures and none after the last. Retries of 0 allow one
        // attempt; a negative value allows none and returns false.
        int attempts = getRetries() + 1;
        for (int attempt = 0; attempt < attempts && !sent; attempt++) {
            try {
                execNotification();
                sent = true;
            } catch (Exception e) {
                LOG.error(MessageRepository.getMessage("120645",
                        new Object[]{
                            "Alert id", getAlertId(), "Attempt", (new StringBuffer()).append(attempt + 1).append("").toString(), "Reason", e.getMessage()
                        }), e);
                if (attempt + 1 < attempts) {
                    try {
                        Thread.sleep(getWaitInterval() * 1000);
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }
        return sent;
    }

    protected abstract void execNotification()
            throws AlertEngineException;

    public abstract String getDetails();

    static Class classForName(String clsName) {
        try {
            return Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
