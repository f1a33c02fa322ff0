/*
 * Restores a customer context's saved objective state from the database. restoreContextState opens
 * a writer transaction, and executeSelect first finds the server that wrote the newest row for
 * this customer and subject, then selects all of that server's rows ordered by action index and
 * serial. StateStreamsRetriever walks that one result set and hands out one gzip object stream per
 * action index, built from the consecutive blob chunks that SingleUnitChunksRetriever returns.
 * readSerialData decodes each stream into per-objective key maps for the context's persister, and
 * the highest action index met is kept for getLargestIndex.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist.online;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPResultWriter;
import com.melsaro.am.platform.processing.ble.core.impl.persist.SQLCache;
import com.melsaro.am.platform.processing.ble.core.impl.persist.SerializationUtil;
import com.melsaro.am.platform.processing.ble.core.impl.persist.io.ChunkRetrieveException;
import com.melsaro.am.platform.processing.ble.core.impl.persist.io.ChunkRetriever;
import com.melsaro.am.platform.processing.ble.core.impl.persist.io.ChunkedInputStream;
import com.melsaro.am.platform.processing.ble.core.impl.persist.io.CustomObjectInputStream;
import com.melsaro.am.platform.processing.ble.core.impl.utils.cache.CachedListMap;
import com.melsaro.infra.utils.db.pools.DBType;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.zip.GZIPInputStream;

public class BLEPONStateDeserializer
{
	
	/**
	 * Column positions in the second select: 1 is NUMB005, the action index that groups rows into
	 * one stream, and 2 is BLOB007, the chunk bytes.
	 */
	private static final int ACTION_COLUMN_IDX = 1;
	private static final int BLOB_COL_IDX = 2;
	/**
	 * Raised by SingleUnitChunksRetriever as each stream starts, and never reset, so it stays -1
	 * if nothing was restored.
	 */
	private int _largestIndex = -1;
	
	
	public void restoreContextState(BLECustomerContext context, BLEPResultWriter writer) throws Exception
	{
		// Only selects run in this transaction, so it is committed in the finally block even when
		// reading fails.
		SQLCache sqlCache = writer.startTransaction(context);
		try
		{
			ResultSet rs = executeSelect(context, sqlCache);
			if (rs != null)
			{
				StateStreamsRetriever streamsRetriever = new StateStreamsRetriever(rs, context.getRepository().getClassLoader());
				ObjectInputStream oin;
				// All streams share one result set cursor, so they must be read one after another;
				// each new stream starts at whatever row the previous stream's chunk reading left
				// the cursor on.
				while ((oin = streamsRetriever.nextStream()) != null)
				{
					readSerialData(oin, context);
					oin.close();
				}
			
				rs.close();
			}
		}
		finally
		{
			writer.commit(sqlCache);
		}
	}


	/**
	 * @return null if no data found
	 */
	private static ResultSet executeSelect(BLECustomerContext context, SQLCache sqlCache) throws Exception
	{
		String findServerQuery = null;
		// find the server that saved the most recent state
		if (DBType.isOracle(sqlCache.dbContext().getDbTypeEnum()))
		{
			// The two queries differ only in how the single-row limit is written (rownum for
			// Oracle, top 1 elsewhere).
			findServerQuery = "select T.LOOK004 from M_BN01F1_F T,M_BN01FX_L_LOOK002 L2,M_BN01FX_L_LOOK003 L3 where rownum < 2 and T.LOOK002=L2.KEY01 and L2.VALUE01=? and T.LOOK003=L3.KEY01 and L3.VALUE01=? order by SAMPLETIME desc";
		}
		else
		{
			findServerQuery = "select top 1 T.LOOK004 from M_BN01F1_F T,M_BN01FX_L_LOOK002 L2,M_BN01FX_L_LOOK003 L3 where T.LOOK002=L2.KEY01 and L2.VALUE01=? and T.LOOK003=L3.KEY01 and L3.VALUE01=? order by SAMPLETIME desc";
		}
		
		PreparedStatement getServerStmt = sqlCache.get(findServerQuery);
		
		getServerStmt.setString(1, context.getCustomerName());
		getServerStmt.setString(2, context.getID().getServiceType().toString());
		
		ResultSet rs = getServerStmt.executeQuery();
		rs.setFetchSize(1);
		// Stays -1 when no row matches, and then null is returned so nothing is restored.
		int serverID = -1;
		if (rs.next())
			serverID = rs.getInt(1);
		
		rs.close();
		
		if (serverID != -1)
		{
			// Ordering by NUMB005 then NUMB006 keeps each action's chunks together and in serial
			// order, which the chunk retrievers rely on to rebuild each stream.
			String selectQuery = 
				"select NUMB005,BLOB007 from M_BN01F1_F T, M_BN01FX_L_LOOK002 L2, M_BN01FX_L_LOOK003 L3 where " +
						   "T.LOOK002=L2.KEY01 and L2.VALUE01=? and T.LOOK003=L3.KEY01 and L3.VALUE01=? and T.LOOK004=? order by NUMB005,NUMB006";
						    
			PreparedStatement stmt = sqlCache.get(selectQuery);
			
			stmt.setString(1, context.getCustomerName());
			stmt.setString(2, context.getID().getServiceType().toString());
			stmt.setInt(3, serverID);
			return stmt.executeQuery();
		}
		
		return null;
	}

	public int getLargestIndex()
	{
		return _largestIndex;
	}
	
	/**
	 * Each node record starts with a dimension-count byte, and a count of 0 ends the stream. Then
	 * comes the node ID, and for each dimension an objective count and the dimension ID. For each
	 * objective there is an ID, a key count and key/value object pairs, and the built map goes to
	 * restoreObjectiveState.
	 */
	protected void readSerialData(ObjectInputStream in, BLECustomerContext context) throws Exception
	{
		int dimCount;
		
		while ((dimCount = in.readByte()) != 0)
		{
			CmdbObjectID nodeID = SerializationUtil.readObjectID(in);
			for ( int i = 0; i < dimCount; i++ )
			{
				int objsCount = in.readByte();
				CmdbObjectID dimID = SerializationUtil.readObjectID(in);
				
				for ( int j = 0; j < objsCount; j++ )
				{
					CmdbObjectID objID = SerializationUtil.readObjectID(in);
					
					int keys = in.readByte();
					CachedListMap result = new CachedListMap();
					for ( int k = 0; k < keys; k++ )
					{
						String keyName = (String)in.readObject();
						Object keyValue = in.readObject();
						result.put(keyName, keyValue);
					}
					
					context.getPersister().restoreObjectiveState(nodeID,
																 dimID,
																 objID,
																 null,
																 result);
				}
			}
		}
	}
	
	/**
	 * Hands out one object stream per action index from the shared result set.
	 */
	private class StateStreamsRetriever
	{
		private ResultSet _rs;
		private ClassLoader _classLoader;
		private boolean first = true;

		public StateStreamsRetriever(ResultSet rs, ClassLoader classLoader)
		{
			_rs = rs;
			_classLoader = classLoader;
		}

		public ObjectInputStream nextStream() throws IOException, SQLException
		{
			boolean hasMore;
			if (first)
			{
				// Only the first call moves the cursor onto the first row; later calls find the
				// cursor already placed by the previous unit's retriever.
				hasMore = _rs.next();
				first = false;
			}
			else
				hasMore = !_rs.isAfterLast();
			if (hasMore)
			{
				SingleUnitChunksRetriever unitRetriever = new SingleUnitChunksRetriever(_rs);
				ChunkedInputStream chin = new ChunkedInputStream(unitRetriever);
				// The wrapping undoes the writer's order: the chunks are joined, unzipped,
				// buffered and then deserialized with the repository's class loader.
				GZIPInputStream gzipIn = new GZIPInputStream(chin);
				BufferedInputStream buffIn = new BufferedInputStream(gzipIn);
				return new CustomObjectInputStream(buffIn, _classLoader);
			}
			
			return null;
		}
		
	}
	/**
	 * Returns blob chunks while the current row's action index equals the one seen on the first
	 * call, and null once rows run out or the index changes.
	 */
	private class SingleUnitChunksRetriever implements ChunkRetriever
	{
		private ResultSet _rs;
		private int		  _myIDx = -1;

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
			// Example: for rows with actions 0, 0, 1, the first retriever fixes index 0, returns
			// two chunks and stops on the third row; the next retriever fixes index 1, and
			// _largestIndex ends at 1.
			if (_myIDx == -1)
			{
				_myIDx = _rs.getInt(ACTION_COLUMN_IDX);
				
				if (_myIDx > _largestIndex)
					_largestIndex = _myIDx;
			}
			
			if (_rs.isAfterLast())
				return null;
			int currIdx = _rs.getInt(ACTION_COLUMN_IDX);
			if (currIdx != _myIDx)
				return null;		
			
			Blob blob = _rs.getBlob(BLOB_COL_IDX);
			// Blob positions start at 1, so this takes the whole blob.
			byte[] ret = blob.getBytes(1, (int)blob.length());
			// Moving the cursor after the read lets the next call, or the next unit, see the
			// following row.
			_rs.next();
			
			return ret;
		}
	}

}
