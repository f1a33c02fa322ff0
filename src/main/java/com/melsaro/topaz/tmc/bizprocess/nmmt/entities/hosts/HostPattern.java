/*
 * Supplies the fixed metadata for the HOSTS table as static state. It holds the upper-cased
 * property names, the set of known properties, and a map from each property to its column Field. A
 * static initializer fills both collections when the class loads. LookupHostPattern reads them
 * through tables, getKnownProperties and getProp2ColsMap. HostPersistor compares result properties
 * against the same name constants.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.hosts;

import com.melsaro.topaz.tmc.bizprocess.nmmt.util.OneElementEnumeration;
import com.melsaro.topaz.tmc.bizprocess.nmmt.util.SetElementsEnumeration;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Table;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

public class HostPattern {

    /**
     * Each call returns a fresh one-element enumeration over the single shared HOSTS Table.
     */
    public static Enumeration tables(){
        return new OneElementEnumeration(hostsTbl);
    }

    /**
     * This returns the shared map itself, so any change a caller makes is seen by every pattern.
     */
    public static Hashtable getProp2ColsMap(){
        return prop2Cols;
    }
	
    public static Enumeration knownProperties(){
        return new SetElementsEnumeration(knownProperties.iterator());
    }

    /**
     * This returns the shared set itself rather than a copy.
     */
    public static HashSet getKnownProperties(){
        return knownProperties;
    }

    /**
     * A null argument returns false without calling contains.
     */
    public static boolean isKnownProperty(Object prop){
	    return null!=prop ? knownProperties.contains(prop) : false;
    }

	/**
	 * Every name is upper-cased, so LocationID becomes LOCATIONID. A mixed-case name passed to
	 * isKnownProperty or compared in HostPersistor will not match.
	 */
	public static final String ID = "ID".toUpperCase();
	public static final String LOCATION_ID = "LocationID".toUpperCase();
	public static final String TYPE = "Type".toUpperCase();
	public static final String NAME = "Name".toUpperCase();
	public static final String LAST_PING_TIME = "LastPingTime".toUpperCase();
	public static final String LAST_STATUS = "LastStatus".toUpperCase();
	public static final String VERSION = "Version".toUpperCase();
	public static final String LAST_ERROR = "LastError".toUpperCase();
	public static final String LAST_ERROR_TIME = "LastErrorTime".toUpperCase();
	public static final String INTERVAL = "Interval".toUpperCase();
	public static final String PROTOCOL_ID = "ProtocolID".toUpperCase();
	public static final String IP = "IP".toUpperCase();
	public static final String PORT = "Port".toUpperCase();
	public static final String PHYSICAL_LOCATION = "PhysicalLocation".toUpperCase();
	public static final String TIME_DIFF = "TimeDiff".toUpperCase();
	public static final String REMARK = "Remark".toUpperCase();
	
	public static final String ENTITY_SEQ_NAME = "Hosts_SEQ";
	public static final Table hostsTbl = new Table("HOSTS");
	
	private static HashSet knownProperties = new HashSet();
    private static Hashtable prop2Cols = new Hashtable();
    private static final Field hostIdField = new Field("H_ID");

	static {
	    knownProperties.add(ID);
	    knownProperties.add(LOCATION_ID);
	    knownProperties.add(TYPE);
	    knownProperties.add(NAME);
	    knownProperties.add(LAST_PING_TIME);
	    knownProperties.add(LAST_STATUS);
	    knownProperties.add(VERSION);
        knownProperties.add(LAST_ERROR);
        knownProperties.add(LAST_ERROR_TIME);
        knownProperties.add(INTERVAL);
        knownProperties.add(PROTOCOL_ID);
        knownProperties.add(IP);
        knownProperties.add(PORT);
        knownProperties.add(PHYSICAL_LOCATION);
        knownProperties.add(TIME_DIFF);
        knownProperties.add(REMARK);
        
	    prop2Cols.put(ID,hostIdField);
	    prop2Cols.put(LOCATION_ID,new Field("H_LOCID"));
	    prop2Cols.put(TYPE,new Field("H_HOSTTYPE_ID"));
	    prop2Cols.put(NAME,new Field("H_NAME"));
	    prop2Cols.put(LAST_PING_TIME,new Field("H_LASTPINGTIME"));
	    prop2Cols.put(LAST_STATUS,new Field("H_LASTSTATUS"));
	    prop2Cols.put(VERSION,new Field("H_VERSION"));
        prop2Cols.put(LAST_ERROR,new Field("H_LASTERROR"));
        prop2Cols.put(LAST_ERROR_TIME,new Field("H_LASTERRORTIME"));
        prop2Cols.put(INTERVAL,new Field("H_INTERVAL"));
        prop2Cols.put(PROTOCOL_ID,new Field("H_PROTOCOLID"));
        prop2Cols.put(IP,new Field("H_IP"));
        prop2Cols.put(PORT,new Field("H_PORT_NO"));
        prop2Cols.put(PHYSICAL_LOCATION,new Field("H_PHYSICAL_LOCATION"));
        prop2Cols.put(TIME_DIFF,new Field("H_TIME_DIFF"));
        prop2Cols.put(REMARK,new Field("H_REMARK"));
	}

}
