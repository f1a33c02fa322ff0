/*
 * Loads, holds and saves rows of the NOA_TASKS table as a vector of NOATask objects. The
 * constructors set optional filters (customer, context, next-run bound, SLA id, aggregation type,
 * app version), and readTable(Connection) turns them into SQL conditions. The DbContext overloads
 * wrap the reads and the save in a transactional connection that is released in every case. After
 * a read, initNoaPerfomanceHashMaps indexes the loaded tasks by customer, profile and source, so
 * findOverlappingTask can look up candidates without scanning the vector. That index reflects the
 * vector only as of that call, and it must be built before any overlap check; the other lookups
 * scan the vector in its loaded order.
 */
package com.melsaro.topaz.noa.task;

import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.exceptions.MNoSuchElementException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.utils.NOAConstants;
import com.melsaro.topaz.noa.utils.NOAProfileAggrInfo;
import com.melsaro.topaz.tmc.bizobjects.dbobjects.DBObject;
import com.melsaro.topaz.tmc.bizobjects.dbobjects.DBVector;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.OrderByClause;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class NOATasks extends DBVector
{

    public static Log m_logger = LogFactory.getEasyLog(NOATask.class);
    public static final String NOA_TASKS_TABLE = "NOA_TASKS";
    private boolean m_allVersions;
    private Integer m_customerId;
    /**
     * Null means no context condition; the default is "noa".
     */
    private String m_context;
    /**
     * Upper bound in milliseconds for NOAT_NEXT_RUN; the default -1 turns the bound off.
     */
    private long m_nextRunTime;
    /**
     * Matched against the NOAT_CHUNK_DIMENSION column when reading.
     */
    private String m_slaID;
    private String m_aggregationType;

    // hash for fast access to tasks
    //
    // key = buildHashKey(cusID, profile_id, source).
    // key = (String)
    // value = list of NOATask (not sorted)
    // value = (List)
    //
    private Map m_noaTasksHash;
    
    //
    // all second priority tasks.
    // key = destination sample type. value = source sample type
    //
    private Map m_noaSecondPriorityDestinationMap;

    /**
     * Default reader: current version only, every customer, context "noa", no next-run bound and
     * no SLA or type filter. Both hash maps stay null until initNoaPerfomanceHashMaps runs.
     */
    public NOATasks()
    {
        m_sTableName = NOA_TASKS_TABLE;

        m_sClassName = NOATask.class.getName();

        m_allVersions = false;

        m_customerId = null;

        m_noaTasksHash = null;

        m_context = "noa";

        m_nextRunTime = -1;
    }

    public NOATasks(boolean allVersions)
    {
        this();
        m_allVersions = allVersions;
    }

    public NOATasks(Integer customer)
    {
        this();
        m_customerId = customer;
    }

    public NOATasks(boolean allVersions, Integer customer)
    {
        this(allVersions);
        m_customerId = customer;

    }

    public NOATasks(String context, long nextRunTime)
    {
        this();
        m_context = context;
        m_nextRunTime = nextRunTime;
    }

    /**
     * The value "all" becomes a null context, which drops the context condition; any other value
     * is matched exactly. The argument must be non-null, since equals is called on it.
     */
    public NOATasks(String context)
    {
        this();

        if (context.equals("all"))
        {
            m_context = null;
        }
        else
        {
            m_context = context;
        }
    }

    /**
     * this(context) runs first, so the customer and version flag set here replace the defaults.
     */
    public NOATasks(boolean allVersions, String context, Integer customer)
    {
        this(context);
        m_customerId = customer;
        m_allVersions = allVersions;

    }

    public NOATasks(String context, Integer customer)
    {
        this(context);
        m_customerId = customer;
    }

    public NOATasks(String context, Integer customer, String aggregationType)
    {
        this(context, customer);
        m_aggregationType = aggregationType;
    }

    public NOATasks(String context, String slaCmdbObjectID,
                    String aggregationType)
    {
        this(context);
        m_slaID = slaCmdbObjectID;
        m_aggregationType = aggregationType;
    }
    
    public Map getNoaTaskHash()
    {
        return m_noaTasksHash;
    }

    /*
     * Get the tasks from the noa_tasks table
     */
    public void readTable(DbContext dbContext) throws SQLException,
                                                      MNoSuchElementException
    {
        Connection con = null;
        try
        {
            // No commit is made for a read. The catch blocks rethrow unchanged, and the finally
            // releases the connection on success and on failure.
            con = ConnectionManager.getTransactionalConnection(dbContext);
            readTable(con);
        }
        catch (SQLException ex)
        {
            throw ex;
        }
        catch (MNoSuchElementException ex)
        {
            throw ex;
        }
        finally
        {
            ConnectionManager.releaseConnection(dbContext, con);
        }
    }

    public void readWithLockOnTable(DbContext context, Connection con)
        throws
        SQLException, MultiDbConnectionPool.MultiDbConnectionPoolException
    {

        // Takes a table-wide exclusive lock before reading, but only for the two database types
        // checked below; for any other type the read runs unlocked. The lock is taken inside the
        // transaction on the caller's connection, which the caller ends. The statement is closed
        // in the finally block even if the lock or the read throws.
        Statement stmnt = con.createStatement();
        try
        {

        if (context.getDbType() == 100)
        {
            stmnt.execute("LOCK TABLE " + NOA_TASKS_TABLE +
                          " IN EXCLUSIVE MODE");
        }

        if (context.getDbType() == 200)
        {
            // The WHERE 1=0 query returns no rows; it runs only so that the TABLOCKX hint takes
            // the lock.
            stmnt.execute("SELECT NOAT_ID FROM  " + NOA_TASKS_TABLE +
                          " WITH (TABLOCKX) WHERE 1=0");
        }

        readTable(con);
        }
        finally
        {
            stmnt.close();
        }
    }

    /*
     * Get the tasks from the noa_tasks table
     */
    public void readTable(Connection con) throws SQLException
    {

        Vector vCon = new Vector();

        OrderByClause orederBy = new OrderByClause();

        orederBy.add(new Field("NOAT_TYPE"),
                     1);
        orederBy.add(new Field("NOAT_NEXT_RUN"),
                     0);

        vCon.add(orederBy);

        if (m_customerId != null)
        {
            vCon.add(new ConditionImpl(new Field("NOAT_CUSTOMER_ID"),
                                              Condition.EQ,
                                              m_customerId.intValue()));
        }

        if (!m_allVersions)
        {
            vCon.add(new ConditionImpl(new Field("NOAT_APP_VER"),
                                              Condition.EQ,
                                              "6.0.0.0"));
        }
        if (m_context != null)
        {
            vCon.add(new ConditionImpl(new Field("NOAT_CONTEXT"),
                                              Condition.EQ,
                                              m_context));
        }
        if (m_nextRunTime > 0)
        {
            // Condition.LE on NOAT_NEXT_RUN is applied only when a positive next-run time was
            // given.
            vCon.add(new ConditionImpl(new Field("NOAT_NEXT_RUN"),
                                              Condition.LE,
                                              m_nextRunTime));
        }

        if (m_slaID != null)
        {
            vCon.add(new ConditionImpl(new Field("NOAT_CHUNK_DIMENSION"),
                                              Condition.EQ,
                                              m_slaID));
        }

        if (m_aggregationType != null)
        {
            vCon.add(new ConditionImpl(new Field("NOAT_TYPE"),
                                              Condition.EQ,
                                              m_aggregationType));
        }

        // The base class fills this vector with objects of m_sClassName, built from the matching
        // rows.
        super.readTable(m_sTableName, m_sClassName, vCon, con);
    }

    /*
     * Get the task params from the noa_tasks
     */
    public void readTask(NOATask task) throws SQLException, MNoSuchElementException
    {
            // Uses the task's own DbContext, not one held by this vector, and makes no commit.
            DbContext dbContext = task.getDbContext();
            Connection con = null;
            try
            {
                con = ConnectionManager.getTransactionalConnection(dbContext);
                readTask(con, task);
            }
            catch (SQLException ex)
            {
                throw ex;
            }
            catch (MNoSuchElementException ex)
            {
                throw ex;
            }
            finally
            {
                ConnectionManager.releaseConnection(dbContext, con);
            }
    }

    public void readTask(Connection con, NOATask task) throws SQLException
    {
        Vector vCon = new Vector();

        // Only the id condition is applied here; the filters set by the constructor are ignored.
        vCon.add(new ConditionImpl(new Field("NOAT_ID"),
                                   Condition.EQ,
                                   task.getID().intValue()));

        super.readTable(m_sTableName, m_sClassName, vCon, con);
    }

    /**
     * SaveTable
     * Save the NOATasks vector (contains NOATask-NOADBObject);
     * Performs the saving and the commit.
     *
     */
    public void SaveTable(DbContext dbcontext) throws SQLException, MNoSuchElementException
    {
        Connection con = null;

        try
        {
            // The commit runs only after SaveTable(con) returns. On an exception the commit is
            // skipped and the exception propagates, and the connection is released either way.
            con = ConnectionManager.getTransactionalConnection(dbcontext);

            SaveTable(con);

            con.commit();
        }
        catch (SQLException ex)
        {
            throw ex;
        }
        catch (MNoSuchElementException ex)
        {
            throw ex;
        }
        finally
        {
            ConnectionManager.releaseConnection(dbcontext, con);
        }
    }

    public DBObject createNew()
    {
        NOATask task = (NOATask) super.createNew();

        task.markAsNew();

        return task;
    }
    
    public NOATask getRegularTaskBySourceAndDestination(String source, String destination, int customerId)
    {
    	// Returns the first regular task in vector order whose source and destination match
    	// without regard to case and whose customer id equals customerId. Tasks with a null
    	// customer never match, and null is returned when nothing matches.
    	NOATask taskToReturn = null;
    	NOATask task = null;
    	for (int i = 0; i < size(); i++)
    	{
    		task = (NOATask) elementAt(i);
    		if(task.isRegularAggregationType() && task.getSourceSampleType().equalsIgnoreCase(source) && task.getDestSampleType().equalsIgnoreCase(destination) &&
    				task.getCustomerId() != null && task.getCustomerId().intValue() == customerId)
    		{
    			taskToReturn = task;
    			break;
    		}
    	}
    
    	return taskToReturn ;
    }

    //
    // finds overlapping tasks (both regular and reagregation)
    // used when starting a new sla or re aggregation task.
    //
    public boolean findOverlappingTask(Integer taskId, Integer cusID, String source,
                         String destination, Date start, Date end, int profile_id)
    {
        //
        // check if have task in hash for this customer. if yes - check overlapping
        //
        
        if (m_noaTasksHash == null)
        {
            // The result is false (no overlap) when the index was never built, so callers must run
            // initNoaPerfomanceHashMaps first.
            m_logger.error(MessageRepository.getMessage("120552"));
            return false;
        }


        // The lookup covers the caller's customer and profile, and also the keys of tasks stored
        // under a null customer or under profile -1.
        String[] keys = {buildHashKey(cusID,profile_id,source), buildHashKey(cusID,-1,source),
                         buildHashKey(null,profile_id,source), buildHashKey(null,-1,source)};
        // When cusID is null or profile_id is -1, some keys repeat and the same list is scanned
        // again, which does not change the result.
        for (int k = 0; k < keys.length; k++)
        {
        String key = keys[k];
        if (m_noaTasksHash.containsKey(key))
        {
            List tasksList = (List) m_noaTasksHash.get(key);

            for (int i = 0; i < tasksList.size(); i++)
            {
                NOATask task = (NOATask) tasksList.get(i);
                
                // Skipping the caller's own id keeps a task from overlapping itself. taskId must
                // be non-null, because intValue is called on it.
                if(task.getTaskId().intValue() == taskId.intValue())
                {
                    continue;
                }
                
                // a null customer id means that the context includes all customers
                if (cusID != null && task.getCustomerId() != null &&
                    task.getCustomerId().intValue() != cusID.intValue())
                {
                    continue;
                }


                // profile id -1 means that the context for this task includes all profiles
                if (task.getProfileID() != -1 && task.getProfileID() != profile_id)
                {
                    continue;
                }


                // source is enough but destination is more accurate.
                if (task.getSourceSampleType().equalsIgnoreCase(source) &&
                    task.getDestSampleType().equalsIgnoreCase(destination) &&
                    // task start before the end and task end after the start (regular tasks have no real end)
                    task.getStartOfPeriod().before(end) &&
                    (task.getEndOfPeriod().after(start) ||
                     task.getAggregationType().equals("regular"))
                    )
                {

                    if (m_logger.isDebugEnabled())
                    {
                        m_logger.debug("Found overlapping task : " + taskId);
                    }

                    // Example: an existing task from 10:00 to 12:00 overlaps a request from 11:00
                    // to 13:00, since 10:00 is before 13:00 and 12:00 is after 11:00. A request
                    // from 12:00 to 13:00 does not overlap, because before and after are strict,
                    // unless the existing task's type equals "regular" exactly.
                    return true;
                }
            }
        }
        }
        return false;
    }
    
    
    //
    // gets the earliest start of period of the tasks aggregating sourceSample
    // getting thru all the tasks.
    //
    public Date getMinAggregatedTimeForSample(String sourceSample)
    {
        NOATask task;
        // Stays null when no task has this source, so callers get null for an unknown sample. When
        // starts are equal, the first task found is kept.
        Date result = null;
        Date temp;


        for (int i = 0; i < this.size(); i++)
        {
            task = (NOATask) this.elementAt(i);

            if (task.getSourceSampleType().equalsIgnoreCase(sourceSample))
            {
                temp = task.getStartOfPeriod();

                if ((result == null) || temp.before(result))
                {
                    result = temp;
                }

            }

        }


        return result;

    }


    //
    // gets the chunk and start of period of every task aggregating into destSample
    //
    public List getListAggregatedTimeForSample(String destSample)
    {
        NOATask task;
        // An empty list is returned when no destination matches. There is one entry per matching
        // task, in vector order, and duplicates are kept.
        List result = new ArrayList();
        NOAProfileAggrInfo pair;

        for (int i = 0; i < this.size(); i++)
        {
            task = (NOATask) this.elementAt(i);

            if (task.getDestSampleType().equalsIgnoreCase(destSample))
            {

                pair = new NOAProfileAggrInfo(task.getChunkFrom().intValue(),
                                    task.getStartOfPeriod());
                result.add(pair);

            }

        }

        return result;
    }
    
    //
    // used by scanners to construct tasks hash.
    // key = buildHashKey(cusID, profile_id, source)
    // value = list of NOATask (not sorted)
    //
    public void initNoaPerfomanceHashMaps()
    {
        // Both maps are rebuilt from scratch on every call, replacing any earlier index; each is
        // sized at twice the task count.
        m_noaTasksHash = new HashMap(size()*2);
        m_noaSecondPriorityDestinationMap = new HashMap(size()*2);

        for (int i = 0; i < this.size(); i++)
        {
            NOATask task = (NOATask) this.elementAt(i);

            String key = buildHashKey(task.getCustomerId(), task.getProfileID(), 
            							task.getSourceSampleType());         

            // Tasks that produce the same key share one list, which keeps their vector order.
            if (m_noaTasksHash.containsKey(key))
            {
                List tasksList = (List) m_noaTasksHash.get(key);
                tasksList.add(task);
                m_noaTasksHash.put(key, tasksList);

            }
            else
            {
                List tasksList = new LinkedList();
                tasksList.add(task);
                m_noaTasksHash.put(key, tasksList);

            }

            //create destination map for 2nd priority tasks 
            //key = destination sample type. value = source sample type
            if(task.getStatus().intValue() == NOAConstants.TaskStatus.RUNNING)
            {
                m_noaSecondPriorityDestinationMap.put(task.getDestSampleType(), task.getSourceSampleType());
            }

        }
    }
    
    public Map getSecondPriorityDestinationMap()
    {
        return m_noaSecondPriorityDestinationMap;
    }      
    
    public String buildHashKey(Integer customerId, int profileID, String source)
    {
    	// A null customer becomes "null" through String.valueOf. Customer 5, profile -1 and source
    	// "X" give "5-1X", while a null customer with profile 3 gives "null3X". Storing and lookup
    	// both go through this method, so their keys agree.
    	return String.valueOf(customerId) + String.valueOf(profileID) + source;
    }

}
