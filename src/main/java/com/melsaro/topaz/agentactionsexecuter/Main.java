/*
 * Entry point of the spawned Actions Executer process. It prints the start marker to stderr for
 * the launcher, then loads arguments, logging, reporting and configuration. It clones itself when
 * ArgumentsContainer asks for it and runs each action in turn, reporting success or failure per
 * action. Cleanup of the launcher's temp files follows the loop, and reporting is stopped whether
 * or not setup succeeded.
 */
package com.melsaro.topaz.agentactionsexecuter;

import com.melsaro.topaz.tmc.bizobjects.host.host_remote_action;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the main module of the Actions Executer process.
 */
public class Main
{  
    /**
     * ExecuterLauncher compares stderr lines against this exact text, so any change breaks its
     * start detection.
     */
    public static final String PROCESS_STARTED = "Actions Executer has started.";
    private static Logger logger = null;
    private static ArgumentsContainer argsContainer = ArgumentsContainer.getInstance();
    private static host_remote_action action = null;
    private static TopazReporter topazReporter = null;
    /**
     * Computed once at class load from the os.name prefix, e.g. "Windows 10" gives true.
     */
    private static boolean isWin = (System.getProperty("os.name").toUpperCase().startsWith("WINDOWS"));
        
    public static void main(String[] args)
    {
        // Printed before anything else can fail, so the launcher stops reading stderr here and
        // later errors reach only the log.
        System.err.println(PROCESS_STARTED);
        System.out.println("Args: " + convertToString(args, ", "));
        
        ActionExecuter executer = null;
        action = new host_remote_action();
        int i;
        
        try
        {      
            init(args);
            cloneExecuterIfNeeded();
            
            host_remote_action[] actions = argsContainer.getActions();   
                        
            for (i=0; i < actions.length; i++)
            {
                // Each action has its own try, so a failure is logged and reported and the loop
                // continues with the next action.
                try
                {
                    argsContainer.setCurActionId(actions[i].get_actionId());
                    
                    String actionType = actions[i].get_actionType();              
  
                    // Only "Update" is handled; any other type, and a null type through the
                    // resulting exception, is reported as a failure.
                    if (actionType.equals("Update"))
                    {
                        executer = new SetupExecuter();                        
                    }
                    else
                    {
                        throw new ExecuterException("Unknown action type = " + actionType);                        
                    }
                    
                    executer.execute(actions[i]);
                    topazReporter.reportSuccess();                    
                }
                catch(Throwable t)
                {
                    logger.log(Level.SEVERE, "Actions Executer Error: " + t.getMessage(), t);
                    topazReporter.reportFailure(t);
                }
            }
                        
            cleanUp();
        }
        catch(Throwable t)
        {
            // Reached for failures outside the per-action try, such as init or cloning, when the
            // logger or reporter may still be null.
            t.printStackTrace();
            
            if (logger != null)
            {
                logger.log(Level.SEVERE, "Actions Executer Error: " + t.getMessage(), t);  
            }
            
            if (topazReporter != null)
            {
                topazReporter.reportFailure(t);
            }
        }

        if (topazReporter != null)
        {
            topazReporter.stopReporting();  
        }
        
        if (logger != null)
        {
            logger.info("END"); 
        }
        System.out.print("The END\n");
    }

    private static void cloneExecuterIfNeeded() throws ExecuterException, IOException
    {
        if (argsContainer.isCloneExecuterNeeded())
        {
            ExecuterCloner.clone(argsContainer);
        } 
    }
    
    private static void init(String[] args) throws ExecuterException, IOException
    {
        argsContainer.setArgs(args);
        ExecuterLogger.init();
        logger = ExecuterLogger.getLogger();
               
        logger.info("*******  Actions Executer: START  ********");
        logger.info("Executer arguments: " + convertToString(args, ", "));     
        
        topazReporter = TopazReporter.getInstance();
        ExecuterConfig.getInstance();        
    }
    
    /**
     * Puts the delimiter only between items, e.g. {"a","b"} with ", " gives "a, b"; null or empty
     * input gives "".
     */
    public static String convertToString(String[] strings, String delimiter)
    {
        if (strings == null|| strings.length == 0)
        {
            return "";
        }
        
        StringBuffer str = new StringBuffer();
        
        for (int i=0; i < strings.length; i++)
        {
            str.append(strings[i]);
            
            if (i < strings.length - 1)
            {
                str.append(delimiter);
            }
        }
        
        return str.toString();
    }   
    
    public static boolean isWin()
    {
        return isWin;
    }
    
    /**
     * Runs only when configuration enables it; deletes the actions and settings files written by
     * ExecuterLauncher, then FilesMgr's temp files.
     */
    public static void cleanUp() throws ExecuterException
    {              
        if (ExecuterConfig.getInstance().isCleanupActive())
        {
            new File(argsContainer.getActionsFile()).delete();
            new File(argsContainer.getTopazUrlSettingsFile()).delete();
            FilesMgr.deleteTempFiles(); 
        }        
    }


  
}
