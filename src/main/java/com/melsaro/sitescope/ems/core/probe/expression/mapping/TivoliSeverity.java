/*
 * Maps the severity names FATAL down to HARMLESS onto 5 down to 1, with 0 for null or unknown
 * names. When combined with a status, a CLOSED status overrides the severity.
 */
package com.melsaro.sitescope.ems.core.probe.expression.mapping;

import java.util.HashMap;

/**
 * Maps Tivoli severity names into their numeric representation
 *
 */
public class TivoliSeverity
        implements SeverityResolver {

    private static String SEVERITY_FATAL = "FATAL";
    private static String SEVERITY_CRITICAL = "CRITICAL";
    private static String SEVERITY_MINOR = "MINOR";
    private static String SEVERITY_WARNING = "WARNING";
    private static String SEVERITY_HARMLESS = "HARMLESS";
    private static String STATUS_CLOSE = "CLOSED";

    private HashMap severities = new HashMap();

    public TivoliSeverity() {
        // Initialize mapper
        severities.put(SEVERITY_FATAL, new Integer(5));
        severities.put(SEVERITY_CRITICAL, new Integer(4));
        severities.put(SEVERITY_MINOR, new Integer(3));
        severities.put(SEVERITY_WARNING, new Integer(2));
        severities.put(SEVERITY_HARMLESS, new Integer(1));
    }

    public int getSeverity(String severity) {
        if (severity == null) {
            return 0;
        }

        // Lookup is an exact, case-sensitive match, so "fatal" or "Fatal" gives 0.
        Integer i = (Integer) severities.get(severity);
        if (i == null) {
            return 0;
        }
        return i;
    }

    public int combineSeverityAndStatus(String severity, String status) {
        // A CLOSED status gives 1, the same value as HARMLESS, whatever the severity: ("FATAL",
        // "CLOSED") yields 1 and ("CRITICAL", "OPEN") yields 4.
        if (status != null && status.equals(STATUS_CLOSE)) {
            return 1;
        }
        return getSeverity(severity);
    }
}
