/*
 * Creates notification objects by reflection from a numeric type code. A static table maps each
 * supported code to a notification class. createActionNotification expects a public (Alert,
 * String) constructor and createMessageNotification a public (Alert, ArrayList) one, and both wrap
 * failures to look up or construct in AlertEngineException. The Class fields cache lookups and are
 * filled on first use.
 */
package com.melsaro.am.platform.processing.alerts.notification;

import com.melsaro.am.platform.processing.alerts.alert.Alert;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

public class NotificationFactory {
    public static final String EMAIL_TYPE = "100";
    public static final String SMS_TYPE = "101";
    public static final String PAGER_TYPE = "102";
    public static final String URL_TYPE = "103";
    public static final String EXECUTABLE_TYPE = "106";
    /**
     * Holds five entries; any other code is rejected as unsupported.
     */
    private static HashMap notificationTypes;
    static Class emailNotificationClass;
    static Class smsNotificationClass;
    static Class pagerNotificationClass;
    static Class urlNotificationClass;
    static Class executableNotificationClass;
    static Class alertClass;
    static Class stringClass;
    static Class arrayListClass;

    static {
        // Each class is loaded by name during class initialization; a missing class raises
        // NoClassDefFoundError, which escapes the initializer and makes later uses of the factory
        // fail.
        notificationTypes = new HashMap();
        notificationTypes.put(EMAIL_TYPE, emailNotificationClass == null ? emailNotificationClass = classForName("com.melsaro.am.platform.processing.alerts.notification.EmailNotification") : emailNotificationClass);
        notificationTypes.put(SMS_TYPE, smsNotificationClass == null ? smsNotificationClass = classForName("com.melsaro.am.platform.processing.alerts.notification.SmsNotification") : smsNotificationClass);
        notificationTypes.put(PAGER_TYPE, pagerNotificationClass == null ? pagerNotificationClass = classForName("com.melsaro.am.platform.processing.alerts.notification.PagerNotification") : pagerNotificationClass);
        notificationTypes.put(URL_TYPE, urlNotificationClass == null ? urlNotificationClass = classForName("com.melsaro.am.platform.processing.alerts.notification.UrlNotification") : urlNotificationClass);
        notificationTypes.put(EXECUTABLE_TYPE, executableNotificationClass == null ? executableNotificationClass = classForName("com.melsaro.am.platform.processing.alerts.notification.ExecutableNotification") : executableNotificationClass);
    }

    public static ActionNotification createActionNotification(String type, Alert alert, String command)
            throws AlertEngineException {
        // A null or unknown type gives null here, which is handled just below.
        Class NotificationClass = (Class) notificationTypes.get(type);
        if (NotificationClass == null) {
            throw new AlertEngineException(new StringBuffer().append("Notification type ").append(type).append(" is not supported").toString());
        }
        try {
            // getConstructor finds only public constructors with exactly these parameter types;
            // ExecutableNotification has one, while a class without it fails with
            // NoSuchMethodException, caught below.
            Constructor constructor = NotificationClass.getConstructor(new Class[]{alertClass == null ? alertClass = classForName("com.melsaro.am.platform.processing.alerts.alert.Alert") : alertClass,
                    stringClass == null ? stringClass = classForName("java.lang.String") : stringClass});
            // If the new object is not an ActionNotification, the cast throws ClassCastException,
            // which the catch below also turns into AlertEngineException; an exception from the
            // constructor itself arrives wrapped in InvocationTargetException.
            return (ActionNotification) constructor.newInstance(new Object[]{
                    alert, command
            });
        } catch (Exception e) {
            throw new AlertEngineException(new StringBuffer().append("Failed to create action notification. Reason: ").append(e.getMessage()).toString(), e);
        }
    }

    public static MessageNotification createMessageNotification(String type, Alert alert, ArrayList recipients)
            throws AlertEngineException {
        Class NotificationClass = (Class) notificationTypes.get(type);
        if (NotificationClass == null) {
            throw new AlertEngineException(new StringBuffer().append("Notification type ").append(type).append(" is not supported").toString());
        }
        try {
            // Same lookup with ArrayList as the second parameter; PagerNotification declares such
            // a constructor.
            Constructor constructor = NotificationClass.getConstructor(new Class[]{alertClass == null ? alertClass = classForName("com.melsaro.am.platform.processing.alerts.alert.Alert") : alertClass,
                    arrayListClass == null ? arrayListClass = classForName("java.util.ArrayList") : arrayListClass});
            return (MessageNotification) constructor.newInstance(new Object[]{
                    alert, recipients
            });
        } catch (Exception e) {
            throw new AlertEngineException(new StringBuffer().append("Failed to create message notification. Reason: ").append(e.getMessage()).toString(), e);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so the lookup can be used inside
     * field initializers and expressions.
     */
    static Class classForName(String clsName) {
        try {
            return Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
