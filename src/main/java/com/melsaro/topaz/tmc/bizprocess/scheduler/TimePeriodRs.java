package com.melsaro.topaz.tmc.bizprocess.scheduler;

import com.melsaro.topaz.tmc.bizprocess.scheduler.util.ScheduleUtil;
import com.melsaro.topaz.tmc.bizprocess.slm.EventRs;
import com.melsaro.topaz.tmc.bizprocess.slm.SlmRsNoRecordException;
import com.melsaro.topaz.tmc.bizprocess.slm.TimeUnitRs;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Implements a time period record set 
 */
public class TimePeriodRs extends EventRs implements Serializable

{

	/**
	 * This is an instance field, not a constant, but its value is always "TimeUnitRs". It serves
	 * as the field key for the TimeUnitRs getter and setter.
	 */
	private String TIME_UNIT_RS_KEY = "TimeUnitRs";

	public static final String ID="TPE_ID";
	public static final String NAME="TPE_NAME";
	public static final String DESC="TPE_DESC";
	public static final String SCOPE_TYPE="TPE_SCOPE_ENTITY_TYPE_ID";
    public static final String SCOPE_ENTITY_ID = "TPE_SCOPE_ENTITY_ID";
    public static final String CMDB_ID = "TPE_CMDB_ID";
	/**
	 * Under this field key each record stores a HashMap from unique client ID to TimePeriodClient.
	 */
	public static final  String CLIENTS_FIELD = "clients";

	/*
	 *	Event Rs Interface methods 
	 */
	public Integer getEventID() throws SlmRsNoRecordException { return getID();}
	public void setEventID(Integer value) throws SlmRsNoRecordException { setID(value);}

	public String getEventName() throws SlmRsNoRecordException { return getName(); }
	public void setEventName(String name) throws SlmRsNoRecordException { setName(name); }

	public String getEventDesc() throws SlmRsNoRecordException { return getDesc(); }
	public void setEventDesc(String desc) throws SlmRsNoRecordException { setDesc(desc); }

	/*
	 * Methods for Time Period Specific Properties
	 */
	public Boolean getProfileClientAlertFlag(int profileID) throws SlmRsNoRecordException
	{
		String propVal = getProfileClientProperty(profileID, TimePeriodClient.PROP_KEY_STOP_ALERTS);
		// Only the exact string "TRUE" counts as set. A missing client, a missing key or any other
		// value gives FALSE.
		if ((null != propVal) && (propVal.equals(TimePeriodClient.PROP_VAL_TRUE)) )
			return Boolean.TRUE;

		return Boolean.FALSE;
	}

	public void setProfileClientAlertFlag(int profileID, Boolean flag) throws SlmRsNoRecordException 
	{
		String propValue = TimePeriodClient.PROP_VAL_FALSE;
		// Identity comparison is used here. Only the Boolean.TRUE constant gives "TRUE", so a
		// separately constructed Boolean true, or null, is stored as "FALSE".
		if (flag == Boolean.TRUE)
			propValue = TimePeriodClient.PROP_VAL_TRUE;
		setProfileClientProperty(profileID, TimePeriodClient.PROP_KEY_STOP_ALERTS, propValue);
	}

	public Boolean getProfileClientAgentFlag(int profileID) throws SlmRsNoRecordException 
	{
		String propVal = getProfileClientProperty(profileID, TimePeriodClient.PROP_KEY_STOP_PROFILE);
		if ((null != propVal) && (propVal.equals(TimePeriodClient.PROP_VAL_TRUE)) )
			return Boolean.TRUE;

		return Boolean.FALSE;
	}

	public void setProfileClientAgentFlag(int profileID, Boolean flag) throws SlmRsNoRecordException 
	{
		String propValue = TimePeriodClient.PROP_VAL_FALSE;
		if (flag == Boolean.TRUE)
			propValue = TimePeriodClient.PROP_VAL_TRUE;
		setProfileClientProperty(profileID, TimePeriodClient.PROP_KEY_STOP_PROFILE, propValue);
	}

	private void setProfileClientProperty(int profileID, String propKey, String propValue) throws SlmRsNoRecordException 
	{
		// profile clients are keyed by main entity type 1
		TimePeriodClient tpc = getClient(1, profileID);
		if (null == tpc)
		{
			tpc = new TimePeriodClient(1, profileID);
			this.setClient(tpc);
		}
		tpc.setProperty(propKey, propValue);
	}

	/**
	 * Get Client Property 
 	 * @param profileID
	 * @param propName
	 * @return property value
	 * @throws SlmRsNoRecordException
	 */
	private String getProfileClientProperty(int profileID, String propName) throws SlmRsNoRecordException 
	{
		TimePeriodClient client = getClient(1, profileID);
		if (null == client)
			return null;
		return client.getProperty(propName);
	}

	/**
	 * Get a value associated with key. Gets the database data according to the key.
	 */
	public Integer getInteger(String key) throws SlmRsNoRecordException {return (Integer) getFieldValue(key);}

	/**
	 * Copy a value. Marks the value as present in the record
	 */
	public void set(String key, Integer value) throws SlmRsNoRecordException {setFieldValue(key, value);}

	/**
	 * Record ID
	 * @param value the ID of the record
	 */
	public void setID(Integer value) throws SlmRsNoRecordException {setFieldValue(TimePeriodRs.ID, value);}

	/**
	 * Get the record ID
	 */
	public Integer getID() throws SlmRsNoRecordException {return (Integer) getFieldValue(TimePeriodRs.ID);}

	/**
	 * Time Period Scope/Holder Entity Type Id
	 */
	public void setScopeType(Integer value) throws SlmRsNoRecordException {setFieldValue(TimePeriodRs.SCOPE_TYPE, value);}

	/**
	 * Get the Scope Type Id
	 */
	public Integer getScopeType() throws SlmRsNoRecordException {return (Integer) getFieldValue(TimePeriodRs.SCOPE_TYPE);}

	/**
	 * ID of the Scoping/Holder Entity 
	 */
	public void setScopeEntityId(Integer value) throws SlmRsNoRecordException {setFieldValue(TimePeriodRs.SCOPE_ENTITY_ID, value);}

	/**
	 * Id of the Scoping/Holder Entity
	 */
	public Integer getScopeEntityId() throws SlmRsNoRecordException {return (Integer) getFieldValue(TimePeriodRs.SCOPE_ENTITY_ID);}

	/**
	 * Get a value associated with key which is a string
	 */
	public String getString(String key) throws SlmRsNoRecordException {return (String) getFieldValue(key);}

	/**
	 * Name time period physical unit. 
	 */
	public void setName(String name) throws SlmRsNoRecordException {setFieldValue(TimePeriodRs.NAME, name);}

	/**
	 * Name of time period
	 * @return name of time period, never null
	 */
	public String getName() throws SlmRsNoRecordException 
	{
		// A missing name is returned as "". In recordEquals, null and "" therefore compare equal.
		String res = (String) getFieldValue(TimePeriodRs.NAME);
		if (null == res)
			res = "";
		return res;
	}

	/**
	 * Time period description. 
	 */
	public void setDesc(String desc) throws SlmRsNoRecordException {setFieldValue(TimePeriodRs.DESC, desc);}
	/**
	 * Time period description
	 * @return description, never null
	 */
	public String getDesc() throws SlmRsNoRecordException 
	{
		String res = (String) getFieldValue(TimePeriodRs.DESC);
		if (null == res)
			res = "";
		return res;
	}

	/**
	 * Set the CMDB ID of the schedule
	 */
	public void setScheduleCmdbId(byte[] cmdbId) throws SlmRsNoRecordException { setFieldValue(TimePeriodRs.CMDB_ID, cmdbId); }

	/**
	 * Get the CMDB id of the schedule 
	 * @return the schedule cmdb id of this record set or empty array if none was set
	 * @throws SlmRsNoRecordException
	 */
	public byte[] getScheduleCmdbId() throws SlmRsNoRecordException
	{
		Object cmdbId = getFieldValue(TimePeriodRs.CMDB_ID);

		byte[] result;
	
		// An empty array stands in for a missing CMDB ID. Callers cannot tell "unset" apart from a
		// zero-length value that was actually stored.
		if (cmdbId == null) result=new byte[0]; else result=(byte[]) cmdbId;

		return result;
	}
				
	/**
	 * Copy String value
	 */
	public void set(String key, String value) throws SlmRsNoRecordException { setFieldValue(key, value);}

	/**
	 * Get the schedule limit start.
	 */
	public Date getScheduleLimitStart() throws SlmRsNoRecordException { return (Date)getFieldValue("SCH_LIMIT_START_DATETIME"); }
	/** Set the schedule limit start. */
	public void setScheduleLimitStart(Date date)throws SlmRsNoRecordException { setFieldValue("SCH_LIMIT_START_DATETIME",date); }

	/** Get the schedule limit end. */
	public Date getScheduleLimitEnd() throws SlmRsNoRecordException { return (Date)getFieldValue("SCH_LIMIT_END_DATETIME"); }
	/** Set the schedule limit end. */
	public void setScheduleLimitEnd(Date date) throws SlmRsNoRecordException { setFieldValue("SCH_LIMIT_END_DATETIME",date); }

	public TimeUnitRs getTimeUnitRs() throws SlmRsNoRecordException { return (TimeUnitRs)getFieldValue(TIME_UNIT_RS_KEY); }
	public void setTimeUnitRs(TimeUnitRs timeUnitRs) throws SlmRsNoRecordException { setFieldValue(TIME_UNIT_RS_KEY,timeUnitRs); }

	/**
	 * Insert a new client of that time period. If already such client exists it replace the old one.
	 * @param client the client to add
	 * @return A client replaced - if it exists already
	 * @throws SlmRsNoRecordException
	 */
	public TimePeriodClient setClient(TimePeriodClient client) throws SlmRsNoRecordException
	{
		String uniqueClientID = client.getUniqueClientID();
		// Any existing client with the same entity key is replaced and returned. The stored object
		// is the caller's instance, so later changes to it are seen here.
		Object old = getClientsMap().put(uniqueClientID,client);
		return (TimePeriodClient)old;
	}
	
 	/**
	 * Get specified schedule client
	 */
	public TimePeriodClient getClient(int clientMainEntitiyType, int clientMainEntitiyID) throws SlmRsNoRecordException
	{
		TimePeriodClient tmpClient = new TimePeriodClient(clientMainEntitiyType, clientMainEntitiyID);

		String uniqueClientID = tmpClient.getUniqueClientID();

		Object client = getClientsMap().get(uniqueClientID);
		return (TimePeriodClient)client;
	}
	
 	/**
	 * Get specified schedule client with a secondary entity
	 */
	public TimePeriodClient getClient(int clientMainEntitiyType, int clientMainEntitiyID, int secondaryEntitiyType, int secondaryEntitiyID) throws SlmRsNoRecordException
	{
		TimePeriodClient tmpClient = new TimePeriodClient(clientMainEntitiyType, clientMainEntitiyID, secondaryEntitiyType, secondaryEntitiyID);

		String uniqueClientID = tmpClient.getUniqueClientID();

		Object client = getClientsMap().get(uniqueClientID);
		return (TimePeriodClient)client;
	} 
	
	/**
	 *  get Time Period Clients
	 *@return Collection
	 *@exception SlmRsNoRecordException
	 */
    public Collection getClients() throws SlmRsNoRecordException
    {
        // This returns the map's live values view. Removing from it removes clients, and a later
        // setClientsMap or clearClientsMap changes what it holds.
        return getClientsMap().values(); 
    }

	/**
	 *  Returns collection of TimePeriodClients that match the given paramaters
	 *@param mainEntityType Main entity type, or ALL_CLIENT_ENTITY_TYPES
	 *@param secondaryEntityType Sec entity type, or ALL_CLIENT_ENTITY_TYPES
	 *@return Collection
	 *@exception SlmRsNoRecordException
	 */
    public Collection getClientsByType(int mainEntityType, int secondaryEntityType) throws SlmRsNoRecordException
    {
        if (mainEntityType == TimePeriodClient.ALL_CLIENT_ENTITY_TYPES)
        {
            // The wildcard returns the live view of all clients, whatever secondaryEntityType is.
            // Other calls return a new list.
            return getClientsMap().values();
        }
        
        // A main-type match is required. The secondary type is checked only when it is not -1.
        ArrayList returnedClients = new ArrayList();
        
        Collection clients = getClientsMap().values();
        TimePeriodClient timePeriodClient;
        for (Iterator iterator = clients.iterator(); iterator.hasNext(); )
        {
            timePeriodClient = (TimePeriodClient) iterator.next();
            if (timePeriodClient.getMainType() == mainEntityType &&
            (secondaryEntityType == TimePeriodClient.ALL_CLIENT_ENTITY_TYPES ||
             timePeriodClient.getSecondaryType() == secondaryEntityType))
                returnedClients.add(timePeriodClient);
        }
        
        return returnedClients;
    }

    /** 
     * Clear Time period clients
     * @throws SlmRsNoRecordException
     */
    private void clearClientsMap() throws SlmRsNoRecordException
	{
		HashMap clientsMap = (HashMap)getFieldValue(CLIENTS_FIELD);
		if (null != clientsMap) 
		{
			clientsMap.clear();			
		}
	}

	/**
	 * Set Client map
	 * @param clientsMap
	 * @throws SlmRsNoRecordException
	 */
    private void setClientsMap(HashMap clientsMap) throws SlmRsNoRecordException 
	{
    	setFieldValue(CLIENTS_FIELD, clientsMap);
	}

    /**
     * Get the map of time period clients of the record, creating it if missing.
     * The map is kept per record for multi record operations
     * @return the time period clients map, never null
     * @throws SlmRsNoRecordException
     */
    private HashMap getClientsMap() throws SlmRsNoRecordException
    {
		// The map is created lazily and stored in the current record, so each record keeps its own
		// clients.
		HashMap clientsMap = (HashMap)getFieldValue(CLIENTS_FIELD);
		if (clientsMap == null)
    	{
			clientsMap = new HashMap();
			setFieldValue(CLIENTS_FIELD, clientsMap);
    	}
		return clientsMap;
    }
    
    /**
     * Remove all the clients of a client type
     * @param mainEntityType
     * @param secondaryEntityType
     * @throws SlmRsNoRecordException
     */
    public void removeClientTypes(int mainEntityType, int secondaryEntityType) throws SlmRsNoRecordException
    {
        if (TimePeriodClient.ALL_CLIENT_ENTITY_TYPES == mainEntityType)
        {
            // The wildcard empties the current map in place, so values views handed out earlier
            // also become empty.
            clearClientsMap();
            return;
        }
        
        HashMap newClientsMap = new HashMap();
        
        Collection clients = getClientsMap().values();
        TimePeriodClient timePeriodClient;
        for (Iterator iterator = clients.iterator(); iterator.hasNext(); )
        {
            timePeriodClient = (TimePeriodClient) iterator.next();
            // A client is kept if its main type differs, or if a specific secondary type was given
            // and the client's secondary type differs.
            if ((timePeriodClient.getMainType() != mainEntityType)
             || (secondaryEntityType != TimePeriodClient.ALL_CLIENT_ENTITY_TYPES
             && timePeriodClient.getSecondaryType() != secondaryEntityType))
                newClientsMap.put(timePeriodClient.getUniqueClientID(),timePeriodClient);
            // The new map is stored inside the loop, so the record's map is switched while the old
            // map's values are still being iterated. If the record has no clients, nothing is
            // replaced.
            setClientsMap(newClientsMap);
        }
        
    }
    
    /**
	 * Remove specified schedule client
	 */
	public void removeClient(int clientMainEntitiyType, int clientMainEntitiyID) throws SlmRsNoRecordException
	{
		TimePeriodClient tmpClient = new TimePeriodClient(clientMainEntitiyType, clientMainEntitiyID);

		String uniqueClientID = tmpClient.getUniqueClientID();

		 // Only the key with -1 secondary fields is removed. Clients that have a secondary entity
		 // stay in place.
		 getClientsMap().remove(uniqueClientID);
	}

	/**
	 * Fills the fields of the record with values from ResultSet rs and a time difference.
	 *
	 * @param 	rs 		ResultSet to read from
	 * @param 	diff	difference between DB time and client time (in millisec) if one was applied
	 */
	public void addRecord(ResultSet rs,long diff) throws SQLException, SlmRsNoRecordException
	{
		newRecord();
		// getInt returns 0 for SQL NULL, so null IDs and scope values load as 0 rather than null.
		setID(new Integer(rs.getInt(TimePeriodRs.ID)));
		setName(rs.getString(TimePeriodRs.NAME));
		setDesc(rs.getString(TimePeriodRs.DESC));
		setScopeEntityId(new Integer(rs.getInt(TimePeriodRs.SCOPE_ENTITY_ID)));
		setScopeType(new Integer(rs.getInt(TimePeriodRs.SCOPE_TYPE)));
		setScheduleCmdbId(rs.getBytes(TimePeriodRs.CMDB_ID));
		// Both limit timestamps have their milliseconds trimmed and are shifted by the
		// database-to-client time difference before they are stored.
		setScheduleLimitStart(ScheduleUtil.toClientTime(ScheduleUtil.trimMillis(rs.getTimestamp("SCH_LIMIT_START_DATETIME")), diff));
		setScheduleLimitEnd(ScheduleUtil.toClientTime(ScheduleUtil.trimMillis(rs.getTimestamp("SCH_LIMIT_END_DATETIME")), diff));
	} //addRecord

	public boolean equals(Object otherObj)
	{
		if (null == otherObj)
			return false;
		if (!(otherObj instanceof TimePeriodRs))
			return false;
		TimePeriodRs other = (TimePeriodRs)otherObj;
		// The early return happens when either the maximum or the size differs. Records are then
		// compared only while both sides still have one.
		if (m_maxRecord != other.m_maxRecord || m_records.size() != other.m_records.size())
			return false;
		
		//Run on records one by one, and one on other in each iteration;
		// WARNING :: the current record index of other and this are messed up 
		first();
		other.first();
		if (!recordEquals(other))
			return false;
		// other.next() runs first. When it returns false, this.next() is not called.
		while(other.next() && next())
		{
			if (!recordEquals(other))
				return false;
		}
		return true;
	}

	private boolean recordEquals(TimePeriodRs other)
	{
		try 
		{
			if (!oneEqualAnother(getID(), other.getID()) ||
				!oneEqualAnother(getName(), other.getName()) ||
				!oneEqualAnother(getDesc(), other.getDesc()) ||
				!oneEqualAnother(getScheduleLimitStart(), other.getScheduleLimitStart()) ||
				!oneEqualAnother(getScheduleLimitEnd(), other.getScheduleLimitEnd()) ||
				!oneEqualAnother(getScopeEntityId(), other.getScopeEntityId()) ||
				!oneEqualAnother(getScopeType(), other.getScopeType()) ||
				!oneEqualAnother(getTimeUnitRs(), other.getTimeUnitRs()) ||
				!oneEqualAnother(getClientsMap(), other.getClientsMap()) )
				return false;
		}
		catch (SlmRsNoRecordException e)
		{
			// If either side has no current record, the records count as unequal.
			return false;
		}	
		return true;
	}

	private boolean oneEqualAnother(Object one, Object other)
	{
		// Two nulls count as equal. A null and a non-null value do not.
		if ( (null == one && null == other) || (null != one && null != other && one.equals(other)))
			return true;
		return false;
	}

}
