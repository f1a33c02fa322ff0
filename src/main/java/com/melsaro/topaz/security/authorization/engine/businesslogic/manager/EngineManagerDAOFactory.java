package com.melsaro.topaz.security.authorization.engine.businesslogic.manager;

import com.melsaro.topaz.security.authorization.engine.support.enums.DataStorage;

/**
 * Gives the EngineManagerDAO of a data storage. The queries are plain SQL, the same on every
 * supported database.
 */
public class EngineManagerDAOFactory {

    private EngineManagerDAOFactory() {
    }

    /**
     * The argument is not read: every data storage gets the RDBMS DAO.
     */
    public static EngineManagerDAO getDAO(DataStorage dataStorage) {
        return new EngineManagerDAORDBMS();
    }
}
