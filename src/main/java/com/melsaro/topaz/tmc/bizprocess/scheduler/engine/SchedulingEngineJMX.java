/*
 * Exposes SchedulingEngineImpl through a JBoss service MBean: the service start hook calls
 * startup(), and every other operation fetches the engine singleton and forwards to it. Each
 * method checks the singleton for null and, if it is missing, does nothing or returns a default:
 * false, null or an empty string, depending on the method.
 */
package com.melsaro.topaz.tmc.bizprocess.scheduler.engine;

import java.util.Date;

import org.jboss.system.ServiceMBeanSupport;

/**
 * Used to manage SchedulingEngineImpl using JMX technology
 *
 */
public class SchedulingEngineJMX extends ServiceMBeanSupport implements SchedulingEngineJMXMBean {

    /**
     * JMX lifecycle entry point (the ServiceController's start reaches it through ServiceMBeanSupport);
     * it delegates to startup().
     */
    protected void startService(){
        startup();
    }

    /**
     * Also declared in the MBean interface, so engine startup can be triggered as a management
     * operation as well as by the service lifecycle.
     */
    public void startup()
    {
        SchedulingEngineImpl engine = SchedulingEngineImpl.getInstance();

        if(engine != null) {
             engine.startup();
        }
    }

    public void setRunning(boolean run){
        SchedulingEngineImpl engine = SchedulingEngineImpl.getInstance();

        if(engine != null) {
             engine.setRunning(run);
        }
    }

    public boolean isRunning(){
        boolean isRunning = false;
        SchedulingEngineImpl engine = SchedulingEngineImpl.getInstance();

        if(engine != null) {
            isRunning = engine.isRunning();
        }
        return isRunning;
    }

    /**
     * The loader comes from SchedulingEngineImpl's static accessor; the instance is fetched only
     * for the null check.
     */
    public DataLoader getDataLoader(){
        DataLoader dataLoader = null;
        SchedulingEngineImpl engine = SchedulingEngineImpl.getInstance();

        if(engine != null) {
            dataLoader = SchedulingEngineImpl.getDataLoader();
        }

        return dataLoader;
    }

    public void reset(){
        SchedulingEngineImpl engine = SchedulingEngineImpl.getInstance();

        if(engine != null) {
             engine.reset();
        }
    }

    public String getEngineState(){
        String state = null;
        SchedulingEngineImpl engine = SchedulingEngineImpl.getInstance();

        if(engine != null) {
            state = engine.getState();
        }

        return state;
    }

    public Date GetCurrentTime(){
        Date date = null;
        SchedulingEngineImpl engine = SchedulingEngineImpl.getInstance();

        if(engine != null) {
            date = engine.getNow();
        }
        return date;
    }

    /**
     * Returns an empty string rather than null when the engine is missing, unlike getEngineState
     * and GetCurrentTime.
     */
    public String GetUpdatingServer(){
        SchedulingEngineImpl engine = SchedulingEngineImpl.getInstance();
        String updatingServer = "";

        if(engine != null) {
            updatingServer = engine.getUpdatingServer();
        }
        return updatingServer;
    }

    /**
     * The delay is forwarded as the given string, unparsed.
     */
    public void SetTimerDelayInMillis(String timerDelay){
        SchedulingEngineImpl engine = SchedulingEngineImpl.getInstance();

        if(engine != null) {
            engine.setTimerDelayInMillis(timerDelay);
        }
    }

    public String GetTimerDelayInMillis(){
        SchedulingEngineImpl engine = SchedulingEngineImpl.getInstance();
        String timerDelay = "";

        if(engine != null) {
            timerDelay = engine.getTimerDelayInMillis();
        }
        return timerDelay;
    }
    public void SetRunOnCoreOnly(boolean bRunOnCoreOnly){
        SchedulingEngineImpl engine = SchedulingEngineImpl.getInstance();

        if(engine != null) {
            engine.setRunOnCoreOnly(bRunOnCoreOnly);
        }
    }
    /**
     * Reads the engine's getRunOnCoreServerOnly, the counterpart of setRunOnCoreOnly above;
     * returns false when the engine is missing.
     */
    public boolean GetRunOnCoreOnly(){
        SchedulingEngineImpl engine = SchedulingEngineImpl.getInstance();
        boolean bRunOnCoreOnly = false;

        if(engine != null) {
            bRunOnCoreOnly = engine.getRunOnCoreServerOnly();
        }
        return bRunOnCoreOnly;
    }
}
