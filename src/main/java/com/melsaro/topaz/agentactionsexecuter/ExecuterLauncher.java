/*
 * Starts the Actions Executer as a separate Java process and reports whether it came up.
 * launchExecuter validates its inputs and records the directories in FilesMgr. It stores the
 * server URL and host type in the shared ArgumentsContainer, writes the encoded actions and the
 * admin server properties to temp files, then builds a java -jar command line from that stored
 * state and spawns it. createExecuterProcess reads the child's stderr until Main prints its start
 * marker, so anything the child writes there earlier is logged as an error. The setup calls must
 * run in order because later steps read what earlier ones stored.
 */
package com.melsaro.topaz.agentactionsexecuter;

import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.topaz.tmc.bizobjects.host.host_remote_action;
import com.melsaro.topaz.tmc.bizobjects.host.host_remote_action_array;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is responsible to launch the Actions Executer process.
 */
public class ExecuterLauncher
{
    /**
     * Set by initLogger or by the error path of launchExecuter, and stays null until one of them
     * runs.
     */
    private static Logger logger = null;
    /**
     * Process-wide singleton also used by Main; the values set here are what buildCommandLine
     * later reads back.
     */
    private static ArgumentsContainer args = ArgumentsContainer.getInstance();

    
    /**
     * Best called after FilesMgr.setLogDir, since ExecuterLogger only writes into the log
     * directory once a log file name is known and otherwise uses the temp directory.
     */
    private static void initLogger() throws ExecuterException
    {
        logger = ExecuterLogger.getLogger();
        logger.info("ExecuterLauncher - START");
    }
    
    /**
     * Sets no FilesMgr or ArgumentsContainer values itself, so it depends on them already holding
     * the directories, URL, host type and file paths that buildCommandLine reads.
     */
    static int launchExecuterAfterClone() throws IOException, ExecuterException
    {
        initLogger();
        return createExecuterProcess( buildCommandLine() );
    }
    
    /**
     * Returns 0 when the child starts cleanly, and -1 when a setup step throws or the child wrote
     * to stderr before its start marker. logFileDir is not validated here; a null value makes
     * FilesMgr.setLogDir use the product's log subdirectory.
     */
    public static int launchExecuter(
        File productDir, 
        File logFileDir,
        File javaDir,
        URLProperties adminServerUrl, 
        int hostTypeMask, 
        host_remote_action_array actions, 
        HashMap props) throws ExecuterException
    {               
        int rc = 0;
                
        checkParams(productDir, logFileDir, javaDir, adminServerUrl, hostTypeMask, actions);
        
        try
        {
            // Must come first: it derives the clone and jars directories that the file writers and
            // buildCommandLine use, and setLogDir falls back to productDir when logFileDir is
            // null; false selects the normal, not-after-clone layout.
            FilesMgr.setProductDir(productDir, false);
            FilesMgr.setLogDir(logFileDir);
            initLogger();
            args.setAdminServerUrl(adminServerUrl);
            FilesMgr.setJavaDir(javaDir);
            args.setHostType(hostTypeMask);
            // Both files are written before launching because buildCommandLine passes their paths
            // as -file= and -topazUrlSettingsFile=.
            saveActionsToFile(actions.encode());
            saveAdminServerPropsFile(adminServerUrl);  
            rc = launchExecuter();
        }
        catch(Exception e)
        {
            // The failure may happen before the logger was initialized
            if (logger == null)
            {
                logger = ExecuterLogger.getLogger();
            }
            logger.log(Level.SEVERE, "ExecuterLauncher Error: " + e.getMessage(), e);
            // Any exception, including one from createExecuterProcess, becomes -1 instead of
            // propagating to the caller.
            return -1;
        }

        if (rc == 0)
        {
            logger.info("ExecuterLauncher: The Actions Executer process launched successfully !");
        }
    
        return rc;       
    }
    
    private static int launchExecuter() throws ExecuterException, IOException
    {               
        return createExecuterProcess(buildCommandLine());
    }

    /**
     * Returns -1 if the child wrote any line to stderr before its start marker, otherwise 0.
     * Reading blocks until the start marker is seen or the child's stderr reaches its end.
     */
    private static int createExecuterProcess(String[] cmdLine) throws ExecuterException, IOException
    {
        if (cmdLine == null || cmdLine.length == 0)
        {
            throw new ExecuterException("No command line !");
        }
        
        logger.info("Command line: " + Main.convertToString(cmdLine, " "));
        
        String error = null;
        boolean errorFound = false;
        Runtime runtime = Runtime.getRuntime();        
        Process newProcess = null;
                
        // Runtime.exec with an array runs the program directly without a shell, so an argument
        // containing spaces reaches the child as one argument.
        newProcess = runtime.exec(cmdLine);
        InputStream errorStream = newProcess.getErrorStream();                
        InputStreamReader errorReader = new InputStreamReader(errorStream);
        BufferedReader bufferedError = new BufferedReader(errorReader);
        
        try
        {
            // The child prints the marker as its first stderr line, so a normal start breaks out
            // after one line; if the child exits without it, readLine returns null at end of
            // stream. For example, a missing jar makes the JVM print its error and exit, and each
            // of those lines is logged and the result is -1.
            while((error = bufferedError.readLine()) != null)
            {                   
                
                if (error.equals(Main.PROCESS_STARTED))
                {
                    logger.info("ExecuterLauncher: The Actions Executer process launched successfully !");
                    break;
                }

                logger.severe(error);
                errorFound = true;
            }  
        }
        catch(IOException e)
        {
            throw new ExecuterException("Failed to monitor the Actions Executer process", e);
        }
        
        // Monitoring ends here; the launcher never waits for the child to exit.
        bufferedError.close();
        errorReader.close();
        errorStream.close();
        
        if (errorFound)
        {
            return -1;
        }
        else
        {
            return 0;
        } 
    }

    /**
     * Layout: java executable, -jar, jar path, optional after-clone flag, java dir, product dir,
     * admin URL, host type (mask 1 becomes "1"), -file=, -log=, then optional settings file.
     * FilesMgr.getLogDir throws if setLogDir has not run.
     */
    private static String[] buildCommandLine() throws ExecuterException
    {
        List cmdLine = new ArrayList();
        
        // Java
        String javaDir = FilesMgr.getJavaDir().getAbsolutePath();       
        cmdLine.add(javaDir + File.separator + "java");
        
        // Jar option                
        cmdLine.add("-jar");       
        // After a clone and before relaunch the jar is taken from the Clone directory; otherwise
        // from the product's lib directory.
        cmdLine.add(
            ((args.isAfterCloneAndBeforeLaunch() ? 
                FilesMgr.getCloneDir().getAbsolutePath() : FilesMgr.getExecuterJarsDir().getAbsolutePath()))                    
            + File.separator + "agentactionsexecuter.jar");
        
        // Launch flag from Clone Executer
        if (args.isAfterCloneAndBeforeLaunch())
        {
            cmdLine.add("*AfterCloneFlag*");
        }
        
        cmdLine.add(javaDir);
        String productDir = FilesMgr.getProductDir().getAbsolutePath();        
        cmdLine.add(productDir);        
        cmdLine.add(args.getAdminServerUrl());
        cmdLine.add(String.valueOf(args.getHostType()));
        cmdLine.add("-file=" + args.getActionsFile());
        cmdLine.add("-log=" + FilesMgr.getLogDir().getAbsolutePath()); 
        
        String topazUrlSettingsFile = args.getTopazUrlSettingsFile();
        
        // A null or empty path omits the option entirely.
        if (topazUrlSettingsFile != null && topazUrlSettingsFile.length() > 0)
        {
            cmdLine.add("-topazUrlSettingsFile=" + topazUrlSettingsFile);
        }
        
        return (String[])cmdLine.toArray(new String[0]);   
    }

    /**
     * Only the product and Java directories must exist; logFileDir is accepted but not checked
     * here.
     */
    private static void checkParams(
        File productDir, 
        File logFileDir, 
        File javaDir,
        URLProperties adminServerUrl, 
        int hostTypeMask, 
        host_remote_action_array actions) throws ExecuterException
    {
        checkDirectory(productDir, "Product Directory");
        checkDirectory(javaDir, "Java Directory");
        
        if (adminServerUrl == null || 
            adminServerUrl.getUrl() == null ||          
            adminServerUrl.getUrl().toString().length() == 0)
        {
            throw new ExecuterException("Missing Admin Server Url parameter");
        }
        
        // Zero and negative masks are rejected, e.g. 0 gives "Invalid host type = 0"; positive
        // values are not matched against known host types here.
        if (hostTypeMask <= 0)
        {
            throw new ExecuterException("Invalid host type = " + hostTypeMask);
        }
        
        if (actions == null || actions.get().length == 0)
        {
            throw new ExecuterException("Missing actions");
        }       
             
    }

    /**
     * Checks existence only; setProductDir later rejects a product path that is a plain file.
     */
    private static void checkDirectory(File dir, String dirDesc) throws ExecuterException
    {
        if(dir==null)
        {
            throw new ExecuterException(dirDesc + " parameter is null !");            
        }
        
        if(!dir.exists())
        {
            
            throw new ExecuterException("Directory '" + dir.getAbsolutePath() + 
                "' (" + dirDesc + ") does not exist ! ");                   
        }
    }
    
    /**
     * Sample run with one "Update" action carrying a SETUP_URL property; failures are only
     * printed.
     */
    public static void main(String[] args)
    {
        host_remote_action action = new host_remote_action();
        action.set_actionId(80);
        action.set_actionType("Update");
        PropertyBag props = new PropertyBag();
        props.set("SETUP_URL", new Variant().set_as_string("http://setup-host.example/topaz/mysetup.exe"));
        action.set_actionProps(props);
        host_remote_action_array actions = new host_remote_action_array();
        actions.add(action);
        
        try
        {
            URLProperties url = new URLProperties(new URL("http://setup-host.example/topaz"));
            ExecuterLauncher.launchExecuter(
                new File("d:\\Topaz"), 
                new File(""), 
                new File(System.getProperty("java.home")), 
                url, 
                1, 
                actions, 
                null);
        }
        catch (ExecuterException e)
        {
            e.printStackTrace();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }        
    }

    /**
     * Writes the encoded action array into a uniquely named file such as ExecuterActions followed
     * by digits and .bin. It goes under the Clone directory, or under the system temp directory
     * when FilesMgr has no clone directory yet, and its path is recorded for the command line.
     */
    private static String saveActionsToFile(byte[] actionsBuf) throws IOException
    {
        File dir = null;
        
        try
        {
            dir = FilesMgr.getCloneDir();
        }
        catch (ExecuterException e)
        {
            dir = FilesMgr.getTempDir(); 
        }    
        
        if (!dir.exists())
        {
            // mkdir creates only the last path element, so the parent must already exist.
            dir.mkdir();
        }
        
        File file = File.createTempFile("ExecuterActions", ".bin", dir); 
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        
        out.write(actionsBuf);
        out.close();
       
        args.setActionsFile(file.getAbsolutePath());
        
        return file.getAbsolutePath();
        
    }
    
    /**
     * Uses the same placement rule as saveActionsToFile; the recorded path is passed to the child
     * and later deleted by Main.cleanUp.
     */
    private static String saveAdminServerPropsFile(URLProperties urlProps) throws IOException
    {
        File dir = null;
        
        try
        {
            dir = FilesMgr.getCloneDir();
        }
        catch (ExecuterException e)
        {
            dir = new File(System.getProperty("java.io.tmpdir"));
        }    
        
        if (!dir.exists())
        {
            dir.mkdir();
        }
        
        File file = File.createTempFile("TopazAdminServer", ".properties", dir); 
        urlProps.save(file);
        args.setTopazUrlSettingsFile(file.getAbsolutePath());
       
        return file.getAbsolutePath();    
    }


}
