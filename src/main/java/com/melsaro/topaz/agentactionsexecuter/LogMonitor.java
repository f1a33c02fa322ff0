/*
 * Base for monitors that watch a file. It tracks whether the file has appeared, failing once a
 * creation timeout passes, and whether the file's modification time has advanced since the last
 * check. Subclasses override runCycle and reloadFile and build on these two checks.
 */
package com.melsaro.topaz.agentactionsexecuter;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Base class to monitor a file (file content).
 */
public class LogMonitor extends Monitor
{
    protected File file = null;
    private long lastModified = 0;
    /**
     * Taken when the instance is built; isLogCreated measures the timeout from here in
     * milliseconds.
     */
    private long startTime = new Date().getTime();
    private boolean fileCreated = false;
    private long fileCreationTimeOut = 0;
    protected String[] errorStrings = null;
    protected String[] warningStrings = null;
    
    public LogMonitor(File logFile, String name, long logCreationTimeOut) throws ExecuterException
    {
        super(name);                
        file = logFile;       
        fileCreationTimeOut = logCreationTimeOut;
        
        if (file.exists())
        {            
            fileCreated = true;
        }        
    }          
    
    public void start()
    {
        // Implemented in the sub-class
    }
    
    public boolean runCycle() throws ExecuterException
    {
        // Implemented in the sub-class
        return false;
    }
    
    protected void reloadFile() throws IOException
    {
        // Implemented in the sub-class
    }
    
    public void close()
    {
        // Implemented in the sub-class
    }
    
    protected String lookForNewString(String str) throws ExecuterException
    {
        if (!isLogCreated())
        {
            return null;
        }
        
        return "";
    }
    
    /**
     * Each call stores the current time, so one change is reported once. On the first call
     * lastModified is 0, so an existing file counts as modified, while a missing file's
     * lastModified of 0 does not.
     */
    protected boolean isModified()
    {
        long previousLastModified = lastModified;
        lastModified = file.lastModified();
        
        return(lastModified - previousLastModified > 0);
    }
    
    /**
     * Once seen, true is latched even if the file is later deleted. For example, with a timeout of
     * 60000, a file still absent 61 seconds after construction throws.
     */
    protected boolean isLogCreated() throws ExecuterException
    {
        if (fileCreated)
        {
            return true;
        }
        
        if (file.exists())
        {
            fileCreated = true;            
            return true;
        }
        
        if ((new Date()).getTime() - startTime > fileCreationTimeOut)
        {
            throw new ExecuterException("File '" + file.getAbsolutePath() + 
                "' does not exist !");
        }
        
        return false;
    }

}
