/*
 * Derives the executer's directory and file layout from the product directory and holds it in
 * static fields. setProductDir computes the root, work, clone, tools, jars and config locations,
 * using the Clone directory for work and tools when running after a clone. Until it has run, the
 * checked getters throw "not set yet". The Java and log directories are set separately with
 * defaults, and setLogDir also builds the file pattern that ExecuterLogger reads.
 */
package com.melsaro.topaz.agentactionsexecuter;

import java.io.File;

/**
 * This class takes care on all the Actions Executer files and directories.
 */

public class FilesMgr
{
    private static File productDir = null;
    private static File executerRootDir = null;
    private static File executerWorkDir = null;
    private static File executerCloneDir = null;
    private static File executerToolsDir = null;
    private static File executerJarsDir = null;
    private static File javaDir = null;
    private static File logDir = null;
    /**
     * FileHandler pattern built by setLogDir; while null, ExecuterLogger logs to the temp
     * directory instead.
     */
    private static String logFileName = null;
    /**
     * Selects the after-clone layout in the work, tools, config and silent-file paths and in
     * deleteTempFiles.
     */
    private static boolean isAfterClone = false;
    private static File configFile = null;
    
    public static void setProductDir(String dir, boolean afterClone) throws ExecuterException
    { 
        setProductDir(new File(dir), afterClone);        
    }
    
    /**
     * The steps read fields set by earlier ones: the work directory is set before tools and config
     * derive from it. setCloneDir creates Clone before setToolsDir checks it, so after a clone the
     * tools check passes. A missing root, tools or jars directory throws. Only Clone is created.
     */
    public static void setProductDir(File dir, boolean afterClone) throws ExecuterException
    {
        productDir = dir;
        checkDirExists(productDir, "Product");
        
        if (!productDir.isDirectory())
        {
            throw new ExecuterException(dir.getAbsolutePath() + " is not a directory");
        }
        
        isAfterClone = afterClone;
               
        setExecuterRootDir();
        setExecuterWorkDir();
        setCloneDir();
        setToolsDir();
        setExecuterJarsDir();  
        setConfigFile();
    }   
    
    private static void setExecuterRootDir() throws ExecuterException
    {
        executerRootDir = new File(productDir, "RemoteActionsExecuter");
                
        checkDirExists(executerRootDir, "Executer root");
        
        if (!executerRootDir.isDirectory())
        {
            throw new ExecuterException(executerRootDir.getAbsolutePath() + " is not a directory");
        }
    }
    
    public static File getCloneDir() throws ExecuterException
    {
        checkDirSet(executerCloneDir, "Executer Clone");
        return executerCloneDir;
    }  
    
    public static File getToolsDir() throws ExecuterException
    {    
        checkDirSet(executerToolsDir, "Executer tools");        
        return executerToolsDir;
    }   
    
    public static void setJavaDir(String javaDir)
    {
        setJavaDir(new File(javaDir));        
    }
    
    /**
     * A null or missing directory falls back to the running JVM's bin directory, so
     * buildCommandLine always has a java path.
     */
    public static void setJavaDir(File javaDir)
    {
        FilesMgr.javaDir = javaDir;
        
        if (javaDir == null || !javaDir.exists())
        {
            FilesMgr.javaDir = new File(System.getProperty("java.home"), "bin");
        }
    }
    
    /**
     * Applies the same default lazily when setJavaDir was never called.
     */
    public static File getJavaDir()
    {
        if (javaDir == null)
        {
            javaDir = new File(System.getProperty("java.home"), "bin");
        }
        
        return javaDir;
    }
    
    public static File getExecuterJarsDir() throws ExecuterException
    {    
        checkDirSet(executerJarsDir, "Executer Jars");
        return executerJarsDir;
    }
    
    private static void setCloneDir()
    {
        executerCloneDir = new File(executerRootDir, "Clone");
        
        if (!executerCloneDir.exists())
        {
            executerCloneDir.mkdir();
        }       
    }
    
    private static void setToolsDir() throws ExecuterException
    {     
        if (isAfterClone)
        {
            executerToolsDir = executerWorkDir;
        }        
        else
        {
            executerToolsDir = new File(executerRootDir, "tools");
        }
       
        checkDirExists(executerToolsDir, "Executer tools");
    }
    
    private static void setExecuterJarsDir() throws ExecuterException
    {      
        executerJarsDir = new File(productDir, "lib");  
        checkDirExists(executerJarsDir, "Jars");
    }
    
    public static File getLogDir() throws ExecuterException
    {
        checkDirSet(logDir, "Log");
        return logDir;
    }
    
    public static void setLogDir(String logDir)
    {
        setLogDir(new File(logDir));
    }
    
    /**
     * A null directory becomes the product's log subdirectory, so setProductDir should run first.
     * The directory is created if missing, one level only. For example, a directory /x/log gives
     * the pattern /x/log/RemoteActionsExecuter%g.log.
     */
    public static void setLogDir(File logDir)
    {
        FilesMgr.logDir = logDir;
        
        if (logDir == null)
        {
            FilesMgr.logDir = new File(productDir, "log");            
        }
        
        if (!FilesMgr.logDir.exists())
        {
            FilesMgr.logDir.mkdir();
        }        
        
        logFileName = FilesMgr.logDir.getAbsolutePath() + 
            File.separator + "RemoteActionsExecuter%g.log";
    }
    
    public static String getLogFileName()
    {
        return logFileName;
    }
    
    /**
     * Used while building the layout; checkDirSet below only checks that a field was assigned, not
     * the disk.
     */
    private static void checkDirExists(File dir, String desc) throws ExecuterException
    {
        if (dir == null)
        {
            throw new ExecuterException("Invalid " + desc + " directory (null)");
        }
        
        if (!dir.exists())
        {
            throw new ExecuterException("Directory '" + dir.getAbsolutePath() + " does not exist");
        }
    }
            
    private static void checkDirSet(File dir, String desc) throws ExecuterException
    {
        if (dir == null)
        {
            throw new ExecuterException(desc + " directory is not set yet");
        }
    }

    public static File getExecuterWorkDir() throws ExecuterException
    {
        checkDirSet(executerWorkDir, "Executer working");        
        return executerWorkDir;
    }
 
    private static void setExecuterWorkDir()
    {
        // After a clone the executer works from its Clone copy; otherwise from the root directory
        // itself.
        executerWorkDir = (isAfterClone ? new File(executerRootDir, "Clone") : executerRootDir); 
    }       
    
    /**
     * No existence check is made; callers receive a File that may not exist.
     */
    private static void setConfigFile()
    {
        if (isAfterClone)
        {
            configFile =  new File(executerWorkDir, "RemoteActionsExecuter.properties");
        }
        else
        {
            configFile = new File(productDir, 
                "conf" + File.separator + "RemoteActionsExecuter.properties");
        }
    }

    public static File getConfigFile()
    {
        return configFile;
    }  
    
    public static File getProductDir() throws ExecuterException
    {
        checkDirSet(productDir, "Product");
        return productDir;
    }
    
    /**
     * Fixed name in the work directory; deleteTempFiles removes it.
     */
    public static File getSetupProgressLogFile() throws ExecuterException
    {
        return new File(getExecuterWorkDir(), "SetupProgressLog.txt");
    }
    
    /**
     * Only host types HOST_TYPE_MASK_BPM and HOST_TYPE_MASK_SITESCOPE have a silent file; any other
     * mask throws, including combined bits. The file sits directly in the work directory after a
     * clone, and under SetupSilentFiles otherwise.
     */
    public static File getSetupSilentFile(int hostTypeMask) throws ExecuterException
    {
        String silentFileName = null;
        
        switch (hostTypeMask)
        {
            case Constants.HOST_TYPE_MASK_BPM:
                    silentFileName = "BPM_setup_silent_file";
                    break;
                    
            case Constants.HOST_TYPE_MASK_SITESCOPE:
                    silentFileName = "SS_setup_silent_file";
                    break;  
                    
            default:
                    throw new ExecuterException("Unknown host type: " + hostTypeMask); 
        }
        
        File silentFile = null;
        
        if (isAfterClone)
        {
            silentFile = new File(getExecuterWorkDir(), silentFileName);
        }
        else
        {
            silentFile = new File(getExecuterWorkDir(), "SetupSilentFiles" + File.separator + silentFileName);
        }
        
        // Checked here so the caller fails with the full expected path.
        if (!silentFile.exists())
        {
            throw new ExecuterException("Setup silent file '" + silentFile.getAbsolutePath() + "' does not exist !");
        }        
        
        return silentFile;                        
    }
    
    /**
     * The progress log is removed in both layouts; File.delete just returns false when it is
     * missing.
     */
    public static void deleteTempFiles() throws ExecuterException
    {
        File[] clonedFiles;
        int i;
        
        // Delete the setup progress log file
        FilesMgr.getSetupProgressLogFile().delete();
        
        if (isAfterClone)
        {
            // Delete files from Clone directory
            clonedFiles = FilesMgr.getExecuterWorkDir().listFiles();

            for (i=0; i < clonedFiles.length; i++)
            {
                // Jars get deleteOnExit because this process may have been started from the cloned
                // jar, which is then removed when the JVM exits; other files are deleted
                // immediately.
                if (clonedFiles[i].getName().endsWith("jar"))
                {
                    clonedFiles[i].deleteOnExit();
                }
                else
                {
                    clonedFiles[i].delete();
                }
            }       
        }               
    }

    /**
     * Read from java.io.tmpdir on each call; used when the clone or log directory is unavailable.
     */
    public static File getTempDir()
    {
        return new File(System.getProperty("java.io.tmpdir"));
    }

   


}
