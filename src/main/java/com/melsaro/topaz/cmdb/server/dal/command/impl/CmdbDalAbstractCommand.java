package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommand;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnectionsPoolManager;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;

/**
 * Base for the DAL commands: execute() checks the input, then performs the command with the
 * session's connection; any failure comes out as a CmdbDalException.
 */
public abstract class CmdbDalAbstractCommand implements CmdbDalCommand {

    private CmdbDalCommandSession _session;

    protected CmdbDalAbstractCommand(CmdbDalCommandSession commandSession) {
        setSession(commandSession);
    }

    /**
     * validateInput runs outside the try block, so its exception, such as an
     * IllegalArgumentException, reaches the caller unwrapped.
     */
    public CmdbDalCommandResult execute() {
        validateInput();
        try {
            return new CmdbDalCommandResult(perform());
        } catch (CmdbDalException e) {
            throw e;
        } catch (Exception e) {
            throw new CmdbDalException("Error executing command [" + getClass().getName() + "], due to exception: " + e, e);
        }
    }

    protected abstract void validateInput();

    protected abstract Object perform() throws Exception;

    public void setSession(CmdbDalCommandSession session) {
        _session = session;
    }

    protected CmdbDalCommandSession getSession() {
        return _session;
    }

    /**
     * The connection is always taken from the current session, which setSession can replace.
     */
    protected CmdbDalConnection getConnection() {
        return getSession().getConnection();
    }

    protected CmdbDalConnectionsPoolManager getConnectionPool() {
        return getSession().getConnectionsPoolManager();
    }

    /**
     * The table of the data of a class: CDM_ and the class name in upper case, with the characters
     * that can't be in a table name replaced by '_'.
     */
    protected String getTableNameByClassName(String className) {
        // "ip.address" gives CDM_IP_ADDRESS and "root" gives CDM_ROOT. Names that differ only in
        // case or in these characters, like "a.b" and "A_B", share one table.
        return "CDM_" + className.replaceAll("[^A-Za-z0-9]", "_").toUpperCase();
    }

    protected LocalEnvironment getLocalEnvironment() {
        return getSession().getLocalEnvironment();
    }
}
