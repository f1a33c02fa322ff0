/*
 * Extends the pools' DbContext so it can be built from the integer product codes, which the
 * constructor turns into a DBType through DBType.getDbType. The comparison methods accept only
 * this subtype and defer to the base class.
 */
package com.melsaro.infra.config.legacy.utils;

import com.melsaro.infra.utils.db.pools.DBType;

public class DbContext extends com.melsaro.infra.utils.db.pools.DbContext {
    static String UNRECOGNIZED_DB_TYPE_STR =  "Unrecognized";

    public DbContext(int dbType, String hostName, String dbName, String userName,
            String pass, String server, String sid, String port) {

        super(DBType.getDbType(dbType), hostName, dbName, userName,
                pass, server, sid, port);
    }

    /**
     * Package-private; returns the text form of the DBType enum value held by the base class.
     */
    String getDbTypeAsString() {
        return getDbTypeEnum().toString();
    }

    public boolean isTheSameInstance(DbContext dbContext) {
        return super.isTheSameInstance(dbContext);
    }

    public boolean isTheSameDataBase(DbContext dbContext) {
        return super.isTheSameDataBase(dbContext);
    }
}
