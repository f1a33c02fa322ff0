/*
 * Collects schedule changes from the remove, update and add sections of a settings document
 * through SAX callbacks and applies them to the profile's schedule table. getElementHandler sets
 * the current section. handleElementStart routes each element either to the delete helper or to
 * one of two maps of ScheduleContext keyed by document ID, and the database phase then runs
 * removeEntities and insertAndUpdateEntities. Updates go out as one JDBC batch of SQL text. Adds
 * run one insert at a time so each generated ID can be stored on its context for getRealID.
 */
package com.melsaro.topaz.tmc.bizprocess.aims.helpers;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.util.OfflineQueryParamsBinder;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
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
 * SAX based handler for the schedules elements of the settings document.
 * This includes only schedule info. Any handling related to 
 * monitors belongs to MonitorsHandler class. 
 *
 */
public class SchedulesHandler extends MainSettingsDocumentHandler implements SettingsDocumentElementHandler
{
	/**
	 * Element name for a schedule and its attribute names; the id name is also matched as the
	 * element name of entries in the remove section.
	 */
	private static final String	 KEY_SCHEDULE = "sched";
	private static final String	 ATTRIB_ID = "id";	
	private static final String	 ATTRIB_SECS = "secs";
	
	//key is profile schedule ID, value is ScheduleContext instance
	private Map											_newSchedules;
	private Map											_updateSchedules;
	
	/**
	 * Gathers IDs from the remove section and deletes them, matching the schedule ID column within
	 * the profile's session column.
	 */
	private GenericDeleteHelper							_deleteHelper;

	public SchedulesHandler( Stack handlersStack, XMLReader saxParser, DbContext profileDbCtx )
	{
		super( handlersStack, saxParser, profileDbCtx );

		_newSchedules = new HashMap();
		_updateSchedules = new HashMap();
		_deleteHelper = new GenericDeleteHelper( DBScheme.ProfObj.SM_DEF_SCHED_SCHEM_cols.SCHED_ID, DBScheme.ProfObj.SM_DEF_SCHED_SCHEM_cols.SESSION_ID );
	}

	public void dump( StringBuffer sb, String indent )
	{
		dumpContentHandler( sb, indent, "schedules",
							_newSchedules.values().iterator(),
							_updateSchedules.values().iterator() );
	}
	
	/**
	 * Recognises remove, update and add; any other name keeps the current state, and the same
	 * handler is returned for every name.
	 */
	public ContentHandler getElementHandler( String elementName )
	{
		if ( elementName.equals( "remove" ) )
		{
			_currState = STATE_REMOVE;
		}
		else if ( elementName.equals( "update" ) )
		{
			_currState = STATE_UPDATE;
		}
		else if ( elementName.equals( "add" ) )
		{
			_currState = STATE_ADD;
		}

		return this;
	}
	
	/**
	 * In remove state only id elements count, in update and add states only sched elements;
	 * anything else is ignored.
	 */
	public void handleElementStart( String elementName, Attributes attributes )
	{
		switch ( _currState )
		{
		case STATE_REMOVE:
			if ( elementName.equals( ATTRIB_ID ) )
			{
				_deleteHelper.addID( attributes );
			}
			break;
			
		case STATE_UPDATE:
			if ( elementName.equals( KEY_SCHEDULE ) )
			{
				_handleScheduleUpdate( attributes );
			}
			break;
			
		case STATE_ADD:
			if ( elementName.equals( KEY_SCHEDULE ) )
			{
				_handleScheduleAdd( attributes );
			}
			break;
		}
	}	
	
	public void removeEntities(DbContext dbCtx, Connection conn,
			int profileID, Map settingsContext) throws SQLException,
			SQLExceptionTMC {
		_deleteHelper.deleteFromDB( dbCtx, conn, profileID );
		
	}

	/**
	 * Updates run first, then inserts; each step returns early when its map is empty.
	 */
	public void insertAndUpdateEntities(DbContext dbCtx, Connection conn,
										int profileID, Map settingsContext)
														throws SQLException, SQLExceptionTMC
	{
		_updateSchedulesToDB( dbCtx, conn, profileID );
		_addSchedulesToDB( dbCtx, conn, profileID );
	}

	public String getStatistics()
	{
		return new StringBuffer().append( _deleteHelper.getStatistics() )
								 .append( "update items: " ).append( _updateSchedules.size() ).append( "\n" )
								 .append( "new items: " ).append( _newSchedules.size() ).append( "\n" )
								 .toString();
	}

	public int getRealID( int tempID )
	{
		return _getRealID( tempID, _newSchedules );
	}

	/**
	 * A repeated document ID replaces the earlier entry, in the update map here and in the add map
	 * below.
	 */
	private void _handleScheduleUpdate( Attributes attributes )
	{
		ScheduleContext newSchedule = _scheduleContextFactory( attributes );
		_updateSchedules.put( newSchedule.getID(), newSchedule );
	}

	private void _handleScheduleAdd( Attributes attributes )
	{
		ScheduleContext newSchedule = _scheduleContextFactory( attributes );
		_newSchedules.put( newSchedule.getID(), newSchedule );
	}

	/**
	 * Builds one parameterised update with the interval in the SET list and the schedule ID in the
	 * WHERE clause. OfflineQueryParamsBinder renders it with each schedule's values into SQL text,
	 * and all rows are sent with a single executeBatch. Example: a schedule with id 4 and 600
	 * seconds supplies {600, 4} from getBindParams.
	 */
	private void _updateSchedulesToDB( DbContext dbCtx, Connection conn, int profileID ) throws SQLException
	{
		if ( null == _updateSchedules || _updateSchedules.size() == 0 )
		{
			return;
		}

		UpdateQuery update = null;		
		Statement batch = null;
		try
		{
			update = DatabaseQueryFactory.createUpdate();
            update.setTable( DBScheme.ProfObj.SM_DEF_SCHED_SCHEM );
			update.addFieldValue( DBScheme.ProfObj.SM_DEF_SCHED_SCHEM_cols.SESSION_ID, profileID );
			update.addFieldValue( DBScheme.ProfObj.SM_DEF_SCHED_SCHEM_cols.INTERVAL_SEC, new BoundParameter( "interval" ) );
			update.addCondition( DBScheme.ProfObj.SM_DEF_SCHED_SCHEM_cols.SCHED_ID, Condition.EQ, new BoundParameter( "schedId" ) );
			
			OfflineQueryParamsBinder binder = new OfflineQueryParamsBinder( update, dbCtx );
			
			// bindParams yields the SQL string handed to addBatch, so a plain Statement carries
			// the whole batch.
			batch = conn.createStatement();
			
			Iterator itemsIterator = _updateSchedules.values().iterator();
			while ( itemsIterator.hasNext() )
			{				
				ScheduleContext sched = ( ScheduleContext )itemsIterator.next();
				if ( null != sched )
				{
					batch.addBatch( binder.bindParams( sched.getBindParams() ) );
				}
			}
			
			batch.executeBatch();
		}
		finally
		{
			// Cleanup runs whether or not the batch succeeds, and each object is released only if
			// it was created.
			if ( null != update )
			{
				update.recycle();
			}
			
			if ( null != batch )
			{
				batch.close();
			}
		}
	}
	
	/**
	 * Inserts one row per new schedule, with the profile ID as session and the interval as the
	 * only bound value, then stores the generated key on the context. Example: a schedule with
	 * document id 9 and secs 300 binds [300]; if the row gets ID 57, the context ID becomes 57
	 * while the map key stays 9.
	 */
	private void _addSchedulesToDB( DbContext dbCtx, Connection conn, int profileID ) throws SQLException, SQLExceptionTMC
	{
		if ( null == _newSchedules || _newSchedules.size() == 0 )
		{
			return;
		}

		InsertQuery insert = null;
		QueryExecutor exec = null;
		try
		{
			insert = DatabaseQueryFactory.createInsert();
			insert.setTable( DBScheme.ProfObj.SM_DEF_SCHED_SCHEM );
			insert.addFieldValue( DBScheme.ProfObj.SM_DEF_SCHED_SCHEM_cols.SESSION_ID, profileID );
			insert.addFieldValue( DBScheme.ProfObj.SM_DEF_SCHED_SCHEM_cols.INTERVAL_SEC, new BoundParameter( "interval" ) );

			exec = QueryExecutorFactory.create( dbCtx, conn, insert );
			// The slot is added first because the loop uses set(0, …), which needs an existing
			// element.
			Vector bindParams = new Vector( 1 ); //1 parameter
			bindParams.add( 0, null );
			Iterator itemsIterator = _newSchedules.values().iterator();
			while ( itemsIterator.hasNext() )
			{				
				ScheduleContext sched = ( ScheduleContext )itemsIterator.next();
				if ( null != sched )
				{
					bindParams.set( 0, sched.getInterval() );
					int newID = exec.executeAndGetNewId( bindParams.elements() );
					
					sched.setID( newID );
				}
			}
		}
		finally
		{
			DSUtil.recycle( insert );
			DSUtil.recycle( exec );
		}
	}
	
	/**
	 * parse schedule attributes and return match schedule context instance
	 */
	private ScheduleContext _scheduleContextFactory( Attributes attributes )
	{
		// The id is checked and parsed before secs is looked at; a missing attribute throws
		// IllegalArgumentException and a non-numeric value throws NumberFormatException.
		String currVal = attributes.getValue( ATTRIB_ID );
		if ( currVal == null )
		{
			throw new IllegalArgumentException( "Missing id attribute." );
		}
		else
		{
			int scheduleID = Integer.parseInt ( currVal );

			currVal = attributes.getValue( ATTRIB_SECS );
			if ( currVal == null )
			{
				throw new IllegalArgumentException( "Missing secs attribute." );
			}
			else
			{
				int intervalInSecs = Integer.parseInt ( currVal );
				ScheduleContext scheduleCtx = new ScheduleContext( scheduleID, intervalInSecs );
				return scheduleCtx;
			}
		}		
	}
	
	/**
	 * Holds one schedule's document ID, replaced by the database ID after insert, and its interval
	 * in seconds.
	 */
	private class ScheduleContext extends EntityContext
	{
		private int _intervalInSeconds;
		
		public ScheduleContext( int id, int intervalInSeconds )
		{
			_id = id;
			_intervalInSeconds = intervalInSeconds;			
		}

		public void dump( StringBuffer sb, String indent )
		{
			sb.append( indent ).append( '\t' ).append( "schedule { id=" ).append( _id ).append( " intervalSecs=" ).append( _intervalInSeconds ).append( " }\n" );
		}
		
		public int[] getBindParams()
		{
			//order of the update query parameters: interval, then schedule id
			return new int[] { _intervalInSeconds, _id };
		}

		public List fillBindParams( List params, int[] neededParams )
		{
			throw new NoSuchMethodError( "This method is not implemented in this class. Use fillBindParams(List) instead." );			
		}

		/**
		 * Expects a buffer with at least two elements; writes the ID at index 0 and the interval
		 * at index 1 and returns the same buffer.
		 */
		public List fillBindParams( List buffer )
		{			
			buffer.set( 0, new Integer( _id ) );		
			buffer.set( 1, new Integer( _intervalInSeconds ) );
		    
			return buffer;
		}
		
		/**
		 * Boxed form used to fill the insert's parameter Vector; getIntervalInt gives the
		 * primitive value.
		 */
		public Integer getInterval()
		{
			return new Integer( _intervalInSeconds );
		}
		
		public int getIntervalInt()
		{
			return _intervalInSeconds;
		}
	}

}
