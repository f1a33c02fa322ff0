package com.melsaro.topaz.tmc.bizprocess.rum;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostHelper;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Engine;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Properties;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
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
import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Probe;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.ProbeParam;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Valuable;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.EndUser;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.IPRange;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Server;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.functions.Count;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.RepHost;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Url;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Domain;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Event;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Page;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Subnet;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Application;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.HttpErrorCategory;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.SessionResetConfiguration;
import java.util.HashMap;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Container;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Transaction;
import com.melsaro.topaz.tmc.datastore.sql.OrderByClause;
import java.util.HashSet;
import java.util.Set;
import com.melsaro.topaz.tmc.bizobjects.host.TypedHostDetails;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsFactory;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.ConfigCounters;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.SiteHosts;
import com.melsaro.topaz.util.DbContext;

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
   * One Log instance for every method of the class; in the code shown only getWebServicesURL
   * writes to it, at debug level, both its query parameters and the cause of a failed fetch.
   */
  private static Log logger = LogFactory.getEasyLog(RUMHelperImpl.class);

  /**
   * Used as the HHT_HOST_TYPE_ID filter by getWebServicesURL and setRUMEngineURL.
   * setRUMEngineDetails compares against the literal 24 rather than this field, so the two places
   * carry the same value independently.
   */
  public static int RUM_HOST_TYPE_ID = 24; // host type refer to rum management host

  // engine repository url param name. The value of this param should hold the repository url of the engine.
  public static String RUM_ENGINE_REPOSITORY_URL_PARAM_NAME = "engine_repository_url";

  /**
   * These two ports and the application name are not read from the database; getEngineObject
   * copies them onto every Engine it builds, so every engine reports the same defaults.
   */
  public static int DEFAULT_HTTP_PORT = 80;
  public static int DEFAULT_HTTPS_PORT = 443;
  public static String DEFAULT_APPLICATION_NAME = "default application";

  // fields separator for fetch query
  public final static String MATCH_FETCH_SEPARATOR = String.valueOf((char)27);

  /**
   * Both recycle overloads hand objects to DSUtil.recycle. Every method that executes a query
   * calls one of them in a finally block, so queries and executors are returned whether the
   * statement succeeded or threw.
   */
  private static void recycle(DatabaseQuery query) {
    DSUtil.recycle(query);
  }

  /**
   * Recycles the query first and the executor second; callers in this class pass the same pair
   * they created, and neither is used again after this call.
   */
  private static void recycle(DatabaseQuery query, QueryExecutor executor) {
    recycle(query);
    DSUtil.recycle(executor);
  }

  /**
   * Runs one statement on an executor created from the management context with no caller
   * connection, so it is not part of any transaction opened elsewhere in this class.
   * insertProperties, insertDefaultApplication, insertServer, updateServer, deleteServer and
   * updateHOSTS_HOST_TYPES_PROP write this way, each statement on its own. The query is recycled
   * in the finally block, so it cannot be executed a second time.
   */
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
    // The executor is bound to the caller's connection, so the statement joins whatever
    // transaction the caller opened; commit stays with the caller.
    QueryExecutor exec = null;

    try {
      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn, query);
      exec.execute();
    }
    catch (SQLException sqle) {
      // On SQLException the whole transaction on conn is rolled back, not just this statement, so
      // every earlier write the caller made on the same connection is undone before the exception
      // reaches it. Callers that roll back again in their own catch blocks repeat the rollback on
      // the same connection. Only SQLException is handled here; other exceptions pass through with
      // no rollback.
      try {
        conn.rollback();
      } catch (SQLException e) {
        // If the rollback itself fails, that SQLException is thrown in place of the one that
        // caused it.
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

      // For i = 0 the offset is 24, so the top byte comes first and bytes[] ends up in dotted
      // order. 167838211 gives 10 at offset 24, 1 at 16, 2 at 8 and 3 at 0. The mask 255 << 24 is
      // a negative int that widens to a long with all upper bits set; for values below 2^32 those
      // upper bits are zero in value, so only the wanted byte survives.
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
    // Builds the engine-by-IP query and runs it on the caller's executor, returning the open
    // result set; the caller reads it and recycles the executor, which holds this select as its
    // query.
    SelectQuery select = null;
    // Only the first host type id returned for the mask is matched below, so a host linked under a
    // different type id is not found by this lookup.
    int[] rumHostType = HostHelper.getHostTypesNotMasked(8388608);

    select = DatabaseQueryFactory.createSelect("HOSTS");
    for(int i = 0; i < selectFields.length; i++)
      select.addField(selectFields[i]);

    /* This join verify that selected host is of type RUM*/
    Join j = new Join(DBScheme.MngObj.HOSTS, DBScheme.MngObj.HOSTS_HOST_TYPES,
                      DBScheme.MngObj.HOSTS_cols.H_ID, DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_ID);
    select.addJoin(j);
    select.addCondition("H_IP", "HOSTS", Condition.EQ, ip);
    select.addCondition("HHT_HOST_TYPE_ID", "HOSTS_HOST_TYPES", Condition.EQ, rumHostType[0]);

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
    // Connection and executor are obtained before the try; the finally block recycles the executor
    // and releases the connection whether the id was found or the method threw.
    Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
    QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);

    try {
      // Only H_ID is selected. If several RUM hosts share the IP, the first row returned decides
      // the id and the rest are ignored.
      ResultSet rs = getEngineRecordByIp(exec, ip, new Field[] {DBScheme.MngObj.HOSTS_cols.H_ID});

      // TODO - validate that only one engine exists?
      if (!rs.next())
        throw new Exception("Engine with ip not found");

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
      // The executor is bound to conn, and getEngineObject opens a second pooled connection while
      // this one is still held, so every engine lookup holds two management connections at once.
      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
      select = DatabaseQueryFactory.createSelect("HOSTS");
      select.addField(DBScheme.MngObj.HOSTS_cols.H_ID);
      select.addField(DBScheme.MngObj.HOSTS_cols.H_LOCID);
      select.addField(DBScheme.MngObj.HOSTS_cols.H_NAME);
      select.addField(DBScheme.MngObj.HOSTS_cols.H_REMARK);
      select.addField(DBScheme.MngObj.HOSTS_cols.H_IP);
      // Condition.EQ is the comparison used for every condition in this class. If more than one
      // host has this name, only the first row is turned into an engine.
      select.addCondition(DBScheme.MngObj.HOSTS_cols.H_NAME, Condition.EQ, name);

      exec.setQuery(select);
      ResultSet rs = exec.executeAndGetResultSet();

      // No host with this name gives null without further queries.
      if (! (rs.next()))
        return null;

      // getEngineObject reads the current row of rs before it runs its own queries, so rs has to
      // be positioned on a row, which the next() call above does.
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
      // The same five columns are selected by getEngineByName and getEngine; getEngineObject reads
      // them by name, so a field added to the Engine built there has to be added to all three
      // selects.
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
    // Opens a separate connection for the follow-up lookups. The incoming row is read first; the
    // local variable rs is then reused for each new result set, which leaves the caller's result
    // set where it was.
    SelectQuery select = null;
    QueryExecutor exec = null;
    Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());

    try{
      Engine eng = null;
      int hostId = -1, sessionId = -1, customerId = -1;

      // The Engine starts with the host columns; profile id, profile name, customer name and the
      // thresholds are filled by the lookups that follow.
      hostId = rs.getInt("H_ID");
      eng = new Engine(hostId, rs.getInt("H_LOCID"), rs.getString("H_NAME"),
                       rs.getString("H_REMARK"), rs.getString("H_IP"));

      // reaches out the profile id
      select = DatabaseQueryFactory.createSelect("HOSTSESSIONS");
      select.addField("HS_SESSIONID");
      // The host id leads to its HOSTSESSIONS row, and that session id becomes the engine's
      // profile id. A host with no session row returns null here, and the same happens below when
      // the session or customer row is missing, so a host without its full chain reads as no
      // engine at all.
      select.addCondition("HS_HOSTID", "HOSTSESSIONS", Condition.EQ, hostId);
      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn, select);
      rs = exec.executeAndGetResultSet();

      if (! (rs.next()))
        return null;

      sessionId = rs.getInt("HS_SESSIONID");
      eng.setProfileId(sessionId);
      // The select and executor of each step are recycled before the variables are reassigned for
      // the next lookup.
      recycle(select, exec);

      // reaches out the profile name & customer id
      select = DatabaseQueryFactory.createSelect("SESSIONS");
      select.addField("SESSION_CUST_ID");
      select.addField("SESSION_NAME");
      // The session row gives the profile name and the customer id used by the next lookup.
      select.addCondition("SESSION_ID", "SESSIONS", Condition.EQ, sessionId);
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
      // The customer id from the session row selects the customer name shown on the engine.
      select.addCondition("C_CUST_ID", "CUSTOMERS", Condition.EQ, customerId);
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
      // Properties are matched by engine id only, across every profile and user row. If the same
      // name appears in several rows, the last row returned sets the engine field.
      select.addCondition("RPRT_ENGINE_ID", "RUM_PROPERTIES", Condition.EQ, eng.getId());
      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn, select);
      rs = exec.executeAndGetResultSet();

      // Each row name is compared against the known names and unknown names are skipped. Values
      // are stored as text and parsed here, so a non-numeric value under a numeric name throws
      // NumberFormatException out of the method. For the flag names only "1" gives true: "0" and
      // "2" both give false.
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
        else if (rs.getString("RPRT_NAME").equals(Properties.RGSI_SOE_ACTIVE.getName()))
          eng.setSnapshotEnable(Integer.valueOf(rs.getString("RPRT_VALUE")).intValue() == 1 ? true : false);
        else if (rs.getString("RPRT_NAME").equals(Properties.RGSI_SOE_PAGES_BACK.getName()))
          eng.setSnapshotPageNum(Integer.valueOf(rs.getString("RPRT_VALUE")));
        else if (rs.getString("RPRT_NAME").equals(Properties.DEFAULT_APPLICATION_ID.getName()))
          eng.setDefaultApplicationID(Integer.valueOf(rs.getString("RPRT_VALUE")));
      }

      // The property lookup is recycled before the hard-coded defaults are copied on.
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
    // The lookup filters on RGSI_TRX_SNAPSHOT_MODE_ON's name. With no row, properties[0] throws
    // ArrayIndexOutOfBoundsException, which the catch turns into false, as it does for any
    // database error; only a stored integer value of 1 returns true.
    try {
      Properties.Property[] properties = getProperties(engineId, Properties.RGSI_TRX_SNAPSHOT_MODE_ON);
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
    // The update runs on a transaction connection and is committed on its own, separately from any
    // other write.
    Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());

    try {
      UpdateQuery update = DatabaseQueryFactory.createUpdate("HOSTS");
      // Only IP, name and remark are written; location id and the session and customer links read
      // by getEngineObject are not changed here. The row is matched by host id alone.
      update.addFieldValue("H_IP", engine.getIp());
      update.addFieldValue("H_NAME", engine.getName());
      update.addFieldValue("H_REMARK", engine.getDescription());
      update.addCondition("H_ID", "HOSTS", Condition.EQ, engine.getId());
      execute(conn, update);
      conn.commit();
    }
    catch (SQLException sqle) {
      // execute(conn, ...) has already rolled the connection back when an SQLException arrives
      // here; this rollback repeats it on the same connection before rethrowing.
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
    // Every delete below runs on this one connection through execute(conn, ...); nothing becomes
    // permanent until the commit at the end, and an SQLException in any helper rolls back all of
    // them.
    Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
    try{
      // The helpers treat -1 and null as "no filter" for the secondary keys, so each call removes
      // every matching row of the engine rather than one child object.
      deleteProbes(conn, engineId);
      deleteEndUsers(conn, engineId);
      deleteProperties(conn, engineId);
      deleteRepHosts(conn, engineId);
      deleteServers(conn, engineId);
      // deleteEvent, deleteDomain, deleteContainer and deleteApplication each call
      // increaseCounter, which commits on its own connection at once; those increments are not
      // undone if this transaction later rolls back.
      deleteTransactions(conn, engineId, -1);
      deletePages(conn, engineId, -1);
      deleteSiteHosts(conn, engineId, null);
      deleteDomain(conn, engineId, -1, -1);
      deleteContainer(conn, engineId, -1, -1, -1);
      deleteEvent(conn, engineId, -1);
      deleteApplication(conn, engineId, -1);
      // deleteCounters matches the counter rows by the profile column, which initializeCounters
      // fills with the engine id, so the engine's counters, including the increments just made, go
      // in the same transaction.
      deleteCounters(conn, engineId);
      conn.commit();
    }
    catch (SQLException sqle) {
      // Only SQLException triggers this rollback; any other exception skips it and goes straight
      // to the finally block.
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
      // Same mask lookup as getEngineRecordByIp; only the first type id is used as the host type
      // filter.
      int[] rumHostType = HostHelper.getHostTypesNotMasked(8388608);

      // The query starts from HOSTSESSIONS, joins SESSIONS for the customer filter and
      // HOSTS_HOST_TYPES for the type filter, so a host is listed only when it has a session of
      // this customer and the RUM type; a host linked to several such sessions is listed once per
      // session.
      select = DatabaseQueryFactory.createSelect("HOSTSESSIONS");
      select.addField("HS_HOSTID");
      //join session_id with session_cust_id
      Join j = new Join(DBScheme.MngObj.HOSTSESSIONS, DBScheme.MngObj.SESSIONS, DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID, DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
      select.addJoin(j);
      select.addCondition("SESSION_CUST_ID", "SESSIONS", Condition.EQ, customerID);
      //join HOSTS_HOST_TYPES and HOSTSESSIONS to get engine(session) what is linked to Rum host type.
      Join jh = new Join(DBScheme.MngObj.HOSTSESSIONS, DBScheme.MngObj.HOSTS_HOST_TYPES, DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_ID);
      select.addJoin(jh);
      select.addCondition("HHT_HOST_TYPE_ID", "HOSTS_HOST_TYPES", Condition.EQ, rumHostType[0]);
      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn, select);
      ResultSet rs = exec.executeAndGetResultSet();

      // Ids are collected in row order; a customer with no engines gives an empty array, never
      // null.
      while (rs.next())
        result.add(new Integer(rs.getInt("HS_HOSTID")));
    }
    finally {
      DSUtil.recycle(select);
      DSUtil.recycle(exec);
      DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
    }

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
      // Lookup by primary host id. The row still goes through getEngineObject, which returns null
      // when the host has no session, session or customer row, so a null result does not prove the
      // host id is absent.
      select.addCondition(DBScheme.MngObj.HOSTS_cols.H_ID, Condition.EQ, engineID);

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
      long lIP = RUMDBHelper.getLongForIp(ip);

      select = DatabaseQueryFactory.createSelect("RUM_PROBES");
      select.addField(DBScheme.MngObj.RUM_PROBES_cols.RPRB_IP);
      // This check is scoped by profile id, while probeExists is scoped by engine id.
      select.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_PROFILE_ID, Condition.EQ, profileId);
      select.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_IP, Condition.EQ, lIP);

      // No connection is passed, so the executor obtains its own from the management context and
      // the read is outside any transaction.
      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
      ResultSet rs = exec.executeAndGetResultSet();
      // True as soon as one row exists; the number of matches is not checked.
      return rs.next();
    }
    finally {
      recycle(select, exec);
    }
  }

  // add probe conditions used by all create/delete/update statements.
  static void addProbeConditions(int engineId, int probeId, Conditionable condition){
    // Used by updateProbe and deleteProbe to target one probe row by engine and probe id;
    // insertProbe writes the same columns as values instead of conditions.
    condition.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_ENGINE_ID, Condition.EQ, engineId);
    condition.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_PROBE_ID, Condition.EQ, probeId);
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
      // Only existence matters, so a single column is selected.
      select.addField(DBScheme.MngObj.RUM_PROBES_cols.RPRB_ENGINE_ID);
      select.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_ENGINE_ID, Condition.EQ, engineId);
      // The name is compared exactly as stored, so case or surrounding spaces make a different
      // name.
      select.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_NAME, Condition.EQ, probeName);

      exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
      ResultSet rs = exec.executeAndGetResultSet();
      return rs.next();
    }
    finally {
      recycle(select, exec);
    }
  }


    //Probe
    static Probe[] getProbe(int engineId, Integer probeId) throws Exception {
        // One connection serves the probe query and every server and port sub-query; subExec is
        // created before the try and reused by resetting its query for each sub-query.
        Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());

        SelectQuery select = null, portsSelect = null, serversSelect = null;
        QueryExecutor exec = null;
        QueryExecutor subExec = QueryExecutorFactory.create(
                TMCUtil.getManagementDbContext(),
                conn);
        try {
            // query for select all probes
            select = DatabaseQueryFactory.createSelect("RUM_PROBES");
            select.addField("RPRB_PROBE_ID");
            select.addField("RPRB_IP");
            select.addField("RPRB_NAME");
            select.addField("RPRB_DESCRIPTION");
            select.addField("RPRB_ACTIVE");
            select.addField("RPRB_USER");
            select.addField("RPRB_PASSWORD");
            select.addField("RPRB_PASSWORD_ENCRYPTED");
            select.addField("RPRB_ALL_SRVS_MONITOR");
            // Engine id always filters; a null probeId returns every probe of the engine and a
            // given one narrows to that probe.
            select.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_ENGINE_ID, Condition.EQ, engineId);

            if (probeId != null) {
                select.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_PROBE_ID, Condition.EQ, probeId.intValue());
            }
            exec = QueryExecutorFactory.create(
                    TMCUtil.getManagementDbContext(),
                    conn,
                    select);
            ResultSet rs = exec.executeAndGetResultSet();
            ArrayList probes = new ArrayList();
            // The servers and ports of each probe are loaded before the next probe row is read, so
            // the main result set stays open on exec while subExec runs its queries on the same
            // connection.
            while (rs.next()) {
                int nextId = rs.getInt("RPRB_PROBE_ID");
                // RPRB_IP holds the value written by addProbeFields through getLongForIp;
                // dottedFormat turns it back into text for the Probe.
                Long IP = new Long(rs.getLong("RPRB_IP"));
                // User, password and the encrypted flag are passed on exactly as stored.
                Probe probe = new Probe(nextId,
                        rs.getString("RPRB_NAME"),
                        rs.getString("RPRB_DESCRIPTION"),
                        rs.getInt("RPRB_ACTIVE"),
                        dottedFormat(IP),
                        rs.getString("RPRB_USER"),
                        rs.getString("RPRB_PASSWORD"),
                        rs.getInt("RPRB_PASSWORD_ENCRYPTED"),
                        rs.getInt("RPRB_ALL_SRVS_MONITOR"));
                // query for select all servers
                serversSelect = DatabaseQueryFactory.createSelect("RUM_PROBE_SERVERS");
                // Each server row is a filter range with a type and two numeric bounds, converted
                // back to dotted text before being added to the probe.
                serversSelect.addField("RPRS_RANGE_TYPE");
                serversSelect.addField("RPRS_START_RANGE_IP");
                serversSelect.addField("RPRS_END_RANGE_IP");
                serversSelect.addCondition(DBScheme.MngObj.RUM_PROBE_SERVERS_cols.RPRS_PROBE_ID, Condition.EQ, nextId);

                subExec.setQuery(serversSelect);
                ResultSet serverRS = subExec.executeAndGetResultSet();
                while (serverRS.next()) {
                    int rangeFilterType = serverRS.getInt("RPRS_RANGE_TYPE");
                    Long fromIP = new Long(serverRS.getLong("RPRS_START_RANGE_IP"));
                    Long toIP = new Long(serverRS.getLong("RPRS_END_RANGE_IP"));
                    probe.addServer(rangeFilterType, dottedFormat(fromIP), dottedFormat(toIP));
                }

                // query for select all ports
                portsSelect = DatabaseQueryFactory.createSelect("RUM_PROBE_PORTS");
                // Port rows give a port type and a port number per entry.
                portsSelect.addField("RPRP_PORT_TYPE");
                portsSelect.addField("RPRP_PORT");
                portsSelect.addCondition(DBScheme.MngObj.RUM_PROBE_PORTS_cols.RPRP_PROBE_ID, Condition.EQ, nextId);

                subExec.setQuery(portsSelect);
                ResultSet portsRS = subExec.executeAndGetResultSet();
                while (portsRS.next()) {
                    probe.addPort(portsRS.getInt("RPRP_PORT_TYPE"),
                            portsRS.getInt("RPRP_PORT"));
                }

                probes.add(probe);
            }
            // The result is never null; no matching probe gives an empty array.
            return (probes.size() == 0) ? new Probe[0] : (Probe[]) probes.toArray(new Probe[0]);
        }
        finally {
            // The sub-query selects and the shared subExec are recycled first, then the main pair,
            // and the connection is released last.
            recycle(serversSelect);
            recycle(portsSelect, subExec);
            recycle(select, exec);
            DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    private static void addProbeFields(Probe probe, Valuable values) {// adding values
        // Shared by insertProbe and updateProbe. It fills every data column but none of the key
        // columns (engine, profile, probe id), which callers add as values on insert or as
        // conditions on update. The IP is stored through getLongForIp, so a malformed probe IP
        // throws before any statement runs.
        values.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_ACTIVE, probe.getActive());
        values.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_IP, getLongForIp(probe.getIp()));
        values.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_USER, probe.getUser());
        values.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_PASSWORD, probe.getPassword());
        values.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_PASSWORD_ENCRYPTED, probe.getPasswordEncrypt());
        values.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_NAME, probe.getName());
        values.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_DESCRIPTION, probe.getDescription());
        values.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_ALL_SRVS_MONITOR, probe.getServerFilterType());
    }

    static int insertProbe(int engineId, int profileId, Probe probe) throws Exception {
        // The probe row, its servers and its ports are written on this connection and committed
        // together.
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
        try {
            InsertQuery insert = null;
            // A new id is drawn from the generator for RUM_PROBES.RPRB_PROBE_ID before the insert
            // and also written into the caller's Probe object, so the object carries the id even
            // if the insert later fails.
            IDGen probeIdGen = IDGenManager.init("RUM_PROBES", "RPRB_PROBE_ID");
            int probeId = (int) probeIdGen.next();
            probe.setId(probeId);
            // insert probe command

            insert = DatabaseQueryFactory.createInsert("RUM_PROBES");
            addProbeFields(probe, insert);
            insert.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_ENGINE_ID, engineId);
            insert.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_PROFILE_ID, profileId);
            // probe.getID() returns the id set just above, the same value as probeId.
            insert.addFieldValue(DBScheme.MngObj.RUM_PROBES_cols.RPRB_PROBE_ID, probe.getID());
            // No catch block here: an SQLException from any of these statements is rolled back by
            // execute(conn, ...) itself and then propagates, while the finally block still
            // releases the connection.
            execute(conn, insert);

            // The server and port rows use the generated id, so they belong to the new probe
            // before the commit.
            addProbeServers(conn, probeId, probe.getProbeServers());

            addProbePorts(conn, probeId, probe.getProbePorts());

            conn.commit();
            // The counter is bumped after the commit on its own connection; a failure there throws
            // after the probe is already stored.
            increaseCounter(engineId, "303");
            return probeId;
        }
        finally {

            DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    static void updateProbe(int engineId, Probe probe) throws Exception {
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
        try {
            UpdateQuery update = DatabaseQueryFactory.createUpdate("RUM_PROBES");
            addProbeFields(probe, update);
            // Conditions are engine and probe id. If no row matches, the update changes nothing,
            // yet the server and port rows below are still replaced, because deleteProbeServers
            // and deleteProbePorts filter on probe id alone.
            addProbeConditions(engineId, probe.getID(), update);

            // update probe command
            execute(conn, update);

            //delete all probe servers
            deleteProbeServers(conn, probe.getID());
            // add probe servers
            addProbeServers(conn, probe.getID(), probe.getProbeServers());

            //delete probe ports
            deleteProbePorts(conn, probe.getID());
            // add probe ports
            addProbePorts(conn, probe.getID(), probe.getProbePorts());

            // After the commit the stored servers and ports are exactly the arrays in probe;
            // entries removed from the object are gone from the database.
            conn.commit();
            increaseCounter(engineId, "303");

        }
        finally {

            DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    static void deleteProbe(int engineId, int probeId) throws Exception {
        // Ports and servers are deleted before the probe row, and the application links to this
        // probe id last, all committed together.
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
        try {
            // delete probe ports and servers
            deleteProbePorts(conn, probeId);
            deleteProbeServers(conn, probeId);
            // delete probe
            DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_PROBES");
            addProbeConditions(engineId, probeId, delete);
            execute(conn, delete);

            // RUM_APPLICATION_PROBES rows for this probe id are removed regardless of engine; rows
            // holding -1, which getApplicationProbes reads as all probes, are not touched.
            delete = DatabaseQueryFactory.createDelete("RUM_APPLICATION_PROBES");
            delete.addCondition(DBScheme.MngObj.RUM_APPLICATION_PROBES_cols.RAPB_PROB_ID, Condition.EQ, probeId);
            execute(conn, delete);

            conn.commit();
            increaseCounter(engineId, "303");
        }
        finally {

            DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    private static void deleteProbes(Connection conn, int engineId) throws Exception {
        // The sub-select lists the engine's probe ids and is reused by both IN deletes. It reads
        // RUM_PROBES, so the server and port rows have to go before the probe rows; deleting
        // probes first would empty the IN lists and leave the child rows behind.
        SelectQuery select = DatabaseQueryFactory.createSelect("RUM_PROBES");
        select.addField(DBScheme.MngObj.RUM_PROBES_cols.RPRB_PROBE_ID);
        select.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_ENGINE_ID, Condition.EQ, engineId);

        In in = new In(DBScheme.MngObj.RUM_PROBE_SERVERS_cols.RPRS_PROBE_ID, select);
        DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_PROBE_SERVERS");
        delete.addCondition(in);
        execute(conn, delete);

        in = new In(DBScheme.MngObj.RUM_PROBE_PORTS_cols.RPRP_PROBE_ID, select);
        delete = DatabaseQueryFactory.createDelete("RUM_PROBE_PORTS");
        delete.addCondition(in);
        execute(conn, delete);

        // The probe rows are removed last, matched on the engine column directly.
        delete = DatabaseQueryFactory.createDelete("RUM_PROBES");
        delete.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_ENGINE_ID, Condition.EQ, engineId);
        execute(conn, delete);
    }

    private static void addProbeServers(Connection conn, long probeId, Probe.ProbeServer[] probeServers) throws Exception {
        // One insert per entry in array order; an empty array inserts nothing, and a null array
        // throws NullPointerException on length.
        for (int i = 0; i < probeServers.length; i++) {
            addProbeServer(conn, probeId, probeServers[i]);
        }
    }

    private static void addProbeServer(Connection conn, long probeId, Probe.ProbeServer probeServer) throws Exception {
        // add probe server
        InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_PROBE_SERVERS");
        // Range bounds are stored as numbers, so fromIp and toIp have to be dotted IPs or
        // getLongForIp throws before the insert.
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_SERVERS_cols.RPRS_PROBE_ID, probeId);
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_SERVERS_cols.RPRS_RANGE_TYPE, probeServer.getFliterRangeType());
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_SERVERS_cols.RPRS_START_RANGE_IP, getLongForIp(probeServer.getFromIp()));
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_SERVERS_cols.RPRS_END_RANGE_IP, getLongForIp(probeServer.getToIp()));
        execute(conn, insert);
    }

    private static void deleteProbeServers(Connection conn, long probeId) throws Exception {
        // delete the probe servers from db
        DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_PROBE_SERVERS");
        // Matches on probe id alone; the engine is not part of this delete.
        delete.addCondition(DBScheme.MngObj.RUM_PROBE_SERVERS_cols.RPRS_PROBE_ID, Condition.EQ, probeId);
        execute(conn, delete);
    }

    private static void addProbePorts(Connection conn, long probeId, Probe.ProbePort[] probePorts) throws Exception {
        // One insert per port entry in array order, all on the caller's connection.
        for (int i = 0; i < probePorts.length; i++) {
            addProbePort(conn, probeId, probePorts[i]);
        }
    }

    private static void addProbePort(Connection conn, long probeId, Probe.ProbePort probePorts) throws Exception {
        // add probe port
        InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_PROBE_PORTS");
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_PORTS_cols.RPRP_PROBE_ID, probeId);
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_PORTS_cols.RPRP_PORT, probePorts.getPort());
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_PORTS_cols.RPRP_PORT_TYPE, probePorts.getPortType());
        execute(conn, insert);
    }

    private static void deleteProbePorts(Connection conn, long probeId) throws Exception {
        DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_PROBE_PORTS");
        // Matches on probe id alone, like deleteProbeServers.
        delete.addCondition(DBScheme.MngObj.RUM_PROBE_PORTS_cols.RPRP_PROBE_ID, Condition.EQ, probeId);
        execute(conn, delete);
    }

	//Probe Params
    static ProbeParam[] getProbeParams(int engineId, long probeId) throws SQLException {
        SelectQuery select = null;
        QueryExecutor exec = null;
        try {
            // Reads the params of one probe of one engine on a connection from the context,
            // outside any transaction.
            select = DatabaseQueryFactory.createSelect("RUM_PROBE_PARAMS");
            select.addField("RPRP_ID");
            select.addField("RPRP_ACTIVE");
            select.addField("RPRP_PREFIX");
            select.addField("RPRP_TYPE");
            select.addField("RPRP_DESCRIPTION");
            select.addCondition(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_ENGINE_ID, Condition.EQ, engineId);
            select.addCondition(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_PROBE_ID, Condition.EQ, probeId);
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet resultSet = exec.executeAndGetResultSet();
            ArrayList params = new ArrayList();
            while (resultSet.next()) {
                Integer paramId = new Integer(resultSet.getInt("RPRP_ID"));
                ProbeParam probeParam = new ProbeParam(paramId.intValue(), resultSet.getInt("RPRP_ACTIVE"),
                        resultSet.getString("RPRP_PREFIX"),
                        resultSet.getInt("RPRP_TYPE"),
                        resultSet.getString("RPRP_DESCRIPTION"));
                params.add(probeParam);
            }
            // Never null; no params give an empty array.
            return (params.size() == 0) ? new ProbeParam[0] : (ProbeParam[]) params.toArray(new ProbeParam[0]);
        }
        finally {

            recycle(select, exec);
        }
    }

    static void setProbeParams(int engineId, int profileId, int probeId, ProbeParam[] params) throws Exception {
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
        try {
            // Every param row of this engine and probe is deleted first, so after the commit the
            // stored set is exactly params.
            deleteProbeParams(conn, engineId, probeId);
            for (int i = 0; i < params.length; i++) {
                // Ids are reassigned from array position, overwriting whatever id each object had:
                // three params get 0, 1 and 2 in array order. The same ids are written into the
                // caller's objects.
                params[i].setId(i);
                insertProbeParam(conn, engineId, profileId, probeId, params[i]);
            }
            conn.commit();
            // The counter is bumped after the commit, on its own connection.
            increaseCounter(engineId, "311");

        }
        catch (SQLException sqle) {

            try {
                conn.rollback();
            }
            catch (SQLException e) {

                throw e;
            }
            throw sqle;
        }
        finally {

            DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    private static void addParamValues(ProbeParam param, Valuable values) {// adding values

        // Active flag, prefix and type only; insertProbeParam adds the key columns and the
        // description.
        values.addFieldValue(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_ACTIVE, param.getActive());
        values.addFieldValue(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_PREFIX, param.getPrefix());
        values.addFieldValue(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_TYPE, param.getType());

    }

    private static void insertProbeParam(Connection conn, int engineId, int profileId, int probeId, ProbeParam param) throws Exception {
        InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_PROBE_PARAMS");
        addParamValues(param, insert);
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_ENGINE_ID, engineId);
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_PROFILE_ID, profileId);
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_PROBE_ID, probeId);
        // RPRP_ID is the array position set by setProbeParams, unique only within one engine and
        // probe.
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_ID, param.getId());
        insert.addFieldValue(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_DESCRIPTION, param.getDescription());
        execute(conn, insert);
    }

    private static void deleteProbeParams(Connection conn, int engineId, int probeId) throws Exception {
        DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_PROBE_PARAMS");
        delete.addCondition(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_ENGINE_ID, Condition.EQ, engineId);
        delete.addCondition(DBScheme.MngObj.RUM_PROBE_PARAMS_cols.RPRP_PROBE_ID, Condition.EQ, probeId);
        execute(conn, delete);
    }

	//////////////////////////////////////////////
    // Properties
    //////////////////////////////////////////////
    private static Properties.Property getProperty(ResultSet rs) throws Exception {
        // Passes the stored name and text value to Properties.createProperty; the value is always
        // read as text.
        String propName = rs.getString("RPRT_NAME");
        String value = rs.getString("RPRT_VALUE");
        return Properties.createProperty(propName, value);
    }

    static Properties.Property[] getProperties(int engineId, int profileId, int userId) throws Exception {
        SelectQuery select = null;
        QueryExecutor exec = null;
        try {
            select = DatabaseQueryFactory.createSelect("RUM_PROPERTIES");
            select.addField(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_NAME);
            select.addField(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_VALUE);
            // All three keys have to match, so rows stored under another profile or user are not
            // returned.
            select.addCondition(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_ENGINE_ID, Condition.EQ, engineId);
            select.addCondition(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_PROFILE_ID, Condition.EQ, profileId);
            select.addCondition(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_USER_ID, Condition.EQ, userId);

            exec = QueryExecutorFactory.create(
                    TMCUtil.getManagementDbContext(),
                    select);
            ResultSet rs = exec.executeAndGetResultSet();
            ArrayList props = new ArrayList();
            while (rs.next()) {
                props.add(getProperty(rs));
            }
            return (Properties.Property[]) props.toArray(new Properties.Property[0]);
        }
        finally {

            recycle(select, exec);
        }
    }

    static void setUseDefaultApplication(int engineId, int profileId, boolean value) throws Exception {
        // One property with USE_DEFAULT_APPLICATION's type and name, holding 1 for true and 0 for
        // false.
        Properties.Property property = new Properties.Property(Properties.USE_DEFAULT_APPLICATION.getType(),
                Properties.USE_DEFAULT_APPLICATION.getName(),
                (value) ? 1L : 0L);
        ArrayList properties = new ArrayList();
        properties.add(property);
        // Passes user id 1, which updateProperties writes into the matched row. The row has to
        // exist already, since updateProperties only updates and never inserts.
        updateProperties(engineId, profileId, 1, (Properties.Property[]) properties.toArray(new Properties.Property[0]));
    }

    static boolean isUseDefaultApplication(int engineId) throws Exception {
        // The first matching row decides; no row gives false, and only an integer value of 1 gives
        // true.
        Properties.Property[] properties = getProperties(engineId, Properties.USE_DEFAULT_APPLICATION);
        if (properties.length != 0) return (properties[0].getIntValue() == 1);
        return false;
    }

    static int getDefaultApplicationID(int engineId) throws Exception {
        Properties.Property[] properties = getProperties(engineId, Properties.DEFAULT_APPLICATION_ID);
        // The text value is parsed as an int; no row gives 0, and non-numeric text throws
        // NumberFormatException.
        if (properties.length != 0) return Integer.parseInt(properties[0].getStrValue());
        return 0;
    }

    static Properties.Property[] getProperties(int engineId) throws Exception {
        // A null filter returns every property of the engine, from every profile and user.
        return getProperties(engineId, null);
    }

    static Properties.Property[] getProperties(int engineId, Properties.Property property) throws Exception {
        SelectQuery select = null;
        QueryExecutor exec = null;
        try {
            select = DatabaseQueryFactory.createSelect("RUM_PROPERTIES");
            select.addField(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_NAME);
            select.addField(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_VALUE);
            select.addCondition(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_ENGINE_ID, Condition.EQ, engineId);
            // Only the property's name is used as a filter; its value is ignored.
            if (property != null)
                select.addCondition(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_NAME, Condition.EQ, property.getName());
            exec = QueryExecutorFactory.create(
                    TMCUtil.getManagementDbContext(),
                    select);
            ResultSet rs = exec.executeAndGetResultSet();
            ArrayList props = new ArrayList();
            while (rs.next()) {
                props.add(getProperty(rs));
            }
            return (Properties.Property[]) props.toArray(new Properties.Property[0]);
        }
        finally {

            recycle(select, exec);
        }
    }


    /**
     * Inserts one row per property; each insert runs through execute(query) on its own, so rows
     * inserted before a failure stay in the database.
     */
    static void insertProperties(int engineId, int profileId, int userId, Properties properties) throws Exception {
        // Rows are inserted in the iteration order of the map's values.
        Collection props = properties.getProperties().values();
        Iterator iterator = props.iterator();
        while (iterator.hasNext()) {
            Properties.Property property = (Properties.Property) iterator.next();
            InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_PROPERTIES");
            insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_ENGINE_ID, engineId);
            insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_PROFILE_ID, profileId);
            insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_USER_ID, userId);
            insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_NAME, property.getName());
            // Types TYPE_INTEGER and TYPE_BOOLEAN are stored as int, and TYPE_NUMERIC to TYPE_PERCENT as numeric. Any other type inserts the
            // row with no value column set.
            switch (property.getType()) {
                case Properties.Property.TYPE_STRING:
                    insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_VALUE, property.getStrValue());
                    break;
                case Properties.Property.TYPE_INTEGER:
                case Properties.Property.TYPE_BOOLEAN:
                    insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_VALUE, property.getIntValue());
                    break;
                case Properties.Property.TYPE_NUMERIC:
                case Properties.Property.TYPE_MILLISECOND:
                case Properties.Property.TYPE_PERCENT:
                    insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_VALUE, property.getNumericValue());
                    break;
            }
            // Each insert is recycled by execute after it runs.
            execute(insert);
        }
    }

    static void insertDefaultApplication(int engineId, int profileId, int userId) throws Exception {
        // Draws the next id from the RUM_APPLICATIONS generator, the one createApplication also
        // uses, but inserts no application row; the id is stored only as the
        // DEFAULT_APPLICATION_ID property.
        IDGen serIdGen = IDGenManager.init("RUM_APPLICATIONS", "RAPP_APPLICATION_ID");
        long applicationId = serIdGen.next();
        InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_PROPERTIES");
        insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_ENGINE_ID, engineId);
        insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_PROFILE_ID, profileId);
        insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_USER_ID, userId);
        insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_NAME, Properties.DEFAULT_APPLICATION_ID.getName());
        // The value is written as a number; getDefaultApplicationID reads it back as text and
        // parses it.
        insert.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_VALUE, applicationId);
        execute(insert);
    }

    static void updateProperties(int engineId, int profileId, int userId, Properties.Property[] properties)
        throws Exception {
        UpdateQuery update = null;
        // One executor and one prepared update with two bound parameters run once per property.
        QueryExecutor executor = QueryExecutorFactory.create(TMCUtil.getManagementDbContext());
        try {
            update = DatabaseQueryFactory.createUpdate("RUM_PROPERTIES");
            // The value is a bound parameter, and the name condition below is the second one; the
            // loop fills slot 0 with the value and slot 1 with the name, in the order the two
            // BoundParameters are added.
            update.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_VALUE, new BoundParameter("RPRT_VALUE"));
            update.addCondition(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_ENGINE_ID, Condition.EQ, engineId);
            update.addCondition(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_PROFILE_ID, Condition.EQ, profileId);
            // userId is added as a field value, so it is written into each matched row rather than
            // used to choose it; rows are chosen by engine, profile and name.
            update.addFieldValue(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_USER_ID, userId);
            update.addCondition(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_NAME, Condition.EQ, new BoundParameter(
                "RPRT_NAME"));
            executor.setQuery(update);
            Vector parameters = new Vector();
            parameters.add(null);// there are two
            parameters.add(null);// parameters

            // Example: an integer property named LATENCY_THRESHOLD with value 500 runs the update
            // with ("500", "LATENCY_THRESHOLD"). Every value type is passed as a String, and a
            // name with no stored row updates nothing and adds no row.
            for (int i = 0; i < properties.length; i++) {
                Properties.Property property = properties[i];
                // A type other than TYPE_STRING to TYPE_BOOLEAN leaves slot 0 as it was: null on the first property, or
                // the previous property's value afterwards.
                switch (property.getType()) {
                    case Properties.Property.TYPE_STRING: {
                        parameters.set(0, property.getStrValue());
                        break;
                    }
                    case Properties.Property.TYPE_INTEGER:
                    case Properties.Property.TYPE_BOOLEAN: {
                        parameters.set(0, String.valueOf(property.getIntValue()));
                        break;
                    }
                    case Properties.Property.TYPE_NUMERIC:
                    case Properties.Property.TYPE_MILLISECOND:
                    case Properties.Property.TYPE_PERCENT: {
                        parameters.set(0, String.valueOf(property.getNumericValue()));
                        break;
                    }
                }
                parameters.set(1, property.getName());
                executor.execute(parameters.elements());
            }
            // The three counters are bumped once per call, not once per property, each in its own
            // transaction, and an empty array still bumps them.
            increaseCounter(engineId, "309");
            increaseCounter(engineId, "312");
            increaseCounter(engineId, "316");
        } finally {
            recycle(update, executor);
        }
    }

    static void deleteProperties(Connection conn, int engineId) throws Exception {
        // Removes every property row of the engine across profiles and users, on the caller's
        // connection.
        DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_PROPERTIES");
        delete.addCondition(DBScheme.MngObj.RUM_PROPERTIES_cols.RPRT_ENGINE_ID, Condition.EQ, engineId);

        execute(conn, delete);
    }

    /**
     * Reads servers of one engine, narrowed by profile, server id and name when those are not
     * null. IPs are converted from the stored numeric form and the two thresholds are read as
     * float.
     */
    static Server[] getServer(int engineId, Integer profileId, Integer serverId, String serverName) throws Exception {
        SelectQuery select = null;
        QueryExecutor exec = null;

        try {
            select = DatabaseQueryFactory.createSelect("RUM_SERVERS");

            select.addField("RSRS_SRV_ID");
            select.addField("RSRS_SRV_IP");
            select.addField("RSRS_AUTO_NAME");
            select.addField("RSRS_NAME");
            select.addField("RSRS_DESCRIPTION");
            select.addField("RSRS_AVAIL_THRESH");
            select.addField("RSRS_AVAIL_WAR_THRESH");
            select.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_ENGINE_ID, Condition.EQ, engineId);

            if (profileId != null) {
                select.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_PROFILE_ID, Condition.EQ, profileId.intValue());
            }
            if (serverId != null) {
                select.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_SRV_ID, Condition.EQ, serverId.intValue());
            }
            if (serverName != null) {
                select.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_NAME, Condition.EQ, serverName);
            }

            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            ArrayList servers = new ArrayList();

            while (rs.next()) {
                // The stored numeric IP goes through dottedFormat, so the Server always holds
                // dotted text.
                Server server = new Server(rs.getInt("RSRS_SRV_ID"), dottedFormat(new Long(rs
                    .getLong("RSRS_SRV_IP"))), rs
                    .getInt("RSRS_AUTO_NAME"), rs
                    .getString("RSRS_NAME"), rs
                    .getString("RSRS_DESCRIPTION"),
                    rs.getFloat("RSRS_AVAIL_THRESH"),
                    rs.getFloat("RSRS_AVAIL_WAR_THRESH"));
                servers.add(server);
            }
            // Never null; no match gives an empty array.
            return servers.size() == 0 ? new Server[0] : (Server[]) servers.toArray(new Server[0]);
        } finally {
            recycle(select, exec);
        }
    }

    /**
     * True when any server of the engine has this IP. The IP is converted with getLongForIp, so a
     * malformed value throws before the query.
     */
    static boolean serverExists(int engineId, String serverIp) throws Exception {
        SelectQuery select = null;
        QueryExecutor exec = null;

        try {
            select = DatabaseQueryFactory.createSelect("RUM_SERVERS");
            select.addField(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_ENGINE_ID);
            select.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_ENGINE_ID, Condition.EQ, engineId);
            select.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_SRV_IP, Condition.EQ, getLongForIp(serverIp));

            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            return rs.next();
        } finally {
            recycle(select, exec);
        }
    }

    /**
     * Writes IP, auto-name flag, name and description; the two threshold columns read by getServer
     * are not written by insertServer or updateServer.
     */
    private static void addServerValues(Server server, Valuable values) {
        values.addFieldValue(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_SRV_IP, getLongForIp(server.getIp()));
        values.addFieldValue(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_AUTO_NAME, server.getAutoName());
        values.addFieldValue(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_NAME, server.getName());
        values.addFieldValue(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_DESCRIPTION, server.getDescription());
    }

    /**
     * A single insert outside any transaction; the generated id is stored and returned as an int.
     */
    static int insertServer(int engineId, int profileId, Server server) throws Exception {
        IDGen serIdGen = IDGenManager.init("RUM_SERVERS", "RSRS_SRV_ID");
        long serverId = serIdGen.next();
        InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_SERVERS");
        insert.addFieldValue(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_ENGINE_ID, engineId);
        insert.addFieldValue(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_PROFILE_ID, profileId);
        insert.addFieldValue(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_SRV_ID, serverId);
        addServerValues(server, insert);

        execute(insert);
        // Counter bumped after the insert, in its own transaction.
        increaseCounter(engineId, "301");

        return (int) serverId;
    }

    /**
     * Matched by engine, profile and server id; when nothing matches the row set is unchanged but
     * the counter is still bumped.
     */
    static void updateServer(int engineId, int profileId, Server server) throws Exception {
        UpdateQuery update = DatabaseQueryFactory.createUpdate("RUM_SERVERS");
        addServerValues(server, update);
        update.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_ENGINE_ID, Condition.EQ, engineId);
        update.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_PROFILE_ID, Condition.EQ, profileId);
        update.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_SRV_ID, Condition.EQ, server.getId());

        execute(update);
        increaseCounter(engineId, "301");
    }

    /**
     * Same three keys as updateServer; deleting a missing server changes nothing and still bumps
     * the counter.
     */
    static void deleteServer(int engineId, int profileId, int serverId) throws Exception {
        DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_SERVERS");
        delete.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_ENGINE_ID, Condition.EQ, engineId);
        delete.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_PROFILE_ID, Condition.EQ, profileId);
        delete.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_SRV_ID, Condition.EQ, serverId);
        
        execute(delete);
        increaseCounter(engineId, "301");
    }

    /**
     * Every server of the engine, on the caller's connection.
     */
    private static void deleteServers(Connection conn, int engineId) throws Exception {
        DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_SERVERS");
        delete.addCondition(DBScheme.MngObj.RUM_SERVERS_cols.RSRS_ENGINE_ID, Condition.EQ, engineId);
        execute(conn, delete);
    }

    /**
     * Collects the numeric start and end of every end-user range of the engine, leaving out the
     * ranges of endUserId when one is given. Values stay in the stored numeric form, unlike
     * getEndUser, which converts them to dotted text.
     */
    static IPRange[] getEndUserRangesNotIncludeCurrent(int engineId, Integer endUserId) throws Exception {
        SelectQuery select = null;
        QueryExecutor exec = null;

        try {

            select = DatabaseQueryFactory.createSelect("RUM_END_USERS_RANGES");
            select.addField("REUR_START_IP");
            select.addField("REUR_END_IP");
            select.addCondition(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_ENGINE_ID, Condition.EQ, engineId);
            if (endUserId != null) {
                // Condition.NE leaves out the given user's ranges; a null endUserId returns all
                // ranges of the engine.
                select.addCondition(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_END_USER_ID, Condition.NE, endUserId
                    .intValue());
            }

            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            ArrayList resultList = new ArrayList();

            long startRange;
            long endRange;
            while (rs.next()) {
                startRange = rs.getLong("REUR_START_IP");
                endRange = rs.getLong("REUR_END_IP");
                resultList.add(new IPRange(startRange, endRange));
            }
            return (IPRange[]) resultList.toArray(new IPRange[resultList.size()]);
        } finally {
            recycle(select, exec);
        }
    }

    /**
     * Loads end users and, for each one, its ranges on a second executor bound to the same
     * connection.
     */
    static EndUser[] getEndUser(int engineId, Integer profileId, Integer endUserId) throws Exception {

        Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());

        SelectQuery select = null;
        SelectQuery rangesSelect = null;
        QueryExecutor exec = null;

        // The range executor is created before the try so one instance serves every user in the
        // loop.
        QueryExecutor rnagesExec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);

        try {

            select = DatabaseQueryFactory.createSelect("RUM_END_USERS");

            select.addField("RENU_END_USER_ID");
            select.addField("RENU_LATENCY_THRESH");
            select.addField("RENU_DESCRIPTION");
            select.addField("RENU_ACTIVE");
            select.addField("RENU_MONITORED_TYPE");
            select.addField("RENU_NAME_TYPE");
            select.addField("RENU_NAME");
            select.addField("RENU_LOCATION_TYPE");
            select.addField("RENU_LOCATION");
            select.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_ENGINE_ID, Condition.EQ, engineId);

            if (profileId != null) {
                select.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_PROFILE_ID, Condition.EQ, profileId
                    .intValue());
            }

            if (endUserId != null) {
                select.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_END_USER_ID, Condition.EQ, endUserId
                    .intValue());
            }

            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn, select);
            ResultSet rs = exec.executeAndGetResultSet();
            ArrayList endUsers = new ArrayList();

            EndUser endUser;
            while (rs.next()) {
                int nextId = rs.getInt("RENU_END_USER_ID");
                // getInt returns 0 for SQL NULL, so wasNull separates the cases: a NULL threshold
                // becomes null, a stored 0 becomes Integer 0. The tmp <= 0 test lets positive
                // values skip the wasNull call.
                int tmp = rs.getInt("RENU_LATENCY_THRESH");
                Integer latency = (tmp <= 0 && rs.wasNull()) ? null : new Integer(tmp);
                endUser = new EndUser(nextId, rs.getString("RENU_DESCRIPTION"), rs
                    .getInt("RENU_ACTIVE"), rs
                    .getInt("RENU_MONITORED_TYPE"), rs
                    .getInt("RENU_NAME_TYPE"), rs
                    .getString("RENU_NAME"), rs
                    .getInt("RENU_LOCATION_TYPE"), rs
                    .getString("RENU_LOCATION"), latency);

                // get end users ranges
                rangesSelect = DatabaseQueryFactory.createSelect("RUM_END_USERS_RANGES");

                rangesSelect.addField("REUR_START_IP");
                rangesSelect.addField("REUR_END_IP");
                rangesSelect.addField("REUR_RESOLUTION_TYPE");
                rangesSelect.addField("REUR_RESOLUTION_BITS");
                // Ranges are matched by engine, by profile when given, and by the end-user id of
                // the current row.
                rangesSelect.addCondition(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_ENGINE_ID, Condition.EQ,
                    engineId);

                if (profileId != null) {
                    rangesSelect.addCondition(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_PROFILE_ID, Condition.EQ,
                        profileId.intValue());
                }

                rangesSelect.addCondition(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_END_USER_ID, Condition.EQ,
                    nextId);
                rnagesExec.setQuery(rangesSelect);
                ResultSet rangesRS = rnagesExec.executeAndGetResultSet();
                while (rangesRS.next()) {
                    // Same NULL handling for the resolution bits: NULL gives null, a stored 0
                    // gives 0.
                    tmp = rangesRS.getInt("REUR_RESOLUTION_BITS");
                    Integer bits = (tmp <= 0 && rangesRS.wasNull()) ? null : new Integer(tmp);
                    // Range IPs are converted back to dotted form before being added to the user.
                    endUser.addRange(dottedFormat(new Long(rangesRS.getLong("REUR_START_IP"))),
                        dottedFormat(new Long(rangesRS.getLong("REUR_END_IP"))),
                        rangesRS.getInt("REUR_RESOLUTION_TYPE"), bits);
                }

                endUsers.add(endUser);
            }
            // Never null; no users give an empty array.
            return endUsers.size() == 0 ? new EndUser[0] : (EndUser[]) endUsers.toArray(new EndUser[0]);
        } finally {
            recycle(rangesSelect, rnagesExec);
            recycle(select, exec);
            DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    static int getEndUsersCount(int engineId) throws Exception {
        SelectQuery select = null;
        QueryExecutor exec = null;

        try {
            select = DatabaseQueryFactory.createSelect("RUM_END_USERS");

            // The COUNT over end-user id is the only selected value, so it is read as column 1 of
            // the single row.
            Count count = new Count(DBScheme.MngObj.RUM_END_USERS_cols.RENU_END_USER_ID);
            select.addFunction(count);
            select.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_ENGINE_ID, Condition.EQ, engineId);

            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            if (rs.next()) {
                // Zero is returned when the query yields no row.
                return rs.getInt(1);
            }
            return 0;
        } finally {
            recycle(select, exec);
        }
    }

    static boolean endUserExists(int engineId, int profileId, String endUserName) throws Exception {
        SelectQuery select = null;
        QueryExecutor exec = null;

        try {
            select = DatabaseQueryFactory.createSelect("RUM_END_USERS");
            select.addField(DBScheme.MngObj.RUM_END_USERS_cols.RENU_ENGINE_ID);
            // Name uniqueness is checked within one engine and profile, so the same name under
            // another profile is not found.
            select.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_ENGINE_ID, Condition.EQ, engineId);
            select.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_PROFILE_ID, Condition.EQ, profileId);
            select.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_NAME, Condition.EQ, endUserName);

            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            return rs.next();
        } finally {
            recycle(select, exec);
        }
    }

    private static void deleteEndUserRanges(Connection conn, int engineId, int profileId, int endUserId)
        throws Exception {
        // Removes all ranges of one end user of this engine and profile.
        DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_END_USERS_RANGES");
        delete.addCondition(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_ENGINE_ID, Condition.EQ, engineId);
        delete.addCondition(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_PROFILE_ID, Condition.EQ, profileId);
        delete.addCondition(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_END_USER_ID, Condition.EQ, endUserId);

        execute(conn, delete);
    }

    private static void insertEndUserRanges(Connection conn, int engineId, int profileId, int endUserId,
        EndUser.EndUserRange[] ranges) throws Exception {
        // Range ids are array positions: the first range gets 0, the second 1. updateEndUser
        // deletes all ranges before re-inserting, so the ids restart at 0 on each save.
        for (int i = 0; i < ranges.length; i++) {

            InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_END_USERS_RANGES");
            insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_ENGINE_ID, engineId);
            insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_PROFILE_ID, profileId);
            insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_END_USER_ID, endUserId);
            insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_END_USER_RANGE_ID, i);
            insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_ACTIVE, ranges[i].getActive());
            // Start and end are converted to numbers; a malformed IP throws from getLongForIp
            // before this insert runs.
            insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_START_IP, getLongForIp(ranges[i]
                .getFromIp()));
            insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_END_IP, getLongForIp(ranges[i].getToIp()));
            insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_RESOLUTION_TYPE, ranges[i]
                .getResolutionType());
            insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_RESOLUTION_BITS, ranges[i].getBits());
            execute(conn, insert);
        }
    }

	/*
	 * End users methods.
	 */
	
	private static void addEndUserValues(EndUser endUser, Valuable values)
	{
		// Shared by insertEndUser and updateEndUser; the key columns are added by each caller.
		values.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_DESCRIPTION, endUser.getDescription());
		values.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_ACTIVE, endUser.getActive());
		values.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_MONITORED_TYPE, endUser.getMonitoredType());
		values.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_NAME_TYPE, endUser.getNameType());
		values.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_NAME, endUser.getName());
		values.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_LOCATION_TYPE, endUser.getLocationType());
		values.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_LOCATION, endUser.getLocation());
		values.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_LATENCY_THRESH, endUser.getLatency());
		// The end-user type column is always written as 0.
		values.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_END_USER_TYPE, 0);
	}
	
	static int insertEndUser(int engineId, int profileId, EndUser endUser) throws Exception
	{
		// The user row and its ranges are written on this connection and committed together.
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			// The new id comes from the generator for RUM_END_USERS.RENU_END_USER_ID and is
			// returned after the commit.
			IDGen serIdGen = IDGenManager.init("RUM_END_USERS", "RENU_END_USER_ID");
			int endUserId = (int)serIdGen.next();
			InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_END_USERS");
			insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_ENGINE_ID, engineId);
			insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_PROFILE_ID, profileId);
			insert.addFieldValue(DBScheme.MngObj.RUM_END_USERS_cols.RENU_END_USER_ID, endUserId);
			addEndUserValues(endUser, insert);
			execute(conn, insert);
			insertEndUserRanges(conn, engineId, profileId, endUserId, endUser.getRanges());
			conn.commit();
			// Counter bumped after the commit, on its own connection.
			increaseCounter(engineId, "304");
            return endUserId;
		}
		catch(SQLException sqle) 
		{
			try 
			{
		        conn.rollback();
            }
		    catch (SQLException e) 
            {
		        throw e;
            }
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	static void updateEndUser(int engineId, int profileId, EndUser endUser) throws Exception
	{
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			UpdateQuery update = DatabaseQueryFactory.createUpdate("RUM_END_USERS");
			addEndUserValues(endUser, update);
			update.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_ENGINE_ID, Condition.EQ, engineId);
			update.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_PROFILE_ID, Condition.EQ, profileId);
			update.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_END_USER_ID, Condition.EQ, endUser.getId());
			// After the row update, the ranges are replaced: all stored ranges are deleted and the
			// object's ranges inserted again.
			execute(conn, update);
			deleteEndUserRanges(conn, engineId, profileId, endUser.getId());
			insertEndUserRanges(conn, engineId, profileId, endUser.getId(), endUser.getRanges());
			conn.commit();
			increaseCounter(engineId, "304");
		}
		catch(SQLException sqle) 
		{
			try 
			{
		        conn.rollback();
            }
		    catch (SQLException e) 
            {
		        throw e;
            }
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	static void deleteEndUser(int engineId, int profileId, int endUserId) throws Exception
	{
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			// Ranges go before the user row, both in the same transaction.
			deleteEndUserRanges(conn, engineId, profileId, endUserId);
			DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_END_USERS");
			delete.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_ENGINE_ID, Condition.EQ, engineId);
			delete.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_PROFILE_ID, Condition.EQ, profileId);
			delete.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_END_USER_ID, Condition.EQ, endUserId);
			execute(conn, delete);
			conn.commit();
			increaseCounter(engineId, "304");
		}
		catch(SQLException sqle) 
		{
			try 
			{
		        conn.rollback();
            }
		    catch (SQLException e) 
            {
		        throw e;
            }
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	private static void deleteEndUsers(Connection conn, int engineId) throws Exception
	{
		// Removes every end user of the engine and then every range row of the engine; both
		// deletes filter on the engine column directly, so unlike the probe deletes no sub-select
		// depends on the order.
		DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_END_USERS");
		delete.addCondition(DBScheme.MngObj.RUM_END_USERS_cols.RENU_ENGINE_ID, Condition.EQ, engineId);
		execute(conn, delete);
		
		delete = DatabaseQueryFactory.createDelete("RUM_END_USERS_RANGES");
		delete.addCondition(DBScheme.MngObj.RUM_END_USERS_RANGES_cols.REUR_ENGINE_ID, Condition.EQ, engineId);
		execute(conn, delete);
	}
	
	/*
	 * Replicated hosts methods.
	 */
	
	static boolean isHostNameExists(int engineId, String repHostName) throws Exception
	{
		SelectQuery select = null;
		QueryExecutor exec = null;
		try
		{
			// Checks whether a replicated host name already exists in the engine, by exact name.
			select = DatabaseQueryFactory.createSelect("RUM_SITE_REP_HOSTS");
			select.addField(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_ENGINE_ID);
			select.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_ENGINE_ID, Condition.EQ, engineId);
			select.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_HOST_NAME, Condition.EQ, repHostName);
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
			ResultSet rs = exec.executeAndGetResultSet();
			return rs.next();
		}
		finally
		{
			recycle(select, exec);
		}
	}
	
	static String[] getAliasesNotInHost(int engineId, Integer repHostId) throws Exception
	{
		SelectQuery select = null;
		QueryExecutor exec = null;
		try
		{
			// No table is given; the join below supplies RUM_SITE_REP_HOSTS and
			// RUM_SITE_HOST_ALIASES.
			select = DatabaseQueryFactory.createSelect();
			select.addField(DBScheme.MngObj.RUM_SITE_HOST_ALIASES_cols.RSHA_HOST_ALIAS);
			Join j = new Join(DBScheme.MngObj.RUM_SITE_REP_HOSTS, DBScheme.MngObj.RUM_SITE_HOST_ALIASES, DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_HOST_ID, DBScheme.MngObj.RUM_SITE_HOST_ALIASES_cols.RSHA_HOST_ID);
			select.addJoin(j);
			// Aliases of every replicated host of the engine except repHostId; a null repHostId
			// returns all aliases, duplicates included.
			select.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_ENGINE_ID, Condition.EQ, engineId);
			if(repHostId != null)
			{
				select.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_HOST_ID, Condition.NE, repHostId.intValue());
			}
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
			ResultSet rs = exec.executeAndGetResultSet();
			ArrayList list = new ArrayList();
			while(rs.next())
			{
				list.add(rs.getString("RSHA_HOST_ALIAS"));
			}
			return (String[])list.toArray(new String[list.size()]);
		}
		finally
		{
			recycle(select, exec);
		}
	}
	
	static RepHost[] getRepHost(int engineId, Integer profileId, Integer repHostId) throws Exception
	{
		// One connection serves the host query and the alias sub-queries on hostsExec.
		Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
		SelectQuery select = null;
		SelectQuery hostsSelect = null;
		QueryExecutor exec = null;
		QueryExecutor hostsExec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
		try
		{
			select = DatabaseQueryFactory.createSelect("RUM_SITE_REP_HOSTS");
			select.addField("RSRH_HOST_ID");
			select.addField("RSRH_HOST_NAME");
			select.addField("RSRH_DESCRIPTION");
			
			select.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_ENGINE_ID, Condition.EQ, engineId);
			if(profileId != null)
			{
				select.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_PROFILE_ID, Condition.EQ, profileId.intValue());
			}
			if(repHostId != null)
			{
				select.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_HOST_ID, Condition.EQ, repHostId.intValue());
			}
			
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn, select);
			ResultSet rs = exec.executeAndGetResultSet();
			ArrayList repHosts = new ArrayList();
			while(rs.next())
			{
				// For each host row its aliases are read before the next host row, with the main
				// result set kept open.
				int nextId = rs.getInt("RSRH_HOST_ID");
				RepHost repHost = new RepHost(nextId, rs.getString("RSRH_HOST_NAME"));
				hostsSelect = DatabaseQueryFactory.createSelect("RUM_SITE_HOST_ALIASES");
				hostsSelect.addField("RSHA_HOST_ALIAS");
				hostsSelect.addCondition(DBScheme.MngObj.RUM_SITE_HOST_ALIASES_cols.RSHA_HOST_ID, Condition.EQ, nextId);
				hostsExec.setQuery(hostsSelect);
				ResultSet hostsRS = hostsExec.executeAndGetResultSet();
				while(hostsRS.next())
				{
					repHost.addHostAlias(hostsRS.getString("RSHA_HOST_ALIAS"));
				}
				repHosts.add(repHost);
			}
			// Never null; no hosts give an empty array.
			return repHosts.size() == 0 ? new RepHost[0] : (RepHost[])repHosts.toArray(new RepHost[0]);
		}
		finally
		{
			recycle(hostsSelect, hostsExec);
			recycle(select, exec);
			DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	private static void deleteHostAliases(Connection conn, int repHostId) throws Exception
	{
		DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_SITE_HOST_ALIASES");
		delete.addCondition(DBScheme.MngObj.RUM_SITE_HOST_ALIASES_cols.RSHA_HOST_ID, Condition.EQ, repHostId);
		execute(conn, delete);
	}
	
	private static void insertHostAliases(Connection conn, int repHostId, RepHost.HostAlias[] hostAliases) throws Exception
	{
		// Each alias keeps the id carried by its HostAlias object; no id is generated here.
		for(int i = 0; i < hostAliases.length; i++)
		{
			InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_SITE_HOST_ALIASES");
			insert.addFieldValue(DBScheme.MngObj.RUM_SITE_HOST_ALIASES_cols.RSHA_HOST_ID, repHostId);
			insert.addFieldValue(DBScheme.MngObj.RUM_SITE_HOST_ALIASES_cols.RSHA_ID, hostAliases[i].getId());
			insert.addFieldValue(DBScheme.MngObj.RUM_SITE_HOST_ALIASES_cols.RSHA_HOST_ALIAS, hostAliases[i].getName());
			execute(conn, insert);
		}
	}
	
	static int insertRepHost(int engineId, int profileId, RepHost repHost) throws Exception
	{
		// The host row and its aliases are written on this connection and committed together.
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			IDGen serIdGen = IDGenManager.init("RUM_SITE_REP_HOSTS", "RSRH_HOST_ID");
			int repHostId = (int)serIdGen.next();
			InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_SITE_REP_HOSTS");
			insert.addFieldValue(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_ENGINE_ID, engineId);
			insert.addFieldValue(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_PROFILE_ID, profileId);
			insert.addFieldValue(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_HOST_ID, repHostId);
			insert.addFieldValue(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_HOST_NAME, repHost.getName());
			execute(conn, insert);
			insertHostAliases(conn, repHostId, repHost.getHostAliases());
			conn.commit();
			increaseCounter(engineId, "302");
            return repHostId;
		}
		catch(SQLException sqle) 
		{
			try 
			{
		        conn.rollback();
            }
		    catch (SQLException e) 
            {
		        throw e;
            }
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	static void updateRepHost(int engineId, int profileId, RepHost repHost) throws Exception
	{
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			// Aliases are replaced before the host row is touched. The alias delete and insert
			// filter on host id alone, so they run even when engine or profile do not match the
			// update's conditions.
			deleteHostAliases(conn, repHost.getId());
			insertHostAliases(conn, repHost.getId(), repHost.getHostAliases());
			UpdateQuery update = DatabaseQueryFactory.createUpdate("RUM_SITE_REP_HOSTS");
			update.addFieldValue(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_HOST_NAME, repHost.getName());
			update.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_ENGINE_ID, Condition.EQ, engineId);
			update.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_PROFILE_ID, Condition.EQ, profileId);
			update.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_HOST_ID, Condition.EQ, repHost.getId());
			execute(conn, update);
			conn.commit();
			increaseCounter(engineId, "302");
		}
		catch(SQLException sqle) 
		{
			try 
			{
		        conn.rollback();
            }
		    catch (SQLException e) 
            {
		        throw e;
            }
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	static void deleteRepHost(int engineId, int profileId, int repHostId) throws Exception
	{
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			// Aliases go before the host row, in the same transaction.
			deleteHostAliases(conn, repHostId);
			DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_SITE_REP_HOSTS");
			delete.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_ENGINE_ID, Condition.EQ, engineId);
			delete.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_PROFILE_ID, Condition.EQ, profileId);
			delete.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_HOST_ID, Condition.EQ, repHostId);
			execute(conn, delete);
			conn.commit();
			increaseCounter(engineId, "302");
		}
		catch(SQLException sqle) 
		{
			try 
			{
		        conn.rollback();
            }
		    catch (SQLException e) 
            {
		        throw e;
            }
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	private static void deleteRepHosts(Connection conn, int engineId) throws Exception
	{
		// The sub-select reads RUM_SITE_REP_HOSTS, so the aliases are deleted through it before
		// the host rows; the other order would empty the IN list.
		SelectQuery select = DatabaseQueryFactory.createSelect("RUM_SITE_REP_HOSTS");
		select.addField(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_HOST_ID);
		select.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_ENGINE_ID, Condition.EQ, engineId);
		In in = new In(DBScheme.MngObj.RUM_SITE_HOST_ALIASES_cols.RSHA_HOST_ID, select);
		
		DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_SITE_HOST_ALIASES");
		delete.addCondition(in);
		execute(conn, delete);
		
		delete = DatabaseQueryFactory.createDelete("RUM_SITE_REP_HOSTS");
		delete.addCondition(DBScheme.MngObj.RUM_SITE_REP_HOSTS_cols.RSRH_ENGINE_ID, Condition.EQ, engineId);
		execute(conn, delete);
	}
	
	/*
	 * Pages methods.
	 */
	
	static int getPagesCount(int engineId) throws Exception
	{
		SelectQuery select = null;
		QueryExecutor exec = null;
		try
		{
			// Number of pages of the engine, 0 when the query yields no row.
			select = DatabaseQueryFactory.createSelect("RUM_PAGES");
			Count count = new Count(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PAGE_ID);
			select.addFunction(count);
			select.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_ENGINE_ID, Condition.EQ, engineId);
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
			ResultSet rs = exec.executeAndGetResultSet();
			return rs.next() ? rs.getInt(1) : 0;
		}
		finally
		{
			recycle(select, exec);
		}
	}
	
	/*
	 * URL methods.
	 */
	
	private static int createUrl(Url url) throws Exception
	{
		// Opens and commits its own transaction, so the URL row stays even when the caller's
		// transaction, on another connection, later rolls back. insertPage, updatePage,
		// updateEvent, createEvent, addsessionResetValues and the application helpers all create
		// URLs this way.
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			IDGen serIdGen = IDGenManager.init("RUM_URLS", "RURL_ID");
			int urlId = (int)serIdGen.next();
			InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_URLS");
			addUrlValues(insert, urlId, url);
			execute(conn, insert);
			conn.commit();
			// The new URL id is passed where other methods pass an engine id, so increaseCounter
			// looks for a counter row whose engine and profile columns equal the URL id, and does
			// nothing if there is none.
			increaseCounter(urlId, "319");
			return urlId;
		}
		catch(SQLException sqle) 
		{
			try 
			{
		        conn.rollback();
            }
		    catch (SQLException e) 
            {
		        throw e;
            }
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	private static void addUrlValues(Valuable values, int urlId, Url url)
	{
		// The id is part of the values, so this helper serves the insert with a generated id.
		values.addFieldValue(DBScheme.MngObj.RUM_URLS_cols.RURL_ID, urlId);
		values.addFieldValue(DBScheme.MngObj.RUM_URLS_cols.RURL_URL, url.getUrl());
		values.addFieldValue(DBScheme.MngObj.RUM_URLS_cols.RURL_PROTOCOL, url.getProtocol());
		values.addFieldValue(DBScheme.MngObj.RUM_URLS_cols.RURL_PORT, url.getPort());
		values.addFieldValue(DBScheme.MngObj.RUM_URLS_cols.RURL_HOST, url.getHost());
		values.addFieldValue(DBScheme.MngObj.RUM_URLS_cols.RURL_PATH, url.getPath());
		values.addFieldValue(DBScheme.MngObj.RUM_URLS_cols.RURL_PARAMS, url.getParams());
	}
	
	private static void addUrlFields(SelectQuery urlsSelect)
	{
		// The same seven columns in every URL read; getUrl reads them by name, so any query passed
		// to it has to select all of them.
		urlsSelect.addField(DBScheme.MngObj.RUM_URLS_cols.RURL_ID);
		urlsSelect.addField(DBScheme.MngObj.RUM_URLS_cols.RURL_URL);
		urlsSelect.addField(DBScheme.MngObj.RUM_URLS_cols.RURL_PROTOCOL);
		urlsSelect.addField(DBScheme.MngObj.RUM_URLS_cols.RURL_PORT);
		urlsSelect.addField(DBScheme.MngObj.RUM_URLS_cols.RURL_HOST);
		urlsSelect.addField(DBScheme.MngObj.RUM_URLS_cols.RURL_PATH);
		urlsSelect.addField(DBScheme.MngObj.RUM_URLS_cols.RURL_PARAMS);
	}
	
	private static Url getUrl(ResultSet rs) throws Exception
	{
		try
		{
			// Any exception while reading, such as a missing column, returns null instead of
			// propagating, so the page, event or application gets a null URL rather than an error.
			return new Url(rs.getInt("RURL_ID"),
						   rs.getString("RURL_URL"),
						   rs.getInt("RURL_PROTOCOL"),
						   rs.getString("RURL_PORT"),
						   rs.getString("RURL_HOST"),
						   rs.getString("RURL_PATH"),
						   rs.getString("RURL_PARAMS"));
		}
		catch(Exception e)
		{
			return null;
		}
	}

    private static Integer[] getParentsContainers(int containerId)
            throws Exception
    {
            Connection conn = DSUtil.getConnection(TMCUtil
                            .getManagementDbContext());
            QueryExecutor exec = QueryExecutorFactory.create(
                            TMCUtil.getManagementDbContext(), conn);
            SelectQuery select = null;
            try
            {
                    select = DatabaseQueryFactory
                                    .createSelect("RUM_CONTAINER_CHILD");
                    select
                                    .addField(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_PARENT);
                    // Rows where the container is the child list its parents. addContainerParent
                    // records a container against its parent and every ancestor of that parent, so
                    // this one-level query returns the whole ancestor chain.
                    select.addCondition(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_CHILD,
                                    Condition.EQ, containerId);
                    exec.setQuery(select);
                    ResultSet rs = exec.executeAndGetResultSet();
                    ArrayList parentsContainers = new ArrayList();
                    // The container itself comes first: container 7 with ancestors 3 and 1 gives
                    // [7, 3, 1], ancestors in row order.
                    parentsContainers.add(new Integer(containerId));
                    while (rs.next())
                    {
                            int parentId = rs.getInt("RCCH_PARENT");
                            parentsContainers.add(new Integer(parentId));
                    }
                    return (Integer[]) parentsContainers.toArray(new Integer[0]);
            }
            finally
            {
                    recycle(select, exec);
                    DSUtil.releaseConnection(
                                    TMCUtil.getManagementDbContext(), conn);
            }
    }
    
    private static void addPageEvents(Page page) throws Exception
    {
        // Events attached directly to the page: entity type 1 with the page id, from any engine.
        Event[] events = getEvents(-1, null, new Integer(
                1), new Integer(page.getId()),null, null);
        if (events == null)
        {
            return;
        }
        for (int i = 0; i < events.length; i++)
        {
            page.addEvent(new Integer(events[i].getId()));
        }
        
        // Then events of entity type 3 on the page's container and on each of its ancestors, so a
        // page also carries the events of every enclosing container.
        Integer[] parentsContainers = getParentsContainers(page.getContainerId());
        for (int i = 0; i < parentsContainers.length; i++)
        {
            events = getEvents(-1, null, new Integer(3), parentsContainers[i], null, null);
            if (events == null)
            {
                    return;
            }
            for (int ii = 0; ii < events.length; ii++)
            {
                    page.addEvent(new Integer(events[ii].getId()));
            }
        }
    }


    /**
     * Reads pages with each filter optional (-1 for the engine, null for the rest), joined with
     * their URL rows, and attaches event ids to each page.
     */
    static Page[] getPage(int engineId, Integer profileId, Integer pageId,
            Integer containerId, Integer applicationId,
            String pageName) throws Exception
    {
        Connection conn = DSUtil.getConnection(TMCUtil
            .getManagementDbContext());
        QueryExecutor exec = QueryExecutorFactory.create(TMCUtil
            .getManagementDbContext(), conn);
        SelectQuery select = null;
        try
        {
            select = DatabaseQueryFactory
                .createSelect("RUM_PAGES");
            select.addField("RPGS_PAGE_ID");
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_APPLICATION_ID);
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_CONTAINER_ID);
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_SRV_TIME_THRESH);
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PAGE_TIME_WAR_THRESH);
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_AVAIL_WAR_THRESH);
            select
                .addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_SRV_TIME_WAR_THRESH);
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PAGE_TIME_THRESH);
        select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_AVAIL_THRESH);
        select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_TIME_OUT);
        select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_NAME);
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_DESCRIPTION);
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_ACTIVE);
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_AGGREGATION);
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_MONITORED_TYPE);

            if (engineId != -1)
            {
                select.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_ENGINE_ID,
                    Condition.EQ, engineId);
            }

            if (profileId != null)
            {
                select.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PROFILE_ID,
                    Condition.EQ, profileId
                        .intValue());
            }

            if (pageId != null)
            {
                select.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PAGE_ID,
                    Condition.EQ, pageId.intValue());
            }

            if (containerId != null)
            {
                select.addCondition(
                        DBScheme.MngObj.RUM_PAGES_cols.RPGS_CONTAINER_ID,
                    Condition.EQ, containerId.intValue());
            }

            if (applicationId != null)
            {
                select.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_APPLICATION_ID,
                    Condition.EQ, applicationId
                        .intValue());
            }

            if (pageName != null)
            {
                select.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_NAME,
                    Condition.EQ, pageName);
            }
            
            // The URL columns come from the join of the page's URL id with RUM_URLS.
            Join j = new Join(DBScheme.MngObj.RUM_PAGES, DBScheme.MngObj.RUM_URLS,
                    DBScheme.MngObj.RUM_PAGES_cols.RPGS_URL, DBScheme.MngObj.RUM_URLS_cols.RURL_ID);
            select.addJoin(j);
            
            addUrlFields(select);
           
            exec.setQuery(select);

            ResultSet rs = exec.executeAndGetResultSet();

            ArrayList pages = new ArrayList();
            while (rs.next())
            {
                int nextId = rs.getInt("RPGS_PAGE_ID");
                Page page = new Page(
                        nextId, 
                        rs.getInt("RPGS_APPLICATION_ID"), 
                        rs.getInt("RPGS_CONTAINER_ID"), 
                        rs.getString("RPGS_NAME"),
                        rs.getString("RPGS_DESCRIPTION"),
                        rs.getInt("RPGS_ACTIVE"),
                        rs.getInt("RPGS_MONITORED_TYPE"), 
                        rs.getInt("RPGS_PAGE_TIME_THRESH"),
                        rs.getInt("RPGS_SRV_TIME_THRESH"),
                        rs.getDouble("RPGS_AVAIL_THRESH"),
                        rs.getInt("RPGS_TIME_OUT"));
                // getUrl returns null if the URL columns cannot be read.
                page.setUrl(getUrl(rs));
                // addPageEvents runs further queries on other connections for every page while rs
                // stays open on this one.
                addPageEvents(page);
                pages.add(page);
            }

            return pages.size() == 0 ? new Page[0] : (Page[]) pages
                .toArray(new Page[0]);
        }
        finally
        {
            recycle(select, exec);
            DSUtil.releaseConnection(TMCUtil
                .getManagementDbContext(), conn);
        }
    }

    /**
     * Replaces an event's row and its URL. The stored event is read first, outside the
     * transaction, its old URL row is deleted on conn, the new URL is created through createUrl,
     * which commits on its own connection, and then the event row is updated.
     */
    static void updateEvent(int engineId, int profileId,
            Event event) throws Exception
    {
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil
            .getManagementDbContext());
        try
        {
            // Read through getEvents on its own connection. No row means the method returns before
            // any write, and the finally block releases the connection without a commit.
            Event[] events = getEvents(-1, new Integer(event.getId()),null,null, null,null);
            if (events.length == 0)
            {
                return;
            }

            Url url;

            if ((url = events[0].getUrl()) != null)
            {
                deleteUrl(conn, url.getId());
            }

            int urlId = 0;
            // The new URL is committed before the event update; if the update fails, the new URL
            // row remains.
            if (event.getUrl() != null)
            {
                urlId = createUrl(event.getUrl());
                // The new id is written into the caller's Url so addEventValues stores it in
                // REVE_URL.
                event.getUrl().setId(urlId);
            }
            
            // When the stored event is of type EVENT_TYPE_HTTP_ERROR, the HTTP error category rows
            // with its entity id are deleted on conn.
            if (events[0].getType() == Event.EVENT_TYPE_HTTP_ERROR)
            {
                deleteHttpErrorsCategory(conn, events[0].getEntityId()); 
            }

            UpdateQuery update = DatabaseQueryFactory
                .createUpdate("RUM_EVENTS");
            // profileId -1 leaves the profile column out of the update, so the stored profile
            // stays.
            addEventValues(event, engineId, -1, update);

            update.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_ID,
                Condition.EQ, event.getId());

            execute(conn, update);
            conn.commit();
            increaseCounter(engineId, "314");
        }
        catch (SQLException sqle)
        {
            try
            {
                conn.rollback();
            }
            catch (SQLException e)
            {
                throw e;
            }
            throw sqle;
        }
        finally
        {
            DSUtil.releaseTransactionConnection(TMCUtil
                .getManagementDbContext(), conn);
        }
    }

    /**
     * Deletes the events of an engine, or one event by id; -1 for either means no filter, so (-1,
     * -1) deletes every event. With a null conn it opens and commits its own transaction; a given
     * conn is neither committed nor released here. Returns 1 whenever it does not throw.
     */
    static int deleteEvent(Connection conn, int engineId, int eventId) throws Exception
    {
        boolean newConnection = false;
        if (conn == null)
        {
            conn = DSUtil.getConnectionTransaction(TMCUtil
                .getManagementDbContext());
            newConnection = true;
        }
        try
        {
            // The matching events are read first to find what they reference; the read uses a
            // separate connection, so it does not see uncommitted changes made on conn.
            Event[] events = getEvents(engineId, eventId != -1 ?  new Integer(eventId) : null,null, null ,null,null);
            
            for (int i = 0; i < events.length; i++)
            {
                Event event = events[i];
                Url url = event.getUrl();
                if (url != null)
                {
                    deleteUrl(conn, url.getId());
                }
                // For events whose entity type is 0, the HTTP error category rows with the event's
                // entity id are deleted too.
                if (event.getEntityType() == 0)
                {
                    deleteHttpErrorsCategory(conn, event.getEntityId());
                }
            }

            DeleteQuery delete = DatabaseQueryFactory
                .createDelete("RUM_EVENTS");

            if (engineId != -1)
            {
                delete.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENGINE_ID,
                    Condition.EQ, engineId);
            }

            if (eventId != -1)
            {
                delete.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_ID,
                    Condition.EQ, eventId);
            }
            
            
            execute(conn, delete);

            if (newConnection)
            {
                conn.commit();
            }
            
            // The counter is bumped even inside a caller's transaction, and commits on its own
            // connection.
            increaseCounter(engineId, "314");
            return 1;
        }
        catch (SQLException sqle)
        {
            try
            {
                conn.rollback();
            }
            catch (SQLException e)
            {
                throw e;
            }
            throw sqle;
        }
        finally
        {
            if (newConnection)
            {
                DSUtil.releaseTransactionConnection(TMCUtil
                    .getManagementDbContext(), conn);
            }
        }
    }

    /**
     * Creates an event with a generated id. Its URL, if any, is inserted first through createUrl,
     * which commits separately.
     */
    public static int createEvent(int engineId, int profileId, Event event)
        throws Exception
    {
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil
            .getManagementDbContext());
        try
        {
            InsertQuery insert = DatabaseQueryFactory
                .createInsert("RUM_EVENTS");

            int urlId = 0;
            if (event.getUrl() != null)
            {
                urlId = createUrl(event.getUrl());
                event.getUrl().setId(urlId);
            }


        // The id is drawn after the URL insert and set on the caller's event before its values are
        // added.
        IDGen serIdGen = IDGenManager.init("RUM_EVENTS", "REVE_EVENT_ID");
        int eventId = (int)serIdGen.next();
            event.setId(eventId);
            // The profile column is written only when profileId is not -1.
            addEventValues(event, engineId, profileId, insert);
            execute(conn, insert);
            conn.commit();
            increaseCounter(engineId, "314");
            return eventId;
        }
        catch (SQLException sqle)
        {
            try
            {
                conn.rollback();
            }
            catch (SQLException e)
            {
                throw e;
            }
            throw sqle;
        }
        finally
        {
            DSUtil.releaseTransactionConnection(TMCUtil
                .getManagementDbContext(), conn);
        }
    }

    /**
     * A null name returns false without a query. Matching is by profile and exact name; the engine
     * is not checked.
     */
    static boolean eventExists(int profileId, String eventName)
        throws Exception
    {
        if (null == eventName)
        {
            return false;
        }

        Connection conn = DSUtil.getConnection(TMCUtil
            .getManagementDbContext());
        QueryExecutor exec = null;
        SelectQuery select = null;

        try
        {
            select = DatabaseQueryFactory
                .createSelect("RUM_EVENTS");
            // All columns are selected though only existence is used.
            select.addField("*");
            select.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_PROFILE_ID,
                Condition.EQ, profileId);
            select.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_NAME,
                Condition.EQ, eventName);
            exec = QueryExecutorFactory.create(TMCUtil
                .getManagementDbContext(), conn);
            exec.setQuery(select);
            ResultSet rs = exec.executeAndGetResultSet();
            return rs.next();
        }
        finally
        {
            recycle(select, exec);
            DSUtil.releaseConnection(TMCUtil
                .getManagementDbContext(), conn);
        }
    }
    
    /**
     * Events of event type 0 for the engine, whatever their entity.
     */
    static Event[] getGlobalEvents(int engineId) throws Exception
    {
        return getEvents(engineId, null, null, null, new Integer(0) ,null); 
    }
    
    /**
     * Concatenates the entity-type-2 events of each id in array order; an id with no events adds
     * nothing.
     */
    static Event[] getApplicationsEvents(int applicationsIds[])
            throws Exception
    {
        ArrayList events = new ArrayList();
        for (int i = 0; i < applicationsIds.length; i++)
        {
            Event[] tmpEvents =  getEvents(-1, null, new Integer(2), new Integer(applicationsIds[i]) ,null, null);
            for (int ii = 0 ; ii < tmpEvents.length; ii++)
            {
                events.add(tmpEvents[ii]);
            }
        }
        Event eventArr[] = new Event[events.size()];
                return (Event[])events.toArray(eventArr);
    }
    
    /**
     * Reads events with every filter optional (-1 for the engine, null for the others) and loads
     * each event's URL.
     */
    static Event[] getEvents(int engineId, Integer eventId, Integer entityType, Integer entityId, Integer eventType, String eventName ) throws Exception
    {
        Connection conn = DSUtil.getConnection(TMCUtil
            .getManagementDbContext());
        QueryExecutor exec = null;
        QueryExecutor urlExec = null;
        SelectQuery select = null;
        SelectQuery urlSelect = null;
        ArrayList events = new ArrayList();

        try
        {
            select = DatabaseQueryFactory
                .createSelect("RUM_EVENTS");
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_ID);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_NAME);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_TYPE);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_NOT_IN_PATTERN);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENABLED);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_TYPE);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_ID);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_REPORT_AS_ERROR);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_BIGGER_THAN_EVENT);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_T_OR_S);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_MAX_PAGES_IN_SESSION);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_URL);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_PATTERN);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_MATCH_IN_TYPE);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_MATCH_IN);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_STORE);
            select.addField(DBScheme.MngObj.RUM_EVENTS_cols.REVE_IS_REG_EXP);
            

            if (engineId != -1)
            {
                select.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENGINE_ID,
                    Condition.EQ, engineId);
            }
            
            if (entityType != null)
            {
                select.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_TYPE,
                        Condition.EQ, entityType.intValue());
            }
            
            if (entityId != null)
            {
                    select.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_ID,
                    Condition.EQ, entityId.intValue());
            }

            if (eventType != null)
            {
                select.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_TYPE,
                    Condition.EQ, eventType.intValue());
                                    
            }

            if (eventId != null)
            {
                select.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_ID,
                    Condition.EQ, eventId.intValue());
            }

            if (eventName != null)
            {
                select.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_NAME,
                    Condition.EQ, eventName);
            }

            exec = QueryExecutorFactory.create(TMCUtil
                .getManagementDbContext(), conn);
            exec.setQuery(select);
            ResultSet rs = exec.executeAndGetResultSet();
            Event event = null;
            int urlId = 0;
            // A second executor on the same connection serves the URL lookups while rs stays open.
            urlExec = QueryExecutorFactory.create(TMCUtil
                .getManagementDbContext(), conn);
            while (rs.next())
            {
                Url url = null;
                // A REVE_URL of 0, or NULL, which getInt also returns as 0, means no URL;
                // otherwise the URL row is read, and a missing row leaves url null.
                if ((urlId = rs.getInt("REVE_URL")) != 0)
                {
                    urlSelect = DatabaseQueryFactory
                        .createSelect("RUM_URLS");

                    addUrlFields(urlSelect);
                    
                    urlSelect.addCondition(DBScheme.MngObj.RUM_URLS_cols.RURL_ID,
                        Condition.EQ, urlId);

                    urlExec.setQuery(urlSelect);
                    ResultSet urlRs = urlExec
                        .executeAndGetResultSet();
                    if (urlRs.next())
                    {
                        url = getUrl(urlRs);
                    }
                    
                }
                // The enabled, report-as-error and regular-expression flags are true only for a
                // stored 1; the bigger-than flag is compared with EVENT_BIGGER_THAN_TRUE.
                event = Event.createEvent(rs.getInt("REVE_EVENT_ID"), rs
                    .getString("REVE_EVENT_NAME"), rs
                    .getInt("REVE_EVENT_TYPE"), rs
                    .getInt("REVE_ENABLED") == 1, rs
                    .getInt("REVE_ENTITY_TYPE"), rs
                    .getInt("REVE_ENTITY_ID"), rs
                    .getInt("REVE_REPORT_AS_ERROR") == 1, rs
                    .getInt("REVE_BIGGER_THAN_EVENT") == Event.EVENT_BIGGER_THAN_TRUE, rs
                    .getInt("REVE_EVENT_T_OR_S"), rs
                    .getInt("REVE_MAX_PAGES_IN_SESSION"),
                    url, rs.getString("REVE_PATTERN"), rs
                        .getInt("REVE_MATCH_IN_TYPE"), rs
                        .getString("REVE_MATCH_IN"), rs
                        .getString("REVE_STORE"), rs
                        .getInt("REVE_NOT_IN_PATTERN"), 
                        rs.getInt("REVE_IS_REG_EXP") == 1);
                        
                    
                // Event.createEvent can return null, and such rows are skipped.
                if (event != null)
                {
                    events.add(event);
                }
            }
            return events.size() == 0 ? new Event[0] : (Event[]) events
                .toArray(new Event[0]);
        }
        finally
        {
            recycle(select, exec);
            recycle(urlSelect, urlExec);
            DSUtil.releaseConnection(TMCUtil
                .getManagementDbContext(), conn);
        }

    }
    
    /**
     * Inserts every subnet of the domain on its own transaction connection, committing after each
     * row, so subnets inserted before a failure stay.
     */
    static void addDomainSubnets(Domain domain) throws Exception
    {
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil
            .getManagementDbContext());
        try
        {
            ArrayList subnets = domain.getSubnets();
            Iterator itr = subnets.iterator();
            while(itr.hasNext())
            {
                Subnet subnet = (Subnet)itr.next();
                InsertQuery insert = DatabaseQueryFactory
                .createInsert("RUM_DOMAIN_SUB_NETS");
                insert.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_DOMAIN_ID, domain.getId());
                insert.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_NAME, subnet.getName());
                // Start and end IPs are stored as numbers; a malformed address throws from
                // getLongForIp before its insert.
                insert.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_START_IP, getLongForIp(subnet.getStartIp()));
                insert.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_END_IP, getLongForIp(subnet.getStopIp()));
                insert.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_RESOLUTION_TYPE,subnet.getResolutionType());
                insert.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_FORCE_HOST_RESOLUTION,
                        subnet.isbForceHostResolution() ? 1 : 0);
                insert.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_RESOLUTION_BITS,
                        subnet.getResolutionBits());
                insert.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_LATENCY_THRESHOLD,
                        subnet.getLatencyTH());
                insert.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_USE_LOCATION,
                        subnet.isbUseLocation() ? 1 : 0);
                // The location text is stored as given; getDomains splits it on ";" and reads
                // three parts from it.
                insert.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_LOCATION, subnet.getLocation());
                execute(conn, insert);
                // The commit sits inside the loop, so each subnet is its own transaction.
                conn.commit();
            }
        }
        catch (SQLException sqle)
        {
            try
            {
                conn.rollback();
            }
            catch (SQLException e)
            {
                throw e;
            }
            throw sqle;
        }
        finally
        {
            DSUtil.releaseTransactionConnection(TMCUtil
                .getManagementDbContext(), conn);
        }        
    
    }
    
    static void deleteDomainSubnets(Connection conn, int domainId)
            throws Exception
    {
        DeleteQuery deleteSubnet = DatabaseQueryFactory
                .createDelete("RUM_DOMAIN_SUB_NETS");
        deleteSubnet.addCondition(
                DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_DOMAIN_ID,
                Condition.EQ, domainId);
        // The delete runs on the caller's connection; the caller commits it or rolls it back.
        execute(conn, deleteSubnet);
    }


    /**
     * Updates a domain in a concrete profile
     *
     * @param domain    The domain object to be update
     * @param engineId  The engine Id param for filtering the domain
     * @param profileId The profile Id param for filtering the domain
     *
     * @throws Exception in case of an error
     */
    static void updateDomain(int engineId, int profileId,
                             Domain domain) throws Exception {
        Connection conn =
                DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
        try {
            UpdateQuery update = DatabaseQueryFactory.createUpdate("RUM_DOMAIN");
            // addDomainValues also writes the domain id, so the update sets the id column to its
            // own value.
            addDomainValues(domain, engineId, profileId, update);
            update.addCondition(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_ID, Condition.EQ, domain.getId());
            execute(conn, update);
            // The old subnets are deleted in the same transaction as the domain row update.
            deleteDomainSubnets(conn, domain.getId());
            conn.commit();
            // The new subnets are inserted after the commit, each in its own transaction through
            // addDomainSubnets; a failure there leaves the domain updated with its subnets only
            // partly written.
            addDomainSubnets(domain);
            increaseCounter(engineId, "313");
        } catch (SQLException sqle) {
            try {
                conn.rollback();
            } catch (SQLException rbe) {
                throw rbe;
            }
            throw sqle;
        } finally {
            DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    /**
     * deleteDomainSubnets all domains for a concrete profile or all domains of all profilesIds
     *
     * @param conn      the connection to use
     * @param engineId  The engine Id param for filtering the domains
     * @param profileId The profile Id param for filtering the domains
     * @param domainId  the domain Id to delete. If -1, the parameter will be ignored.
     *
     * @return always 1.
     *
     * @throws Exception in case of an error
     */
    static int deleteDomain(Connection conn, int engineId, int profileId,
                            int domainId) throws Exception {

        // With a null conn a new transaction connection is opened, and only then is it committed
        // and released here.
        boolean newConnection = false;
        if (conn == null) {
            conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
            newConnection = true;
        }
        try {

            SelectQuery select = DatabaseQueryFactory.createSelect("RUM_DOMAIN");
            select.addField(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_ID);
            if (engineId != -1) {
                select.addCondition(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_ENGINE_ID, Condition.EQ, engineId);
            }
            if (domainId != -1) {
                select.addCondition(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_ID, Condition.EQ, domainId);
            }
            // The sub-select reads RUM_DOMAIN, so the subnets go first; once the domain rows were
            // gone the IN list would be empty and the subnets would stay.
            In in = new In(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_DOMAIN_ID, select);
            DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_DOMAIN_SUB_NETS");
            delete.addCondition(in);
            execute(conn, delete);

            in = new In(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_ID, select);
            DeleteQuery delete1 = DatabaseQueryFactory.createDelete("RUM_DOMAIN");
            delete1.addCondition(in);
            execute(conn, delete1);


            if (newConnection) {
                conn.commit();
            }
            // Counter bumped even inside a caller's transaction, committing on its own connection.
            increaseCounter(engineId, "313");
        } catch (SQLException sqle) {
            try {
                conn.rollback();
            } catch (SQLException rbe) {
                throw rbe;
            }
            throw sqle;
        } finally {
            if (newConnection) {
                DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
            }
        }
        return 1;

    }


    /**
     * adds values for the HTTP error category update query.
     *
     * @param engineId          The engine ID
     * @param profileId         The profile ID
     * @param httpErrorCategory The Category ID
     * @param httpError         The error code
     * @param values            The Valueble object to be updated
     */
    private static void addHttpErrorCategoryValues(int engineId, int profileId, int httpErrorCategory, int httpError, Valuable values) {
        // One call adds one row: a category id with one error code.
        values.addFieldValue(DBScheme.MngObj.RUM_HTTP_ERROR_CATEGORIES_cols.RHEC_ENGINE_ID, engineId);
        values.addFieldValue(DBScheme.MngObj.RUM_HTTP_ERROR_CATEGORIES_cols.RHEC_PROFILE_ID, profileId);
        values.addFieldValue(DBScheme.MngObj.RUM_HTTP_ERROR_CATEGORIES_cols.RHEC_CATEGORY_ID, httpErrorCategory);
        values.addFieldValue(DBScheme.MngObj.RUM_HTTP_ERROR_CATEGORIES_cols.RHEC_HTTP_ERROR_CODE, httpError);

    }

    /**
     * set values of the domains in according to the valuble
     *
     * @param domain    The domain object to be updated
     * @param engineId  The engine Id param for filtering the domain
     * @param profileId The profile Id param for filtering the domain
     * @param values    The Valueble object to be updated
     */
    private static void addDomainValues(Domain domain, int engineId, int profileId, Valuable values) {

        values.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_ENGINE_ID, engineId);
        values.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_PROFILE_ID, profileId);
        values.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_ID, domain.getId());
        values.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_NAME, domain.getName());
        values.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_DESCRIPTION, domain.getDescription());
        values.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_CONTAINER_ID, domain.getContainerId());
        values.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_ENABLE, domain.isbActive() ? 1 : 0);
        values.addFieldValue(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_MONITORED_TYPE, domain.getMonitoringType());

    }

    /**
     * add event values.
     *
     * @param event     The event.
     * @param engineId  The engine Id param for filtering the event..
     * @param profileId The profile Id param for filtering the event.
     * @param values    The Valueble object to be updated.
     */
    private static void addEventValues(Event event, int engineId, int profileId, Valuable values) {
        // Shared by createEvent and updateEvent. The engine is always written; the profile only
        // when it is not -1.
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENGINE_ID, engineId);
        if (profileId != -1) {
            values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_PROFILE_ID, profileId);
        }
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_ID, event.getId());
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_NAME, event.getName());
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_TYPE, event.getType());
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENABLED, event.isbActive() ? 1 : 0);
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_TYPE, event.getEntityType());
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_ID, event.getEntityId());
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_REPORT_AS_ERROR, event.isbReportAsError() ? 1 : 0);
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_BIGGER_THAN_EVENT, event.isBiggerThanEvent() ? Event.EVENT_BIGGER_THAN_TRUE : Event.EVENT_BIGGER_THAN_FALSE);
        // The time-or-size column holds the size for type EVENT_TYPE_PAGE_DOWNLOAD_SIZE and the time for type EVENT_TYPE_PAGE_DOWNLOAD_TIME. Every other
        // type stores 0.
        double timeOrSize = 0;
        // type EVENT_TYPE_PAGE_DOWNLOAD_SIZE stores a size, type EVENT_TYPE_PAGE_DOWNLOAD_TIME a time
        if (event.getType() == Event.EVENT_TYPE_PAGE_DOWNLOAD_SIZE) {
            timeOrSize = event.getEventSize();
        }
        if (event.getType() == Event.EVENT_TYPE_PAGE_DOWNLOAD_TIME) {
            timeOrSize = event.getEventTime();
        }
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_EVENT_T_OR_S, timeOrSize);
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_MAX_PAGES_IN_SESSION, event.getMaxPagesInSession());
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_NOT_IN_PATTERN, event.getNotInPattern());
        Url url = null;
        // REVE_URL is part of the statement only when the event has a URL; otherwise the column is
        // not set by this statement.
        if ((url = event.getUrl()) != null) {
            values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_URL, url.getId());
        }
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_PATTERN, event.getPattern());
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_MATCH_IN_TYPE, event.getMatchInType());
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_MATCH_IN, event.getMatchIn());
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_STORE, event.getStore());
        values.addFieldValue(DBScheme.MngObj.RUM_EVENTS_cols.REVE_IS_REG_EXP, event.isRegularExpression() ? 1 : 0);
    }

    /**
     * Creates a domain of a concrete profile in the DB
     *
     * @param engineId  The engine Id param for filtering the domain
     * @param profileId The profile Id param for filtering the domain
     * @param domain    The domain to be create
     *
     * @return the domain ID created
     *
     * @throws Exception in case of an error
     */
    static int createDomain(int engineId, int profileId,
                            Domain domain) throws Exception {

        Connection conn =
                DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
        try {


            // The id is set on the caller's domain before the insert, so addDomainValues writes it
            // and addDomainSubnets uses it.
            IDGen serIdGen = IDGenManager.init("RUM_DOMAIN", "RDMN_DOMAIN_ID");
            int domainId = (int) serIdGen.next();
            domain.setId(domainId);
            InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_DOMAIN");
            addDomainValues(domain, engineId, profileId, insert);
            execute(conn, insert);
            // The domain is committed and the counter bumped before the subnets are inserted in
            // separate transactions; a subnet failure throws after the domain already exists.
            conn.commit();
            increaseCounter(engineId, "313");
            addDomainSubnets(domain);
            return domainId;

        } catch (SQLException sqle) {
            try {
                conn.rollback();
            } catch (SQLException rbe) {
                throw rbe;
            }
            throw sqle;
        } finally {
            DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    /**
     * get the domains for a concrete profile or all profilesIds
     *
     * @param profileId  The profile Id param for filtering the domain
     * @param engineId   The engine Id param for filtering the domain
     * @param domainId   The domain Id param for filtering the domain
     * @param containerId  The container Id param for filtering the domain
     * @param domainName The domain name param for filtering the domain
     *
     * @return array of domains that match the conditions
     *
     * @throws Exception in case of an error
     */
    static Domain[] getDomains(int engineId, Integer profileId,
                               Integer domainId, Integer containerId, String domainName)
            throws Exception {
        // One connection serves the domain query and the subnet sub-queries.
        Connection conn =
                DSUtil.getConnection(TMCUtil.getManagementDbContext());
        SelectQuery select = null;
        SelectQuery subnetSelect = null;

        ResultSet rs = null;
        ArrayList domains = new ArrayList();
        // Two executors on the same connection: one keeps the domain result set open while the
        // other runs each domain's subnet query.
        QueryExecutor domainExec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
        QueryExecutor snExec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
        try {
            select = DatabaseQueryFactory.createSelect("RUM_DOMAIN");
            select.addField(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_ID);
            select.addField(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_NAME);
            select.addField(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_CONTAINER_ID);
            select.addField(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_ENABLE);
            select.addField(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_MONITORED_TYPE);
            select.addField(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_DESCRIPTION);

            if (engineId != -1) {
                select.addCondition(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_ENGINE_ID, Condition.EQ, engineId);
            }
            if (profileId != null) {
                select.addCondition(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_PROFILE_ID, Condition.EQ, profileId.intValue());
            }
            if (domainId != null) {
                select.addCondition(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_ID, Condition.EQ, domainId.intValue());
            }
            if (containerId != null) {
                select.addCondition(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_CONTAINER_ID, Condition.EQ, containerId.intValue());
            }
            if (domainName != null) {
                select.addCondition(DBScheme.MngObj.RUM_DOMAIN_cols.RDMN_DOMAIN_NAME, Condition.EQ, domainName);
            }
            domainExec.setQuery(select);
            rs = domainExec.executeAndGetResultSet();
            int nextId = 0;
            while (rs.next()) {
                nextId = rs.getInt("RDMN_DOMAIN_ID");
                Domain domain = new Domain(nextId, rs.getString("RDMN_DOMAIN_NAME"),
                        rs.getInt("RDMN_CONTAINER_ID"),
                        rs.getInt("RDMN_ENABLE") == 1, rs.getInt("RDMN_MONITORED_TYPE"),
                        rs.getString("RDMN_DOMAIN_DESCRIPTION"));

                // Subnets are read per domain before moving to the next domain row.
                subnetSelect = DatabaseQueryFactory.createSelect("RUM_DOMAIN_SUB_NETS");
                subnetSelect.addField(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_NAME);
                subnetSelect.addField(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_START_IP);
                subnetSelect.addField(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_END_IP);
                subnetSelect.addField(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_RESOLUTION_TYPE);
                subnetSelect.addField(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_RESOLUTION_BITS);
                subnetSelect.addField(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_FORCE_HOST_RESOLUTION);
                subnetSelect.addField(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_LATENCY_THRESHOLD);
                subnetSelect.addField(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_USE_LOCATION);
                subnetSelect.addField(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_LOCATION);
                subnetSelect.addCondition(DBScheme.MngObj.RUM_DOMAIN_SUB_NETS_cols.RDSN_DOMAIN_ID, Condition.EQ, nextId);
                snExec.setQuery(subnetSelect);
                ResultSet snRs = snExec.executeAndGetResultSet();
                while (snRs.next()) {

                    // The location text is split on ";" and its first three parts are passed on.
                    // With fewer than three parts itr.next() throws NoSuchElementException; a NULL
                    // location gives an empty list and throws the same way.
                    ArrayList location = strToArray(snRs.getString("RDSN_LOCATION"), ";");
                    Iterator itr = location.iterator();
                    domain.addSubnet(snRs.getString("RDSN_NAME"),
                            dottedFormat(new Long(snRs.getLong("RDSN_START_IP"))),
                            dottedFormat(new Long(snRs.getLong("RDSN_END_IP"))),
                            snRs.getInt("RDSN_RESOLUTION_TYPE"), snRs.getInt("RDSN_RESOLUTION_BITS"),
                            snRs.getInt("RDSN_FORCE_HOST_RESOLUTION") == 1, (String) itr.next(), (String) itr.next(), (String) itr.next(),
                            snRs.getInt("RDSN_LATENCY_THRESHOLD"), snRs.getInt("RDSN_USE_LOCATION") == 1);
                }
                domains.add(domain);
            }
            if (domains.size() == 0)
                return new Domain[0];
            else
                return (Domain[]) domains.toArray(new Domain[0]);
        } finally {
            recycle(select, domainExec);
            recycle(subnetSelect, snExec);
            DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
        }

    }

    /**
     * @param arr       array of strings.
     * @param separator separator to be used for combining the strings
     *
     * @return a string created from <i>arr</i> using <i>separator</i> as a separator to use to combine the strings
     */

    private static String arrayToStr(ArrayList arr, String separator) {

        // Example: ["a","b","c"] with ";" gives "a;b;c", one element gives that element alone, and
        // an empty list gives an empty string. Elements are cast to String, so any other type
        // throws ClassCastException.
        String str = new String();
        Iterator itr = arr.iterator();
        while (itr.hasNext()) {
            str += (String) itr.next();
            if (itr.hasNext()) {
                str += separator;
            }
        }
        return str;
    }

    /**
     * This method generate an array list from a string and a separator.
     *
     * @param str       the string to transform.
     * @param separator string separator.
     *
     * @return a array list from the string <i>str</i>, using <i>separator</i> as a separator of the string.
     */
    private static ArrayList strToArray(String str, String separator) {
        // Example: "a;;b" gives ["a", "", "b"], "a;" gives ["a", ""], and null gives an empty
        // list. from = to + 1 steps over one character, so the separator is treated as one
        // character long, as ";" is in every call here.
        int from = 0;
        int to = 0;
        ArrayList arr = new ArrayList();
        if (str != null) {
            while ((to = str.indexOf(separator, from)) != -1) {
                arr.add(str.substring(from, to));
                from = to + 1;
            }

            arr.add(str.substring(from, str.length()));
        }
        return arr;
    }

    /**
     * Creates application ip ranges in the database.
     *
     * @param conn        The DB connection
     * @param application The application which contain the ranges
     *
     * @throws Exception In case of an error
     */
    private static void createApplicationIpRanges(Connection conn,
                                                  Application application)
            throws Exception {
        try {
            // One row per IP or mask; its port ranges are joined with ";" by arrayToStr, and
            // getApplicationIpRanges splits them back.
            ArrayList arr = application.getIpPortRanges();
            for (Iterator itr = arr.iterator(); itr.hasNext();) {
                Application.IpPortRange ipPortRange = (Application.IpPortRange) itr.next();
                InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_APPLICATION_IP_RANGES");
                insert.addFieldValue(DBScheme.MngObj.RUM_APPLICATION_IP_RANGES_cols.RAIR_APPLICATION_ID, application.getId());
                insert.addFieldValue(DBScheme.MngObj.RUM_APPLICATION_IP_RANGES_cols.RAIR_IP_OR_MASK, ipPortRange.getIpAddress());
                insert.addFieldValue(DBScheme.MngObj.RUM_APPLICATION_IP_RANGES_cols.RAIR_PORTS, arrayToStr(ipPortRange.getPortRangesAsString(), ";"));
                execute(conn, insert);
            }
        } catch (SQLException sqle) {
            try {
                conn.rollback();
            } catch (SQLException rbe) {
                throw rbe;
            }
            throw sqle;
        }
    }

    /**
     * @param engineId      Engine Id.
     * @param applicationId application Id.
     *
     * @return array of Application Ranges from all the applications except the
     *         application whose ID is <i>applicationId</i>.
     *
     * @throws Exception if there was a problem in the database.
     */
    static Application.IpPortRange[] getApplicationRangesNotIncludeCurrent(int engineId, int applicationId)
            throws Exception {
        // Loads every application of the engine with all its sub-objects, then keeps the ranges of
        // every application except applicationId.
        Application[] applications = getApplications(engineId, null, null, null);
        ArrayList ipPortRanges = new ArrayList();
        ArrayList applicationIpPortRanges = new ArrayList();

        for (int i = 0;
             i < applications.length;
             i++) {
            Application application = applications[i];
            if (application.getId() != applicationId) {
                applicationIpPortRanges = application.getIpPortRanges();
                for (Iterator iterator = applicationIpPortRanges.iterator(); iterator.hasNext();) {
                    Application.IpPortRange ipPortRange = (Application.IpPortRange) iterator.next();
                    ipPortRanges.add(ipPortRange);
                }
            }
        }
        return ipPortRanges.size() == 0 ? new Application.IpPortRange[0] : (Application.IpPortRange[]) ipPortRanges.toArray(new Application.IpPortRange[0]);
    }

    static Subnet[] getDomainsRangesNotIncludeCurrent(int engineId,
                                                      int domainId) throws Exception {
        // Loads every domain of the engine with its subnets, then keeps the subnets of every
        // domain except domainId.
        Domain[] domains = getDomains(engineId, null, null, null, null);

        ArrayList subnets = new ArrayList();
        ArrayList domainSubnets = new ArrayList();

        for (int i = 0;
             i < domains.length;
             i++) {
            Domain domain = domains[i];
            if (domain.getId() != domainId) {
                domainSubnets = domain.getSubnets();
                for (Iterator iterator = domainSubnets.iterator(); iterator.hasNext();) {
                    Subnet subnet = (Subnet) iterator.next();
                    subnets.add(subnet);
                }
            }
        }
        return subnets.size() == 0 ? new Subnet[0] : (Subnet[]) subnets.toArray(new Subnet[0]);

    }

    /**
     * Retrieves the applications ip ranges from the database.
     *
     * @param application application to retrieve ranges for.
     *
     * @throws Exception in case of problem from teh database.
     */
    static void getApplicationIpRanges(Application application) throws Exception {
        Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
        QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
        ResultSet ipRangeRs = null;
        SelectQuery ipRangeSelect = null;
        try {
            ipRangeSelect = DatabaseQueryFactory.createSelect("RUM_APPLICATION_IP_RANGES");
            ipRangeSelect.addField(DBScheme.MngObj.RUM_APPLICATION_IP_RANGES_cols.RAIR_IP_OR_MASK);
            ipRangeSelect.addField(DBScheme.MngObj.RUM_APPLICATION_IP_RANGES_cols.RAIR_PORTS);
            ipRangeSelect.addCondition(DBScheme.MngObj.RUM_APPLICATION_IP_RANGES_cols.RAIR_APPLICATION_ID, Condition.EQ, application.getId());
            exec.setQuery(ipRangeSelect);
            ipRangeRs = exec.executeAndGetResultSet();
            ArrayList arr = null;
            String str = null;
            while (ipRangeRs.next()) {
                Application.IpPortRange ipPortRange = application.addIpPortRange(ipRangeRs.getString("RAIR_IP_OR_MASK"));
                // Example: "80;8000-8080" gives ranges (80, 80) and (8000, 8080). Empty parts,
                // such as one after a trailing ";", are skipped, and non-numeric text throws
                // NumberFormatException.
                arr = strToArray(ipRangeRs.getString("RAIR_PORTS"), ";");
                str = null;
                for (Iterator itr = arr.iterator(); itr.hasNext(); str = null) {
                    str = (String) itr.next();
                    if (str.length() == 0) {
                        continue;
                    }
                    // Only the first dash splits the part, so "1-2-3" tries to parse "2-3" and
                    // throws.
                    int dashLoc = str.indexOf("-");
                    if (dashLoc != -1) {
                        ipPortRange.addPortRange(Integer.valueOf(str.substring(0, dashLoc)),
                                Integer.valueOf(str.substring(dashLoc+1, str.length())));
                    } else {
                        // A single port becomes a range whose start and end are equal.
                        ipPortRange.addPortRange(Integer.valueOf(str), Integer.valueOf(str));
                    }
                }
            }
        } finally {
            recycle(ipRangeSelect, exec);
            DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
        }

    }

    static void deleteApplicationSessions(Connection conn, int applicationId) throws Exception{
        try {
            // Runs on the caller's connection; on SQLException the caller's whole transaction is
            // rolled back before rethrowing.
            DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_APP_SESSION_DETECTION");
            delete.addCondition(DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_APPLICATION_ID, Condition.EQ, applicationId);
            execute(conn, delete);
        } catch (SQLException sqle) {
            try {
                conn.rollback();
            } catch (SQLException rbe) {
                throw rbe;
            }
            throw sqle;
        }
    }
 

    private static void createApplicationSessions( Connection conn, int engineId, Application application) throws Exception{
        
        InsertQuery insert;
        
        try{ 

            ArrayList arr = application.getSessions();
			Iterator itr = arr.iterator();
			while (itr.hasNext()){
				Application.Session session = (Application.Session) itr.next();
				
				insert =  DatabaseQueryFactory.createInsert( "RUM_APP_SESSION_DETECTION" ); 
				// The generator is initialised per session row, and each row gets the next id from
				// it.
				IDGen serIdGen = IDGenManager.init( "RUM_APP_SESSION_DETECTION" , "RASD_ID" );		
				insert.addFieldValue(DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_ID, ((int)serIdGen.next()));
	            insert.addFieldValue (DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_APPLICATION_ID, application.getId() ); 
	            insert.addFieldValue (DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_SESSION_SEARCH_IN_TYPE, session.getSearchInType()  ); 
	            insert.addFieldValue (DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_SESSION_SEARCH_IN, session.getSearchIn()  ); 
	            insert.addFieldValue (DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_SESSION_PATTERN, session.getSearchPattern()  ); 
	            insert.addFieldValue (DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_SESSION_STORE, session.getSearchStore()  );
	            insert.addFieldValue (DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_IS_REG_EXP, session.isRegularExpression()? 1:0 ); 
                                    
	            execute(conn,insert);
	            
	            // The counter is bumped per session row, each on its own connection, before the
	            // caller commits.
	            increaseCounter(engineId, "320"); // application sessions counter
				
			}
            

        }
        catch(SQLException sqle){

            try{

                conn.rollback();

            }catch(SQLException e){
                throw e;
            }

            throw sqle;
        }
    }
    
	static void getApplicationSessions ( Application application) throws Exception{
	
		  // Each session row is added to the application with its id; the regular-expression flag
		  // is true only for a stored 1.
		  Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
	      QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
	      SelectQuery sessionSelect=null;
	      
		    try{
		        sessionSelect = DatabaseQueryFactory.createSelect( "RUM_APP_SESSION_DETECTION" );
		        sessionSelect.addField( DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_ID );
		        sessionSelect.addField( DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_SESSION_SEARCH_IN_TYPE );
		        sessionSelect.addField( DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_SESSION_SEARCH_IN );
		        sessionSelect.addField( DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_SESSION_PATTERN );
		        sessionSelect.addField( DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_SESSION_STORE );
		        sessionSelect.addField( DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_IS_REG_EXP );
		        sessionSelect.addCondition(DBScheme.MngObj.RUM_APP_SESSION_DETECTION_cols.RASD_APPLICATION_ID, Condition.EQ, application.getId());
		        exec.setQuery(sessionSelect);
		        ResultSet sessionRs = exec.executeAndGetResultSet();
		        
		        while (sessionRs.next()){
		            application.addSession(sessionRs.getInt("RASD_ID"), sessionRs.getInt("RASD_SESSION_SEARCH_IN_TYPE"),
		            		sessionRs.getString("RASD_SESSION_SEARCH_IN"),sessionRs.getString("RASD_SESSION_PATTERN"),sessionRs.getString("RASD_SESSION_STORE"),sessionRs.getInt("RASD_IS_REG_EXP")==1);
		        }
		        
		    }finally{
		    	recycle(sessionSelect, exec);
		    	DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
		    }   
		}
	
	static void deleteApplicationLoginPages(Connection conn, int applicationId) throws Exception{
	          
	      DeleteQuery delete;
	      
	        try{
	      
	            // Removes link rows only; the RUM_URLS rows they point to are left in place.
	            delete = DatabaseQueryFactory.createDelete("RUM_APPLICATION_LOGIN_PAGES");
	            delete.addCondition(DBScheme.MngObj.RUM_APPLICATION_LOGIN_PAGES_cols.RALP_APPLICATION_ID, Condition.EQ, applicationId);
	            execute(conn,delete);

	            
	        }catch(SQLException sqle){

	            try{
	                conn.rollback();

	            }catch(SQLException e){
	                throw e;
	            }

	            throw sqle;
	        }
	              
	    }

	private static void createApplicationLoginPages( Connection conn, Application application) throws Exception{
        
        InsertQuery insert;
        
        try{
     
			// For each login-page URL, createUrl inserts and commits the URL on its own
			// connection, then the link row is inserted on conn.
			ArrayList arr = application.getUNDloginPagesToScan();
			Iterator itr = arr.iterator();
			while (itr.hasNext()){
				Url url = (Url) itr.next();
				int urlId = createUrl(url);
				                   
	            insert = DatabaseQueryFactory.createInsert("RUM_APPLICATION_LOGIN_PAGES");
	            insert.addFieldValue(DBScheme.MngObj.RUM_APPLICATION_LOGIN_PAGES_cols.RALP_APPLICATION_ID, application.getId());
	            insert.addFieldValue(DBScheme.MngObj.RUM_APPLICATION_LOGIN_PAGES_cols.RALP_URL, urlId);
	            
	            execute(conn,insert);

				
			}

        }catch(SQLException sqle){

            try{

                conn.rollback();

            }catch(SQLException e){
                throw e;
            }

            throw sqle;
        }

    }
	
	static void getApplicationLoginPages ( Application application) throws Exception{
		
		 Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
	     QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
	     SelectQuery  loginPageSelect = null;
	     
		 try{
		        
			 

		        // No table is given; the join supplies RUM_APPLICATION_LOGIN_PAGES and RUM_URLS.
		        loginPageSelect = DatabaseQueryFactory.createSelect();

		       
		        Join j = new Join(DBScheme.MngObj.RUM_APPLICATION_LOGIN_PAGES,DBScheme.MngObj.RUM_URLS, 
		        		DBScheme.MngObj.RUM_APPLICATION_LOGIN_PAGES_cols.RALP_URL,DBScheme.MngObj.RUM_URLS_cols.RURL_ID);

		        loginPageSelect.addJoin(j);	            
		        addUrlFields( loginPageSelect);
		        loginPageSelect.addCondition(DBScheme.MngObj.RUM_APPLICATION_LOGIN_PAGES_cols.RALP_URL, Condition.EQ, DBScheme.MngObj.RUM_URLS_cols.RURL_ID);
		        loginPageSelect.addCondition(DBScheme.MngObj.RUM_APPLICATION_LOGIN_PAGES_cols.RALP_APPLICATION_ID, Condition.EQ, application.getId());			       	

		                
		        exec.setQuery(loginPageSelect);
		        ResultSet loginPageRs = exec.executeAndGetResultSet();
		        
		        while (loginPageRs.next()){
		            application.addUNDloginPageToScan(getUrl(loginPageRs));
		        }
		        
		    }
		    finally{
		    	recycle(loginPageSelect, exec);
		    	DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
		    }   
			
	}
	
	static void deleteUrl(Connection conn, int urlId) throws Exception{
        
        DeleteQuery delete;
        
         try{ 

            // Deletes one URL row by id on the caller's connection.
            delete = DatabaseQueryFactory.createDelete("RUM_URLS");
            delete.addCondition(DBScheme.MngObj.RUM_URLS_cols.RURL_ID, Condition.EQ, urlId);
            execute(conn,delete);

        }catch(SQLException sqle){

            try{
                conn.rollback();

            }catch(SQLException e){
                throw e;
            }

            throw sqle;
        }        
        
    }
	
	static void deleteHttpErrorsCategory(Connection conn, int categoryId) throws Exception{
        
        DeleteQuery delete;
        
        try{ 

            // Deletes every code row of the category, since a category is stored as one row per
            // error code.
            delete = DatabaseQueryFactory.createDelete("RUM_HTTP_ERROR_CATEGORIES");
            delete.addCondition(DBScheme.MngObj.RUM_HTTP_ERROR_CATEGORIES_cols.RHEC_CATEGORY_ID, Condition.EQ, categoryId);
            execute(conn,delete);

        }catch(SQLException sqle){

            try{
                conn.rollback();

            }catch(SQLException e){
                throw e;
            }

            throw sqle;
        }

    }
	
	static void deleteApplicationUrl( Connection conn, int applicationId) throws Exception{
	          
	      DeleteQuery delete;
	      
	        try{
	      
	            // Removes link rows only; the referenced URL rows stay.
	            delete = DatabaseQueryFactory.createDelete("RUM_APPLICATION_URLS");
	            delete.addCondition(DBScheme.MngObj.RUM_APPLICATION_URLS_cols.RAUL_APPLICATION_ID, Condition.EQ, applicationId);
	            execute(conn,delete);

	            
	        }catch(SQLException sqle){

	            try{
	                conn.rollback();

	            }catch(SQLException e){
	                throw e;
	            }

	            throw sqle;
	        }
	              
	    }
	    
	private static void createApplicationUrl( Connection conn, Application application) throws Exception{
	        
	        InsertQuery insert;
	        
	        try{
	     
				ArrayList arr = application.getUrls();
				Iterator itr = arr.iterator();
				while (itr.hasNext()){
					Url url = (Url) itr.next();
					// The URL is inserted and committed through createUrl before its link row is
					// written on conn.
					int urlId = createUrl(url);
					                   
		            insert = DatabaseQueryFactory.createInsert("RUM_APPLICATION_URLS");
		            insert.addFieldValue(DBScheme.MngObj.RUM_APPLICATION_URLS_cols.RAUL_URL, urlId);
		            insert.addFieldValue(DBScheme.MngObj.RUM_APPLICATION_URLS_cols.RAUL_APPLICATION_ID, application.getId());
		            
		            execute(conn,insert);		
				}

	        }catch(SQLException sqle){

	            try{
	                conn.rollback();

	            }catch(SQLException e){
	                throw e;
	            }

	            throw sqle;
	        }

	    }
	
	static void getApplicationUrls ( Application application) throws Exception{
		
		 Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
	     QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
	     SelectQuery urlSelect = null;

		 try{
			 
		        urlSelect = DatabaseQueryFactory.createSelect("RUM_APPLICATION_URLS");
			    
			    urlSelect.addField( DBScheme.MngObj.RUM_APPLICATION_URLS_cols.RAUL_APPLICATION_ID );
			    urlSelect.addField(DBScheme.MngObj.RUM_APPLICATION_URLS_cols.RAUL_URL);
			    
			    // Each link row is joined to its URL row, and getUrl builds the Url from the
			    // joined columns.
			    Join j = new Join(DBScheme.MngObj.RUM_APPLICATION_URLS,DBScheme.MngObj.RUM_URLS, 
		                                        DBScheme.MngObj.RUM_APPLICATION_URLS_cols.RAUL_URL,DBScheme.MngObj.RUM_URLS_cols.RURL_ID);
		        
		        urlSelect.addJoin(j);	            
		        addUrlFields( urlSelect);
		       									        	
	            urlSelect.addCondition(DBScheme.MngObj.RUM_APPLICATION_URLS_cols.RAUL_APPLICATION_ID, Condition.EQ, application.getId());
	        			       
		        exec.setQuery(urlSelect);
		        ResultSet uriRs = exec.executeAndGetResultSet();	        
		        while (uriRs.next()){
		 
		            application.addUrl(getUrl(uriRs));
		               
		        }
		    
		    }
		    finally{
		    	recycle(urlSelect, exec);
		    	DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
		    }   
			
	}
	
	static void getApplicationEvents ( Application application) throws Exception{
		
		 Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
	     QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
	     SelectQuery eventSelect = null;
	      
		 try{
			 	        	   	 	        
			    eventSelect = DatabaseQueryFactory.createSelect("RUM_EVENTS");

		        eventSelect.addField("REVE_EVENT_ID");
		        // events whose entity is the application itself
		        eventSelect.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_TYPE, Condition.EQ, Event.ENTITY_TYPE_APPLICATION);
		        eventSelect.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_ID, Condition.EQ, application.getId());			       	
		                
		        exec.setQuery(eventSelect);
		        ResultSet eventRs = exec.executeAndGetResultSet();
		        
		        while (eventRs.next()){
		            application.addEvent( new Integer(eventRs.getInt("REVE_EVENT_ID")));
		        }
		           
		    }finally{
		    	recycle(eventSelect, exec);
		    	DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
		    }   
			
	}
	
	static Event[]  getAllApplicationEvents ( int applicationId) throws Exception{
			
	 	
		
		 // A placeholder application with this id and an empty name, used only to collect event
		 // ids.
		 Application application = new Application(applicationId, "");
			
		 getAllApplicationEvents ( application);
         ArrayList allEvents = new ArrayList();
         
         ArrayList eventsIds =  application.getEvents();
 	     Iterator iterator = eventsIds.iterator();
 	     while (iterator.hasNext()){
 			Integer eventId = (Integer)iterator.next();
 			// Each id is read again as a full event; tmpEvents[0] expects a row, and a missing one
 			// throws ArrayIndexOutOfBoundsException.
 			Event[] tmpEvents = getEvents(-1,eventId,null,null,null,null);
 			allEvents.add(tmpEvents[0]);
 		} 
 	     
         return( (Event[]) allEvents.toArray(new Event[0])  );
		
	}
	
	static void getAllApplicationEvents ( Application application) throws Exception{
		
		 Table transactionTable = new Table("RUM_EVENTS");
		 Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
	     QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
	     SelectQuery select = null;
	      
		 try{
			 
		     // The application's own events are added first, through getApplicationEvents on its
		     // own connection.
		     getApplicationEvents(application);
		     
	   	     // events of the application's pages
			 SelectQuery inSelect = DatabaseQueryFactory.createSelect("RUM_PAGES");
			 // Page-level events: entity type page with an entity id among the application's page
			 // ids.
			 inSelect.addField("RPGS_PAGE_ID");
			 inSelect.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_APPLICATION_ID, Condition.EQ, application.getId());
			 In in = new In(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_ID, inSelect); 
			 select = DatabaseQueryFactory.createSelect("RUM_EVENTS");
		     select.addField("REVE_EVENT_ID");
		     select.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_TYPE, Condition.EQ, Event.ENTITY_TYPE_PAGE);
		     select.addCondition(in);
	   
		     exec.setQuery(select);
		     ResultSet eventRs = exec.executeAndGetResultSet();
		   
		     while (eventRs.next()){
		          application.addEvent( new Integer(eventRs.getInt("REVE_EVENT_ID")));
		     }
		     
		     // events of the application's containers
		     inSelect = DatabaseQueryFactory.createSelect("RUM_CONTAINERS");
			 // Container-level events: entity type container with an entity id among the
			 // application's container ids.
			 inSelect.addField("RCNT_ID");
			 inSelect.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_APPLICATION_ID, Condition.EQ, application.getId());
			 in = new In(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_ID, inSelect); 
			 select = DatabaseQueryFactory.createSelect("RUM_EVENTS");
		     select.addField("REVE_EVENT_ID");
		     select.addCondition(DBScheme.MngObj.RUM_EVENTS_cols.REVE_ENTITY_TYPE, Condition.EQ, Event.ENTITY_TYPE_CONTAINER);
		     select.addCondition(in);
	   
		     exec.setQuery(select);
		     eventRs = exec.executeAndGetResultSet();
		   
		     while (eventRs.next()){
		          application.addEvent( new Integer(eventRs.getInt("REVE_EVENT_ID")));
		     }
		        
		 }
		 finally{
			 recycle(select, exec);
			 DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
		 }   
			
	}
	
	static void deleteApplicationProbes(Connection conn, int applicationId) throws Exception{
        
	     DeleteQuery delete;
        
	     try{
	    	 
	         delete = DatabaseQueryFactory.createDelete("RUM_APPLICATION_PROBES");
	         delete.addCondition(DBScheme.MngObj.RUM_APPLICATION_PROBES_cols.RAPB_APPLICATION_ID, Condition.EQ, applicationId);
	         execute(conn,delete);

	         
	     }catch(SQLException sqle){

	         try{
	             conn.rollback();

	         }catch(SQLException e){
	             throw e;
	         }

	         throw sqle;
	     }               
    }
	
	private static void createApplicationProbes( Connection conn, Application application) throws Exception{
        
        InsertQuery insert;
        
        try{
     
			// Ids are stored as found in the object, including -1, which getApplicationProbes
			// reads back as all probes.
			ArrayList arr = application.getProbes();
			Iterator itr = arr.iterator();
			while (itr.hasNext()){
				Integer probeId = (Integer) itr.next();
				                  
	            insert = DatabaseQueryFactory.createInsert("RUM_APPLICATION_PROBES");
	            insert.addFieldValue("RAPB_APPLICATION_ID", application.getId());
	            insert.addFieldValue("RAPB_PROB_ID", probeId);
	            execute(conn,insert);		
			}

        }catch(SQLException sqle){

            try{
                conn.rollback();

            }catch(SQLException e){
                throw e;
            }

            throw sqle;
        }

    }
	
	static void getAllApplicationProbes( Connection conn, int engineId, Application application) throws Exception{
			   
		    // Runs on the caller's connection, which the caller releases. The object's probe list
		    // is cleared first and then filled with every probe id of the engine.
		    QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
		    SelectQuery probeSelect = null;
		    application.getProbes().clear();	      
			
			 try{
			    probeSelect = DatabaseQueryFactory.createSelect("RUM_PROBES");
			    probeSelect.addField("RPRB_PROBE_ID");			    
			    probeSelect.addCondition(DBScheme.MngObj.RUM_PROBES_cols.RPRB_ENGINE_ID, Condition.EQ, engineId);			       
			        
			    exec.setQuery(probeSelect);
			    ResultSet probeRs = exec.executeAndGetResultSet();			        
			    while (probeRs.next()){
			         application.addProbe(new Integer(probeRs.getInt("RPRB_PROBE_ID")));
			    }
			        
			}
			finally{
				recycle(probeSelect, exec);
			}   
			
	}
	
	static void getApplicationProbes(int engineId, Application application) throws Exception{
		
		 Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
	     QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
	     SelectQuery probeSelect = null;
			
		 try{
			 	 
	        probeSelect = DatabaseQueryFactory.createSelect("RUM_APPLICATION_PROBES");			    
	        probeSelect.addField("RAPB_PROB_ID");
	        probeSelect.addCondition(DBScheme.MngObj.RUM_APPLICATION_PROBES_cols.RAPB_APPLICATION_ID, Condition.EQ, application.getId());			   
				    
	        exec.setQuery(probeSelect);
	        ResultSet probeRs = exec.executeAndGetResultSet();		        
	        while (probeRs.next()){
	        	
	        	// A -1 row means all probes: the list is replaced with every probe id of the
	        	// engine, allProbes is set to true and the method returns, ignoring later rows.
	        	// Ids added from earlier rows are cleared by getAllApplicationProbes.
	        	if ( probeRs.getInt("RAPB_PROB_ID") == -1){
	        		//all probes
	        		getAllApplicationProbes(conn, engineId, application); 
	        	    application.setAllProbes(true);
	        		return;
	        	}
	        	// Each explicit id sets allProbes to false and adds the id.
	        	application.setAllProbes(false);
	        	application.addProbe(new Integer(probeRs.getInt("RAPB_PROB_ID")));
	        	
	        }
	    	
		}finally{
			recycle(probeSelect, exec);
		    DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
		 }   
			
	}
	
	static void deleteApplicationIpRanges(Connection conn, int applicationId) throws Exception{
        
	        DeleteQuery delete;

	        try{

	            delete = DatabaseQueryFactory.createDelete("RUM_APPLICATION_IP_RANGES");
	            delete.addCondition(DBScheme.MngObj.RUM_APPLICATION_IP_RANGES_cols.RAIR_APPLICATION_ID, Condition.EQ, applicationId);
	            execute(conn,delete);

	        }catch(SQLException sqle){

	            try{
	                conn.rollback();

	            }catch(SQLException e){
	                throw e;
	            }

	            throw sqle;
	        }
      
    }
	
	/**
	 * Returns the given application id, or for -1 the ids of all applications of the engine, read
	 * on the caller's connection.
	 */
	private static int[] getApplicationIds(Connection conn, int engineId, int applicationId) throws Exception{
		// With an explicit id no query runs, so that id is returned even if no such application
		// exists.
		if (applicationId != -1){
			return new int[] {applicationId};
		}
		SelectQuery select = DatabaseQueryFactory.createSelect("RUM_APPLICATIONS");
		QueryExecutor exec = null;
		try{
			select.addField(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_APPLICATION_ID);
			if (engineId != -1){
				select.addCondition(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_ENGINE_ID, Condition.EQ, engineId);
			}
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn, select);
			ResultSet rs = exec.executeAndGetResultSet();
			ArrayList ids = new ArrayList();
			while (rs.next()){
				ids.add(new Integer(rs.getInt("RAPP_APPLICATION_ID")));
			}
			int[] result = new int[ids.size()];
			for (int i = 0; i < result.length; i++){
				result[i] = ((Integer) ids.get(i)).intValue();
			}
			return result;
		}finally{
			recycle(select, exec);
		}
	}

	// the connection is given by the caller, or null to run in its own transaction
	static int deleteApplication(Connection conn, int engineId,int applicationId) throws Exception{
        
		boolean newConnection = false;
		if (conn == null){
			conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
			newConnection = true; 
		}
        DeleteQuery delete;
        
        try{

            // The ids are read on conn before the delete below removes the rows that the read
            // depends on.
            int[] applicationIds = getApplicationIds(conn, engineId, applicationId);
            delete = DatabaseQueryFactory.createDelete("RUM_APPLICATIONS");
            if (applicationId != -1){
                delete.addCondition(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_APPLICATION_ID, Condition.EQ, applicationId);
            }

            if (engineId != -1){
                delete.addCondition(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_ENGINE_ID, Condition.EQ, engineId);
            }

            execute(conn,delete);
            
            // These child deletes run for every application id read before the delete above, so
            // -1 covers all applications of the engine.
            for (int i = 0; i < applicationIds.length; i++){
                deleteApplicationIpRanges(conn, applicationIds[i]);
                deleteApplicationSessions (conn, applicationIds[i]);
                deleteApplicationLoginPages(conn, applicationIds[i]);
                deleteApplicationUrl(conn, applicationIds[i]);
                deleteApplicationProbes(conn, applicationIds[i]);
            }
            // applicationId -1 passes appId -1 to deleteContainer, which then drops its
            // application filter and removes every container of the engine.
            deleteContainer (conn, engineId, -1, -1, applicationId);
            deleteTransactions(conn, engineId, applicationId);
            deletePages(conn, engineId, applicationId); // delete all pages that belongs to this application
            
            if (newConnection){
            	conn.commit();
            }
            // Counter bumped even inside a caller's transaction, committing on its own connection.
            increaseCounter(engineId, "308"); // applications counter
            
        }catch(SQLException sqle){

            try{
                conn.rollback();

            }catch(SQLException e){
                throw e;
            }

            throw sqle;
        }
        finally{
        	if (newConnection){
        		DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        	}            
        }        
        
        return 1;
    }


	
	
	private static void addApplicationValues(Application application, int engineId, int profileId, Valuable q) {
		// The two parameter lists are joined with ";", and getApplications splits them back with
		// strToArray. The application id column is not written here.
		q.addFieldValue(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_ENGINE_ID, engineId);
		q.addFieldValue(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_PROFILE_ID, profileId);
		q.addFieldValue("RAPP_PAGE_THRESHOLD", application.getPageDownloadTH());
		q.addFieldValue("RAPP_SRV_THRESHOLD", application.getServerDownloadTH());
		q.addFieldValue("RAPP_EXCLUDE_PARAMS", arrayToStr(application.getPostParamsToOmit(), ";"));
		q.addFieldValue("RAPP_IGNORE_PARAMS", arrayToStr(application.getGetParamsToIgnore(), ";"));
		q.addFieldValue("RAPP_USER_NAME_SEARCH_IN_TYPE", application.getUNDSearchIn());
		q.addFieldValue("RAPP_USER_NAME_SEARCH_IN", application.getUNDSearchInField());
		q.addFieldValue("RAPP_USER_NAME_PATTERN", application.getUNDSearchPattern());
		q.addFieldValue("RAPP_USER_NAME_PATTERN_STORE", application.getUNDSearchStore());
		q.addFieldValue("RAPP_SCAN_ALL_PAGES", application.isUNDscanAllPages() ? 1 : 0);
		q.addFieldValue("RAPP_USE_NAME_TRANSLATION_FILE", application.isUseNameTransactionFile() ? 1 : 0);
		q.addFieldValue("RAPP_UN_IS_REG_EXP", application.isUserNameAsRegularExpression() ? 1 : 0);
		q.addFieldValue("RAPP_NAME", application.getName());
		q.addFieldValue("RAPP_ACTIVE", application.isbActive() ? 1 : 0);
	}
	
	static void updateApplication(int engineId, int profileId, Application application)
			throws Exception {
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		UpdateQuery q = null;
		try {
			q = DatabaseQueryFactory.createUpdate("RUM_APPLICATIONS");
			addApplicationValues(application, engineId, profileId, q);

			// add condition on app id.
			q.addCondition(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_APPLICATION_ID, Condition.EQ, application.getId());	
			
			// The row is updated, then every child row is deleted and recreated from the object,
			// and all of it commits once. URL rows come from createUrl and commit separately, and
			// the old URL rows are not deleted, because deleteApplicationUrl and
			// deleteApplicationLoginPages remove link rows only.
			execute(conn,q);
			
			// delete ip ranges
			deleteApplicationIpRanges(conn, application.getId());
			// delete sessions
			deleteApplicationSessions(conn, application.getId());
			// delete login pages
			deleteApplicationLoginPages(conn, application.getId());
			// delete urls
			deleteApplicationUrl(conn, application.getId());
			// delete probes
			deleteApplicationProbes(conn, application.getId());
				
			createApplicationIpRanges(conn, application);
			createApplicationSessions(conn, engineId, application);
			createApplicationLoginPages(conn, application);
			createApplicationUrl(conn, application);
			createApplicationProbes(conn, application);

			conn.commit();
			
			// increase counter
			increaseCounter(engineId, "308");
			
		} catch (SQLException sqle) {
			try {
				conn.rollback();
			} catch (SQLException sexp) {
				throw sexp;
			}
			throw sqle;
		} finally {
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	static int createApplication(int engineId, int profileId, Application application)
			throws Exception {
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		InsertQuery q = null;
		try {
			IDGen serIdGen = IDGenManager.init("RUM_APPLICATIONS","RAPP_APPLICATION_ID");
			
			int applicationId = (int)serIdGen.next();
			// The id is set on the object before the children are created, since each helper reads
			// it through getId.
			application.setId(applicationId);

			q = DatabaseQueryFactory.createInsert("RUM_APPLICATIONS");
			addApplicationValues(application, engineId, profileId, q);

			q.addFieldValue(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_APPLICATION_ID, application.getId());

			execute(conn,q);
			
			createApplicationIpRanges(conn, application);
			createApplicationSessions(conn, engineId, application);
			createApplicationLoginPages(conn, application);
			createApplicationUrl(conn, application);
			createApplicationProbes(conn, application);

			conn.commit();
			
			// increase counter
			increaseCounter(engineId, "308");
			
			return applicationId;
		} catch (SQLException sqle) {
			try {
				conn.rollback();
			} catch (SQLException sexp) {
				throw sexp;
			}
			throw sqle;
		} finally {
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	static Application[] getApplications(int engineId, Integer profileId, Integer applicationId, String name)
			throws Exception {
		// One connection for the application query; each loader below opens its own.
		Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
		
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
		SelectQuery q = null;
		try {
			q = DatabaseQueryFactory.createSelect("RUM_APPLICATIONS");
			
			q.addField("RAPP_APPLICATION_ID");			
			q.addField("RAPP_ACTIVE");			
			q.addField("RAPP_NAME");
			q.addField("RAPP_PAGE_THRESHOLD");
			q.addField("RAPP_SRV_THRESHOLD");			
			// post params to exclude
			q.addField("RAPP_EXCLUDE_PARAMS");
			// get params to ignore
			q.addField("RAPP_IGNORE_PARAMS");			
			// user defined name fields
			q.addField("RAPP_USER_NAME_SEARCH_IN_TYPE");
			q.addField("RAPP_USER_NAME_SEARCH_IN");
			q.addField("RAPP_USER_NAME_PATTERN");
			q.addField("RAPP_USER_NAME_PATTERN_STORE");
			q.addField("RAPP_SCAN_ALL_PAGES");
			q.addField("RAPP_USE_NAME_TRANSLATION_FILE");
			q.addField("RAPP_UN_IS_REG_EXP");

			if (engineId != -1) {
				q.addCondition(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_ENGINE_ID, Condition.EQ, engineId);
			}
			if (profileId != null) {
				q.addCondition(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_PROFILE_ID, Condition.EQ, profileId.intValue());
			}
			if (applicationId != null) {
				q.addCondition(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_APPLICATION_ID, Condition.EQ, applicationId.intValue());
			}
			if (name != null) {
				q.addCondition(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_NAME, Condition.EQ, name);
			}

			exec.setQuery(q);
			ResultSet rs = exec.executeAndGetResultSet();
			
			ArrayList applications = new ArrayList();

			// For every application row, six loaders run further queries on their own connections
			// while rs stays open here.
			while (rs.next()) {
				int nextId = rs.getInt("RAPP_APPLICATION_ID");
				// The flags are true for any nonzero stored value.
				Application application = new Application(
						nextId, 
						rs.getInt("RAPP_ACTIVE") != 0,
						rs.getString("RAPP_NAME"),
						rs.getInt("RAPP_PAGE_THRESHOLD"),
						rs.getInt("RAPP_SRV_THRESHOLD"),
						rs.getInt("RAPP_USER_NAME_SEARCH_IN_TYPE"),
						rs.getString("RAPP_USER_NAME_SEARCH_IN") ,
						rs.getString("RAPP_USER_NAME_PATTERN"),
						rs.getString("RAPP_USER_NAME_PATTERN_STORE"),
						rs.getInt("RAPP_SCAN_ALL_PAGES") != 0,
						rs.getInt("RAPP_USE_NAME_TRANSLATION_FILE") != 0,
						rs.getInt("RAPP_UN_IS_REG_EXP") != 0);
				
				// string to array of post parameters
				ArrayList arr = strToArray(rs.getString("RAPP_EXCLUDE_PARAMS"), ";");
				// Example: "a;b" adds "a" and "b"; a NULL column adds nothing.
				String str = null;
				Iterator itr = arr.iterator();
				while(itr.hasNext()){
					str = (String)itr.next();
					application.addPostParamToOmit(str);
				}
				// string to array of get parameters
				arr = strToArray(rs.getString("RAPP_IGNORE_PARAMS"), ";");
				str = null;
				itr = arr.iterator();
				while(itr.hasNext()){
					str = (String)itr.next();
					application.addGetParamToIgnore(str);
				}
				
				// get ip ranges
				getApplicationIpRanges(application);
				// get sessions
				getApplicationSessions(application);
				// get login pages
				getApplicationLoginPages(application);
				// get urls
				getApplicationUrls(application);
				// get events
				getApplicationEvents(application);
				// get probes 
				getApplicationProbes(engineId, application);
				
				// add application to array
				applications.add(application);
			}
			
			// convert array to applications array
			return applications.size() == 0 ? new Application[0] : (Application[]) applications.toArray(new Application[0]);
		} finally {
			recycle(q, exec);
			DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}

	
	/**
	 * Builds the values and, when the configuration has a URL, inserts that URL at once through
	 * createUrl, which commits, so the URL exists even if the statement being built is never run.
	 * Without a URL, RSRT_RESET_URL is 0.
	 */
	private static void addsessionResetValues(Valuable q, int engineId, Integer profileId, SessionResetConfiguration sessionResetConfiguration) throws Exception {
		q.addFieldValue("RSRT_ENGINE_ID", engineId);
		q.addFieldValue("RSRT_PROFILE_ID", profileId);
		q.addFieldValue("RSRT_ID", sessionResetConfiguration.getId());
		q.addFieldValue("RSRT_APPLICATION_ID", sessionResetConfiguration.getApplicationId());
		q.addFieldValue("RSRT_RESET_TIME", sessionResetConfiguration.getResetTime());
		int urlId = 0;
		Url url = sessionResetConfiguration.getUrl();
		// create url
		if(url != null){
			urlId = createUrl(url);
		}
		q.addFieldValue("RSRT_RESET_URL", urlId);
		q.addFieldValue("RSRT_USE_TIME_OVER_URI", sessionResetConfiguration.getUseTimeOverUri());
	}
	
	static void updateSessionReset(int engineId, Integer profileId, SessionResetConfiguration sessionResetConfiguration) throws Exception {

		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		UpdateQuery q = null;
		
		try {
			q = DatabaseQueryFactory.createUpdate("RUM_SESSION_RESET");
			addsessionResetValues(q, engineId, profileId, sessionResetConfiguration);

			// Matched by id only; engine and profile are written as values rather than used as
			// conditions.
			q.addCondition(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_ID,
				Condition.EQ, 
				sessionResetConfiguration.getId());

			execute(conn,q);
			conn.commit();
			
			// increase counter
			increaseCounter(engineId, "315");
			
		} catch (SQLException sqle) {
			try {
				conn.rollback();
			} catch (SQLException sexp) {
				throw sexp;
			}
			throw sqle;
		} finally {
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}

	static void deleteSessionReset(int engineId, int sessionResetId)
			throws Exception {

		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		DeleteQuery q = null;
		
		try {
			q = DatabaseQueryFactory.createDelete("RUM_SESSION_RESET");
			// -1 drops a filter, so (-1, -1) deletes every row. No counter is bumped, unlike
			// create and update.
			if(engineId != -1){
				q.addCondition(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_ENGINE_ID, Condition.EQ, engineId);
			}
			if(sessionResetId != -1){
				q.addCondition(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_ID, Condition.EQ, sessionResetId);
			}
			execute(conn,q);

			conn.commit();
			
		} catch (SQLException sqle) {
			try {
				conn.rollback();
			} catch (SQLException sexp) {
				throw sexp;
			}
			throw sqle;
		} finally {
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}

	}

	public static int createSessionResetConfiguration(int engineId, Integer profileId,
			SessionResetConfiguration sessionResetConfiguration) throws Exception {
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		InsertQuery q = null;
		
		try {
			IDGen serIdGen = IDGenManager.init("RUM_SESSION_RESET","RSRT_ID");
			// The id is generated and set on the object, and addsessionResetValues reads it back.
			sessionResetConfiguration.setId((int)serIdGen.next());

			
			q = DatabaseQueryFactory.createInsert("RUM_SESSION_RESET");

			addsessionResetValues(q, engineId, profileId, sessionResetConfiguration);
			
			execute(conn,q);

			conn.commit();
			
			// increase counter
			increaseCounter(engineId, "315");

			return sessionResetConfiguration.getId();

		} catch (SQLException sqle) {
			try {
				conn.rollback();
			} catch (SQLException sexp) {
				throw sexp;
			}
			throw sqle;
		} finally {
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}

	static SessionResetConfiguration[] getSessionResetConfiguration(
			int engineId, Integer profileId, Integer sessionResetConfId) throws Exception {
		Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
		
		SelectQuery q = null;
		ArrayList sessionConfs = new ArrayList();
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
		
		try {
			q = DatabaseQueryFactory.createSelect("RUM_SESSION_RESET");
			
			// Add Join
			Join j = new Join(DBScheme.MngObj.RUM_SESSION_RESET,
					DBScheme.MngObj.RUM_URLS,
					DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_RESET_URL,
					DBScheme.MngObj.RUM_URLS_cols.RURL_ID,
					Join.LEFT_OUTER_JOIN);
			// The left outer join keeps rows whose reset URL id has no RUM_URLS row; getUrl then
			// builds a Url from the NULL columns.
			q.addJoin(j);
			addUrlFields(q);

			q.addField(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_ENGINE_ID);
			q.addField(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_PROFILE_ID);
			q.addField(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_APPLICATION_ID);
			q.addField(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_RESET_TIME);
			q.addField(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_RESET_URL);
			q.addField(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_USE_TIME_OVER_URI);

			// Add conditions
			q.addCondition(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_ENGINE_ID, Condition.EQ, engineId);
			if (profileId != null) {
				q.addCondition(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_PROFILE_ID, Condition.EQ, profileId.intValue());
			}
			if (sessionResetConfId != null) {
				// The third argument is compared with RSRT_APPLICATION_ID.
				q.addCondition(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_APPLICATION_ID, Condition.EQ, sessionResetConfId.intValue());
			}

			
			
			// Get Session configuration
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), q);
			ResultSet rs = exec.executeAndGetResultSet();
			
			while (rs.next()) {
				SessionResetConfiguration src = null;
				int useTimeOverUrl =  rs.getInt("RSRT_USE_TIME_OVER_URI");
				// 1 builds a time-based configuration from the application id and reset time, 0 a
				// URL-based one from the joined URL, and any other value is skipped. Engine,
				// profile and the row id are not copied to the object.
				if(useTimeOverUrl == 1){ // use time over uri
					src = new SessionResetConfiguration(
							rs.getInt("RSRT_APPLICATION_ID"),
							rs.getInt("RSRT_RESET_TIME"));
				}else if(useTimeOverUrl == 0){ // use url
					src = new SessionResetConfiguration(
							rs.getInt("RSRT_APPLICATION_ID"),
							getUrl(rs));
				}else{ // unknown mode, skip row
					continue;
				}
				
				sessionConfs.add(src);
			}
			
			return (SessionResetConfiguration[]) sessionConfs.toArray(new SessionResetConfiguration[0]);
		} finally {
			recycle(q,exec);
			DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	static int createHttpErrorsCategory(int engineId, int profileId,
			HttpErrorCategory httpErrorCategory) throws Exception {
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		
		try {
			IDGen serIdGen = IDGenManager.init("RUM_HTTP_ERROR_CATEGORIES",
					"RHEC_CATEGORY_ID");
			int categoryId = (int) serIdGen.next();
			httpErrorCategory.setId(categoryId);

			// one row per error code
			ArrayList codes = httpErrorCategory.getCodes();

			// One row per code, all sharing the generated category id: codes [404, 500] give two
			// rows with the same RHEC_CATEGORY_ID. Each row commits on its own, so rows before a
			// failure remain.
			Integer code = new Integer(0);
			InsertQuery q = null;
			for (Iterator itr = codes.iterator(); itr.hasNext();) {
				code = (Integer) itr.next();

				try {
					q = DatabaseQueryFactory.createInsert("RUM_HTTP_ERROR_CATEGORIES");
				
					addHttpErrorCategoryValues(engineId, profileId, httpErrorCategory.getId(), code, q);
					execute(conn,q);

					conn.commit();
				} finally {
					recycle(q);
				}
			}
			// increase counter
			increaseCounter(engineId, "317");

			return httpErrorCategory.getId();
		} catch (SQLException sqle) {
			try {
				conn.rollback();
			} catch (SQLException sexp) {
				throw sexp;
			}
			throw sqle;
		} finally {
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	static HttpErrorCategory[] getHttpErrors(int engineId, Integer categoryId) throws Exception{
		Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
		
		SelectQuery q = null;
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
		
		try {
			q = DatabaseQueryFactory.createSelect("RUM_HTTP_ERROR_CATEGORIES");
			
			q.addField("*");
			
			if(engineId != -1){
				q.addCondition(DBScheme.MngObj.RUM_HTTP_ERROR_CATEGORIES_cols.RHEC_ENGINE_ID, Condition.EQ, engineId);
			}
			if(categoryId != null){
				q.addCondition(DBScheme.MngObj.RUM_HTTP_ERROR_CATEGORIES_cols.RHEC_CATEGORY_ID, Condition.EQ, categoryId.intValue());
			}
			
			// Get http error categories
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), q);
			ResultSet rs = exec.executeAndGetResultSet();
			
			// Rows are grouped by category id, and each category collects its codes. The output
			// order follows HashMap iteration, not row order.
			HashMap map = new HashMap();
			
			while (rs.next()) {
				Integer category = new Integer(rs.getInt("RHEC_CATEGORY_ID"));
				
				HttpErrorCategory httpErrorCategory = (HttpErrorCategory)map.get(category);
				
				if(httpErrorCategory == null){
					httpErrorCategory = new HttpErrorCategory(category);
					map.put(category, httpErrorCategory);
				}
				httpErrorCategory.addCode(rs.getInt("RHEC_HTTP_ERROR_CODE"));
			}
			
			ArrayList httpErrors = new ArrayList();

			for(Iterator it = map.values().iterator(); it.hasNext();){
				httpErrors.add(it.next());	
			}
			
			return httpErrors.size() == 0 ? new HttpErrorCategory[0] : 
					(HttpErrorCategory[]) httpErrors.toArray(new HttpErrorCategory[0]);
			
		} finally {
			recycle(q,exec);
			DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	/**
	 * Page name uniqueness is checked within one engine and profile, by exact name.
	 */
	static boolean pageExists(int engineId, int profileId, String pageName)
			throws Exception {
		SelectQuery q = null;
		QueryExecutor exec = null;
		try {

			q = DatabaseQueryFactory.createSelect("RUM_PAGES");

			q.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_NAME);
			

			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_ENGINE_ID,
					Condition.EQ, engineId);
			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PROFILE_ID,
					Condition.EQ, profileId);
			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_NAME,
					Condition.EQ, pageName);
			
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), q);
			ResultSet rs = exec.executeAndGetResultSet();
			

			return rs.next();
		} finally {
			recycle(q,exec);
		}
	}
	
	/**
	 * Looks up the URL id stored on the page and deletes that URL row. If the page row is missing,
	 * urlId stays -1 and nothing is deleted; a stored NULL reads as 0 and targets URL id 0.
	 */
	private static void deletePageURLs(Connection conn, int pageId)
			throws Exception {
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
		
		SelectQuery q = null;
		DeleteQuery dq = null;
		int urlId = -1;
		try {

			// get url id that is being used by pageId
			q = DatabaseQueryFactory.createSelect("RUM_PAGES");

			q.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_URL);
			

			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PAGE_ID,
					Condition.EQ, pageId);
			
			exec.setQuery(q);
			ResultSet rs = exec.executeAndGetResultSet();
			
			if(rs.next()){
				urlId = rs.getInt("RPGS_URL");
			}
			
			if(urlId != -1){
				dq = DatabaseQueryFactory.createDelete("RUM_URLS");
				dq.addCondition(DBScheme.MngObj.RUM_URLS_cols.RURL_ID,
						Condition.EQ, urlId);
				execute(conn,dq);
			}
		} finally {
			recycle(q);
		}
	}
	
	/**
	 * The ids in the array are matched against RURL_ID, the URL id column.
	 */
	private static void deleteMultiplePageURLs(Connection conn, int[] pageIds)
			throws Exception {
		
		DeleteQuery dq = DatabaseQueryFactory.createDelete("RUM_URLS");
		In in = new In(DBScheme.MngObj.RUM_URLS_cols.RURL_ID, pageIds);
		dq.addCondition(in);

		execute(conn,dq);
		
	}

	/**
	 * Add the page values to the page query
	 * @param page
	 * @param q
	 */
	private static void addPageValues(Page page, Valuable q)
	{
		q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_ACTIVE,page.getActive());
		q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_APPLICATION_ID,page.getApplicationId());
		q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_CONTAINER_ID,page.getContainerId());
		q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_DESCRIPTION,page.getDesc());
		q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_NAME,page.getName());
		q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_MONITORED_TYPE,page.getMonitorType());
		q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PAGE_TIME_THRESH,page.getPageTime());
		q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_SRV_TIME_THRESH,page.getServerTime());
		// Availability must be non-null; doubleValue on null throws NullPointerException.
		q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_AVAIL_THRESH,page.getAvailability().doubleValue());
		q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_TIME_OUT,page.getTimeOut());
	}

	/**
	 * Get the children containers by the parent id
	 * @param parentId
	 * @return
	 */
	static Container[] getContainerChildren(int parentId) throws Exception
	{
		// Direct children only, matched by the RCNT_PARENT column of RUM_CONTAINERS.
		Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(),conn);
		SelectQuery select = null;
		ArrayList containers = new ArrayList();
		try
		{
			select = DatabaseQueryFactory.createSelect("RUM_CONTAINERS");
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ID);
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_NAME);
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_DESCRIPTION);
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_PARENT);
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_APPLICATION_ID);
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_CONTAINER_TYPE);
			select.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_PARENT,Condition.EQ,parentId);

			exec.setQuery(select);
			ResultSet rs = exec.executeAndGetResultSet();
			while(rs.next())
				containers.add(new Container(rs.getInt("RCNT_ID"),rs.getInt("RCNT_PARENT"),
						rs.getInt("RCNT_APPLICATION_ID"),rs.getInt("RCNT_CONTAINER_TYPE"),
						rs.getString("RCNT_NAME"),rs.getString("RCNT_DESCRIPTION")));

			// Returns null, not an empty array, when there is no child; getContainers returns an
			// empty array instead.
			return (containers.size() == 0 ? null : (Container[]) containers.toArray(new Container[0]));
		}
		finally
		{
			recycle(select,exec);
			DSUtil.releaseConnection(TMCUtil.getManagementDbContext(),conn);
		}
	}

	/**
	 * Get the containers by the following condition.
	 * @param engineId
	 * @param type
	 * @param appId
	 * @param parentId
	 * @param containerId
	 * @return
	 * @throws Exception
	 */
	static Container[] getContainers(Integer engineId, Integer type, Integer appId, Integer parentId, Integer containerId) throws Exception
	{
		Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(),conn);
		SelectQuery select = null;
		try
		{
			select = DatabaseQueryFactory.createSelect("RUM_CONTAINERS");
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ID);
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_NAME);
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_PARENT);
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_APPLICATION_ID);
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_CONTAINER_TYPE);
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_DESCRIPTION);

			// Each filter is optional; all nulls return every container.
			if(engineId != null)
				select.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ENGINE_ID,Condition.EQ,engineId.intValue());
			if(type != null)
				select.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_CONTAINER_TYPE,Condition.EQ,type.intValue());
			if(appId != null)
				select.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_APPLICATION_ID,Condition.EQ,appId.intValue());
			if(parentId != null)
				select.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_PARENT,Condition.EQ,parentId.intValue());
			if(containerId != null)
				select.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ID,Condition.EQ,containerId.intValue());

			exec.setQuery(select);
			ResultSet rs = exec.executeAndGetResultSet();
			ArrayList containers = new ArrayList();
			Container container = null;
			while(rs.next())
			{
				container = new Container(rs.getInt("RCNT_ID"),rs.getInt("RCNT_PARENT"),
						rs.getInt("RCNT_APPLICATION_ID"),rs.getInt("RCNT_CONTAINER_TYPE"),
						rs.getString("RCNT_NAME"),rs.getString("RCNT_DESCRIPTION"));
				containers.add(container);
			}
			return (containers.size() == 0 ? new Container[0] : (Container[]) containers.toArray(new Container[0]));
		}
		finally
		{
			recycle(select,exec);
			DSUtil.releaseConnection(TMCUtil.getManagementDbContext(),conn);
		}
	}

	/**
	 * Insert new container parents
	 * @param containerId
	 * @param parents
	 * @throws Exception
	 */
	private static void insertContainerParent(int containerId, ArrayList parents) throws Exception
	{
		// Writes the ancestor links on its own transaction connection, committing after each link
		// row.
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		Iterator itr;
		InsertQuery q;
		Integer parentId;
		try
		{
			itr = parents.iterator();
			while(itr.hasNext())
			{
				parentId = (Integer) itr.next();
				q = DatabaseQueryFactory.createInsert("RUM_CONTAINER_CHILD");
				q.addFieldValue(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_CHILD,containerId);
				q.addFieldValue(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_PARENT,parentId.intValue());
				execute(conn,q);
				conn.commit();
			}
		}
		catch (SQLException sqle)
		{
			try
			{
				conn.rollback();
			}
			catch (SQLException ignore)
			{
				throw ignore;
			}
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(),conn);
		}
	}

	/**
	 * Add container parent.
	 * @param container
	 */
	private static void addContainerParent(Container container) throws Exception
	{
		// Builds the ancestor list: the direct parent, plus every container the parent is recorded
		// as child of. For parent 5 with link rows (5, 2) and (5, 1), the list is [5, 2, 1], and
		// the new container gets a child row against each.
		Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(),conn);
		SelectQuery select = null;
		try
		{
			select = DatabaseQueryFactory.createSelect("RUM_CONTAINER_CHILD");
			select.addField(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_PARENT);
			select.addCondition(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_CHILD,Condition.EQ,container.getParentId());

			exec.setQuery(select);
			ResultSet rs = exec.executeAndGetResultSet();
			ArrayList parents = new ArrayList();
			parents.add(new Integer(container.getParentId()));
			while(rs.next())
				parents.add(new Integer(rs.getInt("RCCH_PARENT")));
			// insertContainerParent uses its own transaction connection while this pooled
			// connection is still held.
			insertContainerParent(container.getId(),parents);
		}
		finally
		{
			recycle(select,exec);
			DSUtil.releaseConnection(TMCUtil.getManagementDbContext(),conn);
		}
	}

	/**
	 * check if a container has children
	 * @param containerId
	 * @return
	 */
	private static boolean containerHasChildren(int containerId) throws Exception
	{
		Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(),conn);
		SelectQuery select = null;
		try
		{
			select = DatabaseQueryFactory.createSelect("RUM_CONTAINER_CHILD");
			select.addField(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_PARENT);
			// True when the container appears as parent in any link row; since links cover every
			// ancestor, grandchildren count too.
			select.addCondition(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_PARENT,Condition.EQ,containerId);

			exec.setQuery(select);
			ResultSet rs = exec.executeAndGetResultSet();
			return rs.next();
		}
		finally
		{
			recycle(select,exec);
			DSUtil.releaseConnection(TMCUtil.getManagementDbContext(),conn);
		}
	}

	/**
	 * Delete the container child
	 * @param conn
	 * @param containerId
	 * @return
	 */
	private static boolean delteChildContainer(Connection conn, int containerId) throws Exception
	{
		// Commits and releases conn itself, so the connection passed in cannot be used by the
		// caller afterwards. Returns true unless it throws.
		DeleteQuery q;
		try
		{
			q = DatabaseQueryFactory.createDelete("RUM_CONTAINER_CHILD");
			q.addCondition(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_CHILD,Condition.EQ,containerId);
			execute(conn,q);
			conn.commit();
		}
		catch (SQLException sqle)
		{
			try
			{
				conn.rollback();
			}
			catch (SQLException ignore)
			{
				throw ignore;
			}
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(),conn);
		}
		return true;
	}

	/**
	 * Delete the matching containers and their parent and child links
	 * @param conn
	 * @param engineId
	 * @param profileId
	 * @param containerId
	 * @param appId
	 * @return
	 */
	static int deleteContainer(Connection conn, int engineId, int profileId, int containerId,int appId) throws Exception
	{
		boolean newConnection = false;
		if (conn == null)
		{
			conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
			newConnection = true;
		}
		try
		{
			SelectQuery select;
			// The sub-select lists the matching container ids; -1 drops the engine, container or
			// application filter.
			select = DatabaseQueryFactory.createSelect("RUM_CONTAINERS");
			select.addField(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ID);
			if(engineId != -1)
				select.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ENGINE_ID,Condition.EQ,engineId);
			if(containerId != -1)
				select.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ID,Condition.EQ,containerId);
			if(appId != -1)
				select.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_APPLICATION_ID,Condition.EQ,appId);

			// Links where a matched container is parent go first, then links where it is child,
			// then the container rows: all three IN clauses read RUM_CONTAINERS through the same
			// sub-select, so the container rows go last.
			In in = new In(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_PARENT,select);
			DeleteQuery childQuery = DatabaseQueryFactory.createDelete("RUM_CONTAINER_CHILD");
			childQuery.addCondition(in);
			execute(conn,childQuery);

			in = new In(DBScheme.MngObj.RUM_CONTAINER_CHILD_cols.RCCH_CHILD,select);
			childQuery = DatabaseQueryFactory.createDelete("RUM_CONTAINER_CHILD");
			childQuery.addCondition(in);
			execute(conn,childQuery);

			in = new In(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ID,select);
			DeleteQuery containerQuery = DatabaseQueryFactory.createDelete("RUM_CONTAINERS");
			containerQuery.addCondition(in);
			execute(conn,containerQuery);

			if(newConnection)  conn.commit();
			increaseCounter(engineId,"318");
		}
		catch (SQLException sqle)
		{
			try
			{
				conn.rollback();
			}
			catch (SQLException ignore)
			{
				throw ignore;
			}
			throw sqle;
		}
		finally
		{
			if(newConnection) DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(),conn);
		}
		return 1;
	}

	/**
	 * Update the container
	 * @param engineId
	 * @param profileId
	 * @param c
	 */
	static void updateContainer(int engineId,int profileId, Container c) throws Exception
	{
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			// Only name and description are updated; parent, application and type keep their
			// stored values, and no counter is bumped.
			UpdateQuery q = DatabaseQueryFactory.createUpdate("RUM_CONTAINERS");

			q.addFieldValue(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_NAME,c.getName());
			q.addFieldValue(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_DESCRIPTION,c.getDescription());

			q.addCondition(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ID,Condition.EQ,c.getId());
			execute(conn,q);
			conn.commit();
		}
		catch (SQLException sqle)
		{
			try
			{
				conn.rollback();
			}
			catch (SQLException ignore)
			{
				throw ignore;
			}
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(),conn);
		}
	}

	/**
	 * Create new container
	 * @param engineId
	 * @param profileId
	 * @param container
	 * @return
	 */
	static int createContainer(int engineId, int profileId, Container container) throws Exception
	{
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			IDGen serIdGen = IDGenManager.init("RUM_CONTAINERS", "RCNT_ID");
			int id = (int)serIdGen.next();
			container.setId(id);
			InsertQuery q = DatabaseQueryFactory.createInsert("RUM_CONTAINERS");
			q.addFieldValue(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ENGINE_ID,engineId);
			q.addFieldValue(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_PROFILE_ID,profileId);
			q.addFieldValue(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_ID,container.getId());
			q.addFieldValue(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_NAME,container.getName());
			q.addFieldValue(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_PARENT,container.getParentId());
			q.addFieldValue(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_APPLICATION_ID,container.getApplicationId());
			q.addFieldValue(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_CONTAINER_TYPE,container.getType());
			q.addFieldValue(DBScheme.MngObj.RUM_CONTAINERS_cols.RCNT_DESCRIPTION,container.getDescription());
			execute(conn,q);
			// The container is committed and the counter bumped before addContainerParent writes
			// the ancestor links on other connections; a failure there leaves the container
			// without links.
			conn.commit();
			increaseCounter(engineId,"318");
			addContainerParent(container);
			return id;
		}
		catch (SQLException sqle)
		{
			try
			{
				conn.rollback();
			}
			catch (SQLException ignore)
			{
				throw ignore;
			}
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(),conn);
		}
	}

	/**
	 * Create new page
	 * @param engineId
	 * @param profileId
	 * @param page
	 * @return
	 */
	static int insertPage(int engineId, int profileId, Page page) throws Exception
	{
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			IDGen serIdGen = IDGenManager.init("RUM_PAGES", "RPGS_PAGE_ID");
			int id = (int)serIdGen.next();
			// The URL is inserted and committed first on its own connection; page.getUrl() must be
			// non-null, or addUrlValues throws NullPointerException.
			int urlId = createUrl(page.getUrl());
			InsertQuery q = DatabaseQueryFactory.createInsert("RUM_PAGES");
			addPageValues(page,q);
			q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_ENGINE_ID,engineId);
			q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PROFILE_ID,profileId);
			q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PAGE_ID,id);
			q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_URL,urlId);
			execute(conn,q);
			conn.commit();
			increaseCounter(engineId,"305");
			return id;
		}
		catch (SQLException sqle)
		{
			try
			{
				conn.rollback();
			}
			catch (SQLException ignore)
			{
				throw ignore;
			}
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(),conn);
		}
	}

	/**
	 * Update the page
	 * @param engineId
	 * @param profileId
	 * @param page
	 */
	static void updatePage(int engineId, int profileId, Page page) throws Exception
	{
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try
		{
			// The old URL row is deleted on conn, a new one is created and committed at once by
			// createUrl, and the page row is updated with the new id; the old URL's deletion takes
			// effect only at this method's commit.
			deletePageURLs(conn,page.getId());
			int urlId = createUrl(page.getUrl());
			UpdateQuery q = DatabaseQueryFactory.createUpdate("RUM_PAGES");
			addPageValues(page,q);
			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_ENGINE_ID,Condition.EQ,engineId);
			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PROFILE_ID,Condition.EQ,profileId);
			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PAGE_ID,Condition.EQ,page.getId());
			q.addFieldValue(DBScheme.MngObj.RUM_PAGES_cols.RPGS_URL,urlId);
			execute(conn,q);
			conn.commit();
			increaseCounter(engineId,"305");
		}
		catch (SQLException sqle)
		{
			try
			{
				conn.rollback();
			}
			catch (SQLException ignore)
			{
				throw ignore;
			}
			throw sqle;
		}
		finally
		{
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(),conn);
		}
	}

	/**
	 * Delete the page
	 * @param conn
	 * @param engineId
	 * @param profileId
	 * @param pageId
	 */
	static void deletePage(Connection conn, int engineId, int profileId, int pageId)  throws Exception
	{
		// With a null connection a new transaction connection is opened, and only that one is
		// committed and released below; a caller-supplied connection is left to the caller.
		boolean newConnection = false;
		if (conn == null)
		{
			conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
			newConnection = true;
		}
		try
		{
			// The URL goes first because deletePageURLs reads the URL id from the page row that
			// the next delete removes.
			deletePageURLs(conn,pageId);
			DeleteQuery q = DatabaseQueryFactory.createDelete("RUM_PAGES");
			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_ENGINE_ID,Condition.EQ,engineId);
			// Engine and page id always filter; the profile only when it is not -1.
			if(profileId != -1) q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PROFILE_ID,Condition.EQ,profileId);
			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PAGE_ID,Condition.EQ,pageId);
			execute(conn,q);
			if (newConnection) conn.commit();
			increaseCounter(engineId,"305");
		}
		catch (SQLException sqle)
		{
			try
			{
				conn.rollback();
			}
			catch (SQLException ignore)
			{
				throw ignore;
			}
			throw sqle;
		}
		finally
		{
			if (newConnection) DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(),conn);
		}
	}

	/**
	 * Delete multiple the pages
	 * @param conn
	 * @param engineId
	 * @param profileId
	 * @param pageIds
	 */
	static void deleteMultiplePages(Connection conn, int engineId, int profileId, Integer[] pageIds)  throws Exception
	{
		for(int i=0;i<pageIds.length;i++)
		{
			// Each page is deleted in its own call. On a caller-supplied connection the deletes join
			// the caller's transaction; otherwise each page is committed on its own.
			deletePage(conn,engineId,profileId,pageIds[i]);
		}
	}

	static void deleteMultiplePages(int engineId, int profileId, int[] pageIds)  throws Exception
	{
		for(int i=0;i<pageIds.length;i++)
		{
			// Each page is deleted in its own transaction; a failure stops the loop with the
			// earlier pages already deleted.
			deletePage(null,engineId,profileId,pageIds[i]);
		}
	}

	/**
	 * Delete all the pages that belong to the application id and the engineId
	 * @param conn
	 * @param engineId
	 * @param applicationId
	 */
	private static void deletePages(Connection conn,int engineId,int applicationId) throws Exception
	{
		SelectQuery q = DatabaseQueryFactory.createSelect("RUM_PAGES");
		q.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PAGE_ID);
		if(engineId != -1)
			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_ENGINE_ID,Condition.EQ,engineId);
		if(applicationId != -1)
			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_APPLICATION_ID,Condition.EQ,applicationId);
		// The ids are read on the caller's connection, so pages it has already deleted are not
		// read again.
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(),conn,q);
		ArrayList pageIds = new ArrayList();
		try
		{
			ResultSet rs = exec.executeAndGetResultSet();
			while(rs.next()) pageIds.add(new Integer(rs.getInt("RPGS_PAGE_ID")));
		}
		finally
		{
			recycle(q, exec);
		}
		// Profile -1 is passed, so deletePage filters only by engine and page id.
		deleteMultiplePages(conn,engineId,-1,(Integer[])pageIds.toArray(new Integer[0]));
	}


    /**
     * Returns the names of the pages of all RUM profiles of a customer.
     * @param customerId id of the customer
     * @return String[] list of the names of the pages
     */
    static String[] getAllPagesNames(int customerId) throws Exception {
        QueryExecutor exec = null;
        SelectQuery inSelect = null;
        SelectQuery select = null;
        try {
            // Sub-select of the customer's RUM profile ids; the names of every page in those
            // profiles are returned, duplicates kept.
            inSelect = DatabaseQueryFactory.createSelect("SESSIONS");
            inSelect.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
            inSelect.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.EQ, ProfileTBP.TypesEnum.RUM);
            inSelect.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID, Condition.EQ, customerId);
            select = DatabaseQueryFactory.createSelect("RUM_PAGES");
            select.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_NAME);
            In in = new In(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PROFILE_ID, inSelect);
            select.addCondition(in);
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            ArrayList pgsNames = new ArrayList();
            while (rs.next()) {
                pgsNames.add(rs.getString("RPGS_NAME"));
            }
            return (String[]) pgsNames.toArray(new String[pgsNames.size()]);
        } finally {
            recycle(inSelect);
            recycle(select, exec);
        }
    }

    /**
     * Check if page with pageId found in Transaction
     * @param engineId int engine id
     * @param pageId id of the page
     */
    static boolean isPageExistsInTransaction(int engineId, int pageId) throws Exception {
        QueryExecutor exec = null;
        SelectQuery select = null;
        try {
            select = DatabaseQueryFactory.createSelect();
            // Joins transactions to their page rows and restricts to the engine, so only
            // transactions of this engine count.
            select.addField(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_PAGE_ID);
            Join j = new Join(DBScheme.MngObj.RUM_TRANSACTIONS, DBScheme.MngObj.RUM_TRANSACTION_PAGES,
                            DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_TRANSACTION_ID,
                            DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_TRANSACTION_ID);
            select.addJoin(j);
            select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, Condition.EQ, engineId);
            select.addCondition(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_PAGE_ID, Condition.EQ, pageId);
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);

            ResultSet rs = exec.executeAndGetResultSet();
            return rs.next();
        } finally {
            recycle(select, exec);
        }
    }

    /**
     * Check each pageId if found in Transaction
     * @param engineId int engine id
     * @param pageIds ids of the pages
     * @return Set ids of the pages found in transactions
     */
    static Set pagesInTransactions(int engineId, int[] pageIds) throws Exception {
        QueryExecutor exec = null;
        SelectQuery select = null;
        try {
            select = DatabaseQueryFactory.createSelect();
            select.addField(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_PAGE_ID);
            Join j = new Join(DBScheme.MngObj.RUM_TRANSACTIONS, DBScheme.MngObj.RUM_TRANSACTION_PAGES,
                            DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_TRANSACTION_ID,
                            DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_TRANSACTION_ID);
            select.addJoin(j);
            select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, Condition.EQ, engineId);
            // IN over the given page ids; ids found in no transaction of the engine are not
            // returned.
            In in = new In(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_PAGE_ID, pageIds);
            select.addCondition(in);
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);

            ResultSet rs = exec.executeAndGetResultSet();
            HashSet idsInTransactions = new HashSet();
            while (rs.next()) {
                // Ids are read with getString, so the Set holds Strings: page 12 is added as "12",
                // and a membership test has to use that form.
                idsInTransactions.add(rs.getString("RTXP_PAGE_ID"));
            }
            return idsInTransactions;
        } finally {
            recycle(select, exec);
        }
    }

    static String[] getAllTransactionsNames(int customerId) throws Exception {
        QueryExecutor exec = null;
        SelectQuery inSelect = null;
        SelectQuery select = null;
        try {
            inSelect = DatabaseQueryFactory.createSelect("SESSIONS");
            inSelect.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
            // Same profile sub-select as getAllPagesNames, applied to transaction names.
            inSelect.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.EQ, ProfileTBP.TypesEnum.RUM);
            inSelect.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID, Condition.EQ, customerId);
            select = DatabaseQueryFactory.createSelect("RUM_TRANSACTIONS");
            select.addField(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_NAME);
            In in = new In(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_PROFILE_ID, inSelect);
            select.addCondition(in);
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);

            ResultSet rs = exec.executeAndGetResultSet();
            ArrayList txNames = new ArrayList();
            while (rs.next()) {
                txNames.add(rs.getString("RTXS_NAME"));
            }
            return (String[]) txNames.toArray(new String[txNames.size()]);
        } finally {
            recycle(inSelect);
            recycle(select, exec);
        }
    }

    static Transaction[] getTransaction(int engineId, Integer profileId, Integer transactionId,
                                        Integer containerId, Integer applicationId, String transactionName) throws Exception {
        Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
        SelectQuery select = null;
        SelectQuery txPagesSelect = null;
        QueryExecutor exec = null;
        // One executor serves the page sub-queries of every transaction on the shared connection.
        QueryExecutor pagesExec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
        try {
            select = DatabaseQueryFactory.createSelect("RUM_TRANSACTIONS");
            select.addField("RTXS_TRANSACTION_ID");
            select.addField("RTXS_CONTAINER_ID");
            select.addField("RTXS_APPLICATION_ID");
            select.addField("RTXS_GROSS_THRESH");
            select.addField("RTXS_NET_THRESH");
            select.addField("RTXS_SRV_THRESH");
            select.addField("RTXS_TIME_OUT");
            select.addField("RTXS_START_PAGE");
            select.addField("RTXS_ABANDON_PAGE");
            select.addField("RTXS_REFRESH_BEHAVIOR");
            select.addField("RTXS_AVAIL_THRESH");
            select.addField("RTXS_NAME");
            select.addField("RTXS_DESCRIPTION");
            select.addField("RTXS_ACTIVE");
            if (engineId != -1) {
                select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, Condition.EQ, engineId);
            }
            if (profileId != null) {
                select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_PROFILE_ID, Condition.EQ, profileId.intValue());
            }
            if (transactionId != null) {
                select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_TRANSACTION_ID, Condition.EQ,
                        transactionId.intValue());
            }
            if (containerId != null) {
                select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_CONTAINER_ID, Condition.EQ,
                        containerId.intValue());
            }
            if (applicationId != null) {
                select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_APPLICATION_ID, Condition.EQ,
                        applicationId.intValue());
            }
            if (transactionName != null) {
                select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_NAME, Condition.EQ, transactionName);
            }
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn, select);

            ResultSet rs = exec.executeAndGetResultSet();
            //*********************  Extract data from transaction table  **********************//
            ArrayList transactions = new ArrayList();
            while (rs.next()) {
                int nextId = rs.getInt("RTXS_TRANSACTION_ID");
                int appId = rs.getInt("RTXS_APPLICATION_ID");
                int contatinerId = rs.getInt("RTXS_CONTAINER_ID");
                int tmp = rs.getInt("RTXS_GROSS_THRESH");
                // getInt and getDouble return 0 for SQL NULL, so wasNull separates the cases: NULL
                // becomes null, a stored 0 stays 0.
                Integer totalTime = (tmp == 0 && rs.wasNull()) ? null : new Integer(tmp);
                tmp = rs.getInt("RTXS_NET_THRESH");
                Integer netTime = (tmp == 0 && rs.wasNull()) ? null : new Integer(tmp);
                tmp = rs.getInt("RTXS_SRV_THRESH");
                Integer serverTime = (tmp == 0 && rs.wasNull()) ? null : new Integer(tmp);
                tmp = rs.getInt("RTXS_TIME_OUT");
                Integer timeOut = (tmp == 0 && rs.wasNull()) ? null : new Integer(tmp);
                tmp = rs.getInt("RTXS_START_PAGE");
                Integer startPage = (tmp == 0 && rs.wasNull()) ? null : new Integer(tmp);
                tmp = rs.getInt("RTXS_ABANDON_PAGE");
                Integer abandomPage = (tmp == 0 && rs.wasNull()) ? null : new Integer(tmp);
                tmp = rs.getInt("RTXS_REFRESH_BEHAVIOR");
                Integer refresh = (tmp == 0 && rs.wasNull()) ? null : new Integer(tmp);

                double dtmp = rs.getDouble("RTXS_AVAIL_THRESH");
                Double availability = (dtmp == 0 && rs.wasNull() ? null : new Double(dtmp));

                Transaction transaction = new Transaction(nextId, appId, contatinerId,
                        rs.getString("RTXS_NAME"), rs.getString("RTXS_DESCRIPTION"), rs.getInt("RTXS_ACTIVE"),
                        totalTime, netTime, serverTime, availability, timeOut, startPage, abandomPage, refresh);

                // Add pages to transaction.
                OrderByClause order = new OrderByClause();
                // Sorting by transaction id then ordinal gives ordinal order within the
                // transaction, the order insertTransactionPages wrote.
                order.add(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_TRANSACTION_ID);
                order.add(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_ORDINAL);
                txPagesSelect = DatabaseQueryFactory.createSelect("RUM_TRANSACTION_PAGES");
                txPagesSelect.addField("RTXP_PAGE_ID");
                txPagesSelect.addField("RTXP_PAGE_NET_TIME");
                txPagesSelect.addField("RTXP_PAGE_THINK_TIME");
                txPagesSelect.addCondition(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_TRANSACTION_ID,
                        Condition.EQ, nextId);
                txPagesSelect.setOrderByClause(order);

                pagesExec.setQuery(txPagesSelect);

                ResultSet txPagesRS = pagesExec.executeAndGetResultSet();
                while (txPagesRS.next()) {
                    transaction.addPage(txPagesRS.getInt("RTXP_PAGE_ID"), txPagesRS.getInt("RTXP_PAGE_NET_TIME"),
                            txPagesRS.getInt("RTXP_PAGE_THINK_TIME"));
                }
                transactions.add(transaction);
            }

            return transactions.size() == 0 ? new Transaction[0] : (Transaction[]) transactions
                    .toArray(new Transaction[0]);
        } finally {
            recycle(txPagesSelect, pagesExec);
            recycle(select, exec);
            DSUtil.releaseConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    /**
     * Check if transaction already exists.
     */
    static boolean transactionExists(int engineId, int profileId, String transactionName) throws Exception {
        SelectQuery select = null;
        QueryExecutor exec = null;
        try {
            select = DatabaseQueryFactory.createSelect("RUM_TRANSACTIONS");
            select.addField(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_NAME);
            select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, Condition.EQ, engineId);
            select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_PROFILE_ID, Condition.EQ, profileId);
            select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_NAME, Condition.EQ, transactionName);

            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            return rs.next();
        } finally {
            recycle(select, exec);
        }
    }

    private static void deleteTransactionPages(Connection conn, int transactionId) throws Exception {
        DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_TRANSACTION_PAGES");
        delete.addCondition(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_TRANSACTION_ID, Condition.EQ, transactionId);
        execute(conn, delete);
    }

    private static void insertTransactionPages(Connection conn, int transactionId, Transaction.TxPage[] pages)
            throws Exception {
        // The ordinal comes from each TxPage, not from its array position.
        for (int i = 0; i < pages.length; i++) {
            InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_TRANSACTION_PAGES");
            insert.addFieldValue(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_TRANSACTION_ID, transactionId);
            insert.addFieldValue(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_ORDINAL, pages[i].getOrdinal());
            insert.addFieldValue(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_PAGE_ID, pages[i].getPageId());
            insert.addFieldValue(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_PAGE_NET_TIME, pages[i].getNetTime());
            insert.addFieldValue(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_PAGE_THINK_TIME, pages[i].getThinkTime());
            execute(conn, insert);
        }
    }

    private static void addTransactionValues(Transaction transaction, Valuable values) {
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_NAME, transaction.getName());
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_DESCRIPTION, transaction.getDescription());
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ACTIVE, transaction.getActive());
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_GROSS_THRESH, transaction.getTotalTime());
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_NET_THRESH, transaction.getNetTime());
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_SRV_THRESH, transaction.getServerTime());
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_TIME_OUT, transaction.getTimeOutTime());
        if (transaction.getAvailability() != null) {
            values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_AVAIL_THRESH,
                    transaction.getAvailability().doubleValue());
        } else {
            // A null availability is written as SQL NULL; the (String) cast picks an addFieldValue
            // overload that takes a reference. getTransaction reads NULL back as null.
            values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_AVAIL_THRESH, (String) null);
        }
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_START_PAGE, transaction.getStartPage());
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ABANDON_PAGE, transaction.getAbandomPage());
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_REFRESH_BEHAVIOR, transaction.getRefreshBehavior());
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_CONTAINER_ID, transaction.getContainerId());
        values.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_APPLICATION_ID, transaction.getApplicationId());
    }

    static int insertTransaction(int engineId, int profileId, Transaction transaction) throws Exception {
        IDGen serIdGen;
        int transactionId;

        InsertQuery insert;
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());

        try {
            // Insert transaction into transaction table.
            serIdGen = IDGenManager.init("RUM_TRANSACTIONS", "RTXS_TRANSACTION_ID");
            // The transaction id comes from the generator and is used for the page rows below.
            transactionId = (int) serIdGen.next();
            insert = DatabaseQueryFactory.createInsert("RUM_TRANSACTIONS");
            insert.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, engineId);
            insert.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_PROFILE_ID, profileId);
            insert.addFieldValue(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_TRANSACTION_ID, transactionId);
            addTransactionValues(transaction, insert);
            execute(conn, insert);

            insertTransactionPages(conn, transactionId, transaction.getPages());
            conn.commit();
            increaseCounter(engineId, "306");
            return transactionId;
        } catch (SQLException sqle) {
            try {
                conn.rollback();
            } catch (SQLException e) {
                throw e;
            }
            throw sqle;
        } finally {
            DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    static void updateTransaction(int engineId, int profileId, Transaction transaction) throws Exception {
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
        try {
            UpdateQuery update = DatabaseQueryFactory.createUpdate("RUM_TRANSACTIONS");
            addTransactionValues(transaction, update);
            update.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, Condition.EQ, engineId);
            update.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_PROFILE_ID, Condition.EQ, profileId);
            update.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_TRANSACTION_ID, Condition.EQ,
                    transaction.getId());
            execute(conn, update);

            // Pages are replaced: all stored rows deleted, then the object's pages inserted.
            deleteTransactionPages(conn, transaction.getId());
            insertTransactionPages(conn, transaction.getId(), transaction.getPages());
            conn.commit();
            increaseCounter(engineId, "306");
        } catch (SQLException sqle) {
            try {
                conn.rollback();
            } catch (SQLException e) {
                throw e;
            }
            throw sqle;
        } finally {
            DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    static void deleteTransaction(int engineId, int profileId, int transactionId) throws Exception {
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
        try { // Delete transaction i.e. remove transaction from transaction page table (RUM_TRANSACTION_PAGES) then
            // from transaction table.
            deleteTransactionPages(conn, transactionId);
            DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_TRANSACTIONS");
            delete.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, Condition.EQ, engineId);
            delete.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_PROFILE_ID, Condition.EQ, profileId);
            delete.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_TRANSACTION_ID, Condition.EQ, transactionId);
            execute(conn, delete);
            conn.commit();
            increaseCounter(engineId, "306");
        } catch (SQLException sqle) {
            try {
                conn.rollback();
            } catch (SQLException e) {
                throw e;
            }
            throw sqle;
        } finally {
            DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }

    private static void deleteTransactions(Connection conn, int engineId, int applicationId) throws Exception {
        // Create select for transaction to delete
        SelectQuery select = DatabaseQueryFactory.createSelect("RUM_TRANSACTIONS");
        select.addField(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_TRANSACTION_ID);
        if (engineId != -1) {
            select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, Condition.EQ, engineId);
        }
        if (applicationId != -1) {
            select.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_APPLICATION_ID, Condition.EQ,
                    applicationId);
        }

        // Delete all page transactions from pages table
        In in = new In(DBScheme.MngObj.RUM_TRANSACTION_PAGES_cols.RTXP_TRANSACTION_ID, select);
        // The sub-select reads RUM_TRANSACTIONS, so the page rows are deleted through it before
        // the transaction rows; the other order would empty the IN list.
        DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_TRANSACTION_PAGES");
        delete.addCondition(in);
        execute(conn, delete);

        // Delete the selected transactions from transaction table
        delete = DatabaseQueryFactory.createDelete("RUM_TRANSACTIONS");
        delete.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_ENGINE_ID, Condition.EQ, engineId);
        if (applicationId != -1) {
            delete.addCondition(DBScheme.MngObj.RUM_TRANSACTIONS_cols.RTXS_APPLICATION_ID, Condition.EQ,
                    applicationId);
        }
        execute(conn, delete);
    }


	
	/**
	 * Initialize the engine configuration counters.
	 * @param engineId
	 * @throws Exception
	 */
	static void initializeCounters(int engineId) throws Exception {
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		InsertQuery insert = DatabaseQueryFactory.createInsert();
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
		try {
			// One row per entry of ConfigCounters.COUNTERS_ALL, with the engine id in both the
			// engine and profile columns, sub-entity -1 and counter 0: the key increaseCounter and
			// getCounter look up. All rows commit together.
			for (int i = 0; i < ConfigCounters.COUNTERS_ALL.length; i++) {
				insert = DatabaseQueryFactory.createInsert("RUM_CONFIG_TRACK");
				insert.addFieldValue(DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_ENGINE_ID,
						engineId);
				insert.addFieldValue(
						DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_PROFILE_ID,
						engineId);
				insert.addFieldValue(
						DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_ENTITY_ID,
						ConfigCounters.COUNTERS_ALL[i]);
				insert.addFieldValue(
						DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_SUB_ENTITY_ID,
						-1);
				insert.addFieldValue(
						DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_COUNTER, 0);
				// One executor is reused for every insert by setting its query.
				exec.setQuery(insert);
				exec.execute();
			}
			conn.commit();
		} catch (SQLException sqle) {
			try {
				conn.rollback();
			} catch (SQLException ex) {
				throw ex;
			}
			throw sqle;
		} finally {
			DSUtil.recycle(exec);
			DSUtil.recycle(insert);
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}

	/**
	 * Increase the specific counter by 1 
	 * @param engineId
	 * @param entitiyId
	 * @throws Exception
	 */
	public static void increaseCounter(int engineId, String entitiyId) throws Exception {
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
		SelectQuery select = DatabaseQueryFactory.createSelect("RUM_CONFIG_TRACK");
		UpdateQuery update = DatabaseQueryFactory.createUpdate("RUM_CONFIG_TRACK");
		try {
			// The read is marked with setLockTable(true) and runs on this method's own transaction
			// connection, which the update below reuses before the single commit.
			select.setLockTable(true);
			select.addField(DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_COUNTER);
			select.addCondition(
					DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_ENGINE_ID,
					Condition.EQ, engineId);
			select.addCondition(
					DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_PROFILE_ID,
					Condition.EQ, engineId);
			select.addCondition(
					DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_ENTITY_ID,
					Condition.EQ, entitiyId);
			select.addCondition(
					DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_SUB_ENTITY_ID,
					Condition.EQ, -1);
			exec.setQuery(select);
			ResultSet rs = exec.executeAndGetResultSet();
			// The increment is computed in Java: a stored 4 is written back as 5. No matching row
			// means no insert and no commit, and the method returns without error.
			if (rs.next()) {
				int currentValue = rs.getInt("RCNT_COUNTER");
				update.addFieldValue(
						DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_COUNTER,
						currentValue + 1);
				update.addCondition(
						DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_ENGINE_ID,
						Condition.EQ, engineId);
				update.addCondition(
						DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_PROFILE_ID,
						Condition.EQ, engineId);
				update.addCondition(
						DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_ENTITY_ID,
						Condition.EQ, entitiyId);
				update.addCondition(
						DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_SUB_ENTITY_ID,
						Condition.EQ, -1);
				exec.setQuery(update);
				exec.execute();
				conn.commit();
			}
		} catch (SQLException sqle) {
			try {
				conn.rollback();
			} catch (SQLException ex) {
				throw ex;
			}
			throw sqle;
		} finally {
			DSUtil.recycle(update);
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}

	/**
	 * Returns the specific counter value 
	 * @param engineId
	 * @param entitiyId
	 * @return the counter value, or -1 if there is no such counter
	 * @throws Exception
	 */
	static int getCounter(int engineId, String entitiyId) throws Exception {
		// -1 is returned when no counter row exists; the read runs on a transaction connection
		// without a commit.
		int currentValue = -1;
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
		SelectQuery select = DatabaseQueryFactory.createSelect("RUM_CONFIG_TRACK");
		try {
			select.addField(DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_COUNTER);
			select.addCondition(
					DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_ENGINE_ID,
					Condition.EQ, engineId);
			select.addCondition(
					DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_PROFILE_ID,
					Condition.EQ, engineId);
			select.addCondition(
					DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_ENTITY_ID,
					Condition.EQ, entitiyId);
			select.addCondition(
					DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_SUB_ENTITY_ID,
					Condition.EQ, -1);
			exec.setQuery(select);
			ResultSet rs = exec.executeAndGetResultSet();
			if (rs.next())
				currentValue = rs.getInt("RCNT_COUNTER");
		} catch (SQLException sqle) {
			try {
				conn.rollback();
			} catch (SQLException ex) {
				throw ex;
			}
			throw sqle;
		} finally {
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
		return currentValue;
	}

	/**
	 * Delete a engine configuration counters.
	 * @param conn
	 * @param engineId
	 * @throws Exception
	 */
	@SuppressWarnings("unused")
	private static void deleteCounters(Connection conn, int engineId) throws Exception {
		// Matched by profile column only, which initializeCounters fills with the engine id, so
		// every counter row of this engine is removed.
		DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_CONFIG_TRACK");
		delete.addCondition(DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_PROFILE_ID, Condition.EQ, engineId);
		execute(conn, delete);
	}
	
	/**
	 * Returns the engine site host list.
	 * @param engineId the engine id
	 * @param profileId the profile id (can be null)
	 * @return Array of SiteHost, or null if there are none
	 * @throws Exception
	 */
	static SiteHosts.SiteHost[] getSiteHosts(int engineId, Integer profileId) throws Exception {
		SelectQuery select = null;
		QueryExecutor exec = null;
		try {
			select = DatabaseQueryFactory.createSelect("RUM_SITE_HOSTS");
	        select.addField("RSTH_DOMAIN");
	        select.addField("RSTH_ID");
			select.addCondition(DBScheme.MngObj.RUM_SITE_HOSTS_cols.RSTH_ENGINE_ID, Condition.EQ, engineId);
			if(profileId != null)
				select.addCondition(DBScheme.MngObj.RUM_SITE_HOSTS_cols.RSTH_PROFILE_ID, Condition.EQ,
					profileId.intValue());
	        exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
	        ResultSet rs = exec.executeAndGetResultSet();
	        SiteHosts siteHosts = new SiteHosts();
	        while(rs.next())
	        	siteHosts.addHost(rs.getInt("RSTH_ID"), rs.getString("RSTH_DOMAIN"));
			// Returns null, not an empty array, when the engine has no site hosts.
			return siteHosts.getSiteHosts().length == 0 ? null : siteHosts.getSiteHosts();
		} finally {
			recycle(select, exec);
		}
	}

	/**
	 * Delete engine site host list
	 * @param conn
	 * @param engineId
	 * @param profileId
	 * @throws Exception
	 */
	private static void deleteSiteHosts(Connection conn, int engineId, Integer profileId) throws Exception {
		// A null profile removes the site hosts of every profile of the engine.
		DeleteQuery delete = DatabaseQueryFactory.createDelete("RUM_SITE_HOSTS");
		delete.addCondition(DBScheme.MngObj.RUM_SITE_HOSTS_cols.RSTH_ENGINE_ID, Condition.EQ, engineId);
		if(profileId != null)
			delete.addCondition(DBScheme.MngObj.RUM_SITE_HOSTS_cols.RSTH_PROFILE_ID, Condition.EQ,
					profileId.intValue());
		execute(conn, delete);
	}
	
	/**
	 * Updates the engine site hosts list.
	 * @param engineId
	 * @param profileId
	 * @param siteHosts
	 * @throws Exception
	 */
	static void setSiteHosts(int engineId, int profileId, SiteHosts.SiteHost[] siteHosts)
			throws Exception {
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try {
			// All site hosts of this engine and profile are deleted, then re-inserted with ids
			// 0..n-1 from array position, all committed together.
			deleteSiteHosts(conn, engineId, new Integer(profileId));
			for(int i = 0; i < siteHosts.length; i++) {
		        InsertQuery insert = DatabaseQueryFactory.createInsert("RUM_SITE_HOSTS");
		        insert.addFieldValue(DBScheme.MngObj.RUM_SITE_HOSTS_cols.RSTH_ENGINE_ID, engineId);
		        insert.addFieldValue(DBScheme.MngObj.RUM_SITE_HOSTS_cols.RSTH_PROFILE_ID, profileId);
		        insert.addFieldValue(DBScheme.MngObj.RUM_SITE_HOSTS_cols.RSTH_ID, i);
		        insert.addFieldValue(DBScheme.MngObj.RUM_SITE_HOSTS_cols.RSTH_DOMAIN, siteHosts[i].getHostName());
		        execute(conn, insert);
			}
			conn.commit();
			//increase the site host configuration counter
			increaseCounter(engineId, "310");
		} catch (SQLException sqle) {
			try {
				conn.rollback();
			} catch (SQLException ex) {
				throw ex;
			}
			throw sqle;
		} finally {
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}

	/**
	 * Updates the host type, related with the engine(based on host IP )
	 * @param engineIP
	 * @param version
	 * @param port
	 * @param protocol
	 * @throws Exception
	 */
	public static void setRUMEngineDetails(String engineIP,String version,int port,String protocol) throws Exception {
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		QueryExecutor exec = null;
		SelectQuery select = null;
		try {
			long H_ID = -1;
			long HHT_ID = -1;
			LocationsTBP locations =LocationsFactory.create();
			// The host id is found by scanning the host details for the mask and comparing IPs as
			// strings; the first match wins. No match keeps H_ID at -1, which the select below
			// then looks up.
			TypedHostDetails[] hostsDetails = locations.getHostsDetails(8388608);
			for(int i =0; i<hostsDetails.length;i++){
				if(engineIP.equals(hostsDetails[i].getHostIP())){
					H_ID =hostsDetails[i].getHostId();
					break;
				}
			}
			//check if the engine IP exist in the HOSTS_HOST_TYPES
			select = DatabaseQueryFactory.createSelect("HOSTS_HOST_TYPES");
			select.addField(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_ID);
			select.addCondition(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_ID, 			
					Condition.EQ, H_ID);
			// The literal 24 has the same value as RUM_HOST_TYPE_ID.
			select.addCondition(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_TYPE_ID, 
					Condition.EQ, 24);
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
	        ResultSet rs = exec.executeAndGetResultSet();
	        if(rs.next()) {
				// HHT_ID stays -1 unless a link row exists for this host and type.
				HHT_ID = (long)rs.getInt("HHT_ID");
	        }
	        // if the IP does not exist, do nothing
	        if (HHT_ID != -1) {
	        	// each property is inserted if missing, updated otherwise
	     		updateHOSTS_HOST_TYPES_PROP(HHT_ID, "port", 
	     				String.valueOf(port));
	     		// Each property goes through updateHOSTS_HOST_TYPES_PROP, which writes through its
	     		// own statements; conn here is used only for the rollback.
	     		updateHOSTS_HOST_TYPES_PROP(HHT_ID, "protocol", 
	     				protocol);
	     		updateHOSTS_HOST_TYPES_PROP(HHT_ID, "host_version", 
	     				version);
	        }
		} catch (SQLException sqle) {
			try {
				conn.rollback();
			} catch (SQLException ex) {
				throw ex;
			}
			throw sqle;
		} finally {
			recycle(select, exec);
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	/**
	 * Updates or inserts a row to the HOSTS_HOST_TYPES_PROP table.
	 * @param HHT_ID
	 * @param key
	 * @param value
	 * @throws Exception
	 */
 	private static void updateHOSTS_HOST_TYPES_PROP(long HHT_ID, String key, String value)throws Exception {
		// Reads the current value and then inserts or updates through execute(query), outside this
		// method's connection.
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		QueryExecutor exec = null;
		SelectQuery select = null;
		InsertQuery insert = null;
		UpdateQuery update = null;
		String val = null;
		try {
			select = DatabaseQueryFactory.createSelect("HOSTS_HOST_TYPES_PROP");
			select.addField(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_VALUE);
			select.addCondition(
						DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_HOST2HOSTTYPES_ID,
						Condition.EQ, HHT_ID);
			select.addCondition(
						DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_NAME,
						Condition.EQ, key);
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
	        ResultSet rs = exec.executeAndGetResultSet();
			if(rs.next()) {
				val = rs.getString("HHTP_PROP_VALUE");
			}
			// A stored NULL value reads as null, the same as a missing row, so an insert is
			// attempted in both cases.
			if (val != null) {
				//if the value was changed update the row.
				if (!val.equals(value)) {
					// An unchanged value writes nothing.
					update = DatabaseQueryFactory.createUpdate("HOSTS_HOST_TYPES_PROP");
					update.addFieldValue(
								DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_VALUE,
								value);
					update.addCondition(
								DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_HOST2HOSTTYPES_ID,
								Condition.EQ, HHT_ID);
					update.addCondition(
								DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_NAME,
								Condition.EQ, key);
					execute(update);
				}
			} else {//insert a new row to the table
				insert = DatabaseQueryFactory.createInsert("HOSTS_HOST_TYPES_PROP");
				insert.addFieldValue(
							DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_HOST2HOSTTYPES_ID,
							HHT_ID);
				insert.addFieldValue(
							DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_NAME,
							key);
				insert.addFieldValue(
							DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_VALUE,
							value);
				// Every new row is written with datatype id 2.
				insert.addFieldValue(
							DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_DATATYPE_ID,
							2);
				execute(insert);
			}
		} catch (SQLException sqle) {
			try {
				conn.rollback();
			} catch (SQLException ex) {
				throw ex;
			}
			throw sqle;
		} finally {
			recycle(select, exec);
			DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
		}
	}
	
	/**
	 * Returns the RUM engine web service URL
	 * @param hostId the host id
	 * @return the web service URL
     * @throws Exception
	 */
	public static String getWebServicesURL(int hostId) throws Exception {
		// The debug message is built only when debug output is enabled.
		if(logger.isDebugEnabled())
			logger.debug(new StringBuffer().append("getWebServicesURL: host id = ").append(hostId).
				append(", host type id = ").append(RUM_HOST_TYPE_ID).append(", property name = ").
				append(RUM_ENGINE_REPOSITORY_URL_PARAM_NAME).toString());
		String propValue = null;
		ResultSet rs = null;
		QueryExecutor exec = null;
		DbContext mngCtx = null;
		SelectQuery query = null;

		try {
			mngCtx = TMCUtil.getManagementDbContext();
			// createSelect is given the database type and no table; the joins below supply HOSTS,
			// HOSTS_HOST_TYPES and HOSTS_HOST_TYPES_PROP.
			query = DatabaseQueryFactory.createSelect(mngCtx.getDbType());
			query.addField(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_VALUE);
			query.addCondition(DBScheme.MngObj.HOSTS_cols.H_ID, Condition.EQ, hostId);
			query.addCondition(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_TYPE_ID, Condition.EQ,
					RUM_HOST_TYPE_ID);
			query.addCondition(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_NAME, Condition.EQ,
					RUM_ENGINE_REPOSITORY_URL_PARAM_NAME);
			
			query.addJoin(new Join(DBScheme.MngObj.HOSTS, 
					DBScheme.MngObj.HOSTS_HOST_TYPES,
					DBScheme.MngObj.HOSTS_cols.H_ID,
					DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_ID));
			query.addJoin(new Join(DBScheme.MngObj.HOSTS_HOST_TYPES, 
					DBScheme.MngObj.HOSTS_HOST_TYPES_PROP,
					DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_ID, 
					DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_HOST2HOSTTYPES_ID));
			exec = QueryExecutorFactory.create(mngCtx, query);
            rs = exec.executeAndGetResultSet();
            // If several rows match, the last one read wins; no row gives null.
            while(rs.next()) {
            	propValue = rs.getString("HHTP_PROP_VALUE");
            }
            rs.close();
		} catch(Exception e) {
			// Any exception, database or not, is logged at debug level and rethrown wrapped in
			// RUMRemoteException with FAILED_FETCHING.
			logger.debug(RUMRemoteException.FAILED_FETCHING.getMessage(), e);
			throw new RUMRemoteException(RUMRemoteException.FAILED_FETCHING, e);
		} finally {
			DSUtil.recycle(exec);
			DSUtil.recycle(query);
		}
		return propValue;
	}
	
	/**
	 * Updates/Inserts the host type, related with the engine (based on the host id) with the given Web Service URL
	 * @param hostID
	 * @param strURL
	 * @throws Exception
	 */
    public static void setRUMEngineURL(long hostID, String strURL) throws Exception {
        Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
        QueryExecutor exec = null;
        SelectQuery select = null;
        try {
            long H_ID = hostID;
            long HHT_ID = -1;

            //check if the engine ID exist in the HOSTS_HOST_TYPES
            select = DatabaseQueryFactory.createSelect("HOSTS_HOST_TYPES");
            select.addField(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_ID);
            select.addCondition(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_ID,
                                Condition.EQ, H_ID);
            select.addCondition(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_TYPE_ID,
                                Condition.EQ,RUM_HOST_TYPE_ID);
            // Same lookup as setRUMEngineDetails but with the host id given, so no scan of host
            // details is needed.
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            // HHT_ID stays -1 when the host has no link row of the RUM type, and then no property
            // is written.
            if(rs.next()) {
                HHT_ID = (long)rs.getInt("HHT_ID");
            }
            // if the ID does not exist, do nothing
            if (HHT_ID != -1) {
                // the property is inserted if missing, updated otherwise
                updateHOSTS_HOST_TYPES_PROP(HHT_ID, RUM_ENGINE_REPOSITORY_URL_PARAM_NAME, strURL);
            }
        } catch (SQLException sqle) {
            try {
                conn.rollback();
            } catch (SQLException ex) {
                throw ex;
            }
            throw sqle;
        } finally {
            recycle(select, exec);
            DSUtil.releaseTransactionConnection(TMCUtil.getManagementDbContext(), conn);
        }
    }
	
	/**
	 * Example with store "": "abc", the separator, then "x" gives "(?=.*abc.*).*x.*". The first
	 * part becomes a lookahead that has to match but consumes nothing, and the second is the fetch
	 * pattern and gets the store. One part is formatted alone with the store; three or more parts
	 * give an empty string.
	 */
	private static String getMatchAndFetch(String input, String store) {
		// String.split takes a regular expression; the single control character used as separator
		// has no special meaning in one.
		String[] stringParts = input.split(String.valueOf(MATCH_FETCH_SEPARATOR));
		if (stringParts.length == 1) {
			String match = formatStrToRegExp(stringParts[0], store);
			return match;
		}
		if (stringParts.length == 2) {
			String fetch = formatStrToRegExp(stringParts[1], store);
			String match = new StringBuffer().append("(?=").append(
					formatStrToRegExp(stringParts[0], "")).append(")")
					.toString();

			return new StringBuffer().append(match).append(fetch).toString();
		}

		return "";
	}

	/**
	 * Example: "abc" becomes "(?s)abc(?s)". The (?s) flag lets "." and ".*" also match line
	 * terminators; the trailing group is followed by nothing.
	 */
	private static String addPrefixAndSuffix(String regExp) {
		String prefix = "(?s)";
		String postfix = "(?s)";
		return new StringBuffer().append(prefix).append(regExp)
				.append(postfix).toString();
	}

	/**
	 * Formats the value of the pattern to be valid when applied with
	 * Pattern.compile().
	 * @param pattern
	 * @return the supplied value with the relevant suffixes and prefixes added.
	 */
	public static String formatRegExpPattern(String pattern) {
		// null is returned unchanged.
		if (pattern != null) {
			return addPrefixAndSuffix(pattern);
		}
		return pattern;
	}

	private static String formatStrToRegExp(String input, String store) {

		int resIndex = 0;
		int i = 0;
		int numofStores = 0;
		int storeIndex = 0;
		// Turns literal text into a regular expression: every metacharacter is escaped except the
		// one "(.*)" group chosen by store, and the result is wrapped in ".*" on both sides. res
		// is twice the input length because each character adds at most one backslash.
		char[] res = new char[input.length() * 2];

		// Appending to "" turns a null store into the text "null".
		store = new StringBuffer().append("").append(store).toString();
		if (store.length() > 0) {
			try {
				// The first character of store is skipped and the rest parsed: "$2" selects the
				// second "(.*)". A non-numeric rest gives -1 and an empty store leaves 0; counting
				// starts at 1, so neither selects a group.
				storeIndex = Integer.parseInt(store.substring(1));
			} catch (NumberFormatException nfe) {
				storeIndex = -1;
			}
		}

		while (i < input.length()) {
			char chr = input.toCharArray()[i];
			// Example: input "a.b(.*)" with store "$1" gives ".*a\.b(.*).*"; with an empty store
			// the group is escaped too, giving ".*a\.b\(\.\*\).*".
			if ((chr == '(') && (input.startsWith("(.*)", i))) {
				numofStores++;
				// the selected "(.*)" group is kept unescaped
				if (numofStores == storeIndex) {
					// The four characters of the selected "(.*)" are copied without escaping, and
					// the loop skips the escape step for them.
					res[resIndex++] = input.toCharArray()[i++];
					res[resIndex++] = input.toCharArray()[i++];
					res[resIndex++] = input.toCharArray()[i++];
					res[resIndex++] = input.toCharArray()[i++];
					continue;
				}
			}
			// These fourteen characters are regular-expression metacharacters and get a backslash
			// in front of them.
			if ((chr == '\\') || (chr == '[') || (chr == ']') || (chr == '|')
					|| (chr == '.') || (chr == '{') || (chr == '}')
					|| (chr == '?') || (chr == '+') || (chr == '*')
					|| (chr == '^') || (chr == '$') || (chr == '(')
					|| (chr == ')')) {
				res[resIndex++] = '\\';

			}

			res[resIndex++] = input.toCharArray()[i++];

		}
		String result = String.valueOf(res);

		// Only the written part of res is kept; the rest of the array is unused space.
		result = result.substring(0, resIndex);

		return new StringBuffer().append(".*").append(result).append(".*")
				.toString();
	}

	public static String strToRegExp(String str, String store) {

		if (str == null) {
			return "";
		}
		// More than one part after splitting takes the match-and-fetch path. String.split drops
		// trailing empty strings, so text ending with the separator and nothing after it counts as
		// one part and takes the plain path.
		if (str.split(MATCH_FETCH_SEPARATOR).length > 1) {
			return addPrefixAndSuffix(getMatchAndFetch(str, store));
		}

		return addPrefixAndSuffix(formatStrToRegExp(str, store));
	}
}
