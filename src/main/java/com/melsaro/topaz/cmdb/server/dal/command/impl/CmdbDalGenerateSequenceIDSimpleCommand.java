package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalConnection;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.impl.CmdbDalResultSet;
import com.melsaro.topaz.cmdb.shared.dal.exception.CmdbDalException;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.sql.SQLException;

/**
 * Generates a unique long sequence ID, either from the object ID generator
 * or, when the idgen flag is off, from the Oracle sequence in the DB.
 */
public class CmdbDalGenerateSequenceIDSimpleCommand extends CmdbDalSimpleCommand {

    static Class cachedClass;
    /**
     * The class literal is resolved once by name and cached in cachedClass, so the logger is bound
     * to this class.
     */
    private static Log _logger = LogFactory.getEasyLog(cachedClass == null?(cachedClass = CmdbDalGenerateSequenceIDSimpleCommand.loadClass("com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalGenerateSequenceIDSimpleCommand")):cachedClass);

    CmdbDalGenerateSequenceIDSimpleCommand(CmdbDalCommandSession commandSession) {
        super(commandSession);
    }

    protected void validateInput() {
    }

    /**
     * Any failure, including a failed DB read, is logged and rethrown as CmdbDalException, so
     * callers see a single exception type.
     */
    protected Object perform() {
        try {
            // first check if we should use the generation method from idgen package or the old method (using oracle's method)
            if (!isUseTopazIDGen()) {
                if (_logger.isDebugEnabled()) {
                    _logger.debug("The use idgen flag is set to false. Using oracle idgen (will cause errors if used with mssql)");
                }
                // Only the Oracle sequence path runs SQL; the default path touches no connection.
                return generateOldID();
            }

            // use the most significant part of a new object ID as the id
            long generatedID = ((AbstractCMDBDigest) CmdbObjectID.Factory.createObjectID()).getMostSign();
            if (_logger.isDebugEnabled()) {
                _logger.debug("ID [" + generatedID + "] was generated");
            }
            return new Long(generatedID);
        } catch (Exception e) {
            _logger.error("Error in generation of sequence id, due to exception: " + e);
            throw new CmdbDalException(e);
        }

    }


    private boolean isUseTopazIDGen() {
        SettingsReader settingsReader = getLocalEnvironment().getSettingsReader();
        // A missing setting counts as true, so the idgen path is the default.
        return settingsReader.getBoolean("dal.classmodel.use.idgen", true);
    }

    private Long generateOldID() throws SQLException {
        CmdbDalConnection connection = getConnection();

        Long generateSequenceID = null;
        // Oracle specific
        String sqlString = "select seq_cmdb_cm_entity.nextval from dual";

        // Open the statement and execute and read the result
        CmdbDalPreparedStatement preparedStatement = connection.prepareStatement4Select(sqlString);

        CmdbDalResultSet resultSet = preparedStatement.executeQuery();
        // The result of next() is ignored; a single row is expected from nextval on dual.
        resultSet.next();
        generateSequenceID = resultSet.getLong(1);
        // The result set and statement are closed only on success; an exception from the query or
        // read leaves them open.
        resultSet.close();
        preparedStatement.close();
        return generateSequenceID;
    }
    
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
