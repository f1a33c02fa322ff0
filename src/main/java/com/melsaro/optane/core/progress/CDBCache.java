/*
 * Stores arbitrary serializable objects for a database context as binary rows in the cache table,
 * keyed by a sequence-generated cache ID and the owning session ID. addObject serializes the
 * object with Java serialization and inserts it at version 0, updateObject rewrites the bytes and
 * increments the version, getObject reads a row back and deserializes it, and the delete methods
 * remove one row or every row of one or more sessions. An inner two-level map of sessions to
 * cached entries is kept alongside and feeds the console debug listing. Instances are created and
 * handed out per database context by CDBCacheDirectory.
 */
package com.melsaro.optane.core.progress;

import com.melsaro.optane.ICommonTableFieldNames;
import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdGeneralFunctions;
import com.melsaro.optane.core.IApplicationContext;
import com.melsaro.optane.core.console.CConsoleLine;
import com.melsaro.optane.core.console.CConsoleTable;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.db.utils.CDbGeneralFunctions;
import com.melsaro.optane.core.directory.CAbsDbObserverDirectoryItem;
import com.melsaro.optane.core.directory.CAbsDirectoryItemKey;
import com.melsaro.optane.core.directory.CDbDirectoryItemKey;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.sequence.ISequenceManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance serves one database context; the cache table and column names are used as literals
 * or come from ICommonTableFieldNames.
 */
public class CDBCache extends CAbsDbObserverDirectoryItem implements ICommonTableFieldNames
{
    private static final boolean ENABLE_MEMORY_CACHE = false;

    //--------- MEMBERS ------------
    private CCacheObjectsHolder m_sessionsObjects;

    /**
     * Package-private so that instances are built through CDBCacheDirectory.createDirectoryItem.
     */
    CDBCache(CBaseDBContext dbContext, CDBCacheDirectory dir)
    {
        super(dbContext, dir);
    }

    /**
     * Adds one row per in-memory session to a table laid out as Project, Session ID, Size, Types,
     * with Types holding the comma-joined class names of that session's objects.
     */
    public void addDebugInfo(CConsoleTable table)
    {
        boolean found = false;
        if (m_sessionsObjects != null)
        {
            // Each entry maps a session ID to its own map of cache ID to CCachedObject.
            Iterator iter = m_sessionsObjects.m_ObjectsHolder.entrySet().iterator();
            while (iter.hasNext())
            {
                found = true;
                Map.Entry entry = (Map.Entry) iter.next();
                Integer sessionId = (Integer) entry.getKey();
                HashMap data = (HashMap) entry.getValue();

                int count = data.size();
                StringBuffer sbTypes = new StringBuffer();
                Iterator iter2 = data.values().iterator();
                boolean first = true;
                while (iter2.hasNext())
                {
                    CCachedObject obj = (CCachedObject) iter2.next();
                    if (!first)
                    {
                        sbTypes.append(",");
                    }
                    else
                    {
                        first = false;
                    }
                    sbTypes.append(obj.m_Object.getClass().getName());
                }

                CConsoleLine line = new CConsoleLine();
                line.addLineColumn(getDbContext().toString());

                line.addLineColumn(sessionId.toString());
                line.addLineColumn(String.valueOf(count));
                line.addLineColumn(sbTypes.toString());
                table.addLine(line);
            }
        }
        // When the holder is null or has no sessions, a single row with only the project column
        // still appears, so every context is listed.
        if (!found)
        {
            CConsoleLine line = new CConsoleLine();
            line.addLineColumn(getDbContext().toString());
            table.addLine(line);
        }
    }

    /**
     * Built from this item's own context, matching the key kind that CDBCacheDirectory.getObject
     * looks up with.
     */
    public CAbsDirectoryItemKey getDirectoryItemKey()
    {
        return new CDbDirectoryItemKey(m_dbContext);
    }

    /**
     * Adds a new object to the cache
     *
     * @param dbContext the DB context
     * @param sessionId the session ID
     * @param object    the object to add
     * @return the object's ID
     */
    public int addObject(CBaseDBContext dbContext, int sessionId, Serializable object, IApplicationContext appContext) throws CTdException
    {
        try
        {
            ISequenceManager seq = appContext.getSequenceManager(dbContext);

            int cacheId = 0;

            // A fresh ID from the sequence kept for the cache table; it becomes the handle callers
            // later pass to get, update and delete.
            cacheId = seq.getNewSequenceValue(CACHE_TABLE);

            // The version column is set to the literal 0, which getObject's version filter and
            // updateObject's increment build on.
            String sqlCommand = new StringBuffer()
                    .append("INSERT INTO ").append(CACHE_TABLE)
                    .append("(")
                    .append("CACHE_ID").append(",")
                    .append("CACHE_SESSION_ID").append(",")
                    .append("CACHE_DATA").append(",")
                    .append("CACHE_OBJECT_VERSION").append(")")
                    .append(" VALUES (?,?,?,0)").toString();

            CTdPreparedStatement tdpStmt = new CTdPreparedStatement(dbContext, sqlCommand);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            // The object graph is turned into bytes with standard Java serialization, so any
            // non-serializable member fails here and surfaces as the wrapping CTdException.
            ObjectOutputStream out = new ObjectOutputStream(bout);
            out.writeObject(object);
            out.close();

            // Parameters are bound in call order, so these calls must follow the placeholder
            // order: cache ID, session ID, then data.
            tdpStmt.setInt(cacheId);
            tdpStmt.setInt(sessionId);

            tdpStmt.setBinaryStream(bout.toByteArray(), "CACHE_DATA");

            int nInserted = tdpStmt.executeUpdate();

            tdpStmt.close();

            // Inside the try, this exception is itself caught below and wrapped again with the
            // project message.
            if (nInserted != 1)
            {
                throw new CTdException("Failed to add a new Cache object");
            }

            return cacheId;
        }
        catch (Exception e)
        {
            throw new CTdException("Failed to store new Cache object in project " + m_dbContext, e);
        }
    }


    /**
     * Updates the cached object
     *
     * @param dbContext the DB context
     * @param sessionId the session ID
     * @param cacheId   the ID of the object to remove
     * @param object    the object to replace with
     */
    public void updateObject(CBaseDBContext dbContext, int sessionId, int cacheId, Serializable object) throws CTdException
    {
        try
        {

            // Matching on both cache ID and session ID keeps one session from overwriting another
            // session's entry; each successful update moves the version up by one, e.g. 0 to 1.
            String sqlCommand = new StringBuffer()
                    .append("UPDATE ").append(CACHE_TABLE)
                    .append(" SET ").append("CACHE_DATA").append(" = ? ,").append("CACHE_OBJECT_VERSION").append("=").append("CACHE_OBJECT_VERSION").append(" + 1 ")
                    .append(" WHERE ").append("CACHE_ID").append(" =? AND ").append("CACHE_SESSION_ID").append("= ?")
                    .toString();


            CTdPreparedStatement tdpStmt = new CTdPreparedStatement(dbContext, sqlCommand);

            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bout);
            out.writeObject(object);
            out.close();

            // Binding order follows the SQL: data for SET, then cache ID and session ID for the
            // WHERE clause.
            tdpStmt.setBinaryStream(bout.toByteArray(), "CACHE_DATA");
            tdpStmt.setInt(cacheId);
            tdpStmt.setInt(sessionId);

            int nUpdated = tdpStmt.executeUpdate();

            tdpStmt.close();

            // Zero rows means no entry with that ID belongs to this session.
            if (nUpdated != 1)
            {
                throw new CTdException("Failed to update cache object #" + cacheId);
            }

            getObject(dbContext, sessionId, cacheId);


        }
        catch (Exception e)
        {
            throw new CTdException("Failed to update object #" + cacheId + " in project " + m_dbContext, e);
        }
    }


    /**
     * Removes the object from the cache
     *
     * @param dbContext the DB context
     * @param sessionId the session ID
     * @param cacheId   the object's ID
     */
    public void deleteObject(CBaseDBContext dbContext, int sessionId, int cacheId) throws CTdException
    {
        try
        {
            String sqlCommand = new StringBuffer()
                    .append("DELETE FROM ").append(CACHE_TABLE)
                    .append(" WHERE ").append("CACHE_ID").append(" =? AND ").append("CACHE_SESSION_ID").append("=?")
                    .toString();


            CTdPreparedStatement tdpStmt = new CTdPreparedStatement(dbContext, sqlCommand);

            tdpStmt.setInt(cacheId);
            tdpStmt.setInt(sessionId);

            // The affected row count is not checked, so deleting an ID that does not exist for the
            // session completes without error.
            tdpStmt.executeUpdate();

            tdpStmt.close();
        }
        catch (Exception e)
        {
            throw new CTdException("Failed to remove object #" + cacheId + " from project " + m_dbContext, e);
        }
    }

    /**
     * Get the Cached object
     *
     * @param dbContext the DB context
     * @param sessionId the session ID
     * @param cacheId   the object's ID
     */
    public Object getObject(CBaseDBContext dbContext, int sessionId, int cacheId) throws CTdException
    {
        try
        {
            Object result = null;
            CCachedObject cachedObject = null;
            // With no in-memory entry, memoryVersion stays -1 and the filter "version > -1" admits
            // any row written through addObject and updateObject, since those start at 0 and only
            // increase.
            int memoryVersion = -1;
            if (cachedObject != null)
            {
                memoryVersion = cachedObject.m_version;
                result = cachedObject.m_Object;
            }

            String sqlCommand = new StringBuffer()
                    .append("SELECT CACHE_OBJECT_VERSION,CACHE_DATA FROM ").append(CACHE_TABLE)
                    .append(" WHERE ").append("CACHE_ID").append(" =? AND ").append("CACHE_SESSION_ID").append("=? AND ").append("CACHE_OBJECT_VERSION").append(" > ?")
                    .toString();


            CTdPreparedStatement tdpStmt = new CTdPreparedStatement(dbContext, sqlCommand);

            tdpStmt.setInt(cacheId);
            tdpStmt.setInt(sessionId);
            tdpStmt.setInt(memoryVersion);

            ResultSet rs = tdpStmt.executeQuery();

            // No matching row leaves result unchanged, so an unknown ID or another session's ID
            // returns null rather than throwing.
            if (rs.next())
            {
                rs.getInt("CACHE_OBJECT_VERSION");
                InputStream inStream = rs.getBinaryStream("CACHE_DATA");
                // A null stream means a null CACHE_DATA value, which is returned as null.
                if (inStream != null)
                {
                    ObjectInputStream objInStream = new ObjectInputStream(inStream);
                    result = objInStream.readObject();
                    objInStream.close();
                    inStream.close();
                }
                else
                {
                    result = null;
                }
            }

            rs.close();
            tdpStmt.close();

            return result;
        }
        catch (Exception e)
        {
            throw new CTdException("Failed to retrieve Cache object #" + cacheId + " from project " + m_dbContext, e);
        }
    }

    /**
     * Removes all objects of a session
     *
     * @param sessionId the session ID
     */
    public void deleteCacheOfSession(int sessionId) throws CTdException
    {
        // The ID is boxed as Integer so the list passes the element type check in
        // deleteCacheOfMultiSessions.
        List tmpIds = new ArrayList(1);

        tmpIds.add(new Integer(sessionId));
        deleteCacheOfMultiSessions(tmpIds);
    }

    /**
     * Removes all in-memory objects of a session
     *
     * @param sessionId the session ID
     */
    public void deleteMemoryCacheOfSession(int sessionId)
    {
        if (m_sessionsObjects != null)
        {
            m_sessionsObjects.removeObjectsOfSession(sessionId);
        }
    }

    public void deleteCacheOfMultiSessions(List sessionIdsList) throws CTdException
    {
        CTdPreparedStatement tdpStmt = null;
        try
        {
            CLogManager.getLogger(this.getClass().getName()).flow(this.getClass().getName(), "deleteCacheOfMultiSessions", "Deleting caches of sessions in project " + m_dbContext);

            // check the input
            if (!CTdGeneralFunctions.checkListType(sessionIdsList, Integer.class)) return;
            // The IN clause takes one bound parameter per session, so the list length is capped by
            // the database type's parameter limit; the IllegalArgumentException is caught below
            // and rethrown as CTdException.
            if (sessionIdsList.size() > CDbGeneralFunctions.dbMaxNumberOfQueryParams(m_dbContext.getDbType()))
            {
                throw new IllegalArgumentException("Input session list is too long");
            }

            // Construct and issue SQL command
            String sqlCommand = new StringBuffer()
                    .append("DELETE FROM ").append(CACHE_TABLE)
                    .append(" WHERE ").append("CACHE_SESSION_ID").append(" in (").append(CDbGeneralFunctions.buildQuestionSignString(sessionIdsList.size())).append(")")
                    .toString();


            // Uses this item's own context, unlike the single-row methods, which take the context
            // as an argument.
            tdpStmt = new CTdPreparedStatement(m_dbContext, sqlCommand);

            // Elements are bound in list order, one per placeholder in the IN clause.
            for (int i = 0; i < sessionIdsList.size(); i++)
            {
                tdpStmt.setObject(sessionIdsList.get(i));
            }

            tdpStmt.executeUpdate();
        }
        catch (Exception e)
        {
            throw new CTdException("Failed to remove caches of session(s) from project " + m_dbContext, e);
        }
        finally
        {
            // The statement is closed whether the delete succeeded or not, and a failure while
            // closing is dropped so it cannot hide the original error.
            try
            {
                if (tdpStmt != null)
                {
                    tdpStmt.close();
                }
            }
            catch (Exception e2) {} // ignore
        }
    }

    /**
     * Holds all objects of the directory item
     */
    private class CCacheObjectsHolder
    {
        /**
         * Keyed first by session ID, then by cache ID, both as Integer.
         */
        private Map m_ObjectsHolder; // {Integer->Map{Integer->CCachedObject}}

        public CCacheObjectsHolder()
        {
            m_ObjectsHolder = new HashMap();
        }

        /**
         * The inner map for a session is created on first use, and a repeated cache ID replaces
         * the earlier entry.
         */
        public void addObject(int sessionId, int cacheId, CCachedObject object)
        {
            Integer sessIdInteger = new Integer(sessionId);
            if (!m_ObjectsHolder.containsKey(sessIdInteger))
            {
                m_ObjectsHolder.put(sessIdInteger, new HashMap());
            }
            ((HashMap) m_ObjectsHolder.get(sessIdInteger)).put(new Integer(cacheId), object);
        }

        /**
         * Returns null when either the session or the cache ID is absent.
         */
        public CCachedObject getObject(int sessionId, int cacheId)
        {
            HashMap sessionCachedObject = (HashMap) m_ObjectsHolder.get(new Integer(sessionId));

            if (sessionCachedObject != null)
            {
                return (CCachedObject) sessionCachedObject.get(new Integer(cacheId));
            }

            return null;
        }

        public Collection getObjectsOfSession(int sessionId)
        {
            return (Collection) m_ObjectsHolder.get(new Integer(sessionId));
        }

        public void removeObject(int sessionId, int cacheId)
        {
            HashMap sessionCachedObjects = (HashMap) m_ObjectsHolder.get(new Integer(sessionId));
            if (sessionCachedObjects != null)
                sessionCachedObjects.remove(new Integer(cacheId));
        }

        /**
         * Clears the inner map before dropping it from the outer map.
         */
        public void removeObjectsOfSession(int sessionId)
        {
            Integer sessIdInteger = new Integer(sessionId);
            HashMap sessionCachedObjects = (HashMap) m_ObjectsHolder.get(sessIdInteger);
            if (sessionCachedObjects != null)
                sessionCachedObjects.clear();
            m_ObjectsHolder.remove(sessIdInteger);
        }
    }

    /**
     * Holds a single cached object and it's version
     */
    private class CCachedObject
    {
        Object m_Object = null;
        /**
         * -1 marks an unknown version, the same starting value getObject uses when nothing is held
         * in memory.
         */
        int m_version = -1;

        CCachedObject(Object object, int version)
        {
            m_Object = object;
            m_version = version;
        }

        /**
         * Leaves the version at -1.
         */
        CCachedObject(Object object)
        {
            m_Object = object;
        }
    }
}
