/*
 * Watches a properties file and keeps an in-memory copy of its keys. Each runCycle waits for the
 * file to exist, failing after the creation timeout, and reloads it only when its modification
 * time has advanced; lookups read the loaded values.
 */
package com.melsaro.topaz.agentactionsexecuter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 
 * The IniFileMonitor class is used to monitor a property (.ini) file
 */
public class IniFileMonitor extends LogMonitor
{
    private Properties properties = new Properties();
    private FileInputStream inputStream = null;

    public IniFileMonitor(File logFile, String name, long logCreationTimeOut) throws ExecuterException
    {
        super(logFile, name, logCreationTimeOut);       
    }
    
    /**
     * Returns true only on a cycle that reloaded the file. isModified has already stored the new
     * time, so a reload that fails with IOException is not retried until the file changes again.
     */
    public boolean runCycle() throws ExecuterException
    {
        try
        {        
            if (!isLogCreated())
            {
                return false;
            }
        }
        catch (ExecuterException e)
        {
            throw e;
        }
                
        if (isModified())
        {
            try
            {
                reloadFile();
                return true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
        }        

        return false;
    }
    
    /**
     * Unlike lookForString, does not check that the file exists; returns null for keys not loaded
     * yet.
     */
    public String getActualValue(String key)
    {
        return properties.getProperty(key);
    }

    /**
     * Always null: this monitor does not track newly added text.
     */
    protected String lookForNewString(String str) throws ExecuterException
    {
        return null;
    }
    
    protected String lookForString(String str) throws ExecuterException
    {
        if (!isLogCreated())
        {
            return null;
        }
        
        return properties.getProperty(str);
    }
    
    protected void reloadFile() throws IOException
    {
        if (inputStream != null)
        {
            inputStream.close();
        }
        
        inputStream = new FileInputStream(file);
        // Properties.load adds keys into the existing map without clearing it first.
        properties.load(inputStream);
        inputStream.close();
    }
    
    public static void main(String[] args)
    {
    }


}
