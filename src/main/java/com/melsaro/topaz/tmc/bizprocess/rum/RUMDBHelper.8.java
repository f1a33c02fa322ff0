package com.melsaro.topaz.tmc.bizprocess.rum;

import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Application;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.HttpErrorCategory;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.SessionResetConfiguration;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Url;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.Valuable;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads and writes the RUM configuration tables in the management database. Each write method runs
 * on its own transactional connection and always releases it in a finally block.
 */
public class RUMDBHelper {

	
	
	/**
	 * Fills the shared column values for both insert and update, so a column added here reaches
	 * both paths. Booleans are stored as 1 or 0, and parameter lists are joined with ";", so
	 * ["a","b"] becomes "a;b". getApplications splits them back on the same separator.
	 */
	private static void addApplicationValues(Application application, int engineId, int profileId, Valuable q) {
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
	
	/**
	 * Rewrites the application row and replaces all its child rows (IP ranges, sessions, login
	 * pages, URLs, probes) inside one transaction. Every child list is deleted and recreated from
	 * the passed object, so any child left out of the object is lost.
	 */
	static void updateApplication(int engineId, int profileId, Application application)
			throws Exception {
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		UpdateQuery q = null;
		try {
			q = DatabaseQueryFactory.createUpdate("RUM_APPLICATIONS");
			addApplicationValues(application, engineId, profileId, q);

			// add condition on app id.
			q.addCondition(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_APPLICATION_ID, 3, application.getId());	
			
			// The child deletes and inserts share conn with this update. A SQLException anywhere
			// before commit rolls back the whole change.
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
				
			// The creates must follow all the deletes, or the new child rows would be removed
			// along with the old ones.
			createApplicationIpRanges(conn, application);
			createApplicationSessions(conn, engineId, application);
			createApplicationLoginPages(conn, application);
			createApplicationUrl(conn, application);
			createApplicationProbes(conn, application);

			// The counter is raised only after a successful commit. A failed update leaves it
			// unchanged.
			conn.commit();
			
			// increase counter
			increaseCounter(engineId, "308");
			
		} catch (SQLException sqle) {
			// Only SQLException triggers a rollback here. Other exceptions reach finally, and the
			// connection is released without an explicit rollback.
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
	
	/**
	 * Inserts a new application with its child rows in one transaction and returns the generated
	 * id.
	 */
	static int createApplication(int engineId, int profileId, Application application)
			throws Exception {
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		InsertQuery q = null;
		try {
			// The id is drawn from the generator before the insert, and it is set on the passed
			// object at once. After a rollback the object still carries that id, and the generator
			// does not reuse it.
			IDGen serIdGen = IDGenManager.init("RUM_APPLICATIONS","RAPP_APPLICATION_ID");
			
			int applicationId = (int)serIdGen.next();
			application.setId(applicationId);

			q = DatabaseQueryFactory.createInsert("RUM_APPLICATIONS");
			addApplicationValues(application, engineId, profileId, q);

			// The id column is added only on insert. On update the id serves as the condition
			// instead.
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
	
	/**
	 * Each filter applies only when given: an engineId of -1 or a null argument leaves that column
	 * unfiltered. Never returns null; no match gives an empty array.
	 */
	static Application[] getApplications(int engineId, Integer profileId, Integer applicationId, String name)
			throws Exception {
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
				q.addCondition(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_ENGINE_ID, 3, engineId);
			}
			if (profileId != null) {
				q.addCondition(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_PROFILE_ID, 3, profileId.intValue());
			}
			if (applicationId != null) {
				q.addCondition(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_APPLICATION_ID, 3, applicationId.intValue());
			}
			if (name != null) {
				q.addCondition(DBScheme.MngObj.RUM_APPLICATIONS_cols.RAPP_NAME, 3, name);
			}

			exec.setQuery(q);
			ResultSet rs = exec.executeAndGetResultSet();
			
			ArrayList applications = new ArrayList();

			// Every matching row triggers several further lookups for its child data, so cost
			// grows with the number of applications.
			while (rs.next()) {
				int nextId = rs.getInt("RAPP_APPLICATION_ID");
				// Flag columns read as true for any nonzero value, not only 1.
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
	 * When the configuration has a URL, the URL row is created first through createUrl, which does
	 * not take this connection. That row is therefore outside the caller's transaction. With no
	 * URL, 0 is stored as the reset URL.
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
	
	/**
	 * RSRT_ID is written in the values and also used as the condition, so the row keeps its id.
	 */
	static void updateSessionReset(int engineId, Integer profileId, SessionResetConfiguration sessionResetConfiguration) throws Exception {

		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		UpdateQuery q = null;
		
		try {
			q = DatabaseQueryFactory.createUpdate("RUM_SESSION_RESET");
			addsessionResetValues(q, engineId, profileId, sessionResetConfiguration);

			q.addCondition(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_ID,
				3, 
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

	/**
	 * A value of -1 drops that filter. With both at -1, every session reset row is deleted. Unlike
	 * the create and update paths, no counter is raised.
	 */
	static void deleteSessionReset(int engineId, int sessionResetId)
			throws Exception {

		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		DeleteQuery q = null;
		
		try {
			q = DatabaseQueryFactory.createDelete("RUM_SESSION_RESET");
			if(engineId != -1){
				q.addCondition(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_ENGINE_ID, 3, engineId);
			}
			if(sessionResetId != -1){
				q.addCondition(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_ID, 3, sessionResetId);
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

	/**
	 * The generated id is set on the passed object before the insert and returned after commit.
	 */
	public static int createSessionResetConfiguration(int engineId, Integer profileId,
			SessionResetConfiguration sessionResetConfiguration) throws Exception {
		Connection conn = DSUtil.getConnectionTransaction(TMCUtil.getManagementDbContext());
		InsertQuery q = null;
		
		try {
			IDGen serIdGen = IDGenManager.init("RUM_SESSION_RESET","RSRT_ID");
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

	/**
	 * Unlike the other readers, engineId is always applied as a filter here. The
	 * sessionResetConfId argument is matched against RSRT_APPLICATION_ID.
	 */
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
					-1);
			// The join lets getUrl read the reset URL columns from the same row.
			q.addJoin(j);
			addUrlFields(q);

			q.addField(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_ENGINE_ID);
			q.addField(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_PROFILE_ID);
			q.addField(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_APPLICATION_ID);
			q.addField(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_RESET_TIME);
			q.addField(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_RESET_URL);
			q.addField(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_USE_TIME_OVER_URI);

			// Add conditions
			q.addCondition(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_ENGINE_ID, 3, engineId);
			if (profileId != null) {
				q.addCondition(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_PROFILE_ID, 3, profileId.intValue());
			}
			if (sessionResetConfId != null) {
				q.addCondition(DBScheme.MngObj.RUM_SESSION_RESET_cols.RSRT_APPLICATION_ID, 3, sessionResetConfId.intValue());
			}

			
			
			// Get Session configuration
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), q);
			ResultSet rs = exec.executeAndGetResultSet();
			
			while (rs.next()) {
				SessionResetConfiguration src = null;
				int useTimeOverUrl =  rs.getInt("RSRT_USE_TIME_OVER_URI");
				// Mode 1 builds a time-based configuration and mode 0 a URL-based one. Rows with
				// any other value are left out of the result.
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
	
	/**
	 * Writes one row per error code, all sharing one generated category id. With an empty code
	 * list no row is written, but the id is still consumed and the counter still raised.
	 */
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

			Integer code = new Integer(0);
			InsertQuery q = null;
			for (Iterator itr = codes.iterator(); itr.hasNext();) {
				code = (Integer) itr.next();

				try {
					q = DatabaseQueryFactory.createInsert("RUM_HTTP_ERROR_CATEGORIES");
				
					addHttpErrorCategoryValues(engineId, profileId, httpErrorCategory.getId(), code, q);
					execute(conn,q);

					// Each code is committed on its own. A later failure rolls back only the
					// current uncommitted insert, so earlier codes stay stored.
					conn.commit();
				} finally {
					// The query is recycled per code, so each iteration builds a new insert.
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
	
	/**
	 * Rows are grouped by category id, so three rows with codes 404, 500 and 503 under one
	 * category yield one category holding three codes.
	 */
	static HttpErrorCategory[] getHttpErrors(int engineId, Integer categoryId) throws Exception{
		Connection conn = DSUtil.getConnection(TMCUtil.getManagementDbContext());
		
		SelectQuery q = null;
		QueryExecutor exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), conn);
		
		try {
			q = DatabaseQueryFactory.createSelect("RUM_HTTP_ERROR_CATEGORIES");
			
			q.addField("*");
			
			if(engineId != -1){
				q.addCondition(DBScheme.MngObj.RUM_HTTP_ERROR_CATEGORIES_cols.RHEC_ENGINE_ID, 3, engineId);
			}
			if(categoryId != null){
				q.addCondition(DBScheme.MngObj.RUM_HTTP_ERROR_CATEGORIES_cols.RHEC_CATEGORY_ID, 3, categoryId.intValue());
			}
			
			// Get http error categories
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), q);
			ResultSet rs = exec.executeAndGetResultSet();
			
			// A HashMap holds the categories, so the order of the returned array is not defined.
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
	 * Returns true when at least one page with that name exists for the engine and profile. This
	 * method uses no transaction and releases no connection itself.
	 */
	static boolean pageExists(int engineId, int profileId, String pageName)
			throws Exception {
		SelectQuery q = null;
		QueryExecutor exec = null;
		try {

			q = DatabaseQueryFactory.createSelect("RUM_PAGES");

			q.addField(DBScheme.MngObj.RUM_PAGES_cols.RPGS_NAME);
			

			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_ENGINE_ID,
					3, engineId);
			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_PROFILE_ID,
					3, profileId);
			q.addCondition(DBScheme.MngObj.RUM_PAGES_cols.RPGS_NAME,
					3, pageName);
			
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), q);
			ResultSet rs = exec.executeAndGetResultSet();
			

			return rs.next();
		} finally {
			recycle(q,exec);
		}
	}
	
	/**
	 * Looks up the URL row referenced by the page, then deletes it on the caller's connection so
	 * it joins the caller's transaction.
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
					3, pageId);
			
			exec.setQuery(q);
			ResultSet rs = exec.executeAndGetResultSet();
			
			// If no page row matches, urlId stays -1 and no delete runs.
			if(rs.next()){
				urlId = rs.getInt("RPGS_URL");
			}
			
			if(urlId != -1){
				dq = DatabaseQueryFactory.createDelete("RUM_URLS");
				dq.addCondition(DBScheme.MngObj.RUM_URLS_cols.RURL_ID,
						3, urlId);
				execute(conn,dq);
			}
		} finally {
			// Only the select is recycled here. The executor and delete query are not passed to
			// recycle.
			recycle(q);
		}
	}
	
	/**
	 * Deletes in one statement every RUM_URLS row whose RURL_ID is among the given values, on the
	 * caller's connection.
	 */
	private static void deleteMultiplePageURLs(Connection conn, int[] pageIds)
			throws Exception {
		
		DeleteQuery dq = DatabaseQueryFactory.createDelete("RUM_URLS");
		In in = new In(DBScheme.MngObj.RUM_URLS_cols.RURL_ID, pageIds);
		dq.addCondition(in);

		execute(conn,dq);
		
	}


}
