/*
 * Contract for the alert engine's data access. It exposes the time-based caches for recipients,
 * providers, time differences and customers, and the ID generators for alerts and notifications.
 * It also reports whether the installation is a service one and builds the notifications for an
 * alert.
 */
package com.melsaro.am.platform.processing.alerts.dbwrapper;

import com.melsaro.am.platform.processing.alerts.alert.Alert;
import com.melsaro.am.platform.processing.alerts.cache.IDGeneratorCache;
import com.melsaro.am.platform.processing.alerts.cache.TimeBasedCache;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;

import java.util.ArrayList;

public interface DBWrapper {


    public static final int EMAIL_TYPE = 100;
    public static final int SMS_TYPE = 101;
    public static final int PAGER_TYPE = 102;
    public static final int URL_TYPE = 103;
    public static final int EXECUTABLE_TYPE = 106;

    public TimeBasedCache getRecipientTimeBasedCache();

    public TimeBasedCache getProviderTimeBasedCache();

    public TimeBasedCache getTimeDiffTimeBasedCache();

    public TimeBasedCache getCustomerTimeBasedCache();

    public IDGeneratorCache getAlertIDGenCache();

    public IDGeneratorCache getNotificationIDGenCache();

    public boolean isService();

    /**
     * Takes the recipient ids of one customer and returns a list of notification objects for the
     * given alert.
     */
    public ArrayList getMessageNotifications(Integer[] recipientsIds, int customerId, Alert alert) throws AlertEngineException;



}
