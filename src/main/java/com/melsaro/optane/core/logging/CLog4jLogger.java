/*
 * Maps the logger interface onto log4j. The single instance reads the location of a log4j XML file
 * from the configuration, has log4j load it and re-check it every minute, and then sends each call
 * to a log4j logger named after the caller's class string. Flow messages go to INFO and warnings
 * go to WARN. Thread context is kept on log4j's per-thread NDC stack, pushed by addThreadInfo and
 * cleared by cleanThreadInfo. The level getters and setters and the lifetime methods do not affect
 * output, because log4j's own configuration decides what is written.
 */
package com.melsaro.optane.core.logging;

import com.melsaro.optane.core.CFileSystemUtils;
import com.melsaro.optane.core.CTdGeneralFunctions;
import com.melsaro.optane.core.IConfigFile;

public final class CLog4jLogger implements ILogger
{
    /**
     * Singleton, assigned once under the class lock in getInstance.
     */
    private static CLog4jLogger m_theLogger;
    private final static org.apache.log4j.Logger log =
            org.apache.log4j.Logger.getLogger(CLog4jLogger.class);
    /**
     * Cache of log4j loggers keyed by Class and filled by getLogger; Hashtable is synchronized,
     * and getLogger also holds the class lock.
     */
    private static java.util.Hashtable loggers = new java.util.Hashtable();

    private IConfigFile configFile;

    private final static String LOG_NODE = "log";
    /**
     * Period in milliseconds (60 * 1000 = 60000, one minute) at which log4j re-checks the XML file
     * for changes.
     */
    private static final int TIME_INTERVAL=60*1000;
    /**
     * Configures log4j immediately, so building the singleton is what starts log4j output.
     */
    private CLog4jLogger(IConfigFile configFile)
    {
        this.configFile = configFile;
        updateLogParametersFromConfigFile();
    }
    /**
     * The config file matters only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static synchronized ILogger getInstance(IConfigFile configFile)
    {
        if(m_theLogger == null)
            m_theLogger = new CLog4jLogger(configFile);

        return m_theLogger;

    }

    /**
     * Returns one logger per Class: the first call for a class creates and stores it, and every
     * later call gets the cached one. A null Class fails in Hashtable.get with
     * NullPointerException.
     */
    public static synchronized org.apache.log4j.Logger getLogger(Class cl)
    {
        org.apache.log4j.Logger logger = (org.apache.log4j.Logger) loggers.get(cl);

        if (logger != null)
            return logger;

        if (log.isDebugEnabled())
            log.debug("Initilize Logger for class " + cl);

        logger = org.apache.log4j.Logger.getLogger(cl);
        loggers.put(cl, logger);
        return logger;
    }
    /**
     * Builds an HTML header with start time, host name, IP and config file name. A lookup that
     * throws leaves the values already set, so a failure at the address step keeps the resolved
     * host name with IP 'unknown'.
     */
    protected String getLogHeaderText(String iniFileName)
    {
        String hostName = "unknown";
        String hostAddress = "unknown";

        try
        {
            hostName = CTdGeneralFunctions.getLocalHostName();
            hostAddress = java.net.InetAddress.getLocalHost().getHostAddress();
        }
        catch (Exception ex){}

        String startDateStr = new java.util.Date().toString();
        String headerText = "<b>PM Java Server started on " + startDateStr +
                " on machine '" + hostName + "' (IP:" + hostAddress + ")" +
                " using config file '" + iniFileName + "'</b><br><br>";

        return headerText;
    }

    public String getDefaultLogFileName()
    {
        return "tdapp.log";
    }

    // NOT used with log4j !!!
    public EnLogLevel getCurrentDebugLevel()
    {
        return EnLogLevel.NONE;
    }

    // NOT used with log4j !!!
    public void setCurrentDebugLebel(EnLogLevel loggingLevel)
    {
    }

    public IConfigFile getConfigFile()
    {
        return configFile;
    }

    // NOT used with log4j !!!
    public void updateLogParameters(CLogParameters logParameters)
    {
    }
    /**
     * Because 'log4j.xml' is passed as the default, the search below runs only when the config
     * returns null or an empty string for configuration/fullpath. The search uses a file name, the
     * config file's directory and a property name, all read from the same log node.
     */
    private String getLogConfig(){
        String logConfig = configFile.getProfileValue(LOG_NODE,"configuration/fullpath","log4j.xml");
        if (logConfig!=null && !logConfig.equals("")){
            return logConfig;
        }
        String filename = configFile.getProfileValue(LOG_NODE,"configuration/filename","");
        String dirProp = configFile.getProfileValue(LOG_NODE,"configuration/dirname_property","");
        logConfig = CFileSystemUtils.searchFile(filename,configFile.getConfigFileDir(),dirProp);
        return logConfig;
    }
    /**
     * Any exception from locating or loading the file is printed to standard error and swallowed,
     * so the constructor still completes.
     */
    public void updateLogParametersFromConfigFile()
    {
        try
        {
            String logConfig = getLogConfig();
            org.apache.log4j.xml.DOMConfigurator.configureAndWatch( logConfig,TIME_INTERVAL );
            log.info("Log4J is started ...");
        }
        catch (Exception ex)
        {
            System.err.println(ex.getMessage());
            ex.printStackTrace(System.err);
        }
    }

    // NOT used with log4j !!!
    public EnLogLevel getDebugLevelFromConfigFile(String subNodePath)
    {
        return EnLogLevel.NONE;
    }

    public void startLogging()
    {
        System.out.println("Start logging ...");
    }

    /**
     * print and println both write an INFO event to this class's own logger, so they produce the
     * same output.
     */
    public void print(String strMessage)
    {
        log.info(strMessage);
    }

    public void println(String strMessage)
    {
        log.info(strMessage);
    }

    /**
     * Looks up the log4j logger named by the className string on each call and logs 'function :
     * message' at DEBUG. For example, className 'a.B', function 'run' and message 'x' give the
     * event 'run : x' on logger 'a.B'.
     */
    public void putDebugMessage(String className, String functionName,
                                String strDebugMessage)
    {
        org.apache.log4j.Logger l = org.apache.log4j.Logger.getLogger(className);
        l.debug(functionName + " : " + strDebugMessage);
    }

    public void debug(String className, String functionName,
                                String strDebugMessage)
    {
        org.apache.log4j.Logger l = org.apache.log4j.Logger.getLogger(className);
        l.debug(functionName + " : " + strDebugMessage);
    }

    public void debug(String className, String functionName,
                      String strDebugMessage,
                      Throwable throwable)
    {
        org.apache.log4j.Logger l = org.apache.log4j.Logger.getLogger(className);
        l.debug(functionName + " : " + strDebugMessage, throwable);
    }

    /**
     * The flow level maps to log4j INFO, the same as in flow below.
     */
    public void putFlowMessage(String className, String functionName,
                               String strFlowMessage)
    {
        org.apache.log4j.Logger l = org.apache.log4j.Logger.getLogger(className);
        l.info(functionName + " : " + strFlowMessage);
    }

    public void flow(String className, String functionName,
                               String strFlowMessage)
    {
        org.apache.log4j.Logger l = org.apache.log4j.Logger.getLogger(className);
        l.info(functionName + " : " + strFlowMessage);
    }

    public void flow(String className, String functionName,
                               String message,
                               Throwable throwable)
    {
        org.apache.log4j.Logger l = org.apache.log4j.Logger.getLogger(className);
        l.info(functionName + " : " + message, throwable);
    }

    public void putErrorMessage(String className, String functionName,
                                String strErrorMessage)
    {
        org.apache.log4j.Logger l = org.apache.log4j.Logger.getLogger(className);
        l.error(functionName + " : " + strErrorMessage);
    }

    public void error(String className, String functionName,
                                String strErrorMessage)
    {
        org.apache.log4j.Logger l = org.apache.log4j.Logger.getLogger(className);

        l.error(functionName + " : " + strErrorMessage);
    }

    public void error(String className, String functionName,
                      String message,
                      Throwable throwable)
    {
        org.apache.log4j.Logger l = org.apache.log4j.Logger.getLogger(className);
        l.error(functionName + " : " + message, throwable);
    }

    /**
     * The warning level maps to log4j WARN.
     */
    public void warning(String className, String functionName,
                                  String strWarningMessage)
    {
        org.apache.log4j.Logger l = org.apache.log4j.Logger.getLogger(className);
        l.warn(functionName + " : " + strWarningMessage);
    }

    public void warning(String className, String functionName,
                      String message,
                      Throwable throwable)
    {
        org.apache.log4j.Logger l = org.apache.log4j.Logger.getLogger(className);
        l.warn(functionName + " : " + message, throwable);
    }
    /**
     * Logs on this class's logger rather than the caller's, with the exception's message as the
     * text and its stack trace attached.
     */
    public void putException(Exception exception)
    {
        log.error(exception.getMessage(), exception);
    }
    /**
     * getCurrentDebugLevel is always NONE (0) here, so this is true only for NONE; for ERR the
     * test is 0 >= 1 and gives false.
     */
    public boolean isLoggable(EnLogLevel logLevel)
    {
        return (getCurrentDebugLevel().intValue() >= logLevel.intValue());
    }

    /**
     * use NDC from log4j
     * @param threadInfo String
     */
     public void addThreadInfo(String threadInfo)
     {
         // Each call pushes another entry onto the current thread's NDC stack, so nested calls
         // accumulate until cleanThreadInfo runs.
         org.apache.log4j.NDC.push(threadInfo);

     }

     /**
      * use NDC from log4j
      */
     public void cleanThreadInfo()
     {
         // Removes the whole NDC for the current thread, not just the last pushed entry.
         org.apache.log4j.NDC.remove();
     }


    public void close()
    {
    }
    /**
     * No lifetime is kept: setLogLifeTime discards its value and getLogLifeTime always returns 0.
     */
    public void setLogLifeTime(int logLifeTimeInDays)
    {

    }
    public int getLogLifeTime()
    {
        return 0;
    }

}
