package com.melsaro.topaz.tmc.bizprocess.profile;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Category;

/**
 *  Helper for updating the thresholds of a profile's transactions in the
 *  database.
 */

public class ThresholdsHelper {

	/**
	 * Logger category is built from the class object, which is looked up once and cached in
	 * thresholdsHelperClass.
	 */
	private static Category _category = Log4jCategoryFactory.getInstance((ThresholdsHelper.thresholdsHelperClass == null) ? (thresholdsHelperClass = classForName("com.melsaro.topaz.tmc.bizprocess.profile.ThresholdsHelper")) : ThresholdsHelper.thresholdsHelperClass);

	/**
	 *  Cached class object used for the logger category
	 */
	static Class thresholdsHelperClass;


	/**
	 *  The only constructor - private
	 */
	private ThresholdsHelper() {		
	}


	/**
	 *  sets the thresholds values. Ultimately this might have to be adjusted to
	 *  work in blocks instead of one-by-one. for the time being this handles
	 *  one transaction at a time.
	 *
	 * @param  transactionsInfo	 array of the transaction information object,
	 *      	                 including the new threshold values
	 * @param  dbCtx	         db context
	 * @exception  TMCException  if no connection can be retrieved, the update fails or the rollback fails
	 */
	static void setThresholds(TopazTransaction [] transactionsInfo, DbContext dbCtx) throws TMCException {
		
		Connection conn = null;

		try {
			// Every update below goes through this one connection, so the single commit applies
			// them all together.
			conn = DSUtil.getConnectionTransaction(dbCtx);
			for (int i = 0; i < transactionsInfo.length; ++i)
				setThreshold(transactionsInfo[i], conn, dbCtx);
			// Commit runs only after every transaction has been updated. A failure on any one of
			// them goes to the rollback, so none of the updates remain.
			conn.commit();
		} catch (MultiDbConnectionPool.MultiDbConnectionPoolException connEx) {
			throw new TMCException("Couldn't retrieve connection to work with: " + connEx.getMessage());
		} catch (Exception ex) {
			if (null != conn)
				try {
					conn.rollback();
				} catch (SQLException sqlEx) {
					throw new TMCException("Error raised, but also error while trying to rollback the connection.\nGeneral Error:" +
							ex.getMessage() + "\nRollback error: " + sqlEx.getMessage());
				}
			throw new TMCException("Couldn't set thresholds: " + ex.getMessage());
		} finally {
			if (conn != null)
				try {
					// Runs on every path, including after a rollback. A release failure is only
					// logged, so it never replaces the outcome above.
					DSUtil.releaseTransactionConnection(dbCtx,conn);
				} catch (Exception e) {
					_category.info("Couldn't release connection", e);
				}
		}
	}


	/**
	 *  Sets the threshold for a particular transaction.
	 *
	 * @param  transaction	 TopazTransaction object, including threshold values
	 * @param  conn	         Connetion used to set the change in the dabase
	 * @param  dbCtx	     dabase context 
	 * @exception  SQLExceptionTMC  if the record can't be updated
	 */
	private static void setThreshold(TopazTransaction transaction, Connection conn, DbContext dbCtx) throws SQLExceptionTMC {
		final HashMap primaryKey = new HashMap();
		final HashMap newValues = new HashMap();
		
		primaryKey.put("SESSION_ID", new Integer(transaction.getProfileID()));
		primaryKey.put("TRANSACTION_ID", new Integer(transaction.getTransactionID()));
		
		// -1 means the value is left unchanged, so that column is not added to the update. If all
		// three are -1, newValues stays empty.
		if (-1 != transaction.getTransactionRankFrom())
			newValues.put("RANK_1_FROM", new Integer(transaction.getTransactionRankFrom()));
		
		if (-1 != transaction.getTransactionRankTo())
			newValues.put("RANK_1_TO", new Integer(transaction.getTransactionRankTo()));
		
		if (-1 != transaction.getTransactionTimeout())
			newValues.put("T_TIME_OUT", new Integer(transaction.getTransactionTimeout()));
		
		// The row is identified by the profile ID and the transaction ID together.
		DSUtil.setRecord(primaryKey, newValues, "TRANSACTIONS", dbCtx, conn);
	}


	/**
	 *  Trampoline for Class.forName.
	 *
	 * @param  className	the class name
	 * @return	            class object
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			// Wraps the checked exception in an Error so the lookup can run inside a static field
			// initializer.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
