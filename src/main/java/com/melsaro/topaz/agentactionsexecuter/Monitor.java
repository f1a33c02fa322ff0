/*
 * Base for named monitors that are started and then driven cycle by cycle; each instance takes the
 * executer logger when it is constructed.
 */
package com.melsaro.topaz.agentactionsexecuter;

import java.util.logging.Logger;

/**
 * This is the base class for Monitors.
 */
public abstract class Monitor
{
    private String monitorName = null;
    protected Logger logger = null;
    
    public Monitor(String name) throws ExecuterException
    {
        logger = ExecuterLogger.getLogger();
        monitorName = name;
    }  
    
    public abstract void start();
    public abstract boolean runCycle() throws ExecuterException;
    
    public String getName()
    {
        return monitorName;
    }


}
