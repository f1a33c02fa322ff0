package com.melsaro.topaz.agentactionsexecuter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Logger;

public class ExecuterCloner
{
	private static Logger logger = null;
	
	/**
	 * Taken from getExecuterJarsDir(); a missing file aborts cloning.
	 */
	private static final String[] executerFiles = 
	{
		"agentactionsexecuter.jar",
		"tmc_ex_data.jar",
		"xdr.jar",
		"xdr_utils.jar",
		"security.jar",
		"commons-httpclient.jar",
		"commons-logging.jar"
	};
	
	private static final String[] executerUnixFiles = 
	{
		"UnzipSetup.sh",
	};
	
	
	private static final String[] executerWinFiles = 
	{
		"perfex.exe",
	};
	
	private static final String[] configFiles =
	{
		"RemoteActionsExecuter.properties"
	};
	
	
	/**
	 * Shares the same singleton passed to clone(), so the host type comes from the parsed
	 * arguments.
	 */
	private static ArgumentsContainer args = ArgumentsContainer.getInstance();
	
	/**
	 * Clone the executer, launch the clone and exit.
	 */
	public static void clone(ArgumentsContainer args) throws IOException, ExecuterException 
	{
		// logger is assigned only here, so the copy helpers require clone() to run first.
		logger = ExecuterLogger.getLogger();
		
		//copy executer files to the clone directory
		copyExecuterFiles(); 

		// Indicates that we just cloned the executer
		//So the next executer which runs will know not to clone
		args.setAfterCloneExecuterArg();

		//run the new cloned executer
		ExecuterLauncher.launchExecuterAfterClone();

		//exit the current executer
		terminate();
	}

	
	/**
	 * Copies all the necessary files for executer execution to the clone directory.
	 */
	private static void copyExecuterFiles() throws IOException, ExecuterException  
	{
		String destDir = FilesMgr.getCloneDir().getAbsolutePath();

		//Copy the executer's jars
		copyExecuterJars(destDir);
		
		//Copy the executer's specific files
		copyExecuterSpecificFiles(destDir);
		
		//Copy the executer's config files
		copyConfigFiles(destDir);

		//Copy the setup silent files
		copySetupSilentFile(destDir);		
	}
	
	/**
	 * Copies the jar files that the executer needs for its work.
	 * @param destDir where to copy the files
	 * @throws IOException when copying is unsuccessful
	 * @throws ExecuterException when a source file is missing
	 */
	private static void copyExecuterJars(String destDir) throws IOException, ExecuterException
	{
		logger.info("ExecuterCloner: Copying Actions Executer jars...");
		String srcDir = FilesMgr.getExecuterJarsDir().getAbsolutePath();
		for (int i = 0; i < executerFiles.length; i++)
		{
			copyFile(srcDir, destDir, executerFiles[i]);
		}
	}
	
	private static void copyExecuterSpecificFiles(String destDir) throws ExecuterException, IOException
	{
		String srcDir = FilesMgr.getToolsDir().getAbsolutePath();
		String[] files = null;
		
		if(Main.isWin())
		{
			files = executerWinFiles;
		}
		else //Unix
		{
			files = executerUnixFiles;
		} 
			
		for(int i = 0 ; i < files.length ; i++)
		{
			copyFile(srcDir, destDir, files[i]);
		}
	}
	
	private static void copyConfigFiles(String destDir) throws IOException, ExecuterException 
	{
		logger.info("ExecuterCloner: Copying Actions Executer config files...");
		File srcFile = FilesMgr.getConfigFile(); //used for its parent directory
		for (int i = 0; i < configFiles.length; i++)
		{
			copyFile(srcFile.getParent(), destDir, configFiles[i]);
		}
	}

	
	private static void copySetupSilentFile(String destDir) throws ExecuterException, IOException 
	{
		int hostType = args.getHostType();
		
		logger.info("ExecuterCloner: Copying Setup silent file for host type = " + 
				hostType);
		
		File srcFile = FilesMgr.getSetupSilentFile(hostType);
		
		// The silent file is chosen by host type and copied under its own name.
		copyFile(srcFile.getParent(), destDir, srcFile.getName());
	}
	
	private static void copyFile(String srcDir, String destDir, String fileName) throws ExecuterException, IOException 
	{
		logger.info("Copying "+fileName+" from "+srcDir+" to "+destDir);
		
		File srcFile = new File(srcDir+File.separator+fileName);
		File destFile = new File(destDir+File.separator+fileName);
	
		if(!srcFile.exists())
		{
			throw new ExecuterException("copyFile: File "+ srcFile.getAbsolutePath() +" does not exist !");
		}
		
		if(destFile.exists())
		{
			// The result of delete() is ignored; FileOutputStream truncates the file anyway.
			destFile.delete();//Gotta delete first in order to recreate
		}
		
		BufferedInputStream srcStream = new BufferedInputStream(new FileInputStream(srcFile.getAbsoluteFile()));
		// If opening the destination fails, srcStream is not closed, because the try starts later.
		BufferedOutputStream destStream = new BufferedOutputStream(new FileOutputStream(destFile.getAbsoluteFile()));
		
		byte[] buffer = new byte[1024];
		
		int read = 0;
		
		try
		{
			while ((read = srcStream.read(buffer)) != -1) 
			{
				destStream.write(buffer, 0, read);
			}
		}
		finally
		{
			if(srcStream != null)  srcStream.close();
			if(destStream != null) destStream.close();
		}
	}
	
	private static void terminate()
	{
		logger.info("ExecuterCloner: exiting...");
		
		// Ends the JVM, so nothing after clone() runs in this process.
		System.exit(0);
	}
}
