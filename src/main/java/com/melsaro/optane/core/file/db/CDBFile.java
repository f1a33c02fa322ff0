/*
 * Represents a file or folder stored as one row of a database table, giving it a file-like API of
 * path queries, attribute reads, creation, deletion and listing. Path strings are normalized
 * through the services object, and each operation builds SQL against the table name the factory
 * supplies. The row id is looked up by full path and then cached in m_dbid, so later statements
 * select by id instead of by path. Subclasses supply the attribute loader, the empty data value
 * and the parent lookup query used when inserting. Most read and write methods log database errors
 * and return a neutral value (false, 0 or null) instead of throwing.
 */
package com.melsaro.optane.core.file.db;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdGeneralFunctions;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.db.CTransactionsManager;
import com.melsaro.optane.core.db.IDbConsts;
import com.melsaro.optane.core.db.utils.CDbGeneralFunctions;
import com.melsaro.optane.core.file.IFile;
import com.melsaro.optane.core.file.IFileAttributes;
import com.melsaro.optane.core.file.IFileFilter;
import com.melsaro.optane.core.file.IFilenameFilter;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.sequence.CSequenceManagerFactory;
import com.melsaro.optane.core.sequence.ISequenceManager;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Ordering, equality and hashing all depend only on the normalized path string, so two instances
 * for the same path are equal even if only one has its row id cached.
 */
public abstract class CDBFile implements IFile, IDBFileFieldConsts, Comparable
{
    /**
     * Marks m_dbid as not yet looked up or as having no row. createNew also stores the string "-1"
     * as the parent id of root and drive-like rows.
     */
    protected static final int NO_DB_ID = - 1;

    /**
     * The services and factory fields are assigned before the null check, so the
     * NullPointerException for a null pathname is thrown only after they are set.
     */
    protected CDBFile(IDBFileFactory factory, IDBFileServices services, String pathname)
    {
        m_factory = factory;
        m_services = services;
        m_fileTable = m_factory.getFileTableName();
        if (pathname == null)
        {
            throw new NullPointerException();
        }
        m_pathname = m_services.normalize(pathname);
    }

    /**
     * A null parent means the child is treated as a full path and only normalized. An empty parent
     * resolves the child against the services' default parent. Any other parent resolves the child
     * against it. A null child throws before any of these cases is tried.
     */
    protected CDBFile(IDBFileFactory factory, IDBFileServices services, String parent, String child)
    {
        m_factory = factory;
        m_services = services;
        m_fileTable = m_factory.getFileTableName();
        if (child == null)
        {
            throw new NullPointerException();
        }
        if (parent != null)
        {
            if (parent.equals(""))
            {
                m_pathname =
                        m_services.resolve(m_services.getDefaultParent(), child);
            }
            else
            {
                m_pathname = m_services.resolve(parent, child);

            }
        }
        else
        {
            m_pathname = m_services.normalize(child);
        }
    }

    /**
     * Reads parent.m_pathname directly, so a null parent object throws NullPointerException here
     * rather than falling into the null-parent case of the string constructor.
     */
    protected CDBFile(IDBFileFactory factory, IDBFileServices services, CDBFile parent, String child)
    {
        this(factory, services, parent.m_pathname, child);
    }

    protected abstract IFileAttributes loadAttributes();

    /**
     * Only raises the flag; the next getAttributes call does the reload.
     */
    public void setChanged()
    {
        m_attributesChanged = true;
    }

    /**
     * Attributes are loaded lazily and kept until setChanged or a successful create, delete,
     * setLastModified or setReadOnly raises m_attributesChanged. The flag is cleared only after
     * loadAttributes returns.
     */
    public IFileAttributes getAttributes()
    {
        if (m_cachedAttributes == null || m_attributesChanged)
        {
            m_cachedAttributes = loadAttributes();
            m_attributesChanged = false;
        }
        return m_cachedAttributes;
    }

    /**
     * Builds the INSERT for a new row. The id and parent id are written into the SQL text, and
     * both timestamps use the database's current-time subquery. Size starts at 0 and read-only at
     * 'N'. The data column gets the subclass's empty value for files and NULL for folders.
     * RP_IS_FOLDER holds booleanToStr of !isFile.
     */
    protected String getCreateSQL(int fileId, String pid, boolean isFile)
            throws CTdException
    {
        String name = m_services.getNameForDB(getName());
        String fullPath = m_services.getNameForDB(getPath());
        String data = isFile ? getEmptyValueSQL() : "NULL";
        String timeSQL = CDbGeneralFunctions.dbCurrentTimeSqlAsSubQuery(
                m_factory.getDBContext().getDbType());
        // RP_NAME and RP_FULL_PATH are bound as statement parameters by the caller
        String sql =
                new StringBuffer().append("INSERT INTO ").append(m_fileTable).append(" (").
                        append("RP_FILE_ID").append(",").
                        append("RP_PARENT_ID").append(",").
                        append("RP_NAME").append(",").
                        append("RP_IS_FOLDER").append(",").
                        append("RP_CREATED_TIME").append(",").
                        append("RP_MODIFIED_TIME").append(",").
                        append("RP_SIZE").append(",").
                        append("RP_IS_READONLY").append(",").
                        append("RP_DATA").append(",").
                        append("RP_FULL_PATH").append(") VALUES(").
                        append(fileId).append(",").
                        append(pid).append(",").
                        append("?").append(",'").
                        append(CTdGeneralFunctions.booleanToStr(!isFile))
                        .append("',").
                        append(timeSQL).append(",").
                        append(timeSQL).append(",").
                        append("0").append(",").
                        append("'N'").append(",").
                        append(data).append(",").
                        append("?").append(")").
                        toString();
        return sql;

    }

    /**
     * SQL literal or expression inserted into the data column when a plain file is created.
     */
    protected abstract String getEmptyValueSQL();

    /**
     * Clears m_dbid first so that prepareSelectItem selects by full path rather than by a stale
     * id. Returns the row id, or NO_DB_ID when no row matches or a database error is logged.
     */
    private int fetchDbid()
    {
        m_dbid = NO_DB_ID;
        CTdPreparedStatement tdpStmt = null;
        ResultSet rs = null;
        try
        {
            tdpStmt = prepareSelectItem("RP_FILE_ID");
            rs = tdpStmt.executeQuery();
            if (rs.next())
            {
                m_dbid = rs.getInt(1);
            }
        }
        catch (SQLException e)
        {
            logError("fetchDbid", "", e);
        }
        catch (CTdException e)
        {
            logError("fetchDbid", "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception e)
                {
                }
            }
            if (tdpStmt != null)
            {
                try
                {
                    tdpStmt.close();
                }
                catch (Exception e)
                {
                }
            }
        }
        return m_dbid;
    }

    /////////////////////////////////////////////////////////////////////////
    //
    // Path-component accessors
    //
    /////////////////////////////////////////////////////////////////////////

    public int getDbid()
    {
        // Uses the cached id when there is one; otherwise it queries by path. A path with no row
        // is queried again on every call, because a miss leaves m_dbid at NO_DB_ID.
        return m_dbid == NO_DB_ID ? fetchDbid() : m_dbid;
    }

    public String getName()
    {
        // The name is whatever follows the last separator. With separator '/', "/a/b" gives "b",
        // and a path with no separator is returned whole because index is -1.
        int index = m_pathname.lastIndexOf(m_factory.getSeparatorChar());
        return m_pathname.substring(index + 1);
    }

    public String getParent()
    {
        // With separator '/', "/a/b" gives "/a" (index 2). "/a" has index 0, so the separator
        // itself is returned. "/" has index 0 and length 1, so null is returned. A relative "ab"
        // (index -1, length 2) also yields the separator, while a one-character "a" yields null.
        int index = m_pathname.lastIndexOf(m_factory.getSeparatorChar());
        if (index < 1)
        {
            // No parent or root
            if (m_pathname.length() > 1)
            {
                return m_factory.getSeparator();
            }
            else
            {
                return null;
            }
        }
        return m_pathname.substring(0, index);
    }

    public IFile getParentIFile()
    {
        // Null when getParent finds no parent, so the root has no parent file.
        String p = getParent();
        if (p == null)
        {
            return null;
        }
        return m_factory.newFile(p);
    }

    public String getPath()
    {
        return m_pathname;
    }

    /////////////////////////////////////////////////////////////////////////
    //
    // Path operations
    //
    /////////////////////////////////////////////////////////////////////////

    public boolean isAbsolute()
    {
        return m_services.isAbsolute(this);
    }

    public String getAbsolutePath()
    {
        return m_services.resolve(this);
    }

    public IFile getAbsoluteIFile()
    {
        return m_factory.newFile(getAbsolutePath());
    }

    /////////////////////////////////////////////////////////////////////////
    //
    // Attribute accessors
    //
    /////////////////////////////////////////////////////////////////////////

    public boolean canRead()
    {
        // Readability is taken to be the same as the row existing.
        return exists();
    }

    /**
     * True only when a row is found and its RP_IS_READONLY value reads as false. A missing row or
     * a logged database error gives false.
     */
    public boolean canWrite()
    {
        CTdPreparedStatement tdpStmt = null;
        ResultSet rs = null;
        try
        {
            tdpStmt = prepareSelectItem("RP_IS_READONLY");
            rs = tdpStmt.executeQuery();
            if (rs.next())
            {
                String isReadOnlyVal = rs.getString(1);
                return !CTdGeneralFunctions.strToBoolean(isReadOnlyVal);
            }
            return false;
        }
        catch (SQLException e)
        {
            logError("canWrite", "", e);
            return false;
        }
        catch (CTdException e)
        {
            logError("canWrite", "", e);
            return false;
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception e)
                {
                }
            }
            if (tdpStmt != null)
            {
                try
                {
                    tdpStmt.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    public boolean exists()
    {
        // Always runs a fresh query through fetchDbid, which also refreshes or clears the cached
        // id as a side effect.
        return fetchDbid() != NO_DB_ID;
    }

    /**
     * Saves time if we record whether we've checked for a folder before
     */
    private boolean m_isFolderSet;
    private boolean m_isFolder;

    /**
     * Uses the cached folder flag only once length() has set it; otherwise it queries RP_IS_FOLDER
     * each time. A missing row gives false.
     */
    public boolean isDirectory()
    {
        if (m_isFolderSet)
        {
            return m_isFolder;
        }
        CTdPreparedStatement tdpStmt = null;
        ResultSet rs = null;
        try
        {
            tdpStmt = prepareSelectItem("RP_IS_FOLDER");
            rs = tdpStmt.executeQuery();
            if (rs.next())
            {
                String isFolderVal = rs.getString(1);
                return CTdGeneralFunctions.strToBoolean(isFolderVal);
            }
            return false;
        }
        catch (SQLException e)
        {
            logError("isDirectory", "", e);
            return false;
        }
        catch (CTdException e)
        {
            logError("isDirectory", "", e);
            return false;
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception e)
                {
                }
            }
            if (tdpStmt != null)
            {
                try
                {
                    tdpStmt.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Mirrors isDirectory with the flag negated. A missing row also gives false, so a path with no
     * row is neither a file nor a directory.
     */
    public boolean isFile()
    {
        if (m_isFolderSet)
        {
            return !m_isFolder;
        }
        CTdPreparedStatement tdpStmt = null;
        ResultSet rs = null;
        try
        {
            tdpStmt = prepareSelectItem("RP_IS_FOLDER");
            rs = tdpStmt.executeQuery();
            if (rs.next())
            {
                String isFolderVal = rs.getString(1);
                return !CTdGeneralFunctions.strToBoolean(isFolderVal);
            }
            return false;
        }
        catch (SQLException e)
        {
            logError("isFile", "", e);
            return false;
        }
        catch (CTdException e)
        {
            logError("isFile", "", e);
            return false;
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception e)
                {
                }
            }
            if (tdpStmt != null)
            {
                try
                {
                    tdpStmt.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Returns the stored modification time in epoch milliseconds, or 0 when there is no row or a
     * database error is logged.
     */
    public long lastModified()
    {
        CTdPreparedStatement tdpStmt = null;
        ResultSet rs = null;
        try
        {
            tdpStmt = prepareSelectItem("RP_MODIFIED_TIME");
            rs = tdpStmt.executeQuery();
            if (rs.next())
            {
                return rs.getTimestamp(1).getTime();
            }
            return 0;
        }
        catch (SQLException e)
        {
            logError("lastModified", "", e);
            return 0;
        }
        catch (CTdException e)
        {
            logError("lastModified", "", e);
            return 0;
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception e)
                {
                }
            }
            if (tdpStmt != null)
            {
                try
                {
                    tdpStmt.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    public long length()
    {
        CTdPreparedStatement tdpStmt = null;
        ResultSet rs = null;
        try
        {
            // Fetches size and folder flag in one query so the folder flag can be cached for
            // isDirectory and isFile.
            tdpStmt = prepareSelectItem("RP_SIZE" + "," + "RP_IS_FOLDER");
            rs = tdpStmt.executeQuery();
            if (rs.next())
            {
                /* Returning 0 for a folder here*/
                m_isFolderSet = true;
                String isFolderVal = rs.getString(2);
                m_isFolder = CTdGeneralFunctions.strToBoolean(isFolderVal);
                // For a folder the stored size is ignored and 0 is returned.
                return m_isFolder ? 0 : rs.getLong(1);
            }
            return 0;
        }
        catch (SQLException e)
        {
            logError("length", "", e);
            return 0;
        }
        catch (CTdException e)
        {
            logError("length", "", e);
            return 0;
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception e)
                {
                }
            }
            if (tdpStmt != null)
            {
                try
                {
                    tdpStmt.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////
    //
    // File operations
    //
    /////////////////////////////////////////////////////////////////////////

    public boolean createNewFile()
            throws IOException
    {
        // Creates a plain file row; mkdir passes false to create a folder row instead.
        return createNew(true);
    }

    /**
     * Runs the parent lookup, id allocation and insert in one transaction. isTransactionOpen stays
     * true until the commit succeeds, so any exception thrown before that point rolls the
     * transaction back in the finally block. Returns true only when exactly one row was inserted.
     */
    public boolean createNew(boolean isFile)
            throws IOException
    {
        boolean commit = false;
        boolean isTransactionOpen = false;
        CTransactionsManager.getInstance().startNewTransaction();
        isTransactionOpen = true;
        try
        {
            String sqlParentID = getParentIdSelectString();
            String strParentID = null;
            // The root and drive-like paths skip the lookup and store "-1" as the parent id.
            if (sqlParentID.equals("-1"))
                strParentID = "-1";
            else
            {
                CTdPreparedStatement tdpParentStmt = null;
                ResultSet rs = null;
                try
                {
                    tdpParentStmt =
                            new CTdPreparedStatement(m_factory.getDBContext(), sqlParentID);
                    // The subclass query must return the parent's row id in its first column. When
                    // no row comes back, the parent folder does not exist and creation fails with
                    // the "cannot find the path" exception.
                    rs = tdpParentStmt.executeQuery(sqlParentID);
                    if (!rs.next())
                    {
                        throw new CTdException("The system cannot find the path specified");
                    }
                    strParentID = String.valueOf(rs.getInt(1));
                }
                catch (SQLException e)
                {
                    throw new CTdException(e);
                }
                finally
                {
                    if (rs != null)
                    {
                        try
                        {
                            rs.close();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    if (tdpParentStmt != null)
                    {
                        try
                        {
                            tdpParentStmt.close();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
            }

            ISequenceManager sequenceManager =
                    CSequenceManagerFactory.getBulkSequenceManager(m_factory.getDBContext());
            // Allocates the new row id from the bulk sequence named "FILE" before the INSERT is
            // built, because getCreateSQL writes the id into the SQL text.
            int fileId = sequenceManager.getNewSequenceValue("FILE");
            String sqlCreate = getCreateSQL(fileId, strParentID, isFile);
            CTdPreparedStatement tdpCreateStmt = null;
            try
            {
                tdpCreateStmt =
                        new CTdPreparedStatement(m_factory.getDBContext(), sqlCreate);
            }
            catch (SQLException e)
            {
                throw new CTdException(e);
            }

            int rowCount = 0;
            try
            {
                // Binding order must match the two placeholders in getCreateSQL: the name first,
                // then the full path.
                tdpCreateStmt.setString(m_services.getNameForDB(getName()));
                tdpCreateStmt.setString(m_services.getNameForDB(getPath()));
                rowCount = tdpCreateStmt.executeUpdate();
                if (rowCount != 1)
                {
                    throw new CTdException(
                            "Row count should be 1 for inserting new file row");
                }
                m_attributesChanged = true;
            }
            catch (SQLException e)
            {
                // An integrity-constraint SQLState is swallowed. rowCount then stays 0, so the
                // transaction is still committed and the method returns false instead of throwing.
                // Any other SQLState is logged with its vendor code and rethrown.
                if (!e.getSQLState().equals(String.valueOf(IDbConsts.ISqlStates.INTEGRITY_CONSTRAINT_VIOLATION)))
                {
                    logError("createNew",
                            new StringBuffer().append("SQLState: ").
                                    append(e.getSQLState()).append(" vendorCode: ").
                                    append(String.valueOf(e.getErrorCode())).toString(), e);
                    throw new CTdException(e);
                } // else - ignore
            }
            finally
            {
                if (tdpCreateStmt != null)
                {
                    try
                    {
                        tdpCreateStmt.close();
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
            // Clearing the flag right after the commit stops the finally block from rolling back a
            // committed transaction.
            CTransactionsManager.getInstance().commitCurrentTransaction();
            isTransactionOpen = false;
            return rowCount == 1;
        }
        finally
        {
            if (isTransactionOpen)
                CTransactionsManager.getInstance().rollbackCurrentTransaction();
        }
    }

    /**
     * Deletes the rows below this folder; the folder's own row is kept when keepRoot is set.
     *
     * @return the number of rows deleted
     */
    public int deleteDirectory(boolean keepRoot)
    {
        CTdPreparedStatement tdpStmt = null;
        try
        {
            String absolutePath = getAbsolutePath();
            if (keepRoot)
            {
                String sql =
                        new StringBuffer().append("DELETE FROM ").append(m_fileTable).
                                append(" WHERE ").
                                append("RP_FULL_PATH").
                                append(" LIKE ").
                                append(" cast(? as varchar(4000))").
                                append(" ESCAPE '!'").toString();
                tdpStmt =
                        new CTdPreparedStatement(m_factory.getDBContext(), sql);
                tdpStmt.setString(new StringBuffer().append(escapeLike(absolutePath +
                        m_factory.getSeparatorChar())).
                        append("%").toString());
            }
            else
            {
                String sql =
                        new StringBuffer().append("DELETE FROM ").append(m_fileTable).
                                append(" WHERE ").
                                append("RP_FULL_PATH").
                                append(" = cast(? as varchar(4000)) OR ").
                                append("RP_FULL_PATH").append(" LIKE ").
                                append("cast(? as varchar(4000))").
                                append(" ESCAPE '!'").toString();
                tdpStmt =
                        new CTdPreparedStatement(m_factory.getDBContext(), sql);
                tdpStmt.setString(absolutePath);
                tdpStmt.setString(new StringBuffer().append(escapeLike(absolutePath +
                        m_factory.getSeparatorChar())).
                        append("%").toString());
            }
            // The cached id is dropped only when the folder's own row was targeted and at least
            // one row was deleted. When the root is kept, its id remains valid.
            int rowsDeleted = tdpStmt.executeUpdate();
            if (rowsDeleted > 0)
            {
                m_attributesChanged = true;
                if (!keepRoot)
                    m_dbid = NO_DB_ID;
            }
            // Returns 0 both when nothing matched and when a database error was logged.
            return rowsDeleted;
        }
        catch (SQLException e)
        {
            logError("deleteDirectory", "", e);
            return 0;
        }
        catch (CTdException e)
        {
            logError("deleteDirectory", "", e);
            return 0;
        }
        finally
        {
            if (tdpStmt != null)
            {
                try
                {
                    tdpStmt.close();
                }
                catch (SQLException e)
                {
                }
            }
        }
    }

    /**
     * The folder check goes through cached attributes, so it reflects the state from the last
     * attribute load. Folders are removed together with all rows beneath them. Files are removed
     * by exact full path.
     */
    public boolean delete()
    {
        if (getAttributes().isDirectory())
        {
            return deleteDirectory(false) > 0;
        }
        else
        {
            CTdPreparedStatement tdpStmt = null;
            try
            {
                String sql =
                        new StringBuffer().append("DELETE FROM ").append(m_fileTable).
                                append(" WHERE ").
                                append("RP_FULL_PATH").
                                append(" = cast(? as varchar(4000))").toString();
                tdpStmt =
                        new CTdPreparedStatement(m_factory.getDBContext(), sql);
                tdpStmt.setString(m_services.getNameForDB(getPath()));
                // On success the cached id is cleared so that later calls look the path up again.
                if (tdpStmt.executeUpdate() > 0)
                {
                    m_attributesChanged = true;
                    m_dbid = NO_DB_ID;
                    return true;
                }
                return false;
            }
            catch (SQLException e)
            {
                logError("delete", "", e);
                return false;
            }
            catch (CTdException e)
            {
                logError("delete", "", e);
                return false;
            }
            finally
            {
                if (tdpStmt != null)
                {
                    try
                    {
                        tdpStmt.close();
                    }
                    catch (SQLException e)
                    {
                    }
                }
            }
        }
    }

    /**
     * Lists the names of rows whose parent id equals this row's id. When the path has no row,
     * getDbid yields -1, the same parent id createNew stores for root and drive-like rows, so
     * those rows are returned. An empty folder gives an empty array; a logged database error gives
     * null.
     */
    public String[] list()
    {
        String sql =
                new StringBuffer().append("SELECT ").
                        append("RP_NAME").
                        append(" FROM ").
                        append(m_fileTable).
                        append(" WHERE ").
                        append("RP_PARENT_ID").
                        append(" = ?").toString();
        CTdPreparedStatement tdpStmt = null;
        ResultSet rs = null;
        try
        {
            tdpStmt = new CTdPreparedStatement(m_factory.getDBContext(), sql);
            tdpStmt.setInt(getDbid());
            rs = tdpStmt.executeQuery();
            ArrayList nameList = new ArrayList();
            while (rs.next())
            {
                nameList.add(rs.getString(1));
            }
            return (String[]) nameList.toArray(new String[0]);
        }
        catch (SQLException e)
        {
            logError("list", "", e);
            return null;
        }
        catch (CTdException e)
        {
            logError("list", "", e);
            return null;
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception e)
                {
                }
            }
            if (tdpStmt != null)
            {
                try
                {
                    tdpStmt.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * A null filter returns the unfiltered names, and a null result from list passes through
     * unchanged.
     */
    public String[] list(IFilenameFilter filter)
    {
        String[] names = list();
        if (names == null || filter == null)
        {
            return names;
        }
        ArrayList accepted = new ArrayList();
        for (int i = 0; i < names.length; i++)
        {
            if ((filter.accept(this, names[i])))
            {
                accepted.add(names[i]);
            }
        }
        return (String[]) accepted.toArray(new String[0]);
    }

    /**
     * Child objects are built from this path and each name through the factory, so their row ids
     * are looked up lazily.
     */
    public IFile[] listIFiles()
    {
        String[] names = list();
        if (names == null)
        {
            return null;
        }
        int n = names.length;
        IFile[] files = new IFile[n];
        for (int i = 0; i < n; i++)
        {
            files[i] = m_factory.newFile(this.m_pathname, names[i]);
        }
        return files;
    }

    /**
     * Filters by name before building each child, so rejected names never get a file object.
     */
    public IFile[] listIFiles(IFilenameFilter filter)
    {
        String[] names = list();
        if (names == null)
        {
            return null;
        }
        ArrayList files = new ArrayList();
        for (int i = 0; i < names.length; i++)
        {
            if ((filter == null) || filter.accept(this, names[i]))
            {
                files.add(m_factory.newFile(this.m_pathname, names[i]));
            }
        }
        return (IFile[]) files.toArray(new IFile[0]);
    }

    /**
     * Unlike the name-filter variant, this builds every child first, because the filter inspects
     * the file object itself.
     */
    public IFile[] listIFiles(IFileFilter filter)
    {
        String[] names = list();
        if (names == null)
        {
            return null;
        }
        ArrayList files = new ArrayList();
        for (int i = 0; i < names.length; i++)
        {
            IFile f = m_factory.newFile(this.m_pathname, names[i]);
            if ((filter == null) || filter.accept(f))
            {
                files.add(f);
            }
        }
        return (IFile[]) files.toArray(new IFile[0]);
    }

    /**
     * Failures from createNew arrive as IOException and are logged at flow level rather than error
     * level, then reported as false.
     */
    public boolean mkdir()
    {
        try
        {
            return createNew(false);
        }
        catch (IOException e)
        {
            logFlow("mkdir", "", e);
            return false;
        }
    }

    /**
     * Returns false when the path already exists, even if it is a folder. Otherwise it first tries
     * to create this folder directly. If that fails, it creates the ancestors recursively and then
     * retries this folder. With separator '/', when "/a" is missing, mkdirs on "/a/b" fails its
     * first mkdir, calls mkdirs on "/a", then mkdir on "/a/b". If "/a" already exists, the
     * recursive call returns false and the chain stops.
     */
    public boolean mkdirs()
    {
        if (exists())
        {
            return false;
        }
        if (mkdir())
        {
            return true;
        }
        String parent = getParent();
        // Stops the recursion when there is no parent or when the parent equals the path itself.
        return (parent == null || parent.equals(m_pathname)) ? false
                : m_factory.newFile(parent).mkdirs() && mkdir();
    }

    public boolean renameTo(IFile dest)
    {
        return false;
    }

    /**
     * Negative times are rejected before any database work. The update targets the row id, so a
     * path with no row leaves the result to whatever the update count reports.
     */
    public boolean setLastModified(long time)
    {
        if (time < 0)
        {
            throw new IllegalArgumentException("Negative time");
        }
        String sql =
                new StringBuffer().append("UPDATE ").append(m_fileTable).append(" SET ").
                        append("RP_MODIFIED_TIME").append(" = ? ").
                        append(" WHERE ").
                        append("RP_FILE_ID").
                        append(" = ?").toString();
        CTdPreparedStatement tdpStmt = null;
        try
        {
            tdpStmt =
                    new CTdPreparedStatement(m_factory.getDBContext(), sql);
            Timestamp t = new Timestamp(time);
            t.setTime(time);
            tdpStmt.setTimestamp(t);
            tdpStmt.setInt(getDbid());

            if (tdpStmt.executeUpdate() > 0)
            {
                m_attributesChanged = true;
                return true;
            }
            return false;
        }
        catch (SQLException e)
        {
            logError("setLastModified", "", e);
            return false;
        }
        catch (CTdException e)
        {
            logError("setLastModified", "", e);
            return false;
        }
        finally
        {
            if (tdpStmt != null)
            {
                try
                {
                    tdpStmt.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Writes the read-only flag in the same string form that canWrite parses back with
     * strToBoolean.
     */
    public boolean setReadOnly(boolean readonly)
    {
        try
        {
            if (updateItem("RP_IS_READONLY" + " = cast(? as varchar(4000))",
                    CTdGeneralFunctions.booleanToStr(readonly)) > 0)
            {
                m_attributesChanged = true;
                return true;
            }
            return false;
        }
        catch (SQLException e)
        {
            logError("setReadOnly", "", e);
            return false;
        }
        catch (CTdException e)
        {
            logError("setReadOnly", "", e);
            return false;
        }
    }

    /**
     * Plain lexicographic comparison of normalized path strings, consistent with equals and
     * hashCode.
     */
    public int compareTo(CDBFile other)
    {
        return m_pathname.compareTo(other.m_pathname);
    }

    /**
     * Any argument that is not a CDBFile causes a ClassCastException from the cast.
     */
    public int compareTo(Object o)
    {
        return compareTo((CDBFile) o);
    }

    public boolean equals(Object obj)
    {
        if ((obj == null) || !(obj instanceof CDBFile))
        {
            return false;
        }
        return compareTo((CDBFile) obj) == 0;
    }

    public int hashCode()
    {
        return m_pathname.hashCode();
    }

    public String toString()
    {
        return getPath();
    }

    /**
     * Must return a query whose first column is the parent folder's row id; createNew runs it
     * inside its transaction.
     */
    protected abstract String getSelectParentWithLockSql();

    /**
     * Returns "-1" for a one-character path made of just the separator, or for a path ending in
     * ':'. The && binds tighter than ||, so the ':' test stands alone. charAt(0) requires a
     * non-empty path.
     */
    private String getParentIdSelectString()
    {
        // The root and drive-like paths have no parent row
        if ((m_pathname.charAt(0) == m_factory.getSeparatorChar())
                && (m_pathname.length() == 1)
                || m_pathname.endsWith(":"))
        {
            return "-1";
        }
        else
        {
            return getSelectParentWithLockSql();
        }
    }

    /**
     * Selects by cached row id when one is known, writing the id straight into the SQL. Otherwise
     * it selects by full path through one string placeholder that the caller must bind.
     */
    protected String getSelectItemSQL(String selectList)
    {
        String sql = "SELECT " + selectList + " FROM " + m_fileTable + " WHERE ";
        if (m_dbid == NO_DB_ID)
        {
            sql += "RP_FULL_PATH" + " = cast(? as varchar(4000))";
        }
        else
        {
            sql += "RP_FILE_ID" + " = " + m_dbid;
        }
        return sql;
    }

    private CTdPreparedStatement prepareSelectItem(String selectList)
            throws CTdException, SQLException
    {
        // byPath is captured from the same field that getSelectItemSQL reads, so the placeholder
        // is bound exactly when the generated SQL contains it.
        boolean byPath = m_dbid == NO_DB_ID;
        CTdPreparedStatement stmt =
                new CTdPreparedStatement(m_factory.getDBContext(), getSelectItemSQL(selectList));
        if (byPath)
        {
            stmt.setString(m_services.getNameForDB(getPath()));
        }
        return stmt;
    }

    /**
     * Parameters are bound in a fixed order: firstParam when non-null, then the row id. Any
     * placeholders inside whereClauseAddition come after the id and are not bound here. Returns
     * the update count and leaves exceptions to the caller.
     */
    private int updateItem(String setList, String firstParam,
                           String whereClauseAddition)
            throws CTdException, SQLException
    {
        String sql =
                new StringBuffer().append("UPDATE ").append(m_fileTable).
                        append(" SET ").append(setList).append(" WHERE ").
                        append("RP_FILE_ID").append(" = ?").toString();

        if (whereClauseAddition != null)
        {
            sql +=
                    new StringBuffer().append(" AND (").append(whereClauseAddition).
                            append(")").toString();
        }
        CTdPreparedStatement tdpStmt = null;
        try
        {
            tdpStmt = new CTdPreparedStatement(m_factory.getDBContext(), sql);
            if (firstParam != null)
            {
                tdpStmt.setString(firstParam);
            }
            tdpStmt.setInt(getDbid());
            return tdpStmt.executeUpdate();
        }
        finally
        {
            if (tdpStmt != null)
            {
                try
                {
                    tdpStmt.close();
                }
                catch (SQLException e)
                {
                }
                CTdPreparedStatement tdpStmt1 = null;
            }
        }
    }

    /**
     * Convenience form of updateItem with no extra WHERE condition.
     */
    private int updateItem(String setList, String firstParam)
            throws CTdException, SQLException
    {
        return updateItem(setList, firstParam, null);
    }

    /**
     * Prefixes '!', '%' and '_' with '!' so they match literally under ESCAPE '!'; for example
     * "x%y" becomes "x!%y".
     */
    private static String escapeLike(String s)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '!' || c == '%' || c == '_')
            {
                sb.append('!');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Each message ends with the path through toString, so log lines identify the affected file.
     */
    private void logError(String method, String message, Throwable e)
    {
        CLogManager.getLogger(this.getClass().getName()).
                error(this.getClass().getName(), method, message +
                        " Failed on " + this.toString(), e);
    }

    private void logFlow(String method, String message, Throwable e)
    {
        CLogManager.getLogger(this.getClass().getName()).
                flow(this.getClass().getName(), method, message +
                        " Failed on " + this.toString(), e);
    }

    /**
     * Path normalization, resolution and database name conversion are delegated to this services
     * object.
     */
    protected IDBFileServices m_services;
    /**
     * Supplies the table name, separator, database context and new file instances.
     */
    protected IDBFileFactory m_factory;
    private String m_fileTable;
    /**
     * Normalized or resolved at construction and never changed afterwards; used for naming, parent
     * lookup, equality and the by-path queries.
     */
    private String m_pathname;
    /**
     * Cached row id. It is filled by fetchDbid and reset by fetchDbid, delete and deleteDirectory.
     */
    protected int m_dbid = NO_DB_ID;
    protected IFileAttributes m_cachedAttributes;
    /**
     * When true, the next getAttributes call reloads attributes.
     */
    protected boolean m_attributesChanged;
}
