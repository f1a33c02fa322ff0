/*
 * Holds the thread settings for a task: an explicit thread count and a SettingsReader that
 * supplies the count, priority and daemon flag. Each getter checks isExist on the reader first and
 * falls back to a built-in default when the key is absent. A shared default instance is built on
 * first request, loading its reader through SettingsLoaderFactory.
 */
package com.melsaro.topaz.cmdb.server.base.itc.task.cfg;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.base.cfg.impl.SettingsLoaderFactory;

public class TaskConfig
{
	/**
	 * Built by the first call to getDefaultTaskConfig and reused afterwards; it is public and
	 * non-final, so callers can also replace it.
	 */
	public static TaskConfig DEFAULT_TASK_CONFIG = null;

	public static final String TASK_TOTAL_THREADS          = "TASK_TOTAL_THREADS";
	public static final String TASK_PRIORITY               = "TASK_PRIORITY";
	public static final String TASK_IS_DAEMON_THREAD       = "TASK_IS_DAEMON_THREAD";

	public static final String TASK_OUT_QUEUE              = "TASK_OUT_QUEUE";
	
	
	/**
	 * Sentinel meaning no explicit count was given, which makes getTotalThreads consult the
	 * settings instead.
	 */
	public static final int TOTAL_THREADS_INIT_VALUE              = -1;
	public static final int TASK_TOTAL_THREADS_DEFAULT_VALUE      = 1;    
	public static final boolean TASK_IS_DAEMON_THREAD_DEFAULT_VALUE = true;    

	int         _totalThreads;
    SettingsReader _cfg;
	
	public TaskConfig(int totalThreads, SettingsReader settings)
	{
		_totalThreads = totalThreads;
        _cfg = settings;
	}

	public TaskConfig(SettingsReader settings)
	{
		this(TOTAL_THREADS_INIT_VALUE, settings);
	}
    
    public TaskConfig()
    {
        this(TOTAL_THREADS_INIT_VALUE, SettingsLoaderFactory.createSettingsLoader().loadSettingsReader());
    }

    public static TaskConfig getDefaultTaskConfig()
    {
    	if(DEFAULT_TASK_CONFIG == null)
    	{
    		DEFAULT_TASK_CONFIG = new TaskConfig();
    	}
    	return DEFAULT_TASK_CONFIG;
	}

	public SettingsReader getCMDBCfg()
	{
		return _cfg;
	}
	
	/**
	 * Example: new TaskConfig(settings) stores -1, so this returns the TASK_TOTAL_THREADS setting
	 * if present, else 1; new TaskConfig(6, settings) returns 6 without reading the settings.
	 */
	public int getTotalThreads()             
	{
		if(_totalThreads == TOTAL_THREADS_INIT_VALUE)       //means: the derived task didn't set this value explicitly
		{
            if(getCMDBCfg().isExist(TASK_TOTAL_THREADS))
                return getCMDBCfg().getInt(TASK_TOTAL_THREADS,TASK_TOTAL_THREADS_DEFAULT_VALUE);
		else
			return TASK_TOTAL_THREADS_DEFAULT_VALUE;
	}
		else
			return _totalThreads;
	}

	/**
	 * Falls back to Thread.NORM_PRIORITY when the key is absent.
	 */
	public int getTaskPriority()         
	{
        if(getCMDBCfg().isExist(TASK_PRIORITY))
            return getCMDBCfg().getInt(TASK_PRIORITY,Thread.NORM_PRIORITY);
        else
            return Thread.NORM_PRIORITY;
    }
    
	public boolean isDaemon()			     
	{
        if(getCMDBCfg().isExist(TASK_IS_DAEMON_THREAD))
            return getCMDBCfg().getBoolean(TASK_IS_DAEMON_THREAD,TASK_IS_DAEMON_THREAD_DEFAULT_VALUE);
        else
            return TASK_IS_DAEMON_THREAD_DEFAULT_VALUE;
    }	
};
