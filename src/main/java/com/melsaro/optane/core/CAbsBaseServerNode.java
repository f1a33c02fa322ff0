package com.melsaro.optane.core;

import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.db.utils.CDbGeneralFunctions;
import com.melsaro.optane.core.frec.CFileRec;
import com.melsaro.optane.core.frec.IFileRec;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.logging.EnLogLevel;
import com.melsaro.optane.core.logging.ILogger;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

/**
 * <p> A template class that performs common tasks for server nodes. A server node is a means to connect Application 
 * servers and TDServers to form one logic Test Director system. From TDServerNode / AppServerNode perspective, the 
 * connected server is treated like a black box (i.e. no details about connected server's inner details)   
 * 
 * 
 */
public abstract class CAbsBaseServerNode implements IServerNode
{

    // /////////////////////////////////// member variables //////////////////////////////////////////////////////////
    /** Indicates if this node was initialized */
    private boolean              m_bServerNodeInitialized = false;

    /** A descriptive server node type name */
    private String               m_serverType             = "";

    /** time difference (in millis) between jvm's time and db time*/
    private long                 m_serverTimeOffset       = 0;

    /** Indicate that server is up and can receive requests*/
    private boolean 	isServerActive = false;

    // ///////////////////////////////////// member functions ///////////////////////////////////////////////////////////
    /**
     * Constructor
     * 
     * @param serverType -   a descriptive server node type name
     */
    protected CAbsBaseServerNode(String serverType)
    {
        // The type is used only in log and exception messages.
        m_serverType = serverType;
    }

    /** Initializes the server node by determining the database time offset and by 
     * starting the server node tasks   
     * 
     * @throws CTdException 
     */
    public synchronized void initServerNode() throws CTdException
    {
        // Placeholders keep the failure message readable when the name lookups themselves fail.
        String shortMachineName = "<Unknown Machine>";
        String serverName = "<Unknown Server>";
        try
        {
            // The method is synchronized and guarded by this flag, so calls after a successful
            // start do nothing. After a failure the flag stays false and a later call retries.
            if (!m_bServerNodeInitialized)
            {
                shortMachineName = CTdGeneralFunctions.getLocalHostName();
                serverName = CTdGeneralFunctions.getServerName();

                // print a "Booting Up" message,
                System.out.println(new java.util.Date() + " : Bringing up " + m_serverType + " server named " + serverName + " on machine "
                        + shortMachineName + ".");

                // determine the server's time-offset before starting with tasks,

                determineServerTimeOffset();
                // The offset is stored before the tasks start, so getPrimaryDbCanonicDateTime is
                // already corrected while they run.
                m_serverTimeOffset = determineServerTimeOffset();

                // start the server's tasks,
                startServerNodeTasks();

                // The flag is set last, so only a start that fully succeeds counts.
                m_bServerNodeInitialized = true; // update the var so we don't start twice
            }
        }
        catch (Exception e)
        {
            // log the failure to boot
            CLogManager.getLogger(getClass().getName()).error(getClass().getName(), "initServerNode", "Exception at initServerNode", e);
            // also, throw a new CTdException
            throw new CTdException("Failed to initialize " + m_serverType + " server named " + serverName + " on machine "
                    + shortMachineName, e);
        }
    }

    /** Starts various tasks that the server may have. This method is called during the server node initialization.
     * 
     * @throws CTdException  
     */
    protected abstract void startServerNodeTasks() throws CTdException;

    /**
     * This returns the same flag as isActive; it is false until setActive(true) is called.
     */
    public boolean checkServerIsActive()
    {
    	return isServerActive;
    }

    /** Creates an AppServerProperties string that holds the properties that 'identify' a specific application server.
     * 
     * @return The AppServerProperties string that hold the properties that 'identify' a specific application server.  
     * 
     * @throws CTdException 
     */
    public abstract String getAppServerProperties() throws CTdException;

    /** Creates an entry in SITE_ADMIN for this server and returns the current FileRec to the Server.
     * 
     * @return current filerec which contains all the system info about the connected server.
     * 
     * @throws CTdException 
     */
    public abstract String createAppServerEntryInSiteAdmin() throws CTdException;

    /** Process the received TDS string, updates the server node with the server details. 
     * The server to prepare is added to site_admin database if it does not exist.
     * 
     * @param logger the logger to install for this node
     * @param tdServerFrecStr String representation of all server details as received from server. 
     * @return current filerec to be sent to server when connecting. (Can be different from the one received if new 
     * server configuration was added into site_admin db.
     * 
     * @throws CTdException 
     */
    public String updateAppServerParams(ILogger logger, String tdServerFrecStr) throws CTdException
    {

        // This is parsed outside the try, so anything thrown here is not rewrapped by the catch
        // below.
        IFileRec tdsFrec = new CFileRec(tdServerFrecStr);
        try
        {
            //TDServerName not part of FileRec means that there is no appServer entry in site_admin for received server name.
            //create an appserver entry and send an updated filerec
            if (!tdsFrec.attributeExists("TDSERVER_NAME"))
            {
                //create an appServer entry and receive updated filerec string
                tdServerFrecStr = createAppServerEntryInSiteAdmin();
                //create a new tdsfrec based on the updated string
                tdsFrec = new CFileRec(tdServerFrecStr);
            }

            // The name must match this machine's server name, ignoring case. A mismatch aborts
            // before any log settings change.
            String tdServerName = tdsFrec.getMustValue("TDSERVER_NAME");
            if (!tdServerName.equalsIgnoreCase(CTdGeneralFunctions.getServerName()))
            {
                throw new CTdException("Wrong '" + getServerType() + "' server info received : " + tdServerName
                        + " , while " + "'" + CTdGeneralFunctions.getServerName() + "' was expected");
            }

            // read log properties and update this machines log properties.
            int logLevel = tdsFrec.getMustNumber("TD_LOG_LEVEL");
            EnLogLevel level = EnLogLevel.castLogLevel(logLevel);
            int maxLogLines = tdsFrec.getMustNumber("TD_LOG_LINES");
            String logPath = tdsFrec.getMustValue("TD_LOG_PATH");
            int logLifeTime = tdsFrec.getMustNumber("LOG_LIFE_TIME");

            ILogger.CLogParameters logParams = new ILogger.CLogParameters(logPath, null, level, maxLogLines, logLifeTime);
            CLogManager.setLogger(logger);
            CLogManager.getLogger(getClass().getName()).updateLogParameters(logParams);
            CLogManager.getLogger(getClass().getName()).startLogging();
            
            // This returns the replacement string when a site-admin entry was created, and
            // otherwise the string that was received.
            return tdServerFrecStr;

        }
        catch (Exception e)
        {
            // Every failure, including the name mismatch above, is rewrapped with this node's name
            // and keeps the original as its cause.
            throw new CTdException("Failed to update '" + m_serverType + "' Server node '"
                    + CTdGeneralFunctions.getServerName() + "'", e);
        }
    }

    /** Indicates if this application server node is 'active' and can process client/server requests,
     * or is 'down' and should not be used in the servers list provided to clients and servers.
     * 
     * @return True if server node is active and can run, False otherwise.
     */
    public boolean isActive()
    {
        return isServerActive;

    }

    public void setActive(boolean is_active)
    {
        isServerActive = is_active;
    }

    /** Returns the server's type. 
     * 
     * @return  a descriptive server node type name
     */
    public String getServerType()
    {
        return m_serverType;
    }

    public void setServerType(String serverType)
    {
        m_serverType = serverType;
    }

    /** Returns the time difference (in millis) between the db time and the jvm time */
    public final long getServerTimeOffset()
    {
        return m_serverTimeOffset;
    }

    /** Determines the time offset between the this nodes' jvm time and the primary db time. Value is 
     * calculated in millis. The offset is positive if dbTime > jvm time or negative otherwise 
     * 
     * @return the db time minus the jvm time, in millis
     * 
     * @throws CTdException
     */
    protected long determineServerTimeOffset() throws CTdException
    {
        CTdPreparedStatement tdpStmt = null;
        java.sql.ResultSet rs = null;
        try
        {
            long offset = 0;

            CBaseDBContext dbContext = getPrimaryDbContext(); // get the 1st db connection (all db's
            // use the same time in the server)

            // now ask and get the current-time directly from the db
            String sql = CDbGeneralFunctions.dbCurrentTimeSql(dbContext.getDbType());

            // set the sql to get and execute it
            tdpStmt = new CTdPreparedStatement(dbContext, sql);
            rs = tdpStmt.executeQuery();
            // With no row the offset cannot be known, so this fails instead of assuming zero.
            if (rs.next())
            {
                Timestamp dbNow = rs.getTimestamp(1);
                // The offset is db time minus jvm time. With db 10:00:05.000 and jvm 10:00:03.500
                // it is +1500 ms.
                offset = dbNow.getTime() - System.currentTimeMillis();

                // print the offsets to log DB as FLOW so that later we can troubleshoot
                // problems if they occur.
                CLogManager.getLogger(getClass().getName()).flow(getClass().getName(), "determineServerTimeOffset",
                        "db  time = " + new Date(dbNow.getTime()));
                CLogManager.getLogger(getClass().getName()).flow(getClass().getName(), "determineServerTimeOffset",
                        "jvm time = " + new Date());
                CLogManager.getLogger(getClass().getName()).flow(getClass().getName(), "determineServerTimeOffset",
                        "time offset = " + offset);
            }
            else
            {
                throw new CTdException("Cannot fetch database time");
            }

            return offset;
        }
        catch (Exception e)
        {
            // The "Cannot fetch database time" exception thrown above is also caught here and
            // rewrapped.
            throw new CTdException("Failed to calculate time difference between the JVM and the database", e);
        }
        finally
        {
            // Each close has its own try, so a failing result set close still lets the statement
            // close, and cleanup errors never replace the result or the exception.
            try
            {
                if (rs != null) rs.close();
            }
            catch (Exception e)
            {/*ignore cleanup exceptions*/
            }
            try
            {
                if (tdpStmt != null) tdpStmt.close();
            }
            catch (Exception e)
            {/*ignore cleanup exceptions*/
            }
        }
    }

    protected abstract CBaseDBContext getPrimaryDbContext() throws CTdException;

    public long getPrimaryDbCanonicDateTime() 
    {
        // With an offset of +1500, a jvm time of 10:00:03.500 gives 10:00:05.000. The offset is
        // fixed when the node starts, so later clock drift is not reflected.
        return (System.currentTimeMillis() + getServerTimeOffset());
    }

}
