/*
 * Holds Oracle connection settings on top of the shared descriptor, plus default and temporary
 * tablespace names. The long constructor requires both tablespaces and throws
 * IllegalArgumentException if either is null or empty. The short constructor leaves them null, and
 * loadProperties then leaves them out.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;

import java.util.Properties;

public class CORACLEDBDescriptor extends CAbsDBDescriptor
{
    private String m_tableSpace  = null;
    private String m_tempTableSpace = null;

    public CORACLEDBDescriptor(String driver,  String url, String schem, String name, String admin, String adminpassword,
                                String user, String password, String tableSpace, String tempTableSpace, boolean copy, String sDir, String dDir)
    {
        super(driver,  url, schem, name,  admin,  adminpassword,user, password, "oracle", copy, sDir, dDir);
        if(tableSpace==null || tableSpace.length()==0)
            throw new IllegalArgumentException("Default Table Space not specified");
        else
            m_tableSpace = tableSpace;

        if(tempTableSpace==null || tempTableSpace.length()==0)
            throw new IllegalArgumentException("Temporary Table Space not specified");
        else
            m_tempTableSpace = tempTableSpace;
    }

    public CORACLEDBDescriptor(String driver,  String url, String schem, String name, String admin, String adminpassword,
                                String user, String password, boolean copy, String sDir, String dDir)
    {
        super(driver,  url, schem, name, admin, adminpassword, user, password, "oracle", copy, sDir, dDir);
    }

    /**
     * After the inherited update, the login user and the schema are both set to the new name as
     * well.
     */
    public void updateDbName(String dbName)
    {
        super.updateDbName(dbName);
        m_user = dbName;
        m_dbSchem = dbName;
    }


    /**
     * Adds dbTableSpace and dbTempTableSpace only when set, so descriptors built by the short
     * constructor write just the inherited keys.
     */
    public void loadProperties(Properties props)
    {
        super.loadProperties(props);
        if(m_tableSpace != null)
            props.setProperty("dbTableSpace", m_tableSpace);

        if(m_tempTableSpace != null)
            props.setProperty("dbTempTableSpace", m_tempTableSpace);
    }

    /**
     * Throws instead of returning null when no schema has been given.
     */
    public String getSchema() throws CTdException
    {
       if(m_dbSchem == null)throw new CTdException("Database schema not specified");
       return (m_dbSchem);
    }
}
