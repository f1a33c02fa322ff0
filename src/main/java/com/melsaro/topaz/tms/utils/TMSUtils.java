package com.melsaro.topaz.tms.utils;

import com.melsaro.topaz.settings.SettingsFactory;

import org.apache.log4j.Category;

/**
 * Reads the mail settings the TMS jobs share from the settings manager (alert engine context).
 */
public class TMSUtils
{
    private static final Category CAT = Category.getInstance(TMSUtils.class.getName());

    static final String MAIL_CONTEXT = "alertengine";
    static final String MAIL_SERVER_KEY = "settings.smtp.server";
    static final String OPERATIONS_EMAIL_KEY = "settings.email.send.from.email.address";

    /** The SMTP server host, or null when it is not set or cannot be read. */
    public static String getMailServer()
    {
        return getSetting(MAIL_SERVER_KEY);
    }

    /** The operations (NOC) mail address TMS mails are sent from, or null when it is not set. */
    public static String getOperationsEmail()
    {
        return getSetting(OPERATIONS_EMAIL_KEY);
    }

    private static String getSetting(String key)
    {
        try
        {
            // A settings object is created on every call, so nothing is cached here.
            return SettingsFactory.createLocal().getGlobalVariable(MAIL_CONTEXT, key);
        }
        catch (Exception e)
        {
            // Any failure is logged and becomes null, so callers cannot tell an unreadable setting
            // from an unset one.
            CAT.error("Failed to read setting [" + MAIL_CONTEXT + "/" + key + "]", e);
            return null;
        }
    }
}
