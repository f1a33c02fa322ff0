package com.melsaro.topaz.tmc.versioncounter;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.functions.Sum;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;
import com.melsaro.topaz.util.XMLUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Helper class for managing the version counters of profiles. Each row of the PROFILE_COUNTERS table holds, for one
 * profile, a counter per entity type (profile, alert, monitor, daily mail, ...). A counter is incremented by a call to
 * <code>updateVersionCounter(...)</code> for the appropriate profile ID; a call may specify one, several, or all
 * entity types.
 * <p>
 * 
 * The row with the profile ID -1 (SUM_PROFILE_ID) is a summary row. Its counters are incremented together with the
 * counters of every updated profile, and also when a profile's row is removed.
 */
public class VersionCounter {
    /**
     * Version counter column for profile definitions.
     */
    public static final Field PROFILE_TYPE = DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_DEF_COUNTER;
    /**
     * Version counter column for alert definitions.
     */
    public static final Field ALERT_TYPE = DBScheme.MngObj.PROFILE_COUNTERS_cols.ALERT_DEF_COUNTER;
    /**
     * Version counter column for monitor definitions.
     */
    public static final Field MONITOR_TYPE = DBScheme.MngObj.PROFILE_COUNTERS_cols.MONITOR_DEF_COUNTER;
    /**
     * Version counter column for daily mail definitions.
     */
    public static final Field DAILY_MAIL_TYPE = DBScheme.MngObj.PROFILE_COUNTERS_cols.DAILY_MAIL_DEF_COUNTER;
    /**
     * Version counter column for NMMT definitions.
     */
    public static final Field NMMT_TYPE = DBScheme.MngObj.PROFILE_COUNTERS_cols.NMMT_DEF_COUNTER;
    /**
     * Version counter column for root cause analysis definitions.
     */
    public static final Field RCADB_TYPE = DBScheme.MngObj.PROFILE_COUNTERS_cols.RCADB_DEF_COUNTER;
    /**
     * Version counter column for GLBTimePeriods definitions.
     */
    public static final Field GLB_TIME_PERIODS_TYPE = DBScheme.MngObj.PROFILE_COUNTERS_cols.GLB_TIME_PERIODS_DEF_COUNTER;
    /**
     * Version counter column for profile content.
     */
    public static final Field PROFILE_CONTENT_TYPE = DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_CONTENT_COUNTER;
    /**
     * Version counter column for profile state.
     */
    public static final Field PROFILE_STATE_TYPE = DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_STATE_COUNTER;
    /**
     * Profile component type fields.
     */
    public static final Field[] COUNTER_FIELDS = {
        PROFILE_TYPE, ALERT_TYPE, MONITOR_TYPE, DAILY_MAIL_TYPE, NMMT_TYPE, RCADB_TYPE, GLB_TIME_PERIODS_TYPE, PROFILE_CONTENT_TYPE, PROFILE_STATE_TYPE
    };
    
    /**
     * Version 1.0 schema flag
     */
    public static final int VERSION_COUNTERS_SCHEMA_VERSION_1_0 = 1;
    
    /**
     * Version 2.0 schema flag
     */
    public static final int VERSION_COUNTERS_SCHEMA_VERSION_2_0 = 2;
    
    
    /** The XML schema file name for version 1.0 
     */
    public static final String VERSION_COUNTERS_SCHEMA_VERSION_1_0_NAME = "GetVersionCounters-schema.xml";
    
    /** The XML schema file name for version 2.0 
     */
    public static final String VERSION_COUNTERS_SCHEMA_VERSION_2_0_NAME = "GetVersionCounters-2_0-schema.xml";
    
    /**
     * The name of the root element in the resulting XML
     */
    public static final String VERSION_COUNTER_ROOT_ELEMENT = "VersionCounters";
    
    /**
     * The name of the repeating child element in the root elements
     */
    public static final String VERSION_COUNTER_ELEMENT = "Entity"; // V1 "C"
    
    /**
     * The name of the profile/counter ID attribute
     */
    public static final String VERSION_COUNTER_PROFILE_ID_ATTRIB = "ID";
    
    /**
     * The name of the profile/counter element
     */
    public static final String PROFILE_ELEMENT_NAME = "Profile";
    
    /**
     * The name of the alert counter element
     */
    public static final String ALERT_ELEMENT_NAME = "Alert";
    
    /**
     * The name of the monitor counter element
     */
    public static final String MONITOR_ELEMENT_NAME = "Monitor";
    
    /**
     * The name of the DailyMail counter element
     */
    public static final String DAILY_MAIL_ELEMENT_NAME = "DailyMail";
    
    /**
     * The name of the NMMT counter element
     */
    public static final String NMMT_ELEMENT_NAME = "NMMT"; // V1 "N"
    
    /**
     * The name of the RCADB counter element
     */
    public static final String RCADB_ELEMENT_NAME = "RCA"; // V1 "R"
    
    /**
     * The name of the GlbTimePeriods counter element
     */
    public static final String GLB_TIME_PERIODS_ELEMENT_NAME = "GLBTimePeriods"; // V1 "T"
    
    /**
     * The name of the ProfileContent counter element
     */
    public static final String PROFILE_CONTENT_ELEMENT_NAME = "ProfileContent";
    
    /**
     * The name of the ProfileState counter element
     */
    public static final String PROFILE_STATE_ELEMENT_NAME = "ProfileState";
    
    /**
     * Maps each counter column to its 2.0 tag. Any field added to COUNTER_FIELDS needs an entry
     * here and in the 1.0 map, or the XML would get a null tag name.
     */
    private static Map _fieldsToTagsV2 = new HashMap(COUNTER_FIELDS.length);
    static {
        _fieldsToTagsV2.put(PROFILE_TYPE, PROFILE_ELEMENT_NAME);
        _fieldsToTagsV2.put(ALERT_TYPE, ALERT_ELEMENT_NAME);
        _fieldsToTagsV2.put(MONITOR_TYPE, MONITOR_ELEMENT_NAME);
        _fieldsToTagsV2.put(DAILY_MAIL_TYPE, DAILY_MAIL_ELEMENT_NAME);
        _fieldsToTagsV2.put(NMMT_TYPE, NMMT_ELEMENT_NAME);
        _fieldsToTagsV2.put(RCADB_TYPE, RCADB_ELEMENT_NAME);
        _fieldsToTagsV2.put(GLB_TIME_PERIODS_TYPE, GLB_TIME_PERIODS_ELEMENT_NAME);
        _fieldsToTagsV2.put(PROFILE_CONTENT_TYPE, PROFILE_CONTENT_ELEMENT_NAME);
        _fieldsToTagsV2.put(PROFILE_STATE_TYPE, PROFILE_STATE_ELEMENT_NAME);
    }
    
    
    /**
     * The name of the root element in the resulting XML
     */
    public static final String VERSION_COUNTER_ROOT_ELEMENT_V_1_0 = "ProfileVersionCounters";
    
    /**
     * The name of the repeating child element in the root elements
     */
    public static final String VERSION_COUNTER_ELEMENT_V_1_0 = "C";
    
    /**
     * The name of the profile/counter ID attribute
     */
    public static final String VERSION_COUNTER_PROFILE_ID_ATTRIB_V_1_0 = "ID";
    
    /**
     * The name of the profile/counter element
     */
    public static final String PROFILE_ELEMENT_NAME_V_1_0 = "P";
    
    /**
     * The name of the alert counter element
     */
    public static final String ALERT_ELEMENT_NAME_V_1_0 = "A";
    
    /**
     * The name of the monitor counter element
     */
    public static final String MONITOR_ELEMENT_NAME_V_1_0 = "M";
    
    /**
     * The name of the DailyMail counter element
     */
    public static final String DAILY_MAIL_ELEMENT_NAME_V_1_0 = "D";
    
    /**
     * The name of the NMMT counter element
     */
    public static final String NMMT_ELEMENT_NAME_V_1_0 = "N"; // V2 "NMMT"
    
    /**
     * The name of the RCADB counter element
     */
    public static final String RCADB_ELEMENT_NAME_V_1_0 = "R"; // V2 "RCA"
    
    /**
     * The name of the GlbTimePeriods counter element
     */
    public static final String GLB_TIME_PERIODS_ELEMENT_NAME_V_1_0 = "T"; // V2 "GLBTimePeriods"
    
    /**
     * The name of the ProfileContent counter element
     */
    public static final String PROFILE_CONTENT_ELEMENT_NAME_V_1_0 = "PC"; 
    
    /**
     * The name of the ProfileState counter element
     */
    public static final String PROFILE_STATE_ELEMENT_NAME_V_1_0 = "PS"; 
    
    /**
     * Maps each counter column to its 1.0 tag, keyed by the same Field instances as the 2.0 map.
     */
    private static Map _fieldsToTagsV1 = new HashMap(COUNTER_FIELDS.length);
    private static Category _category = Log4jCategoryFactory.getInstance(VersionCounter.class); 
    
    static {
        _fieldsToTagsV1.put(PROFILE_TYPE, PROFILE_ELEMENT_NAME_V_1_0);
        _fieldsToTagsV1.put(ALERT_TYPE, ALERT_ELEMENT_NAME_V_1_0);
        _fieldsToTagsV1.put(MONITOR_TYPE, MONITOR_ELEMENT_NAME_V_1_0);
        _fieldsToTagsV1.put(DAILY_MAIL_TYPE, DAILY_MAIL_ELEMENT_NAME_V_1_0);
        _fieldsToTagsV1.put(NMMT_TYPE, NMMT_ELEMENT_NAME_V_1_0);
        _fieldsToTagsV1.put(RCADB_TYPE, RCADB_ELEMENT_NAME_V_1_0);
        _fieldsToTagsV1.put(GLB_TIME_PERIODS_TYPE, GLB_TIME_PERIODS_ELEMENT_NAME_V_1_0);
        _fieldsToTagsV1.put(PROFILE_CONTENT_TYPE, PROFILE_CONTENT_ELEMENT_NAME_V_1_0);
        _fieldsToTagsV1.put(PROFILE_STATE_TYPE, PROFILE_STATE_ELEMENT_NAME_V_1_0);
    }
    
    /**
     * The name of the element holding the highest entity ID
     */
    public static final String MAX_PROFILE_ID_ELEMENT = "MaxEntityID";
        
    /**
     * The ID of the summary row.
     */
    public static final int SUM_PROFILE_ID = -1;

    /**
     * Legacy ID of the summary row; a request starting at this ID is answered with the summary row, reported under
     * this ID.
     */
    public static final int SUM_PROFILE_ID_OLD = 99999;
    
    /**
     * an unspecified hostID is denoted with 0
     */
    public static final int HOST_ID_NOT_DEFINED = 0; 
    
    /**
     * The lowest profile ID queried by default (the summary row)
     */
    private static final int MIN_PROFILE_ID = -1; 
    
    /**
     * The upper bound used when a caller gives no range.
     */
    private static final int MAX_PROFILE_ID = 99999999;
    
    /**
     * Constant value used to describe the one of the COUNTER_FIELDS
     */
    public static final int PROFILE_MASK = 0x0001;
    
    /**
     * Constant value used to describe one of the COUNTER_FIELDS
     */
    public static final int ALERT_MASK = 0x0002;
    
    /**
     * Constant value used to describe one of the COUNTER_FIELDS
     */
    public static final int MONITOR_MASK = 0x0004;
    
    /**
     * Constant value used to describe one of the COUNTER_FIELDS
     */
    public static final int DAILY_MAIL_MASK = 0x0008;
    
    /**
     * Constant value used to describe one of the COUNTER_FIELDS
     */
    public static final int NMMT_MASK = 0x0010;
    
    /**
     * Constant value used to describe one of the COUNTER_FIELDS
     */
    public static final int RCADB_MASK = 0x0020;
    
    /**
     * Constant value used to describe one of the COUNTER_FIELDS
     */
    public static final int GLB_TIME_PERIODS_MASK = 0x0040;
    /**
     * Constant value used to describe one of the COUNTER_FIELDS
     */
    public static final int PROFILE_CONTENT_MASK = 0x0080;
    
    /**
     * Constant value used to describe one of the COUNTER_FIELDS
     */
    public static final int PROFILE_STATE_MASK = 0x0100;
    
    /**
     * Array of all valid masks
     */
    public static final int[] COUNTER_MASKS = {
        PROFILE_MASK,
        ALERT_MASK,
        MONITOR_MASK,
        DAILY_MAIL_MASK,
        NMMT_MASK,
        RCADB_MASK,
        GLB_TIME_PERIODS_MASK,
        PROFILE_CONTENT_MASK,
        PROFILE_STATE_MASK
    };
    
    /**
     * All valid masks ORed together
     */
    public static final int ALL_MASK = 
        PROFILE_MASK |
        ALERT_MASK |
        MONITOR_MASK |
        DAILY_MAIL_MASK |
        NMMT_MASK |
        RCADB_MASK |
        GLB_TIME_PERIODS_MASK | 
        PROFILE_CONTENT_MASK |
        PROFILE_STATE_MASK ;
    /**
     * defines the IDs of the components. These constants are not the masks identifying the components, they are
     * 1-based component IDs; <code>componentNumToMask(...)</code> converts an ID to its mask.
     */
    public static final class ComponentsEnum{
        /**
         * Constant value used to describe the one of the COUNTER_FIELDS
         */
        public static final int PROFILE = 1;
        
        /**
         * Constant value used to describe one of the COUNTER_FIELDS
         */
        public static final int ALERT = 2;
        
        /**
         * Constant value used to describe one of the COUNTER_FIELDS
         */
        public static final int MONITOR = 3;
        
        /**
         * Constant value used to describe one of the COUNTER_FIELDS
         */
        public static final int DAILY_MAIL = 4;
        
        /**
         * Constant value used to describe one of the COUNTER_FIELDS
         */
        public static final int NMMT = 5;
        
        /**
         * Constant value used to describe one of the COUNTER_FIELDS
         */
        public static final int RCA_DB = 6;
        
        /**
         * Constant value used to describe one of the COUNTER_FIELDS
         */
        public static final int GLB_TIME_PERIODS = 7;
        
        /**
         * Constant value used to describe one of the COUNTER_FIELDS
         */
        public static final int PROFILE_CONTENT = 8;
        
        /**
         * Constant value used to describe one of the COUNTER_FIELDS
         */
        public static final int PROFILE_STATE = 9;
    }

    /**
     * Only static helpers; no instances.
     */
    private VersionCounter(){}

    /**
     * This function will create the profile versions XML (schema version 2.0). this is a XML that has a node for
     * every profile with its versions information, followed by the highest entity ID <code>
     *<VersionCounters>
     *  <Entity ID="-1">
     *      <Profile>44</Profile>
     *      <Alert>1</Alert>
     *      <Monitor>0</Monitor>
     *      <DailyMail>0</DailyMail>
     *      <NMMT>0</NMMT>
     *      <RCA>0</RCA>
     *      <GLBTimePeriods>0</GLBTimePeriods>
     *      <ProfileContent>100000</ProfileContent>
     *      <ProfileState>200000</ProfileState>
     *  </Entity>
     *  <Entity ID="1">
     *      <!--...-->
     *  </Entity>...
     *  <MaxEntityID>2</MaxEntityID>
     *</VersionCounters>
     * </code>
     * 
     * @param fromProfileID the first entity ID on the list
     * @param toProfileID the last entity ID on the list
     * @return an XML with all profile versions
     * @throws VersionCounterException if the profile IDs are invalid
     */
    public static Element getVersionCounters(int fromProfileID, int toProfileID) 
                                                                throws VersionCounterException {
        return getVersionCounters(fromProfileID, toProfileID, HOST_ID_NOT_DEFINED);
    }
    
    /**
     * This function will create the profile versions XML. 
     * this is the same as <code>getVersionCounters(int fromProfileID, int toProfileID)<code> but this
     * function only returns a result based on a specific hostID.
     * the call <code>getVersionCounters(fromProfileID, toProfileID)<code> will return results for all versions
     * from entityID that equals to <code>fromProfileID</code> and to entitiyID that equals <code>toProfileID</code>
     * no matter what is the hostID of the real host running the specific entities.
     * 
     * @param fromProfileID the first entity ID on the list
     * @param toProfileID the last entity ID on the list
     * @param hostID the host ID of the specific host we are currently running from
     * @return an XML with all profile versions
     * @throws VersionCounterException if the profile IDs are invalid
     */
    public static Element getVersionCounters(int fromProfileID, int toProfileID, int hostID) 
                        throws VersionCounterException {
        return getVersionCounters(fromProfileID, toProfileID, hostID, VERSION_COUNTERS_SCHEMA_VERSION_2_0);
    }
    
    /**
     * This function will create the profile versions XML. 
     * this is the same as <code>getVersionCounters(int fromProfileID, int toProfileID, int hostID)</code> but this
     * function can create a XML of a specific version
     * the call <code>getVersionCounters(fromProfileID, toProfileID)<code> will return results for all versions
     * from entityID that equals to <code>fromProfileID</code> and to entitiyID that equals <code>toProfileID</code>
     * no matter what is the hostID of the real host running the specific entities.
     * 
     * @param fromProfileID the first entity ID on the list
     * @param toProfileID the last entity ID on the list
     * @param hostID the host ID of the specific host we are currently running from
     * @return an XML with all profile versions
     * @param schemaVersion to determine which schema should be used
     * @throws VersionCounterException if the profile IDs are invalid
     */
    public static Element getVersionCounters(int fromProfileID, int toProfileID, int hostID, int schemaVersion) 
                                                                            throws VersionCounterException {
        
        boolean bOldHostType = false; 
        // A request starting at 99999 is narrowed to the summary row only, whatever toProfileID
        // was, and the row is then reported under 99999.
        if ( fromProfileID == SUM_PROFILE_ID_OLD ) {
            fromProfileID = SUM_PROFILE_ID;
            toProfileID = SUM_PROFILE_ID;
            bOldHostType = true; 
        }
        
        // Negative IDs other than -1 are rejected, so the range can start at the summary row. For
        // example, (-1, 5) is accepted, while (-2, 5) throws.
        if ((fromProfileID < 0 && fromProfileID != SUM_PROFILE_ID) ||
            (toProfileID < 0 && toProfileID != SUM_PROFILE_ID)) {
            throw new VersionCounterException("Invalid profile IDs must be a positive number.");
        }
        if (fromProfileID > toProfileID) {
            throw new VersionCounterException("First profileID must be smaller than last ProfileID.");
        }
        
        Element rslt;
        // Any schemaVersion other than 1 produces the 2.0 root element.
        if (VERSION_COUNTERS_SCHEMA_VERSION_1_0 == schemaVersion){
           rslt = XMLUtil.create_element(XMLUtil.newXMLDocument(), VERSION_COUNTER_ROOT_ELEMENT_V_1_0);
        } else {
            rslt = XMLUtil.create_element(XMLUtil.newXMLDocument(), VERSION_COUNTER_ROOT_ELEMENT);
        }
        
        DbContext managementDb = TMCUtil.getManagementDbContext();
        SelectQuery query = DatabaseQueryFactory.createSelect(managementDb.getDbType());
        
        query.addTable("PROFILE_COUNTERS");
        
        query.addField("PROFILE_ID");
        query.addField(PROFILE_TYPE);
        query.addField(ALERT_TYPE);
        query.addField(MONITOR_TYPE);
        query.addField(DAILY_MAIL_TYPE);
        query.addField(NMMT_TYPE);
        query.addField(RCADB_TYPE);
        query.addField(GLB_TIME_PERIODS_TYPE);
        query.addField(PROFILE_CONTENT_TYPE);
        query.addField(PROFILE_STATE_TYPE);
        
        // condition operators: GE bounds the range from below, LE from above, EQ is equality
        query.addCondition(
                DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID,
                Condition.GE,
                fromProfileID);
        query.addCondition(
                DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID,
                Condition.LE,
                toProfileID);
        
        query.orderBy().add(DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID);
        
        // The host join is skipped when the range starts at the summary row, since -1 has no host
        // session; the summary row is then returned for every host.
        if (hostID != HOST_ID_NOT_DEFINED && fromProfileID != SUM_PROFILE_ID)
        {
            query.addTable(DBScheme.MngObj.HOSTSESSIONS);
            query.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, Condition.EQ, hostID);
            query.addCondition(DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID, Condition.EQ, DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID);
        }
        
        QueryExecutor exec = QueryExecutorFactory.create(managementDb, query);
        ResultSet rs = null;
        try {
            rs =  exec.executeAndGetResultSet();
            while(rs.next()){
                int profileID = rs.getInt("PROFILE_ID");
                String profileIDStr = null; 
                if ( bOldHostType && ( profileID == SUM_PROFILE_ID )) {
                    profileIDStr = Integer.toString( SUM_PROFILE_ID_OLD );
                }
                else {
                    profileIDStr = Integer.toString( profileID );
                }
                
                rslt.appendChild( createNewCounterRow(rs, rslt.getOwnerDocument(), profileIDStr, schemaVersion) );
            }
        } catch (SQLException e) {
            _category.error("Error reading version info.", e);
        } finally {        
            DSUtil.recycle(exec);
        }
        // append the highest entity ID, not counting the summary row
        Object maxProfileID = DSUtil.managementDBLookup("MAX(PROFILE_ID)", 
                                                        "PROFILE_COUNTERS", 
                                                        "PROFILE_ID <> -1", Integer.class);
        if (maxProfileID != null)
        {
            int maxProfileIDInt = ((Integer) maxProfileID).intValue(); 
            // This maps the summary ID to the legacy ID. Because the lookup excludes -1, this
            // branch can only apply if that exclusion changes.
            if ( bOldHostType && ( maxProfileIDInt == SUM_PROFILE_ID )) {
                maxProfileIDInt = SUM_PROFILE_ID_OLD;
            }
            rslt.appendChild(XMLUtil.create_text_element(rslt.getOwnerDocument(), 
                                                         MAX_PROFILE_ID_ELEMENT,
                                                         Integer.toString(maxProfileIDInt)));
        }
        return rslt;
    }
    
    /**
     * This function will create the profile versions XML (schema version 1.0). this is a XML that has a node for
     * every profile with its versions information <code>
     *<ProfileVersionCounters>
     *  <C ID="-1">
     *      <P>44</P>
     *      <A>1</A>
     *      <M>0</M>
     *      <D>0</D>
     *      <N>0</N>
     *      <R>0</R>
     *  </C>
     *  <C ID="1">
     *      <P>1</P>
     *      <A>2</A>
     *      <M>1</M>
     *      <D>2</D>
     *      <N>2</N>
     *      <R>0</R>
     *  </C>...
     *</ProfileVersionCounters>
     * </code>
     * 
     * @param hostID return only results for this host Id, if hostID==0 the hostId is not taken into consideration
     * @param componentsMask return only the columns that were bitMasked, if componentMask==0 no counter columns are included
     * @param profileTypeMask bit mask of the profile types to filter by, 0 means that all profiles types are supported.
     * @param locationID return only results for locationID, if locationID==0 than the locationID is not taken into consideration
     * @param locationName return only results for profiles from LocationName
     * @return an XML with all profile versions
     */
    public static Element getVersionCounters(int hostID, int componentsMask, int profileTypeMask, int locationID, String locationName){
        return getVersionCounters(hostID, componentsMask, profileTypeMask, locationID, locationName, VERSION_COUNTERS_SCHEMA_VERSION_1_0);
    }

    /**
     * This function will create the profile versions XML. this is a XML that has a node for every profile with its
     * versions information <code>
     *<VersionCounters>
     *  <Entity ID="-1">
     *      <Profile>44</Profile>
     *      <Alert>1</Alert>
     *      <Monitor>0</Monitor>
     *      <DailyMail>0</DailyMail>
     *      <NMMT>0</NMMT>
     *      <RCA>0</RCA>
     *      <!--...-->
     *  </Entity>
     *  <Entity ID="1">
     *      <Profile>1</Profile>
     *      <Alert>2</Alert>
     *      <Monitor>1</Monitor>
     *      <DailyMail>2</DailyMail>
     *      <NMMT>2</NMMT>
     *      <RCA>0</RCA>
     *      <!--...-->
     *  </Entity>
     *  <Entity ID="2">
     *      <Profile>1</Profile>
     *      <Alert>2</Alert>
     *      <Monitor>1</Monitor>
     *      <DailyMail>2</DailyMail>
     *      <NMMT>2</NMMT>
     *      <RCA>0</RCA>
     *      <!--...-->
     *  </Entity>
     *  <!--...-->
     *</VersionCounters>
     * </code>
     * 
     * @param hostID return only results for this host Id, if hostID==0 the hostId is not taken into consideration
     * @param componentsMask return only the columns that were bitMasked, if componentMask==0 no counter columns are included
     * @param profileTypeMask bit mask of the profile types to filter by, 0 means that all profiles types are supported.
     * @param locationID return only results for locationID, if locationID==0 than the locationID is not taken into consideration
     * @param locationName return only results for profiles from LocationName
     * @param schemaVersion which XML version to return, the distinction is in the element names and the structure of the results
     * @return an XML with all profile versions
     */
    private static Element getVersionCounters(int hostID, int componentsMask, int profileTypeMask, int locationID, String locationName, int schemaVersion){
        SelectQuery select = DatabaseQueryFactory.createSelect("PROFILE_COUNTERS");
        select.addField(DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID);
        List entitiesList = entityMaskToTypes(componentsMask);
        Iterator fields = entitiesList.iterator();
        while (fields.hasNext()) {
            select.addField((Field)fields.next());
        }

        // A profile type filter joins SESSIONS on the profile ID, so the summary row (-1) drops
        // out unless a session with that ID exists.
        if (0 != profileTypeMask){
            In inFilter  = DSUtil.buildInClauseFromBitMask(
                    DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID,profileTypeMask);
            select.addCondition(inFilter);
            select.addCondition(DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID,
                                                       Condition.EQ,
                                                       DBScheme.MngObj.SESSIONS_cols.SESSION_ID );
        }
        if (hostID > 0) {
            select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID,
                                Condition.EQ,
                                DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID);
            select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, Condition.EQ, hostID);
        }
        if (locationID > 0){
            // With a host filter, the location comes from the host session row; otherwise it comes
            // through SESSIONLOCATIONS.
            if (hostID > 0){
                select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_LOCID, Condition.EQ, locationID);
            } else{
                select.addCondition(
                        DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_SESSIONID, 
                        Condition.EQ,  
                        DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID);
                select.addCondition(DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_LOCID, Condition.EQ, locationID);
            }
        }
        if (null != locationName && locationName.length() != 0){
            if (hostID > 0){
                select.addCondition(
                        DBScheme.MngObj.LOCATIONS_cols.L_LOCID,
                        Condition.EQ,
                        DBScheme.MngObj.HOSTSESSIONS_cols.HS_LOCID);
            } else{
                // When locationID already joined SESSIONLOCATIONS, this join condition is not
                // added a second time here.
                if (0 == locationID){
                    select.addCondition(
                            DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID,
                            Condition.EQ, 
                            DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_SESSIONID);
                }
                select.addCondition(
                        DBScheme.MngObj.LOCATIONS_cols.L_LOCID,
                        Condition.EQ, 
                        DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_LOCID);
            }
            select.addCondition(
                DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME,
                Condition.EQ,
                locationName);
        }
        
        select.orderBy().add(DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID);
        
        QueryExecutor exec = null;
        DbContext mngDbCtx = TMCUtil.getManagementDbContext();
        
        Element rslt;
        // Any schemaVersion other than 1 produces the 2.0 root element.
        if (VERSION_COUNTERS_SCHEMA_VERSION_1_0 == schemaVersion){
           rslt = XMLUtil.create_element(XMLUtil.newXMLDocument(), VERSION_COUNTER_ROOT_ELEMENT_V_1_0);
        } else {
            rslt = XMLUtil.create_element(XMLUtil.newXMLDocument(), VERSION_COUNTER_ROOT_ELEMENT);
        }
        
        try {
            exec = QueryExecutorFactory.create(mngDbCtx, select);
            ResultSet rs = exec.executeAndGetResultSet();
            while (rs.next()){
                rslt.appendChild(
                        createNewCounterRow(rs, rslt.getOwnerDocument(), rs.getString("PROFILE_ID"), entitiesList, schemaVersion));
            }
        } catch (SQLException e) {
            _category.error("Can't read profiles' counters", e);
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }
        return rslt;
    }
    
    /**
     * executes the following query:
     * <code>SELECT SUM(PROFILE_DEF_COUNTER) FROM PROFILE_COUNTERS WHERE
     * (PROFILE_ID IN ( SELECT HS_SESSIONID FROM HOSTSESSIONS WHERE HS_HOSTID = hostId ))
     * AND PROFILE_ID IN ( SELECT SESSION_ID FROM SESSIONS WHERE SESSION_TYPE_ID = profileType )
     * <code>
     * The host condition is only added if hostId is not 0.
     * 
     * @return the sum of all versions for the specified profile type and host id, or -1 on a database error.
     */
    public static long getProfileCounterSum(long hostId, int profileType){
        DbContext managementDb = TMCUtil.getManagementDbContext();
        SelectQuery query = DatabaseQueryFactory.createSelect(managementDb.getDbType());
        
        query.addTable("PROFILE_COUNTERS");
        
        Function counterSum = new Sum(
                DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_DEF_COUNTER);
        query.addFunction(counterSum);
        
        SelectQuery hostQuery = null;
        if (hostId != HOST_ID_NOT_DEFINED){
            hostQuery = DatabaseQueryFactory.createSelect(managementDb.getDbType());
            hostQuery.addTable(DBScheme.MngObj.HOSTSESSIONS);
            hostQuery.addField(DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID);
            hostQuery.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, Condition.EQ, hostId);
            Condition inFunc = new In(DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID, hostQuery);
            query.addCondition(inFunc);
        }
        
        SelectQuery profQuery = DatabaseQueryFactory.createSelect(managementDb.getDbType());
        profQuery.addTable(DBScheme.MngObj.SESSIONS);
        profQuery.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
        profQuery.addCondition(
                DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID,
                Condition.EQ,
                profileType);
        Condition inFunc = new In(DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID, profQuery);
        query.addCondition(inFunc);
        
        QueryExecutor exec = QueryExecutorFactory.create(managementDb, query);
        ResultSet rs = null;
        // -1 is returned if the query fails. With no matching rows, SUM gives SQL NULL and getInt
        // reads it as 0.
        long sum = -1;
        try {
            rs = exec.executeAndGetResultSet();
            rs.next();
            // The sum is read as an int, so totals beyond the int range would not survive even
            // though the result is a long.
            sum = rs.getInt(1);
        } catch (SQLException e) {
            _category.error("Error reading version info.", e);
        } finally {
            DSUtil.recycle(hostQuery);
            DSUtil.recycle(profQuery);
            DSUtil.recycle(query);
            DSUtil.recycle(exec);
        }
        return sum;
    }
    
    /**
     * Used by the range query, which always selects all nine counter columns.
     */
    private static Element createNewCounterRow(ResultSet rs, Document dom, String profileID, int schemaVersion) throws SQLException {
        List allFields = VersionCounter.entityMaskToTypes(ALL_MASK);
        return createNewCounterRow(rs, dom, profileID, allFields, schemaVersion);
    }
    
    /**
     * Any schemaVersion other than 1 produces the 2.0 layout.
     */
    private static Element createNewCounterRow(ResultSet rs, Document dom, String profileID, List fields, int schemaVersion) throws SQLException {
        Element newElement = null;
        if (VERSION_COUNTERS_SCHEMA_VERSION_1_0 == schemaVersion){
           newElement = createNewCounterRowV1(rs, dom, profileID, fields);
        } else {
           newElement = createNewCounterRowV2(rs, dom, profileID, fields);
        }
        return newElement;
    }
    
    private static Element createNewCounterRowV1(ResultSet rs, Document dom, String profileID, List fields) throws SQLException {
        Element newElement = XMLUtil.create_element(dom, VERSION_COUNTER_ELEMENT_V_1_0);
        newElement.setAttribute(VERSION_COUNTER_PROFILE_ID_ATTRIB_V_1_0, profileID);
        fillCounterValues(rs, newElement, fields, _fieldsToTagsV1);
        return newElement;
    }
    
    private static Element createNewCounterRowV2(ResultSet rs, Document dom, String profileID, List fields) throws SQLException {
        Element newElement = XMLUtil.create_element(dom, VERSION_COUNTER_ELEMENT);
        newElement.setAttribute(VERSION_COUNTER_PROFILE_ID_ATTRIB, profileID);
        fillCounterValues(rs, newElement, fields, _fieldsToTagsV2);
        return newElement;
    }
    
    private static void fillCounterValues(ResultSet rs, Element parentElement, List fields, Map fieldsToTagNames) throws SQLException {
        Document dom = parentElement.getOwnerDocument();
        Iterator fieldsIterator = fields.iterator();
        while (fieldsIterator.hasNext()){
            Field currField = (Field)fieldsIterator.next();
            parentElement.appendChild(
                    XMLUtil.create_text_element(dom, (String)fieldsToTagNames.get(currField), rs.getString(currField.getName())));
        }
    }
    
    /**
     * Increments the counter of the specified entity type for each of the given profiles, together with the summary
     * row. <code>entityType</code> is the name of one of the COUNTER_FIELDS; if it is unrecognized, a
     * <code>VersionCounterException</code> will be thrown and no update will occur.
     * 
     * @param profileIDs
     *            the profiles affected by this change.
     * @param entityType
     *            a String, an indication of what entities are affected.
     * @throws VersionCounterException
     *            if the entityType specified is unrecognized or if there is an error updating a record.
     * @see VersionCounter.PROFILE_TYPE
     * @see VersionCounter.ALERT_TYPE
     * @see VersionCounter.MONITOR_TYPE
     * @see VersionCounter.DAILY_MAIL_TYPE
     * @see VersionCounter.NMMT_TYPE
     * @see VersionCounter.RCADB_TYPE
     */
    public static void updateVersionCounters(int[] profileIDs, String entityType) throws VersionCounterException {
        updateVersionCounters(profileIDs, VersionCounter.entityTypeToMask(entityType));
    }

    /**
     * Increments the counters of the specified entities for each of the given profiles, together with the summary
     * row.
     * <p>
     * 
     * <i>Note</i>: Each of the profiles requested will be attempted in turn. If an exception occurs for any profile,
     * the operations for the remaining profiles will still be attempted. Only the last exception encountered will be
     * thrown.
     * <p>
     * 
     * Each profile is updated, together with the summary row, in its own transaction.
     * 
     * @param entitiesMask
     *            the mask defining what entities are being updated.
     * @param profileIDs
     *            the profiles affected by this change.
     * @throws VersionCounterException
     *             if the update failed for one of the profiles.
     * @see VersionCounter.PROFILE_TYPE
     * @see VersionCounter.ALERT_TYPE
     * @see VersionCounter.MONITOR_TYPE
     * @see VersionCounter.DAILY_MAIL_TYPE
     * @see VersionCounter.NMMT_TYPE
     * @see VersionCounter.RCADB_TYPE
     */
    public static void updateVersionCounters(int[] profileIDs, int entitiesMask) throws VersionCounterException {
        VersionCounterException exception = null;
        // Each profile runs in its own transaction, so profiles updated before a failure stay
        // committed. A null array throws NullPointerException.
        for (int i = 0; i < profileIDs.length; i++) {
            try {
                VersionCounter.updateVersionCounter(profileIDs[i], entitiesMask);
            } catch (VersionCounterException e) {
                // note that we had an exception, and continue
                exception = e;
            }
        }
        // throw the last exception encountered, if any
        if (exception != null) {
            throw exception;
        }
    }

    /**
     * Increments the counter of the specified entity type in the row defined by <code>profileID</code> and in the
     * summary row. <code>entityType</code> is the name of one of the COUNTER_FIELDS; if it is unrecognized, a
     * <code>VersionCounterException</code> will be thrown and no update will occur. Both rows are updated in one
     * transaction. This operation is synchronized on the class.
     * 
     * @param profileID
     *            the profile affected by this change.
     * @param entityType
     *            a String, an indication of what entities are affected.
     * @throws VersionCounterException
     *             if the entityType specified is unrecognized or if there is an error updating the record.
     * @see VersionCounter.PROFILE_TYPE
     * @see VersionCounter.ALERT_TYPE
     * @see VersionCounter.MONITOR_TYPE
     * @see VersionCounter.DAILY_MAIL_TYPE
     * @see VersionCounter.NMMT_TYPE
     * @see VersionCounter.RCADB_TYPE
     */
    public static synchronized void updateVersionCounter(int profileID, String entityType) throws VersionCounterException {
        updateVersionCounter(profileID, VersionCounter.entityTypeToMask(entityType));
    }
    
    /**
     * Similar to <code>updateVersionCounter(profileID, entityType)</code> only specify what entities
     * need updating by setting the appropriate masks in the entitiesMask ORed together like:
     * <code>PROFILE_MASK | ALERT_MASK<code>. The update is done in its own transaction.
     * 
     * @param profileID the profile affected by this change.
     * @param entitiesMask the entitiies we want to update the version counter for.
     * @see VersionCounter.PROFILE_TYPE
     * @see VersionCounter.ALERT_TYPE
     * @see VersionCounter.MONITOR_TYPE
     * @see VersionCounter.DAILY_MAIL_TYPE
     * @see VersionCounter.NMMT_TYPE
     * @see VersionCounter.RCADB_TYPE
     * @throws VersionCounterException if the update failed for any reason.
     */
    public static synchronized void updateVersionCounter(int profileID, int entitiesMask) throws VersionCounterException {
        Connection conn = null;
        DbContext managementDbCtx = TMCUtil.getManagementDbContext();
        try {
            conn = DSUtil.getConnectionTransaction(managementDbCtx);
            updateVersionCounter(conn, profileID, entitiesMask);
            // Both the summary row and the profile row are committed together, or both are rolled
            // back.
            conn.commit();
        } catch(Exception e) {
            String msg = "Unexpected exception was thrown within from updateVersionCounter(int profileID, int entitiesMask) execution";
            _category.error(msg, e);
            try{
                if (conn != null) {
                    conn.rollback();
                }
            } catch (SQLException sqlex) {
                _category.error("Can't rollback changes", sqlex);
            }
            // Every failure, including an invalid ID, is rethrown with this generic message; the
            // cause is only logged.
            throw new VersionCounterException(msg);
        } finally{
            DSUtil.releaseTransactionConnection(managementDbCtx, conn);
        }    
    }
    
    /**
     * Similar to <code>updateVersionCounter(profileID, entitiesMask)</code> but runs on the given connection without
     * committing. Bits in entitiesMask set like:
     * <code>PROFILE_MASK | ALERT_MASK<code>
     * 
     * @param conn the connection to the DB, with the transaction level set appropriately
     * @param profileID the profile affected by this change.
     * @param entitiesMask the entitiies we want to update the version counter for.
     * @see VersionCounter.PROFILE_TYPE
     * @see VersionCounter.ALERT_TYPE
     * @see VersionCounter.MONITOR_TYPE
     * @see VersionCounter.DAILY_MAIL_TYPE
     * @see VersionCounter.NMMT_TYPE
     * @see VersionCounter.RCADB_TYPE
     * @throws VersionCounterException if profileID is not positive or there is an SQL error.
     */
    public static synchronized void updateVersionCounter(Connection conn, int profileID, int entitiesMask) 
                                                        throws VersionCounterException {
        // Only positive IDs are accepted, which also keeps callers from updating the summary row
        // (-1) directly through this path.
        if (profileID <= 0) {
            throw new VersionCounterException("Invalid profileID: " + profileID + ".");
        }

        DbContext managementDbCtx = TMCUtil.getManagementDbContext();

        // the getter reads the counters row of a bound profile ID
        SelectQuery getVersionCounterRow = DatabaseQueryFactory.createSelect(managementDbCtx.getDbType()); 
        getVersionCounterRow.addTable("PROFILE_COUNTERS");
        
        getVersionCounterRow.addField("PROFILE_ID");
        getVersionCounterRow.addField(PROFILE_TYPE);
        getVersionCounterRow.addField(ALERT_TYPE);
        getVersionCounterRow.addField(MONITOR_TYPE);
        getVersionCounterRow.addField(DAILY_MAIL_TYPE);
        getVersionCounterRow.addField(NMMT_TYPE);
        getVersionCounterRow.addField(RCADB_TYPE);
        getVersionCounterRow.addField(GLB_TIME_PERIODS_TYPE);
        getVersionCounterRow.addField(PROFILE_CONTENT_TYPE);
        getVersionCounterRow.addField(PROFILE_STATE_TYPE);

        getVersionCounterRow.addCondition(
                new Field("PROFILE_ID", new Table("PROFILE_COUNTERS"), "PROFILE_ID"),
                Condition.EQ,
                new BoundParameter("profileID"));

        QueryExecutor exec = QueryExecutorFactory.create(managementDbCtx, conn, getVersionCounterRow);
        UpdateQuery updateQuery = null;
        InsertQuery insertQuery = null;
        
        try {
            // Get the current versions of the summary row
            boolean newSummary = false;
            Vector boundParams = new Vector();
            // Placeholder at index 0; the summary ID goes into index 1 and is later replaced by
            // the profile ID at the same index, so the getter's bound value must sit at index 1.
            boundParams.addElement(null);
            boundParams.addElement(new Integer(SUM_PROFILE_ID));

            ResultSet rs = exec.executeAndGetResultSet(boundParams);
            VersionCounterInfo summaryInfo = null;
            if (rs.next()) {
                summaryInfo = new VersionCounterInfo(rs);
            } else {
                summaryInfo = new VersionCounterInfo(SUM_PROFILE_ID);
                newSummary = true;
            }
    
            // Get the current versions for this profile ID
            boolean newProfileCounter = false;
            // Index 1 is the only slot the getter reads; index 0 stays null. Reusing the same
            // vector and executor re-runs the getter for the profile row after the summary row was
            // read.
            boundParams.set(1, new Integer(profileID));
            rs = exec.executeAndGetResultSet(boundParams);
            VersionCounterInfo profileCounterInfo = null;
            if (rs.next()) {
                profileCounterInfo = new VersionCounterInfo(rs);
            } else {
                profileCounterInfo = new VersionCounterInfo(profileID);
                newProfileCounter = true;
            }
    
            // Update versions to the correct value
            summaryInfo.update(entitiesMask);
            profileCounterInfo.update(entitiesMask);
            
            updateQuery = DatabaseQueryFactory.createUpdate(managementDbCtx.getDbType(), "PROFILE_COUNTERS");
            insertQuery = DatabaseQueryFactory.createInsert(managementDbCtx.getDbType(), "PROFILE_COUNTERS");
            
            updateQuery.addFieldValue("PROFILE_ID", new BoundParameter ("profileID"));
            insertQuery.addFieldValue("PROFILE_ID", new BoundParameter ("profileID"));
            
            for(int i=0;i<COUNTER_FIELDS.length;i++){
                String paramName = COUNTER_FIELDS[i].getName();
                updateQuery.addFieldValue(paramName, new BoundParameter(paramName));
                insertQuery.addFieldValue(paramName, new BoundParameter(paramName));
            }
    
            updateQuery.addCondition(
                    new Field("PROFILE_ID", new Table("PROFILE_COUNTERS"), "PROFILE_ID"),
                    Condition.EQ,
                    new BoundParameter("profileIDInFilter"));
            
            Vector summaryParams = summaryInfo.getParams();
            if (newSummary) {
                // No summary row existed, so it is inserted instead of updated; the same insert
                // query is reused for the profile row below.
                exec.setQuery(insertQuery);
            } else {
                exec.setQuery(updateQuery);
                // The update binds every counter plus PROFILE_ID, then needs one more value for
                // the WHERE filter, so the row ID is appended after the counter values returned by
                // getParams().
                summaryParams.addElement(new Integer(SUM_PROFILE_ID));
            }
            
            exec.execute(summaryParams);

            Vector profileParams = profileCounterInfo.getParams();
            if (newProfileCounter) {
                exec.setQuery(insertQuery);
            } else {
                exec.setQuery(updateQuery);
                // Same as for the summary row: the filter value comes last, after the set values,
                // and is only added for an update because the insert has no WHERE clause.
                profileParams.addElement(new Integer(profileID));
            }
            
            exec.execute(profileParams);
        } catch (SQLException ex) {
            _category.error("Can't run query.", ex);
            throw new VersionCounterException("can't update version counter.");
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(updateQuery);
            DSUtil.recycle(insertQuery);
            DSUtil.recycle(getVersionCounterRow);
        }
    }

    /**
     * Remove a profile from the versions' system and increment all counters of the summary row (or create the
     * summary row if it is missing). Errors after a connection was obtained are rolled back and not thrown.
     * 
     * @param profileID
     *            the id of the profile to remove.
     * @throws VersionCounterException
     *             if no database connection could be obtained.
     */
    public static synchronized void removeVersionCounter(int profileID) throws VersionCounterException {
        DbContext managementDbCtx = TMCUtil.getManagementDbContext();
        // The ID is concatenated into the condition text, which is acceptable only because it is
        // an int.
        if (null == DSUtil.managementDBLookup("PROFILE_ID", "PROFILE_COUNTERS", "PROFILE_ID=" + profileID, Integer.class)) {
            // id not found, nothing to do
            if (_category.isInfoEnabled()) {
                _category.info("Profile " + profileID + " not found in profile_counters table, nothing to remove.");
            }
            return;
        }
        DeleteQuery deleteCountersQuery = DatabaseQueryFactory.createDelete(managementDbCtx.getDbType(), "PROFILE_COUNTERS");
        deleteCountersQuery.addCondition("PROFILE_ID", "PROFILE_COUNTERS", Condition.EQ, profileID);
        SelectQuery getCurrentSummaryQuery = DatabaseQueryFactory.createSelect(managementDbCtx.getDbType());
        getCurrentSummaryQuery.addTable("PROFILE_COUNTERS");
        getCurrentSummaryQuery.addField(PROFILE_TYPE);
        getCurrentSummaryQuery.addField(ALERT_TYPE);
        getCurrentSummaryQuery.addField(MONITOR_TYPE);
        getCurrentSummaryQuery.addField(DAILY_MAIL_TYPE);
        getCurrentSummaryQuery.addField(NMMT_TYPE);
        getCurrentSummaryQuery.addField(RCADB_TYPE);
        getCurrentSummaryQuery.addField(GLB_TIME_PERIODS_TYPE);
        getCurrentSummaryQuery.addField(PROFILE_CONTENT_TYPE);
        getCurrentSummaryQuery.addField(PROFILE_STATE_TYPE);
        getCurrentSummaryQuery.addCondition("PROFILE_ID", "PROFILE_COUNTERS", Condition.EQ, (long) SUM_PROFILE_ID);
        
        Connection conn = null;
        try {
            conn = DSUtil.getConnectionTransaction(managementDbCtx);
        } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
            String msg = "Can't get connection to work with."; 
            _category.error(msg);
            throw new VersionCounterException(msg);
        }
        if ( null == conn){
            _category.error("Can't get a connection from the pool.");
            throw new VersionCounterException("Can't get connection from the pool.");
        }
                
        QueryExecutor exec = QueryExecutorFactory.create(managementDbCtx);
        exec.setConnection(conn);
        ResultSet rs;
        UpdateQuery updateSummaryQuery = null;
        InsertQuery insertSummaryQuery = null;
        DatabaseQuery updateOrInsertSummaryQuery = null;
        try{
            exec.setQuery(deleteCountersQuery);
            exec.execute();
            // Exactly one row must be deleted; anything else is rolled back before the summary row
            // is touched. The lookup above already returned early when no row exists.
            if (1 != exec.getRowsAffected()){
                conn.rollback();
                throw new VersionCounterException("Can't delete profile's version counter");
            }
            exec.setQuery(getCurrentSummaryQuery);
            rs = exec.executeAndGetResultSet();
            // Every summary counter is bumped by one on removal, whatever the removed profile's
            // counters were.
            if (rs.next()){
                // we found a summary record, let's update it by incrementing all versions by one
                updateSummaryQuery = DatabaseQueryFactory.createUpdate(managementDbCtx.getDbType(), "PROFILE_COUNTERS");
                updateSummaryQuery.addFieldValue(PROFILE_TYPE,rs.getInt(PROFILE_TYPE.getName())+1);
                updateSummaryQuery.addFieldValue(ALERT_TYPE,rs.getInt(ALERT_TYPE.getName())+1);
                updateSummaryQuery.addFieldValue(MONITOR_TYPE,rs.getInt(MONITOR_TYPE.getName())+1);
                updateSummaryQuery.addFieldValue(DAILY_MAIL_TYPE,rs.getInt(DAILY_MAIL_TYPE.getName())+1);
                updateSummaryQuery.addFieldValue(NMMT_TYPE,rs.getInt(NMMT_TYPE.getName())+1);
                updateSummaryQuery.addFieldValue(RCADB_TYPE,rs.getInt(RCADB_TYPE.getName())+1);
                updateSummaryQuery.addFieldValue(GLB_TIME_PERIODS_TYPE,rs.getInt(GLB_TIME_PERIODS_TYPE.getName())+1);
                updateSummaryQuery.addFieldValue(PROFILE_CONTENT_TYPE,rs.getInt(PROFILE_CONTENT_TYPE.getName())+1);
                updateSummaryQuery.addFieldValue(PROFILE_STATE_TYPE,rs.getInt(PROFILE_STATE_TYPE.getName())+1);
                updateSummaryQuery.addCondition(
                        DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID,
                        Condition.EQ,
                        SUM_PROFILE_ID);
                updateOrInsertSummaryQuery = updateSummaryQuery;
            } else{// no summary record, create one
                insertSummaryQuery = DatabaseQueryFactory.createInsert(managementDbCtx.getDbType(), "PROFILE_COUNTERS");
                insertSummaryQuery.addFieldValue("PROFILE_ID",SUM_PROFILE_ID);
                insertSummaryQuery.addFieldValue(PROFILE_TYPE,1);
                insertSummaryQuery.addFieldValue(ALERT_TYPE,1);
                insertSummaryQuery.addFieldValue(MONITOR_TYPE,1);
                insertSummaryQuery.addFieldValue(DAILY_MAIL_TYPE,1);
                insertSummaryQuery.addFieldValue(NMMT_TYPE,1);
                insertSummaryQuery.addFieldValue(RCADB_TYPE,1);
                insertSummaryQuery.addFieldValue(GLB_TIME_PERIODS_TYPE,1);
                insertSummaryQuery.addFieldValue(PROFILE_CONTENT_TYPE,1);
                insertSummaryQuery.addFieldValue(PROFILE_STATE_TYPE,1);
                updateOrInsertSummaryQuery = insertSummaryQuery;
            }
            exec.setQuery(updateOrInsertSummaryQuery);
            exec.execute();
            // Exactly one summary row must be changed; otherwise the transaction is rolled back by
            // the catch below.
            if (1 != exec.getRowsAffected()){
                String msg = "Can't insert/update versions' summary record";
                _category.error(msg);
                throw new VersionCounterException(msg);
            }
            
            try {
                conn.commit();
            } catch (SQLException e) {
                String msg = "Can't commit changes"; 
                _category.fatal(msg, e);
                throw new VersionCounterException(msg);
            }
        }catch (Exception e){
            try {
                conn.rollback();
            } catch (SQLException sqlEx) {
                _category.error("Can't rollback change.", sqlEx);
            }
        } finally {
            DSUtil.recycle(exec);
            // Release failures are ignored so that the queries below are still recycled.
            try {
                DSUtil.releaseTransactionConnection(managementDbCtx, conn);
            } catch (Exception e) {
                // no need to do anything
            }
            DSUtil.recycle(deleteCountersQuery);
            DSUtil.recycle(getCurrentSummaryQuery);
            DSUtil.recycle(updateSummaryQuery);
            DSUtil.recycle(insertSummaryQuery);
        }
    }

    /**
     * Converts a 1-based component ID (see ComponentsEnum) to its bit mask.
     * 
     * @param componentID
     *            the component ID, for example ComponentsEnum.MONITOR
     * @return 1 shifted left by <code>componentID - 1</code> places. For example, 0x0004 for
     *         ComponentsEnum.MONITOR.
     */
    public static int componentNumToMask(int componentID) {
        int rslt = 1;
        // componentID is 1-based. For example, 1 gives 0x0001, 9 gives 0x0100, and 0 gives 1<<-1,
        // which Java shifts to 0x80000000.
        rslt <<= componentID - 1;
        return rslt;
    }
    
    /** 
     * Retrieves profile versions and passes the values to the builder. Same as the range overload called with
     * MIN_PROFILE_ID and MAX_PROFILE_ID, so the summary row (-1) is included.
     * @param componentsMask used as the base for the filter types. 
     * for a correct usage see the comment for the range overload.
     * @param builder a callback interface to notify which rows are relevant.
     * @see com.melsaro.topaz.tmc.versioncounter.VersionCounterBuilder for the build interface methods.
     * @throws SQLException if a database error occurs.
     */
    public static void getVersionCounters(int hostID, int componentsMask, int profileTypeMask, int locationID, String locationName, VersionCounterBuilder builder) throws SQLException{
        // The range -1..99999999 covers the summary row and every positive profile ID.
        getVersionCounters(MIN_PROFILE_ID, MAX_PROFILE_ID, hostID, componentsMask, profileTypeMask, locationID, locationName, builder);
    }
    
    
    /** 
     * Retrieves profile versions and passes the values to the builder. 
     * @param minProfileID the first profileID to check
     * @param maxProfileID the last profileID to check
     * @param hostID return results only for profiles that sampled in hostID, if hostID == 0 then return results for all profiles
     * @param componentsMask returns only versions for components represented by the bits that are set in componentsMask,
     * if componentsMask==0 no component versions are passed to the builder
     * @param profileTypeMask return results only for profiles from specific type (for example Agents/Sitescopes/Loadgenerators) 
     * if profileTypeMask==0 no filter will apply
     * @param locationID return results only for profiles from specific location, if locationID==0 no filter will apply
     * @param locationName return results only for profiles from specific LocationName, if locationName is null or empty no filter will apply
     * @param builder a callback interface to notify which rows are relevant.
     * @see com.melsaro.topaz.tmc.versioncounter.VersionCounterBuilder for the build interface methods.
     * @throws SQLException if a database error occurs.
     */
    public static void getVersionCounters(int minProfileID, int maxProfileID, int hostID, int componentsMask, int profileTypeMask, int locationID, 
                                          String locationName, VersionCounterBuilder builder) throws SQLException{
        SelectQuery select = DatabaseQueryFactory.createSelect("PROFILE_COUNTERS");
        select.addField(DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID);
        select.addCondition(DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID,
                Condition.GE,
                minProfileID);
        select.addCondition(DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID,
                Condition.LE,
                maxProfileID);
        
        Set entitiesSet = VersionCounter.entityMaskToTypesSet(componentsMask);
        Iterator fields = entitiesSet.iterator();
        while (fields.hasNext()) {
            select.addField((Field)fields.next());
        }

        // A profile type filter joins SESSIONS on the profile ID, so the summary row (-1) drops
        // out unless a session with that ID exists.
        if (0 != profileTypeMask){
            In inFilter  = DSUtil.buildInClauseFromBitMask(
                    DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID,profileTypeMask);
            select.addCondition(inFilter);
            select.addCondition(DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID,
                                                       Condition.EQ,
                                                       DBScheme.MngObj.SESSIONS_cols.SESSION_ID );
        }
        if (hostID > 0) {
            select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID,
                                Condition.EQ,
                                DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID);
            select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID, Condition.EQ, hostID);
        }
        if (locationID > 0){
            // With a host filter, the location comes from the host session row; otherwise it comes
            // through SESSIONLOCATIONS.
            if (hostID > 0){
                select.addCondition(DBScheme.MngObj.HOSTSESSIONS_cols.HS_LOCID, Condition.EQ, locationID);
            } else{
                select.addCondition(
                        DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_SESSIONID, 
                        Condition.EQ,  
                        DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID);
                select.addCondition(DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_LOCID, Condition.EQ, locationID);
            }
        }
        if (null != locationName && locationName.length() != 0){
            if (hostID > 0){
                select.addCondition(
                        DBScheme.MngObj.LOCATIONS_cols.L_LOCID,
                        Condition.EQ,
                        DBScheme.MngObj.HOSTSESSIONS_cols.HS_LOCID);
            } else{
                // When locationID already joined SESSIONLOCATIONS, this join condition is not
                // added a second time here.
                if (0 == locationID){
                    select.addCondition(
                            DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID,
                            Condition.EQ, 
                            DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_SESSIONID);
                }
                select.addCondition(
                        DBScheme.MngObj.LOCATIONS_cols.L_LOCID,
                        Condition.EQ, 
                        DBScheme.MngObj.SESSIONLOCATIONS_cols.SL_LOCID);
            }
            select.addCondition(
                DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME,
                Condition.EQ,
                locationName);
        }
        
        QueryExecutor exec = null;
        DbContext mngDbCtx = TMCUtil.getManagementDbContext();
        
        select.orderBy().add(DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID);
        
        try {
            exec = QueryExecutorFactory.create(mngDbCtx, select);
            ResultSet rs = exec.executeAndGetResultSet();
            while (rs.next()){
                builder.startVersionElement(rs.getInt("PROFILE_ID"));
                // Each counter is read only if its column was selected; reading an unselected
                // column would fail.
                if (entitiesSet.contains(PROFILE_TYPE)) builder.addProfile(rs.getInt("PROFILE_DEF_COUNTER"));
                if (entitiesSet.contains(ALERT_TYPE)) builder.addAlert(rs.getInt("ALERT_DEF_COUNTER"));
                if (entitiesSet.contains(MONITOR_TYPE)) builder.addMonitor(rs.getInt("MONITOR_DEF_COUNTER"));
                if (entitiesSet.contains(DAILY_MAIL_TYPE)) builder.addDailyMail(rs.getInt("DAILY_MAIL_DEF_COUNTER"));
                if (entitiesSet.contains(NMMT_TYPE)) builder.addNmmt(rs.getInt("NMMT_DEF_COUNTER"));
                if (entitiesSet.contains(RCADB_TYPE)) builder.addRcadb(rs.getInt("RCADB_DEF_COUNTER"));
                if (entitiesSet.contains(GLB_TIME_PERIODS_TYPE)) builder.addGlbTimePeriods(rs.getInt("GLB_TIME_PERIODS_DEF_COUNTER"));
                if (entitiesSet.contains(PROFILE_CONTENT_TYPE)) builder.addProfileContent(rs.getInt("PROFILE_CONTENT_COUNTER"));
                if (entitiesSet.contains(PROFILE_STATE_TYPE)) builder.addProfileState(rs.getInt("PROFILE_STATE_COUNTER"));
                builder.endVersionElement();
            }
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }
    }

    /** 
     * Retrieves profile versions signature and passes the value in an to the builder. (This is a specific profile 
     * version row for which -1 == PROFILE_ID).
     * @param builder a callback interface to notify which rows are relevant.
     * @see com.melsaro.topaz.tmc.versioncounter.VersionCounterBuilder for the build interface methods.
     * @exception VersionCounterException if the signature row does not exist.
     * @exception SQLException if a database error occurred.
     */
    public static void getVersionCountersSignature(VersionCounterBuilder builder) throws VersionCounterException, SQLException{
        SelectQuery select = null;
        QueryExecutor exec = null;
        try{
            select = DatabaseQueryFactory.createSelect();
    
            for (int i = 0; i < COUNTER_FIELDS.length; i++) {
                select.addField(COUNTER_FIELDS[i]);
            }
            
            select.addTable("PROFILE_COUNTERS");
            select.addCondition(DBScheme.MngObj.PROFILE_COUNTERS_cols.PROFILE_ID, Condition.EQ, SUM_PROFILE_ID);
            exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(), select);
            ResultSet rs =  exec.executeAndGetResultSet();
            
            // A missing summary row is an error here, unlike the update paths, which create it.
            if (rs.next()){
                builder.startVersionElement(SUM_PROFILE_ID);
                builder.addProfile(rs.getInt("PROFILE_DEF_COUNTER"));
                builder.addAlert(rs.getInt("ALERT_DEF_COUNTER"));
                builder.addMonitor(rs.getInt("MONITOR_DEF_COUNTER"));
                builder.addDailyMail(rs.getInt("DAILY_MAIL_DEF_COUNTER"));
                builder.addNmmt(rs.getInt("NMMT_DEF_COUNTER"));
                builder.addRcadb(rs.getInt("RCADB_DEF_COUNTER"));
                builder.addGlbTimePeriods(rs.getInt("GLB_TIME_PERIODS_DEF_COUNTER"));
                builder.addProfileContent(rs.getInt("PROFILE_CONTENT_COUNTER"));
                builder.addProfileState(rs.getInt("PROFILE_STATE_COUNTER"));
                builder.endVersionElement();
            } else {
                throw new VersionCounterException("Can't find the version counter signature row (-1)");
            }
        }finally {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }
    }

    /**
     * Convert the name of one of the COUNTER_FIELDS to its mask in COUNTER_MASKS.
     * 
     * @param entityType
     *            the counter field name.
     * @return the mask of the given counter field.
     * @throws VersionCounterException
     *             if entityType is not the name of one of the COUNTER_FIELDS
     */
    private static int entityTypeToMask(String entityType) throws VersionCounterException {
        // return the mask of the counter field with the given name
        for (int i = 0; i < COUNTER_FIELDS.length; i++) {
            // The name must match the column name exactly; a null entityType throws
            // NullPointerException rather than VersionCounterException.
            if (entityType.equals(COUNTER_FIELDS[i].getName())) {
                // This relies on COUNTER_FIELDS and COUNTER_MASKS being parallel arrays with the
                // same order and length.
                return COUNTER_MASKS[i];
            }
        }
        // no counter field has this name
        throw new VersionCounterException("Unknown entityType '" + entityType + "'.");
    }

    /**
     * get a bitmask over the COUNTER_MASKS, and returns the COUNTER_FIELDS that are pointed out by the bits that are
     * turned on in the bit mask.
     * 
     * @param entitiesMask
     *            bitmask over the COUNTER_MASKS.
     * @return a new Vector with the matching COUNTER_FIELDS, in their order.
     */
    private static Vector entityMaskToTypes(int entitiesMask) {
        Vector rslt = new Vector();
        for (int i = 0; i < COUNTER_MASKS.length; i++) {
            // The order follows COUNTER_FIELDS, so the XML child elements keep the column order.
            // Bits outside ALL_MASK are ignored.
            if ((entitiesMask & COUNTER_MASKS[i]) != 0) {
                rslt.addElement(COUNTER_FIELDS[i]);
            }
        }
        return rslt;
    }
    
    /**
     * get a bitmask over the COUNTER_MASKS, and returns the COUNTER_FIELDS that are pointed out by the bits that are
     * turned on in the bit mask.
     * 
     * @param entitiesMask
     *            bitmask over the COUNTER_MASKS.
     * @return a new Set with the matching COUNTER_FIELDS.
     */
    private static Set entityMaskToTypesSet(int entitiesMask) {
        // A Set is used because the builder path only checks membership; the order of selected
        // columns does not matter there.
        Set rslt = new HashSet();
        for (int i = 0; i < COUNTER_MASKS.length; i++) {
            if ((entitiesMask & COUNTER_MASKS[i]) != 0) {
                rslt.add(COUNTER_FIELDS[i]);
            }
        }
        return rslt;
    }

    /**
     * Same as the overload without userID; userID is ignored.
     * @param minProfileID the smallest profileID to query for profile counters info
     * @param maxProfileID the largest profileID to query for profile counters info
     * @param hostID return results only for profiles that sampled in specific hostID (if hostID is 0, no host
     *                filtering is applied)
     * @param userID ignored
     * @param componentsMask a mask of COUNTER_MASKS ORed together. Only these component versions will be retrieved.
     * @param profileTypeMask a bit mask of the types of profiles to return versions for (0 for all)
     * @param locationID return results only for profiles from specific location
     * @param locationName return results only for profiles from specific location Name
     * @param builder the implementation of this callback interface is used to record the query results as they are 
     *                obtained from the resultset returned by the DB.
     */
    public static void getVersionCounters(int minProfileID, int maxProfileID, int hostID, int userID, 
                                          int componentsMask, int profileTypeMask, int locationID, 
                                          String locationName, VersionCounterBuilder builder) throws SQLException {
        getVersionCounters(minProfileID, maxProfileID, hostID, componentsMask, profileTypeMask, locationID, locationName, builder);
    }
    
    /**
     * Same as the overload without userID; userID is ignored.
     * @param hostID return only results for this host Id, if hostID==0 the hostId is not taken into consideration
     * @param userID ignored
     * @param componentsMask return only the columns that were bitMasked, if componentMask==0 no counter columns are included
     * @param profileTypeMask bit mask of the profile types to filter by, 0 means that all profiles types are supported.
     * @param locationID return only results for locationID, if locationID==0 than the locationID is not taken into consideration
     * @param locationName return only results for profiles from LocationName
     * @param builder the implementation of this callback interface is used to record the query results as they are 
     *                obtained from the resultset returned by the DB.
     */
    public static void getVersionCounters(int hostID, int userID, int componentsMask, int profileTypeMask, 
                                            int locationID, String locationName, VersionCounterBuilder builder) throws SQLException {
        getVersionCounters(hostID, componentsMask, profileTypeMask, locationID, locationName, builder);
    }
    
    /**
     * Same as the overload without userID; userID is ignored.
     * @param hostID return only results for this host Id, if hostID==0 the hostId is not taken into consideration
     * @param userID ignored
     * @param componentsMask return only the columns that were bitMasked, if componentMask==0 no counter columns are included
     * @param profileTypeMask bit mask of the profile types to filter by, 0 means that all profiles types are supported.
     * @param locationID return only results for locationID, if locationID==0 than the locationID is not taken into consideration
     * @param locationName return only results for profiles from LocationName
     * @return an XML with all profile versions
     */
    public static Element getVersionCounters(int hostID, int userID, int componentsMask, 
                                             int profileTypeMask, int locationID, String locationName){
        return getVersionCounters(hostID, componentsMask, profileTypeMask, locationID, locationName);
    }
}
