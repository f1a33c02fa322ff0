/*
 * Defines name constants for data items. Each value is the same text as its field name, for
 * example MIN_LENGTH holds "MIN_LENGTH". They are plain Strings, so any of them can be passed as
 * the name to DataItems.getDataItemByName.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem;

/**
 * Names of well-known data items.
 */
public interface DataItemNames {
    
    public static final String MIN_LENGTH = "MIN_LENGTH";
    
    public static final String MAX_LENGTH = "MAX_LENGTH";
    
    public static final String MIN_VALUE = "MIN_VALUE";
    
    public static final String MAX_VALUE = "MAX_VALUE";

    public static final String ALPHANUMERIC = "ALPHANUMERIC";

    public static final String SPACES = "SPACES";

    public static final String HOST_NAME = "HOST_NAME";
    
    public static final String IP_ADDRESS = "IP_ADDRESS";
    
    public static final String PORT = "PORT";
    
    public static final String HTTPURL = "HTTPURL";
    
    public static final String FTPURL = "FTPURL";
    
    public static final String EMAIL_ADDRESS = "EMAIL_ADDRESS";
    
    public static final String LDAP_IDENTIFIER = "LDAP_IDENTIFIER";
    
    public static final String FUNCTION = "FUNCTION";
    
    public static final String ID_CLASS_NAME = "ID_CLASS_NAME";
    
    public static final String DEPEND_END = "DEPEND_END";


}
