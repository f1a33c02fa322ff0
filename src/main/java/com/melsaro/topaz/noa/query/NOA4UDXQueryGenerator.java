/*
 * Builds the SQL for one aggregation task that rolls rows of a source sample type up into a
 * destination partition, in SQL Server or Oracle dialect according to the task's database type.
 * getAggrQueries first reads the ordered lookup keys of the chunking column to pick boundary keys.
 * The inner generator then emits, for each chunk, a delete of the partition rows for the period,
 * customer and key range, followed by an insert-select aggregation assembled in UDXQueryBuffers.
 * getLookQueries emits statements that add the destination sample type and any missing lookup
 * values to the destination lookup tables. Table and column names come from the metadata view
 * returned by MetaDataProxy; the dialect subclasses supply only the FROM/DBDATE setup and the
 * lookup inserts.
 */
package com.melsaro.topaz.noa.query;

import com.melsaro.infra.config.legacy.utils.DatabaseProducts;
import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCJoin;
import com.melsaro.infra.utils.db.pools.ConnectionManager;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.noa.query.udxfield.UDXField;
import com.melsaro.topaz.noa.query.udxfield.UDXFieldFactory;
import com.melsaro.topaz.noa.query.udxfield.UDXQueryBuffers;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;
import com.melsaro.topaz.noa.utils.MetaDataProxy;
import com.melsaro.topaz.noa.utils.NOAException;
import com.melsaro.topaz.noa.utils.NOAPMCatalog;
import com.melsaro.topaz.noa.utils.NOAPMException;
import com.melsaro.topaz.noa.utils.NOASettings;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *  Query generator for NOA4UDX aggregation queries.
 */
public class NOA4UDXQueryGenerator implements NOAQueryGenerator {
  /**
   * Static, so the outer class and the inner generators share it; errors are logged with message
   * ids resolved by MessageRepository.
   */
  public static Log m_logger = LogFactory.getEasyLog(NOA4UDXQueryGenerator.class);

  /**
   * Doubles each single quote so the value can sit inside a '...' SQL literal; null is returned as
   * null, and string concatenation then writes the text "null".
   */
  private static String escapeLiteral(String value) {
    return value == null ? null : value.replaceAll("'", "''");
  }

  /**
   * Returns boundary keys that split the chunking column's lookup keys for the given sample into
   * about NOASettings.getCountOfChunks() groups. The list is empty when that setting is below 2,
   * when the column is null or not a lookup, or when there are too few keys. Keys come back
   * ascending as Long values; each one is the exclusive upper bound of one chunk and the inclusive
   * lower bound of the next.
   */
  protected List getChunks(DbContext ctx, DCField column, String sample)
          throws NOAException {
    m_logger.debug("Going to find values for chunks");
    List retVal = new ArrayList();
    List allKeys = new ArrayList();
    Connection conn = null;
    PreparedStatement stmnt = null;
    int countOfChunks = NOASettings.getCountOfChunks();

    // With fewer than two chunks there is nothing to split; an empty list makes the caller produce
    // a single unbounded chunk.
    if (countOfChunks < 2 || column == null) {
      return retVal;
    }

    DCJoin joins[] = column.getJoins();
    // Only a lookup column has a lookup table whose keys can be listed, so any other column turns
    // chunking off instead of failing.
    if (!column.isLookup()) {
      m_logger.error(MessageRepository.getMessage("120450",
              new Object[]{"column", column.getName()}));
      return retVal;
    }
    String lookupTableName = joins[0].getLookupTableName();
    String sKey01 = joins[0].getLookupFieldName();

    // Table and column names are concatenated from metadata, and only the sample value is bound as
    // a parameter; the order by returns keys ascending, which the slicing below relies on.
    String sql = "select " + sKey01 + " from " + lookupTableName +
            " where VALUE02 = ? order by " + sKey01;
    m_logger.debug("Query to find chunks: " + sql);
    try {
      conn = ConnectionManager.getConnection(ctx);
      stmnt = conn.prepareStatement(sql);
      stmnt.setString(1, sample);
      ResultSet rs = stmnt.executeQuery();
      while (rs.next()) {
        allKeys.add(new Long(rs.getLong(1)));
      }
    } catch (Exception ex) {
      throw new NOAException("Failed to find chunks", ex);
    } finally {
      if (stmnt != null) {
        try {
          stmnt.close();
        } catch (Exception ex1) {
          //ignore
        }
      }
      if (conn != null) {
        ConnectionManager.releaseConnection(ctx, conn);
      }
    }
    // Example: 10 keys and 3 chunks give chunkSize 11/3 ≈ 3.67, so the indexes visited are 3, then
    // (int)7.33 = 7, then 11, which ends the loop; boundaries keys[3] and keys[7] split the keys
    // 3, 4 and 3.
    double chunkSize = (allKeys.size() + 1.0) / countOfChunks;
    int iterations = 1;
    int previouseItemInKey = -1;
    for (int itemInKeys = (int) chunkSize; itemInKeys < allKeys.size(); itemInKeys = (int) (iterations * chunkSize)) {
      // When chunkSize is below 1, several iterations truncate to the same index, and this check
      // stops a boundary being added twice. Example: 2 keys and 5 chunks give chunkSize 0.6 and
      // indexes 0, 1, 1 (skipped), 2 (stop).
      if (itemInKeys > previouseItemInKey) {
        retVal.add(allKeys.get(itemInKeys));
        previouseItemInKey = itemInKeys;
      }
      iterations++;
    }
    return retVal;
  }

  /**
   * Picks the dialect, finds the chunking column for the task's source and destination pair,
   * computes boundaries and hands both to the dialect generator; a failure while reading keys
   * surfaces as the NOAException from getChunks.
   */
  public NOAQuery[] getAggrQueries(NOATask task) throws NOAException {
    String source = task.getSourceSampleType();
    String dest = task.getDestSampleType();
    DbContext ctx = task.getDbContext();
    // Every database type other than SQL Server gets the Oracle generator.
    UdxQueryGen gen = DatabaseProducts.isMsSql(ctx.getDbType()) ? new
            SQLUdxQueryGen() : new OraUdxQueryGen();
    DCField columnForChunking =
            MetaDataProxy.getMetaDataView(source, dest).
            getColumnForChunking();
    // Boundaries come from lookup rows whose VALUE02 equals the destination sample type.
    List chunks = getChunks(ctx, columnForChunking, dest);
    return gen.getAggrQueries(task, chunks);

  }

  /**
   * Uses the same dialect choice as getAggrQueries; no chunking is involved here.
   */
  public NOAQuery[] getLookQueries(NOATask task) {
    DbContext ctx = task.getDbContext();
    UdxQueryGen gen = DatabaseProducts.isMsSql(ctx.getDbType()) ? new
            SQLUdxQueryGen() : new OraUdxQueryGen();
    return gen.getLookQueries(ctx, task);
  }

  /**
   * Holds the chunk loop, the delete text and the aggregation assembly shared by both dialects;
   * subclasses fill in the three abstract hooks.
   */
  private abstract class UdxQueryGen {

    /**
     * Produces 2*(k+1) queries for k boundaries: chunk i puts its delete at index 2i and its
     * aggregation insert at 2i+1, so each key range is cleared before it is rebuilt. Example:
     * boundaries [b1, b2] give the ranges key < b1, b1 <= key < b2 and key >= b2, which makes six
     * queries. Returns null when no metadata view exists for the sample type pair.
     */
    public NOAQuery[] getAggrQueries(NOATask task, List chunks) throws NOAPMException {
      DbContext ctx = task.getDbContext();
      Date from = task.getStartOfPeriod();
      MetaDataNOAView metaDataView = MetaDataProxy.getMetaDataView(task.getSourceSampleType(), task.getDestSampleType());
      if (metaDataView == null) {
        m_logger.error(
                MessageRepository.getMessage(
                "120451",
                new Object[]{"task", task}));
        return null;
      }
      // The destination partition is looked up from the period start in milliseconds, and every
      // chunk of this period writes into that one partition.
      String partition =
              NOAPMCatalog.getPartition(
                      ctx,
                      metaDataView.getDestinationTable(),
                      new Long(from.getTime()));
      int maxDelayBetweenQueriesSec = NOASettings.getMaxDelayBetweenChunksInSeconds();
      int minDelayBetweenQueriesSec = NOASettings.getMinDelayBetweenChunksInSeconds();
      Long lookupValueFrom = null;
      Long lookupValueTo = null;
      // The array has at least two entries even without boundaries: one delete and one aggregation
      // over all keys.
      NOAQuery[] resultQueries = new NOAQuery[2*(chunks.size()+1)];
      for (int i = 0; i < chunks.size()+1; i++) {
        if (i < chunks.size()) {
          lookupValueTo = (Long)chunks.get(i);
        } else {
          lookupValueTo = null;
        }
        String deleteQuery = _getDeleteQuery(partition, task, lookupValueFrom, lookupValueTo);
        String aggrQuery = _getAggrQuery(partition, task, lookupValueFrom, lookupValueTo);
        resultQueries[2*i]=new NOAQuery(ctx, deleteQuery, "Chunk " + (i + 1) + ". Clean destination table: ");
        resultQueries[2*i + 1]=new NOAQuery(ctx, aggrQuery, "Chunk " + (i + 1) + ". Aggregation query: ");
        // Only aggregation queries get a pause after running, bounded by the max and min seconds
        // from settings; the final query is reset to zero so the task does not wait after its last
        // statement.
        resultQueries[2*i+1].setSleepAfterRun(maxDelayBetweenQueriesSec, minDelayBetweenQueriesSec);
        lookupValueFrom = lookupValueTo;
      }
      if (resultQueries.length > 0) {
        resultQueries[resultQueries.length - 1].setSleepAfterRun(0L, 0L);
      }
      return resultQueries;
    }

    /**
     * Index 0 holds the statements that add the destination sample type, and each further index
     * holds the statements for one lookup field of the view; returns null when no metadata view
     * exists.
     */
    public NOAQuery[] getLookQueries(DbContext ctx, NOATask task) {
      MetaDataNOAView metaDataView = MetaDataProxy.getMetaDataView(task.getSourceSampleType(), task.getDestSampleType());
      if (metaDataView == null) {
        m_logger.error(
                MessageRepository.getMessage(
                "120452",
                new Object[]{"task", task}));
        return null;
      }
      DCField[] fields = metaDataView.getAllLookups();
      NOAQuery[] queries = new NOAQuery[fields.length + 1];
      queries[0] = new NOAQuery(ctx, "Add missing aggregative sample type to Lookup table: ");
      queries[0].addQueries(_getSampletypeLookQueries(metaDataView));
      for (int i = 0; i < fields.length; i++) {
        queries[i + 1] = new NOAQuery(ctx, "Add missing values to Lookup table: ");
        queries[i + 1].addQueries(_getOtherLookQueries(metaDataView, fields[i]));
      }
      return queries;
    }

    /**
     * Builds the delete that removes earlier aggregated rows of this period, destination sample
     * type, customer and key range from the partition. Returns null when the destination sample
     * lacks a sampletype field or a customer field.
     */
    private String _getDeleteQuery(String partition, NOATask task, Long lookupValueFrom, Long lookupValueTo) {
      Date from = task.getStartOfPeriod();
      String customer = task.getCustomerName();
      MetaDataNOAView metaDataView = MetaDataProxy.getMetaDataView(task.getSourceSampleType(), task.getDestSampleType());
      // The logical field "time_stamp" is mapped to the destination's physical column name, which
      // is compared below with the period start in seconds.
      String sampletime = metaDataView.getDestinationDBColumnNameByFieldName("time_stamp");
      DCField sampleTypeField = metaDataView.getDestinationDCSample().getField("sampletype");
      if (sampleTypeField == null) {
        m_logger.error(
                MessageRepository.getMessage(
                "120453",
                new Object[]{
                  "customer",
                  customer,
                  "sample",
                  task.getDestSampleType()}));
        return null;
      }
      //get sample type lookup
      DCJoin look00Joins[] = sampleTypeField.getJoins();
      // The first join gives the partition column that stores the sample type key, plus the lookup
      // table and key column used to turn the type name into that key.
      String look001 = look00Joins[0].getFieldName();
      String key01 = look00Joins[0].getLookupFieldName();
      String lookupTableName = look00Joins[0].getLookupTableName();
      String value01 = sampleTypeField.getFieldName();
      String destinationSampleType = escapeLiteral(task.getDestSampleType());
      //generate customer part of query
      DCField customerNameField = metaDataView.getDestinationCustomerField();
      if (customerNameField == null) {
        m_logger.error(
                MessageRepository.getMessage(
                "120454",
                new Object[]{"sample", task.getDestSampleType()}));
        return null;
      }
      String customerCondition = "";
      // A lookup customer column stores a key, so the condition resolves the name through that
      // lookup table's KEY01, limited to the destination sample type; otherwise the name is
      // compared directly.
      if (customerNameField.isLookup()) {
        String customerLook004 = customerNameField.getJoins()[0].getFieldName();
        String customerLookupTableName = customerNameField.getJoins()[0].getLookupTableName();
        String customerValue01 = customerNameField.getFieldName();
        customerCondition = customerLook004 + " = (" +
                "select KEY01 from " + customerLookupTableName + " " +
                "where " + customerValue01 + " = '" + escapeLiteral(customer) + "' and VALUE02 = '" + destinationSampleType + "') ";
      } else {
        customerCondition = customerNameField.getFieldName() + " = '" + escapeLiteral(customer) + "' ";
      }

      DCField chunkingField = metaDataView.getColumnForChunking();
      String chunkClause = "";
      // The delete compares the partition's own key column (the join's field name) with the
      // boundaries, while the aggregation compares the lookup key column; both use the same key
      // values.
      if (chunkingField != null) {
        DCJoin chunkLook00Joins[] = chunkingField.getJoins();
        String dstLOOK00X = chunkLook00Joins[0].getFieldName();
        chunkClause = _buildWhereClauseForChunk(dstLOOK00X, lookupValueFrom, lookupValueTo);
      }
      // Seconds are derived from the millisecond start, so a period start of 3600000 ms becomes "=
      // 3600".
      String query =
              "delete /*NOA_DELETE_FOR_UDX_AGGR*/ from " + partition + " " +
              "where " + sampletime + " = " + (from.getTime() / 1000) + " " +
              "and " + look001 + " = (" +
              "select " + key01 + " from " + lookupTableName + " where " + value01 + " = '" + destinationSampleType + "' and VALUE02 = '" + destinationSampleType + "') " +
              "and " + customerCondition +
              ((chunkClause.length() > 0) ? " and " + chunkClause : "");
      return query;
    }

    /**
     * Builds a half-open range, with the lower bound inclusive, the upper bound exclusive, and
     * either side left out when null. Examples: (5, 9) gives "col >= 5 and col < 9 ", (null, 5)
     * gives "col < 5 ", and (null, null) gives "", which callers treat as no condition.
     */
    protected String _buildWhereClauseForChunk(String lookupColumn, Long lookupValueFrom, Long lookupValueTo) {
      StringBuffer clause = new StringBuffer();
      if (lookupValueFrom != null) {
        clause.append(lookupColumn + " >= " + lookupValueFrom + " ");
      }
      if (lookupValueFrom != null && lookupValueTo != null) {
        clause.append("and ");
      }
      if (lookupValueTo != null) {
        clause.append(lookupColumn + " < " + lookupValueTo + " ");
      }
      return clause.toString();
    }

    /**
     * The dialect hook first seeds the FROM and DBDATE parts. Each destination field's UDXField,
     * chosen by UDXFieldFactory, then adds its own pieces to the shared buffers, and the chunk
     * range is appended as an extra where condition. The partition is set as the insert target
     * last, and toString renders the statement. Returns null when no metadata view exists.
     */
    protected String _getAggrQuery(String partition, NOATask task, Long lookupValueFrom, Long lookupValueTo) {
      MetaDataNOAView metaDataView = MetaDataProxy.getMetaDataView(task.getSourceSampleType(), task.getDestSampleType());
      if (metaDataView == null) {
        m_logger.error(
                MessageRepository.getMessage(
                "120455",
                new Object[]{
                  "task ",
                  task}));
        return null;
      }
      DCField[] destinationFields = metaDataView.getAllDestinationSampleFields();
      DCField chunkingField = metaDataView.getColumnForChunking();
      UDXQueryBuffers queryBuffer = new UDXQueryBuffers();
      prepareQueryBuffers(metaDataView, queryBuffer);

      //process addition to the buffers for each recognized field
      for (int i = 0; i < destinationFields.length; i++) {
        UDXField udxField = UDXFieldFactory.getUDXField(destinationFields[i], metaDataView, task.getDbContext());
        udxField.addToQuery(destinationFields[i], metaDataView, task, queryBuffer);
      }
      //generate conditional clause for chunk
      if (chunkingField != null && (lookupValueFrom != null || lookupValueTo != null)) {
        String dstKey01 = chunkingField.getJoins()[0].getLookupFieldName();
        int i = metaDataView.findFieldArrayIdx(chunkingField);
        // The alias is "LH" followed by the chunking field's array index; index 3 with key column
        // KEY01 gives "LH3.KEY01".
        String chunkClause = _buildWhereClauseForChunk("LH" + i + "." + dstKey01, lookupValueFrom, lookupValueTo);
        queryBuffer.addAndConditionToWhereByBuffer(chunkClause);
      }
      //generate query
      queryBuffer.addTableToInsert(partition);
      return queryBuffer.toString();
    }

    /**
     * Called before any field adds to the buffers, so it must register the source table and the
     * DBDATE column.
     */
    protected abstract void prepareQueryBuffers(MetaDataNOAView metaDataView, UDXQueryBuffers queryBuffer);

    protected abstract String[] _getSampletypeLookQueries(MetaDataNOAView metaDataView);

    protected abstract String[] _getOtherLookQueries(MetaDataNOAView metaDataView, DCField fld);
  }

  /**
   * SQL Server dialect: uses the nolock and tablockx hints, GETDATE(), and a # temporary table for
   * numbering.
   */
  private class SQLUdxQueryGen extends UdxQueryGen {

    /**
     * Adds the destination sample type to its lookup table once, with key = current max + 1 and
     * both value columns set to the type name. The not exists guard makes this a no-op when the
     * row is present, and top 1 limits the insert to one row because the select reads from the
     * lookup table itself. An empty lookup table yields no row, and tablockx locks the table
     * exclusively for the statement. Returns null when there is no sampletype field.
     */
    protected String[] _getSampletypeLookQueries(MetaDataNOAView metaDataView) {
      //sample type
      DCField dstSampleTypeField = metaDataView.getDestinationDCSample().getField("sampletype");
      if (dstSampleTypeField == null) {
        m_logger.error(
                MessageRepository.getMessage(
                "120456",
                new Object[]{
                  "sample",
                  metaDataView.getDestinationSampleType()}));
        return null;
      }
      DCJoin dstLook00Joins[] = dstSampleTypeField.getJoins();
      String dstKey01 = dstLook00Joins[0].getLookupFieldName();
      String dstLookupTableName = dstLook00Joins[0].getLookupTableName();
      String dstValue01 = dstSampleTypeField.getFieldName();
      String destinationSampleType = escapeLiteral(metaDataView.getDestinationSampleType());

      String query =
              "insert /*NOA_INSERT_UDX_LOOKUP*/ into " + dstLookupTableName + " " +
              "select top 1 " +
              "(select max (" + dstKey01 + ") + 1 from " + dstLookupTableName + ") as " + dstKey01 + ", " +
              "'" + destinationSampleType + "' as " + dstValue01 + ", " +
              "'" + destinationSampleType + "' as VALUE02 " +
              "from " + dstLookupTableName + " with (tablockx) " +
              "where " +
              "not exists ( " +
              "select * from " + dstLookupTableName + " " +
              "where " + dstValue01 + " = '" + destinationSampleType + "' " +
              "and VALUE02 = '" + destinationSampleType + "'" +
              ")";
      return new String[]{query};
    }

    /**
     * Returns three statements that must run in order and in one session, since a # table is local
     * to its session. They copy the missing source values into #TEMP<source lookup> with ROWNUM
     * counting from 1, insert them with key max + ROWNUM, and drop the temp table. Example: a max
     * key of 40 and three missing values give keys 41, 42 and 43. Nulls are matched explicitly, so
     * a null source value is not added again once the destination has one.
     */
    protected String[] _getOtherLookQueries(MetaDataNOAView metaDataView, DCField fld) {
      DCField dstField = fld;
      DCField srcField = metaDataView.getSourceField(fld);
      if (srcField == null) {
        m_logger.error(
                MessageRepository.getMessage(
                "120457",
                new Object[]{
                  "field",
                  dstField.getName()}));
        return null;
      }

      //destination
      //get lookup from field
      DCJoin dstLook00Joins[] = dstField.getJoins();
      String dstKey01 = dstLook00Joins[0].getLookupFieldName();
      String dstLookupTableName = dstLook00Joins[0].getLookupTableName();
      String dstValue01 = dstField.getFieldName();
      String destinationSampleType = escapeLiteral(metaDataView.getDestinationSampleType());
      //source
      //get lookup from field
      DCJoin srcLook00Joins[] = srcField.getJoins();
      String srcLookupTableName = srcLook00Joins[0].getLookupTableName();
      String srcValue01 = srcField.getFieldName();
      String srcSampleType = escapeLiteral(metaDataView.getSourceSampleType());
      //collect the missing source values into a numbered temporary table
      String selectQuery =
              "select /*NOA_SELECT_UDX_LOOKUP*/ identity (int, 1, 1) as ROWNUM, " + srcValue01 + " " +
              "into " + "#TEMP" + srcLookupTableName + " " +
              "from " + srcLookupTableName + " RAWDATA with (tablockx) " +
              "where " +
              "RAWDATA.VALUE02 = '" + srcSampleType + "' " +
              "and " +
              "not exists ( " +
              "select * from " + dstLookupTableName + " DAILY " +
              "where " +
              "DAILY.VALUE02 = '" + destinationSampleType + "' " +
              "and " +
              "( (DAILY." + dstValue01 + " is null and RAWDATA." + srcValue01 + " is null) or " +
              "RAWDATA." + srcValue01 + " = DAILY." + dstValue01 + " )" +
              ")";
      //insert the temporary rows with keys following the current maximum

      String insertQuery =
              "insert /*NOA_INSERT_UDX_LOOKUP*/ into " + dstLookupTableName + " " +
              "select " +
              "(select max (" + dstKey01 + ") from " + dstLookupTableName + ") + ROWNUM as KEY01, " +
              srcValue01 + ", " +
              "'" + destinationSampleType + "' as VALUE02 " +
              "from #TEMP" + srcLookupTableName;

      String dropQuery =
              "drop table " + "#TEMP" + srcLookupTableName;
      return new String[]{selectQuery, insertQuery, dropQuery};
    }

    /**
     * The source table gets alias F and is read with nolock; DBDATE is filled with the server time
     * at insert.
     */
    protected void prepareQueryBuffers(MetaDataNOAView metaDataView, UDXQueryBuffers queryBuffer) {
      //generate from
      queryBuffer.addTableToFromBuffer(metaDataView.getSourceTable(), "F with (nolock)");
      //add dbdate to destination
      queryBuffer.addFieldToInsertBuffer("DBDATE");
      queryBuffer.addFieldToSelectBuffer("(GETDATE())", "DBDATE");
    }
  }

  /**
   * Oracle dialect: rownum takes the place of top 1 and of the identity column, and sysdate
   * supplies DBDATE.
   */
  private class OraUdxQueryGen extends UdxQueryGen {

    /**
     * Follows the SQL Server version; "rownum = 1" limits the insert to one row and no lock hint
     * is used.
     */
    protected String[] _getSampletypeLookQueries(MetaDataNOAView metaDataView) {
      //sample type
      DCField dstSampleTypeField = metaDataView.getDestinationDCSample().getField("sampletype");
      if (dstSampleTypeField == null) {
        m_logger.error(
                MessageRepository.getMessage(
                "120458",
                new Object[]{
                  "sample",
                  metaDataView.getDestinationSampleType()}));
        return null;
      }
      DCJoin dstLook00Joins[] = dstSampleTypeField.getJoins();
      String dstKey01 = dstLook00Joins[0].getLookupFieldName();
      String dstLookupTableName = dstLook00Joins[0].getLookupTableName();
      String dstValue01 = dstSampleTypeField.getFieldName();
      String destinationSampleType = escapeLiteral(metaDataView.getDestinationSampleType());

      String query =
              "insert /*NOA_INSERT_UDX_LOOKUP*/ into " + dstLookupTableName + " " +
              "select " +
              "(select max (" + dstKey01 + ") + 1 from " + dstLookupTableName + ") as " + dstKey01 + ", " +
              "'" + destinationSampleType + "' as " + dstValue01 + ", " +
              "'" + destinationSampleType + "' as VALUE02 " +
              "from " + dstLookupTableName + " " +
              "where " +
              "not exists ( " +
              "select * from " + dstLookupTableName + " " +
              "where " + dstValue01 + " = '" + destinationSampleType + "' " +
              "and VALUE02 = '" + destinationSampleType + "'" +
              ") and rownum = 1";
      return new String[]{query};
    }

    /**
     * Needs a single statement, because rownum numbers the selected rows from 1; a max key of 40
     * gives new keys 41, 42 and so on.
     */
    protected String[] _getOtherLookQueries(MetaDataNOAView metaDataView, DCField fld) {
      DCField dstField = fld;
      DCField srcField = metaDataView.getSourceField(fld);
      if (srcField == null) {
        m_logger.error(
                MessageRepository.getMessage(
                "120459",
                new Object[]{
                  "field",
                  dstField.getName()}));
        return null;
      }

      //destination
      //get lookup from field
      DCJoin dstLook00Joins[] = dstField.getJoins();
      String dstKey01 = dstLook00Joins[0].getLookupFieldName();
      String dstLookupTableName = dstLook00Joins[0].getLookupTableName();
      String dstValue01 = dstField.getFieldName();
      String destinationSampleType = escapeLiteral(metaDataView.getDestinationSampleType());
      //source
      //get lookup from field
      DCJoin srcLook00Joins[] = srcField.getJoins();
      String srcLookupTableName = srcLook00Joins[0].getLookupTableName();
      String srcValue01 = srcField.getFieldName();
      String srcSampleType = escapeLiteral(metaDataView.getSourceSampleType());
      //insert the source values missing from the destination lookup, numbered after the current maximum key
      String query =
              "insert /*NOA_INSERT_UDX_LOOKUP*/ into " + dstLookupTableName + " " +
              "select " +
              "(select max (" + dstKey01 + ") from " + dstLookupTableName + ") + rownum as KEY01, " +
              srcValue01 + ", " +
              "'" + destinationSampleType + "' as VALUE02 " +
              "from " + srcLookupTableName + " RAWDATA " +
              "where " +
              "RAWDATA.VALUE02 = '" + srcSampleType + "' " +
              "and " +
              "not exists ( " +
              "select * from " + dstLookupTableName + " DAILY " +
              "where " +
              "DAILY.VALUE02 = '" + destinationSampleType + "' " +
              "and " +
              "( (DAILY." + dstValue01 + " is null and RAWDATA." + srcValue01 + " is null) or " +
              "RAWDATA." + srcValue01 + " = DAILY." + dstValue01 + " )" +
              ")";
      return new String[]{query};
    }

    /**
     * The source table gets alias F; DBDATE is filled with sysdate at insert.
     */
    protected void prepareQueryBuffers(MetaDataNOAView metaDataView, UDXQueryBuffers queryBuffer) {
      //generate from
      queryBuffer.addTableToFromBuffer(metaDataView.getSourceTable(), "F");
      //add dbdate to destination
      queryBuffer.addFieldToInsertBuffer("DBDATE");
      queryBuffer.addFieldToSelectBuffer("sysdate", "DBDATE");
    }
  }
}
