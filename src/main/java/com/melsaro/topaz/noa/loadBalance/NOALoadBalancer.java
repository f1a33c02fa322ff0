package com.melsaro.topaz.noa.loadBalance;

import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapper;
import com.melsaro.infra.xml.xmlwrapper.XMLWrapperFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.utils.NOASettings;
import com.melsaro.topaz.noa.utils.NOAUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Tracks which threads write to each DB server and caps the thread count per server from
 * configuration.
 */
public class NOALoadBalancer
{
    static Log m_logger = LogFactory.getEasyLog(NOALoadBalancer.class);
    // Data Structure to hold all running threads. (of all customers)
    // The mapping is of type :
    // [key,value]=[DB_server_name,[List of the running threads in that DB]]


    private Map m_workingThreadsMap = new HashMap();
    // Load balance limitations.
    // The mapping is of type :
    // [key,value]=[DB_server_name,Limitation_number_of_threads]
    private Map m_dbLimitationMap = new HashMap();


    /**
     * general locks for working thread map.
     */
    private static final Integer LOCK_WORKING_THREADS_MAP = new Integer(1);

    /**
     * A list of all DB servers that belong to a full DDB
     */
    private List m_fullDdbContexts = new ArrayList();
    private List m_customersDdbContexts = new ArrayList();

    public List getCustomersDdbContexts()
    {
        return m_customersDdbContexts;
    }

    public void setCustomersDdbContexts(List ddbContexts)
    {
        m_customersDdbContexts = ddbContexts;
    }

    public List getFullDdbContexts()
    {
        return m_fullDdbContexts;
    }

    public void setFullDdbContexts(List ddbContexts)
    {
        m_fullDdbContexts = ddbContexts;
    }

    /**
     * Removes a thread that just ended from the working threads data structure.
     */
    public void removeThreadFromWorkingThreadsMap()
    {
        // Removes the thread's name from every server's list, since the caller does not say which
        // server it used. A list that becomes empty stays in the map.
        synchronized (LOCK_WORKING_THREADS_MAP)
        {
            // Threads are keyed by name, so two live threads with the same name share one entry,
            // and remove drops only the first match.
            String threadName = Thread.currentThread().getName();
            // get all DB servers
            Iterator threadLists = m_workingThreadsMap.values().iterator();
            while (threadLists.hasNext())
            {
                List threadsListPerDB = (List)threadLists.next();
                threadsListPerDB.remove(threadName);
            }
        }
    }

    /**
     * Registers the current thread as working on the DB server of the given context.
     * 
     * @param db the DbContext for all the data that the requesting thread will write to DB
     */
    public void registerThreadToWorkingThreadsMap(DbContext db)
    {
        synchronized (LOCK_WORKING_THREADS_MAP)
        {
            String threadName = Thread.currentThread().getName();
            String serverName = db.getServer();
            List threadslist;
            // The list is created on first use; a thread registered twice is listed twice and
            // needs two removals.
            if (m_workingThreadsMap.containsKey(serverName))
            {
                threadslist = (List)m_workingThreadsMap.get( db.getServer() );
            }
            else
            {
                m_workingThreadsMap.put( serverName, new ArrayList() );
                threadslist = (List)m_workingThreadsMap.get( serverName );
            }

            threadslist.add( threadName );
        }
    }

    public boolean isDbRegistered(DbContext dbContext)
    {
        if (dbContext == null)
            return false;

        String serverName = dbContext.getServer();

        // With no limits configured, every server counts as registered. Once any limit exists,
        // only the listed servers do.
        if (( m_dbLimitationMap.isEmpty() ) || (m_dbLimitationMap.containsKey( serverName )))
            return true;
        
        return false;
    }
    
    /**
     * Check if a desired DB server can add more threads.
     * If the load balancer has no limitations at all, true is returned.
     * 
     * @param db
     *            a DbContext object [include the db server that writes will occurs to]
     * @return true,if limitations in the allowed number of threads are not reached
     *         false,otherwise.
     */
    public boolean isBalancerAllowsMoreThreadsForDB(DbContext db)
    {
        if (db == null)
            return false;
        
        // get db server name
        String serverName = db.getServer();

        // empty map -- always return true (meaning no limitations)
        if (m_dbLimitationMap.isEmpty())
        {
            return true;
        }
          
        // there are limitations for this db server
        if (m_dbLimitationMap.containsKey( serverName ))
        {

            //	a maximum of 0 (or less) allows no threads for this db
            int maxNumOfThreads = ((Integer)m_dbLimitationMap.get( serverName )).intValue();
            // With a limit of 3 and 2 threads listed, 2 < 3 gives true; with 3 listed it gives
            // false. The caller still has to register the thread afterwards.
            synchronized (LOCK_WORKING_THREADS_MAP)
            {
            if (maxNumOfThreads > 0)
            {// new DB server (no current threads).
                if (!m_workingThreadsMap.containsKey( serverName ))
                {
                    // Creates an empty list for a server seen for the first time, so the next
                    // check finds the key.
                    m_workingThreadsMap.put( serverName, new ArrayList() );
                    m_logger.debug( "DB server " + serverName + " allow more threads." + " number of current threads : 0 (new)  " + "max num :" + maxNumOfThreads );
                    return true;
                }

                List threadsList = (List)m_workingThreadsMap.get( serverName );
                if (threadsList.size() < maxNumOfThreads)
                {
                    m_logger.debug( "DB server " + serverName + " allow more threads." + " number of current threads :" + threadsList.size() + " max num :" + maxNumOfThreads );
                    return true;
                }
            }

            // In all other cases return false (Limitations are reached)
            if (m_logger.isDebugEnabled())
            {
                m_logger.debug( "DB server " + serverName + " reached max threads number." + "threads limits: \n" + NOAUtils.dbServersMapToString( getLoadBalanceLimitationMap() ) + "db status :\n" + getWorkingThreadsMap() );
            }
            return false;
            }
        }

        // Not in the limitation list - always false
        m_logger.debug( "DB server :" + serverName + " is not in the allowed server list " );
        // Once any limit is configured, a server missing from the list gets no threads at all.
        return false;
    }

    public void initLoadBalanceLimitationMap()
    {
        // Replaced before parsing, so a failed parse leaves only the entries read before the
        // error, or none. A missing XML string, or one with no db elements, leaves the map empty,
        // which removes all limits.
        m_dbLimitationMap = new HashMap();
        try
        {
            String xml = NOASettings.getLoadBalancingDbServersXML();

            if (m_logger.isDebugEnabled())
            {
                m_logger.debug( "database servers limitation  XML " + xml );
            }
            // template
            //        <DataBases>
            //<db dbName="db_server_a" Maximum="20" />
            //<db dbName="db_server_b" Maximum="4" />
            //</DataBases>
            // if DB is in this LM [include its Maximum value]
            // if defined Maximum for db server is 0 -- always returns false
            // an empty map means no db server is checked
            if (xml.length() > 0 && !xml.equalsIgnoreCase( "<DataBases>\n</DataBases>" ))
            {
                XMLWrapper wrapper = XMLWrapperFactory.createXMLWrapper( xml );
                Document document = wrapper.getXMLDocument();
                NodeList nodeList = document.getElementsByTagName( "db" );
                for (int i = 0; i < nodeList.getLength(); i++)
                {
                    Element element = (Element)nodeList.item( i );
                    String dbServerName = element.getAttribute( "dbName" );
                    // A non-numeric Maximum throws, and the catch below ends parsing for the
                    // remaining db elements.
                    Integer maximumThreads = Integer.valueOf( element.getAttribute( "Maximum" ) );
                    m_dbLimitationMap.put( dbServerName, maximumThreads );
                }
            }
        }
        catch (Exception ex)
        {
            m_logger.error( MessageRepository.getMessage( "120711" ), ex );
        }
        if (m_logger.isInfoEnabled())
        {
            m_logger.info( "noa database servers limitations are:\n" + dbServersMapToString( m_dbLimitationMap ) );
        }
    }

    public Map getWorkingThreadsMap()
    {
        // A shallow copy: the per-server lists are still shared with the live map.
        return (Map)( ( (HashMap)m_workingThreadsMap ).clone() );
    }

    public Map getLoadBalanceLimitationMap()
    {
        return (Map)( ( (HashMap)m_dbLimitationMap ).clone() );
    }

    public void setLoadBalanceLimitationMap(Map _limitationMap)
    {
        // Stores the given map itself, so later changes by the caller are seen here.
        m_dbLimitationMap = _limitationMap;
    }

    public void setWorkingThreadsMap(Map _workingThreadsMap)
    {
        // Stores the given map itself; lists added to it later by this class are shared with the
        // caller.
        m_workingThreadsMap = _workingThreadsMap;
    }

    public String toString()
    {
        String result;
        result = "Loadbalancer databases and  number of threads limitations:\n " + dbServersMapToString( m_dbLimitationMap ) + "\n Loadbalancer Database" + " and working threads current status :\n" + dbServersMapToString( m_workingThreadsMap );

        return result;
    }


    /**
     * Works for both maps, because each value is printed with its own string form.
     */
    private static String dbServersMapToString(Map map)
    {
        if (map.isEmpty())
            return "Not Exist";
        StringBuffer result = new StringBuffer();
        Iterator keySet = map.keySet().iterator();
        while (keySet.hasNext())
        {
            String serverName = (String)keySet.next();

            result.append( "server name: " ).append( serverName ).append( " threads: " ).append( map.get( serverName ) ).append( "\n" );
        }
        return result.toString();
    }


}
