/*
 * Resolver that returns 0 for every input; SeverityMapper hands it out for null or unregistered
 * names.
 */
package com.melsaro.sitescope.ems.core.probe.expression.mapping;

/**
 * Default resolver doesn't do anything
 *
 */
public class DefaultResolver
        implements SeverityResolver {

    public int getSeverity(String s) {
        return 0;
    }

    public int combineSeverityAndStatus(String severity, String status) {
        return 0;
    }
}
