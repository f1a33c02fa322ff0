/*
 * Finds, for each SLA sub-context of a customer context, the latest stored sample time at or
 * before a given moment. selectLatestState builds SQL with one placeholder per sub-context.
 * findLastStateDate binds customer name, service type and then the SLA ID bytes in that order,
 * runs the query and releases the database resources. fillMapByQueryResults turns each row into an
 * entry from SLA ID string to Date. Any failure while querying is logged and then reported as a
 * BLEPersisterGenericException, so callers never receive a null map.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist.offline;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.BLESubContextID;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPDBPointer;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPersisterGenericException;
import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.lang.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility for finding the date of the latest persisted state of each SLA in a customer context.
 */
public class BLEOFFStateUtility
{
    private static Log _log = BLELogFactory.getLog(BLEOFFStateUtility.class);
    /**
     * Column aliases given in the SELECT and read back by name in fillMapByQueryResults; both
     * places must agree.
     */
    private static final String SAMPLE_TIME_LONG = "SAMPLE_TIME";
    private static final String SLA_ID_BINARY = "SLA_ID";

    /**
     * Returns a map from SLA ID string to the Date of its latest state; SLAs with no matching row
     * are absent. With includeIntermediate false, only rows whose NUMB005 is 0 are considered.
     */
    public static Map findLastStateDate(BLECustomerContext ctx, Date timestamp, boolean includeIntermediate) throws BLEPersisterGenericException
    {
        // Collects the SLA IDs for the failure message, but only when debug logging is on;
        // otherwise that message lists none.
        StringBuffer buf = new StringBuffer();
        String query = selectLatestState(ctx, timestamp, includeIntermediate);

        // A null query means the context has no sub-contexts, so there is nothing to bind.
        if(query == null)
        {
            _log.error(MessageRepository.getMessage("120853", new Object[]{"context", ctx}));
            throw new BLEPersisterGenericException("Failed to find query");
        }

        DbContext dbContext = BLEPDBPointer.getInstance(ctx).getDBContext();

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Map retMap = null;

        try
        {
            connection = ConnectionManager.getConnection(dbContext);

            stmt = connection.prepareStatement(query);

            stmt.setString(1, ctx.getCustomerName());
            stmt.setString(2, ctx.getID().getServiceType().toString());

            boolean debugEnabled = _log.isDebugEnabled();

            // Walks the sub-contexts in the same order in which selectLatestState emitted
            // placeholders; with three sub-contexts the SLA IDs go to parameters 3, 4 and 5.
            for(int i = 0 ; i < ctx.getSubContextIds().size(); i++)
            {
                BLESubContextID subCtx = (BLESubContextID) ctx.getSubContextIds().get(i);
                byte[] slaIdBytes =  AbstractCMDBDigest.toBytes((AbstractCMDBDigest) subCtx.getCMDBObjectID());
                // SLA parameters follow the customer name and service type parameters
                stmt.setBytes(i + 3, slaIdBytes);

                if(debugEnabled)
                {
                    String tmp = "0x" + subCtx.getCMDBObjectID();
                    _log.debug("Parameter for query: " + tmp);
                    buf.append(tmp);
                }
            }

            rs = stmt.executeQuery();

            retMap = fillMapByQueryResults(rs);

        }
        catch (Exception ex)
        {
            // Errors are logged rather than rethrown here so that the finally block still releases
            // resources; retMap stays null, which triggers the exception after that block.
            _log.error(MessageRepository.getMessage("120854"), ex);
        }
        finally
        {
            // Result set, statement and connection are closed in that order, each on its own, so a
            // failure to close one is logged without skipping the release of the connection.
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    _log.error(MessageRepository.getMessage("120842", new Object[]{"context", ctx}), e);
                }
            }

            if (stmt != null)
            {
                try
                {
                    stmt.close();
                }
                catch (SQLException e)
                {
                    _log.error(MessageRepository.getMessage("120843", new Object[]{"context", ctx}), e);
                }
            }

            if (connection != null)
            {
                ConnectionManager.releaseConnection(dbContext, connection);
            }
        }

        if(retMap == null)
        {
            throw new BLEPersisterGenericException("Failed to find last state date. Context"  + ctx + " Slas " + buf);
        }

        return retMap;
    }

    /**
     * Reads every row. SAMPLE_TIME is stored in seconds, so 12 becomes Date(12000). If an SLA ID
     * appears twice, the first date is kept and the second is only logged.
     */
    private static Map fillMapByQueryResults(ResultSet rs) throws SQLException
    {
        Map retMap = new HashMap();
        while(rs != null && rs.next())
        {
            long date = rs.getLong(SAMPLE_TIME_LONG) * 1000; // to ms
            byte[] slaIdBytes = rs.getBytes(SLA_ID_BINARY);
            // The binary ID is restored to a CmdbObjectID, and its string form becomes the map
            // key, so lookups are by string.
            String slaIdStr = CmdbObjectID.Factory.restoreObjectID(slaIdBytes).toString();

            if(!retMap.containsKey(slaIdStr))
            {
                retMap.put(slaIdStr, new Date(date));
            }
            else
            {
                _log.error(MessageRepository.getMessage("120840", new Object[]{"key", slaIdStr, "existing value", retMap.get(slaIdStr), "new value", String.valueOf(date)}));
            }
        }
        return retMap;
    }

    /**
     * Builds the query, or logs and returns null when the sub-context list is null or empty.
     */
    private static String selectLatestState(BLECustomerContext ctx, Date timestamp, boolean includeIntermediate)
    {
        List subCtxList = ctx.getSubContextIds();

        if(subCtxList != null && subCtxList.size() > 0)
        {
            StringBuffer slasBinary = new StringBuffer();
            // One '?' per sub-context, separated by commas: three sub-contexts give '?,?,?'.
            for(int i = 0 ; i < subCtxList.size(); i++)
            {
                slasBinary.append("?");

                if(i < subCtxList.size() - 1)
                {
                    slasBinary.append(",");
                }
            }

            // The cut-off is written into the SQL rather than bound: 5,500 ms becomes
            // SAMPLETIME<=5, dropping the fraction of a second. Grouping by BNRY007 with
            // max(SAMPLETIME) yields one row per SLA.
            String query = "select max(T.SAMPLETIME) " + SAMPLE_TIME_LONG + ",T.BNRY007 " + SLA_ID_BINARY +
                           " from M_BF01F1_F T, M_BF01FX_L_LOOK002 L2, M_BF01FX_L_LOOK003 L3" +
                           " where T.LOOK002=L2.KEY01 and L2.VALUE01=?"
                           + " and T.LOOK003=L3.KEY01 and L3.VALUE01=?"
                           + " and T.BNRY007 in (" + StringUtils.chompLast(slasBinary.toString(), ",") + ")"
                           + " and T.SAMPLETIME<=" + (timestamp.getTime() / 1000) + // in seconds
                           (includeIntermediate ? "" : " and T.NUMB005=0")
                           + " group by T.BNRY007";

            if(_log.isDebugEnabled())
            {
                _log.debug("Going to find last state date. SQL query:" +query);
            }

            return query;
        }

        _log.error(MessageRepository.getMessage("120841", new Object[]{"context", ctx, "timestamp", String.valueOf(timestamp)}));
        return null;
    }

}
