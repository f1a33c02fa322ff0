/*
 * Shared names for executer directories, files and the after-clone flag, plus host type bit masks.
 */
package com.melsaro.topaz.agentactionsexecuter;

/**
 * A class just for the constants
 */
public class Constants 
{
	public static final String EXECUTER_ROOT_DIR = "RemoteActionsExecuter";
	public static final String EXECUTER_TOOLS_DIR = "tools";
	public static final String EXECUTER_SILENT_FILES_DIR = "SetupSilentFiles";
	public static final String EXECUTER_CLONE_DIR = "Clone";
	public static final String LIB_DIR = "lib";
	/**
	 * ArgumentsContainer puts this first in relaunch arguments, and parse() treats a matching
	 * first argument as already cloned.
	 */
	public static final String AFTER_CLONE_FLAG = "*AfterCloneFlag*";
	
	public static final String CONFIG_FILE_NAME = "RemoteActionsExecuter.properties";
	public static final String SETUP_PROGRESS_LOG_FILE = "SetupProgressLog.txt";
	
	public static final String LOG_FILE_NAME = "RemoteActionsExecuter%g.log";
	
	//Host type masks:
	public static final int HOST_TYPE_MASK_BPM = 1; //checked by bit
	/**
	 * Value 16384 (bit 14), so it can be combined with the BPM bit 1.
	 */
	public static final int HOST_TYPE_MASK_SITESCOPE = 1 << 14; 

}
