/*
 * Management interface for SchedulingEngineJMX, adding engine controls to the JBoss ServiceMBean
 * lifecycle.
 */
package com.melsaro.topaz.tmc.bizprocess.scheduler.engine;

import java.util.Date;

import org.jboss.system.ServiceMBean;

/**
 * This is used to manage SchedulingEngineImpl using JMX technology
 *
 */
public interface SchedulingEngineJMXMBean  extends ServiceMBean{

    public void reset();
    public DataLoader getDataLoader();
    public void startup();
    public void setRunning(boolean run);
    public boolean isRunning();
    public String getEngineState();
    /**
     * Names starting with a capital G or S do not match the JMX get/set naming pattern, so they
     * are exposed as operations, not attributes.
     */
    public Date GetCurrentTime();
    public String GetUpdatingServer();
    public void SetTimerDelayInMillis(String timerDelay);
    public String GetTimerDelayInMillis();
    public void SetRunOnCoreOnly(boolean bRunOnCoreOnly);
    public boolean GetRunOnCoreOnly();
}
