/*
 * Holds the SETTING_PARAMETERS table and column descriptors for building SQL, the element and
 * attribute names used in settings XML, and a default customer id computed once at class load. The
 * nested classes group these by table column and by XML construct.
 */
package com.melsaro.topaz.settings.bean;

import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.util.TMCUtil;

public class SettingsConstants {

    public static Table SETTING_PARAMETERS = new Table("SETTING_PARAMETERS");

    public static String SETTINGS_XML_DIRNAME = "settings";
    /**
     * Assigned during static initialization by calling TMCUtil.isMMS(), so the value stays fixed
     * for as long as the class is loaded, whatever that check returns later.
     */
    public static int DEFAULT_CUSTOMER_ID = getDefaultCustomerID();

    private static int getDefaultCustomerID() {
        boolean isMMS = TMCUtil.isMMS();
        // For example, when isMMS() returns true the default customer id is -1, otherwise it is 1.
        return isMMS ? -1 : 1;
    }


    public static class SETTING_PARAMETERS_cols {
        /**
         * Each Field binds a column name to SETTING_PARAMETERS. Reading that static field from
         * this nested class first initializes the outer class, so the table reference is already
         * set when these fields are built.
         */
        public static Field SP_ID = new Field("SP_ID", SETTING_PARAMETERS);
        public static Field SP_CONTEXT = new Field("SP_CONTEXT", SETTING_PARAMETERS);
        public static Field SP_SUB_CONTEXT = new Field("SP_SUB_CONTEXT", SETTING_PARAMETERS);
        public static Field SP_NAME = new Field("SP_NAME", SETTING_PARAMETERS);
        public static Field SP_VERSION = new Field("SP_VERSION", SETTING_PARAMETERS);
        public static Field SP_HOST_ID = new Field("SP_HOST_ID", SETTING_PARAMETERS);
        public static Field SP_VALUE = new Field("SP_VALUE", SETTING_PARAMETERS);
        public static Field SP_VALUE_CLOB = new Field("SP_VALUE_CLOB", SETTING_PARAMETERS);
        public static Field SP_CUSTOMER_ID = new Field("SP_CUSTOMER_ID", SETTING_PARAMETERS);
    }

    public static class CONTEXT_XML {

        public static final String CONTEXT_EKE = "context";
        public static final String CONTEXT_NAME_ATT = "name";
        public static final String CONTEXT_NAME_RESOURCE_ATT = "nameResource";
        public static final String SETTING_ELE = "setting";

        /**
         * These reuse the same strings as the context attributes ("name", "nameResource"), so only
         * the element being read tells a setting attribute from a context attribute.
         */
        public static final String SETTING_NAME_ATT = "name";
        public static final String SETTING_NAME_RESOURCE_ATT = "nameResource";
        public static final String SETTING_DESC_RESOURCE_ATT = "descResource";
        public static final String SETTING_SECTION_RESOURCE_ATT = "sectionResource";
        public static final String SETTING_SERVER_TYPE_ATT = "serverType";
        public static final String SETTING_TYPE_ATT = "settingType";
        public static final String SETTING_REFRESH_RATE_ATT = "refreshRate";
        public static final String SETTING_REFRESH_RATE_VALUE_ATT = "refreshRateValue";
        public static final String SETTING_DISPLAY_IN_UI_ATT = "displayInUI";
        public static final String SETTING_VALIDATOR_CLASS = "validatorClass";
        public static final String SETTING_ENUMERATION_CLASS = "enumerationClass";


        public static final String SETTING_VALUE_ELE = "value";
        public static final String SETTING_VALUE_TYPE_ATT = "type";
        public static final String SETTING_VALUE_FROM_ATT = "from";
        public static final String SETTING_VALUE_TO_ATT = "to";
        public static final String SETTING_VALUE_ENUM_ELE = "enum";
        /**
         * Shares the string "value" with SETTING_VALUE_ELE, one used as an attribute name and the
         * other as an element name.
         */
        public static final String SETTING_VALUE_ENUM_VALUE_ATT = "value";
        public static final String SETTING_VALUE_ENUM_DEFAULT_ATT = "default";

        public static final String SETTING_VALUE_XML_DTD_ATT = "dtdFile";
        public static final String SETTING_VALUE_XML_FILE_ATT = "xmlFile";

        public static final String SETTING_DOC_ONLY_ATT = "docOnly";

        //values
        public static final String SETTING_TYPE_VALUE_GLOBAL = "global";
        public static final String SETTING_TYPE_VALUE_SERVER = "server";
        public static final String SETTING_TYPE_VALUE_CUSTOMER = "customer";

    }

}
