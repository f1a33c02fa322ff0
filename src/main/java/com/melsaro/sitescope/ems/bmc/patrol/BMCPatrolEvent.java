/*
 * Event that stores BMC Patrol alarm fields as keyed entries through the inherited addEntry, with
 * one key constant per field. The code that builds an event calls each setter on its own.
 * setSeverity stores both the raw severity and a numeric code derived from the severity and the
 * alarm status.
 */
package com.melsaro.sitescope.ems.bmc.patrol;

import com.melsaro.sitescope.ems.core.event.impl.SimpleEvent;

public class
BMCPatrolEvent
        extends
        SimpleEvent
{
    public final static String DOMAINNAME_KEY = "bmcDomainName";
    public final static String TIMESTAMP_KEY = "bmcTimeStamp";
    public final static String SEVERITY_KEY = "bmcOriginalSeverity";
    public final static String TRANSLATED_SEVERITY_KEY = "bmcSeverityId";
    public final static String ALARMTYPE_KEY = "bmcAlarmType";
    public final static String TARGETNAME_KEY = "bmcTargetName";
    public final static String TARGETTYPE_KEY = "bmcTargetType";
    public final static String TARGETSUBTYPE_KEY = "bmcTargetSubType";
    public final static String EVENTTEXT_KEY = "bmcAlarmText";
    public final static String EVENTDESC_KEY = "bmcAlarmDesc";
    public final static String TARGETIP_KEY = "bmcTargetIP";

    public BMCPatrolEvent()
    {
    }

    public void
    setTimeStamp(String val)
    {
        addEntry(TIMESTAMP_KEY, val);
    }

    /**
     * Example: setSeverity("Warning", "OPEN") stores "20" under bmcSeverityId and "Warning" under
     * bmcOriginalSeverity.
     */
    public void
    setSeverity(String val, String status)
    {
        addEntry(TRANSLATED_SEVERITY_KEY, translateSeverity(val, status));
        addEntry(SEVERITY_KEY, val);
    }

    /**
     * Matching ignores case and runs in order, so a CLOSED status yields "10" whatever the
     * severity. Otherwise STATE_CHANGE, INFORMATION and RESPONSE give "10", WARNING gives "20",
     * ERROR "40", ALARM "50", and any other value "0". Both arguments must be non-null because
     * equalsIgnoreCase is called on them.
     */
    private String
    translateSeverity(String _val, String status)
    {
        if (status.equalsIgnoreCase("CLOSED"))
        {
            return Integer.toString(10);
        }
        else if (_val.equalsIgnoreCase("STATE_CHANGE"))
        {
            return Integer.toString(10);
        }
        else if (_val.equalsIgnoreCase("INFORMATION"))
        {
            return Integer.toString(10);
        }
        else if (_val.equalsIgnoreCase("RESPONSE"))
        {
            return Integer.toString(10);
        }
        else if (_val.equalsIgnoreCase("WARNING"))
        {
            return Integer.toString(20);
        }
        else if (_val.equalsIgnoreCase("ERROR"))
        {
            return Integer.toString(40);
        }
        else if (_val.equalsIgnoreCase("ALARM"))
        {
            return Integer.toString(50);
        }

        return "0";
    }

    public void
    setAlarmType(String val)
    {
        addEntry(ALARMTYPE_KEY, val);
    }

    public void
    setTargetHostName(String val)
    {
        addEntry(TARGETNAME_KEY, val);
    }

    public void
    setApplicationClass(String val)
    {
        addEntry(TARGETTYPE_KEY, val);
    }

    public void
    setApplicationInstance(String val)
    {
        addEntry(TARGETSUBTYPE_KEY, val);
    }

    public void
    setEventText(String val)
    {
        addEntry(EVENTTEXT_KEY, val);
    }

    public void
    setEventDesc(String val)
    {
        addEntry(EVENTDESC_KEY, val);
    }

    public void
    setTargetHostIP(String val)
    {
        addEntry(TARGETIP_KEY, val);
    }

}
