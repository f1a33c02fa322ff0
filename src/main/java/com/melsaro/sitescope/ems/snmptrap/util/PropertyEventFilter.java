package com.melsaro.sitescope.ems.snmptrap.util;

import COM.freshtech.Utils.TextUtils;

import com.melsaro.sitescope.ems.core.event.AbstractEvent;

import java.util.Enumeration;
import java.util.Properties;

/**
 * This class implements an EMS event filter that accepts only
 * events whose slots match a set of required properties
 */
public class PropertyEventFilter implements SNMpEntryFilter {
    /**
     * The REs to match for each property
     */
    private String[] lineRE = null;

    /**
     * The properties to be matched
     */
    private Properties props = null;

    /**
     * Constructor that takes in a property object with
     * the slots that must match for the event to be delivered
     *
     * @param requiredProperties is the set of properties
     *  to used to filter the events
     */
    public PropertyEventFilter(Properties requiredProperties) {
        this.props = requiredProperties;
        // The array is sized to the property count before the loop fills it, so each property
        // yields exactly one pattern.
        this.lineRE = new String[this.props.size()];

        Enumeration en = this.props.propertyNames();
        int i = 0;

        while (en.hasMoreElements()) {
            String propName = (String) en.nextElement();
            // Each pattern is "name=value", e.g. severity=CRITICAL becomes "severity=CRITICAL",
            // matched against the whole line.
            this.lineRE[i++] = propName + "=" + this.props.getProperty(propName);
        }
    }

    /**
     * gets whether or not a given line in the events file matches
     * the filter
     *
     * @param line is a listing of properties of the event in the text file
     * @return whether or not the event will be sent or not to the SiteScope
     */
    public boolean lineMatches(String line) {
        int i = 0;
        boolean matches = true;

        // All patterns must match; the loop stops at the first miss. With no properties every line
        // matches.
        while (matches && i < lineRE.length)
            matches = TextUtils.match(line, lineRE[i++]);

        return matches;
    }

    /**
     * gets whether or not a given event matches the filter
     *
     * @param event is the SiteScope object to test against
     * @return is a boolean indicating whether or not the filter applies
     */
    public boolean eventMatches(AbstractEvent event) {
        boolean matches = true;
        Enumeration en = this.props.propertyNames();

        // Same all-must-match rule as lineMatches, but the value pattern is applied to the event's
        // value for that slot name.
        while (matches && en.hasMoreElements()) {
            String name = (String) en.nextElement();
            String value = this.props.getProperty(name);

            matches = TextUtils.match(event.getValue(name), value);
        }

        return matches;
    }
}
