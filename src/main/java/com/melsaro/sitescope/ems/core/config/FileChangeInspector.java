/*
 * Singleton that records the last-modified time of each file name it is asked about and tells
 * callers when a file is new to it or has changed since the previous check. isFileChanged compares
 * the stored time with the file's current time and records the new time through addFile, so each
 * change is reported once. All state is one map, reached only through the synchronized
 * isFileChanged.
 */
package com.melsaro.sitescope.ems.core.config;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.probe.util.file.FileUtils;

import java.io.File;
import java.util.HashMap;

public class FileChangeInspector	
{
	private HashMap<String, Long> m_mFiles;
	private static Log s_Logger = LogFactory.getEasyLog(FileChangeInspector.class);
	private static FileChangeInspector s_Instance;
    
    public static FileChangeInspector getInstance()
    {
        if (s_Instance == null)
        {
            synchronized (FileChangeInspector.class)
            {
                if (s_Instance == null)
                {
                    s_Instance = new FileChangeInspector();
                }
            }
        }
    
        return s_Instance;
    }

	public synchronized boolean isFileChanged(String sFileName)
	{
		if (sFileName == null)
			return false;
		
		Long lModifiedTime = m_mFiles.get(sFileName);
		// Example: with a stored time of 1000 and a current time of 2000, the new time is recorded
		// and true is returned; the next call sees 2000 against 2000 and returns false.
		if (lModifiedTime == null || getModifiedTime(sFileName) > lModifiedTime)
    	{
       		return addFile(sFileName);
    	}
		
		return false;
	}
		
	private boolean addFile(String sFileName)
    {
    	// A file that does not exist is logged and not recorded, so it reports no change and is
    	// checked again on every later call.
    	if (sFileName == null || !FileUtils.isFileExist(sFileName))
    	{
    		s_Logger.error("Invalid file: " + sFileName);
    		return false;
    	}
	
    	m_mFiles.put(sFileName, getModifiedTime(sFileName));
    	return true;
    }
    
    private FileChangeInspector()
	{
		m_mFiles = new HashMap<String, Long>();
	}
	
	/**
	 * File.lastModified returns 0 when the file is missing or cannot be read; the catch covers
	 * thrown exceptions such as a SecurityException, which also give 0.
	 */
	private long getModifiedTime(String sFileName) 
	{
		long lModifiedTime = 0;
		try
		{
			lModifiedTime = new File(sFileName).lastModified();
		}
		catch (Exception e)
		{
			s_Logger.error("Exception " + e + " for the file " + sFileName, e);
		}
		
		return lModifiedTime;
	}

}
