/*
 * Runs every command from a container against one transactional connection shared through the
 * command session, commits only when the connection reports an executed update, and rolls back on
 * any exception. validateInput rejects a null or empty container before perform runs. The
 * connection is released to the pool whether the sequence succeeds or fails, and the result of the
 * last command is returned.
 */
package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommand;
import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommandsContainer;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

import java.util.Iterator;

/**
 * Processes a sequence of commands on a transactional connection and commits or rolls back
 * based on the success of the whole thing.
 */
public class CmdbDalTransactionComplexCommand extends CmdbDalComplexCommand {
    static Class cachedClass;
    private static Log _logger = LogFactory.getEasyLog(cachedClass == null?(cachedClass = loadClass("com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalTransactionComplexCommand")):cachedClass);
    /**
     * Assigned once by the constructor; supplies the commands in iteration order.
     */
    private CmdbDalCommandsContainer _commandsContainer = null;


    protected CmdbDalTransactionComplexCommand(CmdbDalCommandsContainer commandsContainer, CmdbDalCommandSession commandSession) {

        super(commandSession);
        setCommandsContainer(commandsContainer);
    }


    protected void validateInput() {
        // Both a null container and one with no commands throw CmdbDalException.
        if (getCommandsContainer() == null || !getCommandsContainer().getCommandsIterator().hasNext()) {
            throw new CmdbDalException("Can't run transaction with no commands");
        }
    }

    protected Object perform() {
        CmdbDalCommand complexCommand;
        CmdbDalCommandResult result = null;

        // get instance for the connection and execute sequence of commands
        CmdbDalConnection connection = null;

        try {
            // get a transactional connection.
            connection = getConnectionPool().getTransactionalConnection();
            CmdbDalCommandSession session = getSession();
            // The connection is put on the session before the loop, so every command, including
            // the first, runs on the same transactional connection.
            session.setConnection(connection);
            Iterator commandsIter = getCommandsContainer().getCommandsIterator();
            while (commandsIter.hasNext()) {
                // get the object
                complexCommand = (CmdbDalCommand) commandsIter.next();
                complexCommand.setSession(session);
                // Result is overwritten on each pass, so only the final command's result is
                // returned.
                result = complexCommand.execute();
            }

            // commit the connection if update was executed.
            if (connection.isUpdateExecuted()) {
                // A purely read-only sequence skips the commit.
                connection.commit();
            }

            return result;

        } catch (Exception e) {
            // A rollback failure is only logged, so the original exception is still wrapped and
            // rethrown.
            try {
                // try to rollback the transaction
                if (connection != null) {
                    connection.rollback();
                }
            } catch (Exception e1) {
                _logger.error("Can't rollback connection due to exception: " + e1);
            }

            // Throw it forward
            throw new CmdbDalException(e);
        } finally {
            // Runs on both return and throw; if getting the connection failed, connection is still
            // null here and is passed as is.
            getConnectionPool().releaseConnection(connection);
        }
    }

    protected CmdbDalCommandsContainer getCommandsContainer() {
        return _commandsContainer;
    }

    private void setCommandsContainer(CmdbDalCommandsContainer commandsContainer) {
        _commandsContainer = commandsContainer;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
