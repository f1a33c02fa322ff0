/*
 * Describes a SQL Server database by passing its settings to the shared descriptor with the type
 * tag "mssql", and returns the database owner's user name as the schema, failing when no owner is
 * given.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;

public class CMSSQLDescriptor extends CAbsDBDescriptor {
    public CMSSQLDescriptor(String driver,
    		String url,
    		String schem ,
    		String name,
	   		String admin,
	   		String adminpassword,
	   		String user,
	   		String password, 
    		boolean copy,
			String sDir,
			String dDir){
    	super(driver,url,schem,name, admin, adminpassword, user, password,  "mssql",copy,sDir,dDir);
    }
	public String getSchema() throws CTdException{
		if (m_user==null)
			throw new CTdException("Database owner not specified");
		return m_user;    	
	}    
}
