package com.melsaro.topaz.tmc.bizprocess.rum;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostHelper;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Engine;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Properties;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Conditionable;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/*
  This Class is used as an interface to database for RUM store related data.
  Things like:
  - Get entries.
  - Add entries.
  - Update entries.
  - Delete entries.

  Most methods get Connection from connection pool and query the database.
  deleteEngineObjects(..) works in transactional mode.

  This class holds only static members and should stay thread-safe.
*/

public class RUMDBHelper {
  /**
   * Logs under RUMHelperImpl's category, not this class's.
   */
  private static Log logger = LogFactory.getEasyLog(RUMHelperImpl.class);

  public static int RUM_HOST_TYPE_ID = 24; // host type refer to rum management host

  // engine repository url param name. The value of this param should hold the repository url of the engine.
  public static String RUM_ENGINE_REPOSITORY_URL_PARAM_NAME = "engine_repository_url";

  public static int DEFAULT_HTTP_PORT = 80;
  public static int DEFAULT_HTTPS_PORT = 443;
  public static String DEFAULT_APPLICATION_NAME = "default application";

  // fields separator for fetch query
  public final static String MATCH_FETCH_SEPARATOR = String.valueOf((char)27);

  private static void recycle(DatabaseQuery query) {
    DSUtil.recycle(query);
  }

  private static void recycle(DatabaseQuery query, QueryExecutor executor) {
    recycle(query);
    DSUtil.recycle(executor);
  }

  private static void execute(DatabaseQuery query) throws Exception {
    QueryExecutor exec = null;

    try {
      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), query);
      exec.execute();
    }
    finally{
      recycle(query, exec);
    }
  }

  // executes update query in connection transaction
  private static void execute(Connection conn, DatabaseQuery query) throws SQLException {
    QueryExecutor exec = null;

    try {
      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn, query);
      exec.execute();
    }
    catch (SQLException sqle) {
      // A failed rollback throws its own exception and the original SQLException is lost;
      // otherwise the original is rethrown after the rollback.
      try {
        conn.rollback();
      } catch (SQLException e) {
        throw e;
      }

      throw sqle;
    }
    finally {
      recycle(query, exec);
    }
  }

  public static long getLongForIp(String dottedFormatIp) {
    String delim = ".";
    // Expects exactly four dot-separated numeric parts; fewer throws NoSuchElementException, a
    // non-number throws NumberFormatException, and any parts after the fourth are ignored. A null
    // argument throws NullPointerException.
    StringTokenizer stk = new StringTokenizer(dottedFormatIp, delim);
    long s1 = Long.valueOf((String)stk.nextElement());
    long s2 = Long.valueOf((String)stk.nextElement());
    long s3 = Long.valueOf((String)stk.nextElement());
    long s4 = Long.valueOf((String)stk.nextElement());

    long ipInLong = s4 + s3 * 256 + s2 * 256 * 256 + s1 * 256 * 256 * 256;

    return ipInLong;
  }

  // this method are used to convert IP in a long format to a readable dotted format.
  static String dottedFormat(Long ip) {
    long value = ip.longValue();

    // Alloc' four bytes for a long value
    long[] bytes = new long[4];

    // Split the long into the four parts
    for (int i = 0; i < bytes.length; i++) {

      // Calculate how many bits to shift the long value
      int offset = (bytes.length - i - 1) * 8;

      bytes[i] = (value & (255 << offset)) >>> offset;
    }

    String strAddress = new StringBuffer().append(String.valueOf(bytes[0])).append(".").
                        append(String.valueOf(bytes[1])).append(".").
                        append(String.valueOf(bytes[2])).append(".").
                        append(String.valueOf(bytes[3])).
                        toString();
    return strAddress;
  }

  // returns the RUM host records with a given ip.
  // TODO: validate that only one engine can be retrieved.

  private static ResultSet getEngineRecordByIp(QueryExecutor exec, String ip, Field[] selectFields) throws Exception {
    SelectQuery select = null;
    // The mask selects the RUM host type; only the first returned type id is used in the condition
    // below, so an empty array throws ArrayIndexOutOfBoundsException.
    int[] rumHostType = HostHelper.getHostTypesNotMasked(8388608);

    select = DatabaseQueryFactory.createSelect("HOSTS");
    for(int i = 0; i < selectFields.length; i++)
      select.addField(selectFields[i]);

    /* This join verify that selected host is of type RUM*/
    Join j = new Join(DBScheme.MngObj.HOSTS, DBScheme.MngObj.HOSTS_HOST_TYPES,
                      DBScheme.MngObj.HOSTS_cols.H_ID, DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_ID);
    select.addJoin(j);
    select.addCondition("H_IP", "HOSTS", 3, ip);
    select.addCondition("HHT_HOST_TYPE_ID", "HOSTS_HOST_TYPES", 3, rumHostType[0]);

    // The returned ResultSet belongs to exec, so the caller must read it before recycling exec or
    // releasing its connection.
    exec.setQuery(select);

    return exec.executeAndGetResultSet();
  }

  /**
   * retrieve the engine record Id, using a given ip.
   * @param ip
   * @return Id
   * @throws Exception
   */
  static int getEngineIdByIp(String ip) throws Exception {
    Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
    QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);

    try {
      ResultSet rs = getEngineRecordByIp(exec, ip, new Field[] {DBScheme.MngObj.HOSTS_cols.H_ID});

      // TODO - validate that only one engine exists?
      if (!rs.next())
        throw new Exception("Engine with ip not found");

      // If several RUM hosts share the ip, the id of whichever row comes first is returned.
      return rs.getInt("H_ID");
    }
    finally{
      exec.recycle();
      DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
    }
  }

  // returns an engine by name. returns null if not exists.
  static Engine getEngineByName(String name) throws Exception {
    QueryExecutor exec = null;
    SelectQuery select = null;
    Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());

    try {
      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
      select = DatabaseQueryFactory.createSelect("HOSTS");
      select.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
      select.addField(DBScheme.MngObj.HOSTS_cols.H_LOCID);
      select.addField(DBScheme.MngObj.HOSTS_cols.H_NAME);
      select.addField(DBScheme.MngObj.HOSTS_cols.H_REMARK);
      select.addField(DBScheme.MngObj.HOSTS_cols.H_IP);
      // Operator code 3 is the comparison used for every condition in this class. If more than one
      // host has this name, only the first row is turned into an engine.
      select.addCondition(DBScheme.MngObj.HOSTS_cols.H_NAME, 3, name);

      exec.setQuery(select);
      ResultSet rs = exec.executeAndGetResultSet();

      if (! (rs.next()))
        return null;

      return getEngineObject(rs);
    }
    finally{
      exec.recycle();
      DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
    }
  }

  // returns an engine using a given ip.
  // Assumption about the fact that we got only one engine with given ip.
  static Engine getEngineByIp(String ip) throws Exception {
    QueryExecutor exec = null;
    Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());

    try{
      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
      ResultSet rs = getEngineRecordByIp(exec, ip, new Field[] {DBScheme.MngObj.HOSTS_cols.H_ID,
                                                                DBScheme.MngObj.HOSTS_cols.H_LOCID,
                                                                DBScheme.MngObj.HOSTS_cols.H_NAME,
                                                                DBScheme.MngObj.HOSTS_cols.H_REMARK,
                                                                DBScheme.MngObj.HOSTS_cols.H_IP});

      if (!rs.next())
        return null;

      return getEngineObject(rs);
    }
    finally{
      exec.recycle();
      DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
    }
  }

  // create an Engine java object from ResultSet.
  static Engine getEngineObject(ResultSet rs) throws Exception {
    SelectQuery select = null;
    QueryExecutor exec = null;
    // Opens a second pooled connection while the caller still holds its own, so each engine lookup
    // uses two connections at once.
    Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());

    try{
      Engine eng = null;
      int hostId = -1, sessionId = -1, customerId = -1;

      hostId = rs.getInt("H_ID");
      eng = new Engine(hostId, rs.getInt("H_LOCID"), rs.getString("H_NAME"),
                       rs.getString("H_REMARK"), rs.getString("H_IP"));

      // reaches out the profile id
      select = DatabaseQueryFactory.createSelect("HOSTSESSIONS");
      select.addField("HS_SESSIONID");
      select.addCondition("HS_HOSTID", "HOSTSESSIONS", 3, hostId);
      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn, select);
      // rs is reassigned here, so the caller's result set must already have been read; every
      // column from the HOSTS row is taken above before this query runs.
      rs = exec.executeAndGetResultSet();

      // Each lookup below returns null as soon as a linked row is missing, so an engine with no
      // host session, session or customer is reported the same as a missing engine.
      if (! (rs.next()))
        return null;

      sessionId = rs.getInt("HS_SESSIONID");
      eng.setProfileId(sessionId);
      // Each query/executor pair is recycled before the next is built on the same connection; the
      // last executor is recycled again in finally, so that second recycle runs on an already
      // recycled executor.
      recycle(select, exec);

      // reaches out the profile name & customer id
      select = DatabaseQueryFactory.createSelect("SESSIONS");
      select.addField("SESSION_CUST_ID");
      select.addField("SESSION_NAME");
      select.addCondition("SESSION_ID", "SESSIONS", 3, sessionId);
      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn, select);
      rs = exec.executeAndGetResultSet();

      if (! (rs.next()))
        return null;

      customerId = rs.getInt("SESSION_CUST_ID");
      eng.setProfileName(rs.getString("SESSION_NAME"));

      recycle(select, exec);

      // reaches out the customer name
      select = DatabaseQueryFactory.createSelect("CUSTOMERS");
      select.addField("C_CUST_NAME");
      select.addCondition("C_CUST_ID", "CUSTOMERS", 3, customerId);
      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn, select);
      rs = exec.executeAndGetResultSet();

      if (! (rs.next()))
        return null;

      eng.setCustomerName(rs.getString("C_CUST_NAME"));
      recycle(select, exec);

      // reaches out the properties
      select = DatabaseQueryFactory.createSelect("RUM_PROPERTIES");
      select.addField("RPRT_NAME");
      select.addField("RPRT_VALUE");
      select.addCondition("RPRT_ENGINE_ID", "RUM_PROPERTIES", 3, eng.getId());
      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn, select);
      rs = exec.executeAndGetResultSet();

      // Property names are matched exactly; unknown names are skipped, and a value that is not
      // numeric throws NumberFormatException out of the whole lookup. For the 0/1 flags only the
      // value 1 means true.
      while (rs.next()){
        if (rs.getString("RPRT_NAME").equals("LATENCY_THRESHOLD"))
          eng.setLatencyTH(Integer.valueOf(rs.getString("RPRT_VALUE")));
        else if (rs.getString("RPRT_NAME").equals("PAGE_SERVER_TIME_THRESHOLD"))
          eng.setPageServerTimeTH(Double.valueOf(rs.getString("RPRT_VALUE")));
        else if (rs.getString("RPRT_NAME").equals("PAGE_AVAILABILTY_THRESHOLD"))
          eng.setPageAvailabilityTimeTH(Double.valueOf(rs.getString("RPRT_VALUE")));
        else if (rs.getString("RPRT_NAME").equals("PAGE_TIME_THRESHOLD"))
          eng.setPageTimeTH(Double.valueOf(rs.getString("RPRT_VALUE")));
        else if(rs.getString("RPRT_NAME").equals("SERVER_AVAILABILTY_THRESHOLD"))
          eng.setServerAvailabilityTimeTH(Double.valueOf(rs.getString("RPRT_VALUE")));
        else if (rs.getString("RPRT_NAME").equals("USE_DEFAULT_APPLICATION"))
          eng.setMonitorDefaultApp(Integer.valueOf(rs.getString("RPRT_VALUE")).intValue() == 1 ? true : false);
        else if (rs.getString("RPRT_NAME").equals((String)Properties.RGSI_SOE_ACTIVE.getName()))
          eng.setSnapshotEnable(Integer.valueOf(rs.getString("RPRT_VALUE")).intValue() == 1 ? true : false);
        else if (rs.getString("RPRT_NAME").equals((String)Properties.RGSI_SOE_PAGES_BACK.getName()))
          eng.setSnapshotPageNum(Integer.valueOf(rs.getString("RPRT_VALUE")));
        else if (rs.getString("RPRT_NAME").equals((String)Properties.DEFAULT_APPLICATION_ID.getName()))
          eng.setDefaultApplicationID(Integer.valueOf(rs.getString("RPRT_VALUE")));
      }

      recycle(select, exec);
      // strictly hard coded values
      eng.setDefaultPortHttp(DEFAULT_HTTP_PORT);
      eng.setDefaultPortHttps(DEFAULT_HTTPS_PORT);
      eng.setDefaultAppName(DEFAULT_APPLICATION_NAME);

      return eng;
    }
    finally{
      exec.recycle();
      DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
    }
  }

  /**
   * Returns if Transaction Snapshot Mode is enabled.
   * @param engineId RGSI id
   * @return true if Transaction Snapshot Mode is enabled
   */
  static boolean getTransactionSnapshotMode(int engineId) {
    try {
      Properties.Property[] properties = getProperties(engineId, Properties.RGSI_TRX_SNAPSHOT_MODE_ON);
      // Any failure, including no stored property or an empty array, is reported as false rather
      // than thrown.
      return properties[0].getIntValue() == 1;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Update engine record Management
   * @param engine
   */
  static void updateEngine(Engine engine) throws Exception {
    Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());

    try {
      UpdateQuery update = DatabaseQueryFactory.createUpdate("HOSTS");
      update.addFieldValue("H_IP", engine.getIp());
      update.addFieldValue("H_NAME", engine.getName());
      update.addFieldValue("H_REMARK", engine.getDescription());
      update.addCondition("H_ID", "HOSTS", 3, engine.getId());
      // execute(conn, ...) already rolls back on SQLException, so this catch rolls back a second
      // time before rethrowing.
      execute(conn, update);
      conn.commit();
    }
    catch (SQLException sqle) {
      try {
        conn.rollback();
      } catch (SQLException e) {
        throw e;
      }

      throw sqle;
    }
    finally{
      DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
    }
  }

  // deletes all objects of engineId - rum host Id.
  // this action is done in transactional mode, which means all or nothing.
  static void deleteEngineObjects(int engineId) throws Exception {
    Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
    try{
      // All deletes share one transaction connection and are committed together at the end; -1 and
      // null arguments are passed as the "no specific item" value for each delete helper. Only
      // SQLException triggers the rollback here; other exceptions reach finally with nothing
      // committed.
      deleteProbes(conn, engineId);
      deleteProperties(conn, engineId);
      deleteRepHosts(conn, engineId);
      deleteServers(conn, engineId);
      deleteTransactions(conn, engineId, -1);
      deletePages(conn, engineId, -1);
      deleteSiteHosts(conn, engineId, null);
      deleteDomain(conn, engineId, -1, -1);
      deleteContainer(conn, engineId, -1, -1, -1);
      deleteEvent(conn, engineId, -1);
      deleteApplication(conn, engineId, -1);
      deleteCounters(conn, engineId);
      conn.commit();
    }
    catch (SQLException sqle) {
      try {
        conn.rollback();
      } catch (SQLException e) {
        throw e;
      }

      throw sqle;
    }
    finally{
      DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
    }
  }

  /**
   * This method returns all engines that are defined for customer
   * @param customerID
   * @return
   * @throws Exception
   */
  static Integer[] getEnginesIDsByCustomer(int customerID) throws Exception {
    SelectQuery select = null;
    QueryExecutor exec = null;
    Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
    List result = new ArrayList();

    try{
      int[] rumHostType = HostHelper.getHostTypesNotMasked(8388608);

      select = DatabaseQueryFactory.createSelect("HOSTSESSIONS");
      select.addField("HS_HOSTID");
      //join session_id with session_cust_id
      Join j = new Join(DBScheme.MngObj.HOSTSESSIONS, DBScheme.MngObj.SESSIONS, DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID, DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
      select.addJoin(j);
      select.addCondition("SESSION_CUST_ID", "SESSIONS", 3, customerID);
      //join HOSTS_HOST_TYPES and HOSTSESSIONS to get engine(session) what is linked to Rum host type.
      Join jh = new Join(DBScheme.MngObj.HOSTSESSIONS, DBScheme.MngObj.HOSTS_HOST_TYPES, DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_ID);
      select.addJoin(jh);
      // Same first-type-only rule as in getEngineRecordByIp; a host linked through several
      // sessions of the customer appears once per session.
      select.addCondition("HHT_HOST_TYPE_ID", "HOSTS_HOST_TYPES", 3, rumHostType[0]);
      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn, select);
      ResultSet rs = exec.executeAndGetResultSet();

      while (rs.next())
        result.add(new Integer(rs.getInt("HS_HOSTID")));
    }
    finally {
      DSUtil.recycle(select);
      DSUtil.recycle(exec);
      DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
    }

    // Returns an empty array, never null, when the customer has no RUM engines.
    return (Integer[])result.toArray(new Integer[result.size()]);
  }
  /**
   * Get engine by engineId
   * @param engineID identifier of the engine
   * @return new Engine object or null
   */
  static Engine getEngine(int engineID) throws Exception {
    QueryExecutor exec = null;
    SelectQuery select = null;
    Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());

    try {
      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
      select = DatabaseQueryFactory.createSelect("HOSTS");
      select.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
      select.addField(DBScheme.MngObj.HOSTS_cols.H_LOCID);
      select.addField(DBScheme.MngObj.HOSTS_cols.H_NAME);
      select.addField(DBScheme.MngObj.HOSTS_cols.H_REMARK);
      select.addField(DBScheme.MngObj.HOSTS_cols.H_IP);
      select.addCondition(DBScheme.MngObj.HOSTS_cols.H_ID, 3, engineID);

      exec.setQuery(select);
      ResultSet rs = exec.executeAndGetResultSet();

      if (! (rs.next()))
        return null;

      return getEngineObject(rs);
    }
    finally{
      DSUtil.recycle(select);
      DSUtil.recycle(exec);
      DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
    }
  }

  /**
   * Returns if a probe IP is defined for the provided engine.
   * @param profileId profile id
   * @param ip Probe IP
   * @return boolean true if the probe IP is defined for this engine profile
   * @throws Exception if fails to retrieve probe IP
   */
  static boolean isProbeIPDefined(int profileId, String ip) throws Exception {
    SelectQuery select = null;
    QueryExecutor exec = null;
    try{
      // The probe IP is stored as a number, so the dotted ip is converted first; a malformed ip
      // throws before any query is built.
      long lIP = RUMDBHelper.getLongForIp(ip);

      select = DatabaseQueryFactory.createSelect("RUM_PROBES");
      select.addField(DBScheme.MngObj.RUM_PROBES_cols.RPRB_IP);
      select.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_PROFILE_ID, 3, profileId);
      select.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_IP, 3, lIP);

      // This executor manages its own connection, so no connection is released here.
      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
      ResultSet rs = exec.executeAndGetResultSet();
      return rs.next();
    }
    finally {
      recycle(select, exec);
    }
  }

  // add probe conditions used by all create/delete/update statements.
  static void addProbeConditions(int engineId, int probeId, Conditionable condition){
    // Both conditions are added, so exactly one probe of one engine is matched.
    condition.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_ENGINE_ID, 3, engineId);
    condition.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_PROBE_ID, 3, probeId);
  }

  /**
   * Returns if a probe name is defined for the provided engine.
   * @param engineId engine id
   * @param probeName probe name
   * @return boolean true if the probe name is defined
   * @throws Exception if fails to retrieve probe name
   */
  static boolean probeExists(int engineId, String probeName) throws Exception {
    SelectQuery select = null;
    QueryExecutor exec = null;

    try{
      select = DatabaseQueryFactory.createSelect("RUM_PROBES");
      select.addField(DBScheme.MngObj.RUM_PROBES_cols.RPRB_ENGINE_ID);
      select.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_ENGINE_ID, 3, engineId);
      // The name match is per engine; the same probe name under another engine does not count.
      select.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_NAME, 3, probeName);

      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
      ResultSet rs = exec.executeAndGetResultSet();
      return rs.next();
    }
    finally {
      recycle(select, exec);
    }
  }
}
