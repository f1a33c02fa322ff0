/*
 * Contract for serializable per-user session data: identity, credentials, locale, time zone,
 * active customer, and time-zone offsets for a given date.
 */
package com.melsaro.topaz.util.session;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Because it extends Serializable, implementations must keep serializable fields if a session is
 * to be stored.
 */
public interface BasicUserData extends Serializable
{
    public int getUserID();
    public Locale getUserLocale();
    public String getUserName();
    public String getUserPasswd();
    public boolean isBVUser();
    public void setIsBVUser(boolean bool);
    public TimeZone getUserTimeZone();
    public int getUserTimeZoneDiff(Date date);
    public float getUserTimeZoneHoursDiff(Date date);
    public void setUserTimeZone(TimeZone timeZone);
    public int getActiveCustomerID();
}
