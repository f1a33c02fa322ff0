/*
 * Declares an action that runs itself under timing and then reports its duration, timeout flag and
 * name.
 */
package com.melsaro.topaz.cmdb.shared.monitor.action;

public interface MeasuredAction {
    void measureExecute();

    boolean isTimedout();

    long getExecutionTime();

    String getMeasuredActionName();
}
