/*
 * Defines the shared parameter context for database setup: a map-like store keyed by the string
 * constants below, with untyped values that each reader must cast.
 * SetDbUtils.isComponentInstalled, for example, casts the SETUP_INI_PROPERTIES entry to
 * java.util.Properties.
 */
package com.melsaro.topaz.setmanagementdb.dbinterface;

public interface SetMngDbContext
{

    /**
     * Keys values in this context
     */
    public static final String OLD_DBCONTEXT = "OLD_DBCONTEXT";
    public static final String NEW_DBCONTEXT = "NEW_DBCONTEXT";
    public static final String TOPAZINFRA_INI_PROPERTIES = "TOPAZINFRA_INI_PROPERTIES";
    public static final String TOPAZINFRA_INI_PATH = "TOPAZINFRA_INI_PATH";
    public static final String SETUP_INI_PROPERTIES = "SETUP_INI_PROPERTIES";
    public static final String CREATE_OR_CONNECT = "CREATE_OR_CONNECT";


    public Object get(Object key);

    public Object remove(Object key);

    public Object put(Object key, Object value);


    public boolean containsKey(Object Key);
    /**
     * This class represents the running mode type Enum.
     *
     *
     */
    public final static class RunningModeEnum
    {
        public static final RunningModeEnum CONNECT = new RunningModeEnum("connect");
        public static final RunningModeEnum CREATE = new RunningModeEnum("create");

        private final String name;

        /**
         * The private constructor makes CONNECT and CREATE the only instances, so modes can be
         * compared with ==.
         */
        private RunningModeEnum(String name)
        {this.name = name;}

        public String toString()
        {return this.name;}
    } // class

}
