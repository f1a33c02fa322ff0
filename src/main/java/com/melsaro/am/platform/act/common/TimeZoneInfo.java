/*
 * Bundles a time zone id with a resource id and display name, which are set by the constructor and
 * only read back afterwards.
 */
package com.melsaro.am.platform.act.common;

public class TimeZoneInfo {

    private String timeZoneId;

    private String resourceId;

    private String displayName;

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Stores each argument as given, with no null checks; there are no setters.
     */
    public TimeZoneInfo(String timeZoneId, String resourceId, String displayName) {
        this.timeZoneId = timeZoneId;
        this.resourceId = resourceId;
        this.displayName = displayName;
    }

}
