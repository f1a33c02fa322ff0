/*
 * Stores and fetches per-user filter XML and per-customer repository XML in the management
 * database, answers country, state, city and host-location lookups, and maps a profile's
 * transactions to the hosts that run them, returning some results as XML responses. Each write of
 * filter or repository XML runs in one transaction: a locking select, an update, and an insert
 * only when the update touched no row. Most read methods log or swallow database errors and return
 * an empty list, null or -1 instead of throwing. For the transaction map,
 * getTransactionsHostsAsXML calls getTransactionsHosts, which joins the results of
 * getScriptGroups, getTrnasactionsScripts and getHostGeoLocation on shared string keys.
 */
package com.melsaro.topaz.tmc.bizprocess.bac.ri;

import com.melsaro.infra.config.idgen.IDGen;
import com.melsaro.infra.config.idgen.IDGenManager;
import com.melsaro.infra.config.idgen.IDGenPersistencyException;
import com.melsaro.infra.config.idgen.IDGenUninitializedIDSequenceException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizobjects.host.TypedHostDetails;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.bac.BacTBP;
import com.melsaro.topaz.tmc.bizprocess.bac.GeographicalLocationVO;
import com.melsaro.topaz.tmc.bizprocess.bac.HostInfo;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostHelper;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsFactory;
import com.melsaro.topaz.tmc.bizprocess.locations.LocationsTBP;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelperImpl;
import com.melsaro.topaz.tmc.datastore.dbscheme.BacTMCDBScheme;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.OrderByClause;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull2;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;
import com.melsaro.topaz.util.SQLObjectFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Keeps no instance state: each method builds its own queries and executors and recycles them in
 * its finally block, and the only shared member is the static logger, so results do not depend on
 * the order in which methods are called.
 */
public class BacImpl implements BacTBP {

	/**
	 * Reads the BAP_XML_DATA clob for one user and customer pair and turns it into a String
	 * through readClob. Only the first matching row is used. A SQLException or IOException is
	 * caught without logging, and the method then returns null, just as it does when no row
	 * matches.
	 */
	public String getUserFilterPersistency (int userID, int customerIDForUserPersistency) throws RemoteException {
		SelectQuery select = null;
		QueryExecutor exec = null;
		DbContext mngCtx = TMCUtil.getManagementDbContext();
		String result = null;
		try {
			select = DatabaseQueryFactory.createSelect("BC_APP_PERSISTENCY");
			select.addTable(BacTMCDBScheme.MngObj.BC_APP_PERSISTENCY);
			select.addField(BacTMCDBScheme.MngObj.BC_APP_PERSISTENCY_cols.BAP_XML_DATA);
			select.addCondition(BacTMCDBScheme.MngObj.BC_APP_PERSISTENCY_cols.BAP_USER_ID, Condition.EQ, userID);
			select.addCondition(BacTMCDBScheme.MngObj.BC_APP_PERSISTENCY_cols.BAP_CUSTOMER_ID, Condition.EQ, customerIDForUserPersistency);
			exec = QueryExecutorFactory.create(mngCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();
			Clob data = null;
            if (rs.next()) {
                data =  rs.getClob("BAP_XML_DATA");
                //there should be no more element for user & customer id cuple
                if (rs.next()) {
                	//the result is undefined since duplicate users from same customer
                }
            }
            
            // A missing row and a SQL NULL column both leave data null here, so a caller gets null
            // in both cases and cannot tell them apart.
            if (data == null) {
                result = null;
            }
            else {
                    result = readClob(data);
            }
		}
		catch(SQLException sqle){
		}
		catch(IOException ioe) {
		}
	    finally {
	        // The executor is recycled before the query it was built from; every method in this
	        // class releases the two objects in this order.
	        DSUtil.recycle(exec);
	        DSUtil.recycle(select);
	    }
		return result;
	}
	
	/**
	 * Upsert on the management database inside one transaction connection. The locking select runs
	 * first and keeps its lock until commit or rollback, so two concurrent callers for the same
	 * pair cannot both see zero updated rows and both insert. A connection-pool exception is
	 * logged and the method returns without writing anything or throwing. A SQLException rolls
	 * back and is rethrown as RemoteException.
	 */
	public void setUserFilterPersistency (int userID, int customerIDForUserPersistency, String XML) throws RemoteException {
		
		//first try to update and if nothing got updated (count == 0) - then insert
		
		DbContext mngDbContext = TMCUtil.getManagementDbContext();
        Connection mngConn = null;
        SelectQuery select = null;
        QueryExecutor exec = null;
        try {
            mngConn = DSUtil.getConnectionTransaction(mngDbContext);
            select = DatabaseQueryFactory.createSelect("BC_APP_PERSISTENCY");
            //lock the table
            select.setLockTable(true);
            // Only the id column is selected and the rows are never read; the query is run for its
            // table lock alone.
            select.addField(BacTMCDBScheme.MngObj.BC_APP_PERSISTENCY_cols.BAP_ID);
            exec = QueryExecutorFactory.create(mngDbContext, mngConn ,select);
            exec.execute();
            
            // The update runs on the same connection as the lock, and its affected-row count
            // decides whether an insert follows. A pair that already has a row is overwritten in
            // place, so this path never adds a second row for an existing pair.
            int found = _updateUserFilterPersistency(userID, customerIDForUserPersistency, XML, mngDbContext, mngConn);
            if(found == 0){
            	// The insert shares mngConn, so it is committed or rolled back together with the
            	// lock and the update. Its own failures reach the caller as RemoteException.
            	_insertUserFilterPersistency(userID, customerIDForUserPersistency, XML, mngDbContext, mngConn);
            }
            // Committing ends the transaction and releases the lock taken by the select; the
            // finally block then returns the connection to the context.
            mngConn.commit();
        } catch(MultiDbConnectionPool.MultiDbConnectionPoolException e){
        	_cat.error("multipool DB connection exception", e);
            return;
        } catch (SQLException e) {
            String msg = "Failed to delete user persistency, due to a database failure.";
            _cat.error(msg, e);
            try {
                mngConn.rollback();
            } catch (SQLException e1) {
                _cat.error("got SQLException on the roll back", e1);
            }
            throw new RemoteException(msg);
        } finally {
            DSUtil.releaseTransactionConnection(mngDbContext, mngConn);
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }
	}
	
	/**
	 * Deletes every row for the user and customer pair through the executor's own connection,
	 * without a transaction connection or lock. Deleting a pair that has no row touches zero rows
	 * and is not treated as an error. A SQLException is rethrown as RemoteException without being
	 * logged.
	 */
	public void clearUserFilterPersistency (int userID, int customerIDForUserPersistency) throws RemoteException {
		
	    DbContext mngDbContext = TMCUtil.getManagementDbContext();

        QueryExecutor exec = null;
        DeleteQuery delete = null;
        try {
            delete = DatabaseQueryFactory.createDelete("BC_APP_PERSISTENCY");
            delete.addCondition(BacTMCDBScheme.MngObj.BC_APP_PERSISTENCY_cols.BAP_CUSTOMER_ID, Condition.EQ, customerIDForUserPersistency);
            delete.addCondition(BacTMCDBScheme.MngObj.BC_APP_PERSISTENCY_cols.BAP_USER_ID, Condition.EQ, userID);
            exec = QueryExecutorFactory.create(mngDbContext, delete);
            exec.execute();
        } catch (SQLException e){
        	String msg = "Failed to delete user persistency for user: "
            + userID + " for customer id context: " + customerIDForUserPersistency;
            throw new RemoteException(msg);
        }
        finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(delete);
        }
	}
	
	/**
	 * Adds the row for a pair that the preceding update did not find. It takes a fresh BAP_ID from
	 * the IDGen sequence for table BC_APP_PERSISTENCY and column BAP_ID, and binds the XML as a
	 * clob through the named BoundParameter. It runs on the caller's connection, so it belongs to
	 * the caller's transaction.
	 */
	private void _insertUserFilterPersistency(int userID, int customerIDForUserPersistency,
			String XML, DbContext mngDbContext, Connection conn) throws RemoteException {

		QueryExecutor exec = null;
		InsertQuery insert = null;
		try {
			IDGen idGen = IDGenManager.init("BC_APP_PERSISTENCY", "BAP_ID");
			long id = idGen.next();
			
			insert = DatabaseQueryFactory.createInsert("BC_APP_PERSISTENCY");
            insert.addFieldValue(BacTMCDBScheme.MngObj.BC_APP_PERSISTENCY_cols.BAP_ID, id);
            insert.addFieldValue(BacTMCDBScheme.MngObj.BC_APP_PERSISTENCY_cols.BAP_CUSTOMER_ID, customerIDForUserPersistency);
            insert.addFieldValue(BacTMCDBScheme.MngObj.BC_APP_PERSISTENCY_cols.BAP_USER_ID, userID);
            insert.addFieldValue(BacTMCDBScheme.MngObj.BC_APP_PERSISTENCY_cols.BAP_XML_DATA, new BoundParameter("XML_DATA"));
            
            // The clob is created against the management context and is the only element of
            // params, which fills the single BoundParameter added for BAP_XML_DATA.
            Clob clob = SQLObjectFactory.createClob(mngDbContext, XML);
            Vector params = new Vector(1);
            params.add(clob);
            
			exec = QueryExecutorFactory.create(mngDbContext, conn, insert);
			exec.execute(params.elements());
			
		} catch (SQLException e) {
			String msg = "Failed to insert menu id, due to a database failure.";
			throw new RemoteException(msg);
		} catch (IDGenPersistencyException e) {
			_cat.error("IDGenPersistencyException", e);
            throw new RemoteException("Failed to insert menu id, id generation failed.");
		} catch (IDGenUninitializedIDSequenceException e) {
			_cat.error("IDGenUninitializedIDSequenceException", e);
            throw new RemoteException("Failed to insert menu id, id generation failed.");
		}
		finally {
			DSUtil.recycle(exec);
			DSUtil.recycle(insert);
		}
	}
	
	/**
	 * Sets the XML on every row matching the user and customer pair and returns the affected-row
	 * count; setUserFilterPersistency inserts when the count is zero. A SQLException propagates to
	 * the caller, whose handler rolls back. The debug line logs the full XML text.
	 */
	private int _updateUserFilterPersistency(int userID, int customerIDForUserPersistency,
			String XML, DbContext mngDbContext, Connection conn) throws SQLException {
		
		_cat.debug("will try to update DB for customer: " + customerIDForUserPersistency + " and user: " + userID + " with data: " + XML);
		
		QueryExecutor exec = null;
		UpdateQuery update = null;
		
		try {
		update = DatabaseQueryFactory.createUpdate("BC_APP_PERSISTENCY");
        update.addCondition(BacTMCDBScheme.MngObj.BC_APP_PERSISTENCY_cols.BAP_USER_ID, Condition.EQ, userID);
        update.addCondition(BacTMCDBScheme.MngObj.BC_APP_PERSISTENCY_cols.BAP_CUSTOMER_ID, Condition.EQ, customerIDForUserPersistency);
        update.addFieldValue(BacTMCDBScheme.MngObj.BC_APP_PERSISTENCY_cols.BAP_XML_DATA, new BoundParameter("XML_DATA"));
        
        Clob clob = SQLObjectFactory.createClob(mngDbContext, XML);
        Vector params = new Vector(1);
        params.add(clob);
        
		exec = QueryExecutorFactory.create(mngDbContext, conn, update);
		exec.execute(params.elements());
		
		return exec.getRowsAffected();
		} finally {
			DSUtil.recycle(exec);
			DSUtil.recycle(update);
		}
	}
	
	/**
	 * Delegates with a null version, which selects the unversioned row, the one whose BRE_VER_NUM
	 * is NULL.
	 */
	public String getRepositoryXML (int customerIDOfRepository, String repositoryType) throws RemoteException {
		return getRepositoryXML (customerIDOfRepository, repositoryType, null);
	}
	
	/**
	 * Looks up repository XML by type, customer and version and converts the clob with readClob.
	 * Errors are caught silently and give null, as in getUserFilterPersistency.
	 */
	public String getRepositoryXML (int customerIDOfRepository, String repositoryType, String version) throws RemoteException {
		SelectQuery select = null;
		QueryExecutor exec = null;
		DbContext mngCtx = TMCUtil.getManagementDbContext();
		String result = null;
		try {
			select = DatabaseQueryFactory.createSelect("BC_REPOSITORIES");
			select.addTable(BacTMCDBScheme.MngObj.BC_REPOSITORIES);
			select.addField(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_XML_DATA);
			select.addCondition(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_REPOSITORY_TYPE, Condition.EQ, repositoryType);
			select.addCondition(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_CUSTOMER_ID, Condition.EQ, customerIDOfRepository);
			// A null version adds an IS NULL test because an equality test against NULL matches no
			// row in SQL. With version "3" only rows with BRE_VER_NUM = '3' qualify, so versioned
			// and unversioned repositories of one customer and type stay separate.
			if (version == null) {
				select.addCondition(new IsNull2(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_VER_NUM));
			}
			else {
				select.addCondition(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_VER_NUM, Condition.EQ, version);
			}
			exec = QueryExecutorFactory.create(mngCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();
			Clob data = null;
            //the last matching row wins
            while (rs.next()) {
                data =  rs.getClob("BRE_XML_DATA");
            }
            
            // No row and a NULL clob both end as a null result.
            if (data == null) {
                result = null;
            }
            else {
                    result = readClob(data);
            }
		}
		catch(SQLException sqle){
		}
		catch(IOException ioe) {
		}
	    finally {
	        DSUtil.recycle(exec);
	        DSUtil.recycle(select);
	    }
		return result;
	}
	
	/**
	 * Delegates with a null version, so only unversioned repositories are counted.
	 */
	public ArrayList getAllCustomersForRepositoryType (String repositoryType) {
		return getAllCustomersForRepositoryType (repositoryType, null);
	}
	
	/**
	 * Returns the customer ids, as Integer objects, that have a repository of the given type and
	 * version. There is no DISTINCT, so a customer with several matching rows appears several
	 * times. The list is empty when nothing matches, and also after a SQLException, which is not
	 * logged.
	 */
	public ArrayList getAllCustomersForRepositoryType (String repositoryType, String version) {
		SelectQuery select = null;
		QueryExecutor exec = null;
		DbContext mngCtx = TMCUtil.getManagementDbContext();
		ArrayList customers = new ArrayList();
		try {
			select = DatabaseQueryFactory.createSelect("BC_REPOSITORIES");
			select.addTable(BacTMCDBScheme.MngObj.BC_REPOSITORIES);
			select.addField(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_CUSTOMER_ID);
			select.addCondition(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_REPOSITORY_TYPE, Condition.EQ, repositoryType);
			
			if (version == null) {
				select.addCondition(new IsNull2(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_VER_NUM));
			}
			else {
				select.addCondition(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_VER_NUM, Condition.EQ, version);
			}
			exec = QueryExecutorFactory.create(mngCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();
			//there can be many customers with the same repository type
            while (rs.next()) {
            	int cust =  rs.getInt("BRE_CUSTOMER_ID");
            	customers.add(new Integer(cust));
            }
		}
		catch(SQLException sqle){
		}
	    finally {
	        DSUtil.recycle(exec);
	        DSUtil.recycle(select);
	    }
		return customers;
	}

	/**
	 * Delegates with a null version, so only the unversioned repository is deleted.
	 */
	public void clearRepositoryXML (int customerIDOfRepository, String repositoryType) throws RemoteException {
		
		clearRepositoryXML (customerIDOfRepository, repositoryType, null);
	}

	/**
	 * Deletes the repository rows for a customer, type and version. A null version limits the
	 * delete to rows whose BRE_VER_NUM is NULL, so versioned rows survive. A failure is logged and
	 * rethrown as RemoteException.
	 */
	public void clearRepositoryXML (int customerIDOfRepository, String repositoryType, String version) throws RemoteException {
		
	    DbContext mngDbContext = TMCUtil.getManagementDbContext();

        QueryExecutor exec = null;
        DeleteQuery delete = null;
        try {
            delete = DatabaseQueryFactory.createDelete("BC_REPOSITORIES");
            delete.addCondition(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_CUSTOMER_ID, Condition.EQ, customerIDOfRepository);
            delete.addCondition(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_REPOSITORY_TYPE, Condition.EQ, repositoryType);
            
            if (version == null) {
            	delete.addCondition(new IsNull2(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_VER_NUM));
            }
            else {
            	delete.addCondition(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_VER_NUM, Condition.EQ, version);
            }
            exec = QueryExecutorFactory.create(mngDbContext, delete);
            exec.execute();
        } catch (SQLException e){
        	String msg = "Failed to delete user repository for customer: " + customerIDOfRepository;
            _cat.error(msg, e);
            throw new RemoteException(msg);
        }
        finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(delete);
        }
	}

	/**
	 * Delegates with a null version, so the write targets the unversioned repository.
	 */
	public void setRepositoryXML(int customerIDOfRepository, String repositoryType, String XML) throws RemoteException {
		
		setRepositoryXML(customerIDOfRepository, repositoryType, XML, null);
	}

	/**
	 * Same upsert scheme as setUserFilterPersistency, on BC_REPOSITORIES, with the version taking
	 * part in both the update match and the inserted row. Here _insertRepository turns
	 * ID-generation failures into SQLException, so they also reach the rollback branch and surface
	 * as RemoteException.
	 */
	public void setRepositoryXML(int customerIDOfRepository, String repositoryType, String XML, String version) throws RemoteException {
		
		//first try to update and if nothing got updated (count == 0) - then insert
		
		DbContext mngDbContext = TMCUtil.getManagementDbContext();
        Connection mngConn = null;
        SelectQuery select = null;
        QueryExecutor exec = null;
        try {
            mngConn = DSUtil.getConnectionTransaction(mngDbContext);
            select = DatabaseQueryFactory.createSelect("BC_REPOSITORIES");
            //lock the table
            select.setLockTable(true);
            // The selected ids are never read; the query exists for the lock it takes on the
            // table.
            select.addField(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_ID);
            exec = QueryExecutorFactory.create(mngDbContext, mngConn ,select);
            exec.execute();
            
            int found = _updateRepository(customerIDOfRepository, repositoryType, XML, version, mngDbContext, mngConn);

            // found is the affected-row count. If two rows already match the key, found is 2 and
            // both are overwritten; no insert follows.
            if(found == 0){
            	_cat.debug("no update made. insert a new one");
            	_insertRepository(customerIDOfRepository, repositoryType, XML, version, mngDbContext, mngConn);
            }
            else {
            	_cat.debug("update made. no insert of a new one");
            }
            
            mngConn.commit();
        } catch(MultiDbConnectionPool.MultiDbConnectionPoolException e){
        	_cat.error("multipool DB connection exception", e);
            return;
        } catch (SQLException e) {
            String msg = "Failed to insert repository, due to a database failure.";
            _cat.error(msg, e);
            try {
                mngConn.rollback();
            } catch (SQLException e1) {
                _cat.error("got SQLException on the roll back", e1);
            }
            throw new RemoteException(msg);
        } finally {
            DSUtil.releaseTransactionConnection(mngDbContext, mngConn);
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }
	}
	
	
	/**
	 * Inserts one repository row with five bound values: ID, CUSTOMER_ID, TYPE, XML and VERSION.
	 * The parameter vector is passed to execute as is, not as an Enumeration. It runs on the
	 * caller's connection inside the locked transaction.
	 */
	private void _insertRepository(int customerIDOfRepository, String repositoryType,
			String XML, String version, DbContext mngDbContext, Connection conn) throws SQLException {

		_cat.debug("will try to update DB for customer: " + customerIDOfRepository + 
				" and repository: " + repositoryType + 
				"for version: " + version + 
				" with data: " + XML);
		
		QueryExecutor exec = null;
		InsertQuery insert = null;
		try {
			IDGen idGen = IDGenManager.init("BC_REPOSITORIES", "BRE_ID");
			long id = idGen.next();
			// The vector starts with a null element ahead of the bound values. The later values
			// must be added in the same order as their addFieldValue calls, so adding or moving a
			// column means changing the vector at the same point.
			Vector params = new Vector();
			params.add(null);
			
			insert = DatabaseQueryFactory.createInsert("BC_REPOSITORIES");
            insert.addFieldValue(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_ID, new BoundParameter("ID"));
            // The long id goes through its decimal string into an Integer, so an id above
            // Integer.MAX_VALUE (2147483647) makes the constructor throw NumberFormatException.
            params.add(new Integer(id + ""));
            insert.addFieldValue(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_CUSTOMER_ID, new BoundParameter("CUSTOMER_ID"));
            params.add(new Integer(customerIDOfRepository));
            insert.addFieldValue(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_REPOSITORY_TYPE, new BoundParameter("TYPE"));
            params.add(repositoryType);
            insert.addFieldValue(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_XML_DATA, new BoundParameter("XML"));
            Clob clob = SQLObjectFactory.createClob(mngDbContext, XML);
            params.add(clob);
            insert.addFieldValue(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_VER_NUM, new BoundParameter("VERSION"));
            // A null version is placed in the vector as is; the readers, the delete and the update
            // find such rows with an IS NULL test.
            params.add(version);
            
			exec = QueryExecutorFactory.create(mngDbContext, conn, insert);
			exec.execute(params);
			
		}
		catch (IDGenPersistencyException e) {
			_cat.error("IDGenPersistencyException", e);
            throw new SQLException("Failed to insert repository, id generation failed.");
		} catch (IDGenUninitializedIDSequenceException e) {
			_cat.error("IDGenUninitializedIDSequenceException", e);
            throw new SQLException("Failed to insert repository, id generation failed.");
		}
		finally {
			DSUtil.recycle(exec);
			DSUtil.recycle(insert);
		}
	}
	
	/**
	 * Overwrites the XML of every row matching type, customer and version, with the same
	 * null-version handling as the readers, and returns the affected-row count that decides
	 * whether setRepositoryXML inserts.
	 */
	private int _updateRepository(int customerIDOfRepository, String repositoryType,
			String XML, String version, DbContext mngDbContext, Connection conn) throws SQLException {
		
		_cat.debug("will try to update DB for customer: " + customerIDOfRepository + " and repository: " + repositoryType + " with data: " + XML);
		
		QueryExecutor exec = null;
		UpdateQuery update = null;
		// The vector starts with a null element ahead of the clob, matching the layout used by
		// _insertRepository.
		Vector params = new Vector();
		params.add(null);
		
		try {
		update = DatabaseQueryFactory.createUpdate("BC_REPOSITORIES");
		
		update.addCondition(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_REPOSITORY_TYPE, Condition.EQ, repositoryType);
        update.addCondition(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_CUSTOMER_ID, Condition.EQ, customerIDOfRepository);
        
        if(version == null) {
            update.addCondition(new IsNull2(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_VER_NUM));
        }
        else {
        	update.addCondition(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_VER_NUM, Condition.EQ, version);
        }
        update.addFieldValue(BacTMCDBScheme.MngObj.BC_REPOSITORIES_cols.BRE_XML_DATA, new BoundParameter("XML"));
        Clob clob = SQLObjectFactory.createClob(mngDbContext, XML);
        params.add(clob);
        
		exec = QueryExecutorFactory.create(mngDbContext, conn, update);
		exec.execute(params);
		
		final boolean factoryCustomerUpdated = customerIDOfRepository == 0;
		final boolean hasAnyRowsBeenAffected = factoryCustomerUpdated && exec.getRowsAffected() > 0;
		
		// the factory repository is stored as customer 0;
		// updating it issues a warning log with a stack trace, for later review
		if(factoryCustomerUpdated && hasAnyRowsBeenAffected){
			_cat.warn("updating the factory from unknown reason", 
				new Exception("the exception is just for the stack trace"));
		}
		
		// The affected-row count is read again for the return value; zero tells the caller to
		// insert.
		return exec.getRowsAffected();
		} finally {
			DSUtil.recycle(exec);
			DSUtil.recycle(update);
		}
	}
	
    /**
     * Copies the clob's character stream into a buffer pre-sized for 16K characters, 4096
     * characters per read, until read returns -1. A 10000-character clob is read as 4096, 4096 and
     * 1808 characters, then -1. A null clob gives an empty string. IOException and SQLException
     * propagate to the caller.
     */
    private String readClob(Clob cl)
    throws IOException, SQLException {
    	String result = "";
    	if(cl != null) {
    		BufferedReader br = new BufferedReader(cl.getCharacterStream());
    		StringBuffer sb = new StringBuffer(16 * 1024);
    		
    		char cbuf[] = new char[4096];
    		int size = br.read(cbuf);
    		while (size >= 0) {
    			sb.append(cbuf, 0, size);
    			size = br.read(cbuf);
    		}
    		
    		result = sb.toString();
    	}
        return result;
    }

	/**
	 * Returns distinct non-null country names in ascending order. A SQLException is logged and
	 * leaves the list empty or partly filled.
	 */
	public ArrayList getAllCountries() {
		SelectQuery select = null;
		QueryExecutor exec = null;
		DbContext mngCtx = TMCUtil.getManagementDbContext();
		ArrayList countries = new ArrayList();
		try {
			select = DatabaseQueryFactory.createSelect("GEO_LOCATIONS");
			select.addTable(BacTMCDBScheme.MngObj.GEO_LOCATIONS);
			select.addField(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_COUNTRY);
			select.setDistinct(true);
            OrderByClause orderBy = new OrderByClause(OrderByClause.ASC);
            orderBy.add(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_COUNTRY);
            select.setOrderByClause(orderBy);
			exec = QueryExecutorFactory.create(mngCtx, select);
			
			ResultSet rs = exec.executeAndGetResultSet();
            while (rs.next()) {
            	String country =  rs.getString("GLO_COUNTRY");
            	if (country != null) {
            		countries.add(country);
            	}

            }
		}
		catch(SQLException sqle){
			_cat.error("getAllCountries()", sqle);
		}
	    finally {
	        DSUtil.recycle(exec);
	        DSUtil.recycle(select);
	    }
		return countries;
	}

	/**
	 * Returns the non-null city names of a country in ascending order. Unlike the state and
	 * country queries this one sets no DISTINCT, so a city stored in several rows, for example
	 * under different states, is repeated.
	 */
	public ArrayList getAllCitiesOfCountry(String country) {
		SelectQuery select = null;
		QueryExecutor exec = null;
		DbContext mngCtx = TMCUtil.getManagementDbContext();
		ArrayList cities = new ArrayList();
		try {
			select = DatabaseQueryFactory.createSelect("GEO_LOCATIONS");
			select.addTable(BacTMCDBScheme.MngObj.GEO_LOCATIONS);
			select.addField(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_CITY);
			select.addCondition(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_COUNTRY, Condition.EQ, country);
            OrderByClause orderBy = new OrderByClause(OrderByClause.ASC);
            orderBy.add(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_CITY);
            select.setOrderByClause(orderBy);
			exec = QueryExecutorFactory.create(mngCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();
            while (rs.next()) {
            	String city =  rs.getString("GLO_CITY");
            	if (city != null) {
            		cities.add(city);
            	}
            }
		}
		catch(SQLException sqle){
			_cat.error("getAllCitiesOfCountry()", sqle);
		}
	    finally {
	        DSUtil.recycle(exec);
	        DSUtil.recycle(select);
	    }
		return cities;
	}

	/**
	 * Returns the GLO_ID of the first row matching country and city, or -1 when nothing matches or
	 * a SQLException occurs. State is not part of the filter, so the same city name in two states
	 * of one country yields several rows and only the first is used.
	 */
	public int getLocationIDFromCountryCityPair(String country, String city) {
		
		SelectQuery select = null;
		QueryExecutor exec = null;
		DbContext mngCtx = TMCUtil.getManagementDbContext();
		int id = -1;
		_cat.debug("getLocationIDFromCountryCityPair()");
		
		try {
			select = DatabaseQueryFactory.createSelect("GEO_LOCATIONS");
			select.addTable(BacTMCDBScheme.MngObj.GEO_LOCATIONS);
			select.addField(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_ID);
			select.addCondition(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_COUNTRY, Condition.EQ, country);
			select.addCondition(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_CITY, Condition.EQ, city);
			exec = QueryExecutorFactory.create(mngCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();
			
            if (rs.next()) {
            	id =  rs.getInt("GLO_ID");
                if (rs.next()) {
                	//the result is undefined since duplicate locations
                }

            }
		}
		catch(SQLException sqle){
			_cat.error("getLocationIDFromCountryCityPair()", sqle);
		}
	    finally {
	        DSUtil.recycle(exec);
	        DSUtil.recycle(select);
	    }
		return id;
	}

	/**
	 * Sets a host's H_PHYSICAL_LOCATION in its own transaction and commits. A SQL failure is
	 * logged and rolled back, and a pool failure is logged, but neither reaches the caller. A host
	 * id with no row updates zero rows without any signal.
	 */
	public void setLocationIDForHost(long hostID, long locationID) {
		
		DbContext mngDbContext = TMCUtil.getManagementDbContext();
        Connection mngConn = null;
        UpdateQuery update = null;
        QueryExecutor exec = null;
        
        try {
            mngConn = DSUtil.getConnectionTransaction(mngDbContext);
            update = DatabaseQueryFactory.createUpdate("HOSTS");
            update.addCondition(BacTMCDBScheme.MngObj.HOSTS_cols.H_ID, Condition.EQ, hostID);
            update.addFieldValue(BacTMCDBScheme.MngObj.HOSTS_cols.H_PHYSICAL_LOCATION, locationID);
            exec = QueryExecutorFactory.create(mngDbContext, mngConn,  update);
            exec.execute();
            mngConn.commit();
        } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e){
        	_cat.error("multipool DB connection exception", e);
            return;
        } catch (SQLException e) {
            String msg = "Failed to update location id for host: " + hostID +" , due to an SQL failure.";
            _cat.error(msg, e);
            try {
                mngConn.rollback();
            } catch (SQLException e1) {
                _cat.error("got SQLException on the roll back", e1);
            }
            return;
        } finally {
            DSUtil.releaseTransactionConnection(mngDbContext, mngConn);
            DSUtil.recycle(exec);
            DSUtil.recycle(update);
        }
	}

	/**
	 * Looks up the host's H_PHYSICAL_LOCATION, then loads that location through
	 * getLocationDataFromLocation on the same context. Returns null when the host row is missing
	 * or any exception is caught. Otherwise it returns a value object, which is left unfilled when
	 * the location row itself is missing.
	 */
	public GeographicalLocationVO getLocationDataFromHost(long hostID) {
		
		_cat.debug("getLocationDataFromHost()");
		String strPrint = null;
		SelectQuery select = null;
		QueryExecutor exec = null;
		DbContext mngCtx = TMCUtil.getManagementDbContext();
		GeographicalLocationVO locationVO = null;
		
		try {
			select = DatabaseQueryFactory.createSelect("HOSTS");
			select.addTable(BacTMCDBScheme.MngObj.HOSTS);
			select.addField(BacTMCDBScheme.MngObj.HOSTS_cols.H_PHYSICAL_LOCATION);
			select.addCondition(BacTMCDBScheme.MngObj.HOSTS_cols.H_ID, Condition.EQ, hostID);
			exec = QueryExecutorFactory.create(mngCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();
			
            if (rs.next()) {
            	// getInt returns 0 for a SQL NULL column under JDBC, so a host without a location
            	// is looked up as location 0.
            	int locationId =  rs.getInt("H_PHYSICAL_LOCATION");
            	if(_cat.isDebugEnabled()) {
            		strPrint = "getLocationDataFromHost(). LocationID: " + locationId + " for HostID: " + hostID;
            		_cat.debug(strPrint);
            	}
            	
            	locationVO = getLocationDataFromLocation(locationId, mngCtx);
            	// Returning from inside the try still runs the finally block, so the query and
            	// executor are recycled on this path too.
            	return locationVO;
            }
            else {
            	strPrint = "getLocationDataFromHost(). no LocatioID for HostID";
        		_cat.debug(strPrint);
            }
		}
		catch(SQLException sqle){
			_cat.error("getLocationDataFromHost()", sqle);
	    	_cat.trace("getLocationDataFromHost()", sqle);
		}
		catch(Exception e){
		}
	    finally {
	        DSUtil.recycle(exec);
	        DSUtil.recycle(select);
	    }
		return locationVO;
	}
	
	/**
	 * Always returns a new, non-null value object. Its fields are filled only when a GEO_LOCATIONS
	 * row with this id exists; otherwise, or after any caught exception, they keep their initial
	 * values. Latitude and longitude are read as float. The caller supplies the database context.
	 */
	private GeographicalLocationVO getLocationDataFromLocation(long locationId, DbContext mngCtx) {
		
		SelectQuery select = null;
		QueryExecutor exec = null;
		GeographicalLocationVO locationsVO = new GeographicalLocationVO();
		String strPrint = null;
    	_cat.debug("getLocationDataFromLocation()");

		try {
			select = DatabaseQueryFactory.createSelect("GEO_LOCATIONS");
			select.addTable(BacTMCDBScheme.MngObj.GEO_LOCATIONS);
			select.addField(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_ID);
			select.addField(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_COUNTRY);
			select.addField(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_STATE);
			select.addField(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_CITY);
			select.addField(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_LATITUDE);
			select.addField(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_LONGITUDE);
			select.addCondition(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_ID, Condition.EQ, locationId);
			exec = QueryExecutorFactory.create(mngCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();
            if (rs.next()) {
            	
            	//fill the locationVO
            	locationsVO._locationId = rs.getInt("GLO_ID");
            	locationsVO._country = rs.getString("GLO_COUNTRY");
            	locationsVO._state = rs.getString("GLO_STATE");
            	locationsVO._city = rs.getString("GLO_CITY");
            	locationsVO._latitude = rs.getFloat("GLO_LATITUDE");
            	locationsVO._longitude = rs.getFloat("GLO_LONGITUDE");
            }
            else {
            	if(_cat.isDebugEnabled()) {
            		strPrint = "getLocationDataFromLocation(). No LocationData for LocationID=" + locationId;
            		_cat.debug(strPrint);
            	}
            }
		}
		catch(SQLException sqle){
			_cat.error("getLocationDataFromLocation()", sqle);
		}
		catch(Exception e){
			_cat.error("getLocationDataFromLocation()", e);
		}
	    finally {
	        DSUtil.recycle(exec);
	        DSUtil.recycle(select);
	    }
		return locationsVO;
	}
	
	/**
	 * Public entry point that supplies the management context. getHostGeoLocation calls it once
	 * per host.
	 */
	public GeographicalLocationVO getLocationDataFromLocationId(long locationId) {
		
		_cat.debug("getLocationDataFromLocationId()");
		DbContext mngCtx = TMCUtil.getManagementDbContext();
    
    return getLocationDataFromLocation(locationId, mngCtx);
		
	}

	/**
	 * Returns the distinct non-null state names of a country in ascending order. A SQLException is
	 * logged, and the list comes back empty or partial rather than raising the declared
	 * RemoteException.
	 */
	public ArrayList getAllStatesOfCountry(String country) throws RemoteException {
		SelectQuery select = null;
		QueryExecutor exec = null;
		DbContext mngCtx = TMCUtil.getManagementDbContext();
		ArrayList states = new ArrayList();
		_cat.debug("getAllStatesOfCountry()");
		
		try {
			select = DatabaseQueryFactory.createSelect("GEO_LOCATIONS");
			select.addTable(BacTMCDBScheme.MngObj.GEO_LOCATIONS);
			select.addField(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_STATE);
			select.addCondition(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_COUNTRY, Condition.EQ, country);
			select.setDistinct(true);
            OrderByClause orderBy = new OrderByClause(OrderByClause.ASC);
            orderBy.add(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_STATE);
            select.setOrderByClause(orderBy);
			exec = QueryExecutorFactory.create(mngCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();
			
            while (rs.next()) {
            	String state =  rs.getString("GLO_STATE");
            	if (state != null) {
            		states.add(state);
            	}
            }
		}
		catch(SQLException sqle){
			_cat.error("getAllStatesOfCountry()", sqle);
		}
	    finally {
	        DSUtil.recycle(exec);
	        DSUtil.recycle(select);
	    }
		return states;
	}

	/**
	 * Returns the distinct non-null city names for a country and state pair in ascending order,
	 * logging each city at debug level.
	 */
	public ArrayList getAllCitiesOfCountryState(String country, String state) throws RemoteException {
		SelectQuery select = null;
		QueryExecutor exec = null;
		DbContext mngCtx = TMCUtil.getManagementDbContext();
		ArrayList cities = new ArrayList();
		_cat.debug("getAllCitiesOfCountryState()");
		
		try {
			select = DatabaseQueryFactory.createSelect("GEO_LOCATIONS");
			select.addTable(BacTMCDBScheme.MngObj.GEO_LOCATIONS);
			select.addField(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_CITY);
			select.addCondition(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_COUNTRY, Condition.EQ, country);
			select.addCondition(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_STATE, Condition.EQ, state);
			select.setDistinct(true);
            OrderByClause orderBy = new OrderByClause(OrderByClause.ASC);
            orderBy.add(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_CITY);
            select.setOrderByClause(orderBy);
			exec = QueryExecutorFactory.create(mngCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();
			
            while (rs.next()) {
            	String city =  rs.getString("GLO_CITY");
            	if(_cat.isDebugEnabled()) {
            		_cat.debug("city of country/state is: " + city);
            	}
            	if (city != null) {
            		cities.add(city);
            	}
            }
		}
		catch(SQLException sqle){
			_cat.error("getAllCitiesOfCountryState()", sqle);
		}
	    finally {
	        DSUtil.recycle(exec);
	        DSUtil.recycle(select);
	    }
		return cities;
	}

	/**
	 * Returns the GLO_ID of the first row matching country, state and city, or -1 when nothing
	 * matches or a SQLException is logged.
	 */
	public int getLocationIDFromCountryStateCity(String country, String state, String city) throws RemoteException {
		SelectQuery select = null;
		QueryExecutor exec = null;
		DbContext mngCtx = TMCUtil.getManagementDbContext();
		int id = -1;
		_cat.debug("getLocationIDFromCountryStateCity()");
		
		try {
			select = DatabaseQueryFactory.createSelect("GEO_LOCATIONS");
			select.addTable(BacTMCDBScheme.MngObj.GEO_LOCATIONS);
			select.addField(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_ID);
			select.addCondition(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_COUNTRY, Condition.EQ, country);
			select.addCondition(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_STATE, Condition.EQ, state);
			select.addCondition(BacTMCDBScheme.MngObj.GEO_LOCATIONS_cols.GLO_CITY, Condition.EQ, city);
			exec = QueryExecutorFactory.create(mngCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();
			
            if (rs.next()) {
            	id =  rs.getInt("GLO_ID");
                if (rs.next()) {
                	//the result is undefined since duplicate locations
                }

            }
		}
		catch(SQLException sqle){
			_cat.error("getLocationIDFromCountryStateCity()", sqle);
		}
	    finally {
	        DSUtil.recycle(exec);
	        DSUtil.recycle(select);
	    }
		return id;
	}

    /**
     * Resolves the database context that holds one profile's data. A failure propagates as
     * SQLExceptionTMC.
     */
    private DbContext _getDbContext (int profileID) throws SQLExceptionTMC {
        return DbContextHelper.getDbContext(profileID);
    }

    /**
     * Builds a synchronized map from script name to a HashSet of host id strings for one profile.
     * The column-to-column condition A_GROUPID = G_ID joins actions to groups, and each group's
     * comma-separated script list is split into names. The map is empty when the query returns no
     * rows.
     */
    private Map getScriptGroups(int profileID) throws SQLException {
        DbContext dbCtx = _getDbContext(profileID);
        SelectQuery select = null;
        QueryExecutor exec = null;
        Map scriptGroups = Collections.synchronizedMap(new HashMap());
        try {
			select = DatabaseQueryFactory.createSelect();
			select.addTable(DBScheme.ProfObj.GROUPS);
			select.addField(DBScheme.ProfObj.ACTIONS_cols.A_HOSTID);
			select.addField(DBScheme.ProfObj.GROUPS_cols.G_SCRIPTSLIST);
	        select.addCondition(DBScheme.ProfObj.GROUPS_cols.SESSION_ID, Condition.EQ, profileID);
			select.addCondition(DBScheme.ProfObj.ACTIONS_cols.A_GROUPID, Condition.EQ, 
							DBScheme.ProfObj.GROUPS_cols.G_ID);
			ResultSet rs = null;
			exec = QueryExecutorFactory.create(dbCtx);
			exec.setQuery(select);
			// execute returns a boolean; when it is false, or no result set is available, the map
			// is returned empty.
			if (exec.execute()){
					rs = exec.getResultSet();
					if (rs != null)
					{
						while (rs.next()) {
							// The host id becomes a decimal string so it compares equal to the
							// keys of getHostGeoLocation's map, which come from String.valueOf of
							// the same number.
							String groupId = rs.getInt("A_HOSTID") + "";// since groupId is actually hostId will get hostId
							String scriptList = rs.getString("G_SCRIPTSLIST"); //comma separated, each entry may carry a "*|*" suffix
							if ((scriptList != null)&&(scriptList.length() > 0)){
									StringTokenizer st = new StringTokenizer(scriptList,",");
									while (st.hasMoreTokens()){
											String scriptName = null;
											String token = st.nextToken();
											// The suffix is cut at its first occurrence, so
											// "login*|*2" becomes "login". A token that starts
											// with "*|*" has index 0, fails the i > 0 test and is
											// kept whole.
											int i = token.indexOf("*|*");
											if (i > 0){
													scriptName = token.substring(0,i);
											} else {
													scriptName = token;
											}
											// The first occurrence of a script name creates its
											// set. Later rows add to the same set, and the HashSet
											// keeps each host id once per script.
											HashSet groups = (HashSet)scriptGroups.get(scriptName);
											if (groups == null){
													groups = new HashSet();
													if(_cat.isDebugEnabled()){
														_cat.debug("scriptName=" + scriptName + 
																"adding group id=" + groupId + " to script set");
													}
													groups.add(groupId);
													scriptGroups.put(scriptName,groups);
											} else {
													groups.add(groupId);
													if(_cat.isDebugEnabled()){
														_cat.debug("scriptName=" + scriptName + 
																"adding group id=" + groupId + " to script set");
													}
											}
									}
							}
						}
				} // rs != null
		} //if execute
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }
	    return scriptGroups;
	}

		
	/**
	 * Builds a synchronized map from transaction id string to a HashSet of script names for one
	 * profile. The SCRIPTS and SCRIPTTRANSACTION tables are joined on session id and script id,
	 * and the result is filtered by the profile. SQLException propagates to getTransactionsHosts.
	 */
	private Map getTrnasactionsScripts(int profileID) throws SQLException{
			DbContext dbCtx = _getDbContext(profileID);
			Map transactionScripts = Collections.synchronizedMap(new HashMap());
			SelectQuery select = null;
			QueryExecutor exec = null;
			ResultSet rs = null;
			try {
				select = DatabaseQueryFactory.createSelect();
				select.addField("SC_NAME");
				select.addField("ST_TRANSID");
				select.addTable(DBScheme.ProfObj.SCRIPTS);
				select.addTable(DBScheme.ProfObj.SCRIPTTRANSACTION);
				select.addCondition(DBScheme.ProfObj.SCRIPTS_cols.SESSION_ID, 
						Condition.EQ,
				        profileID);
				select.addCondition(DBScheme.ProfObj.SCRIPTS_cols.SESSION_ID,
						Condition.EQ, 
						DBScheme.ProfObj.SCRIPTTRANSACTION_cols.SESSION_ID);
				select.addCondition(DBScheme.ProfObj.SCRIPTS_cols.SC_ID,
						Condition.EQ, 
						DBScheme.ProfObj.SCRIPTTRANSACTION_cols.ST_SCRIPTID);
				exec = QueryExecutorFactory.create(dbCtx,select);
				rs  = exec.executeAndGetResultSet();
					_cat.debug("getting all scripts");
					while (rs.next()){
						String scriptName = rs.getString("SC_NAME"); 
						// The transaction id is made a string so it can key the map and serve
						// later as the id attribute in getTransactionsHostsAsXML.
						String transactionId = rs.getInt("ST_TRANSID") + "";
						if(_cat.isDebugEnabled()){
							_cat.debug("adding scriptName=" + scriptName + 
									" to transactionId:" + transactionId);
						}
						HashSet scripts = (HashSet)transactionScripts.get(transactionId);
						if (scripts == null){
								scripts = new HashSet();
								scripts.add(scriptName);
								transactionScripts.put(transactionId,scripts);
						} else {
								scripts.add(scriptName);
						}
					}
			} finally {
					DSUtil.recycle(exec);
					DSUtil.recycle(select);
			}
			return transactionScripts;

	}


	/**
	 * Maps host id strings to HostInfo objects that pair a host's details with its geographic
	 * location. The hosts are gathered for every type that HostHelper reports as not masked by
	 * hostTypeMask. If an exception occurs, it is logged and the map built so far is returned.
	 * locationsTBP is handed to BizProcessUtils.removeEJBObject in every case.
	 */
	private Map getHostGeoLocation(int hostTypeMask) {
		Map hostGeoLocation = Collections.synchronizedMap(new HashMap());
		LocationsTBP locationsTBP = null;
		TypedHostDetails[] hostsDetails = null;
		GeographicalLocationVO geoLocationVO = null;
		HostInfo hostInfo = null;
		
		try {
			locationsTBP = LocationsFactory.create();
			
			int[] types = HostHelper.getHostTypesNotMasked(hostTypeMask);
			
			ArrayList tempHostsDetails = new ArrayList();
			
			if (types != null && types.length > 0) {
				for(int i = 0; i < types.length; i++) {
					int typeIndex = types[i];
					// The type value is 2 raised to typeIndex minus 1, computed as a double and
					// cast to int: index 1 gives 1 and index 3 gives 4.
					int type = (int) (Math.pow(2, typeIndex - 1));
					
					_cat.debug("handling type " + type);
					
					hostsDetails = locationsTBP.getHostsDetails(type);
					
					for(int j = 0; j < hostsDetails.length; j++) {
						TypedHostDetails tempHostDetails = hostsDetails[j];
						tempHostsDetails.add(tempHostDetails);
					}
				}
			}
			
			// All types are gathered before one array is built. A host listed under two types
			// yields the same key twice, and the later put overwrites the earlier HostInfo.
			hostsDetails = (TypedHostDetails[])tempHostsDetails.toArray(new TypedHostDetails[tempHostsDetails.size()]);
			
			_cat.debug("getting all hosts. number of hosts=" + hostsDetails.length);
			
			if (hostsDetails != null) {
				
				for(int i=0; i< hostsDetails.length; i++) {
					long hostId = hostsDetails[i].getHostId();
					long hostGeoLocationId = hostsDetails[i].getPhysicalLocationId();
					
					// Each host costs one management-database query. The returned value object is
					// never null, even when the location row is missing.
					geoLocationVO = getLocationDataFromLocationId(hostGeoLocationId);
					hostInfo = new HostInfo(hostsDetails[i], geoLocationVO);
					
					hostGeoLocation.put(String.valueOf(hostId), hostInfo);

					if(_cat.isDebugEnabled()) {
						_cat.debug("hostId=" + hostId + 
							" hostGeoLocationId=" + hostGeoLocationId +
							" using hostId as key");
					}
				}
			}
		}
		
		catch (Exception e) {
			_cat.error("Failed to get hostLocation:", e);
			return hostGeoLocation;
		}
		finally {
			BizProcessUtils.removeEJBObject(locationsTBP);
		}
	
		return hostGeoLocation;
	}

	/**
	 * Joins three maps: each transaction's scripts come from getTrnasactionsScripts, each script's
	 * host ids from getScriptGroups, and each host id's HostInfo from getHostGeoLocation. If
	 * transaction "7" has scripts {"login"}, "login" maps to {"12","15"}, and only "12" matches
	 * the host types, the result is {"7" -> {HostInfo of 12}}. Any exception is logged and gives
	 * null.
	 */
	public Map getTransactionsHosts(int hostTypeMask, int profileID) throws RemoteException {
		
		try {
			Map scriptGroups = getScriptGroups(profileID);
			if (scriptGroups == null || scriptGroups.size() < 0) return null;
			
			Map transactionScripts = getTrnasactionsScripts(profileID);
			if (transactionScripts == null || transactionScripts.size() < 0) return null;
			
			Map hostGeoLocation = getHostGeoLocation(hostTypeMask);
			if (hostGeoLocation == null || hostGeoLocation.size() < 0) return null;
			
			Map transactiosHosts = Collections.synchronizedMap(new HashMap());
			
			// Every transaction gets an entry, even when no host survives the lookups; its set is
			// then empty.
			Iterator transactionsIter = transactionScripts.keySet().iterator();
			_cat.debug("getTransactionsHosts()");
			
			while(transactionsIter.hasNext()) {
				
				String transactionId = (String)transactionsIter.next();
				
				_cat.debug("transactionId=" + transactionId);
				
				HashSet transactionHostSet = new HashSet();
				
				HashSet scripts = (HashSet)transactionScripts.get(transactionId);
				
				if (scripts != null && scripts.size() > 0) {
				
					Iterator scriptsIter = scripts.iterator();
					
					while(scriptsIter.hasNext()) {
						

						String scriptName = (String)scriptsIter.next();
						
						_cat.debug("scriptName=" + scriptName + 
								" transactionId=" + transactionId);
						
						// Script names from SC_NAME must equal the names taken from G_SCRIPTSLIST
						// after the "*|*" cut. A script with no exact match contributes no hosts.
						HashSet hosts = (HashSet)scriptGroups.get(scriptName);
						
						//we return only the hosts that are conatined in hostGeoLocation that is limited
						//to the hosts relevant to the selected hostType
						if (hosts != null && hosts.size() > 0) {
							Iterator hostsIter = hosts.iterator();
							
							while(hostsIter.hasNext()) {
								String hostName = (String)hostsIter.next();
								
								HostInfo hostInfo = (HostInfo)hostGeoLocation.get(hostName);
								
								_cat.debug("hostName=" + hostName + 
										" scriptName=" + scriptName + 
										" transactionId=" + transactionId +
										" hostInfo" + hostInfo +
										" hostName is the key for hostInfo");
								
								if (hostInfo != null) {
									transactionHostSet.add(hostInfo);
								}
							}
						}
					}
				}
				
				// The HashSet merges a host reached through several scripts of the same
				// transaction into one entry.
				transactiosHosts.put(transactionId, transactionHostSet);
			}
			
			return transactiosHosts;
		}
		
		catch (Exception e) {
			_cat.error("Failed to get transactions location due to an exception", e);
		}
		
		return null;
	}
	
	/**
	 * Renders getTransactionsHosts as a transactions element with one transaction child per id and
	 * one host child per HostInfo, carrying the id, name and location attributes. A null or empty
	 * map gives a bare transactions element. Any exception is logged and makes the method return
	 * null.
	 */
	public TMCElementResponse getTransactionsHostsAsXML(int hostTypeMask, int profileID) throws RemoteException {
		
		TMCElementResponse tmcResponse = null;
		
		try {
			Map transactionHosts = getTransactionsHosts(hostTypeMask, profileID);
			
	        Document doc =  XMLUtil.newXMLDocument();
	        
	        Element mainElement = null;
	        //main element
	        mainElement = XMLUtil.create_element(doc, "transactions");
	        doc.appendChild(mainElement);
	        
	        if(_cat.isDebugEnabled() && transactionHosts != null) _cat.debug("number of trx: " + transactionHosts.size());
	        
	        if (transactionHosts != null && transactionHosts.size() > 0) {
	        	
	        	Iterator transactionIter = transactionHosts.keySet().iterator();
	        	
	        	while(transactionIter.hasNext()) {
	        		String transactionId = (String)transactionIter.next();
	        		
	        		if(_cat.isDebugEnabled())  _cat.debug("transactionId=" + transactionId);
	        		
	        		Element transactionElement = XMLUtil.create_element(doc, "transaction");
	        		// The id attribute holds the transaction id string built in
	        		// getTrnasactionsScripts.
	        		transactionElement.setAttribute("id",transactionId);
	        		//need to create element per transaction ID
	        		mainElement.appendChild(transactionElement);
	        		
	        		HashSet hosts = (HashSet)transactionHosts.get(transactionId);
	        		
	        		if(_cat.isDebugEnabled()) _cat.debug("number of hosts: " + transactionHosts.size());
	        		
	        		if (hosts != null && hosts.size() > 0) {
	        			
	        			Iterator hostsIter = hosts.iterator();
	        			
	        			while(hostsIter.hasNext()) {
	        				HostInfo hostInfo = (HostInfo)hostsIter.next();
	        				
	        				if(_cat.isDebugEnabled()) _cat.debug("HostInfo: " + hostInfo);
	        				
	        				if (hostInfo != null && hostInfo._hostdetails != null && hostInfo._geoVO != null) {
	        					
	        					if(_cat.isDebugEnabled()) _cat.debug("_hostdetails:" + hostInfo._hostdetails + " _geoVO:" + hostInfo._geoVO);
	        				}
	    	        		Element hostElement = XMLUtil.create_element(doc, "host");
	    	        		hostElement.setAttribute("hostId", String.valueOf(hostInfo._hostdetails.getHostId()));
	    	        		hostElement.setAttribute("hostName", hostInfo._hostdetails.getHostName());
	    	        		hostElement.setAttribute("geographicalLocationId", String.valueOf(hostInfo._geoVO._locationId));
	    	        		// String.valueOf turns a null country, state or city into the text
	    	        		// "null" in the attribute.
	    	        		hostElement.setAttribute("geographicalLocationCountry", String.valueOf(hostInfo._geoVO._country));
	    	        		hostElement.setAttribute("geographicalLocationState", String.valueOf(hostInfo._geoVO._state));
	    	        		hostElement.setAttribute("geographicalLocationCity", String.valueOf(hostInfo._geoVO._city));
	    	        		transactionElement.appendChild(hostElement);
	    	        		
	        			}
	        		}
	        	}
	        }
	        
	        // The response wraps the document's root, the transactions element appended above.
	        tmcResponse = new TMCElementResponse(doc.getDocumentElement());
		}
		catch (Exception e) {
			_cat.error("Failed to get transactions hosts due to an exception", e);
		}
        return tmcResponse;
	}


	/**
	 * retrieve all the hosts of the given host type. 
	 */
	public TMCElementResponse getAllHosts(int hostTypeMask) throws RemoteException {
		// Returns hosts with their logical location name through DSUtil.runSelectQueryToXML.
		// H_HOSTTYPE_ID is compared for equality with the mask value itself, so a mask holding
		// several type bits matches only hosts stored with exactly that number; getHostGeoLocation
		// instead splits the mask into single types.
		DbContext mngCtx = TMCUtil.getManagementDbContext();
		Element rslt = null;
		if (_cat.isDebugEnabled())
			_cat.debug("getAllHosts() invoked for hostTypeMask=" + hostTypeMask);
		SelectQuery select = DatabaseQueryFactory.createSelect();
		Field[] resultFields = {
				DBScheme.MngObj.HOSTS_cols.H_ID,
				DBScheme.MngObj.HOSTS_cols.H_NAME,
				DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID,
				DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME,
				DBScheme.MngObj.HOSTS_cols.H_IP,
				DBScheme.MngObj.HOSTS_cols.H_PHYSICAL_LOCATION,
				DBScheme.MngObj.HOSTS_cols.H_LOCID
				};
		for (int i = 0; i < resultFields.length; i++) {
			select.addField(resultFields[i]);
		}
		// A condition comparing two columns acts as the join between HOSTS and LOCATIONS,
		// supplying L_LOCNAME for each host.
		select.addCondition(
			DBScheme.MngObj.HOSTS_cols.H_LOCID, Condition.EQ,
			DBScheme.MngObj.LOCATIONS_cols.L_LOCID);
		select.addCondition(
			DBScheme.MngObj.HOSTS_cols.H_HOSTTYPE_ID, Condition.EQ, hostTypeMask);
	
		try {
			// On any exception rslt stays null, and the response returned below wraps that null
			// element.
			rslt = DSUtil.runSelectQueryToXML(mngCtx, select);
		} catch (Exception e) {
			_cat.error("Exception in getAllHosts()", e);
		} finally {
			DSUtil.recycle(select);
		}
		return new TMCElementResponse(rslt);
	}

	/**
	 * retrieve all the sessions defined for a specified host. 
	 */
	public TMCElementResponse getHostProfiles(int hostId) throws RemoteException {
		// Lists the session names and ids tied to one host, joining SESSIONS to HOSTSESSIONS on
		// the session id, and renders them through runSelectQueryToXML. A failure is logged and
		// yields a response wrapping null.
		DbContext mngCtx = TMCUtil.getManagementDbContext();
		Element rslt = null;
		if (_cat.isDebugEnabled())
			_cat.debug("getHostPrifiles() invoked for hostId=" + hostId);
		SelectQuery select = DatabaseQueryFactory.createSelect();
		select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_NAME);
		select.addField(DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID);
		select.addJoin(new Join(
				DBScheme.MngObj.SESSIONS_cols.SESSION_ID,
				DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID));
		select.addCondition(
		DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, Condition.EQ, hostId);
		try {
			rslt = DSUtil.runSelectQueryToXML(mngCtx, select);
		} catch (Exception e) {
			_cat.error("Exception in getHostPrifiles()", e);
		} finally {
			DSUtil.recycle(select);
		}
		return new TMCElementResponse(rslt);
	}
	
	
	/**
	 * Finds the first host serving a profile in HOSTSESSIONS, then that host's location through
	 * getLocationDataFromHost, and returns a geo_location element whose id attribute holds the
	 * location id. The id stays -1 when the profile has no host row, the host id is 0 or negative,
	 * or no value object comes back.
	 */
	public TMCElementResponse getSISGeoLocation(int profileId) throws RemoteException {
	
		SelectQuery select = null;
		QueryExecutor exec = null;
		DbContext mngCtx = TMCUtil.getManagementDbContext();
		long geoLocationId = -1;
		int hostId = -1;
		GeographicalLocationVO geoVO = null;
		
		_cat.debug("getSISGeoLocation()");
		
		try {
			select = DatabaseQueryFactory.createSelect("HOSTSESSIONS");
			select.addTable(DBScheme.MngObj.HOSTSESSIONS);
			select.addField(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID);
			select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID, Condition.EQ, profileId);
			exec = QueryExecutorFactory.create(mngCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();
			
            if (rs.next()) {
            	hostId =  rs.getInt("HS_HOSTID");
            	
            	// Host ids of 0 or below skip the location lookup and leave geoLocationId at -1.
            	if (hostId > 0) {
            		geoVO = getLocationDataFromHost(hostId);
            		
                	if(_cat.isDebugEnabled()) {
                		_cat.debug("geoVO=" + geoVO);
                		_cat.debug("hostId=" + hostId);
                	}
            		
            		if (geoVO != null) {
                    	geoLocationId =  geoVO._locationId;
                	}
            	}
            	
                if (rs.next()) {
                	//the result is undefined since several hosts for same session
                }
            }
		}
		catch(SQLException sqle){
			_cat.error("getSISGeoLocation()", sqle);
		}
	    finally {
	        DSUtil.recycle(exec);
	        DSUtil.recycle(select);
	    }
	    
        // The XML is built after the finally block, so a SQL error still produces a response whose
        // id attribute is -1.
        Document doc =  XMLUtil.newXMLDocument();
        Element mainElement = null;
        //main element
        mainElement = XMLUtil.create_element(doc, "geo_location");
        mainElement.setAttribute("id", String.valueOf(geoLocationId));
        doc.appendChild(mainElement);
        return new TMCElementResponse(doc.getDocumentElement());
     }
	
	/**
	 * gets all the RUM transactions names that the specified customer have 
	 * 
	 * @param customerID customer id which is the id of the repository context
	 * @return xml in the format: <rumTrans trans0="xxx" trans1="yyy" trans2="zzz" .... />
	 */
	public TMCElementResponse getRUMTransactionsNamesAsXML(int customerID) throws RemoteException {
		// Builds a rumTrans element whose attributes hold the customer's RUM transaction names.
		Document doc =  XMLUtil.newXMLDocument();
        Element mainElement = null;
        //main element
        mainElement = XMLUtil.create_element(doc, "rumTrans");
        
        try {
        	String[] transNames = RUMHelperImpl.getAllTransactionsNames(customerID);
            if (transNames != null) {
                for (int i = 0; i < transNames.length; i++) {
                    String transName = transNames[i];
                    // Attribute names follow array positions: names ["a","b"] give trans0="a" and
                    // trans1="b". Two names that are equal still get separate attributes.
                    mainElement.setAttribute("trans" + i, transName);
                }
            }
        }
        catch (Throwable t) {
            // Any Throwable is logged as a warning; attributes set before the failure stay, so the
            // response may be partial or empty.
            _cat.warn("Error getting RUMTransactions names, due to exception: " + t.getMessage(), t);
        }
        
        // The element is attached only after the loop, so the document root exists whether or not
        // the lookup succeeded.
        doc.appendChild(mainElement);
        return new TMCElementResponse(doc.getDocumentElement());
	}

	
	// -------------------------- STATIC ----------------------------

	private static Log _cat = LogFactory.getEasyLog(BacTBP.class);

}
