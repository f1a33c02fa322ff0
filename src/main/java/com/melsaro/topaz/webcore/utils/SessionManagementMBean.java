/*
 * Declares the two read-only session reports: an HTML table and a count.
 */
package com.melsaro.topaz.webcore.utils;

public abstract interface SessionManagementMBean
{
    public abstract String showActiveSessions();
    public abstract int getTotalSessionCount();
}
