/*
 * Declares a named, parameterised, aliasable item that renders to database SQL.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import java.util.Enumeration;

public interface Function extends SupportsDatabases, AliasedItem
{    
    String getLogicName();
	
	Enumeration getParams();	
}
