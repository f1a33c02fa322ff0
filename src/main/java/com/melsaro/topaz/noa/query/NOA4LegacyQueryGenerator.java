/*
 * Builds, for one aggregation task, a delete statement and an insert-select statement that roll
 * raw transaction, measurement or error rows up into hourly tables, or hourly rows up into daily
 * tables, in one of two SQL dialects. getAggrQueries maps the task's source sample type to one of
 * six inner generators, and all six run through the shared flow in LegacyQueryGen. That flow
 * resolves the target partition from the generator's destination table and the period start, then
 * takes the session id from the task's profile id. It next formats the shifted period bounds into
 * fields, and only then asks the subclass for the delete and insert text. Subclasses supply just a
 * table name and the SQL for each dialect, and getLookQueries yields nothing.
 */
package com.melsaro.topaz.noa.query;

import com.melsaro.infra.config.legacy.utils.DatabaseProducts;
import com.melsaro.infra.utils.db.pools.DbContext;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.noa.cash.NOACash;
import com.melsaro.topaz.noa.cash.NOACashingFactory;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.utils.NOAException;
import com.melsaro.topaz.noa.utils.NOAPMCatalog;
import com.melsaro.topaz.noa.utils.NOAPMException;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Apart from its static logging fields the class keeps no state. Each getAggrQueries call builds a
 * new inner generator, so the session id and date strings set for one task belong only to that
 * call's generator and never carry into the next call.
 */
public class NOA4LegacyQueryGenerator implements NOAQueryGenerator
{
  /**
   * Caches the Class object handed to the logger factory. It starts null and is filled by the
   * conditional in the logger initializer, which runs once when the class is initialized.
   */
  static Class generatorClass;
  /**
   * The class is looked up by its fully qualified name through classForName rather than a class
   * literal; if that lookup failed, class initialization would fail with NoClassDefFoundError. The
   * logger is shared with the inner generators, which write to it only at debug level and only
   * after checking isDebugEnabled.
   */
  public static Log m_logger = LogFactory.getEasyLog(((generatorClass == null) ? (generatorClass = classForName("com.melsaro.topaz.noa.query.NOA4LegacyQueryGenerator")) : generatorClass));

  /**
   * Chooses the generator from the task's source sample type and returns its two queries, delete
   * first and insert second. Matching ignores case, so "ss_hr_t" selects the same generator as
   * "SS_HR_T". A null source type raises NullPointerException at the first comparison, before any
   * generator is built, and any other unlisted value is rejected with NOAException.
   */
  public NOAQuery[] getAggrQueries(NOATask running_task)
    throws NOAException
  {
    // The source type alone picks the generator; the task's database type is consulted later,
    // inside the chosen generator, when each statement is built.
    String source = running_task.getSourceSampleType();
    LegacyQueryGen sampler = null;
    // Each raw source (TRANS_T, SS_T, TRANS_ERR_T) gets an hour generator, and each source with
    // the _HR_T suffix gets the matching day generator. The day generators' SQL reads from
    // event_meter_hour, sm_rawdata_meas_hour or event_meter_errs_hour, tables named like the hour
    // generators' destinations.
    if (source.equalsIgnoreCase("TRANS_T")) {
      sampler = new BPMHourQueryGen();
    }
    else if (source.equalsIgnoreCase("TRANS_HR_T")) {
      sampler = new BPMDayQueryGen();
    }
    else if (source.equalsIgnoreCase("SS_T")) {
      sampler = new SiSHourQueryGen();
    }
    else if (source.equalsIgnoreCase("SS_HR_T")) {
      sampler = new SiSDayQueryGen();
    }
    else if (source.equalsIgnoreCase("TRANS_ERR_T")) {
      sampler = new ErrHourQueryGen();
    }
    else if (source.equalsIgnoreCase("TRANS_ERR_HR_T")) {
      sampler = new ErrDayQueryGen();
    }
    else {
      // The profile id is read for this message only when debug logging is on. The exception is
      // thrown either way, and its message carries the rejected source text.
      if (m_logger.isDebugEnabled()) {
        m_logger.debug("Profile id:" + running_task.getProfileID() + " Illegal query source:" + source);
      }

      throw new NOAException("Illegal query source:" + source);
    }
    // Every branch above either assigns sampler or throws, so it is non-null here; any exception
    // the chosen generator raises passes through unchanged.
    return sampler.getAggrQueries(running_task);
  }

  /**
   * Lookup queries are never produced here: each call returns a new zero-length array, never null,
   * so a caller looping over the result runs no lookup query.
   */
  public NOAQuery[] getLookQueries(NOATask running_task)
  {
    NOAQuery[] queries = new NOAQuery[0];
    return queries;
  }

  /**
   * Wraps Class.forName so it can be called from a static field initializer, which may not throw a
   * checked exception. ClassNotFoundException becomes NoClassDefFoundError, an unchecked Error
   * that keeps only the lookup failure's message.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Rolls rows of event_meter_errs up to one row per session, transaction, location, organization,
   * script, error type and clock hour. The rows are written into the partition resolved for
   * EVENT_METER_ERRS_HOUR.
   */
  private class ErrHourQueryGen extends NOA4LegacyQueryGenerator.LegacyQueryGen
  {
    private ErrHourQueryGen()
    {
      super();
    }

    /**
     * Called by LegacyQueryGen.getAggrQueries after the session id and date strings are set. The
     * task is used only to learn the database type, and old_partition is spliced in verbatim as
     * the insert target.
     */
    protected String _getAggrQuery(String old_partition, NOATask running_task)
    {
      DbContext context = running_task.getDbContext();

      // isMsSql decides the dialect. When it accepts the type, the statement uses
      // convert(datetime, ...) literals and isnull; otherwise it uses to_date(..., 'yyyy-mm-dd
      // hh24:mi:ss') and NVL, so any database type that isMsSql rejects receives the second form.
      // The same test recurs in every generator below, for both the insert and the delete.
      return DatabaseProducts.isMsSql(context.getDbType()) ? _getAggrSQLQuery(old_partition) : _getAggrORAQuery(old_partition);
    }

    /**
     * Builds the statement that clears this session's earlier output for the period. It must
     * target the same partition and the same date literal as the insert built from the same
     * fields.
     */
    protected String _getDeleteQuery(String old_partition, NOATask running_task)
    {
      DbContext context = running_task.getDbContext();

      return DatabaseProducts.isMsSql(context.getDbType()) ? _getDeleteSQLQuery(old_partition) : _getDeleteORAQuery(old_partition);
    }

    /**
     * The base class passes this name, together with the period start, to
     * NOAPMCatalog.getPartition. The SQL targets the name that lookup returns, not this constant.
     */
    protected String getDestinationTable() {
      return "EVENT_METER_ERRS_HOUR";
    }
    /**
     * Accepts source rows of this session in the half-open window from the start text up to, but
     * excluding, the end text. Example: a group of 3 rows sharing one error type, with 2 distinct
     * meter ids, a page on 2 rows and a component on 1 of those rows, gives EMEH_COUNT 3,
     * ITERATION 2, PAGE 2 and COMPONENT 1.
     */
    private String _getAggrSQLQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      // The insert column list and the select list pair up by position, not by alias, so a new
      // column must go at the same place in both. The hour bucket uses style 121 text, whose first
      // 13 characters hold the date and hour; appending ':00:00.0' puts 10:37:12.500 in the
      // 10:00:00 group. Every row is stamped with the period start, the value the delete compares
      // against. EMEH_ID and the text column keep only the group's largest value.
      tmp_str.append("INSERT /*NOA_H_TRAN_ERR*/ INTO ").append(partition).append("	(SESSION_ID, EMEH_DATE_TIME, EMEH_LOCATION_ID, EMEH_SCRIPT_ID,\n").append("	 EMEH_ORGANIZATION_ID, EMEH_TRANSACTION_ID, EMEH_ID , /*numerator ,*/\n").append("	 EMEH_EM_ERR_TYPE_ID, EMEH_COUNT, EMEH_ITERATION_COUNT, \n").append("	 EMEH_EM_PAGE_ID_COUNT, EMEH_EM_COMPONENT_ID_COUNT, EMEH_ERR_TEXT_CONCAT) \n").append("SELECT  session_id SESSION_ID,  \n").append("convert(datetime, '").append(this.m_start_date_string).append("') EMEH_DATE_TIME, \n").append("	eme_Location_id EMEH_LOCATION_ID, \n").append("	eme_Script_ID EMEH_SCRIPT_ID, \n").append("	eme_Organization_ID EMEH_ORGANIZATION_ID, \n").append("	eme_Transaction_ID EMEH_TRANSACTION_ID,\n").append("	max(eme_id) EMEH_ID,  \n").append("	/*numerator ,*/\n").append("	eme_em_err_type_id EMEH_EM_ERR_TYPE_ID,\n").append("	sum(case when EME_EM_ERR_TYPE_ID IS NOT NULL then 1 else 0 end) EMEH_COUNT, \n").append("	count(DISTINCT EME_EVENT_METER_ID) EMEH_ITERATION_COUNT,\n").append("	sum(case when EME_EM_PAGE_ID IS NOT NULL then 1 else 0 end) EMEH_EM_PAGE_ID_COUNT, \n").append("	sum(case when EME_EM_PAGE_ID IS NOT NULL and EME_EM_COMPONENT_ID IS NOT NULL then 1 else 0 end) EMEH_EM_COMPONENT_ID_COUNT, \n").append("	max(eme_err_text) EMEH_ERR_TEXT_CONCAT \n").append("FROM event_meter_errs\n").append("WHERE session_id = ").append(this.m_session_id).append("	and eme_date_time >= ").append("convert(datetime, '").append(this.m_start_date_string).append("')\n").append("	and eme_date_time < ").append("convert(datetime, '").append(this.m_end_date_string).append("') \n").append("GROUP BY  SESSION_ID, EME_TRANSACTION_ID, EME_LOCATION_ID, EME_ORGANIZATION_ID, EME_SCRIPT_ID , \n").append("	  EME_EM_ERR_TYPE_ID, convert(datetime, (convert(char(13), EME_DATE_TIME, 121)+':00:00.0'))");

      return tmp_str.toString();
    }

    /**
     * Same statement in the to_date/NVL dialect. trunc(EME_DATE_TIME, 'HH') yields the same hour
     * bucket as the style 121 text, and the date mask matches the Java pattern used to format the
     * bounds.
     */
    private String _getAggrORAQuery(String partition)
    {
      StringBuffer tmp_str = new StringBuffer();
      // Rows with a NULL error type group together and get EMEH_COUNT 0, because the CASE adds 1
      // only for non-null types; they still count toward ITERATION, PAGE and COMPONENT.
      tmp_str.append("INSERT /*NOA_H_TRAN_ERR*/ INTO ").append(partition).append("	(SESSION_ID, EMEH_DATE_TIME, EMEH_LOCATION_ID, EMEH_SCRIPT_ID,\n").append("	 EMEH_ORGANIZATION_ID, EMEH_TRANSACTION_ID, EMEH_ID , /*numerator ,*/\n").append("	 EMEH_EM_ERR_TYPE_ID, EMEH_COUNT, EMEH_ITERATION_COUNT, \n").append("	 EMEH_EM_PAGE_ID_COUNT, EMEH_EM_COMPONENT_ID_COUNT, EMEH_ERR_TEXT_CONCAT) \n").append("SELECT  session_id SESSION_ID,  \n").append("	to_date('").append(this.m_start_date_string).append("','yyyy-mm-dd hh24:mi:ss') EMEH_DATE_TIME,\n").append("	eme_Location_id EMEH_LOCATION_ID, \n").append("	eme_Script_ID EMEH_SCRIPT_ID, \n").append("	eme_Organization_ID EMEH_ORGANIZATION_ID, \n").append("	eme_Transaction_ID EMEH_TRANSACTION_ID,\n").append("	max(eme_id) EMEH_ID,  \n").append("	/*numerator ,*/\n").append("	eme_em_err_type_id EMEH_EM_ERR_TYPE_ID,\n").append("	sum(case when EME_EM_ERR_TYPE_ID IS NOT NULL then 1 else 0 end) EMEH_COUNT, \n").append("	count(DISTINCT EME_EVENT_METER_ID) EMEH_ITERATION_COUNT,\n").append("	sum(case when EME_EM_PAGE_ID IS NOT NULL then 1 else 0 end) EMEH_EM_PAGE_ID_COUNT, \n").append("	sum(case when EME_EM_PAGE_ID IS NOT NULL and EME_EM_COMPONENT_ID IS NOT NULL then 1 else 0 end) EMEH_EM_COMPONENT_ID_COUNT, \n").append("	max(eme_err_text) EMEH_ERR_TEXT_CONCAT \n").append("FROM event_meter_errs\n").append("WHERE session_id = ").append(this.m_session_id).append("	and eme_date_time >= ").append(" to_date('").append(this.m_start_date_string).append("','yyyy-mm-dd hh24:mi:ss')\n").append("	and eme_date_time < ").append(" to_date('").append(this.m_end_date_string).append("','yyyy-mm-dd hh24:mi:ss')\n").append("GROUP BY  SESSION_ID, EME_TRANSACTION_ID, EME_LOCATION_ID, EME_ORGANIZATION_ID, EME_SCRIPT_ID , \n").append("	EME_EM_ERR_TYPE_ID, trunc(EME_DATE_TIME, 'HH') ");

      return tmp_str.toString();
    }

    /**
     * Removes rows of this session whose EMEH_DATE_TIME equals the period start, the exact stamp
     * the insert writes. Run first, it lets a period be aggregated again without leaving two
     * copies of its rows.
     */
    private String _getDeleteSQLQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      tmp_str.append("delete /*NOA_H_TRAN_ERR*/ from ").append(partition).append(" where session_id = ").append(this.m_session_id).append(" and emeh_date_time = ").append("convert(datetime, '").append(this.m_start_date_string).append("') \n");

      return tmp_str.toString();
    }

    /**
     * Uses the same to_date literal as _getAggrORAQuery. If the two statements rendered the date
     * differently, the equality would miss the rows the insert wrote.
     */
    private String _getDeleteORAQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      tmp_str.append("delete /*NOA_H_TRAN_ERR*/ from ").append(partition).append(" where session_id = ").append(this.m_session_id).append(" and emeh_date_time = ").append(" to_date('").append(this.m_start_date_string).append("','yyyy-mm-dd hh24:mi:ss')");

      return tmp_str.toString();
    }
  }

  /**
   * Rolls hourly error rows from event_meter_errs_hour up to one row per session, transaction,
   * location, organization, script and error type across the whole window, with no time bucket.
   * The rows are written into the partition resolved for EVENT_METER_ERRS_DAY.
   */
  private class ErrDayQueryGen extends NOA4LegacyQueryGenerator.LegacyQueryGen
  {
    private ErrDayQueryGen()
    {
      super();
    }

    protected String _getAggrQuery(String old_partition, NOATask running_task)
    {
      DbContext context = running_task.getDbContext();

      return DatabaseProducts.isMsSql(context.getDbType()) ? _getAggrSQLQuery(old_partition) : _getAggrORAQuery(old_partition);
    }

    protected String _getDeleteQuery(String old_partition, NOATask running_task)
    {
      DbContext context = running_task.getDbContext();

      return DatabaseProducts.isMsSql(context.getDbType()) ? _getDeleteSQLQuery(old_partition) : _getDeleteORAQuery(old_partition);
    }

    protected String getDestinationTable() {
      return "EVENT_METER_ERRS_DAY";
    }
    /**
     * Hourly counts are summed again, so the day iteration count is the sum of the hourly distinct
     * counts: a meter id seen in two hours contributes 2, not 1.
     */
    private String _getAggrSQLQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      // isnull(..., 0) makes a group whose hourly page or component counts are all NULL yield 0
      // instead of NULL, since SUM over only NULLs returns NULL; the error and iteration counts
      // are summed without it. The period start again becomes EMED_DATE_TIME for every row.
      tmp_str.append("INSERT /*NOA_D_TRAN_ERR*/ INTO ").append(partition).append("	(SESSION_ID, EMED_DATE_TIME, EMED_LOCATION_ID, EMED_SCRIPT_ID,\n").append("	 EMED_ORGANIZATION_ID, EMED_TRANSACTION_ID, EMED_ID , /*numerator ,*/\n").append("	 EMED_EM_ERR_TYPE_ID, EMED_COUNT, EMED_ITERATION_COUNT, \n").append("	 EMED_EM_PAGE_ID_COUNT, EMED_EM_COMPONENT_ID_COUNT, EMED_ERR_TEXT_CONCAT) \n").append("SELECT  session_id SESSION_ID,  \n").append("convert(datetime, '").append(this.m_start_date_string).append("') EMED_DATE_TIME, \n").append("	emeh_Location_id EMED_LOCATION_ID, \n").append("	emeh_Script_ID EMED_SCRIPT_ID, \n").append("	emeh_Organization_ID EMED_ORGANIZATION_ID, \n").append("	emeh_Transaction_ID EMED_TRANSACTION_ID,\n").append("	max(emeh_id) EMED_ID,  \n").append("	/*numerator ,*/\n").append("	emeh_em_err_type_id EMED_EM_ERR_TYPE_ID,\n").append("	sum(emeh_count) EMED_COUNT, \n").append("	sum(emeh_iteration_count) EMED_ITERATION_COUNT,   \n").append("	sum(isnull(emeh_em_page_id_count, 0)) EMED_EM_PAGE_ID_COUNT,\n").append("	sum(isnull(emeh_em_component_id_count, 0)) EMED_EM_COMPONENT_ID_COUNT,  \n").append("	max(emeh_err_text_concat) EMED_ERR_TEXT_CONCAT \n").append("FROM event_meter_errs_hour\n").append("WHERE session_id = ").append(this.m_session_id).append("	and emeh_date_time >= ").append("convert(datetime, '").append(this.m_start_date_string).append("') \n").append("	and emeh_date_time < ").append("convert(datetime, '").append(this.m_end_date_string).append("') \n").append("GROUP BY  session_id, emeh_Transaction_ID, emeh_Location_id, emeh_Organization_ID, emeh_Script_ID , \n").append("	emeh_em_err_type_id");

      return tmp_str.toString();
    }

    /**
     * Same as the isnull variant with NVL in its place. Its GROUP BY must list the same keys as
     * the select's non-aggregated columns, or the statement is rejected.
     */
    private String _getAggrORAQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      tmp_str.append("INSERT /*NOA_D_TRAN_ERR*/ INTO ").append(partition).append("	(SESSION_ID, EMED_DATE_TIME, EMED_LOCATION_ID, EMED_SCRIPT_ID,\n").append("	 EMED_ORGANIZATION_ID, EMED_TRANSACTION_ID, EMED_ID , /*numerator ,*/\n").append("	 EMED_EM_ERR_TYPE_ID, EMED_COUNT, EMED_ITERATION_COUNT, \n").append("	 EMED_EM_PAGE_ID_COUNT, EMED_EM_COMPONENT_ID_COUNT, EMED_ERR_TEXT_CONCAT) \n").append("SELECT  session_id SESSION_ID,  \n").append(" to_date('").append(this.m_start_date_string).append("','yyyy-mm-dd hh24:mi:ss') EMED_DATE_TIME, \n").append("	emeh_Location_id EMED_LOCATION_ID, \n").append("	emeh_Script_ID EMED_SCRIPT_ID, \n").append("	emeh_Organization_ID EMED_ORGANIZATION_ID, \n").append("	emeh_Transaction_ID EMED_TRANSACTION_ID,\n").append("	max(emeh_id) EMED_ID,  \n").append("	/*numerator ,*/\n").append("	emeh_em_err_type_id EMED_EM_ERR_TYPE_ID,\n").append("	sum(emeh_count) EMED_COUNT, \n").append("	sum(emeh_iteration_count) EMED_ITERATION_COUNT,   \n").append("	sum(NVL(emeh_em_page_id_count, 0)) EMED_EM_PAGE_ID_COUNT,\n").append("	sum(NVL(emeh_em_component_id_count, 0)) EMED_EM_COMPONENT_ID_COUNT,  \n").append("	max(emeh_err_text_concat) EMED_ERR_TEXT_CONCAT \n").append("FROM event_meter_errs_hour\n").append("WHERE session_id = ").append(this.m_session_id).append("	and emeh_date_time >= ").append(" to_date('").append(this.m_start_date_string).append("','yyyy-mm-dd hh24:mi:ss') \n").append("	and emeh_date_time < ").append(" to_date('").append(this.m_end_date_string).append("','yyyy-mm-dd hh24:mi:ss') \n").append("GROUP BY session_id, emeh_Transaction_ID, emeh_Location_id, emeh_Organization_ID, emeh_Script_ID, \n").append("	emeh_em_err_type_id");

      return tmp_str.toString();
    }

    /**
     * Clears this session's rows whose EMED_DATE_TIME equals the period start, matching the stamp
     * the day insert writes.
     */
    private String _getDeleteSQLQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      tmp_str.append("delete /*NOA_D_TRAN_ERR*/ from ").append(partition).append(" where session_id = ").append(this.m_session_id).append(" and emed_date_time = ").append("convert(datetime, '").append(this.m_start_date_string).append("') \n");

      return tmp_str.toString();
    }

    private String _getDeleteORAQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      tmp_str.append("delete /*NOA_D_TRAN_ERR*/ from ").append(partition).append(" where session_id = ").append(this.m_session_id).append(" and emed_date_time = ").append(" to_date('").append(this.m_start_date_string).append("','yyyy-mm-dd hh24:mi:ss')");

      return tmp_str.toString();
    }
  }

  /**
   * Rolls measurement rows from sm_rawdata_meas up to one row per session, measurement id and
   * clock hour. The rows are written into the partition resolved for SM_RAWDATA_MEAS_HOUR.
   */
  private class SiSHourQueryGen extends NOA4LegacyQueryGenerator.LegacyQueryGen
  {
    private SiSHourQueryGen()
    {
      super();
    }

    protected String _getAggrQuery(String old_partition, NOATask running_task)
    {
      DbContext context = running_task.getDbContext();

      return DatabaseProducts.isMsSql(context.getDbType()) ? 
        _getAggrSQLQuery(old_partition) : 
        _getAggrORAQuery(old_partition);
    }

    protected String _getDeleteQuery(String old_partition, NOATask running_task)
    {
      DbContext context = running_task.getDbContext();

      return DatabaseProducts.isMsSql(context.getDbType()) ? _getDeleteSQLQuery(old_partition) : _getDeleteORAQuery(old_partition);
    }

    protected String getDestinationTable() {
      return "SM_RAWDATA_MEAS_HOUR";
    }
    /**
     * Status codes drive every count. Status 0 adds to RMH_PASS_COUNT and to the value sum, min
     * and max; 2 adds to RMH_ABNORMAL_COUNT; 1 appears only in the threshold tallies. Example:
     * statuses 0, 0, 1, 2 with values 5, NULL, 7, 9 give pass 2 and abnormal 1, a sum of 5 (the
     * NULL counted as 0), and a min and max of 5.
     */
    private String _getAggrSQLQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      // RMH_ID is always -1. The monitor, target, connection, category, error code and message
      // columns take the group's largest value. The POOR, WARN and GOOD tallies count rows with
      // status 0, 1 or 2 whose raw_threshold_quality is 3, 2 or 1 respectively, and any other
      // status or quality adds 0.
      tmp_str.append("insert /*NOA_H_SS*/ into ").append(partition).append("	(SESSION_ID, TIME_STAMP, MEASUREMENT_ID, RMH_ID, /*RMH_NUMERATOR,*/ RMH_MONITOR_ID, \n").append("	 RMH_TARGET_ID, RMH_CONNECTION_ID, RMH_CATEGORY_ID, RMH_PASS_COUNT,  \n").append("	 RMH_ABNORMAL_COUNT, RMH_MEAS_VALUE_SUM,  /*RMH_MEAS_VALUE_SUMOFSQR,*/\n").append("	 RMH_MEAS_VALUE_MIN, RMH_MEAS_VALUE_MAX, RMH_THRESH_QUALITY_POOR_SUM, \n").append("	 RMH_THRESH_QUALITY_WARN_SUM, RMH_THRESH_QUALITY_GOOD_SUM, RMH_ERR_CODE_CONCAT,\n").append("	 RMH_ERR_MSG_CONCAT)  \n").append("select session_id SESSION_ID,\n").append("convert(datetime, '").append(this.m_start_date_string).append("') TIME_STAMP, \n").append("	measurement_id MEASUREMENT_ID,  \n").append("	-1 RMH_ID,\n").append("	/*max(raw_numerator)RMH_NUMERATOR, */\n").append("	max(raw_monitor_id) RMH_MONITOR_ID, \n").append("	max(raw_target_id) RMH_TARGET_ID,  \n").append("	max(raw_connection_id) RMH_CONNECTION_ID, \n").append("	max(raw_category_id) RMH_CATEGORY_ID,\n").append("	sum(case Status_ID when 0 then 1 else 0 end) RMH_PASS_COUNT,\n").append("	sum(case Status_ID when 2 then 1 else 0 end) RMH_ABNORMAL_COUNT,\n").append("	sum(case Status_ID when 0 then ISNULL(meas_value,0) else null end) RMH_MEAS_VALUE_SUM,\n").append("	min(case Status_ID when 0 then meas_value else null end) RMH_MEAS_VALUE_MIN, \n").append("	max(case Status_ID when 0 then meas_value else null end) RMH_MEAS_VALUE_MAX,\n").append("	sum(case when Status_ID = 0 or Status_ID = 1 or Status_ID = 2 \n").append("	         then (case when raw_threshold_quality = 3 then 1 else 0 end)\n").append("		 else 0 end) RMH_THRESH_QUALITY_POOR_SUM,\n").append("	sum(case when Status_ID = 0 or Status_ID = 1 or Status_ID = 2 \n").append("	         then (case when raw_threshold_quality = 2 then 1 else 0 end)\n").append("		 else 0 end) RMH_THRESH_QUALITY_WARN_SUM,\n").append("	sum(case when Status_ID = 0 or Status_ID = 1 or Status_ID = 2 \n").append("	         then (case when raw_threshold_quality = 1 then 1 else 0 end)\n").append("		 else 0 end) RMH_THRESH_QUALITY_GOOD_SUM,\n").append("	max(err_code) RMH_ERR_CODE_CONCAT,\n").append("	max(err_msg) RMH_ERR_MSG_CONCAT\n").append("From sm_rawdata_meas \n").append("where session_id = ").append(this.m_session_id).append("	and time_stamp >= ").append(" convert(datetime, '").append(this.m_start_date_string).append("') \n").append("	and time_stamp < ").append("convert(datetime, '").append(this.m_end_date_string).append("') \n").append("group by convert(datetime, (convert(char(13), TIME_STAMP, 121)+':00:00.0')), SESSION_ID, MEASUREMENT_ID");

      return tmp_str.toString();
    }

    /**
     * Same hourly roll-up in the to_date/NVL dialect, bucketing by trunc(TIME_STAMP, 'HH').
     */
    private String _getAggrORAQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      tmp_str.append("insert /*NOA_H_SS*/ into ").append(partition).append("	(SESSION_ID, TIME_STAMP, MEASUREMENT_ID, RMH_ID, /*RMH_NUMERATOR,*/ RMH_MONITOR_ID, \n").append("	 RMH_TARGET_ID, RMH_CONNECTION_ID, RMH_CATEGORY_ID, RMH_PASS_COUNT,  \n").append("	 RMH_ABNORMAL_COUNT, RMH_MEAS_VALUE_SUM, ").append("	 RMH_MEAS_VALUE_MIN, RMH_MEAS_VALUE_MAX, RMH_THRESH_QUALITY_POOR_SUM, \n").append("	 RMH_THRESH_QUALITY_WARN_SUM, RMH_THRESH_QUALITY_GOOD_SUM, RMH_ERR_CODE_CONCAT,\n").append("	 RMH_ERR_MSG_CONCAT)  \n").append("select session_id SESSION_ID,\n").append(" to_date('").append(this.m_start_date_string).append("','yyyy-mm-dd hh24:mi:ss') TIME_STAMP, \n").append("	measurement_id MEASUREMENT_ID,  \n").append("	-1 RMH_ID,\n").append("	/*max(raw_numerator)RMH_NUMERATOR, */\n").append("	max(raw_monitor_id) RMH_MONITOR_ID, \n").append("	max(raw_target_id) RMH_TARGET_ID,  \n").append("	max(raw_connection_id) RMH_CONNECTION_ID, \n").append("	max(raw_category_id) RMH_CATEGORY_ID,\n").append("	sum(case Status_ID when 0 then 1 else 0 end) RMH_PASS_COUNT,\n").append("	sum(case Status_ID when 2 then 1 else 0 end) RMH_ABNORMAL_COUNT,\n").append("	sum(case Status_ID when 0 then NVL(meas_value,0) else null end) RMH_MEAS_VALUE_SUM,\n").append("	min(case Status_ID when 0 then meas_value else null end) RMH_MEAS_VALUE_MIN,\n").append("	max(case Status_ID when 0 then meas_value else null end) RMH_MEAS_VALUE_MAX,\n").append("	sum(case when Status_ID = 0 or Status_ID = 1 or Status_ID = 2 \n").append("	         then (case when raw_threshold_quality = 3 then 1 else 0 end)\n").append("		 else 0 end) RMH_THRESH_QUALITY_POOR_SUM,\n").append("	sum(case when Status_ID = 0 or Status_ID = 1 or Status_ID = 2 \n").append("	         then (case when raw_threshold_quality = 2 then 1 else 0 end)\n").append("		 else 0 end) RMH_THRESH_QUALITY_WARN_SUM,\n").append("	sum(case when Status_ID = 0 or Status_ID = 1 or Status_ID = 2 \n").append("	         then (case when raw_threshold_quality = 1 then 1 else 0 end)\n").append("		 else 0 end) RMH_THRESH_QUALITY_GOOD_SUM,\n").append("	max(err_code) RMH_ERR_CODE_CONCAT,\n").append("	max(err_msg) RMH_ERR_MSG_CONCAT\n").append("From sm_rawdata_meas \n").append("where session_id = ").append(this.m_session_id).append("	and time_stamp >= ").append(" to_date('").append(this.m_start_date_string).append("','yyyy-mm-dd hh24:mi:ss')\n").append("	and time_stamp < ").append(" to_date('").append(this.m_end_date_string).append("','yyyy-mm-dd hh24:mi:ss')\n").append("group by trunc(TIME_STAMP, 'HH') , SESSION_ID, MEASUREMENT_ID");

      return tmp_str.toString();
    }

    /**
     * Deletes rows of this session whose TIME_STAMP equals the period start, the value the hour
     * insert writes into TIME_STAMP.
     */
    private String _getDeleteSQLQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      tmp_str.append("delete /*NOA_H_SS*/ from ").append(partition).append(" where session_id = ").append(this.m_session_id).append(" and time_stamp = ").append("convert(datetime, '").append(this.m_start_date_string).append("')  \n");

      return tmp_str.toString();
    }

    private String _getDeleteORAQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      tmp_str.append("delete /*NOA_H_SS*/ from ").append(partition).append(" where session_id = ").append(this.m_session_id).append(" and time_stamp = ").append(" to_date('").append(this.m_start_date_string).append("','yyyy-mm-dd hh24:mi:ss')");

      return tmp_str.toString();
    }
  }

  /**
   * Rolls hourly measurement rows from sm_rawdata_meas_hour up to one row per session and
   * measurement id across the whole window. The rows are written into the partition resolved for
   * SM_RAWDATA_MEAS_DAY.
   */
  private class SiSDayQueryGen extends NOA4LegacyQueryGenerator.LegacyQueryGen
  {
    private SiSDayQueryGen()
    {
      super();
    }

    protected String _getAggrQuery(String old_partition, NOATask running_task)
    {
      DbContext context = running_task.getDbContext();

      return DatabaseProducts.isMsSql(context.getDbType()) ? _getAggrSQLQuery(old_partition) : _getAggrORAQuery(old_partition);
    }

    protected String _getDeleteQuery(String old_partition, NOATask running_task)
    {
      DbContext context = running_task.getDbContext();

      return DatabaseProducts.isMsSql(context.getDbType()) ? _getDeleteSQLQuery(old_partition) : _getDeleteORAQuery(old_partition);
    }

    protected String getDestinationTable() {
      return "SM_RAWDATA_MEAS_DAY";
    }
    /**
     * Hourly figures are recombined: pass, abnormal and value sums add up, the day minimum is the
     * least hourly minimum, and the day maximum is the greatest hourly maximum. Example: hours
     * with sums 12 and 8, minima 3 and 2, and maxima 6 and 9 give a sum of 20, a min of 2 and a
     * max of 9.
     */
    private String _getAggrSQLQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      // The threshold tallies go through isnull, so a measurement whose hourly tallies are all
      // NULL gets 0. Pass, abnormal and value sums are summed as stored, so all-NULL input yields
      // NULL there.
      tmp_str.append("INSERT /*NOA_D_SS*/ INTO ").append(partition).append("	(SESSION_ID, TIME_STAMP, MEASUREMENT_ID, RMD_ID, /*RMD_NUMERATOR,*/ RMD_MONITOR_ID, \n").append("	 RMD_TARGET_ID, RMD_CONNECTION_ID, RMD_CATEGORY_ID, RMD_PASS_COUNT,  \n").append("	 RMD_ABNORMAL_COUNT, RMD_MEAS_VALUE_SUM, \n").append("	 RMD_MEAS_VALUE_MIN, RMD_MEAS_VALUE_MAX, RMD_THRESH_QUALITY_POOR_SUM, \n").append("	 RMD_THRESH_QUALITY_WARN_SUM, RMD_THRESH_QUALITY_GOOD_SUM, RMD_ERR_CODE_CONCAT,\n").append("	 RMD_ERR_MSG_CONCAT) \n").append("select  session_id SESSION_ID,\n").append("	convert(datetime, '").append(this.m_start_date_string).append("') TIME_STAMP, \n").append("	measurement_id MEASUREMENT_ID , \n").append("	-1 RMD_ID, \n").append("	/* xxx RMD_NUMERATOR,*/ \n").append("	max(rmh_monitor_id) RMD_MONITOR_ID, \n").append("	max(rmh_target_id) RMD_TARGET_ID,  \n").append("	max(rmh_connection_id) RMD_CONNECTION_ID, \n").append("	max(rmh_category_id) RMD_CATEGORY_ID,\n").append("	sum(rmh_pass_count) RMD_PASS_COUNT,\n").append("	sum(rmh_abnormal_count) RMD_ABNORMAL_COUNT,\n").append("	sum(rmh_meas_value_sum) RMD_MEAS_VALUE_SUM,\n").append("	min(rmh_meas_value_min) RMD_MEAS_VALUE_MIN,\n ").append("	max(rmh_meas_value_max) RMD_MEAS_VALUE_MAX,\n").append("	sum(isnull(rmh_thresh_quality_poor_sum,0)) RMD_THRESH_QUALITY_POOR_SUM,\n").append("	sum(isnull(rmh_thresh_quality_warn_sum,0)) RMD_THRESH_QUALITY_WARN_SUM,\n").append("	sum(isnull(rmh_thresh_quality_good_sum,0)) RMD_THRESH_QUALITY_GOOD_SUM,\n").append("	max(rmh_err_code_concat) RMD_ERR_CODE_CONCAT,\n").append("	max(rmh_err_msg_concat) RMD_ERR_MSG_CONCAT \n").append("From sm_rawdata_meas_hour \n").append("where session_id = ").append(this.m_session_id).append("	and time_stamp >= ").append("convert(datetime, '").append(this.m_start_date_string).append("') \n").append("	and time_stamp < ").append("convert(datetime, '").append(this.m_end_date_string).append("') \n").append("group by SESSION_ID, MEASUREMENT_ID");

      return tmp_str.toString();
    }

    private String _getAggrORAQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      tmp_str.append("INSERT /*NOA_H_SS*/ INTO ").append(partition).append("	(SESSION_ID, TIME_STAMP, MEASUREMENT_ID, RMD_ID, /*RMD_NUMERATOR,*/ RMD_MONITOR_ID, \n").append("	 RMD_TARGET_ID, RMD_CONNECTION_ID, RMD_CATEGORY_ID, RMD_PASS_COUNT,  \n").append("	 RMD_ABNORMAL_COUNT, RMD_MEAS_VALUE_SUM, \n").append("	 RMD_MEAS_VALUE_MIN, RMD_MEAS_VALUE_MAX, RMD_THRESH_QUALITY_POOR_SUM, \n").append("	 RMD_THRESH_QUALITY_WARN_SUM, RMD_THRESH_QUALITY_GOOD_SUM, RMD_ERR_CODE_CONCAT,\n").append("	 RMD_ERR_MSG_CONCAT) \n").append("select  session_id SESSION_ID,\n").append(" to_date('").append(this.m_start_date_string).append("','yyyy-mm-dd hh24:mi:ss')  TIME_STAMP, \n").append("	measurement_id MEASUREMENT_ID , \n").append("	-1 RMD_ID, \n").append("	/*xx RMD_NUMERATOR,*/ \n").append("	max(rmh_monitor_id) RMD_MONITOR_ID, \n").append("	max(rmh_target_id) RMD_TARGET_ID,  \n").append("	max(rmh_connection_id) RMD_CONNECTION_ID, \n").append("	max(rmh_category_id) RMD_CATEGORY_ID,\n").append("	sum(rmh_pass_count) RMD_PASS_COUNT,\n").append("	sum(rmh_abnormal_count) RMD_ABNORMAL_COUNT,\n").append("	sum(rmh_meas_value_sum) RMD_MEAS_VALUE_SUM,\n").append("	min(rmh_meas_value_min) RMD_MEAS_VALUE_MIN,\n ").append("	max(rmh_meas_value_max) RMD_MEAS_VALUE_MAX,\n").append("	sum(NVL(rmh_thresh_quality_poor_sum,0)) RMD_THRESH_QUALITY_POOR_SUM,\n").append("	sum(NVL(rmh_thresh_quality_warn_sum,0)) RMD_THRESH_QUALITY_WARN_SUM,\n").append("	sum(NVL(rmh_thresh_quality_good_sum,0)) RMD_THRESH_QUALITY_GOOD_SUM,\n").append("	max(rmh_err_code_concat) RMD_ERR_CODE_CONCAT,\n").append("	max(rmh_err_msg_concat) RMD_ERR_MSG_CONCAT \n").append("From sm_rawdata_meas_hour \n").append("Where session_id = ").append(this.m_session_id).append("	and time_stamp >= ").append(" to_date('").append(this.m_start_date_string).append("','yyyy-mm-dd hh24:mi:ss')\n").append("	and time_stamp < ").append(" to_date('").append(this.m_end_date_string).append("','yyyy-mm-dd hh24:mi:ss')\n").append("group by  SESSION_ID, MEASUREMENT_ID");

      return tmp_str.toString();
    }

    /**
     * Deletes this session's day rows whose TIME_STAMP equals the period start, as written by the
     * day insert.
     */
    private String _getDeleteSQLQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      tmp_str.append("delete /*NOA_D_SS*/ from ").append(partition).append(" where session_id = ").append(this.m_session_id).append(" and time_stamp = ").append("convert(datetime, '").append(this.m_start_date_string).append("') \n");

      return tmp_str.toString();
    }

    private String _getDeleteORAQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      tmp_str.append("delete /*NOA_D_SS*/ from ").append(partition).append(" where session_id = ").append(this.m_session_id).append(" and time_stamp = ").append(" to_date('").append(this.m_start_date_string).append("','yyyy-mm-dd hh24:mi:ss')");

      return tmp_str.toString();
    }
  }

  /**
   * Rolls transaction rows from event_meter up to one row per session, script, location,
   * organization, transaction and clock hour. The rows are written into the partition resolved for
   * EVENT_METER_HOUR.
   */
  private class BPMHourQueryGen extends NOA4LegacyQueryGenerator.LegacyQueryGen
  {
    private BPMHourQueryGen()
    {
      super();
    }

    protected String _getAggrQuery(String old_partition, NOATask running_task)
      throws NOAException
    {
      DbContext context = running_task.getDbContext();

      return DatabaseProducts.isMsSql(context.getDbType()) ? _getAggrSQLQuery(old_partition) : _getAggrORAQuery(old_partition);
    }

    protected String _getDeleteQuery(String old_partition, NOATask running_task)
    {
      DbContext context = running_task.getDbContext();

      return DatabaseProducts.isMsSql(context.getDbType()) ? _getDeleteSQLQuery(old_partition) : _getDeleteORAQuery(old_partition);
    }

    protected String getDestinationTable() {
      return "EVENT_METER_HOUR";
    }
    /**
     * Rows split by em_Status_ID: 0 counts as pass, 1 as fail and 2 as timed out. Every value,
     * size and time sum covers passing rows only, with NULL values counted as 0, while the max and
     * min ignore NULLs.
     */
    private String _getAggrSQLQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      // Passing rows with a non-null EM_O_CONNECTION_TIME feed the OBD columns. Those with a NULL
      // one but a non-null EM_DOWNLOAD_DATA_SIZE feed the NBD, component-error, W_* and S_* sums,
      // and the NBD pass count also requires a non-null EM_W_CONNECTION_TIME. Example: passing
      // rows (O set), (O null, size set, W set) and (O null, size set, W null) give OBD count 1,
      // NBD count 1, and an NBD result sum over the last two rows. The O_* time sums cover all
      // three passing rows.
      tmp_str.append("insert /*NOA_H_TRAN*/ into ").append(partition).append("(EMH_SESSION_ID, EMH_DATE_TIME, emh_id, EMH_SCRIPT_ID, EMH_LOCATION_ID, EMH_ORGANIZATION_ID, EMH_TRANSACTION_ID, \n").append("emh_pass_count, EMH_FAIL_COUNT, EMH_TIMED_OUT_COUNT, emh_result_value_sum, emh_result_value_max, emh_result_value_min, \n").append("EMH_PAGE_CBD_COUNT_SUM, EMH_DOWNLOAD_DATA_SIZE_SUM, EMH_PASS_COUNT_OBD, EMH_RESULT_VALUE_OBD_SUM, EMH_DOWNLOAD_DATA_SIZE_OBD_SUM, \n").append("EMH_O_CONNECTION_TIME_SUM, EMH_O_DNS_TIME_SUM, EMH_O_NETWORK_TIME_SUM, EMH_O_SERVER_TIME_SUM, EMH_O_NET_N_SVR_TIME_SUM, \n").append("EMH_O_ERROR_TIME_SUM, EMH_PASS_COUNT_NBD, EMH_RESULT_VALUE_NBD_SUM, EMH_DOWNLOAD_DATA_SIZE_NBD_SUM, \n").append("EMH_COMPONENT_ERROR_COUNT_SUM, EMH_W_CONNECTION_TIME_SUM, EMH_W_DNS_TIME_SUM,EMH_W_SSL_TIME_SUM, EMH_W_NETWORK_TIME_SUM, \n").append("EMH_W_NETWORK_FB_TIME_SUM, EMH_W_SERVER_FB_TIME_SUM, EMH_W_DOWNLOAD_TIME_SUM, EMH_W_RETRY_TIME_SUM, EMH_S_CONNECTION_TIME_SUM, \n").append("EMH_S_DNS_TIME_SUM, EMH_S_SSL_TIME_SUM, EMH_S_NETWORK_TIME_SUM, EMH_S_NETWORK_FB_TIME_SUM, EMH_S_SERVER_FB_TIME_SUM, \n").append("EMH_S_DOWNLOAD_TIME_SUM, EMH_S_RETRY_TIME_SUM)\n").append(" select \n").append("session_id EMH_SESSION_ID, \n").append("convert(datetime, '").append(this.m_start_date_string).append("') EMH_DATE_TIME, \n").append("max(em_id) emh_id, \n").append("em_Script_ID EMH_SCRIPT_ID, ").append("em_Location_id EMH_LOCATION_ID, \n").append("em_Organization_ID EMH_ORGANIZATION_ID, ").append("em_Transaction_ID EMH_TRANSACTION_ID, \n").append("sum(case em_Status_ID when 0 then 1 else 0 end) emh_pass_count, \n").append("sum(case em_Status_ID when 1 then 1 else 0 end) EMH_FAIL_COUNT, \n").append("sum(case em_Status_ID when 2 then 1 else 0 end) EMH_TIMED_OUT_COUNT, \n").append("sum(case em_Status_ID when 0 then ISNULL(em_result_Value,0) else null end) emh_result_value_sum, \n").append("max(case em_Status_ID when 0 then em_result_Value else null end) emh_result_value_max,  \n").append("min(case em_Status_ID when 0 then em_result_Value else null end) emh_result_value_min,  \n").append("sum(case em_Status_ID when 0 then ISNULL(EM_PAGE_CBD_COUNT,0) else null end) EMH_PAGE_CBD_COUNT_SUM, ").append("sum(case em_Status_ID when 0 then ISNULL(em_download_data_size,0) else null end) EMH_DOWNLOAD_DATA_SIZE_SUM,  \n").append("sum(case when em_status_id = 0 and EM_O_CONNECTION_TIME IS NOT NULL then 1 else 0 end) EMH_PASS_COUNT_OBD,  \n").append("sum(case when em_status_id = 0 and EM_O_CONNECTION_TIME IS NOT NULL then ISNULL(EM_RESULT_VALUE,0) else null end) EMH_RESULT_VALUE_OBD_SUM,  \n").append("sum(case when em_status_id = 0 and EM_O_CONNECTION_TIME IS NOT NULL then ISNULL(EM_DOWNLOAD_DATA_SIZE,0) else null end) EMH_DOWNLOAD_DATA_SIZE_OBD_SUM,  \n").append("sum(case em_Status_ID when 0 then ISNULL(em_o_connection_time,0) else null end) EMH_O_CONNECTION_TIME_SUM,  \n").append("sum(case em_Status_ID when 0 then ISNULL(em_o_dns_time,0) else null end) EMH_O_DNS_TIME_SUM,  \n").append("sum(case em_Status_ID when 0 then ISNULL(em_o_network_time,0) else null end) EMH_O_NETWORK_TIME_SUM,  \n").append("sum(case em_Status_ID when 0 then ISNULL(em_o_server_time,0) else null end) EMH_O_SERVER_TIME_SUM,  \n").append("sum(case em_Status_ID when 0 then ISNULL(em_o_net_n_svr_time,0) else null end) EMH_O_NET_N_SVR_TIME_SUM,  \n").append("sum(case em_Status_ID when 0 then ISNULL(em_o_error_time,0) else null end) EMH_O_ERROR_TIME_SUM,  \n").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL and EM_W_CONNECTION_TIME IS NOT NULL then 1 else 0 end) EMH_PASS_COUNT_NBD,  \n").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then ISNULL(EM_RESULT_VALUE,0) else null end) EMH_RESULT_VALUE_NBD_SUM,  \n").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then ISNULL(EM_DOWNLOAD_DATA_SIZE,0) else null end) EMH_DOWNLOAD_DATA_SIZE_NBD_SUM,  \n").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then ISNULL(EM_COMPONENT_ERROR_COUNT,0) else null end) EMH_COMPONENT_ERROR_COUNT_SUM,  \n").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then ISNULL(EM_W_CONNECTION_TIME,0) else null end) EMH_W_CONNECTION_TIME_SUM,  \n").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then ISNULL(EM_W_DNS_TIME,0) else null end) EMH_W_DNS_TIME_SUM,  \n").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then ISNULL(EM_W_SSL_TIME,0) else null end) EMH_W_SSL_TIME_SUM,  \n").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then ISNULL(EM_W_NETWORK_TIME,0) else null end) EMH_W_NETWORK_TIME_SUM,  \n").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then ISNULL(EM_W_NETWORK_FB_TIME,0) else null end) EMH_W_NETWORK_FB_TIME_SUM,  \n").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then ISNULL(EM_W_SERVER_FB_TIME,0) else null end) EMH_W_SERVER_FB_TIME_SUM,  \n").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then ISNULL(EM_W_DOWNLOAD_TIME,0) else null end) EMH_W_DOWNLOAD_TIME_SUM,  \n").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then ISNULL(EM_W_RETRY_TIME,0) else null end) EMH_W_RETRY_TIME_SUM,  \n").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then ISNULL(EM_S_CONNECTION_TIME,0) else null end) EMH_S_CONNECTION_TIME_SUM,  \n").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then ISNULL(EM_S_DNS_TIME,0) else null end) EMH_S_DNS_TIME_SUM,  \n").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then ISNULL(EM_S_SSL_TIME,0) else null end) EMH_S_SSL_TIME_SUM,  \n").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then ISNULL(EM_S_NETWORK_TIME,0) else null end) EMH_S_NETWORK_TIME_SUM,  \n").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then ISNULL(EM_S_NETWORK_FB_TIME,0) else null end) EMH_S_NETWORK_FB_TIME_SUM,  \n").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then ISNULL(EM_S_SERVER_FB_TIME,0) else null end) EMH_S_SERVER_FB_TIME_SUM,  \n").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then ISNULL(EM_S_DOWNLOAD_TIME,0) else null end) EMH_S_DOWNLOAD_TIME_SUM,  \n").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then ISNULL(EM_S_RETRY_TIME,0) else null end) EMH_S_RETRY_TIME_SUM  \n").append("From event_meter  \n").append("where session_id = ").append(this.m_session_id).append(" and em_date_time >= ").append("convert(datetime, '").append(this.m_start_date_string).append("') \n").append(" and em_date_time < ").append("convert(datetime, '").append(this.m_end_date_string).append("') \n").append(" group by session_id,em_Script_ID, em_Location_id,em_Organization_ID, em_Transaction_ID, convert(datetime ,(convert(char(13),EM_DATE_TIME,121)+':00:00.0'))");

      return tmp_str.toString();
    }

    /**
     * Same statement in the to_date/NVL dialect, with trunc(EM_DATE_TIME, 'HH') as the hour
     * bucket. As in the other dialect, the insert column list and the select list must stay in the
     * same order.
     */
    private String _getAggrORAQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      tmp_str.append("insert /*NOA_H_TRAN*/ into ").append(partition).append("(EMH_SESSION_ID, EMH_DATE_TIME, emh_id, EMH_SCRIPT_ID, EMH_LOCATION_ID, EMH_ORGANIZATION_ID, EMH_TRANSACTION_ID, ").append("emh_pass_count, EMH_FAIL_COUNT, EMH_TIMED_OUT_COUNT, emh_result_value_sum, emh_result_value_max, emh_result_value_min, ").append("EMH_PAGE_CBD_COUNT_SUM, EMH_DOWNLOAD_DATA_SIZE_SUM, EMH_PASS_COUNT_OBD, EMH_RESULT_VALUE_OBD_SUM, EMH_DOWNLOAD_DATA_SIZE_OBD_SUM, ").append("EMH_O_CONNECTION_TIME_SUM, EMH_O_DNS_TIME_SUM, EMH_O_NETWORK_TIME_SUM, EMH_O_SERVER_TIME_SUM, EMH_O_NET_N_SVR_TIME_SUM, ").append("EMH_O_ERROR_TIME_SUM, EMH_PASS_COUNT_NBD, EMH_RESULT_VALUE_NBD_SUM, EMH_DOWNLOAD_DATA_SIZE_NBD_SUM, ").append("EMH_COMPONENT_ERROR_COUNT_SUM, EMH_W_CONNECTION_TIME_SUM, EMH_W_DNS_TIME_SUM,EMH_W_SSL_TIME_SUM, EMH_W_NETWORK_TIME_SUM, ").append("EMH_W_NETWORK_FB_TIME_SUM, EMH_W_SERVER_FB_TIME_SUM, EMH_W_DOWNLOAD_TIME_SUM, EMH_W_RETRY_TIME_SUM, EMH_S_CONNECTION_TIME_SUM, ").append("EMH_S_DNS_TIME_SUM, EMH_S_SSL_TIME_SUM, EMH_S_NETWORK_TIME_SUM, EMH_S_NETWORK_FB_TIME_SUM, EMH_S_SERVER_FB_TIME_SUM, ").append("EMH_S_DOWNLOAD_TIME_SUM, EMH_S_RETRY_TIME_SUM)").append(" select ").append("session_id EMH_SESSION_ID, ").append(" to_date('").append(this.m_start_date_string).append("','yyyy-mm-dd hh24:mi:ss') EMH_DATE_TIME, ").append("max(em_id) emh_id, ").append("em_Script_ID EMH_SCRIPT_ID, ").append("em_Location_id EMH_LOCATION_ID, ").append("em_Organization_ID EMH_ORGANIZATION_ID, ").append("em_Transaction_ID EMH_TRANSACTION_ID, ").append("sum(case em_Status_ID when 0 then 1 else 0 end) emh_pass_count, ").append("sum(case em_Status_ID when 1 then 1 else 0 end) EMH_FAIL_COUNT, ").append("sum(case em_Status_ID when 2 then 1 else 0 end) EMH_TIMED_OUT_COUNT, ").append("sum(case em_Status_ID when 0 then NVL(em_result_Value,0) else null end) emh_result_value_sum, ").append("max(case em_Status_ID when 0 then em_result_Value else null end) emh_result_value_max, \n").append("min(case em_Status_ID when 0 then em_result_Value else null end) emh_result_value_min, \n").append("sum(case em_Status_ID when 0 then NVL(EM_PAGE_CBD_COUNT,0) else null end) EMH_PAGE_CBD_COUNT_SUM, ").append("sum(case em_Status_ID when 0 then NVL(em_download_data_size,0) else null end) EMH_DOWNLOAD_DATA_SIZE_SUM, ").append("sum(case when em_status_id = 0 and EM_O_CONNECTION_TIME IS NOT NULL then 1 else 0 end) EMH_PASS_COUNT_OBD, ").append("sum(case when em_status_id = 0 and EM_O_CONNECTION_TIME IS NOT NULL then NVL(EM_RESULT_VALUE,0) else null end) EMH_RESULT_VALUE_OBD_SUM, ").append("sum(case when em_status_id = 0 and EM_O_CONNECTION_TIME IS NOT NULL then NVL(EM_DOWNLOAD_DATA_SIZE,0) else null end) EMH_DOWNLOAD_DATA_SIZE_OBD_SUM, ").append("sum(case em_Status_ID when 0 then NVL(em_o_connection_time,0) else null end) EMH_O_CONNECTION_TIME_SUM, ").append("sum(case em_Status_ID when 0 then NVL(em_o_dns_time,0) else null end) EMH_O_DNS_TIME_SUM, ").append("sum(case em_Status_ID when 0 then NVL(em_o_network_time,0) else null end) EMH_O_NETWORK_TIME_SUM, ").append("sum(case em_Status_ID when 0 then NVL(em_o_server_time,0) else null end) EMH_O_SERVER_TIME_SUM, ").append("sum(case em_Status_ID when 0 then NVL(em_o_net_n_svr_time,0) else null end) EMH_O_NET_N_SVR_TIME_SUM, ").append("sum(case em_Status_ID when 0 then NVL(em_o_error_time,0) else null end) EMH_O_ERROR_TIME_SUM, ").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL and EM_W_CONNECTION_TIME IS NOT NULL then 1 else 0 end) EMH_PASS_COUNT_NBD, ").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then NVL(EM_RESULT_VALUE,0) else null end) EMH_RESULT_VALUE_NBD_SUM, ").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then NVL(EM_DOWNLOAD_DATA_SIZE,0) else null end) EMH_DOWNLOAD_DATA_SIZE_NBD_SUM, ").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then NVL(EM_COMPONENT_ERROR_COUNT,0) else null end) EMH_COMPONENT_ERROR_COUNT_SUM, ").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then NVL(EM_W_CONNECTION_TIME,0) else null end) EMH_W_CONNECTION_TIME_SUM, ").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then NVL(EM_W_DNS_TIME,0) else null end) EMH_W_DNS_TIME_SUM, ").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then NVL(EM_W_SSL_TIME,0) else null end) EMH_W_SSL_TIME_SUM, ").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then NVL(EM_W_NETWORK_TIME,0) else null end) EMH_W_NETWORK_TIME_SUM, ").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then NVL(EM_W_NETWORK_FB_TIME,0) else null end) EMH_W_NETWORK_FB_TIME_SUM, ").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then NVL(EM_W_SERVER_FB_TIME,0) else null end) EMH_W_SERVER_FB_TIME_SUM, ").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then NVL(EM_W_DOWNLOAD_TIME,0) else null end) EMH_W_DOWNLOAD_TIME_SUM, ").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then NVL(EM_W_RETRY_TIME,0) else null end) EMH_W_RETRY_TIME_SUM, ").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then NVL(EM_S_CONNECTION_TIME,0) else null end) EMH_S_CONNECTION_TIME_SUM, ").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then NVL(EM_S_DNS_TIME,0) else null end) EMH_S_DNS_TIME_SUM, ").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then NVL(EM_S_SSL_TIME,0) else null end) EMH_S_SSL_TIME_SUM, ").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then NVL(EM_S_NETWORK_TIME,0) else null end) EMH_S_NETWORK_TIME_SUM, ").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then NVL(EM_S_NETWORK_FB_TIME,0) else null end) EMH_S_NETWORK_FB_TIME_SUM, ").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then NVL(EM_S_SERVER_FB_TIME,0) else null end) EMH_S_SERVER_FB_TIME_SUM, ").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then NVL(EM_S_DOWNLOAD_TIME,0) else null end) EMH_S_DOWNLOAD_TIME_SUM, ").append("sum(case when em_status_id = 0 and EM_DOWNLOAD_DATA_SIZE IS NOT NULL and EM_O_CONNECTION_TIME IS NULL then NVL(EM_S_RETRY_TIME,0) else null end) EMH_S_RETRY_TIME_SUM ").append("From event_meter ").append("where session_id = ").append(this.m_session_id).append(" and em_date_time >= ").append(" to_date('").append(this.m_start_date_string).append("','yyyy-mm-dd hh24:mi:ss')").append(" and em_date_time < ").append(" to_date('").append(this.m_end_date_string).append("','yyyy-mm-dd hh24:mi:ss')").append(" group by session_id,em_Script_ID, em_Location_id,em_Organization_ID, em_Transaction_ID, trunc(EM_DATE_TIME, 'HH')");

      return tmp_str.toString();
    }

    /**
     * Here the session column is emh_session_id rather than session_id. The delete matches it,
     * together with emh_date_time, against the period start written by the insert.
     */
    protected String _getDeleteSQLQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      tmp_str.append("delete /*NOA_H_TRAN*/ from ").append(partition).append(" where emh_session_id = ").append(this.m_session_id).append(" and emh_date_time = ").append("convert(datetime, '").append(this.m_start_date_string).append("') \n");

      return tmp_str.toString();
    }

    protected String _getDeleteORAQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      tmp_str.append("delete /*NOA_H_TRAN*/ from ").append(partition).append(" where emh_session_id = ").append(this.m_session_id).append(" and emh_date_time = ").append(" to_date('").append(this.m_start_date_string).append("','yyyy-mm-dd hh24:mi:ss')");

      return tmp_str.toString();
    }
  }

  /**
   * Rolls hourly transaction rows from event_meter_hour up to one row per session, script,
   * location, organization and transaction across the whole window. The rows are written into the
   * partition resolved for EVENT_METER_DAY.
   */
  private class BPMDayQueryGen extends NOA4LegacyQueryGenerator.LegacyQueryGen
  {
    private BPMDayQueryGen()
    {
      super();
    }

    protected String _getAggrQuery(String old_partition, NOATask running_task)
      throws NOAException
    {
      DbContext context = running_task.getDbContext();

      return DatabaseProducts.isMsSql(context.getDbType()) ? _getAggrSQLQuery(old_partition) : _getAggrORAQuery(old_partition);
    }

    protected String _getDeleteQuery(String old_partition, NOATask running_task)
    {
      DbContext context = running_task.getDbContext();

      return DatabaseProducts.isMsSql(context.getDbType()) ? _getDeleteSQLQuery(old_partition) : _getDeleteORAQuery(old_partition);
    }

    protected String getDestinationTable() {
      return "EVENT_METER_DAY";
    }
    /**
     * Every hourly count and sum is summed again, and the result max and min take the greatest and
     * least hourly values, so a day row equals the totals of the hours it covers. No isnull
     * wrapping is applied, so a group whose hourly values are all NULL keeps NULL.
     */
    private String _getAggrSQLQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      tmp_str.append("insert /*NOA_D_TRAN*/ into ").append(partition).append("(EMD_SESSION_ID, EMD_DATE_TIME, emd_id, EMD_SCRIPT_ID, EMD_LOCATION_ID, EMD_ORGANIZATION_ID, EMD_TRANSACTION_ID,\n").append("EMD_pass_count, EMD_FAIL_COUNT, EMD_TIMED_OUT_COUNT, EMD_result_value_sum, EMD_result_value_max, EMD_result_value_min,\n").append("EMD_PAGE_CBD_COUNT_SUM, EMD_DOWNLOAD_DATA_SIZE_SUM, EMD_PASS_COUNT_OBD, EMD_RESULT_VALUE_OBD_SUM, EMD_DOWNLOAD_DATA_SIZE_OBD_SUM,\n").append("EMD_O_CONNECTION_TIME_SUM, EMD_O_DNS_TIME_SUM, EMD_O_NETWORK_TIME_SUM, EMD_O_SERVER_TIME_SUM, EMD_O_NET_N_SVR_TIME_SUM,\n").append("EMD_O_ERROR_TIME_SUM, EMD_PASS_COUNT_NBD, EMD_RESULT_VALUE_NBD_SUM, EMD_DOWNLOAD_DATA_SIZE_NBD_SUM,\n").append("EMD_COMPONENT_ERROR_COUNT_SUM, EMD_W_CONNECTION_TIME_SUM, EMD_W_DNS_TIME_SUM,EMD_W_SSL_TIME_SUM, EMD_W_NETWORK_TIME_SUM,\n").append("EMD_W_NETWORK_FB_TIME_SUM, EMD_W_SERVER_FB_TIME_SUM, EMD_W_DOWNLOAD_TIME_SUM, EMD_W_RETRY_TIME_SUM, EMD_S_CONNECTION_TIME_SUM,\n").append("EMD_S_DNS_TIME_SUM, EMD_S_SSL_TIME_SUM, EMD_S_NETWORK_TIME_SUM, EMD_S_NETWORK_FB_TIME_SUM, EMD_S_SERVER_FB_TIME_SUM,\n").append("EMD_S_DOWNLOAD_TIME_SUM, EMD_S_RETRY_TIME_SUM)").append(" select ").append("emh_session_id EMD_SESSION_ID,\n").append("convert(datetime, '").append(this.m_start_date_string).append("') EMD_DATE_TIME, \n").append("max(emh_id) emd_id,\n").append("EMH_Script_ID EMD_SCRIPT_ID, EMH_Location_id EMD_LOCATION_ID, EMH_Organization_ID EMD_ORGANIZATION_ID,\n").append("EMH_Transaction_ID EMD_TRANSACTION_ID, sum(EMH_PASS_COUNT) EMD_PASS_COUNT, sum(EMH_FAIL_COUNT) EMD_FAIL_COUNT,\n").append("sum(EMH_TIMED_OUT_COUNT) EMD_TIMED_OUT_COUNT,\n").append("sum(EMH_RESULT_VALUE_SUM) EMD_RESULT_VALUE_SUM,\n").append("max(EMH_RESULT_VALUE_MAX) EMD_RESULT_VALUE_MAX,\n").append("min(EMH_RESULT_VALUE_MIN) EMD_RESULT_VALUE_MIN,\n").append("sum(EMH_PAGE_CBD_COUNT_SUM) EMD_PAGE_CBD_COUNT_SUM, \n").append("sum(EMH_DOWNLOAD_DATA_SIZE_SUM) EMD_DOWNLOAD_DATA_SIZE_SUM, \n").append("sum(EMH_PASS_COUNT_OBD) EMD_PASS_COUNT_OBD,\n").append("sum(EMH_RESULT_VALUE_OBD_SUM) EMD_RESULT_VALUE_OBD_SUM,\n").append("sum(EMH_DOWNLOAD_DATA_SIZE_OBD_SUM) EMD_DOWNLOAD_DATA_SIZE_OBD_SUM,\n").append("sum(EMH_O_CONNECTION_TIME_SUM) EMD_O_CONNECTION_TIME_SUM,\n").append("sum(EMH_O_DNS_TIME_SUM) EMD_O_DNS_TIME_SUM,\n").append("sum(EMH_O_NETWORK_TIME_SUM) EMD_O_NETWORK_TIME_SUM,\n").append("sum(EMH_O_SERVER_TIME_SUM) EMD_O_SERVER_TIME_SUM, \n").append("sum(EMH_O_NET_N_SVR_TIME_SUM) EMD_O_NET_N_SVR_TIME_SUM, \n").append("sum(EMH_O_ERROR_TIME_SUM) EMD_O_ERROR_TIME_SUM, \n").append("sum(EMH_PASS_COUNT_NBD) EMD_PASS_COUNT_NBD, \n").append("sum(EMH_RESULT_VALUE_NBD_SUM) EMD_RESULT_VALUE_NBD_SUM, \n").append("sum(EMH_DOWNLOAD_DATA_SIZE_NBD_SUM) EMD_DOWNLOAD_DATA_SIZE_NBD_SUM, \n").append("sum(EMH_COMPONENT_ERROR_COUNT_SUM) EMD_COMPONENT_ERROR_COUNT_SUM, \n").append("sum(EMH_W_CONNECTION_TIME_SUM) EMD_W_CONNECTION_TIME_SUM, \n").append("sum(EMH_W_DNS_TIME_SUM) EMD_W_DNS_TIME_SUM, \n").append("sum(EMH_W_SSL_TIME_SUM) EMD_W_SSL_TIME_SUM, \n").append("sum(EMH_W_NETWORK_TIME_SUM) EMD_W_NETWORK_TIME_SUM, \n").append("sum(EMH_W_NETWORK_FB_TIME_SUM) EMD_W_NETWORK_FB_TIME_SUM, \n").append("sum(EMH_W_SERVER_FB_TIME_SUM) EMD_W_SERVER_FB_TIME_SUM, \n").append("sum(EMH_W_DOWNLOAD_TIME_SUM) EMD_W_DOWNLOAD_TIME_SUM, \n").append("sum(EMH_W_RETRY_TIME_SUM) EMD_W_RETRY_TIME_SUM, \n").append("sum(EMH_S_CONNECTION_TIME_SUM) EMD_S_CONNECTION_TIME_SUM, \n").append("sum(EMH_S_DNS_TIME_SUM) EMD_S_DNS_TIME_SUM, \n").append("sum(EMH_S_SSL_TIME_SUM) EMD_S_SSL_TIME_SUM, \n").append("sum(EMH_S_NETWORK_TIME_SUM) EMD_S_NETWORK_TIME_SUM, \n").append("sum(EMH_S_NETWORK_FB_TIME_SUM) EMD_S_NETWORK_FB_TIME_SUM, \n").append("sum(EMH_S_SERVER_FB_TIME_SUM) EMD_S_SERVER_FB_TIME_SUM, \n").append("sum(EMH_S_DOWNLOAD_TIME_SUM) EMD_S_DOWNLOAD_TIME_SUM, \n").append("sum(EMH_S_RETRY_TIME_SUM) EMD_S_RETRY_TIME_SUM  \n").append("From event_meter_hour \n").append("where emh_session_id = ").append(this.m_session_id).append(" and emh_date_time >= ").append("convert(datetime, '").append(this.m_start_date_string).append("') \n").append(" and emh_date_time < ").append("convert(datetime, '").append(this.m_end_date_string).append("') \n").append("group by emh_session_id,EMH_Script_ID, EMH_Location_id,EMH_Organization_ID, EMH_Transaction_ID");

      return tmp_str.toString();
    }

    /**
     * Version of the same day roll-up in the to_date/NVL dialect.
     */
    private String _getAggrORAQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      // The select labels the date column EMH_DATE_TIME rather than EMD_DATE_TIME. The insert maps
      // select columns by position, so the value still lands in EMD_DATE_TIME.
      tmp_str.append("insert /*NOA_D_TRAN*/ into \n").append(partition).append("(EMD_SESSION_ID, EMD_DATE_TIME, emd_id, EMD_SCRIPT_ID, EMD_LOCATION_ID, EMD_ORGANIZATION_ID, EMD_TRANSACTION_ID, \n").append("EMD_pass_count, EMD_FAIL_COUNT, EMD_TIMED_OUT_COUNT, EMD_result_value_sum, EMD_result_value_max, EMD_result_value_min, \n").append("EMD_PAGE_CBD_COUNT_SUM, EMD_DOWNLOAD_DATA_SIZE_SUM, EMD_PASS_COUNT_OBD, EMD_RESULT_VALUE_OBD_SUM, EMD_DOWNLOAD_DATA_SIZE_OBD_SUM, \n").append("EMD_O_CONNECTION_TIME_SUM, EMD_O_DNS_TIME_SUM, EMD_O_NETWORK_TIME_SUM, EMD_O_SERVER_TIME_SUM, EMD_O_NET_N_SVR_TIME_SUM, \n").append("EMD_O_ERROR_TIME_SUM, EMD_PASS_COUNT_NBD, EMD_RESULT_VALUE_NBD_SUM, EMD_DOWNLOAD_DATA_SIZE_NBD_SUM, \n").append("EMD_COMPONENT_ERROR_COUNT_SUM, EMD_W_CONNECTION_TIME_SUM, EMD_W_DNS_TIME_SUM,EMD_W_SSL_TIME_SUM, EMD_W_NETWORK_TIME_SUM, \n").append("EMD_W_NETWORK_FB_TIME_SUM, EMD_W_SERVER_FB_TIME_SUM, EMD_W_DOWNLOAD_TIME_SUM, EMD_W_RETRY_TIME_SUM, EMD_S_CONNECTION_TIME_SUM, \n").append("EMD_S_DNS_TIME_SUM, EMD_S_SSL_TIME_SUM, EMD_S_NETWORK_TIME_SUM, EMD_S_NETWORK_FB_TIME_SUM, EMD_S_SERVER_FB_TIME_SUM, \n").append("EMD_S_DOWNLOAD_TIME_SUM, EMD_S_RETRY_TIME_SUM)").append(" select \n").append("emh_session_id EMD_SESSION_ID, \n").append(" to_date('").append(this.m_start_date_string).append("','yyyy-mm-dd hh24:mi:ss') EMH_DATE_TIME, \n").append("max(emh_id) emd_id, \n").append("EMH_Script_ID EMD_SCRIPT_ID, EMH_Location_id EMD_LOCATION_ID, EMH_Organization_ID EMD_ORGANIZATION_ID, \n").append("EMH_Transaction_ID EMD_TRANSACTION_ID, sum(EMH_PASS_COUNT) EMD_PASS_COUNT, sum(EMH_FAIL_COUNT) EMD_FAIL_COUNT, \n").append("sum(EMH_TIMED_OUT_COUNT) EMD_TIMED_OUT_COUNT, \n").append("sum(EMH_RESULT_VALUE_SUM) EMD_RESULT_VALUE_SUM, \n").append("max(EMH_RESULT_VALUE_MAX) EMD_RESULT_VALUE_MAX, \n").append("min(EMH_RESULT_VALUE_MIN) EMD_RESULT_VALUE_MIN, \n").append("sum(EMH_PAGE_CBD_COUNT_SUM) EMD_PAGE_CBD_COUNT_SUM, \n").append("sum(EMH_DOWNLOAD_DATA_SIZE_SUM) EMD_DOWNLOAD_DATA_SIZE_SUM, \n").append("sum(EMH_PASS_COUNT_OBD) EMD_PASS_COUNT_OBD, \n").append("sum(EMH_RESULT_VALUE_OBD_SUM) EMD_RESULT_VALUE_OBD_SUM, \n").append("sum(EMH_DOWNLOAD_DATA_SIZE_OBD_SUM) EMD_DOWNLOAD_DATA_SIZE_OBD_SUM, \n").append("sum(EMH_O_CONNECTION_TIME_SUM) EMD_O_CONNECTION_TIME_SUM, \n").append("sum(EMH_O_DNS_TIME_SUM) EMD_O_DNS_TIME_SUM, \n").append("sum(EMH_O_NETWORK_TIME_SUM) EMD_O_NETWORK_TIME_SUM, \n").append("sum(EMH_O_SERVER_TIME_SUM) EMD_O_SERVER_TIME_SUM, \n").append("sum(EMH_O_NET_N_SVR_TIME_SUM) EMD_O_NET_N_SVR_TIME_SUM, \n").append("sum(EMH_O_ERROR_TIME_SUM) EMD_O_ERROR_TIME_SUM, \n").append("sum(EMH_PASS_COUNT_NBD) EMD_PASS_COUNT_NBD, \n").append("sum(EMH_RESULT_VALUE_NBD_SUM) EMD_RESULT_VALUE_NBD_SUM, \n").append("sum(EMH_DOWNLOAD_DATA_SIZE_NBD_SUM) EMD_DOWNLOAD_DATA_SIZE_NBD_SUM, \n").append("sum(EMH_COMPONENT_ERROR_COUNT_SUM) EMD_COMPONENT_ERROR_COUNT_SUM, \n").append("sum(EMH_W_CONNECTION_TIME_SUM) EMD_W_CONNECTION_TIME_SUM, \n").append("sum(EMH_W_DNS_TIME_SUM) EMD_W_DNS_TIME_SUM, \n").append("sum(EMH_W_SSL_TIME_SUM) EMD_W_SSL_TIME_SUM, \n").append("sum(EMH_W_NETWORK_TIME_SUM) EMD_W_NETWORK_TIME_SUM, \n").append("sum(EMH_W_NETWORK_FB_TIME_SUM) EMD_W_NETWORK_FB_TIME_SUM, \n").append("sum(EMH_W_SERVER_FB_TIME_SUM) EMD_W_SERVER_FB_TIME_SUM, \n").append("sum(EMH_W_DOWNLOAD_TIME_SUM) EMD_W_DOWNLOAD_TIME_SUM, \n").append("sum(EMH_W_RETRY_TIME_SUM) EMD_W_RETRY_TIME_SUM, \n").append("sum(EMH_S_CONNECTION_TIME_SUM) EMD_S_CONNECTION_TIME_SUM, \n").append("sum(EMH_S_DNS_TIME_SUM) EMD_S_DNS_TIME_SUM, \n").append("sum(EMH_S_SSL_TIME_SUM) EMD_S_SSL_TIME_SUM, \n").append("sum(EMH_S_NETWORK_TIME_SUM) EMD_S_NETWORK_TIME_SUM, \n").append("sum(EMH_S_NETWORK_FB_TIME_SUM) EMD_S_NETWORK_FB_TIME_SUM, \n").append("sum(EMH_S_SERVER_FB_TIME_SUM) EMD_S_SERVER_FB_TIME_SUM, \n").append("sum(EMH_S_DOWNLOAD_TIME_SUM) EMD_S_DOWNLOAD_TIME_SUM, \n").append("sum(EMH_S_RETRY_TIME_SUM) EMD_S_RETRY_TIME_SUM  \n").append("From event_meter_hour \n").append("where emh_session_id = ").append(this.m_session_id).append(" and emh_date_time >= ").append(" to_date('").append(this.m_start_date_string).append("','yyyy-mm-dd hh24:mi:ss') \n").append(" and emh_date_time < ").append(" to_date('").append(this.m_end_date_string).append("','yyyy-mm-dd hh24:mi:ss') \n").append("group by emh_session_id,EMH_Script_ID, EMH_Location_id,EMH_Organization_ID, EMH_Transaction_ID");

      return tmp_str.toString();
    }

    /**
     * Deletes this session's day rows, keyed by emd_session_id, whose emd_date_time equals the
     * period start written by the day insert.
     */
    protected String _getDeleteSQLQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      tmp_str.append("delete /*NOA_D_TRAN*/ from ").append(partition).append(" where emd_session_id = ").append(this.m_session_id).append(" and emd_date_time = ").append("convert(datetime, '").append(this.m_start_date_string).append("') \n");

      return tmp_str.toString();
    }

    protected String _getDeleteORAQuery(String partition) {
      StringBuffer tmp_str = new StringBuffer();
      tmp_str.append("delete /*NOA_D_TRAN*/ from ").append(partition).append(" where emd_session_id = ").append(this.m_session_id).append(" and emd_date_time = ").append(" to_date('").append(this.m_start_date_string).append("','yyyy-mm-dd hh24:mi:ss')");

      return tmp_str.toString();
    }
  }

  /**
   * Base shared by the six generators. getAggrQueries fixes the order of work, and the fields
   * below carry the session id and formatted bounds into the subclass SQL builders. As a
   * non-static inner class, each instance is bound to the NOA4LegacyQueryGenerator that created
   * it.
   */
  private abstract class LegacyQueryGen
  {
    /**
     * Session id spliced as a bare number into every WHERE clause. It keeps its default 0 until
     * getAggrQueries copies the task's profile id into it.
     */
    public int m_session_id = 0;
    /**
     * Period start as text in the form year-month-day hour:minute:second. It is spliced inside
     * quotes into the date literals and serves as both the row stamp and the delete key. It stays
     * null until SetDateString runs.
     */
    public StringBuffer m_start_date_string = null;
    /**
     * Exclusive upper bound of the source window, formatted the same way; only the insert
     * statements use it.
     */
    public StringBuffer m_end_date_string = null;

    protected LegacyQueryGen() {
    }

    /**
     * Produces exactly two queries on the same DbContext, the delete at index 0 and the insert at
     * index 1. This order removes any earlier output of the same period before it is written
     * again. The task must use profile_id as its chunk dimension; otherwise nothing is built and
     * NOAException is thrown.
     */
    public NOAQuery[] getAggrQueries(NOATask running_task) throws NOAPMException, NOAException {
      DbContext context = running_task.getDbContext();
      Date from = running_task.getStartOfPeriod();
      // The partition is chosen from the destination table and the unshifted period start in
      // milliseconds, while the dates inside the SQL are shifted by the cached offset. The
      // returned name is used verbatim as the target of both statements.
      String old_partition = NOAPMCatalog.getPartition(context, getDestinationTable(), new Long(from.getTime()));

      // Only profile_id chunking is handled. The comparison ignores case, and a null chunk
      // dimension raises NullPointerException here.
      if (running_task.getChunkDimension().equalsIgnoreCase("profile_id")) {
        try {
          // Any exception while reading the profile id is caught and rethrown as NOAException,
          // whose message ends with the caught exception's text; the exception itself is not
          // attached as a cause.
          this.m_session_id = running_task.getProfileID();
        } catch (Exception ex) {
          if (NOA4LegacyQueryGenerator.m_logger.isDebugEnabled()) {
            NOA4LegacyQueryGenerator.m_logger.debug("parsing the profile_id was failed" + ex);
          }
          throw new NOAException("parsing the profile_id was failed" + ex);
        }

        // Must run before the two builders below, since both read m_start_date_string and
        // m_end_date_string. Without it they would splice the text "null" into the SQL.
        SetDateString(running_task);

        String delete_query = _getDeleteQuery(old_partition, running_task);
        String aggr_query = _getAggrQuery(old_partition, running_task);

        NOAQuery[] tmp_queries = new NOAQuery[2];
        tmp_queries[0] = new NOAQuery(context, delete_query, "");
        tmp_queries[1] = new NOAQuery(context, aggr_query, "");

        return tmp_queries;
      }
      // Reached for any chunk dimension other than profile_id. At this point the session id has
      // not been set and no dates have been formatted.
      if (NOA4LegacyQueryGenerator.m_logger.isDebugEnabled()) {
        NOA4LegacyQueryGenerator.m_logger.debug("NOATasks table doesn't contain the profile id");
      }

      throw new NOAException("NOATasks table doesn't contain the profile id");
    }

    // Shifts the task period by the cached hour offset and formats both bounds for the queries.
    private void SetDateString(NOATask running_task) throws NOAException
    {
      // The offset comes from the cache returned by NOACashingFactory and is looked up for the
      // unshifted period start only. Both bounds are then shifted by that single value.
      NOACash cashFordiff = NOACashingFactory.getNOACash();

      long DateDiff = cashFordiff.getDateDiff(running_task.getStartOfPeriod());

      long start_utc_val = running_task.getStartOfPeriod().getTime();
      // Both bounds are taken as epoch milliseconds, so the same offset can be added to each with
      // plain long arithmetic.
      long end_utc_val = running_task.getEndOfPeriod().getTime();

      // The cached value is taken as hours, at 3,600,000 ms per hour. Example: an offset of -2
      // gives -7,200,000 ms, so a period from 10:00:00 to 11:00:00 becomes 08:00:00 to 09:00:00 in
      // the formatted strings, and the window length is unchanged.
      long diff_test = DateDiff * 3600000L;

      Date start_date = new Date(diff_test + start_utc_val);
      StringBuffer start_date_string = new StringBuffer();

      Date end_date = new Date(diff_test + end_utc_val);
      StringBuffer end_date_string = new StringBuffer();

      // HH is the 24-hour clock, matching 'hh24' in the to_date mask and the text
      // convert(datetime, ...) parses, and Locale.US fixes the digits. The formatter renders in
      // the JVM's default time zone, so the strings depend on that setting as well as on the
      // offset.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

      // format appends to the supplied buffer. This overload requires the FieldPosition, and its
      // result is not read.
      sdf.format(start_date, start_date_string, new FieldPosition(0));
      sdf.format(end_date, end_date_string, new FieldPosition(0));

      // Both fields are replaced on each call, so a reused generator would emit the latest bounds;
      // in the shown flow each generator serves a single getAggrQueries call.
      this.m_start_date_string = start_date_string;
      this.m_end_date_string = end_date_string;
    }

    /**
     * Returns the statement that clears earlier output for this session and period in the given
     * partition. Implementations read the fields set by SetDateString.
     */
    protected abstract String _getDeleteQuery(String partition, NOATask task);

    /**
     * Returns the insert-select that writes the aggregated rows into the given partition.
     * Implementations read m_session_id and both date strings.
     */
    protected abstract String _getAggrQuery(String partition, NOATask task) throws NOAException;

    /**
     * Base name of the target table, which NOAPMCatalog resolves to a concrete partition name
     * before either builder runs.
     */
    protected abstract String getDestinationTable();
  }
}
