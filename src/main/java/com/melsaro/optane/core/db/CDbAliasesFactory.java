package com.melsaro.optane.core.db;

import java.util.Properties;

public class CDbAliasesFactory {
	private static Properties dbAliasesInstance = null;
	
	/**
	 * Gets DB aliases instance
	 * @return Properties loaded from table_names.properties
	 */
	public static Properties getDbAliases(){
		// Built on first call and reused; every later call returns the same instance.
		if (dbAliasesInstance == null){
			dbAliasesInstance = new CDbAliases();
		}
		
		return dbAliasesInstance;
	}
}
