/*
 * Declares a handler that hands out a SAX ContentHandler per element name, then initialises,
 * removes, inserts and updates entities for one profile ID over a given JDBC connection and
 * database context, and reports statistics, ID lookups and a dump into a StringBuffer.
 */
package com.melsaro.topaz.tmc.bizobjects.aims.groups.sax;

import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.util.DbContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import org.xml.sax.ContentHandler;

public interface DocumentElementHandler {
	public ContentHandler getElementHandler(String elementName);

	public void removeEntities(DbContext dbCtx, Connection conn, int ProfileID, Map elements) throws SQLException, SQLExceptionTMC;

	public void insertAndUpdateEntities(DbContext dbCtx, Connection conn, int ProfileID, Map elements) throws SQLException, SQLExceptionTMC;

	public String getStatistics();

	/**
	 * Maps an integer ID received in the parsed input to an integer result.
	 */
	public int getRealID(int soapID);

	public void dump(StringBuffer sb, String indent);

	public void init(DbContext dbCtx, Connection conn, int ProfileID) throws SQLException, SQLExceptionTMC;
}
