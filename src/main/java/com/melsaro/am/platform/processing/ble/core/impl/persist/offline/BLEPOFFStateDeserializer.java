/*
 * Restores a customer context's persisted state from the database into its persister. For each
 * sub-context, the rows that hold that SLA's state at the period start are selected in NUMB006
 * order. Their blobs are joined by a chunk retriever into one stream, unzipped, and read as
 * objects with the repository's class loader. readSerialData then hands each dimension's and each
 * objective's state to the context persister. Every statement comes from one transaction opened on
 * the result writer, which is committed even when restoring fails.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist.offline;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.BLESubContextID;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPResultWriter;
import com.melsaro.am.platform.processing.ble.core.impl.persist.SQLCache;
import com.melsaro.am.platform.processing.ble.core.impl.persist.SerializationUtil;
import com.melsaro.am.platform.processing.ble.core.impl.persist.io.ChunkRetrieveException;
import com.melsaro.am.platform.processing.ble.core.impl.persist.io.ChunkRetriever;
import com.melsaro.am.platform.processing.ble.core.impl.persist.io.ChunkedInputStream;
import com.melsaro.am.platform.processing.ble.core.impl.persist.io.CustomObjectInputStream;
import com.melsaro.am.platform.processing.ble.core.impl.utils.cache.CachedListMap;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class BLEPOFFStateDeserializer
{
    private static Log _log = BLELogFactory.getLog(BLEPOFFStateDeserializer.class);

    /**
     * BLOB008 is the only selected column, so the blob is column 1.
     */
    private static final int BLOB_COL_IDX = 1;

    public void restoreContextState(BLECustomerContext context, BLEPResultWriter writer) throws Exception
    {
        SQLCache sqlCache = writer.startTransaction(context);
        try
        {
            List subCtxs = context.getSubContextIds();
            // Divides the period start in milliseconds by 1000 to match SAMPLETIME, which is kept
            // in seconds.
            double timeStamp = context.getTimePeriod().start() / 1000;

            boolean debugEnabled = _log.isDebugEnabled();
            for (Iterator iter = subCtxs.iterator(); iter.hasNext();)
            {
                BLESubContextID subCtx = (BLESubContextID) iter.next();
                ResultSet rs = executeSelect(context, subCtx, timeStamp, sqlCache);
                // A null stream means there are no rows for this sub-context at that time; this is
                // logged and skipped rather than treated as an error.
                ObjectInputStream oin = getInputStream(rs, context.getRepository().getClassLoader());
                if (oin != null)
                {
                    if (debugEnabled)
                    {
                        _log.debug("Reading subcontext persistent state " + subCtx);
                    }
                    readSerialData(oin, context);
                    oin.close();
                }
                else
                {
                    if (debugEnabled)
                    {
                        _log.debug("Subcontext persistent state state for " + subCtx + " is empty.");
                    }
                }

                rs.close();
            }
        }
        finally
        {
            // Commits in finally, so the cached statements are committed even after an exception,
            // which still propagates.
            writer.commit(sqlCache);
        }
    }

    /**
     * The statement comes from the transaction's cache, so the same prepared query is reused for
     * every sub-context and only its four parameters change. Ordering by NUMB006 puts the chunks
     * in the sequence in which they have to be joined for the gzip stream to decode.
     */
    private static ResultSet executeSelect(BLECustomerContext ctx, BLESubContextID subCtx, double timestamp, SQLCache sqlCache) throws Exception
    {
        String query = "select BLOB008 from M_BF01F1_F T, M_BF01FX_L_LOOK002 L2, M_BF01FX_L_LOOK003 L3 " +
                "where T.LOOK002=L2.KEY01 and L2.VALUE01=? and T.LOOK003=L3.KEY01 and L3.VALUE01=? and T.BNRY007=? and T.SAMPLETIME=? order by NUMB006";

        PreparedStatement stmt = sqlCache.get(query);
        stmt.setString(1, ctx.getCustomerName());
        stmt.setString(2, ctx.getID().getServiceType().toString());
        stmt.setBytes(3, AbstractCMDBDigest.toBytes((AbstractCMDBDigest) subCtx.getCMDBObjectID()));
        stmt.setDouble(4, timestamp);

        /* no need to extract data now */
        return stmt.executeQuery();
    }

    /**
     * Moves to the first row and returns null if there is none. Otherwise the retriever starts on
     * that row, and the stream constructors read ahead at once: ChunkedInputStream fetches the
     * first blob and GZIPInputStream reads the gzip header from it.
     */
    private static ObjectInputStream getInputStream(ResultSet rs, ClassLoader classLoader) throws IOException, SQLException
    {
        if (rs.next())
        {
            SingleUnitChunksRetriever unitRetriever = new SingleUnitChunksRetriever(rs);
            ChunkedInputStream chin = new ChunkedInputStream(unitRetriever);
            GZIPInputStream gzipIn = new GZIPInputStream(chin);
            BufferedInputStream buffIn = new BufferedInputStream(gzipIn);
            return new CustomObjectInputStream(buffIn, classLoader);
        }
        return null;
    }

    /**
     * Reads records until it meets a zero marker byte. Each record is a node ID, a dimension ID, a
     * short objective count and the dimension state, followed by that many objectives. Each
     * objective is a track period ID, a time interval ID, a state and a result. Items are read
     * strictly in this order, so any change must match how the data was written.
     */
    protected void readSerialData(ObjectInputStream in, BLECustomerContext context) throws Exception
    {
        while (in.readByte() != 0)
        {
            CmdbObjectID nodeID = SerializationUtil.readObjectID(in);
            CmdbObjectID dimID = SerializationUtil.readObjectID(in);
            // Read before the dimension state but used only after it, because the objectives
            // follow the state in the stream.
            int objectivesCount = in.readShort();

            // read dimension state
            CachedListMap dimState = (CachedListMap) in.readObject();

            // send it to persister
            context.getPersister().restoreDimensionState(nodeID, dimID, dimState);

            boolean debugEnabled = _log.isDebugEnabled();
            if (debugEnabled)
            {
                _log.debug("Restoring state for " + nodeID + "->" + dimID + " in context " + context + " : " + dimState);
            }

            for (int i = 0; i < objectivesCount; i++)
            {
                CmdbObjectID trackPeriodID = SerializationUtil.readObjectID(in);
                CmdbObjectID timeIntervalID = SerializationUtil.readObjectID(in);

                CachedListMap objState = (CachedListMap) in.readObject();
                CachedListMap objResult = (CachedListMap) in.readObject();

                context.getPersister().restoreObjectiveState(nodeID, dimID, trackPeriodID, timeIntervalID, objState, objResult);

                if (debugEnabled)
                {
                    _log.debug("Restoring state for " + nodeID + "->" + dimID + "-> [" +
                            trackPeriodID + ", " + timeIntervalID + "] in context " + context + " : state=" +
                            objState + " result=" + objResult);
                }
            }
        }
    }

    /**
     * Turns consecutive rows of one result set into chunks. It expects the cursor to be on the
     * first row already, returns that row's blob and advances. Once past the last row it returns
     * null, which ChunkedInputStream takes as end of data.
     */
    private static class SingleUnitChunksRetriever implements ChunkRetriever
    {
        private ResultSet _rs;

        public SingleUnitChunksRetriever(ResultSet rs)
        {
            _rs = rs;
        }

        public byte[] nextChunk() throws ChunkRetrieveException
        {
            try
            {
                return getChunkBlob();
            }
            catch (SQLException e)
            {
                throw new ChunkRetrieveException("Failed to retrieve next chunk", e);
            }
        }

        private byte[] getChunkBlob() throws SQLException
        {
            if (_rs.isAfterLast())
            {
                return null;
            }

            Blob blob = _rs.getBlob(BLOB_COL_IDX);
            // Blob positions start at 1, so this copies the whole blob; the length is cast to int,
            // so each blob must fit in an int-sized array.
            byte[] ret = blob.getBytes(1, (int) blob.length());
            _rs.next();
            return ret;
        }
    }
}
