package com.melsaro.topaz.tmc.bizprocess.rum;

import com.melsaro.topaz.tmc.bizobjects.host.TypedHostDetails;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsFactory;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsTBP;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.ConfigCounters;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.SiteHosts;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class manages persistence, retrieval and utilities of Real User Monitor engine
 *
 */
public class RUMDBHelper {
	// RUM host type
	public static int RUM_HOST_TYPE_ID = 24;

	// RUM web service property name
	public static String RUM_ENGINE_REPOSITORY_URL_PARAM_NAME = "engine_repository_url";

	
	/**
	 * Initialize the engine configuration counters.
	 * @param engineId
	 * @throws Exception
	 */
	static void initializeCounters(int engineId) throws Exception {
		Connection conn = (Connection)DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		InsertQuery insert = (InsertQuery) DatabaseQueryFactory.createInsert();
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
		try {
			// One row per entry of ConfigCounters.COUNTERS_ALL, all starting at 0. Every row is
			// inserted on one transactional connection and committed together, so a failure leaves
			// none of them.
			for (int i = 0; i < ConfigCounters.COUNTERS_ALL.length; i++) {
				insert = (InsertQuery) DatabaseQueryFactory.createInsert("RUM_CONFIG_TRACK");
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
		// The counter is read under a table lock and rewritten on the same connection before
		// commit, so concurrent increments cannot both read the same value. If no row matches,
		// nothing is written and no error is raised.
		Connection conn = (Connection)DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
		SelectQuery select = (SelectQuery) DatabaseQueryFactory.createSelect("RUM_CONFIG_TRACK");
		UpdateQuery update = (UpdateQuery) DatabaseQueryFactory.createUpdate("RUM_CONFIG_TRACK");
		try {
			select.setLockTable(true);
			select.addField(DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_COUNTER);
			select.addCondition(
					DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_ENGINE_ID,
					3, engineId);
			select.addCondition(
					DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_PROFILE_ID,
					3, engineId);
			select.addCondition(
					DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_ENTITY_ID,
					3, entitiyId);
			select.addCondition(
					DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_SUB_ENTITY_ID,
					3, -1);
			exec.setQuery(select);
			ResultSet rs = exec.executeAndGetResultSet();
			// The increment applies only to a row created by initializeCounters, which uses
			// profile id equal to engine id and sub-entity -1. The update repeats exactly those
			// conditions.
			if (rs.next()) {
				int currentValue = rs.getInt("RCNT_COUNTER");
				update.addFieldValue(
						DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_COUNTER,
						currentValue + 1);
				update.addCondition(
						DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_ENGINE_ID,
						3, engineId);
				update.addCondition(
						DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_PROFILE_ID,
						3, engineId);
				update.addCondition(
						DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_ENTITY_ID,
						3, entitiyId);
				update.addCondition(
						DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_SUB_ENTITY_ID,
						3, -1);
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
		// Stays -1 when no matching row exists, which tells the caller there is no counter, as
		// opposed to a counter of 0.
		int currentValue = -1;
		Connection conn = (Connection)DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
		SelectQuery select = (SelectQuery) DatabaseQueryFactory.createSelect("RUM_CONFIG_TRACK");
		try {
			select.addField(DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_COUNTER);
			select.addCondition(
					DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_ENGINE_ID,
					3, engineId);
			select.addCondition(
					DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_PROFILE_ID,
					3, engineId);
			select.addCondition(
					DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_ENTITY_ID,
					3, entitiyId);
			select.addCondition(
					DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_SUB_ENTITY_ID,
					3, -1);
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
		DeleteQuery delete = (DeleteQuery) DatabaseQueryFactory.createDelete("RUM_CONFIG_TRACK");
		delete.addCondition(DBScheme.MngObj.RUM_CONFIG_TRACK_cols.RCNT_PROFILE_ID, 3, engineId);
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
			select = (SelectQuery) DatabaseQueryFactory.createSelect("RUM_SITE_HOSTS");
	        select.addField("RSTH_DOMAIN");
	        select.addField("RSTH_ID");
			select.addCondition(DBScheme.MngObj.RUM_SITE_HOSTS_cols.RSTH_ENGINE_ID, 3, engineId);
			// A null profileId drops the profile condition, so site hosts of every profile of the
			// engine are returned.
			if(profileId != null)
				select.addCondition(DBScheme.MngObj.RUM_SITE_HOSTS_cols.RSTH_PROFILE_ID, 3,
					profileId.intValue());
	        exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
	        ResultSet rs = exec.executeAndGetResultSet();
	        SiteHosts siteHosts = new SiteHosts();
	        while(rs.next())
	        	siteHosts.addHost(rs.getInt("RSTH_ID"), rs.getString("RSTH_DOMAIN"));
			// An empty result becomes null rather than an empty array, so callers must null-check.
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
		DeleteQuery delete = (DeleteQuery) DatabaseQueryFactory.createDelete("RUM_SITE_HOSTS");
		delete.addCondition(DBScheme.MngObj.RUM_SITE_HOSTS_cols.RSTH_ENGINE_ID, 3, engineId);
		// A null profileId deletes the site hosts of every profile of this engine.
		if(profileId != null)
			delete.addCondition(DBScheme.MngObj.RUM_SITE_HOSTS_cols.RSTH_PROFILE_ID, 3,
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
		Connection conn = (Connection)DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		try {
			// The previous list is deleted first, so the insertions replace it entirely. RSTH_ID
			// is the array index, starting at 0.
			deleteSiteHosts(conn, engineId, new Integer(profileId));
			for(int i = 0; i < siteHosts.length; i++) {
		        InsertQuery insert = (InsertQuery) DatabaseQueryFactory.createInsert("RUM_SITE_HOSTS");
		        insert.addFieldValue(DBScheme.MngObj.RUM_SITE_HOSTS_cols.RSTH_ENGINE_ID, engineId);
		        insert.addFieldValue(DBScheme.MngObj.RUM_SITE_HOSTS_cols.RSTH_PROFILE_ID, profileId);
		        insert.addFieldValue(DBScheme.MngObj.RUM_SITE_HOSTS_cols.RSTH_ID, i);
		        insert.addFieldValue(DBScheme.MngObj.RUM_SITE_HOSTS_cols.RSTH_DOMAIN, siteHosts[i].getHostName());
		        execute(conn, insert);
			}
			// The commit comes before the counter increase, and the increase runs in its own
			// transaction. If the increase fails, the new hosts stay stored without the counter
			// change.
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
		Connection conn = (Connection)DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		QueryExecutor exec = null;
		SelectQuery select = null;
		try {
			// When no host has a matching IP, H_ID stays -1. The lookup then finds no row and the
			// method does nothing.
			long H_ID = -1;
			long HHT_ID = -1;
			LocationsTBP locations =LocationsFactory.create();
			TypedHostDetails[] hostsDetails = locations.getHostsDetails(8388608);
			for(int i =0; i<hostsDetails.length;i++){
				if(engineIP.equals(hostsDetails[i].getHostIP())){
					H_ID =hostsDetails[i].getHostId();
					break;
				}
			}
			//check if the engine IP exist in the HOSTS_HOST_TYPES
			select = (SelectQuery) DatabaseQueryFactory.createSelect("HOSTS_HOST_TYPES");
			select.addField(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_ID);
			select.addCondition(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_ID, 			
					3, H_ID);
			select.addCondition(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_TYPE_ID, 
					3, 24);
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
	        ResultSet rs = exec.executeAndGetResultSet();
	        if(rs.next()) {
				HHT_ID = (long)rs.getInt("HHT_ID");
	        }
	        // if the IP does not exist, do nothing
	        if (HHT_ID != -1) {
	        	// each property is inserted if missing, updated otherwise
	     		updateHOSTS_HOST_TYPES_PROP(HHT_ID, "port", 
	     				String.valueOf(port));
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
		Connection conn = (Connection)DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		QueryExecutor exec = null;
		SelectQuery select = null;
		InsertQuery insert = null;
		UpdateQuery update = null;
		String val = null;
		try {
			select = (SelectQuery) DatabaseQueryFactory.createSelect("HOSTS_HOST_TYPES_PROP");
			select.addField(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_VALUE);
			select.addCondition(
						DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_HOST2HOSTTYPES_ID,
						3, HHT_ID);
			select.addCondition(
						DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_NAME,
						3, key);
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
	        ResultSet rs = exec.executeAndGetResultSet();
			if(rs.next()) {
				val = rs.getString("HHTP_PROP_VALUE");
			}
			// A property row whose value is SQL NULL reads as null here, and is treated as
			// missing, so a second row gets inserted.
			if (val != null) {
				//if the value was changed update the row.
				if (!val.equals(value)) {
					update = (UpdateQuery) DatabaseQueryFactory.createUpdate("HOSTS_HOST_TYPES_PROP");
					update.addFieldValue(
								DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_VALUE,
								value);
					update.addCondition(
								DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_HOST2HOSTTYPES_ID,
								3, HHT_ID);
					update.addCondition(
								DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_NAME,
								3, key);
					execute(update);
				}
			} else {//insert a new row to the table
				insert = (InsertQuery) DatabaseQueryFactory.createInsert("HOSTS_HOST_TYPES_PROP");
				insert.addFieldValue(
							DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_HOST2HOSTTYPES_ID,
							HHT_ID);
				insert.addFieldValue(
							DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_NAME,
							key);
				insert.addFieldValue(
							DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_VALUE,
							value);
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
			query = DatabaseQueryFactory.createSelect(mngCtx.getDbType());
			query.addField(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_VALUE);
			query.addCondition(DBScheme.MngObj.HOSTS_cols.H_ID, 3, hostId);
			query.addCondition(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_TYPE_ID, 3,
					RUM_HOST_TYPE_ID);
			query.addCondition(DBScheme.MngObj.HOSTS_HOST_TYPES_PROP_cols.HHTP_PROP_NAME, 3,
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
            // If several rows match, the value from the last row read is returned. If none match,
            // the result is null.
            while(rs.next()) {
            	propValue = rs.getString("HHTP_PROP_VALUE");
            }
            rs.close();
		} catch(Exception e) {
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
        Connection conn = (Connection)DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
        QueryExecutor exec = null;
        SelectQuery select = null;
        try {
            long H_ID = hostID;
            long HHT_ID = -1;

            //check if the engine ID exist in the HOSTS_HOST_TYPES
            select = (SelectQuery) DatabaseQueryFactory.createSelect("HOSTS_HOST_TYPES");
            select.addField(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_ID);
            select.addCondition(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_ID,
                                3, H_ID);
            select.addCondition(DBScheme.MngObj.HOSTS_HOST_TYPES_cols.HHT_HOST_TYPE_ID,
                                3,RUM_HOST_TYPE_ID);
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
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
    
	/** string separator for settings split */
	public static final String MATCH_FETCH_SEPARATOR = String.valueOf((char)27);
	
	/**
	 * Splits input on the separator. One part becomes a plain match pattern. Two parts become a
	 * lookahead on the first part followed by the fetch pattern built from the second, and only
	 * the fetch part honours store. Any other count gives "".
	 */
	private static String getMatchAndFetch(String input, String store) {
		// MATCH_FETCH_SEPARATOR is the ESC character (code 27), which has no special meaning in a
		// regex, so it splits literally.
		String[] stringParts = input.split(String.valueOf(MATCH_FETCH_SEPARATOR));
		if (stringParts.length == 1) {
			String match = formatStrToRegExp(stringParts[0], store);
			return match;
		}
		if (stringParts.length == 2) {
			String fetch = formatStrToRegExp(stringParts[1], store);
			// The match part is built with an empty store, so none of its "(.*)" groups stay live.
			// It is put inside "(?=...)", so it constrains the position without consuming text.
			String match = new StringBuffer().append("(?=").append(
					formatStrToRegExp(stringParts[0], "")).append(")")
					.toString();

			return new StringBuffer().append(match).append(fetch).toString();
		}

		return "";
	}

	/**
	 * "(?s)" lets "." match line terminators, so the ".*" wrappers and kept groups span multiple
	 * lines. The flag is placed both before and after the expression.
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
		// Null passes through unchanged, so callers must still handle null before calling
		// Pattern.compile().
		if (pattern != null) {
			return addPrefixAndSuffix(pattern);
		}
		return pattern;
	}

	/**
	 * Escapes regex metacharacters so the text matches literally, and wraps the result in ".*" on
	 * both sides. Every "(.*)" group counts as a store, numbered from 1. Only the group whose
	 * number equals the one parsed from store after its first character is left unescaped. A store
	 * of "$2" for input "a(.*)b(.*)" keeps the second group live and escapes the first, giving
	 * ".*a\(\.\*\)b(.*).*".
	 */
	private static String formatStrToRegExp(String input, String store) {

		int resIndex = 0;
		int i = 0;
		int numofStores = 0;
		int storeIndex = 0;
		// Each input character yields at most two output characters (a backslash plus itself), so
		// twice the input length always fits.
		char[] res = new char[input.length() * 2];

		// Concatenating onto "" turns a null store into the text "null". That text then fails the
		// integer parse below, so storeIndex becomes -1 and no group is kept.
		store = new StringBuffer().append("").append(store).toString();
		if (store.length() > 0) {
			try {
				// The first character of store is skipped, so "$1" selects the first group. A
				// store with no digits, or a one-character store, throws NumberFormatException and
				// falls back to -1.
				storeIndex = Integer.parseInt(store.substring(1));
			} catch (NumberFormatException nfe) {
				storeIndex = -1;
			}
		}

		while (i < input.length()) {
			char chr = input.toCharArray()[i];
			// When this group is not the selected one, control falls through and the '(' is
			// escaped like any other metacharacter.
			if ((chr == '(') && (input.startsWith("(.*)", i))) {
				numofStores++;
				// the selected "(.*)" group is kept unescaped
				if (numofStores == storeIndex) {
					res[resIndex++] = input.toCharArray()[i++];
					res[resIndex++] = input.toCharArray()[i++];
					res[resIndex++] = input.toCharArray()[i++];
					res[resIndex++] = input.toCharArray()[i++];
					continue;
				}
			}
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

		// Drops the unused tail of the buffer. Otherwise the NUL characters that fill it would end
		// up in the pattern.
		result = result.substring(0, resIndex);

		return new StringBuffer().append(".*").append(result).append(".*")
				.toString();
	}

	public static String strToRegExp(String str, String store) {

		// A null string gives "", which is not wrapped in the (?s) flags, unlike every other
		// result.
		if (str == null) {
			return "";
		}
		// Only input containing the separator takes the match-and-fetch path. A trailing separator
		// yields a single part after split and is handled as plain text.
		if (str.split(MATCH_FETCH_SEPARATOR).length > 1) {
			return addPrefixAndSuffix(getMatchAndFetch(str, store));
		}

		return addPrefixAndSuffix(formatStrToRegExp(str, store));
	}
}
