/*
 * Handles an HTTP request that changes the database login used by a session, driven by one
 * "apiargs" parameter. doCore parses that parameter into a VariantMap and reads the connection
 * details from it by key. It decrypts the password and builds a DbContext, then calls
 * changeDBLogin on a newly created Database business process. doAll supplies the
 * mandatory-parameter check and exception handling, and doFinally releases the process.
 */
package com.melsaro.topaz.tmc.networking.http.dispatchers;

import com.melsaro.topaz.tmc.bizprocess.database.DatabaseFactory;
import com.melsaro.topaz.tmc.bizprocess.database.DatabaseTBP;
import com.melsaro.topaz.tmc.networking.http.DispatcherParameters;
import com.melsaro.topaz.tmc.networking.http.DispatcherResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.util.VariantMap;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.util.Crypt;

public class DatabaseDispatcher {

    public DispatcherResponse changeDbLogin(final DispatcherParameters paramList) {
        BizProcessDispatcher template = new BizProcessDispatcher(AIMsDispatcher.class) {
            DatabaseTBP db;

            // Keys read from the apiargs map; only the keys passed to getString in doCore affect
            // the call.
            static final String SESSION_DB_NAME   = "SessionDBName";
            static final String SESSION_DB_PWD    = "SessionDBPWD";
            static final String SESSION_DB_SERVER = "SessionDBServer";
            static final String SESSION_HOST_NAME = "SessionDBHost";
            static final String SESSION_DB_SID    = "SessionDBSID";
            static final String SESSION_DB_PORT   = "SessionDBPort";
            static final String SESSION_DB_TYPE   = "SessionDBType";
            static final String SESSION_DB_UID    = "SessionDBUID";
            static final String SESSION_DB_NEW_UID    = "SessionDBUID2";

            // Only "apiargs" is checked for presence; missing keys inside the map are not detected
            // by doAll's validation.
            public String[] getNeededParams() {
                // mandatory params specify here
                String neededParamList[] = new String[]{"apiargs"};
                return neededParamList;
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                // get the apiargs from the paramList
                VariantMap apiArgs = new VariantMap(paramList.getParameter("apiargs"));

                // The stored password is decrypted before use, and the same plain value goes both
                // into the DbContext and into the changeDBLogin call.
                String dbPassword = Crypt.decrypt(apiArgs.getString(SESSION_DB_PWD));

                // Integer.valueOf throws NumberFormatException when the type entry is absent or
                // not numeric. doAll then turns that exception into an error response through
                // handleException.
                int dbType = DatabaseProducts.fixOldDbType(Integer.valueOf(apiArgs.getString(SESSION_DB_TYPE)));
                // The context is built from the new user ID, not the old one. Its arguments, in
                // order, are type, host, database name, user, password, server, SID and port, with
                // null last.
                DbContext dbCtx = new DbContext(dbType,
                        apiArgs.getString(SESSION_HOST_NAME),
                        apiArgs.getString(SESSION_DB_NAME),
                        apiArgs.getString(SESSION_DB_NEW_UID),
                        dbPassword,
                        apiArgs.getString(SESSION_DB_SERVER),
                        apiArgs.getString(SESSION_DB_SID),
                        apiArgs.getString(SESSION_DB_PORT),
                        null);

                // create a topaz business process
                db = DatabaseFactory.create();

                // The new user ID and the password are passed again as the login to switch to.
                TMCResponse ret = db.changeDBLogin(dbCtx, apiArgs.getString(SESSION_DB_NEW_UID), dbPassword);
                // The TMCResponse object is returned as the payload, with code 0, whatever the
                // response reports.
                DispatcherResponse ans = new DispatcherResponse(0, ret);
                return ans;
            }

            public void doFinally() {
                // Runs after doCore even when it throws. If the exception came before
                // DatabaseFactory.create, db is still null here.
                removeEJBObject(db);
            }
        };
        final String METHOD_NAME = "changeDbLogin";
        // Validates apiargs, runs doCore, maps any exception to an error response, and then
        // releases the process.
        return template.doAll(paramList, METHOD_NAME);
    }

}
