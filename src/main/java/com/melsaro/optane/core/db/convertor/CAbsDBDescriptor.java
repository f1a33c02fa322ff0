/*
 * Validates and holds a database's connection settings, credentials and project directories, and
 * copies them into a java.util.Properties object. The constructor is the only place the fields are
 * checked: it rejects missing required values before storing any of them, and admin credentials
 * are required only when CDbGeneralFunctions.usingWindowsAuthentication returns false for the URL.
 * After construction, loadProperties writes the stored settings and the two row limits out as
 * string properties. Subclasses supply getSchema and may read the schema and user directly.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.db.utils.CDbGeneralFunctions;

import java.util.Properties;

public abstract class CAbsDBDescriptor implements IDescriptor {

    /**
     * Static, so one value is shared by every descriptor; it is written out as the "rows"
     * property.
     */
    private static int m_rows = 5000;
    /**
     * Written out as the "rowsForPreparedStatement" property.
     */
    private static final int ROWS_PER_STATEMENT_LIMIT = 30000;

    private String m_dbDriver = null;
    private String m_dbUrl = null;
    protected String m_dbSchem = null;
    private String m_dbName = null;
    private String m_admin = null;
    private String m_adminpassword = null;
    protected String m_user = null;
    private String m_password = null;
    private String m_dbType = null;
    private String m_sourceDir = null;
    private String m_destinationDir = null;
    private boolean m_copy = true;
    
    //abstracts:
    public abstract String getSchema() throws CTdException;
    
    //non-abstracts
    public void updateDbName(String name) {
        // Skips the constructor's non-empty check, so a null name here makes the later setProperty
        // call in loadProperties throw NullPointerException, because Properties rejects null
        // values.
        m_dbName = name;
    }
      
    /**
     * Package-private, so only subclasses in this package can call it. Checks run in order and the
     * first failure decides the message. Empty strings are rejected for most values, but passwords
     * may be empty and must only be non-null. The schema is not checked and may be null.
     */
    CAbsDBDescriptor(String dbDriver, String dbUrl, String dbSchem, String dbName ,String admin, String adminpassword , String user,
            String password, String type, boolean copy, String sourceDir, String destinationDir) {
        if (dbDriver == null || dbDriver.length() == 0) {
            throw new IllegalArgumentException("Driver not specified");
        }
        if (dbUrl == null || dbUrl.length() == 0) {
            throw new IllegalArgumentException("url not specified");
        }
        if (dbName == null || dbName.length() == 0) {
            throw new IllegalArgumentException("Database name not specified");
        }
        // With Windows authentication the admin name and password are not checked and may stay
        // null; loadProperties then omits them.
        if (!CDbGeneralFunctions.usingWindowsAuthentication(dbUrl)){
        	if (admin == null || admin.length() == 0) {
                throw new IllegalArgumentException("admin not specified");
            }
        	if (adminpassword == null) {
                throw new IllegalArgumentException("password of admin not specified");
            }
        }
        if (user == null || user.length() == 0) {
            throw new IllegalArgumentException("user not specified");
        }
        if (password == null) {
            throw new IllegalArgumentException("password not specified");
        }
        if (type == null || type.length() == 0) {
            throw new IllegalArgumentException("Database type not specified");
        }
        // Only the case where both are null is rejected; one directory alone is accepted.
        if (sourceDir == null && destinationDir == null) {
            throw new IllegalArgumentException("File system of project not specified properly");
        }
        m_dbDriver = dbDriver;
        m_dbUrl = dbUrl;
        m_dbSchem = dbSchem;
        m_dbName = dbName;
        m_admin = admin;
        m_adminpassword = adminpassword;
        m_user = user;
        m_password = password;
        m_dbType = type;
        m_copy = copy;
        // A missing directory is stored as the literal text "null", so loadProperties can always
        // set both keys without a null value.
        m_sourceDir = (sourceDir == null ? "null" : sourceDir);
        m_destinationDir = (destinationDir == null ? "null" : destinationDir);
        
    }
   
    /**
     * Only sets keys and never removes them, so when schema or admin values are null, any earlier
     * value of those keys in prop is left in place. Numbers and the copy flag become text, for
     * example "true", "5000" and "30000".
     */
    public void loadProperties(Properties prop){
    	
        prop.setProperty("dbDriver", m_dbDriver);
        prop.setProperty("dbUrl", m_dbUrl);
        if(m_dbSchem!=null){
            prop.setProperty("dbSchem", m_dbSchem);
        }
        prop.setProperty("dbName", m_dbName);
        if(m_admin!=null){
            prop.setProperty("admin", m_admin);
        }
        if(m_adminpassword!=null){
            prop.setProperty("adminpassword", m_adminpassword);
        }
        prop.setProperty("user", m_user);
        prop.setProperty("password", m_password);
        prop.setProperty("dbType", m_dbType);
        prop.setProperty("dbCopy", String.valueOf(m_copy));       
        prop.setProperty("rows", String.valueOf(m_rows));       
        prop.setProperty("rowsForPreparedStatement", String.valueOf(ROWS_PER_STATEMENT_LIMIT));       
        //FILE SYSTEM OF PROJECT:
        prop.setProperty("sourceDir", m_sourceDir);
        prop.setProperty("destinationDir", m_destinationDir);
        
    }   

}
