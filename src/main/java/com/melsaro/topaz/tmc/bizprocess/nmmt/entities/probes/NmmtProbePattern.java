/*
 * Keeps the shared, static metadata for probes: property names, Table and Field objects, a
 * property-to-column map and its reverse from column name to property. The lookup and save
 * patterns read these through the static getters, and the static block fills all the collections
 * once when the class loads.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.probes;

import com.melsaro.topaz.tmc.bizprocess.nmmt.util.OneElementEnumeration;
import com.melsaro.topaz.tmc.bizprocess.nmmt.util.SetElementsEnumeration;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Table;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

public class NmmtProbePattern
{
    /**
     * Each name is uppercased, e.g. "agentId" becomes "AGENTID", and these strings are the keys of
     * the maps below.
     */
    public static final String ID                = "pid".toUpperCase();
    public static final String PROBE_SESSION_ID  = "sid".toUpperCase();
    public static final String PROBE_AGENT_HOST_ID= "agentId".toUpperCase();
    public static final String PROBE_HOST_ID     = "probeHostId".toUpperCase();
    public static final String PROBE_HOST_NAME   = "probeHostName".toUpperCase();
    public static final String PROBE_NMMT_ID     = "nid".toUpperCase();
    public static final String PROBE_UID         = "uid".toUpperCase();
    public static final String PROBE_PWD         = "pwd".toUpperCase();
    public static final String PROBE_CONN_STR    = "connStr".toUpperCase();


    /**
     * Lists the seven writable probe columns; the probe id and the HOSTS name column are not among
     * them.
     */
    public NmmtProbePattern()
    {
        insertFields.add(snpSid); 
        insertFields.add(snpAhid); 
        insertFields.add(snpHid); 
        insertFields.add(snpNmmtId); 
        insertFields.add(snpUid); 
        insertFields.add(snpPwd); 
        insertFields.add(snpConnStr);
    }
    
    public static Enumeration tables() { return new OneElementEnumeration(snpTbl);}

    /**
     * Builds a new enumeration over the shared set on every call.
     */
    public static Enumeration knowProperties() 
    {
        return new SetElementsEnumeration(knownProperties.iterator());    
    }

    /**
     * A null property gives false without querying the set.
     */
    public static boolean isKnownProperty(Object prop) 
    {
        return (null != prop)? knownProperties.contains(prop): false;    
    }

    /**
     * Returns the shared table itself, so any change a caller makes is seen by every pattern.
     */
    public static Hashtable getProp2ColsMap() {return prop2Cols;}
    
    public static HashSet getKnownProperties() {return knownProperties;}

    /**
     * Maps a Field name back to its property, e.g. "SNP_CONN_UID" to "UID"; unknown or null names
     * give null.
     */
    public static Object getColumnPropName(final String colName)
    {
        return (null != colName)? cols2Prop.get(colName): null;
    }


    private Vector      insertFields = new Vector(7);

    private static final HashSet     knownProperties = new HashSet();
    private static final Hashtable   prop2Cols       = new Hashtable();
    private static final Hashtable   cols2Prop       = new Hashtable();
    
    public static final Table snpTbl         = new Table("SESSION_NMMT_PROBES");
    public static final Table hostsTbl       = new Table("HOSTS");
    public static final Table npfTbl         = new Table("NMMT_PROBE_FILTERS");
    /**
     * Join key on HOSTS, matched against snpHid when the host name is required.
     */
    public static final Field hostsHid       = new Field("H_ID", hostsTbl);
    
    public static final Field snpHid    = new Field("SNP_NMMT_HOST_ID", snpTbl);
    public static final Field snpPid    = new Field("SNP_PROBE_ID", snpTbl);
    public static final Field snpSid    = new Field("SESSION_ID", snpTbl);
    public static final Field snpAhid   = new Field("SNP_NMMT_AGENT_HOST_ID", snpTbl);
    /**
     * Belongs to HOSTS, not the probe table, which is why reading PROBE_HOST_NAME needs the join.
     */
    public static final Field snpHName  = new Field("H_NAME", hostsTbl);
    public static final Field snpNmmtId = new Field("SNP_NMMT_ID", snpTbl);
    public static final Field snpUid    = new Field("SNP_CONN_UID", snpTbl);
    public static final Field snpPwd    = new Field("SNP_CONN_PWD", snpTbl);
    public static final Field snpConnStr= new Field("SNP_CONN_STR", snpTbl);

    /**
     * Runs after the field initializers above it, so every Field is built before it is stored.
     */
    static
    {
        knownProperties.add(ID);
        knownProperties.add(PROBE_SESSION_ID);
        knownProperties.add(PROBE_NMMT_ID);
        knownProperties.add(PROBE_AGENT_HOST_ID);
        knownProperties.add(PROBE_HOST_ID);
        knownProperties.add(PROBE_HOST_NAME);
        knownProperties.add(PROBE_UID);
        knownProperties.add(PROBE_PWD);
        knownProperties.add(PROBE_CONN_STR);
        
        prop2Cols.put(ID, snpPid); 
        prop2Cols.put(PROBE_SESSION_ID, snpSid); 
        prop2Cols.put(PROBE_AGENT_HOST_ID, snpAhid); 
        prop2Cols.put(PROBE_HOST_ID, snpHid); 
        prop2Cols.put(PROBE_HOST_NAME, snpHName); 
        prop2Cols.put(PROBE_NMMT_ID, snpNmmtId); 
        prop2Cols.put(PROBE_UID, snpUid); 
        prop2Cols.put(PROBE_PWD, snpPwd);
        prop2Cols.put(PROBE_CONN_STR, snpConnStr);
        
        // Build the reverse map from column name to property
        Enumeration props = prop2Cols.keys();
        // Pairs keys and values by walking both enumerations of the same unchanged table in step;
        // e.g. the entry PROBE_PWD to snpPwd yields cols2Prop "SNP_CONN_PWD" to "PWD".
        Enumeration fields     = prop2Cols.elements();
        while(props.hasMoreElements() && fields.hasMoreElements())
            cols2Prop.put(((Field)fields.nextElement()).getName(), props.nextElement());
    }
}
