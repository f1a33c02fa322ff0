/*
 * Hands out IDs from a counter row in ID_CATALOG, caching a reserved block in memory so most calls
 * skip the database. The stored IDC_ID holds the highest ID reserved so far. allocateRange adds
 * the block size to it and reads it back, and range then serves IDs from m_First until m_Allocated
 * runs out. The constructor seeds the row with the start value and set raises it later. Every
 * public operation locks the instance, so m_First and m_Allocated change together.
 */
package com.melsaro.infra.config.idgen;

import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.infra.utils.db.pools.DbContext;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The RDBMS-based implementation of the ID generation mechanism.
 * 
 * 
 */

public class IDGenImpl implements IDGen {

    /**
     * Sequence this generator reads and writes; fixed after construction.
     */
    private IDDescriptor m_ID = null;
    /**
     * Minimum block size reserved per database trip; only setCacheSize raises it.
     */
    private int m_Factor = 1;
    /**
     * Next ID to hand out; meaningful only while m_Allocated is positive.
     */
    private long m_First = 0;
    private long m_Allocated = 0;


    /**
     * If the row exists, raises its stored value to at least initval. Otherwise it optionally
     * checks the table metadata, inserts the row, and confirms the stored value reached initval.
     */
    IDGenImpl(IDDescriptor descriptor, int initval, boolean withIDCheck) throws IDGenPersistencyException, IDGenUnexpectedInitValueException,
            IDGenUnsupportedIDDescriptorException {
        synchronized (this) {
            m_ID = descriptor;

            Connection conn = null;
            try {
                conn = createConnection(m_ID.dbCtx());
                try {
                    set(conn, initval);
                } catch (IDGenUninitializedIDSequenceException ex) {
                    if (withIDCheck && !isDescriptorOK(conn, descriptor))
                        throw new IDGenUnsupportedIDDescriptorException(descriptor.toString());
                    // An insert failure is ignored because the following check re-reads the row
                    // and fails with a persistency error if none exists or its value is below
                    // initval.
                    try {
                        insert(conn, initval);
                    } catch (SQLException e) {
                    } // allowed to pass and, presumably,
                    // be reported elsewhere
                    verifyInitValue(conn, initval);
                }
            } finally {
                releaseConnection(conn, m_ID.dbCtx());
            }
        }
    }


    public long next() throws IDGenPersistencyException, IDGenUninitializedIDSequenceException {
        synchronized (this) {
            // range takes the same lock again, which is allowed because Java monitors are
            // reentrant.
            return range(1);
        }
    }


    public long range(int capacity) throws IDGenPersistencyException, IDGenUninitializedIDSequenceException {
        if (capacity <= 0)
            throw new IDGenNegativeRangeSizeException();
        synchronized (this) {
            if (m_Allocated < capacity) {
                // Reserves at least capacity IDs, rounded to the block size. With m_Factor 10,
                // capacity 3 reserves 10, and capacity 25 or 20 reserves 30. IDs still cached are
                // dropped, since allocateRange overwrites both fields.
                allocateRange((m_Factor == 1 ? capacity : (capacity == m_Factor ? m_Factor : (capacity / m_Factor + 1) * m_Factor)));
            }

            // With m_First 101 and 10 cached, range(3) returns 101 and leaves m_First 104 with 7
            // cached.
            m_Allocated -= capacity;
            m_First += capacity;
            return m_First - capacity;
        }
    }


    public void setCacheSize(int capacity) {
        synchronized (this) {
            // Smaller sizes are ignored, so the block size never shrinks.
            if (capacity > m_Factor)
                m_Factor = capacity;
        }
    }


    long query() throws IDGenPersistencyException, IDGenUninitializedIDSequenceException {
        synchronized (this) {
            // With IDs cached this returns the next ID to hand out; otherwise it returns the
            // stored IDC_ID, which is the last ID reserved.
            if (m_Allocated > 0)
                return m_First;
            Connection conn = null;
            try {
                conn = createConnection(m_ID.dbCtx());
                try {
                    return select(conn);
                } catch (SQLException e) {
                    throw new IDGenPersistencyException(e);
                }
            } finally {
                releaseConnection(conn, m_ID.dbCtx());
            }
        }
    }


    /**
     * Use with caution !
     */

    void set(int initval) throws IDGenPersistencyException, IDGenUninitializedIDSequenceException, IDGenUnexpectedInitValueException {
        if (initval < 0)
            throw new IDGenUnexpectedInitValueException("Negative IDs are not supported");
        synchronized (this) {
            Connection conn = null;
            try {
                conn = createConnection(m_ID.dbCtx());
                set(conn, initval);
            } finally {
                releaseConnection(conn, m_ID.dbCtx());
            }
        }
    }


    /**
     * If the stored value is below initval, it is raised by the difference and the cache emptied,
     * so allocation resumes above it. For example, stored 40 with initval 100 becomes 100, and the
     * next single ID is 101.
     */
    private void set(Connection conn, int initval) throws IDGenPersistencyException, IDGenUninitializedIDSequenceException,
            IDGenUnexpectedInitValueException {

        try {
            long currentID = select(conn);

            if (currentID < initval) {
                update(conn, initval - (int) currentID);
                verifyInitValue(conn, initval);
                m_Allocated = 0;
                m_First = 0;
            }

            // If the stored value was already high enough, cached IDs below initval are skipped
            // instead. For example, m_First 101 with 7 cached and initval 105 leaves m_First 105
            // with 3 cached.
            while (m_First < initval && m_Allocated > 0) {
                ++m_First;
                --m_Allocated;
            }
        } catch (SQLException e) {
            throw new IDGenPersistencyException(e);
        }
    }


    private Connection createConnection(DbContext ctx) throws IDGenPersistencyException {
        Connection conn;
        try {
            conn = ConnectionManager.getConnection(ctx);
            // Each connection starts in autocommit mode, whatever mode allocateRange left it in
            // when it was released.
            conn.setAutoCommit(true);
        } catch (Exception e) {
            throw new IDGenPersistencyException("Cannot establish connection", e);
        }
        return conn;
    }


    private void releaseConnection(Connection conn, DbContext ctx) {
        ConnectionManager.releaseConnection(ctx, conn);
    }


    /**
     * A missing row becomes a persistency error, because callers only reach this point after
     * creating or updating the row.
     */
    private void verifyInitValue(Connection conn, int initval) throws IDGenUnexpectedInitValueException, IDGenPersistencyException {
        try {
            long currentID = select(conn);
            if (currentID < initval) {
                throw new IDGenUnexpectedInitValueException(new StringBuffer().append("Actual initial ID (").append(currentID)
                        .append(") is lower than expected (").append(initval).append(")").toString());
            }
        } catch (SQLException e) {
            throw new IDGenPersistencyException(e);
        } catch (IDGenUninitializedIDSequenceException e) {
            throw new IDGenPersistencyException(e);
        }
    }


    private boolean isDescriptorOK(Connection conn, IDDescriptor id) throws IDGenPersistencyException {
        ResultSet rs = null;
        try {
            DatabaseMetaData md = conn.getMetaData();

            // The namespace is used as a table name and the key as a column name. JDBC treats both
            // as patterns, and any matching column passes.
            rs = md.getColumns(null, null, id.namespace(), id.key());
            return rs.next();
        } catch (SQLException e) {
            throw new IDGenPersistencyException(e);
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception e) {
                }
        }
    }


    /**
     * Increments and reads back in one transaction, so max is the value this call produced. The
     * block then runs from max - factor + 1 to max; for example, factor 10 with a stored 100 gives
     * 101 to 110.
     */
    private void allocateRange(int factor) throws IDGenPersistencyException, IDGenUninitializedIDSequenceException {
        Connection conn = null;
        try {
            conn = createConnection(m_ID.dbCtx());
            conn.setAutoCommit(false);
            if (update(conn, factor) == 0) {
                try {
                    conn.rollback();
                } catch (Exception ex) {
                }
                throw new IDGenUninitializedIDSequenceException(new StringBuffer().append("Uninitiated ID sequence (namespace = '").append(
                        m_ID.namespace()).append("', key = '").append(m_ID.key()).append("')").toString());
            }
            long max = select(conn);
            // A negative or Long.MAX_VALUE result is rolled back and thrown as an unchecked error,
            // which bypasses the SQLException handler but still reaches the finally block.
            if (max < 0 || max >= Long.MAX_VALUE) {
                try {
                    conn.rollback();
                } catch (Exception ex) {
                }
                throw new IDGenIDOutOfBoundsException(new StringBuffer().append("Out of bounds ID sequence (namespace = '").append(m_ID.namespace())
                        .append("', key = '").append(m_ID.key()).append("', ID = ").append(max).append(")").toString());
            }

            // The cache changes only after a successful commit, so a failed allocation leaves the
            // previous cached state untouched.
            conn.commit();
            m_First = max - factor + 1;
            m_Allocated = factor;
        } catch (SQLException e) {
            try {
                conn.rollback();
            } catch (Exception ex) {
            }
            throw new IDGenPersistencyException("Failed to allocate a range of ids in the IDGenerator", e);
        } finally {
            releaseConnection(conn, m_ID.dbCtx());
        }
    }


    /**
     * Returns the count of rows changed, which is zero when the sequence row is missing.
     */
    private int update(Connection conn, int factor) throws SQLException {
        String updateSQL = "update ID_CATALOG set IDC_ID = IDC_ID + ? where IDC_NAMESPACE = ? and IDC_KEY = ?";

        PreparedStatement stmnt = null;
        try {
            stmnt = conn.prepareStatement(updateSQL);
            stmnt.setInt(1, factor);
            stmnt.setString(2, m_ID.namespace());
            stmnt.setString(3, m_ID.key());
            return stmnt.executeUpdate();
        } finally {
            if (stmnt != null)
                try {
                    stmnt.close();
                } catch (Exception e) {
                }
        }
    }


    private long select(Connection conn) throws SQLException, IDGenUninitializedIDSequenceException {

        String selectSQL = "select IDC_ID from ID_CATALOG where IDC_NAMESPACE = ? and IDC_KEY = ?";

        PreparedStatement stmnt = null;
        ResultSet rs = null;

        try {
            stmnt = conn.prepareStatement(selectSQL);
            stmnt.setString(1, m_ID.namespace());
            stmnt.setString(2, m_ID.key());
            rs = stmnt.executeQuery();
            if (!rs.next())
                throw new IDGenUninitializedIDSequenceException(new StringBuffer().append("Uninitiated ID sequence (namespace = '").append(
                        m_ID.namespace()).append("', key = '").append(m_ID.key()).append("')").toString());
            return rs.getLong(1);
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (Exception e) {
                }
            if (stmnt != null)
                try {
                    stmnt.close();
                } catch (Exception e) {
                }
        }
    }


    /**
     * Stores initval as the highest reserved ID, so the first ID later handed out is initval + 1.
     */
    private int insert(Connection conn, int initval) throws SQLException {
        String insertSQL = "insert into ID_CATALOG (IDC_ID, IDC_NAMESPACE, IDC_KEY) values (?, ?, ?)";

        PreparedStatement stmnt = null;
        try {
            stmnt = conn.prepareStatement(insertSQL);
            stmnt.setInt(1, initval);
            stmnt.setString(2, m_ID.namespace());
            stmnt.setString(3, m_ID.key());
            return stmnt.executeUpdate();
        } finally {
            if (stmnt != null)
                try {
                    stmnt.close();
                } catch (Exception e) {
                }
        }
    }

}
