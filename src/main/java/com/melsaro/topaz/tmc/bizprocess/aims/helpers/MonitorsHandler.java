/*
 * Collects monitor definitions from the add section of a settings document through SAX callbacks
 * and later writes them into the profile's monitor definition table. getElementHandler switches
 * into add state. handleElementStart then turns each monitor element into a MonitorContext keyed
 * by its document ID. insertAndUpdateEntities inserts every collected monitor and stores the
 * database-generated ID back on its context. The map keeps document IDs as keys while each context
 * carries the new ID, and getRealID hands that map to the inherited _getRealID. Parsing must
 * finish before the database calls.
 */
package com.melsaro.topaz.tmc.bizprocess.aims.helpers;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.XMLReader;

/**
 * SAX based handler for the monitors elements of the settings document.
 *
 */
public class MonitorsHandler extends MainSettingsDocumentHandler implements SettingsDocumentElementHandler
{
	/**
	 * Element and attribute names read from the document; the attribute names also serve as the
	 * names of the insert's bound parameters.
	 */
	static final String KEY_MONITOR = "monitor";
	static final String	ATTRIB_ID = "id";
    static final String	ATTRIB_NAME = "name";
    static final String	ATTRIB_LOGICAL_NAME = "logicname";
	static final String	ATTRIB_TYPE = "type";
	
	//key is profile monitor ID, value is MonitorContext instance
	private Map 				_newMonitorsList;
	private Map 				_updateMonitorsList;
				
	public MonitorsHandler( Stack handlersStack, XMLReader saxParser, DbContext profileDbCtx )
	{
		super( handlersStack, saxParser, profileDbCtx );

		_newMonitorsList = new HashMap();
		_updateMonitorsList = new HashMap();
	}
	
	public void dump( StringBuffer sb, String indent )
	{
		dumpContentHandler( sb, indent, "monitors",
							_newMonitorsList.values().iterator(),
							_updateMonitorsList.values().iterator() );
	}
	
	/**
	 * Only an add element changes the state; any other name leaves _currState as it was, and the
	 * same instance is returned for every name so nested elements reach handleElementStart.
	 */
	public ContentHandler getElementHandler( String elementName )
	{
		if ( elementName.equals( "add" ) )
		{
			_currState = STATE_ADD;
		}
		return this;
	}
	
	/**
	 * Acts only in add state and only on monitor elements; other elements and other states are
	 * ignored.
	 */
	public void handleElementStart( String elementName, Attributes attributes )
	{
		switch ( _currState )
		{
		case STATE_ADD:
			if ( elementName.equals( KEY_MONITOR ) )
			{
				_handleMonitorAdd( attributes );
			}
			break;
		}
	}	
	
	public String getStatistics()
	{
		return new StringBuffer().append( "new items: " ).append( _newMonitorsList.size() ).append( "\n" ).toString();		
	}

	/**
	 * A second monitor with the same document ID replaces the first in the map, so only the later
	 * one is inserted; a missing attribute or a non-numeric id or type throws before anything is
	 * stored.
	 */
	private void _handleMonitorAdd( Attributes attributes )
	{
		MonitorContext newItem = _monitorContextFactory( attributes );
		_newMonitorsList.put( newItem.getID(), newItem );
	}

	public void removeEntities(DbContext dbCtx, Connection conn,
			int profileID, Map settingsContext) throws SQLException,
			SQLExceptionTMC {
	}
	
	public void insertAndUpdateEntities(DbContext dbCtx, Connection conn,
										int profileID, Map settingsContext)
													throws SQLException, SQLExceptionTMC
	{
		_addMonitorsToDB( dbCtx, conn, profileID );
	}
	
	/**
	 * Builds one insert with three bound parameters plus the fixed profile ID as session, runs it
	 * once per collected monitor and copies each generated key into that monitor's context.
	 * Example: a monitor parsed from id=7 name=cpu logicname=c1 type=3 is bound as (cpu, c1, 3);
	 * if the insert returns 120, its context ID becomes 120 while its map key stays 7.
	 */
	private void _addMonitorsToDB( DbContext dbCtx, Connection conn, int profileID ) throws SQLException, SQLExceptionTMC
	{
		InsertQuery insert = null;
		QueryExecutor exec = null;
		try
		{
			insert = DatabaseQueryFactory.createInsert();
			insert.setTable( DBScheme.ProfObj.SM_DEF_MONITOR );
			insert.addFieldValue( DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_NAME, new BoundParameter( ATTRIB_NAME ) );
			insert.addFieldValue( DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_LOGICAL_NAME, new BoundParameter( ATTRIB_LOGICAL_NAME ) );
			insert.addFieldValue( DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_TYPE_ID, new BoundParameter( ATTRIB_TYPE ) );
			insert.addFieldValue( DBScheme.ProfObj.SM_DEF_MONITOR_cols.SESSION_ID, profileID );
					
			// Parameter codes listed in the same order as the bound parameters added above; slot i
			// of the buffer receives the value for NEEDED_PARAMS[i].
			final int[] NEEDED_PARAMS = new int[] { 
													MonitorContext.PARAM_NAME,
		 											MonitorContext.PARAM_LOGICAL_NAME,
		 											MonitorContext.PARAM_TYPE
		 										  };

			Vector paramsBuffer = new Vector( NEEDED_PARAMS.length );
			// Pre-fills one null slot per parameter because fillBindParams uses List.set, which
			// throws IndexOutOfBoundsException on an empty Vector.
			for ( int i = 0; i < NEEDED_PARAMS.length; i++ )
			{
				paramsBuffer.add( null );
			}
			
			exec = QueryExecutorFactory.create( dbCtx, conn, insert );
			// The buffer is reused across monitors; all three slots are overwritten before each
			// execution.
			Iterator newItems = _newMonitorsList.values().iterator();
			while ( newItems.hasNext() )
			{
				MonitorContext currentMonitor = ( MonitorContext )newItems.next();									
				if ( null != currentMonitor )
				{						
					currentMonitor.fillBindParams( paramsBuffer, NEEDED_PARAMS );
					int newMonitorID = exec.executeAndGetNewId( paramsBuffer.elements() );
					
					currentMonitor.setID( newMonitorID );
				}
			}
		}
		finally
		{
			// Both objects are recycled whether the loop finishes or throws.
			DSUtil.recycle( insert );
			DSUtil.recycle( exec );
		}
	}
	
	private MonitorContext _monitorContextFactory( Attributes attributes )
	{
		// Attributes are checked in the order id, name, logicname, type, and the first missing one
		// throws. The id is parsed before name is checked, so a non-numeric id fails with
		// NumberFormatException even when later attributes are missing.
		String currVal = attributes.getValue( ATTRIB_ID );
		if ( currVal == null )
		{
			throw new IllegalArgumentException( "Missing id attribute." );
		}
		else
		{
			int id = Integer.parseInt ( currVal );
			
			currVal = attributes.getValue( ATTRIB_NAME );
			if ( currVal == null )
			{
				throw new IllegalArgumentException( "Missing name attribute." );
			}
			else
			{
				String name = currVal;

				currVal = attributes.getValue( ATTRIB_LOGICAL_NAME );
				if ( currVal == null )
				{
					throw new IllegalArgumentException( "Missing logicname attribute." );
				}
				else
				{
					String logicalName = currVal;
					
					currVal = attributes.getValue( ATTRIB_TYPE );
					if ( currVal == null )
					{
						throw new IllegalArgumentException( "Missing type attribute." );
					}
					else
					{
						int type = Integer.parseInt( currVal );
						MonitorContext newItem = new MonitorContext( id, name, logicalName, type );
						return newItem;
					}
				}
			}
		}
	}
	
	public int getRealID( int tempID )
	{
		return _getRealID( tempID, _newMonitorsList );
	}
	
	/**
	 * Holds one monitor's parsed values; the PARAM_ codes select which of them fillBindParams
	 * writes into a buffer.
	 */
	private class MonitorContext extends EntityContext
	{
		public static final int PARAM_ID = 1;
		public static final int PARAM_NAME = 2;
		public static final int PARAM_LOGICAL_NAME = 3;
		public static final int PARAM_TYPE = 4;

		private String _name;
		private String _logicalName;		
		private int _type;
		
		public MonitorContext( int id, String name, String logicalName, int type )
		{
			_id = id;
			_name = name;
			_logicalName = logicalName;
			_type = type;
			
		}

		public void dump( StringBuffer sb, String indent )
		{
			sb.append( indent ).append( '\t' ).append( "monitor { id=" ).append( _id ).append( " name=" ).append( _name ).append( " logicalName=" ).append( _logicalName ).append( " type=" ).append( _type ).append( "}\n" );
		}

		/**
		 * Writes into slot i the value selected by neededValues[i] and returns the same buffer; an
		 * unknown code leaves its slot unchanged. Example: codes {2, 3, 4} give [name,
		 * logicalName, Integer(type)]. The buffer must already hold neededValues.length elements.
		 */
		public List fillBindParams(List buffer, int[] neededValues) {
			for ( int i = 0; i < neededValues.length; i++ ) 
			{
	            switch ( neededValues[i] ) 
	            {
					case PARAM_ID:
					{
						buffer.set(i, new Integer( _id ) );
						break;
					}
					case PARAM_NAME:					
					{
						buffer.set(i, _name );
						break;
					}
					case PARAM_LOGICAL_NAME:
					{
						buffer.set(i, _logicalName );
						break;
					}
					case PARAM_TYPE:
					{
					    buffer.set(i, new Integer( _type ) );
					    break;
					}
					default:
					    break;
				}        
	        }

	        return buffer;

		}
	}
}
