package com.melsaro.sitescope.ems.core.probe.util.upgrade;

import COM.freshtech.ConfigurationManager.mg.MGFrameFile;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import jgl.Array;
import jgl.HashMap;

/**
 * This class upgrades the EMS related monitor properties in the group files.
 * It reads the mg files in the groups directory one by one.
 * Stand-alone technology monitors with EMS integration enabled are converted to their EMS monitor classes,
 * old config file properties are copied to _emsConfigFilePath and Tivoli browse ids are renamed.
 * Changed files are backed up before being saved.
 */
public class UpgradeEmsMonitors
{
	/**
	 * Debugging parameter
	 */
	private static final String DEBUG_PARAM = "-debug";

	/** 
	 * Debug log level
	 */
	private static final int LOG_LEVEL_DEBUG = 0;

	/** 
	 * Flow log level
	 */
	private static final int LOG_LEVEL_FLOW = 1;

	/**
	 * Relative path to the groups directory
	 */
	private static final String GROUPS_DIR_NAME = "groups";
	
	/**
	 * Name of the directory where all the older group files are saved
	 */
	private static final String EMS_BACKUP_DIR_NAME = "EMS Upgrade Backup";

	/**
	 * Group files extension
	 */
	private static final String GROUP_FILE_EXTENSION = "mg";

	/**
	 * List of constants representing each monitor class name
	 */
	private static final String TIVOLI_DM_MONITOR_CLASS_NAME = "TivoliDmPassiveMonitor";
	private static final String LOG_MONITOR_CLASS_NAME = "LogMonitor";
	private static final String EMS_LOG_MONITOR_CLASS_NAME = "EMSLogMonitor";
	private static final String SNMP_TRAP_MONITOR_CLASS_NAME = "SNMPTrapMonitor";
	private static final String EMS_SNMP_TRAP_MONITOR_CLASS_NAME = "EMSSNMPTrapMonitor";
	private static final String JDBC_MONITOR_CLASS_NAME = "DatabaseMonitor";
	private static final String EMS_JDBC_MONITOR_CLASS_NAME = "EMSDatabaseMonitor";
	private static final String CIM_MONITOR_CLASS_NAME = "CIMMonitor";
	private static final String CLARIFY_MONITOR_CLASS_NAME = "ClarifyMonitor";
	
	/**
	 * The monitor name and class property names
	 */
	private static final String PN_MONITOR_NAME = "_name";
	private static final String PN_MONITOR_CLASS = "_class";

	/**
	 * The new property names
	 */
	private static final String PN_EMS_CONFIG_FILE = "_emsConfigFilePath";
	private static final String PN_USE_OLDER_VERSION = "_emsUseOlderVersion";

	/**
	 * The maximum number of Tivoli browse ids used
	 */
	private static final int MAX_TIVOLI_BROWSE_IDS = 100;
	
	/**
	 * The old and new property names (Tivoli triggers)
	 */
	private static final String PN_TIVOLI_OLD = "_browseId";
	private static final String PN_TIVOLI_NEW = "_browseNameid";
	
	/**
	 * List of constants representing each monitor class name that supports EMS integration
	 */
	private static final String [] s_asEmsMonitorClassNames = 
	{
		EMS_JDBC_MONITOR_CLASS_NAME,
		EMS_LOG_MONITOR_CLASS_NAME,
		EMS_SNMP_TRAP_MONITOR_CLASS_NAME,
		CLARIFY_MONITOR_CLASS_NAME,
		CIM_MONITOR_CLASS_NAME,
		"WhatsUpMonitor",
		"AvalonMonitor",
		"NetCoolMonitor",
		"BMCPatrolProbeMonitor",
		"CAMonitor",
		"HPOvoMonitor",
		"TivoliAlertMonitor",
		TIVOLI_DM_MONITOR_CLASS_NAME,
		"RemedyARsMonitor",
		null
	};
	
	/**
	 * List of the old config file property names
	 */
	private static final String [] s_asOldConfigFilePropertyNames = 
	{
		"_emsConfigPath",
		"_emsConfigFileName",
		"_ems_config_file",
		"_pEmsConfigurationFilePath",
		"_configFile",
		"_configFilePath",
		null
	};

	/**
	 * List of the old enable ems integration property names
	 */
	private static final String [] s_asOldEnableEmsIntegrationPropertyNames = 
	{
		"_emsEnabled",
		"_enable_ems",
		"_ems_enable",
		"_EMS_enable_ems",
		null
	};

	/**
	 * The on property value
	 */
	private static final String PV_ON = "on";

	/**
	 * The currently running directory
	 */
	private static String s_sCurrentDirectory = System.getProperty("user.dir");

	/**
	 * The groups directory
	 */
	private static String s_sGroupsDirectory;

	/**
	 * The flag indicating the group file has been changed and needs to be saved
	 */
	private static boolean s_bFileChanged = false;
	
	/**
	 * The logging level, setup by command line parameter
	 */
	private static int s_iLogLevel = LOG_LEVEL_FLOW;

	/**
	 * 
	 * The entry point of this program.
	 *
	 */
	public static void main(String[] args)
	{
		//	Parse command line
		parseCommandLine(args);
	
		//	Read and fix the MG files
		readAndFixMGFiles();

	}

	/**
	 * 
	 * Parse the command line.
	 *
	 * @param args
	 * 		The arguments
	 * 
	 */
	private static void parseCommandLine (String [] args)
	{
		//	Loop on all arguments
		for (int iArgumentsCount = 0; args != null && iArgumentsCount < args.length; iArgumentsCount++)
		{
			//	Check if debug
			if (DEBUG_PARAM.equals(args[iArgumentsCount]))
			{
				s_iLogLevel = LOG_LEVEL_DEBUG;
			}
		}
	}
	
	
	/**
	 * 
	 * Reads the MG files and for each one fix the EMS related properties.
	 * Changed files are saved back to the groups directory.
	 *
	 * @return
	 * 		True if success, otherwise false.
	 */
	private static boolean readAndFixMGFiles()
	{
		//	Create the groups directory
		File fGroupsDirectory = new File (s_sCurrentDirectory + File.separator + ".." + File.separator + ".." + 
				File.separator + ".." + File.separator + GROUPS_DIR_NAME + File.separator);
		
		//	Set the groups directory (for saving)
		try
		{
			// The groups directory is three levels above the working directory. Its canonical path
			// is used to build every file name that is read or saved.
			s_sGroupsDirectory = fGroupsDirectory.getCanonicalPath();
		}
		catch (IOException e)
		{
			printMessage ("Exception while trying to get canonical path of the groups dir", LOG_LEVEL_FLOW);
			e.printStackTrace();
			
			return false;
		}

		//	Read the files listed in this directory that has the appropriate extension
		String [] asFileList = fGroupsDirectory.list(new FilenameFilter()
			{
				public boolean accept(File dir, String name)
				{
					// Only names ending in ".mg" are taken, so the backup directory and other
					// files are ignored.
					return name != null && name.endsWith ("." + GROUP_FILE_EXTENSION);
				}
			});
		
		//	Loop on all files
		for (int iFilesCount = 0; asFileList != null && iFilesCount < asFileList.length; iFilesCount++)
		{
			//	Read the file properties
			String sFullFileName = s_sGroupsDirectory + File.separator + asFileList[iFilesCount];
			
			Array aProperties;
			
			try
			{
				// An unreadable file ends the whole run and returns false. Files already saved
				// stay changed and the remaining files are not processed.
				aProperties = MGFrameFile.readFromFile (sFullFileName);
				
				printMessage ("File = " + sFullFileName + ", properties = " + aProperties.toString(), LOG_LEVEL_DEBUG);
			} 
			catch (IOException e)
			{
				printMessage ("Exception while trying to open the file " + sFullFileName, LOG_LEVEL_FLOW);
				e.printStackTrace();
				
				return false;
			}
			
			//	Reset the changed flag
			s_bFileChanged = false;
			
			//	Loop on all sections
			for (int iSectionsCount = 0; aProperties != null && iSectionsCount < aProperties.size(); iSectionsCount++)
			{
				//	Get the section properties
				HashMap hmSection = (HashMap) aProperties.at(iSectionsCount);
				
				printMessage ("Section[" + iSectionsCount + "] = " + hmSection, LOG_LEVEL_DEBUG);
				
				//	Fix the technology monitor properties
				fixTechnologyMonitorProperties (hmSection);

				//	Fix the config file properties
				fixEmsConfigFileProperties (hmSection);

				//	Fix the Tivoli browse Id properties
				fixTivoliProperty (hmSection);
			}
			
			//	Save the properties back to the file
			if (s_bFileChanged)
			{
				// Only the short file name is passed, because the save method builds both the
				// original path and the backup path from it.
				savePropertiesToFile (asFileList[iFilesCount], s_sGroupsDirectory, aProperties);
			}
		}

		return true;
	}
	

	/**
	 * 
	 * Handle one section properties.
	 * Copies the value of any old config file property to the new technology monitor property.
	 * The returned value is a flag indicating success.
	 *
	 * @param hmProperties
	 * 		The section properties (do nothing if null).
	 */
	public static boolean fixEmsConfigFileProperties (HashMap hmProperties)
	{
		//	Make sure properties are not null
		if (hmProperties == null)
		{
			// This loop runs until the null entry that ends s_asOldConfigFilePropertyNames.
			// Removing that null would make it run past the end of the array.
			return false;
		}
		
		//	Loop on all old property names
		for (int iOldNamesCount = 0; true; iOldNamesCount++)
		{
			//	Get the old property name and the monitor name
			String sOldPropertyName = s_asOldConfigFilePropertyNames[iOldNamesCount];
			String sMonitorName = (String) hmProperties.get(PN_MONITOR_NAME);

			//	Check if null, then break
			if (sOldPropertyName ==  null)
			{
				break;
			}

			//	Get the value of this property		
			String sPropertyValue;
			
			//	Check if this property is set on an EMS monitor
			if ((sPropertyValue = (String) hmProperties.get (sOldPropertyName)) != null && 
					(containsEmsMonitorClassName (hmProperties)))
			{
				//	Set the new property with the old property's value
				hmProperties.put (PN_EMS_CONFIG_FILE, sPropertyValue);
				
				// The old property is kept. If several old names are set, the value of the later
				// name in the list is the one written to _emsConfigFilePath.
				s_bFileChanged = true;

				printMessage ("Replacing " + sOldPropertyName + " by " + PN_EMS_CONFIG_FILE + " in the monitor " + 
						sMonitorName, LOG_LEVEL_FLOW);
			}
		}

		return true;
	}
	
	/**
	 * 
	 * Handle fixing Tivoli browse Id's.
	 * Replaces all browse id properties with the new property.
	 * The returned value is a flag indicating success.
	 *
	 * @param hmProperties
	 * 		The section properties (do nothing if null).
	 */
	public static boolean fixTivoliProperty (HashMap hmProperties)
	{
		//	Make sure properties are not null
		if (hmProperties == null)
		{
			return false;
		}

		String sMonitorName = (String) hmProperties.get(PN_MONITOR_NAME);
		String sMonitorClassName = (String) hmProperties.get(PN_MONITOR_CLASS);

		//	Check if the class is Tivoli DM
		if (!TIVOLI_DM_MONITOR_CLASS_NAME.equals(sMonitorClassName))
		{
			// Only sections whose _class is exactly TivoliDmPassiveMonitor are renamed. Other
			// monitors return false, and callers do not treat that as an error.
			return false;
		}

		//	Go over all possible browse Id numbers
		for (int iTivoliIDsCounter = 1; iTivoliIDsCounter <= MAX_TIVOLI_BROWSE_IDS; iTivoliIDsCounter++)
		{
			//	Build the property name
			String sOldPropertyName = PN_TIVOLI_OLD + iTivoliIDsCounter;
			String sNewPropertyName = PN_TIVOLI_NEW + iTivoliIDsCounter;
			String sPropertyValue;
			
			//	Check if this property is set and replace it with the new one
			if ((sPropertyValue = (String) hmProperties.get (sOldPropertyName)) != null)
			{
				//	Put the property value by its new name and remove the old property
				hmProperties.put (sNewPropertyName, sPropertyValue);
				// Here the old name is removed, unlike the config file properties, which are
				// copied and left in place.
				hmProperties.remove (sOldPropertyName);
				
				s_bFileChanged = true;
				
				printMessage ("Replacing " + sOldPropertyName + " by " + sNewPropertyName + 
						" in the monitor " + sMonitorName, LOG_LEVEL_FLOW);
			}
		}

		return true;
	}

	/**
	 * 
	 * Handle one section properties.
	 * Replaces all available stand-alone technology monitor properties to the new technology monitor property.
	 * The returned value is a flag indicating success.
	 *
	 * @param hmProperties
	 * 		The section properties (do nothing if null).
	 */
	public static boolean fixTechnologyMonitorProperties (HashMap hmProperties)
	{
		//	Make sure properties are not null
		if (hmProperties == null)
		{
			return false;
		}

		String sMonitorName = (String) hmProperties.get(PN_MONITOR_NAME);
		String sMonitorClassName = (String) hmProperties.get(PN_MONITOR_CLASS);
		
		//	Handle LogMonitor case
		if (LOG_MONITOR_CLASS_NAME.equals(sMonitorClassName) && containsEnableEmsIntegrationProperty (hmProperties))
		{
			hmProperties.put (PN_MONITOR_CLASS, EMS_LOG_MONITOR_CLASS_NAME);
			printMessage ("Replacing " + PN_MONITOR_CLASS +	" " + LOG_MONITOR_CLASS_NAME + " by " + 
					EMS_LOG_MONITOR_CLASS_NAME + " in the monitor " + sMonitorName, LOG_LEVEL_FLOW);
			
			s_bFileChanged = true;
		}
		else 
			
			//	Handle DatabaseMonitor case
			if (JDBC_MONITOR_CLASS_NAME.equals(sMonitorClassName) && containsEnableEmsIntegrationProperty (hmProperties))
			{
				hmProperties.put (PN_MONITOR_CLASS, EMS_JDBC_MONITOR_CLASS_NAME);
				// A DatabaseMonitor is converted and also marked to use the older version, which
				// takes two changes in one section.
				hmProperties.put (PN_USE_OLDER_VERSION, PV_ON);

				printMessage ("Replacing " + PN_MONITOR_CLASS + " " + JDBC_MONITOR_CLASS_NAME + " by " + 
						EMS_JDBC_MONITOR_CLASS_NAME + " in the monitor " + sMonitorName, LOG_LEVEL_FLOW);
				printMessage ("Adding " + PN_USE_OLDER_VERSION + "=" + PV_ON + " to the monitor " + sMonitorName, 
						LOG_LEVEL_FLOW);
				
				s_bFileChanged = true;
			}
			else 
				
				//	Handle SNMPTrapMonitor case
				if (SNMP_TRAP_MONITOR_CLASS_NAME.equals(sMonitorClassName) && containsEnableEmsIntegrationProperty (hmProperties))
				{
					hmProperties.put (PN_MONITOR_CLASS, EMS_SNMP_TRAP_MONITOR_CLASS_NAME);
					printMessage ("Replacing " + PN_MONITOR_CLASS + " " + SNMP_TRAP_MONITOR_CLASS_NAME + " by " + 
							EMS_SNMP_TRAP_MONITOR_CLASS_NAME + " in the monitor " + sMonitorName, LOG_LEVEL_FLOW);
					
					s_bFileChanged = true;
				}
				else
					
					//	Handle CIMMonitor and ClarifyMonitor case
					if (CIM_MONITOR_CLASS_NAME.equals(sMonitorClassName) || CLARIFY_MONITOR_CLASS_NAME.equals(sMonitorClassName))
					{
						hmProperties.put (PN_USE_OLDER_VERSION, PV_ON);

						printMessage ("Adding " + PN_USE_OLDER_VERSION + "=" + PV_ON + " to the monitor " + sMonitorName, 
								LOG_LEVEL_FLOW);
						
						s_bFileChanged = true;
					}

			// This returns true whether or not a change was made. Changes are reported only
			// through s_bFileChanged.
			return true;
	}
	
	
	/**
	 * 
	 * Save the change properties to the file.
	 *
	 * @param sShortFileName
	 * 		The file name without its full path.
	 * @param sGroupsDirectory
	 * 		The groups directory
	 * @param aProperties
	 * 		The properties to save to the file
	 * 
	 * @return
	 * 		True if success, otherwise false.
	 */
	private static boolean savePropertiesToFile (String sShortFileName, String sGroupsDirectory, Array aProperties)
	{
		//	Make sure none of the params are null
		if (sShortFileName == null || sGroupsDirectory == null)
		{
			return false;
		}
		
		//	Create the full file name
		String sFullFileName = sGroupsDirectory + File.separator + sShortFileName;

		//	Create the ems backup dir
		File fBackupDirectory = new File (sGroupsDirectory + File.separator + EMS_BACKUP_DIR_NAME);
		
		// The backup directory is created inside the groups directory, only one level deep, and
		// only if it does not exist yet.
		if (!fBackupDirectory.isDirectory())
		{
			if (!fBackupDirectory.mkdir())
			{
				printMessage ("Failed to create directory " + fBackupDirectory.getAbsolutePath(), LOG_LEVEL_FLOW);
				
				return false;
			}
		}

		//	Save the file
		try
		{
			//	Create the file names
			String sOriginalFileName = sGroupsDirectory + File.separator + sShortFileName;
			String sBackupFileName = fBackupDirectory.getAbsolutePath() + File.separator + sShortFileName;

			//	Create the backup file
			File fBackupFile = new File (sBackupFileName);
			
			//	Add a random number to the file if it exists
			if (fBackupFile.exists())
			{
				// A backup from an earlier run is not overwritten. The new copy gets a random
				// fraction added to its name, for example "a.mg0.42...". The log message still
				// shows the name without that suffix.
				fBackupFile = new File (sBackupFileName + Math.random());
			}

			//	Save the backup file
			MGFrameFile.printFile (fBackupFile, MGFrameFile.readFromFile (sFullFileName),
					null, false, false);

			//	Show a message
			printMessage ("Saving backup file " + sBackupFileName, LOG_LEVEL_DEBUG);

			//	Create the new file and save it
			MGFrameFile.printFile (new File (sOriginalFileName), aProperties, null, false, false);
	
			//	Show a message
			printMessage ("Saving file " + sOriginalFileName, LOG_LEVEL_DEBUG);
		}
		catch (IOException e)
		{
			printMessage ("Exception while trying to open the file " + sFullFileName, LOG_LEVEL_FLOW);
			e.printStackTrace();
		}

		// This is reached after an IOException as well, so the caller cannot tell a failed save
		// from a successful one.
		return true;
	}

	/**
	 * 
	 * Indicates whether the section properties contain one of EMS Integration monitor names.
	 *
	 * @param hmProperties
	 * 		The properties to check.
	 * 
	 * @return
	 * 		True if it contains directly an EMS Integration monitor name, otherwise false.
	 */
	private static boolean containsEmsMonitorClassName (HashMap hmProperties)
	{
		//	Make sure the properties are not null
		if (hmProperties == null)
		{
			return false;
		}
		
		//	Loop on all possible ems monitor names
		for (int iOldPropertiesCount = 0; true; iOldPropertiesCount++)
		{
			//	Get the ems monitor class name
			String sEmsMonitorClassName = s_asEmsMonitorClassNames[iOldPropertiesCount];
			
			//	Get the class name property
			String sMonitorClassName;
			
			if (sEmsMonitorClassName ==  null)
			{
				break;
			}

			// The comparison is exact and case-sensitive. A class not in the list means the config
			// file properties are left unchanged.
			if ((sMonitorClassName = (String) hmProperties.get (PN_MONITOR_CLASS)) != null && sMonitorClassName.equals(sEmsMonitorClassName))
			{
				return true;
			}
		}
		
		return false;
	}

	
	/**
	 * 
	 * Indicates whether the section properties contain EMS Integration related properties.
	 *
	 * @param hmProperties
	 * 		The properties to check.
	 * 
	 * @return
	 * 		True if it contains directly an EMS Integration property, otherwise false.
	 */
	private static boolean containsEnableEmsIntegrationProperty (HashMap hmProperties)
	{
		//	Make sure the properties are not null
		if (hmProperties == null)
		{
			return false;
		}
		
		//	Loop on all possible old properties
		for (int iOldPropertiesCount = 0; true; iOldPropertiesCount++)
		{
			//	Get the old property name
			String sOldPropertyName = s_asOldEnableEmsIntegrationPropertyNames[iOldPropertiesCount];
			
			if (sOldPropertyName ==  null)
			{
				break;
			}
			
			if (hmProperties.get (sOldPropertyName) != null)
			{
				return true;
			}
		}
		
		return false;
	}

	
	/**
	 * 
	 * Print a message to the screen if the message level is at least the current log level.
	 *
	 * @param sMessage
	 * 		The message to print.
	 * @param iLogLevel
	 * 		The message log level.
	 */
	private static void printMessage (String sMessage, int iLogLevel)
	{
		//	Make sure the message is not null
		if (sMessage == null)
		{
			return;
		}
		
		//	Print the message if its level is at least the current level
		if (iLogLevel >= s_iLogLevel)
		{
			System.out.println(sMessage);
		}
	}
}
