package com.melsaro.topaz.admincenter.core.bizprocess.admincenter;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Table;

import java.rmi.RemoteException;
import java.util.Collection;

/**
 * Provides access to administrative functionalities that involve several applications. Unlike the specific applicatoin
 * administrators, it does not open a console, but rather insures commnications and information transmission between all
 * Topaz applications.
 *
 */
public interface AdminCenterTBP extends TopazBizProcess {

    /**
     * Writes to a table the clients session atributes and the querystring. This enables thel restoral of the session
     * (once the redirection was made), and a seamless handling of parameters when linking.
     *
     * @param session Some object enclosing the session attributes and the querystring to be stored.
     * @return id A unique id - by which the vales stored will be identified.
     */
    public String writeAttributesToRedirectTable(AutoRedirectDatabaseValue session) throws RemoteException;

    /** Retrieves (from the relevant table) the session attributes and the querystring associated with the given id. */
    public AutoRedirectDatabaseValue readAttributesFromRedirectTable(String id) throws RemoteException;

    /**
     * Remove the entry from the database table.
     *
     * @param id The id of the entry to be removed
     */
    public boolean removeAttributesFromRedirectTable(String id) throws RemoteException;

    /** Retreives a collection of all the application that are currently within the application naming system. */
    public Collection getApplicationsLogicRegistration() throws RemoteException;

    /** Names of the REDIRECT_ATTRIBUTES management table and its columns. */
    interface Mng {
        /**
         * Plain-string names, kept in step with the Field objects in MngObj.
         */
        String REDIRECT_ATTRIBUTES = "REDIRECT_ATTRIBUTES";

        final class REDIRECT_ATTRIBUTES_cols {
            /** The column holding the unique id of the entry */
            public static final String RA_ID = "RA_ID";
            /** The column defining the serialized session attributes */
            public static final String RA_SESSION_DATA = "RA_SESSION";
            /** Query string associated with this transaction */
            public static final String RA_QUERY_STRING = "RA_QUERY_STRING";
            /** The date of creation of the entry. */
            public static final String RA_CREATION_DATE = "RA_CREATION";
        }
    }

    /** Table and field objects of the REDIRECT_ATTRIBUTES management table, used for building queries. */
    interface MngObj {
        Table REDIRECT_ATTRIBUTES = new Table("REDIRECT_ATTRIBUTES");

        /**
         * These fields are public, static and non-final, so any code can reassign them.
         */
        class REDIRECT_ATTRIBUTES_cols {
            public static Field RA_ID = new Field("RA_ID", MngObj.REDIRECT_ATTRIBUTES);
            public static Field RA_SESSION_DATA = new Field("RA_SESSION", MngObj.REDIRECT_ATTRIBUTES);
            public static Field RA_QUERY_STRING = new Field("RA_QUERY_STRING", MngObj.REDIRECT_ATTRIBUTES);
            public static Field RA_CREATION_DATE = new Field("RA_CREATION", MngObj.REDIRECT_ATTRIBUTES);
        }
    }
}
