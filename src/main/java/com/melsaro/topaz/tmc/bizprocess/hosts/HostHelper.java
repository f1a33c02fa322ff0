package com.melsaro.topaz.tmc.bizprocess.hosts;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizobjects.host.HostTBOExt;
import com.melsaro.topaz.tmc.bizobjects.host.HostTBOFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ActionLocationHelper;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileInstanceCreationNotAllowedException;
import com.melsaro.topaz.tmc.bizprocess.server.ServerFactory;
import com.melsaro.topaz.tmc.bizprocess.server.ServerTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.response.TMCDateResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class HostHelper {
	public static String HOST_LAST_PING = "host_last_ping";
	public static String HOST_VERSION = "host_version";
	public static String INSTALLED_PATCHES = "installed_patches";
	public static String HOST_PROTOCOL = "protocol";
	public static String HOST_PORT = "port";
	public static String HOST_ALLOWED_TO_RUN_PCBD = "AllowedToRunPCBD";
	public static String HOST_BUILD_NUMBER = "build_number";
	public static String REGISTRATION_CORE_SERVER_URL = "registration_url";
	
	private static Log _log = LogFactory.getEasyLog(com.melsaro.topaz.tmc.bizprocess.hosts.HostHelper.class);
			
	private HostHelper() {
	}
	
	private static long getTopazTime() {
		// Get the current db server time
		long dbTime = 0;
		ServerTBP server = null;
		
		try {
			server = ServerFactory.create();
			TMCDateResponse respTime = server.getDatabaseLocalTime();
			if(respTime.isSuccess())
				dbTime = respTime.getTime();
		}
		catch(Exception e) {
			_log.debug("Failed to retrieve the databse time. Will use the server local time instead ", e);
		}
		
		// Zero means the database time was unavailable or the call failed. The local clock is used
		// then, so callers always get a usable timestamp.
		return (dbTime == 0) ? System.currentTimeMillis() : dbTime;
	}
	
	
	/**
	 * Register a host.
	 * 
	 * @param hostName name of the host to register
	 * @param hostType the host's type
	 * @param locationName name of location to place host in. If this parameter is null, an existing host keeps
	 * its current location and a new host is placed in a location named after the host.
	 * @param phisLocation host's physical location
	 * @param interval host's monitoring interval
	 * @param version host's version
	 * @param port host's port
	 * @param protocol host's protocol
	 * @param remark host's remark
	 * @param byHost true if being registered from within the host
	 * @param props host properties
	 * @return the registration result
	 * @throws RegisterException
	 */
	public static RegisterHostResult register(String hostName, int hostType,
		String locationName, String phisLocation, int interval, String version, int port, int protocol, String ip, int timeDiff, String remark,
		boolean byHost, Map props) throws RegisterException {
		Connection conn = null;
		DbContext managementDbContext = TMCUtil.getManagementDbContext();
		int hostID = 0;
		RegisterHostResult registerResult = null;
		try {
			// Host row, location and properties are all written on this one transaction connection
			// and committed together. A failure in any step rolls back the whole registration.
			conn = DSUtil.getConnectionTransaction(managementDbContext);
			registerResult = _registerCore(hostName, hostType, locationName, phisLocation, interval, version, port, protocol, ip, timeDiff, remark,
				byHost, managementDbContext, conn);
			long dbTime = getTopazTime();
			
			// Caller's map is modified in place. Ping time, version and port are stored as string
			// properties for every host type in the mask.
			props.put(HOST_LAST_PING, Long.toString(dbTime));
			if(version != null)
				props.put(HOST_VERSION, version);
			if(port != 0)
				props.put(HOST_PORT, String.valueOf(port));
			
			// delete existing and insert received
			_setHostsProps(registerResult.getHostID(), hostType, props, managementDbContext, conn);
			
			conn.commit();
		}
		catch (Exception ex) {
			String msg = "Failed to register. Host name='" + hostName + "', Location Name='" + locationName + "', Physical Location='" +
				phisLocation + "' (" + ex.getMessage() + ").";
			try {
			if( null != conn)
				conn.rollback();
			}
			catch(SQLException e) {
				msg = msg + " ... and then failed to rollback the transaction.\n" + e.getMessage();
			}
			_log.error(msg, ex);
			
			// Only the message is kept. The cause is logged above but is not chained into the
			// RegisterException.
			throw new RegisterException(msg);
		}
		finally {
			DSUtil.releaseTransactionConnection(managementDbContext, conn);
		}
		
		if(registerResult != null)
			hostID = registerResult.getHostID();
		// Ping time is written again outside the committed transaction, on its own connection. A
		// failure here is only logged and does not fail the registration.
		if(hostID != 0) {
			try {
				updateLastPingTimeForHost(hostID);
			}
			catch(Exception ex) {
				_log.warn("Could not update the host ping on the DB");
			}
		}
		
		return registerResult;
	}

	/**
	 * Register a host. The category is ignored.
	 */
	public static RegisterHostResult register(String hostName, int hostType, String locationName, String phisLocation, int interval,
		String version, int port, int protocol, String ip, int timeDiff, String remark, boolean byHost, Map props, Category cat) throws RegisterException {
		return register(hostName, hostType, locationName, phisLocation, interval, version, port, protocol, ip, timeDiff, remark, byHost, props);
	}

	public static void updateLastPingTimeForHost(int hostID) throws SQLException {
		long dbTime = getTopazTime();
		// Setup the connection and update the update query
		DbContext mgmtDbCtx = TMCUtil.getManagementDbContext();
		UpdateQuery update = DatabaseQueryFactory.createUpdate();
		update.setTable(DBScheme.MngObj.HOSTS);
		update.addFieldValue(DBScheme.MngObj.HOSTS_cols.H_LASTPINGTIME, new Date(dbTime));
		update.addCondition(DBScheme.MngObj.HOSTS_cols.H_ID, Condition.EQ, hostID);

		QueryExecutor executor = QueryExecutorFactory.create(mgmtDbCtx, update);
		try {
			executor.execute();
		}
		catch (SQLException e) {
			// The wrapper is created but not thrown, so a failed update returns normally.
			new SQLExceptionTMC(e);
		}
		finally {
			DSUtil.recycle(executor);
		}
	}

	public static void updateLastPingTimeForHost(int hostID, Category category) throws SQLException {
		updateLastPingTimeForHost(hostID);
	}

	private static RegisterHostResult _registerCore(String hostName, int hostType, String locationName, String phisLocation, int interval,
		String version, int port, int protocol, String ip, int timeDiff, String remark, boolean byHost, DbContext managementDbContext,
		Connection conn) throws SQLException, RegisterException, Exception {
			
		int hostInterval = 0;
		int locationInterval = 0;
		boolean newHost = false;
		int originalHostType = 0;
		int originalLocID = 0;
		int locationID = 0;
		int hostID = 0;

		// Set the intervals if needed.
		if(interval != 0) {
			locationInterval = interval;
			hostInterval = interval;
		}

		// If this host does not exist, create a new one.
		// Before we create a new host and since the transaction started already, lets lock
		// the HOSTS table temporarily.
		HostTBOExt foundHost = null;
		// First lookup is done without locking, so the common case of an already registered host
		// never takes the table lock.
		foundHost = HostTBOFactory.createExt(hostName, managementDbContext, conn, false);
		if (foundHost == null) {
			_log.debug("Found that host '" + hostName + "'" + " Locking the HOSTS table before adding the host");
			
			// Look the host up again, this time locking the table.
			foundHost = HostTBOFactory.createExt(hostName, managementDbContext, conn, true);
			if(foundHost == null)
				newHost = true;
			else
				newHost = false;
		}
		else
			newHost = false;

		if(newHost == false) {
			hostID = foundHost.getID();
			originalHostType = foundHost.getTypeMask();
			originalLocID = foundHost.getLocationID();
		}
	
		// Create a new location if needed.
		if(locationName == null) {
			if(newHost == true) {
				// A new host with no location name is placed in a location named after itself.
				locationName = hostName;
				locationID = _insertLocation(locationName, locationInterval, conn, managementDbContext);
			}
			else
				locationID = originalLocID;
		}
		else {
			locationID = _insertLocation(locationName, locationInterval, conn, managementDbContext);
		}
			
		// A 0 location id is fatal only when a location was needed: an explicit name was given, or
		// the host is new. An existing host with no name given simply keeps originalLocID.
		if(locationID == 0) {
			if(locationName != null || newHost == true) {
				_log.error("Could not create a new location, aborting");
				throw new RegisterException("Could not create a new location, aborting");
			}
		}

		// A new host without an explicit interval gets the system default host interval
		if(newHost == true && interval == 0) {
			// A new host with no explicit interval takes the system key, falling back to 0 if the
			// key is absent. An existing host keeps hostInterval 0 here.
			hostInterval = TMCUtil.getSystemKeyInt("LM_Host_Interval", 0);
		}

		// Update the new location sessions only if we moved the host from an old location.
		if(newHost == false && originalLocID != locationID) {
			if(byHost == true) {
				try {
					_updateHostLocation(managementDbContext, conn, locationName, hostID, originalLocID, locationID);
				}
				catch (Exception ex) {
					_log.error("failed to update host location during register, aborting.", ex);
					throw ex;
				}
			}

			QueryExecutor deleteexecutor = null;
			if(byHost == false) {
				// Delete all the existing session associations to this host.
				DeleteQuery delete = DatabaseQueryFactory.createDelete("HOSTSESSIONS");
				delete.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, Condition.EQ, hostID);

				deleteexecutor = QueryExecutorFactory.create(managementDbContext, conn, delete);
				try {
					deleteexecutor.execute();
				}
				catch (SQLException e) {
					_log.error("Failed to query the Management database", e);
					throw e;
				}
				finally {
					DSUtil.recycle(deleteexecutor);
				}
			}
		}
	
		HashMap primaryKey = new HashMap();
		// A null H_ID together with H_NAME makes setRecord treat the row as new and return the
		// generated key. An existing host is matched by its id alone.
		if(newHost) {
			primaryKey.put("H_NAME", hostName);
			primaryKey.put("H_ID", null);
		}
		else
			primaryKey.put("H_ID", new Integer(hostID));

		// Add the necessary values.
		long dbTime = getTopazTime();
		
		HashMap newValues = new HashMap();
		// OR-ing with the stored mask means registration only ever adds host types and never
		// clears one. A new host has originalHostType 0, so it gets exactly hostType.
		newValues.put("H_HOSTTYPE_ID", new Integer(hostType | originalHostType));
		newValues.put("H_LOCID", new Integer(locationID));
		newValues.put("H_LASTPINGTIME", new Date(dbTime));
		if(newHost || interval != 0)
			newValues.put("H_INTERVAL", new Integer(hostInterval));
		if(newHost)
			newValues.put("H_NAME", hostName);
			
		if(version != null)
			newValues.put("H_VERSION", version);
		if(port != 0)
			newValues.put("H_PORT_NO", new Integer(port));
		if(protocol != 0)
			newValues.put("H_PROTOCOLID", new Integer(protocol));
		if(ip != null)
			newValues.put("H_IP", ip);
		if(phisLocation != null)
			newValues.put("H_PHYSICAL_LOCATION", phisLocation);
		if(remark != null)
			newValues.put("H_REMARK", remark);
		// -1 marks "no time difference supplied". Zero is a real value and is still written.
		if(timeDiff != -1)
			newValues.put("H_TIME_DIFF", new Integer(timeDiff));
		// Update the host's properties
		HashMap newKey = null;
		try {
			newKey = DSUtil.setRecord(primaryKey, newValues, "HOSTS", managementDbContext, conn);
		}
		catch (SQLException ex) {
			_log.error("Failed update the host's properties.", ex);
			throw ex;
		}

		// The returned key value is parsed through Double so that any numeric type the driver
		// hands back still converts. For example, "42.0" gives 42.
		if(newKey != null)
			hostID = new Double(newKey.get("H_ID").toString()).intValue();
			
		return new RegisterHostResultImpl(hostID, locationID);
	}

	/**
	 * Insert a location record to the Locations table.
	 * @param locationName the location's name.
	 * @param locationInterval the location's interval.
	 * @return the new locationID (if one was added) or the location ID if the location already exists. If something fails,
	 * return 0.
	 */
	private static int _insertLocation(String locationName, int locationInterval, Connection conn, DbContext mgmtDbCtx) {
		// First search for the location ID.
		WhereClause whereLocName = new WhereClauseImpl();
		whereLocName.add(new ConditionImpl(DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME, Condition.EQ, locationName));

		Integer locID = (Integer) DSUtil.dbLookup(mgmtDbCtx, conn, DBScheme.MngObj.LOCATIONS_cols.L_LOCID, whereLocName, Integer.class);
		// If this location does not exist, create a new one.
		boolean newLocation = (locID == null);

		// If needed, obtain the default location interval from the management/system database.
		if(newLocation && locationInterval == 0) {
			// new Integer always returns an object, so temp is never null. A non-numeric key value
			// throws NumberFormatException instead, which propagates out of this method.
			Integer temp = new Integer(TMCUtil.getSystemKey("LM_Location_Interval", "0"));
			if(temp == null) {
				_log.error("LM_Location_Interval could not be retreived from the Management/System table");
				return 0;
			}
			locationInterval = temp.intValue();
		}

		HashMap primaryKey = new HashMap();
		primaryKey.put("L_LOCID", null);
		primaryKey.put("L_LOCNAME", locationName);

		HashMap newValues = new HashMap();
		// The interval is left out when it is 0, so an existing location keeps its stored
		// interval.
		if(locationInterval != 0)
			newValues.put("L_LOCINTERVAL", new Integer(locationInterval));
		newValues.put("L_LOCNAME", locationName);

		// Insert or update the location record
		HashMap newKey = null;
		try {
			newKey = DSUtil.setRecord(primaryKey, newValues, "LOCATIONS", mgmtDbCtx, conn);
		}
		catch (Exception ex) {
			_log.error("Error while attempting to insert a new location (name='" + locationName + "') to the database", ex);
			return 0;
		}

		// Reached only when setRecord succeeded. A null key here would throw NullPointerException.
		return (new Double(newKey.get("L_LOCID").toString())).intValue();
	}// _insertLocation

	/**
	 * Create and execute the SQL statements required to change a host location and update all the relevant sessions.
	 * @return always true
	 */
	private static boolean _updateHostLocation(DbContext mgmtDbCtx, Connection conn, String locationName, int hostID, int oldLocID,
		int newLocID) throws SQLException, RemoteException, NamingException, CreateException, ClassNotFoundException, IllegalAccessException,
		InstantiationException, UserUnknownException, ProfileInstanceCreationNotAllowedException {
			
		QueryExecutor execSelectSessions = null;
		QueryExecutor execDeleteSessions = null;
		QueryExecutor execUpdateNewLocation = null;
		SelectQuery select = null;
		DeleteQuery delete = null;
		UpdateQuery update = null;
		try {
			select = DatabaseQueryFactory.createSelect("HOSTSESSIONS");
			select.addTable(DBScheme.MngObj.SESSIONS);
			select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
			select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ACTION);
			select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, Condition.EQ, hostID);

			Join join = new Join(DBScheme.MngObj.SESSIONS, DBScheme.MngObj.HOSTSESSIONS, DBScheme.MngObj.SESSIONS_cols.SESSION_ID,
				DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID);
			select.addJoin(join);

			execSelectSessions = QueryExecutorFactory.create(mgmtDbCtx, conn, select);
			// Session ids and actions are read fully into memory before the delete runs, because
			// the delete removes the rows being read.
			ResultSet currentSessionsRs = execSelectSessions.executeAndGetResultSet();

			ArrayList connectedProfilesIDs = new ArrayList();
			ArrayList profilesActions = new ArrayList();
			while (currentSessionsRs.next()) {
				connectedProfilesIDs.add(new Integer(currentSessionsRs.getInt("SESSION_ID")));
				profilesActions.add(new Integer(currentSessionsRs.getInt("SESSION_ACTION")));
			}

			delete = DatabaseQueryFactory.createDelete("HOSTSESSIONS");
			delete.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, Condition.EQ, hostID);
			execDeleteSessions = QueryExecutorFactory.create(mgmtDbCtx, conn, delete);
			execDeleteSessions.execute();

			// Update the moved host's location
			update = DatabaseQueryFactory.createUpdate("HOSTS");
			update.addCondition(DBScheme.MngObj.HOSTS_cols.H_ID, Condition.EQ, hostID);
			update.addFieldValue("H_LOCID", newLocID);
			_log.debug("newLocID = " + newLocID);
			execUpdateNewLocation = QueryExecutorFactory.create(mgmtDbCtx, conn, update);
			execUpdateNewLocation.execute();

			DbContext profDbCtx = null;
			// The two lists were filled in step, so the same position in each refers to the same
			// session.
			for (Iterator iterProfs = connectedProfilesIDs.iterator(), iterActions = profilesActions.iterator(); iterProfs.hasNext();) {
				int profileID = ((Integer) iterProfs.next()).intValue();
				// Loads the current profile action
				int profileAction = ((Integer) iterActions.next()).intValue();
				// Gets the profile's DbContext instance
				profDbCtx = DbContextHelper.getDbContext(profileID);
				// Gets the location relative actions parameters and updates
				// the action
				ActionLocationHelper.updateProfileActionLocation(profileID, hostID, newLocID,
						oldLocID, profileAction,
						conn, mgmtDbCtx, profDbCtx);
			}// for

		}
		catch (SQLException e) {
			_log.error("Failed to update host location", e);
			throw e;
		}
		finally {
			DSUtil.recycle(execSelectSessions);
			DSUtil.recycle(execDeleteSessions);
			DSUtil.recycle(execUpdateNewLocation);
			DSUtil.recycle(select);
			DSUtil.recycle(update);
			DSUtil.recycle(delete);
		}

		return true;
	}// _updateHostLocation

	private static void _setHostsProps(int hostId, int hostTypesMask, Map props, DbContext dbCtx, Connection conn) throws SQLException {
		int hostTypeID = 1, hostTypeBitwise = 1;

		// Walks bits 0..26 of the mask, and bit n selects host type id n+1. For example, a mask of
		// 5 (binary 101) writes props for type ids 1 and 3. Bits above 26 are ignored.
		while (hostTypeID <= 27) {
			if((hostTypeBitwise & hostTypesMask) > 0)
				_setHostProps(hostId, hostTypeID, props, dbCtx, conn);
            
			hostTypeID++;
			hostTypeBitwise <<= 1;
		}
	}

	private static void _setHostProps(int hostId, int hostType, Map props, DbContext dbCtx, Connection conn) throws SQLException {
		InsertQuery insert = null;
		QueryExecutor exec = null;
		try {
			int hostHostTypeId = _setHostHostTypesId(hostId, hostType, dbCtx, conn);

			// Some properties need to be preserved, read their existing values and include in props map.
			_preserveExternalProps(dbCtx, conn, hostHostTypeId, props);

			// Delete-then-insert replaces the whole property set for this host type. Any property
			// missing from props is removed, except the one preserved just above.
			_deleteHostProps(hostHostTypeId, dbCtx, conn);

			// With an empty map the old properties are still deleted and nothing is inserted.
			if(props.size() > 0) {
				// insert the host.hostType props:
				insert = DatabaseQueryFactory.createInsert("HOSTS_HOST_TYPES_PROP");
				insert.addFieldValue(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_HOST2HOSTTYPES_ID, hostHostTypeId);
				insert.addFieldValue(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_NAME, new BoundParameter("name"));
				insert.addFieldValue(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_VALUE, new BoundParameter("value"));
				// Every property is stored with the same datatype id and its value as a string. A
				// non-String key or value in props throws ClassCastException.
				insert.addFieldValue(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_DATATYPE_ID, 2);

				exec = QueryExecutorFactory.create(dbCtx, conn, insert);

				// A Vector of capacity 2 is filled with two nulls, so set(0) and set(1) are valid
				// positions for the name and value bindings.
				Vector params = new Vector(2);
				for(int i = params.capacity(); i > 0; i--) {
					params.add(null);
				}

				Map.Entry entry = null;
				Iterator iter = props.entrySet().iterator();
				while (iter.hasNext()) {
					entry = (Map.Entry) iter.next();
					params.set(0, (String) entry.getKey());
					params.set(1, (String) entry.getValue());

					exec.execute(params.elements());
				}
			}
		}
		finally {
			DSUtil.recycle(insert);
			DSUtil.recycle(exec);
		}
	}

	/**
	 * Correlates the given hostId and hostType to a single id in HOSTS_HOST_TYPES
	 * table.
	 * If that host.hostType doesn't exist in HOSTS_HOST_TYPES the method creates the association.
	 * @param hostId the host id
	 * @param hostType the specific host type
	 * @param dbCtx the databse to use
	 * @return  the HOSTS_HOST_TYPES corresponding ID
	 */
	private static int _setHostHostTypesId(int hostId, int hostType, DbContext dbCtx, Connection conn) throws SQLException {
		int ret = 0;
		HashMap primaryKey = new HashMap();
		HashMap newValues = new HashMap();
		String tableName = "HOSTS_HOST_TYPES";

		Integer hostIdInteger = new Integer(hostId);
		Integer hostTypeInteger = new Integer(hostType);

		// A null HHT_ID with host id and type lets setRecord find the existing association or
		// insert a new one. In both cases it returns the id.
		primaryKey.put("HHT_ID", null);
		primaryKey.put("HHT_HOST_ID", hostIdInteger);
		primaryKey.put("HHT_HOST_TYPE_ID", hostTypeInteger);

		newValues.put("HHT_HOST_ID", hostIdInteger);
		newValues.put("HHT_HOST_TYPE_ID", hostTypeInteger);

		HashMap result = DSUtil.setRecord(primaryKey, newValues, tableName, dbCtx, conn);
		Object retInteger = result.get("HHT_ID");

		// get the host.hostType id
		ret = (null == retInteger) ? 0 : new Double(retInteger.toString()).intValue();
        

		return ret;
	}

	private static void _deleteHostProps(int hostHostTypeId, DbContext dbCtx, Connection conn) throws SQLException {
		QueryExecutor exec = null;
		DeleteQuery delete = null;
		try {
			// first, delete current host.hostType props
			delete = DatabaseQueryFactory.createDelete("HOSTS_HOST_TYPES_PROP");
			delete.addCondition(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_HOST2HOSTTYPES_ID, Condition.EQ, hostHostTypeId);
			exec = QueryExecutorFactory.create(dbCtx, conn, delete);
			exec.execute();
		}
		finally {
			DSUtil.recycle(delete);
			DSUtil.recycle(exec);
		}
	}

	/**
	 * Same bit walk as _setHostsProps. For example, a mask of 6 returns {2, 3}. A mask of 0
	 * returns an empty array.
	 */
	public static int[] getHostTypesNotMasked(int hostTypesMask) {
		Vector hostTypesVect = new Vector();
		int hostTypeBitwise = 1, hostTypeID = 0;
		hostTypeID = 1;
		while (hostTypeID <= 27) {
			if((hostTypeBitwise & hostTypesMask) > 0) {
				hostTypesVect.add(new Integer(hostTypeID));
			}
			hostTypeID++;
			hostTypeBitwise <<= 1;
		}

		int[] hostTypesArr = new int[hostTypesVect.size()];
		for (int i = 0; i < hostTypesArr.length; i++) {
			hostTypesArr[i] = ((Integer) hostTypesVect.get(i)).intValue();
		}
		return hostTypesArr;
	}
	
	private static void _preserveExternalProps(DbContext dbCtx, Connection conn, int hostHostTypeId, Map props) throws SQLException {
		// Preserves the stored value only when the caller did not send this property. A value the
		// caller supplies always overrides the stored one.
		if (!props.containsKey(HOST_ALLOWED_TO_RUN_PCBD)) {
			SelectQuery select = null;
			QueryExecutor exec = null;
			try {
				// read the stored value of this property for the host type
				select = DatabaseQueryFactory.createSelect("HOSTS_HOST_TYPES_PROP");
				select.addField(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_VALUE);
				select.addCondition(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_HOST2HOSTTYPES_ID, Condition.EQ, hostHostTypeId);
				select.addCondition(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_NAME, Condition.EQ, HOST_ALLOWED_TO_RUN_PCBD);
				
				exec = QueryExecutorFactory.create(dbCtx, conn, select);
				ResultSet rs = exec.executeAndGetResultSet();
				if (rs.next()) {
					String value = rs.getString(1);
					// preserve the value
					props.put(HOST_ALLOWED_TO_RUN_PCBD, value);
				}
			}
			finally {
				DSUtil.recycle(select);
				DSUtil.recycle(exec);
			}
		}
    }
}
