package com.melsaro.topaz.agentactionsexecuter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This class is aimed to handle the application configuration file
 * RemoteActionsExecuter.properties
 * Singleton class.
 */
public class ExecuterConfig
{
	private final static String DOMINANT_TOPAZ_SITES = "DominantTopazSites";
	private static final String CLEANUP_FLAG = "Cleanup";
	private static final String SELF_EXTRACT_SETUP = "SelfExtractSetup";
	private static final String SILENT_MODE = "SilentMode";
    private static final String BPM_RAP = "BPM_RAP";
	
	/**
	 * Built on first getInstance(); the config file is read once, at construction.
	 */
	private static ExecuterConfig instance = null;

	private Properties properties = null;
	
	private File confFile = null;
	
	public static ExecuterConfig getInstance() throws ExecuterException
	{
		if(instance == null) //First check is to see if there really is a need
									//to synchronize. Second is in case the instance has been null
									// but it is changed before the inner code is executed. 
		{
			synchronized (  (executerConfigClass == null) ? 
							(executerConfigClass = classForName("com.melsaro.topaz.agentactionsexecuter.ExecuterConfig")) :
							(executerConfigClass)) 
			{
			 	if(instance == null) 
			 	{
			 		instance = new ExecuterConfig();
			 	}
			}
		}
		
		return instance;
	}
	
	private ExecuterConfig()
	{
		properties = new Properties();
		confFile  = FilesMgr.getConfigFile();

		// A missing or unreadable config file leaves the properties empty, so every getter returns
		// its default.
		if (confFile.exists())
		{
			try
			{
				reloadProperties();
			}
			catch (IOException e)
			{
				//this is a configuration option only - shouldn't break the execution.
				ExecuterLogger.getLogger().warning("Failed to read the config file");
			}
		}
	}
	
	private void reloadProperties() throws IOException
	{
		FileInputStream fis = new FileInputStream(confFile);
		properties.load(fis);
		fis.close();
	}
	
	public String getProperty(String key)
	{
		return properties.getProperty(key);
	}
	
	
	/**
	 * This method tells us whether the Setup should update the specified topaz.
	 * If dominant sites are defined and this site is not among them, it will not be updated!
	 * @param topazUrl the Topaz URL
	 */
	public boolean isDominantTopaz(String topazUrl)
	{
		String dominantSites = getProperty(DOMINANT_TOPAZ_SITES);

		// When no dominant sites are set, every Topaz counts as dominant.
		if (dominantSites == null || dominantSites.length() == 0)
			return true;

		String thisSite = topazUrl;
		if (! thisSite.endsWith("/"))
			thisSite += "/";
		
		
		String[] sites = dominantSites.split(",");
		
		for (int i = 0; i < sites.length; i++)
		{
			String dominantSite = sites[i];
			
			if (! dominantSite.endsWith("/"))
				dominantSite += "/";
			
			if (dominantSite.equalsIgnoreCase(thisSite))
				return true;
		}
		
		return false;
	}

	/** 
	 * This method determines whether the Remote Setup should clean up any traces of itself
	 * @return true when "yes" (ignore case, the default), otherwise - false
	 */
	public boolean isCleanupActive()
	{
		// Only "yes" enables this; any other value disables it. The two following flags work the
		// other way: only "no" disables them.
		String cleanupActive = properties.getProperty(CLEANUP_FLAG, "yes");
		return cleanupActive.equalsIgnoreCase("yes");
	}
	
	
	/**
	 * This method determines whether the Remote Setup should extract itself dynamically
	 * @return false when "no" (ignore case), otherwise - true
	 */
	public boolean isSelfExtractSetup()
	{
		String selfExtractSetup = properties.getProperty(SELF_EXTRACT_SETUP, "yes");
		return  (!selfExtractSetup.equalsIgnoreCase("no"));
	}

	
	/**
	 * This method determines whether the Setup should run silent or verbose
	 * @return false when "no" (ignore case), otherwise - true
	 */
	public boolean isSilentMode()
	{
		String silentMode = properties.getProperty(SILENT_MODE, "yes");
		return  (!silentMode.equalsIgnoreCase("no"));
	}

	
	/**
	 * Tells whether BPM - RAP should be used
	 * @return true when "yes" (ignore case), otherwise - false
	 */
	public boolean isBpmRAP()
	{
		String bpmRAP = properties.getProperty(BPM_RAP, "no");
		return bpmRAP.equalsIgnoreCase("yes");
	}
	

	static Class executerConfigClass;
	
	static Class classForName(String className) 
    {
		try 
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	
}
