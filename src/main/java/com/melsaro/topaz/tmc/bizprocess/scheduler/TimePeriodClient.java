package com.melsaro.topaz.tmc.bizprocess.scheduler;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.util.DbContext;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * A TimePeriodClient represent an entity client of a time period. This client enables associating extra information with a
 * time period.
 */
public class TimePeriodClient implements Serializable
{
	/**
	 * Together the four entity fields identify the client. getUniqueClientID joins them as
	 * "type.id.type2.id2", and TimePeriodRs uses that string as the key of its clients map.
	 */
	private int _mainEntityType;
	private int _mainEntityID;
	private int _secondaryEntityType;
	private int _secondaryEntityID;

	/**
	 * Holds property name to value pairs, both of them Strings. It is part of equals and hashcode,
	 * so two clients with the same entities but different properties are not equal.
	 */
	private HashMap _props = new HashMap();

	/**
	 *  ID of the client row in the DB, filled when loading 
	 */
	private int _dbId;

	/**
	 * Two property vocabularies are defined here. This one uses lowercase "true"/"false", while
	 * the STOP_* keys below use uppercase "TRUE"/"FALSE". TimePeriodRs compares with equals, so
	 * the two cases do not match each other.
	 */
	public static final String			 PROP_KEY_SLA_EXCLUDE_FLAG 		= "sla.exclude.flag";
	public static final String			 PROP_VAL_SLA_EXCLUDE_FLAG_TRUE = "true";
	public static final String			 PROP_VAL_SLA_EXCLUDE_FLAG_FALSE = "false";

	public static final String			 PROP_KEY_STOP_PROFILE 			= "STOP_PROFILE";
	public static final String			 PROP_KEY_STOP_ALERTS 			= "STOP_ALERTS";
	public static final String			 PROP_VAL_TRUE 					= "TRUE";
	public static final String			 PROP_VAL_FALSE 				= "FALSE";
	
	/* Client Entity Type constants */
	public static final int ALL_CLIENT_ENTITY_TYPES  = -1;
	/**
	 * The value -1 is a wildcard in getClientsByType and removeClientTypes. The one-entity
	 * constructor also stores it as the secondary type and ID.
	 */
	public static final int ALL_CLIENT_ENTITY_IDS    = -1;

    /**
     * Constructor - for general entity
	 * @param mainEntityType The clients' entity type
	 * @param mainEntityID The clients' entity ID
     */
    public TimePeriodClient(int mainEntityType, int mainEntityID)
	{
        _mainEntityType = mainEntityType;
        _mainEntityID   = mainEntityID;
        // With -1 stored for the secondary fields, a client built this way has the unique ID
        // "type.id.-1.-1". A client made with the four-argument constructor and explicit -1 values
        // produces the same key.
        _secondaryEntityType = ALL_CLIENT_ENTITY_TYPES;
        _secondaryEntityID = ALL_CLIENT_ENTITY_IDS;
	}

    /**
     * Constructor for entity with secondary entity
     */
    public TimePeriodClient(int mainEntityType, int mainEntityID, int secondaryEntityType, int secondaryEntityID)
	{
        _mainEntityType = mainEntityType;
        _mainEntityID   = mainEntityID;
        _secondaryEntityType = secondaryEntityType;
        _secondaryEntityID = secondaryEntityID;
	}


	/**
	 * Gets the client entity main ID
	 * @return the mainEntityID
	 */
	public int getMainEntityID()
	{
		return _mainEntityID;
	}

	/**
	 * Gets the client entity secondary ID
	 * @return the secondary EntityID
	 */
	public int getSecondaryEntityID()
	{
		return _secondaryEntityID;
	}

	/**
	 * Gets the client entity main type
	 * @return the main Entity type
	 */
	public int getMainType()
	{
		return _mainEntityType;
	}

	/**
	 * Gets the client entity secondary type
	 * @return the secondary Entity type
	 */
	public int getSecondaryType()
	{
		return _secondaryEntityType;
	}

	 /**
	 * @return the previous value associated with <tt>key</tt>, or
	 *         <tt>null</tt> if there was no mapping for <tt>key</tt>.
	 * @see java.util.HashMap#put(java.lang.Object,java.lang.Object) java.util.HashMap.put()
	 */
	public String setProperty(String key, String value)
	{
		// A null key or null value is accepted here. insertClientProps will then try to write that
		// null into the property table.
		String previousValue = (String) _props.put(key,value);
		return previousValue;
	}
	
	/**
	 * Get the property value for given key,
	 * @param key The property key name
	 * @return the property value for given key, or <tt>null</tt>
	 */
	public String getProperty(String key)
	{
		String value = (String) _props.get(key);
		return value;
	}


	/**
	 * Generate a hashcode for the object
	 * @return Hash code
	 */
	public int hashcode()
	{
		// The name is lowercase, so this does not override Object.hashCode itself. hashCode below
		// delegates here, so hashed collections agree with equals. Example: type 1, id 10,
		// secondary -1/-1 gives 3+1+30-5-7 = 22, plus the hash of the property map.
		int hashCodeValue = 3;
		hashCodeValue += _mainEntityType;
		hashCodeValue += 3 * _mainEntityID;
		hashCodeValue += 5 * _secondaryEntityType;
		hashCodeValue += 7 * _secondaryEntityID;
		hashCodeValue += _props.hashCode();
		return hashCodeValue;
	}

	/**
	 * Generate a hashcode for the object, consistent with equals
	 * @return Hash code
	 * @see Object#hashCode
	 */
	public int hashCode()
	{
		return hashcode();
	}

	/**
	 * Does another client equals this client - compares all fields.
	 * @param o The other client
	 * @return true if equals, otherwise false
	 * @see Object#equals
	 */
    public boolean equals(Object o)
    {
        if (null == o)
            return false;
        if (!(o instanceof TimePeriodClient))
            return false;
        TimePeriodClient other = (TimePeriodClient) o;
        if (other._mainEntityType != _mainEntityType ||
            other._mainEntityID != _mainEntityID ||
            other._secondaryEntityType != _secondaryEntityType ||
            other._secondaryEntityID != _secondaryEntityID)
            return false;

        // Properties are compared too. A client whose properties were changed after it was put
        // into a collection no longer equals its earlier copy.
        if (!other._props.equals(_props))
            return false;
        return true;
    }

	/**
	 * A human readable version
	 * @return string rep of the client
	 */
    public String toString()
    {
		StringBuffer sb = new StringBuffer(40);
		sb.append("{ID=").append(_dbId).append(", mainEntityType=").append(_mainEntityType).append(", mainEntityID=").append(_mainEntityID).append(", secondaryEntityType=").append(_secondaryEntityType).append(", decondaryEntityID=").append(_secondaryEntityID).append(", properties=").append(_props.toString()).append('}');
		return sb.toString();
    }

	/**
	 * Load the row from the DB.
	 * @param timePeriodId ID of time period - usually ID of client is based on it
	 * @param mngCtx Management context of the bizprocess using this method
	 * @param conn A connection to the DB
	 * @throws SQLException if fails to create execute query in the DB. Such exception is a request to a rollback in the current transaction.
	 */
    void load(int timePeriodId, DbContext mngCtx, Connection conn) throws SQLException
    {
		SelectQuery query = null;
		QueryExecutor exec = null;
    	try
    	{
			// The select joins the client table with the property table through the TPC_ID =
			// TPCP_TIME_PERIOD_CLIENT_ID condition below. Because it is an inner join, a client
			// row with no properties returns nothing, and _dbId then stays unchanged.
			query = DatabaseQueryFactory.createSelect("GLB_TIME_PERIOD_CLIENTS");
			query.addTable(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENT_PROP);
			query.addField( DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_ID);
			query.addField( DBScheme.MngObj.GLB_TIME_PERIOD_CLIENT_PROP_cols.TPCP_PROP_NAME);
			query.addField( DBScheme.MngObj.GLB_TIME_PERIOD_CLIENT_PROP_cols.TPCP_PROP_VALUE);
			// Condition.EQ is passed to addCondition for every condition here. The five
			// BoundParameters are filled by position from params, so the order of params must
			// match the order of these conditions.
			query.addCondition(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_TYPE_ID, Condition.EQ, new BoundParameter("mainEntityType"));
			query.addCondition(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_ID, Condition.EQ, new BoundParameter("mainEntityID"));
			query.addCondition(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_TYPE_ID_2, Condition.EQ, new BoundParameter("secondaryEntityType"));
			query.addCondition(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_ID_2, Condition.EQ, new BoundParameter("secondaryEntityID"));
			query.addCondition(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_TIME_PERIOD_ID, Condition.EQ, new BoundParameter("timePeriodId"));
			query.addCondition(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_ID, Condition.EQ, DBScheme.MngObj.GLB_TIME_PERIOD_CLIENT_PROP_cols.TPCP_TIME_PERIOD_CLIENT_ID);
			Vector params = new Vector(5);
			params.add(new Integer(_mainEntityType));
			params.add(new Integer(_mainEntityID));
			params.add(new Integer(_secondaryEntityType));
			params.add(new Integer(_secondaryEntityID));
			params.add(new Integer(timePeriodId));

			exec = QueryExecutorFactory.create(mngCtx, conn, query);
			ResultSet rs = exec.executeAndGetResultSet(params.elements());
			// Loaded properties are added to the existing _props without clearing it first. Keys
			// already in memory are overwritten by the database value, and any other keys are
			// kept.
			if (rs.next())
			{
				//There can be only one ID
				_dbId= rs.getInt(1);
				do
				{
					_props.put(rs.getString(2),rs.getString(3));
				} while(rs.next());
			}
    	}//try
    	finally
    	{
			// Both objects are recycled even when the query throws. The ResultSet is not closed
			// here separately.
			DSUtil.recycle(query);
			DSUtil.recycle(exec);
    	}
    }

	/**
	 * Insert the row to the DB.
	 * @param timePeriodId ID of time period - usually ID of client is based on it
	 * @param mngCtx Management context of the bizprocess using this method
	 * @param conn A connection to the DB
	 * @return The new ID of the client in the DB
	 * @throws SQLException if fails to create execute query in the DB. Such exception is a request to a rollback in the current transaction.
	 */
    int insertToDB(int timePeriodId, DbContext mngCtx, Connection conn, Category cat) throws SQLException
    {
		QueryExecutor exec = null;
		InsertQuery query = null;
		int newClientID = 0;
    	try
    	{
			query = DatabaseQueryFactory.createInsert("GLB_TIME_PERIOD_CLIENTS");
			query.addFieldValue(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_TIME_PERIOD_ID, timePeriodId);
			query.addFieldValue(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_TYPE_ID, _mainEntityType);
			query.addFieldValue(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_ID, _mainEntityID);
			query.addFieldValue(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_TYPE_ID_2, _secondaryEntityType);
			query.addFieldValue(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENTS_cols.TPC_CLIENT_ENTITY_ID_2, _secondaryEntityID);
			exec = QueryExecutorFactory.create(mngCtx, conn, query);
			// The client row has to exist before its properties are written, because each property
			// row stores newClientID as its parent.
			newClientID = exec.executeAndGetNewId();

			// Insert props
			insertClientProps(newClientID, mngCtx, conn, cat);
    	}
		catch (SQLException e)
		{
			// The failure is logged and then rethrown unchanged, so the caller still sees it and
			// can roll back.
			cat.warn("failed to insert a client to DB", e);
			throw e;
		} //catch
    	finally
    	{
			DSUtil.recycle(exec, cat);
			DSUtil.recycle(query);
    	}
		return newClientID;		
    }

	/**
	 * Insert the client's properties to the DB.
	 * @param newClientID ID of the client in the DB
	 * @param mngCtx Management context of the bizprocess using this method
	 * @param conn A connection to the DB
	 * @param cat A log4j category to write logs
	 * @throws SQLException if fails to create execute query in the DB. Such exception is a request to a rollback in the current transaction.
	 */
    private void insertClientProps(int newClientID, DbContext mngCtx, Connection conn, Category cat) throws SQLException
    {
		QueryExecutor exec = null;
		InsertQuery query = null;
    	try
    	{
			query = DatabaseQueryFactory.createInsert("GLB_TIME_PERIOD_CLIENT_PROP");
			query.addFieldValue(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENT_PROP_cols.TPCP_TIME_PERIOD_CLIENT_ID, new BoundParameter("newClientID"));
			query.addFieldValue(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENT_PROP_cols.TPCP_PROP_NAME, new BoundParameter("name"));
			query.addFieldValue(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENT_PROP_cols.TPCP_PROP_VALUE, new BoundParameter("value"));
			// Every property is written with datatype ID 1, whatever its value.
			query.addFieldValue(DBScheme.MngObj.GLB_TIME_PERIOD_CLIENT_PROP_cols.TPCP_PROP_DATATYPE_ID, 1);

			exec = QueryExecutorFactory.create(mngCtx, conn, query);

			// Run on client's properties
			Iterator iter = _props.keySet().iterator();
			// One prepared statement is run once per property. Position 0 holds the fixed client
			// ID, and positions 1 and 2 are overwritten on each pass with the name and value. The
			// positions follow the field order newClientID, name, value. If there are no
			// properties, no row is inserted.
			Vector list = new Vector(3);
			list.add(0,new Integer(newClientID));
			list.add(1,null);
			list.add(2,null);
			while (iter.hasNext())
			{
				String key = (String) iter.next();
				String value = (String) _props.get(key);
				list.set(1,key);
				list.set(2,value);
				exec.execute(list.elements());
			}
    	}
    	finally
    	{
			DSUtil.recycle(exec, cat);
			DSUtil.recycle(query);
    	}
    } //insertClientProps

	/**
	 * Get a unique string for each possible TimePeriodClient object <br>
	 * This acts as both an ID for this client and as an attribute of the object.
	 * @return the ID of the client - as string
	 */
	String getUniqueClientID()
	{
		// The string is built from the entity fields only, never the properties. Example: 1, 10,
		// -1, -1 gives "1.10.-1.-1". Clients that differ only in properties share the same key, so
		// a later one replaces an earlier one in the clients map.
		StringBuffer sb = new StringBuffer(15);
		sb.append(_mainEntityType);
		sb.append(".");
		sb.append(_mainEntityID);
		sb.append(".");
		sb.append(_secondaryEntityType);
		sb.append(".");
		sb.append(_secondaryEntityID);

		return sb.toString();
	}
    
	/**
	 * Get the Properties Map itself (not a copy)
	 * @return The properties Map 
	 */
	Map getProperties()
	{
		// Returns the live map, so changes made through it affect equals and what gets inserted.
		return _props;
	}

	/**
	 * Get the Properties Map itself (not a copy), to be modified by the caller
	 * @return The properties Map 
	 */
	Map setProperties()
	{
		// Despite the name, this only returns the same live map as getProperties. It sets nothing.
		return _props;
	}

	/**
	 * Does another entity's properties equals this properties
	 * @param oClient The other entity 
	 * @return true if equals, otherwise false
	 */
	boolean isEqualProperties(TimePeriodClient oClient)
	{
		return this.getProperties().equals(oClient.getProperties());
	} 
}
