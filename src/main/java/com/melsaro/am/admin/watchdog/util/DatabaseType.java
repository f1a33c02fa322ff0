/*
 * Fixed set of database kinds, each a shared instance holding an integer code from 1 to 4;
 * instances compare equal and hash by that code, which intValue returns.
 */
package com.melsaro.am.admin.watchdog.util;

public class DatabaseType {

	private int _dbType;
	
	private DatabaseType(int dbType){ _dbType = dbType; }
	
	public static final DatabaseType ACCESS = new DatabaseType(1);
	public static final DatabaseType SQL = new DatabaseType(2);
	public static final DatabaseType ORACLE = new DatabaseType(3);
	public static final DatabaseType MSDE = new DatabaseType(4);
	
	public boolean equals(Object obj) {		
		if(obj == null){ return false; }
		if(!(obj instanceof DatabaseType)){ return false; }
		
		return ((DatabaseType)obj).intValue() == intValue();
	}

	public int hashCode() {
		return _dbType;
	}
	
	public int intValue(){ return _dbType;}
}
