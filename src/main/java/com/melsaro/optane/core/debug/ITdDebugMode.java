/*
 * Holds debug level constants and on/off flags that are read as plain static fields. The four
 * non-final flags are reset by the static initializer from JVM system properties, one property
 * each. The final flags are fixed in the source and can't change at run time.
 */
package com.melsaro.optane.core.debug;

public class ITdDebugMode {
    public static final int PURE_RUN = 0;
    public static final int LOW_DEBUG_LEVEL = 1;
    public static final int MEDIUM_DEBUG_LEVEL = 2;
    public static final int HIGH_DEBUG_LEVEL = 3;


    /**
     * Being a final compile-time constant, this value is copied into any class that reads it, so
     * changing it needs a rebuild of those readers.
     */
    public static final int tdDebugLevel = PURE_RUN;

    /**
     * The static block reassigns this during class initialization, so its effective default is
     * false, not the true written here.
     */
    public static boolean DEBUG_CPOOL = true;
    public static final boolean DEBUG_OBJECT_POOL = true;
    public static boolean DEBUG_CLEANER = true;
    public static boolean DEBUG_HIDE_SERVER_NAME = false;
    public static final boolean DEBUG_TD_EXCEPTION = false;
    public static final boolean DEBUG_SEQUENCE = false;
    public static final boolean DEBUG_DIRECTORY = false;
    public static final boolean DEBUG_SQL = true;
    public static final boolean DEBUG_HTTP_BRIDGE = false;
    public static final boolean DEBUG_AUTHENTICATION = true;
    public static boolean DEBUG_LDAP = false;
    public static final boolean DEBUG_FREC = false;

    public static final String DEBUG_CLEANER_PROPERTY = "com.melsaro.td.debug.cleaner";
    public static final String DEBUG_CPOOL_PROPERTY = "com.melsaro.td.debug.cpool";
    public static final String DEBUG_LDAP_PROPERTY = "com.melsaro.td.debug.ldap";
    public static final String DEBUG_HIDE_SERVER_NAME_PROPERTY = "com.melsaro.td.debug.hide_server_name";

    static {
        String debugCleanerStr = System.getProperty(DEBUG_CLEANER_PROPERTY);
        // The flag is true only when the property text equals "Y" ignoring case: "y" gives true,
        // while "yes", "N" or an unset property give false.
        DEBUG_CLEANER = (debugCleanerStr == null)?false:debugCleanerStr.equalsIgnoreCase("Y");

        String debugConPoolStr = System.getProperty(DEBUG_CPOOL_PROPERTY);
        DEBUG_CPOOL = (debugConPoolStr == null)?false:debugConPoolStr.equalsIgnoreCase("Y");

        String debugLDAPStr = System.getProperty(DEBUG_LDAP_PROPERTY);
        DEBUG_LDAP = (debugLDAPStr == null)?false:debugLDAPStr.equalsIgnoreCase("Y");

        String debugHideServerNameStr = System.getProperty(DEBUG_HIDE_SERVER_NAME_PROPERTY);
        DEBUG_HIDE_SERVER_NAME = (debugHideServerNameStr == null)?false:debugHideServerNameStr.equalsIgnoreCase("Y");
    }
}
