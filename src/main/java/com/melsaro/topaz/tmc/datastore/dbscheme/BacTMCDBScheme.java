/*
 * Declares the names of four database tables and their columns in two parallel forms. MngObj holds
 * Table objects and Field objects, and each Field is built from its column name and the Table
 * constant it belongs to. Mng holds the same table names and column names as plain strings. Each
 * table gets one constant for its name plus a nested class whose members are its columns, so a
 * column is reached as, for example, MngObj.HOSTS_cols.H_ID.
 */
package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Table;

public class BacTMCDBScheme {
    /**
     * Members of an interface are implicitly public, static and final, so each Table here is one
     * shared instance for the whole program.
     */
    public interface MngObj {
        Table BC_APP_PERSISTENCY = new Table("BC_APP_PERSISTENCY");

        public class BC_APP_PERSISTENCY_cols {
            /**
             * Every Field in this class is given the same BC_APP_PERSISTENCY instance declared
             * above, so all four columns refer to one Table object rather than to equal copies.
             */
            public static Field BAP_ID = new Field("BAP_ID", BC_APP_PERSISTENCY);
            public static Field BAP_USER_ID = new Field("BAP_USER_ID", BC_APP_PERSISTENCY);
            public static Field BAP_CUSTOMER_ID = new Field("BAP_CUSTOMER_ID", BC_APP_PERSISTENCY);
            public static Field BAP_XML_DATA = new Field("BAP_XML_DATA", BC_APP_PERSISTENCY);
        }

        Table BC_REPOSITORIES = new Table("BC_REPOSITORIES");

        public class BC_REPOSITORIES_cols {
            public static Field BRE_ID = new Field("BRE_ID", BC_REPOSITORIES);
            public static Field BRE_CUSTOMER_ID = new Field("BRE_CUSTOMER_ID", BC_REPOSITORIES);
            public static Field BRE_REPOSITORY_TYPE = new Field("BRE_REPOSITORY_TYPE", BC_REPOSITORIES);
            public static Field BRE_XML_DATA = new Field("BRE_XML_DATA", BC_REPOSITORIES);
            /**
             * The string form in Mng has no constant for this column; the other three tables list
             * the same columns in both forms.
             */
            public static Field BRE_VER_NUM = new Field("BRE_VER_NUM", BC_REPOSITORIES);
        }

        Table GEO_LOCATIONS = new Table("GEO_LOCATIONS");

        public class GEO_LOCATIONS_cols {
            public static Field GLO_ID = new Field("GLO_ID", GEO_LOCATIONS);
            public static Field GLO_COUNTRY = new Field("GLO_COUNTRY", GEO_LOCATIONS);
            public static Field GLO_STATE = new Field("GLO_STATE", GEO_LOCATIONS);
            public static Field GLO_CITY = new Field("GLO_CITY", GEO_LOCATIONS);
            public static Field GLO_LATITUDE = new Field("GLO_LATITUDE", GEO_LOCATIONS);
            /**
             * The latitude and longitude columns are declared separately, so a location is stored
             * as two columns.
             */
            public static Field GLO_LONGITUDE = new Field("GLO_LONGITUDE", GEO_LOCATIONS);      
        }

        Table HOSTS = new Table("HOSTS");

        public class HOSTS_cols {
            public static Field H_ID = new Field("H_ID", HOSTS);
            public static Field H_PHYSICAL_LOCATION = new Field("H_PHYSICAL_LOCATION", HOSTS);
        }
    }

    /**
     * These are static final String literals, so each one is a compile-time constant and can
     * appear where Java requires one, such as a case label or an annotation value.
     */
    public interface Mng {
        String BC_APP_PERSISTENCY = "BC_APP_PERSISTENCY";

        public class BC_APP_PERSISTENCY_cols {
            public static final String BAP_ID = "BAP_ID";
            public static final String BAP_USER_ID = "BAP_USER_ID";
            public static final String BAP_CUSTOMER_ID = "BAP_CUSTOMER_ID";
            public static final String BAP_XML_DATA = "BAP_XML_DATA";
        }

        String BC_REPOSITORIES = "BC_REPOSITORIES";

        public class BC_REPOSITORIES_cols {
            public static final String BRE_ID = "BRE_ID";
            public static final String BRE_CUSTOMER_ID = "BRE_CUSTOMER_ID";
            public static final String BRE_REPOSITORY_TYPE = "BRE_REPOSITORY_TYPE";
            public static final String BRE_XML_DATA = "BRE_XML_DATA";
        }

        String GEO_LOCATIONS = "GEO_LOCATIONS";

        public class GEO_LOCATIONS_cols {
            public static final String GLO_ID = "GLO_ID";
            public static final String GLO_COUNTRY = "GLO_COUNTRY";
            public static final String GLO_STATE = "GLO_STATE";
            public static final String GLO_CITY = "GLO_CITY";
            public static final String GLO_LATITUDE = "GLO_LATITUDE";
            public static final String GLO_LONGITUDE = "GLO_LONGITUDE";
        }

        String HOSTS = "HOSTS";

        public class HOSTS_cols {
            public static final String H_ID = "H_ID";
            public static final String H_PHYSICAL_LOCATION = "H_PHYSICAL_LOCATION";
        }
    }
}
