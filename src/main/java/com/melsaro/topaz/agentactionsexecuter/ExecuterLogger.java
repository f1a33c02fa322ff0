/*
 * Supplies the executer's java.util.logging logger, writing to rotating files. Once FilesMgr knows
 * a log file name, getLogger builds the logger there and caches it; before that, each call returns
 * an uncached logger writing into the system temp directory.
 */
package com.melsaro.topaz.agentactionsexecuter;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This module is responsible to create the Actions Executer logger 
 */
public class ExecuterLogger
{
    private static Logger logger = null;

    public synchronized static void init()
    {               
        logger = createLogger
            (
                "com.melsaro.topaz.agentactionsexecuter", 
                FilesMgr.getLogFileName(), 
                Level.ALL
            );        
    }    
    
    public synchronized static Logger getLogger()
    {
        if (logger != null)
        {
            return logger;
        }
        
        if (FilesMgr.getLogFileName() != null )
        {
            init();
            return logger;
        }
        
        // No log directory set yet: log into the temp directory
        return createLogger 
        (
            "com.melsaro.topaz.agentactionsexecuter", 
            new File(FilesMgr.getTempDir(), "RemoteActionsExecuter%g.log").getAbsolutePath(), 
            Level.ALL
        );
    }
    
    private static Logger createLogger(String loggerName, String logFileName, Level logLevel)
    {     
        // Logger.getLogger returns the same instance for a given name, so each createLogger call
        // attaches one more FileHandler to it.
        Logger logger = Logger.getLogger(loggerName);
        FileHandler fh = null;
        
        try
        {
            // %g is the generation: two files of up to 1000000 bytes each, e.g.
            // RemoteActionsExecuter0.log and RemoteActionsExecuter1.log, appended to across runs.
            // On failure the trace is printed and the logger is returned without a file handler.
            fh = new FileHandler(logFileName, 1000000, 2, true);
            fh.setFormatter(new ExecuterFormatter());
            logger.addHandler(fh);
            logger.setLevel(logLevel);
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
              
        return logger;
    }   


}
