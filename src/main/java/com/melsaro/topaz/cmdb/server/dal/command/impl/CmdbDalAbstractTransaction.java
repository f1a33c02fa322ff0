/*
 * Runs DAL commands on one command session's connection, then commits and gives that connection
 * back to its pool. Subclasses call executeCommand for each command and finish with execute, which
 * commits only if an update ran. The session field is the shared state: any command failure or a
 * call to execute clears it, after which further calls throw.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommand;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalTransaction;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

public abstract class CmdbDalAbstractTransaction implements CmdbDalTransaction {

	private static Log _logger = LogFactory.getEasyLog(CmdbDalAbstractTransaction.class);
	private CmdbDalCommandSession _commandSession = null;

	protected CmdbDalAbstractTransaction(CmdbDalCommandSession commandSession) {
		setCommandSession(commandSession);
	}

	/**
	 * A command failure is rethrown to the caller, but only after rollback, connection release and
	 * clearing of the session.
	 */
	protected void executeCommand(CmdbDalCommand command) {
		if (!this.isCommandSessionActive()) {
			throw new CmdbDalException("Can't execute command [" + command
					+ "] in transaction."
					+ " There is no available connection."
					+ " Check for errors in operations on transaction!!!");
		}
		try {
			command.setSession(this.getCommandSession());
			command.execute();
		} catch (CmdbDalException e) {
			try {
				this.handleError(e);
			} finally {
				// This finally runs although handleError always throws, so the connection returns
				// to the pool before the exception leaves.
				CmdbDalConnection connection = this.getCommandSession().getConnection();
				this.getCommandSession().getConnectionsPoolManager().releaseConnection(connection);
				this.setCommandSession(null);
			}
		}
	}

	public void execute() {
		if (!this.isCommandSessionActive()) {
			throw new CmdbDalException("Can't commit transaction."
					+ " There is no available connection."
					+ " Check for errors in operations on transaction!!!");
		}
		CmdbDalConnection connection = null;
		try {
			connection = this.getCommandSession().getConnection();
			// Read-only work skips the commit and just releases the connection.
			if (connection.isUpdateExecuted()) {
				connection.commit();
			}
		} catch (CmdbDalException e) {
			this.handleError(e);
		} finally {
			// Release and clearing happen whether commit succeeded or failed, so the transaction
			// is single-use.
			this.getCommandSession().getConnectionsPoolManager().releaseConnection(connection);
			this.setCommandSession(null);
		}
	}
	
	private boolean isCommandSessionActive()
	{
		return (this.getCommandSession() != null);
	}

	// Rolls back the session's connection and always rethrows the given exception
	private void handleError(CmdbDalException e) {
		CmdbDalConnection connection = null;
		try {
			connection = this.getCommandSession().getConnection();
			if (connection != null) {
				connection.rollback();
			}
		} catch (Exception rollbackException) {
			_logger.error("Can't rollback connection due to exception: "
					+ rollbackException);
		}
		throw e;
	}

	protected CmdbDalCommandSession getCommandSession() {
		return this._commandSession;
	}

	private void setCommandSession(CmdbDalCommandSession commandSession) {
		this._commandSession = commandSession;
	}

}
