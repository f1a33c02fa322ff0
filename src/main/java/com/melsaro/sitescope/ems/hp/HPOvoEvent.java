/*
 * Holds one HP OVO event as key/value entries on the inherited SimpleEvent: each setter stores its
 * argument through addEntry under one of the fixed hpovo* keys. setSeverity is the only setter
 * that writes two entries: the raw value and its translation through one static
 * TopazSeverityMapping shared by all instances. toString renders the entries returned by getKeys
 * as sorted text lines.
 */
package com.melsaro.sitescope.ems.hp;

import com.melsaro.sitescope.ems.core.event.impl.SimpleEvent;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <p/>
 * Class: HPOvoEvent
 * <p/>
 * <p/>
 * <B> Abstract: </B>
 * <p/>
 * This class represents an HP OVO event.
 */
public class HPOvoEvent extends SimpleEvent {

    public final static String DOMAINNAME_KEY = "hpovoDomainName";

    public final static String TIMESTAMP_KEY = "hpovoTimeStamp";
    /**
     * The raw severity string is kept under this key, and its Topaz-scale translation under the
     * next key.
     */
    public final static String SEVERITY_KEY = "hpovoOriginalSeverity";
    public final static String TRANSLATED_SEVERITY_KEY = "hpovoSeverityId";
    public final static String MESSAGE_TYPE_KEY = "hpovoAlarmType";
    public final static String TARGETNAME_KEY = "hpovoTargetName";
    public final static String TARGETTYPE_KEY = "hpovoTargetType";
    public final static String TARGETSUBTYPE_KEY = "hpovoTargetSubType";
    public final static String EVENTTEXT_KEY = "hpovoAlarmText";
    public final static String EVENTDESC_KEY = "hpovoAlarmDesc";
    public final static String TARGETIP_KEY = "hpovoTargetIP";

    /**
     * Built once when the class loads; setSeverity only reads it.
     */
    private static TopazSeverityMapping _hpOvoSeverityMapping = createHPOVOSeverityMapping();

    private static TopazSeverityMapping createHPOVOSeverityMapping() {
        TopazSeverityMapping lSeverityMapping = TopazSeverityMapping.newInstance();

        //Scale: normal,warning,minor,major,critical/unknown
        lSeverityMapping.addTranslationCritical("32");
        lSeverityMapping.addTranslationMajor("128");
        lSeverityMapping.addTranslationMinor("64");
        lSeverityMapping.addTranslationNormal("8");
        // Both 0 and 4 map to unknown, and any value not added here also translates to unknown, 0.
        lSeverityMapping.addTranslationUnknown("0");
        lSeverityMapping.addTranslationUnknown("4");
        lSeverityMapping.addTranslationWarning("16");

        return lSeverityMapping;
    }



    public void setMessageType(String msgType) {
        addEntry(MESSAGE_TYPE_KEY, msgType);
    }

    public void setTimeStamp(String val) {
        addEntry(TIMESTAMP_KEY, val);
    }

    public void setSeverity(String val) {
        addEntry(SEVERITY_KEY, val);
        // For example, setSeverity("64") stores 64 under hpovoOriginalSeverity and 30 under
        // hpovoSeverityId, while "99" yields 0.
        String lSeverityInTopazScale =  _hpOvoSeverityMapping.translateSeverity(val);
        addEntry(TRANSLATED_SEVERITY_KEY, lSeverityInTopazScale);
    }

    public void setEventText(String val) {
        addEntry(EVENTTEXT_KEY, val);
    }

    public void setEventDesc(String val) {
        addEntry(EVENTDESC_KEY, val);
    }

    public void setTargetHostIP(String val) {
        addEntry(TARGETIP_KEY, val);
    }
    
    public void setTargetHostName(String lValue) {
        addEntry(TARGETNAME_KEY, lValue);
    }

    public void setTargetType(String lValue) {
        addEntry(TARGETTYPE_KEY, lValue);
    }
    
    public void setTargetSubType(String lValue) {
        addEntry(TARGETSUBTYPE_KEY, lValue);
    }
    
    public String toString() {

	// Keys are copied into a list because an Enumeration cannot be sorted, and sorting by name
	// gives a fixed output order whatever order getKeys returns.
	List lSortedKeys = new LinkedList();
        StringBuffer lEventRepr = new StringBuffer();
        Enumeration lEventKeys = getKeys();
        while(lEventKeys.hasMoreElements()) {
            String key = (String) lEventKeys.nextElement();
            lSortedKeys.add(key);
        }

        Collections.sort(lSortedKeys);
        Iterator keysIter = lSortedKeys.iterator();

        while(keysIter.hasNext()) {
            String key = (String) keysIter.next();
            // Each entry becomes one "key: value" line, so an event with no entries returns an
            // empty string.
            lEventRepr.append(key + ": " + getValue(key) + "\n");
        }

        return lEventRepr.toString();

    }
}
