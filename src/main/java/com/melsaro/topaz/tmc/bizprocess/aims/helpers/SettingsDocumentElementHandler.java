/*
 * Contract for a handler of one section of a settings document. getElementHandler supplies the SAX
 * handler for a nested element, insertAndUpdateEntities and removeEntities write the parsed
 * changes through a given connection for a profile, getRealID maps a document ID to its stored ID,
 * and getStatistics and dump describe what was collected.
 */
package com.melsaro.topaz.tmc.bizprocess.aims.helpers;

import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.util.DbContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import org.xml.sax.ContentHandler;

public interface SettingsDocumentElementHandler 
{
	public void init( DbContext dbCtx, Connection conn, int profileID ) throws SQLException, SQLExceptionTMC;
	
	public ContentHandler getElementHandler( String elementName );

	public void insertAndUpdateEntities(DbContext dbCtx, Connection conn,
										int profileID, Map settingsContext)
														throws SQLException, SQLExceptionTMC;
	
	public void removeEntities(DbContext dbCtx, Connection conn,
										int profileID, Map settingsContext)
														throws SQLException, SQLExceptionTMC;
	
	public String getStatistics();
	
	public int getRealID( int tempID );
	
	public void dump( StringBuffer sb, String indent );
}
