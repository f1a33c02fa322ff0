package com.melsaro.sitescope.ems.core.probe.expression.mapping;

/**
 * Implementations return 0 for an unknown severity.
 */
public interface SeverityResolver {

    // Obtain severity value for given severity
    public int getSeverity(String severity);

    // Obtain the combined value depending on severity and status
    public int combineSeverityAndStatus(String severity, String status);
}
