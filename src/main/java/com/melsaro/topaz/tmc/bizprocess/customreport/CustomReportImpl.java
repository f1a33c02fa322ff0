/*
 * Stores, reads and deletes custom report definitions in the management database's CUSTOM_REPORTS
 * table, along with the USERS_CUSTOM_REPORTS rows that link an owner to a report and the
 * CUSTOM_REPORTS_PROP rows removed on delete. Each read builds a SelectQuery, runs it through a
 * QueryExecutor from QueryExecutorFactory, maps the rows, and recycles the query and executor in a
 * finally block. setCustomReport inserts a new row when the report id is -1, then updates that row
 * on the same transaction connection with a version one higher than the stored one, commits, and
 * for new reports records the owner through TopazAuthorizationManagement. deleteCustomReport
 * removes the link, property and report rows in one transaction and then asks the email reports
 * process to drop schedules for the report. Analytics entries are read from ALRZ_GROUP_WORKSPACES
 * with the same query pattern.
 */
package com.melsaro.topaz.tmc.bizprocess.customreport;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.topaz.reports.tas.CustomReportEntryTASItem;
import com.melsaro.topaz.reports.tas.ReportsContext;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.emailreports.EmailReportsFactory;
import com.melsaro.topaz.tmc.bizprocess.emailreports.EmailReportsTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull2;
import com.melsaro.topaz.tmc.datastore.sql.functions.ToUpper;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;
import com.melsaro.topaz.util.SQLObjectFactory;

import java.rmi.RemoteException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

/**
 * Stateless business process that declares no instance fields; each public method obtains the
 * management DbContext itself, so calls share nothing but the static logger and table-name
 * constants.
 */
public class CustomReportImpl extends TopazStatelessBizProcessDecorator implements
		CustomReportTBP {

	/**
	 * Logs under the CustomReportTBP interface class rather than this implementation class.
	 */
	protected final static Log LOG = LogFactory.getEasyLog(CustomReportTBP.class);

	public HashSet getReportIds() throws RemoteException {
		// Passing -1 fails the customer check in the three-argument overload, so every row's id is
		// returned.
		return getReportIds(-1, null);
	}
	
	public HashSet getReportIds(int customerId) throws RemoteException {
		return getReportIds(customerId, null);
	}
	
	/**
	 * Returns a set of Integer report ids, empty when no rows match; any customerId below 0, not
	 * only -1, skips the customer filter because the test is greater than -1.
	 */
	public HashSet getReportIds(int customerId, String appId) throws RemoteException {
		HashSet set = new HashSet();
		SelectQuery query = null;
		DbContext dbCtx = null;
		QueryExecutor executor = null;
		try
		{
			dbCtx = TMCUtil.getManagementDbContext();
			query = DatabaseQueryFactory.createSelect("CUSTOM_REPORTS");
			query.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID);
			if (customerId > -1) {
				query.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID, Condition.EQ, customerId);
			}
			executor = QueryExecutorFactory.create(dbCtx, query);
			ResultSet rs = executor.executeAndGetResultSet();
			while (rs.next()) {
				set.add(new Integer(rs.getInt("CR_CUSTOM_REPORT_ID")));
			}
		}
		catch (Exception e)
		{
			// Every failure, from getting the DbContext to reading a row, is reported to the
			// caller as a RemoteException with this fixed message.
			throw new RemoteException("Failed in getReportIds");
		}
		finally
		{
			// Runs on success and on failure; the executor is recycled before the query it was
			// created from.
			DSUtil.recycle(executor);
			DSUtil.recycle(query);
		}
		return set;
	}

	/**
	 * Opens a pooled connection only to call the private lookup, and releases it in finally
	 * whether the lookup returns or throws; returns -1 when no report has this id.
	 */
	public int getReportVersion(int reportId) throws RemoteException {
		
		DbContext dbCtx = null;
		Connection conn = null;		
		try {
			dbCtx = TMCUtil.getManagementDbContext();
			conn = DSUtil.getConnection(dbCtx);
			return _getReportVersion(dbCtx, conn, reportId);
		}
		catch(MultiDbConnectionPool.MultiDbConnectionPoolException e){
			// Only pool failures are converted here; a RemoteException thrown by the lookup passes
			// through unchanged.
			throw new RemoteException("Failed to get a connection in getReportVersion");
		}
		finally{
			DSUtil.releaseConnection(dbCtx, conn);			
		}		
	}

	
	/**
	 * Takes the caller's connection so setCustomReport can read the version inside its open
	 * transaction, where a row it has just inserted but not committed is visible on that same
	 * connection.
	 */
	private int _getReportVersion(DbContext dbCtx, Connection conn, int reportId) throws RemoteException {
		WhereClause where =  null;
		try {
			where = new WhereClauseImpl();
			where.add(new ConditionImpl(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID, Condition.EQ, reportId));
			// Reads the version column of the row matched by the id condition; a null result means
			// no row matched.
			Object result = DSUtil.dbLookup(dbCtx, conn, DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_VERSION, where);
			// Missing rows give -1, so a caller that adds one gets 0.
			if(result == null)
				return -1;
			
			// The cast expects the lookup to yield an Integer; any other type raises
			// ClassCastException, which the catch below logs and rethrows as RemoteException.
			return ((Integer)result).intValue();
		}
		catch (Exception e) {
			LOG.error(e);
			throw new RemoteException("Failed to get version for report: " + reportId);
		}
	}
	
	/**
	 * Builds a UserReportDefinition from the first row whose id matches, using the same two true
	 * flags for both the field list and the constructor; returns null when no row matches.
	 */
	public UserReportDefinition getCustomReport(int reportID) throws RemoteException {

		QueryExecutor executor = null;
		UserReportDefinition urdTemp = null;
		SelectQuery query = DatabaseQueryFactory.createSelect("CUSTOM_REPORTS");
		
		try {
			UserReportDefinition.addAllFieldsToSelectQuery(query, true, true);
			query.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID, Condition.EQ, reportID);			
			DbContext dbCtx = TMCUtil.getManagementDbContext();
			executor = QueryExecutorFactory.create(dbCtx, query);
			ResultSet rs = executor.executeAndGetResultSet();			
			if (rs.next()) {
				urdTemp = new UserReportDefinition(rs, true,true);
				return urdTemp;
			}
			return null;
			
		} catch (SQLException e) {
			String msg = "Failed due to a SQLException in getCustomReport().";
			LOG.error(msg, e);
			throw new RemoteException(msg, e);
		} finally {
			if (null != query)
				query.recycle();
			try {
				if (null != executor)
					executor.recycle();
			} catch (SQLException e1) {
			}
		}
	}

	/**
	 * @see com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportTBP#setCustomReport(UserReportDefinition, int)
	 */
	public UpdateReportResult setCustomReport(UserReportDefinition reportDef, int customerID) throws RemoteException {
		// The insert, the version read and the update all run on one transaction connection from
		// getConnectionTransaction, and nothing is committed until both writes have run.
		UpdateReportResult resp = null;
		QueryExecutor executor = null;
		UpdateQuery updateQuery = null;
		DbContext dbCtx = null;
		Connection conn = null;
		// This starting value is always replaced by the stored version plus one before the result
		// is built.
		int newVersion = 1;
	
		try {
			dbCtx = TMCUtil.getManagementDbContext();
			boolean isInsert = false;
			
			conn = DSUtil.getConnectionTransaction(dbCtx);
			
			// A report id of -1 marks a new definition; the generated id is written back into the
			// caller's reportDef, so the update below and the returned result both use it.
			if (reportDef.getReportID() == -1)
            {
                isInsert = true;
			    int newID = insertReportDefRecord(reportDef, dbCtx, conn);
				reportDef.setReportID(newID);
            }

			// Every save runs this update, so a fresh insert also gets its customer id and moves
			// from the version 0 written by the insert to the newVersion reported in the result.
			{
				updateQuery = DatabaseQueryFactory.createUpdate("CUSTOM_REPORTS");
				updateQuery.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID, Condition.EQ, reportDef.getReportID());
				// A customerID of -1 leaves the customer column untouched; the insert never writes
				// that column, so a new report saved with -1 keeps whatever the table gives it by
				// default.
				if(customerID != -1)
					updateQuery.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID, customerID);
				
				// Each BoundParameter added to the update is followed by exactly one value in
				// params, in the same order; the optional description, JSP and RDL fields add a
				// value only when they add their field, keeping both lists aligned.
				Vector params = new Vector();
				updateQuery.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_NAME, new BoundParameter("reportName"));
				params.add(reportDef.getReportMenuName());
				if(null != reportDef.getRepordDescription()){
						updateQuery.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_DESC, new BoundParameter("reportDesc"));
						params.add(reportDef.getRepordDescription());
				}
				
				updateQuery.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_IS_PUBLIC, new BoundParameter("isPublic"));
				// Stored as 1 or 0; the readers in this class treat only 1 as public.
				int isPublicVal = reportDef.getPublic() ? 1 : 0;				
				params.add(new Integer(isPublicVal));
	
				updateQuery.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE, new BoundParameter("reportType"));
				params.add(reportDef.getReportType());								
							
				// Read on the transaction connection: a row just inserted at 0 becomes 1, an
				// existing row at version 4 becomes 5, and a row that is not found gives -1 + 1 =
				// 0.
				newVersion = _getReportVersion(dbCtx, conn, reportDef.getReportID()) + 1;
				
				updateQuery.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_VERSION, newVersion);
				// The menu entry queries below filter on this same string, so only rows saved with
				// it appear in their results.
				updateQuery.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_TOPAZ_VERSION, "6.0.0.0");
				
				
				// The JSP and RDL text columns are rewritten only when their changed flags are
				// set; otherwise the stored text stays as it was.
				if(reportDef._isJSPChanged) {				
					updateQuery.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_SETTINGS_JSP,  new BoundParameter("JSP"));				
					String repJsp = reportDef.getReportJSP();					
					// The Clob is created from the DbContext, so it is built for that context's
					// database type.
					Clob clob = SQLObjectFactory.createClob(dbCtx, repJsp);
					params.add(clob);
				}
				
				if(reportDef._isRDLChanged) {
					updateQuery.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_SETTINGS_XML,  new BoundParameter("RDL"));
					String repRdl = reportDef.getReportRDL();					
					Clob clob = SQLObjectFactory.createClob(dbCtx, repRdl);
					params.add(clob);						
				}
				
				executor = QueryExecutorFactory.create(dbCtx, conn, updateQuery);
				// Recycled and set to null at once so the finally block does not recycle the same
				// executor a second time.
				executor.execute(params.elements());
				executor.recycle();
				executor = null;
			}
			
			// After this commit the rows stay saved even if the owner update below throws; that
			// failure still reaches the caller as a RemoteException through the generic catch.
			conn.commit();
		
			if (isInsert)
			{
			 // The report's owner is updated NOW and NOT while inserting the report
			    updateTASOwner(customerID, reportDef);
			}
			
			// Pairs the id, newly generated for inserts, with the version value that was written.
			resp = new UpdateReportResult(reportDef.getReportID(), newVersion);
		} catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
			String msg = "Failed to get a connection in setCustomReport().";
			LOG.error(msg, e);
			throw new RemoteException(msg, e);
		} catch (SQLException e) {
			String msg = "Failed due to a SQLException in setCustomReport(). The transaction was rolled-back.";
			LOG.error(msg, e);
			try {
				conn.rollback();
			} catch (SQLException e1) {
				LOG.error("Failed to rollback the transaction in UserTBP.setCustomReport().", e1);
			}
			
			throw new RemoteException(msg, e);
		} catch (Exception e) {
			throw new RemoteException(e.getMessage(), e);
		} finally {
			if (null != updateQuery)
				updateQuery.recycle();
			try {
				if (null != executor)
					executor.recycle();
				// The connection is released only when both the context and the connection were
				// obtained; a release failure is logged as a warning and not thrown.
				if (null != dbCtx && null != conn)
					DSUtil.releaseTransactionConnection(dbCtx, conn);
			} catch (SQLException e1) {
				LOG.warn("Failed to release a connection", e1);
			}

		}
		
		return resp;
	}
	
	/**
	 * Creates a subject for the report's owner id and a TAS item holding the customer, id, type
	 * and menu name, then sets that subject as the item's owner through a manager built on a new
	 * ReportsContext; AuthorizationException propagates to the caller.
	 */
	private void updateTASOwner(int customerID, UserReportDefinition repDef) throws AuthorizationException {
	    ReportsContext context = new ReportsContext();
        TopazSubject user = TopazAuthorizationManagement.createTopazSubject(repDef.getOwnerID());
        TopazAuthorizationManagement mng = new TopazAuthorizationManagement(context);
        mng.setOwner(user, new CustomReportEntryTASItem(customerID, repDef.getReportID(),repDef.getReportType(), repDef.getReportMenuName()));
	}
	

	/**
	 * Runs two inserts on the caller's connection without committing: first the CUSTOM_REPORTS
	 * row, whose generated id is returned, then the USERS_CUSTOM_REPORTS row linking the owner to
	 * that id, which is why the link insert must come second.
	 */
	private int insertReportDefRecord(UserReportDefinition reportDef, DbContext dbCtx, Connection conn) throws SQLException {
		QueryExecutor executor = null;
		QueryExecutor usersExecutor = null;
		InsertQuery insertUsersCustomReports = null;
		InsertQuery insertReport = null;
		try {
					
			insertReport = DatabaseQueryFactory.createInsert("CUSTOM_REPORTS");
		    insertUsersCustomReports = DatabaseQueryFactory.createInsert("USERS_CUSTOM_REPORTS");
	
		    // The owner id goes into the link insert as a plain value; the report id is its only
		    // bound parameter, supplied once the new id is known.
		    insertUsersCustomReports.addFieldValue(DBScheme.MngObj.USERS_CUSTOM_REPORTS_cols.UCR_USER_ID, reportDef.getOwnerID());
		    insertUsersCustomReports.addFieldValue(DBScheme.MngObj.USERS_CUSTOM_REPORTS_cols.UCR_CUSTOM_REPORT_ID, new BoundParameter("reportID"));
			
		    Vector params = new Vector(6);	    	    
		    insertReport.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_NAME,  new BoundParameter("reportName"));
		    params.add(reportDef.getReportMenuName());
		    if(null != reportDef.getRepordDescription()){
	    		insertReport.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_DESC, new BoundParameter("reportDesc"));
	    		params.add(reportDef.getRepordDescription());
		    }
		    
		    // As in the update, each bound field here is followed by its value, so params stays in
		    // field order: name, optional description, owner, public flag, type.
		    insertReport.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_OWNER_ID, new BoundParameter("userID"));
		    params.add(new Integer(reportDef.getOwnerID()));
		    
		    insertReport.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_IS_PUBLIC, new BoundParameter("isPublic"));
			int isPublicVal = reportDef.getPublic() ? 1 : 0;			
		    params.add(new Integer(isPublicVal));
		    
		    insertReport.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE,  new BoundParameter("reportType"));
		    params.add(reportDef.getReportType());
	
		    // New reports start at version 0. setCustomReport raises this to 1 in the same
		    // transaction.
		    insertReport.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_VERSION,  0);
		    insertReport.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_TOPAZ_VERSION,  "6.0.0.0");
		    
		    // On Oracle both text columns start as empty_clob(); other database types leave these
		    // columns out of the insert.
		    if(DatabaseProducts.isOracle(dbCtx.getDbType())){
		    	SQLString sEmptyClob = new SQLString("empty_clob()", false);
				insertReport.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_SETTINGS_JSP,  sEmptyClob);
				insertReport.addFieldValue(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_SETTINGS_XML,  sEmptyClob);
			}
	
		    executor = QueryExecutorFactory.create(dbCtx, conn, insertReport); //New ID is returned 
			// Executes the report insert with the ordered parameters and returns the id generated
			// for the new row.
			int newID = executor.executeAndGetNewId(params.elements());			
			        
			usersExecutor = QueryExecutorFactory.create(dbCtx, conn, insertUsersCustomReports);			
			Vector newIdParams = new Vector(1);
			newIdParams.add(new Integer(newID));
			// The link row's single bound parameter is the id just returned by the report insert.
			usersExecutor.execute(newIdParams.elements());
			
			return newID;
		} finally {
			DSUtil.recycle(executor);
			DSUtil.recycle(usersExecutor);
		}
	}
	
		
	/**
	 * Table name shared by the menu entry, owner, public flag and delete queries below.
	 */
	private static final String TABLE_CUSTOM_REPORTS = "CUSTOM_REPORTS";
	
	public CustomReportEntry[] getCustomReportsEntries(int userId, int customerId, boolean withPublic) throws RemoteException {
        // Continues through the five-argument overload with no type filter.
        return getCustomReportsEntries(userId, customerId, withPublic, null);
    }

    public CustomReportEntry[] getCustomReportsEntries(int userId, int customerId, boolean withPublic, String[] types)
            throws RemoteException {
        
        return getCustomReportsEntries(userId, customerId, withPublic, types, null);
    }
    
    public CustomReportEntry[] getCustomReportsEntries(int userId, int customerId, boolean withPublic, String[] types, String[] apps)
    throws RemoteException {
	
	// Only userId, customerId and types are forwarded to the three-argument query.
	return getCustomReportsEntries(userId, customerId, types);
}
		
	/**
	 * Get custom report menu entries of a given user
	 * @throws RemoteException 
	 *
	 */
	public CustomReportEntry[] getCustomReportsEntries(int userId, int customerId, String[] types) throws RemoteException {
		// Returns one entry per matching row, sorted by name; the result is an empty array, not
		// null, when nothing matches.
		SelectQuery select = null;		
		QueryExecutor exec = null;
		
		LOG.debug("get custom reoprts menu entries for user: " + userId);
		
		try {
			select = DatabaseQueryFactory.createSelect();
			select.addTable(TABLE_CUSTOM_REPORTS);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_NAME);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_OWNER_ID);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_IS_PUBLIC);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_DESC);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_VERSION);
			
			// The negated IsNull2 condition together with the version match limits results to rows
			// that have a report type and carry the version string setCustomReport writes.
			IsNull2 typeNotNull = new IsNull2(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE);
			typeNotNull.setPositive(false);
			select.addCondition(typeNotNull);
			select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_TOPAZ_VERSION, Condition.EQ, "6.0.0.0");
			
			// A customerId of -1 returns reports of every customer.
			if(customerId != -1){
				select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID, Condition.EQ, customerId);
			}
			
			// The owner filter is skipped only for -100, not -1; a userId of -1 filters on owner
			// id -1.
			if(userId != -100){
				select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_OWNER_ID, Condition.EQ, userId);
			}
			
			// All listed types go into one OR group, so a row matching any of them passes; a null
			// or empty array adds no type filter.
			if ((null != types) && (types.length > 0)) {
				ConditionGroup orGroup = new ConditionGroup(ConditionGroup.OR);
				for (int i = 0; i < types.length; i++) {
					orGroup.add(new ConditionImpl(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE, Condition.EQ, types[i]));					
				}
				select.addCondition(orGroup);
			}
			
			// Ordering by the upper-cased name sorts case-insensitively, so "alpha" and "Beta"
			// come out in that order.
			ToUpper upper = new ToUpper(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_NAME);
			select.orderBy().add(upper);
					
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
			ResultSet rs = exec.executeAndGetResultSet();
			ArrayList list = new ArrayList(100);
			while (rs.next()) {
				// This select does not read the customer column, so each entry is given the
				// customerId argument, which is -1 when no customer filter was applied.
				list.add(buildMenuEntry(rs,customerId));
			}
			
			// Copies into an array sized exactly to the row count; zero rows give a zero-length
			// array.
			CustomReportEntry[] entries = new CustomReportEntry[list.size()];
			list.toArray(entries);
			return entries;
		}
		catch (SQLException e) {
			String msg = "Failed to load user custom reports menu entries.";
			LOG.error(msg, e);
			throw new RemoteException(msg, e);
		}
		finally {
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}
	}

	/**
	 * Get custom report menu entries of a given list of report ids
	 * @throws RemoteException 
	 *
	 */
	public CustomReportEntry[] getCustomReportsEntries(int[] reportIds)
			throws RemoteException {
		// Same filters and ordering as the per-user query, but rows are chosen by id; reportIds
		// must not be null, since its length is read.
		SelectQuery select = null;		
		QueryExecutor exec = null;
		
		LOG.debug("get custom reoprts menu entries for given report ids ");
		
		try {
			select = DatabaseQueryFactory.createSelect();
			select.addTable(TABLE_CUSTOM_REPORTS);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_NAME);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_OWNER_ID);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_IS_PUBLIC);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_DESC);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_VERSION);
			// Unlike the per-user query, the customer column is selected so each entry can carry
			// its own row's customer.
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOMER_ID);						
			
			IsNull2 typeNotNull = new IsNull2(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE);
			typeNotNull.setPositive(false);
			select.addCondition(typeNotNull);
			select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_TOPAZ_VERSION, Condition.EQ, "6.0.0.0");
			
			ConditionGroup orGroup = new ConditionGroup(ConditionGroup.OR);
			// One equality test per id, joined by OR; duplicate ids only repeat a condition and do
			// not duplicate rows.
			for (int i = 0; i < reportIds.length; i++) {
				orGroup.add(new ConditionImpl(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID, Condition.EQ, reportIds[i]));					
			}
			select.addCondition(orGroup);
			
			ToUpper upper = new ToUpper(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_NAME);
			select.orderBy().add(upper);
					
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
			ResultSet rs = exec.executeAndGetResultSet();
			ArrayList list = new ArrayList(100);
			while (rs.next()) {
							list.add(buildMenuEntry(rs,rs.getInt("CR_CUSTOMER_ID")));
						}
			
			CustomReportEntry[] entries = new CustomReportEntry[list.size()];
			list.toArray(entries);
			return entries;
		}
		catch (SQLException e) {
			String msg = "Failed to load user custom reports menu entries.";
			LOG.error(msg, e);
			throw new RemoteException(msg, e);
		}
		finally {
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}
	}
	
    // customerId is passed since the customer ID is not a part of the returned recordset
	private CustomReportEntry buildMenuEntry(ResultSet rs, int customerId) throws SQLException {
		// Reads each column by the name its Field reports; isPublic is true only when the stored
		// flag is exactly 1.
		CustomReportEntry entry = new CustomReportEntry();
		entry.reportId = rs.getInt(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID.getName());
		entry.reportMenuName = rs.getString(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_NAME.getName());
		entry.ownerId = rs.getInt(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_OWNER_ID.getName());
		entry.reportType = rs.getString(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_TYPE.getName());
		entry.customerId = customerId;
		entry.isPublic = rs.getInt(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_IS_PUBLIC.getName()) == 1;
		entry.description = rs.getString(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_DESC.getName());
		entry.version = rs.getInt(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_VERSION.getName());
		
		return entry;
	}
	
	/**
	 * Returns the owner id of the matching report, or -1 when no report has this id.
	 */
	public int getCustomReportOwner(int reportId) throws RemoteException {
		SelectQuery select = null;		
		QueryExecutor exec = null;
		
		LOG.debug("get custom reoprts owner for report: " + reportId);
		
		try {
			select = DatabaseQueryFactory.createSelect();
			select.addTable(TABLE_CUSTOM_REPORTS);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_OWNER_ID);
			select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID, Condition.EQ, reportId);
					
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
			ResultSet rs = exec.executeAndGetResultSet();
			
			int owner = -1;
			if (rs.next()) {
				owner = rs.getInt(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_REPORT_OWNER_ID.getName());
			}
			
			return owner;
		}
		catch (SQLException e) {
			String msg = "Failed to get report owner.";
			LOG.error(msg, e);
			throw new RemoteException(msg, e);
		}
		finally {
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}		
	}	
	
	/**
	 * Returns false both when the report does not exist and when its flag is anything other than
	 * 1.
	 */
	public boolean isCustomReportPublic(int reportId) throws RemoteException {
		SelectQuery select = null;		
		QueryExecutor exec = null;
		
		LOG.debug("get custom reoprts owner for report: " + reportId);
		
		try {
			select = DatabaseQueryFactory.createSelect();
			select.addTable(TABLE_CUSTOM_REPORTS);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID);
			select.addField(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_IS_PUBLIC);
			select.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID, Condition.EQ, reportId);
					
			exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
			ResultSet rs = exec.executeAndGetResultSet();
			
			if (!rs.next())
				return false;
			
			int isPublic = rs.getInt(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_IS_PUBLIC.getName());
			
			return isPublic==1;
		}
		catch (SQLException e) {
			String msg = "Failed to get report owner.";
			LOG.error(msg, e);
			throw new RemoteException(msg, e);
		}
		finally {
			DSUtil.recycle(select);
			DSUtil.recycle(exec);
		}		

	}

	/**
	 * Deletes, on one transaction connection, the owner link rows, then the property rows, then
	 * the report row, commits, and only then removes scheduled email reports for the report.
	 */
	public void deleteCustomReport(int reportID,int customerId) throws RemoteException {	
		QueryExecutor execDeleteAssoc = null;
		QueryExecutor execDeleteReport = null;
        QueryExecutor execDeleteProps = null;
	
		DeleteQuery deleteAssoc = null;
		DeleteQuery deleteReport = null;
        DeleteQuery deleteProps = null;
		
		DbContext dbCtx = null;
		Connection conn = null;

		String ucrTableName = "USERS_CUSTOM_REPORTS";
		Field ucrIDField = DBScheme.MngObj.USERS_CUSTOM_REPORTS_cols.UCR_CUSTOM_REPORT_ID;		
		// The link condition is built before the try, so it exists for the delete that uses it.
		Condition ucrIdCond = new ConditionImpl(ucrIDField, Condition.EQ, reportID);
		
		try {
			dbCtx = TMCUtil.getManagementDbContext();
			conn = DSUtil.getConnectionTransaction(dbCtx);
			
			
			//delete users custom reports association
			deleteAssoc = DatabaseQueryFactory.createDelete(ucrTableName);
			deleteAssoc.addCondition(ucrIdCond);
			execDeleteAssoc = QueryExecutorFactory.create(dbCtx, conn, deleteAssoc);
			execDeleteAssoc.execute();

            //delete customer report props
            deleteProps = DatabaseQueryFactory.createDelete("CUSTOM_REPORTS_PROP");
            deleteProps.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_PROP_cols.CRP_CUSTOM_REPORT_ID, Condition.EQ, reportID);
            execDeleteProps = QueryExecutorFactory.create(dbCtx, conn, deleteProps);
            execDeleteProps.execute();
			
			//delete custom report
			deleteReport = DatabaseQueryFactory.createDelete(TABLE_CUSTOM_REPORTS);
			deleteReport.addCondition(DBScheme.MngObj.CUSTOM_REPORTS_cols.CR_CUSTOM_REPORT_ID, Condition.EQ, reportID);			
			execDeleteReport = QueryExecutorFactory.create(dbCtx, conn, deleteReport);
			execDeleteReport.execute();
			
			// All three deletes become visible together; if any of them throws, none is committed.
			conn.commit();
			
		} catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
			String msg = "Failed to get a connection to work with.";
			LOG.error(msg, e);
			throw new RemoteException(msg, e);
		} catch (SQLException e) {
			String msg = "Failed to remove a user's custom report. Report ID="+reportID;
			try {
				conn.rollback();
			} catch (SQLException e1) {
				msg += " .. And then failed to rollback the transaction, due to: "+e1.getMessage();
			}

			// SQLExceptionTMC is logged as a warning without its stack trace; any other
			// SQLException is logged as an error with it.
			if( e instanceof SQLExceptionTMC) {// this is a Topaz specific exception.		
				LOG.warn(msg);
			}else{			
				LOG.error(msg, e);
			}
			throw new RemoteException(msg, e);
		} finally {
			DSUtil.recycle(deleteAssoc);
			DSUtil.recycle(deleteReport);	
            DSUtil.recycle(deleteProps);
			DSUtil.recycle(execDeleteAssoc);
			DSUtil.recycle(execDeleteReport);	
            DSUtil.recycle(execDeleteProps);

			// Runs on every path after the queries and executors have been recycled.
			DSUtil.releaseTransactionConnection(dbCtx, conn);
		}
		// Reached only after a successful commit, since every catch above throws; failures here
		// are logged and swallowed, so the report stays deleted even if its schedules remain.
		try {
			EmailReportsTBP emailTbp = EmailReportsFactory.create();
			emailTbp.deleteScheduledCustomReports(customerId, reportID);
		}catch (Exception e){
			LOG.error("failed to delete scheduled reports for deleted report: " + reportID);
		}
	}
	
	/**
	 * Table read by the analytics entry query below.
	 */
	private static final String TABLE_ALRZ_GROUP_WORKSPACES = "ALRZ_GROUP_WORKSPACES";
	
	/**
	 * Lists workspaces of type "dynamic" whose parent id is null, sorted case-insensitively by
	 * name; a customerId of -1 drops the customer filter, and each entry is then built with -1
	 * because the customer column is not selected.
	 */
	public AnalyticsReportEntry[] getAnalyticsReportEntries(int customerId) throws RemoteException {
        SelectQuery select = null;		
        QueryExecutor exec = null;
        
        LOG.debug("get Analytics reoprts entries for customer: " + customerId);
        
        try {
            select = DatabaseQueryFactory.createSelect();
            select.addTable(TABLE_ALRZ_GROUP_WORKSPACES);
            select.addField(DBScheme.MngObj.ALRZ_GROUP_WORKSPACES_cols.GWS_GROUP_WORKSPACE_ID);
            select.addField(DBScheme.MngObj.ALRZ_GROUP_WORKSPACES_cols.GWS_WORKSPACE_NAME);
            select.addField(DBScheme.MngObj.ALRZ_GROUP_WORKSPACES_cols.GWS_DESCRIPTION);
            select.addCondition(DBScheme.MngObj.ALRZ_GROUP_WORKSPACES_cols.GWS_WORKSPACE_TYPE, Condition.EQ, "dynamic");
            select.addCondition(new IsNull2(DBScheme.MngObj.ALRZ_GROUP_WORKSPACES_cols.GWS_PARENT_GRP_WRKSPC_ID));

            if(customerId != -1){
                select.addCondition(DBScheme.MngObj.ALRZ_GROUP_WORKSPACES_cols.GWS_CUSTOMER_ID, Condition.EQ, customerId);
            }

            ToUpper upper = new ToUpper(DBScheme.MngObj.ALRZ_GROUP_WORKSPACES_cols.GWS_WORKSPACE_NAME);
            select.orderBy().add(upper);
                    
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs = exec.executeAndGetResultSet();
            ArrayList list = new ArrayList(100);
            while (rs.next()) {
                // Columns are read by their literal names, which must match the fields added to
                // the select above.
                int repId = rs.getInt("GWS_GROUP_WORKSPACE_ID");
                String repName = rs.getString("GWS_WORKSPACE_NAME");
                String desc = rs.getString("GWS_DESCRIPTION");
                AnalyticsReportEntry entry = new AnalyticsReportEntry(repId, repName, customerId);
                entry.setDescription(desc);
                list.add(entry);
            }
            
            AnalyticsReportEntry[] entries = new AnalyticsReportEntry[list.size()];
            list.toArray(entries);
            return entries;
        }
        catch (SQLException e) {
            String msg = "Failed to load user analytics reports entries.";
            LOG.error(msg, e);
            throw new RemoteException(msg, e);
        }
        finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
	}
}
