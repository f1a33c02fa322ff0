/*
 * Describes a repeatable job through its interval in seconds, its action and an identifying key.
 */
package com.melsaro.topaz.cmdb.server.base.itc.schedule;

public interface PeriodicTaskable {

    public int getIntervalInSec();

    public void execute();

    public Object getTaskId();
}
