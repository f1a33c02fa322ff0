/*
 * Builds static registries of dimension and dimension-group definitions once, when the class is
 * initialized, and runs dimension queries against them. The static initializer creates a throwaway
 * instance whose constructor fills groups, then dimensions, then group membership. Each dimension
 * is a DimensionDefInfo that selects an id column or function aliased "id" and a name column
 * aliased "name", sometimes with join conditions. Dimensions given a profile filter field also get
 * a second definition that selects and orders by "profileID". Both query methods open a management
 * connection and an optional profile connection, pass them to each requested dimension's load with
 * a builder, and release them in finally.
 */
package com.melsaro.topaz.tmc.bizobjects.dimensions;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Function;
import com.melsaro.topaz.tmc.datastore.sql.OrderByClause;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLObject;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;
import com.melsaro.topaz.tmc.datastore.sql.functions.Concat;
import com.melsaro.topaz.tmc.datastore.sql.functions.ToString;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

/**
 * Provides the definitions of dimensions and of groups of dimensions.
 */
class DimensionsStaticDef {

    /**
     * log4j category; getDbDimensions checks its debug level to decide whether to time and log
     * each dimension it loads.
     */
    static Category _category = Log4jCategoryFactory.getInstance(DimensionsStaticDef.class);

    /**
     * Group ID as Integer to DimensionsGroup, filled by addGroup and read by _assignGroupDimension
     * and getGroupName; the TreeMap keeps keys in ascending numeric order, so copies iterate by
     * ID.
     */
    private final static Map _dimensionGroups = new TreeMap();
    /**
     * Reverse lookup of _dimensionGroups, group name to Integer ID; adding a second group with the
     * same name would overwrite the earlier ID.
     */
    private final static Map _dimensionGroupsByName = new TreeMap();
    /**
     * Every defined dimension, Integer ID to DimensionDefInfo, read by getDimensions; a later
     * addSimpleDimension with an ID already present replaces the earlier entry.
     */
    private final static Map _dimensions = new TreeMap();
    /**
     * Dimension name to Integer ID; String keys sort alphabetically, so a copy lists
     * "AlertSeverity" before "Category".
     */
    private final static Map _dimensionsByName = new TreeMap();
    /**
     * Only profile-dependent dimensions, those given a profile filter field, under the same IDs as
     * in _dimensions but as separate DimensionDefInfo objects that also select and sort by
     * profileID; getDbDimensions reads only this map.
     */
    private final static Map _dbDimensions = new TreeMap();
    
    static {
        // Static initializers run in textual order, so the maps declared above already exist when
        // the constructor fills them; moving this block above those declarations would leave the
        // constructor writing into null maps.
        new DimensionsStaticDef();
    }
    
    /**
     * Private so that only the static initializer creates an instance; the instance keeps no state
     * of its own and is discarded, its work being the filling of the static maps.
     */
    private DimensionsStaticDef() {
        _firstTimeInit();
    }

    /**
     * Returns the definition of dimensions - those that are supported by
     * <code>getDimensions()</code>.
     */
    public static Map getDimensionsDef() {
        // A new TreeMap is returned so callers adding or removing keys leave the registry
        // untouched; the DimensionDefInfo values inside are the same objects the registry holds.
        Map rslt = new TreeMap(_dimensions);
        return rslt;
    }

    /**
     * Copy of the name-to-ID map, e.g. "Host" maps to 1 and "HostIP" to 50.
     */
    public static Map getDimensionIDsMap(){
    	Map rslt = new TreeMap(_dimensionsByName);
    	return rslt;
    }
    
    /**
     * Returns the definition of groups.
     */
    public static Map getGroupsDef() {
        // Copy of the ID-to-group map; the DimensionsGroup values are shared with the registry, as
        // in getDimensionsDef.
        Map rslt = new TreeMap(_dimensionGroups);
        return rslt;
    }

    /**
     * Copy of the group name-to-ID map, e.g. "AIM" maps to 2.
     */
    public static Map getGroupIDsMap(){
    	Map rslt = new TreeMap(_dimensionGroupsByName);
    	return rslt;
    }

    
    
    /**
     * Runs on all the dimension ids and builds an element
     * with information from the specified profile database.
     * <p>
     *
     * For information of all profiles - see getDbDimensions
     *
     * @param dimensionIDs
     * @param profileDbCtx
     * @param profileID
     * @see getDbDimensions
     * @throws SQLExceptionTMC
     */
    public static Element getDimensions(int[] dimensionIDs,
                                        DbContext profileDbCtx,
                                        int profileID)
                    throws SQLExceptionTMC {
        // The default builder is created with the profile ID; the Element is read from the builder
        // itself rather than from the Object the four-argument overload returns.
        DimensionResultElementDefaultBuilder builder = new DimensionResultElementDefaultBuilder(profileID);
        getDimensions(dimensionIDs, profileDbCtx, profileID, builder);

        return builder.getElementResult();
    }

    /**
     * Gets data of the profile-dependent dimensions, ordered by the profile ID.
     * @param dimensionIDs
     * @param profileDbCtx
     * @param dbBuilder
     * @throws SQLExceptionTMC
     * @throws NotSupportedDimensionException
     */
    public static void getDbDimensions(int[] dimensionIDs,
                                       DbContext profileDbCtx,
                                       DbDimensionResultBuilder dbBuilder)
            throws SQLExceptionTMC, NotSupportedDimensionException {

        DimensionDefInfo dimInfo = null;
        // Obtained before the try block, so if this call fails no connection has been opened yet
        // and finally is not entered.
        DbContext managDbCtx = TMCUtil.getManagementDbContext();
        // Both start as null so the finally block can tell whether the profile connection was ever
        // opened.
        Connection profConn = null, managConn = null;
        try {

            // The profile connection is opened only when a profile context is supplied; otherwise
            // profConn stays null and is passed as null to each dimension's dbLoad.
            if (profileDbCtx != null) {
                profConn = DSUtil.getConnection(profileDbCtx);
            }
            // If this fails after the profile connection was opened, the finally block still
            // releases profConn.
            managConn = DSUtil.getConnection(managDbCtx);

            // Only set when debug logging is enabled; otherwise they stay zero and are never read.
            long startTime = 0, endTime = 0;

            // IDs are handled in array order, and results reach dbBuilder in that order; an ID
            // listed twice is loaded twice.
            for (int dimId = 0; dimId < dimensionIDs.length; dimId++) { // Loop on all the supplied dimensions' IDs:

                // Looked up in _dbDimensions, so only dimensions defined with a profile filter
                // field are accepted here.
                dimInfo = (DimensionDefInfo) _dbDimensions.get(new Integer(dimensionIDs[dimId]));

                // Processing stops at the first unsupported ID, after earlier IDs were already
                // loaded into dbBuilder; for {2, 1}, TopazTransaction (2) loads and Host (1),
                // which has no profile field, then throws.
                if (dimInfo == null) {  // If a dimension not supported by this API was asked...
                    String err = "The requested dimension " + dimensionIDs[dimId] + " is not supported by this API";

                    // The hint is added only when the ID exists in _dimensions without a profile
                    // field: ID 1 (Host) gets the hint, while ID 9, which is defined nowhere, gets
                    // the plain message.
                    if (_dimensions.get(new Integer(dimensionIDs[dimId])) != null) {
                        err += "; In order to fetch this dimension please use 'getDimensions' API instead of getDbDimensions";
                    }
                    // Not caught by the catch blocks below, so it propagates to the caller, with
                    // finally still releasing both connections.
                    throw new NotSupportedDimensionException(err);
                }

                // startTime / 1000 logs whole seconds since the epoch.
                if (_category.isDebugEnabled()) {
                    startTime = System.currentTimeMillis();
                    _category.debug("getDbDimensions, Starting dimension: " + dimInfo.getDimensionName() +
                                    "; ID: " + dimInfo.getDimensionID() + "; time: " + (startTime / 1000));
                }

                // Fetch the dimension results
                dimInfo.dbLoad(profileDbCtx, profConn, managDbCtx, managConn, dbBuilder);

                // Reset the timeout on connections in pool
                if (profConn != null) {
                    // The timeout is reset after every dimension rather than once per call, so it
                    // restarts after each load while both connections stay held across the whole
                    // loop.
                    MultiDbConnectionPool.getDbConnectionPool_singleton(profileDbCtx).resetTimeout(profConn);
                }
                // The management connection is always reset because it is always opened.
                MultiDbConnectionPool.getDbConnectionPool_singleton(managDbCtx).resetTimeout(managConn);


                if (_category.isDebugEnabled()) {
                    // The Diff uses integer division, so a dimension taking 2500 ms is logged as 2
                    // seconds.
                    endTime = System.currentTimeMillis();
                    _category.debug("getDbDimensions, Ending dimension name: " + dimInfo.getDimensionName() +
                                    "; dimension ID: " + dimInfo.getDimensionID() +
                                    "; time: " + (endTime / 1000) + "; Diff: " + ((endTime - startTime) / 1000) + " in seconds");
                }
            } // for-loop
        }
        catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
            // Pool errors from opening either connection or from resetTimeout are wrapped into
            // SQLExceptionTMC.
            throw new SQLExceptionTMC(e,
                                      "Can't get connection for getting database-dimensions for database " + profileDbCtx.toString());
        } catch (SQLException e) {
            // SQL errors from opening a connection or from dbLoad are wrapped into
            // SQLExceptionTMC.
            throw new SQLExceptionTMC(e,
                                      "Can't get connection for getting dimensions due to database-problems for DB: " + profileDbCtx.toString());
        } finally {
            // The profile connection is released only if it was opened; the management connection
            // is released unconditionally on the next line.
            if (profConn != null) {
                DSUtil.releaseConnection(profileDbCtx, profConn);
            }
            DSUtil.releaseConnection(managDbCtx, managConn);
        }
    }

    /**
     * Runs on all the dimension ids and fills the <code>resultBuilder</code>
     * with information from the specified profile database.
     *
     * @param dimensionIDs
     * @param profileDbCtx
     * @param profileID
     * @param resultBuilder
     * @throws SQLExceptionTMC
     */
    public static Object getDimensions(int[] dimensionIDs,
                                       DbContext profileDbCtx,
                                       int profileID,
                                       DimensionResultBuilder resultBuilder)
                   throws SQLExceptionTMC {

       DimensionDefInfo dimInfo = null;
       DbContext managDbCtx = TMCUtil.getManagementDbContext();
       Connection profConn = null, managConn = null;
       try {

           // As in getDbDimensions, the profile connection is opened only when a profile context
           // is given.
           if(profileDbCtx != null) {
               profConn = DSUtil.getConnection(profileDbCtx);
           }
           managConn = DSUtil.getConnection(managDbCtx);

           // Each ID is loaded in array order, and each load gets profileID and the shared
           // resultBuilder.
           for (int x = 0; x < dimensionIDs.length; x++) {
               // Looked up in _dimensions, which holds every defined dimension, whether it comes
               // from management or from the profile and whether or not it has a profile filter
               // field.
               dimInfo = (DimensionDefInfo) _dimensions.get(new Integer(dimensionIDs[x]));
               dimInfo.load(profileDbCtx, profConn, managDbCtx, managConn,
                            profileID, resultBuilder);
           }
       }
       catch(MultiDbConnectionPool.MultiDbConnectionPoolException e) {
           // Both pool failures and SQL failures are rethrown as SQLExceptionTMC with the same
           // message.
           throw new SQLExceptionTMC(e, "Can't get connection for getting dimensions");
       }
       catch(SQLException e) {
           throw new SQLExceptionTMC(e, "Can't get connection for getting dimensions");
       }
       finally {
           // Runs on success and on failure, so both connections are handed back before the method
           // returns or rethrows.
           DSUtil.releaseConnection(profileDbCtx, profConn);
           DSUtil.releaseConnection(managDbCtx, managConn);
       }

       // Reached only when every load succeeded, because any exception leaves the method before
       // this line.
       return resultBuilder.getResult();
   }

    /**
     * Returns the name of the group specified.
     *
     * @param groupID
     */
    public static String getGroupName(int groupID) {
        // An unknown group ID gives no entry, so the method returns null.
        DimensionsGroup grp = (DimensionsGroup) _dimensionGroups.get(new Integer(groupID));
        String rslt = null;

        if (null != grp) {
            rslt = grp.getGroupName();
        }

        return rslt;
    }

    /**
     * Order matters: groups and dimensions must exist before _setDimensionsGroups, because
     * _assignGroupDimension silently skips any ID it cannot find.
     */
    private void _firstTimeInit() {
        _initGroups();
        _initDimensions();
        _setDimensionsGroups();
    }

    /**
     * Registers six groups with IDs 1 to 6; each name also becomes a key in
     * _dimensionGroupsByName.
     */
    private void _initGroups() {
        final String activeAgents = "ActiveAgent";
        addGroup(1, activeAgents);

        final String aim = "AIM";
        addGroup(2, aim);

        final String alerts = "Alerts";
        addGroup(3, alerts);

        final String webTrace = "WebTrace";
        addGroup(4, webTrace);

        final String transactionsOnly = "TransactionOnly";
        addGroup(5, transactionsOnly);

        final String rcaServerMonitorsDef = "RcaServerMonitorsDef";
        addGroup(6, rcaServerMonitorsDef);
    }

    /**
     * The boolean argument is isFromManagement; profile-side dimensions that also pass a
     * SESSION_ID field become profile-dependent and appear in _dbDimensions too. IDs are added out
     * of numeric order, which the TreeMaps sort, and no dimension uses ID 9.
     */
    private void _initDimensions() {
        // Holds the just-added definition so join conditions can be attached to it after creation.
        DimensionDefInfo newDimension = null;

        // The five-argument form passes a null profile field, so Host is stored only in
        // _dimensions.
        addSimpleDimension(1, "Host", DBScheme.MngObj.HOSTS_cols.H_ID,
                        DBScheme.MngObj.HOSTS_cols.H_NAME, true);

        addSimpleDimension(50, "HostIP", DBScheme.MngObj.HOSTS_cols.H_ID,
                           DBScheme.MngObj.HOSTS_cols.H_IP, true);

        // Passing SESSION_ID as the sixth argument makes TopazTransaction profile-dependent, so it
        // is stored in both _dimensions and _dbDimensions.
        addSimpleDimension(2, "TopazTransaction",
                        DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID,
                        DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_NAME,
                        false, DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID);

        addSimpleDimension(3, "Location",
                        DBScheme.ProfObj.LOCATIONS_cols.LOCATION_ID,
                        DBScheme.ProfObj.LOCATIONS_cols.LOCATION_NAME, false, DBScheme.ProfObj.LOCATIONS_cols.SESSION_ID);

        // Marked as not from management yet given no profile field, so Status is stored only in
        // _dimensions and getDbDimensions rejects it.
        addSimpleDimension(4, "Status", DBScheme.ProfObj.STATUS_cols.STATUS_ID,
                        DBScheme.ProfObj.STATUS_cols.STATUS_NAME, false);

        addSimpleDimension(5, "Group",
                        DBScheme.ProfObj.ORGANIZATIONS_cols.ORGANIZATION_ID,
                        DBScheme.ProfObj.ORGANIZATIONS_cols.ORGANIZATION_NAME,
                        false,
                        DBScheme.ProfObj.ORGANIZATIONS_cols.SESSION_ID);

        addSimpleDimension(6, "Script", DBScheme.ProfObj.SCRIPTS_cols.SC_ID,
                        DBScheme.ProfObj.SCRIPTS_cols.SC_NAME, false,
                        DBScheme.ProfObj.SCRIPTS_cols.SESSION_ID);

        // NumOfBuckets uses the management sessions table, with the session ID as its id and the
        // bucket count as its name.
        addSimpleDimension(28, "NumOfBuckets",
                                DBScheme.MngObj.SESSIONS_cols.SESSION_ID,
                                DBScheme.MngObj.SESSIONS_cols.SESSION_NUM_OF_BUCKETS,
                                true);

        addSimpleDimension(7, "Measurement",
                        DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID,
                        DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MSNAME, false,
                        DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID);

        addSimpleDimension(8, "UserRemark",
                        DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID,
                        DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.USER_REMARK,
                        false, DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID);

        addSimpleDimension(10, "MonitorName",
                        DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_ID,
                        DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_NAME,
                        false, DBScheme.ProfObj.SM_DEF_MONITOR_cols.SESSION_ID);

        addSimpleDimension(11, "MonitorDesc",
                        DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_ID,
                        DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_DESC,
                        false, DBScheme.ProfObj.SM_DEF_MONITOR_cols.SESSION_ID);

        addSimpleDimension(12, "TargetHost",
                        DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_ID,
                        DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_HOST_NAME,
                        false, DBScheme.ProfObj.SM_DEF_TARGET_cols.SESSION_ID);

        addSimpleDimension(13, "TargetNickName",
                        DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_ID,
                        DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_NICKNAME,
                        false, DBScheme.ProfObj.SM_DEF_TARGET_cols.SESSION_ID);

        addSimpleDimension(14, "ConnectionName",
                        DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID,
                        DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_NAME,
                        false, DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID);

        addSimpleDimension(15, "ConnectionDesc",
                        DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID,
                        DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_DESC,
                        false, DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID);

        addSimpleDimension(16, "ConnectionData",
                        DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID,
                        DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.CONNECTION_DATA,
                        false, DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID);

        addSimpleDimension(17, "Category",
                        DBScheme.ProfObj.SM_DEF_CATEGORY_cols.CATEGORY_ID,
                        DBScheme.ProfObj.SM_DEF_CATEGORY_cols.CATEGORY_NAME,
                        false, DBScheme.ProfObj.SM_DEF_CATEGORY_cols.SESSION_ID);

        addSimpleDimension(18, "MonitorLogicalName",
                        DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_ID,
                        DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_LOGICAL_NAME,
                        false, DBScheme.ProfObj.SM_DEF_MONITOR_cols.SESSION_ID);

        addSimpleDimension(19, "NmmtName", DBScheme.MngObj.NMMTS_cols.NM_NMMT_ID,
                        DBScheme.MngObj.NMMTS_cols.NM_NMMT_NAME, true);

        addSimpleDimension(20, "EventType",
                        DBScheme.MngObj.NMMT_EVENT_TYPES_cols.NET_EVENT_TYPE_ID,
                        DBScheme.MngObj.NMMT_EVENT_TYPES_cols.NMMT_EVENT_TYPE_NAME,
                        true);

        addSimpleDimension(21, "NmmtDesc", DBScheme.MngObj.NMMTS_cols.NM_NMMT_ID,
                        DBScheme.MngObj.NMMTS_cols.NM_NMMT_DESC, true);

        addSimpleDimension(22, "TargetTypeName",
                        DBScheme.MngObj.TARGET_TYPES_cols.TT_TARGET_TYPE_ID,
                        DBScheme.MngObj.TARGET_TYPES_cols.TT_TARGET_TYPE_NAME, true);

        addSimpleDimension(23, "TargetTypeDesc",
                        DBScheme.MngObj.TARGET_TYPES_cols.TT_TARGET_TYPE_ID,
                        DBScheme.MngObj.TARGET_TYPES_cols.TT_TARGET_TYPE_DESC, true);

        addSimpleDimension(24, "TargetSubtypeDesc",
                        DBScheme.MngObj.TARGET_SUB_TYPES_cols.TST_TARGETSUBTYPE_ID,
                        DBScheme.MngObj.TARGET_SUB_TYPES_cols.TST_TARGETSUBTYPE_DESC,
                        true);

        addSimpleDimension(25, "TargetSubtypeName",
                        DBScheme.MngObj.TARGET_SUB_TYPES_cols.TST_TARGETSUBTYPE_ID,
                        DBScheme.MngObj.TARGET_SUB_TYPES_cols.TST_TARGETSUBTYPE_NAME,
                        true);

        // Parts of the composite id in order: session ID as text, a "." literal, then recipient ID
        // as text; session 7 with recipient 12 gives "7.12".
        Vector recpFieldsList = new Vector(3);
        recpFieldsList.add(new ToString(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID));
        recpFieldsList.add(new SQLObject("."));
        recpFieldsList.add(new ToString(DBScheme.MngObj.RECIPIENTS_cols.RECP_ID));

        // The alias "id" is required, because addFieldOrFunc rejects a function whose real alias
        // differs from "id".
        Function recipientsComplexId = new Concat(recpFieldsList, "id");

        // A Function is passed as the id, which is accepted because the id parameter is typed
        // SupportsDatabases.
        addSimpleDimension(26, "Recipient",
                        recipientsComplexId,
                        DBScheme.MngObj.RECIPIENTS_cols.RECP_NAME, true);

        addSimpleDimension(27, "NotificationType",
                        DBScheme.MngObj.NOTIFICATION_TYPES_cols.TYPE_ID,
                        DBScheme.MngObj.NOTIFICATION_TYPES_cols.TYPE_NAME, true);
        
        addSimpleDimension(30, "SnmpText",
                DBScheme.MngObj.NMMT_SNMP_OIDS_cols.SO_SNMP_OIDS_ID,
                DBScheme.MngObj.NMMT_SNMP_OIDS_cols.SO_EVENT_TEXT, true);
        
        addSimpleDimension(29, "AlertSeverity", 
        		DBScheme.MngObj.ALARM_SEVERITY_cols.AS_ALARM_SEVERITY_ID, 
        		DBScheme.MngObj.ALARM_SEVERITY_cols.AS_ALARM_SEVERITY_NAME, 
        		true);
        		
        // The name comes from a different table than the id, so the equality condition added next
        // links the two tables.
        newDimension = addSimpleDimension(31, "SnmpTargetTypeName",
                			DBScheme.MngObj.NMMT_SNMP_OIDS_cols.SO_SNMP_OIDS_ID, 
                			DBScheme.MngObj.TARGET_TYPES_cols.TT_TARGET_TYPE_NAME, 
                			true);
        		// Conditions go onto the returned DimensionDefInfo, which is the one stored in
        		// _dimensions.
        		newDimension.addCondition(
        				DBScheme.MngObj.NMMT_SNMP_OIDS_cols.SO_TARGET_TYPE_ID,
        						Condition.EQ, 
        						DBScheme.MngObj.TARGET_TYPES_cols.TT_TARGET_TYPE_ID);
        			
        addSimpleDimension(32, "SnmpTargetTypeDesc",
        		DBScheme.MngObj.NMMT_SNMP_OIDS_cols.SO_TARGET_TYPE_ID, 
        		DBScheme.MngObj.NMMT_SNMP_OIDS_cols.SO_SNMP_OIDS_ID, 
        		true);
        			
        addSimpleDimension(33, "SnmpTargetSubtypeDesc",
        			DBScheme.MngObj.NMMT_SNMP_OIDS_cols.SO_TARGETSUBTYPE_ID,
        			DBScheme.MngObj.NMMT_SNMP_OIDS_cols.SO_SNMP_OIDS_ID,
        			true);
        
        newDimension = addSimpleDimension(34, "SnmpTargetSubtypeName",
        			DBScheme.MngObj.NMMT_SNMP_OIDS_cols.SO_SNMP_OIDS_ID,
        			DBScheme.MngObj.TARGET_SUB_TYPES_cols.TST_TARGETSUBTYPE_NAME,
        			true);
        		// Matches the SNMP OID's target subtype ID to the target subtype table so the
        		// subtype name lines up with each OID.
        		newDimension.addCondition(
        				DBScheme.MngObj.NMMT_SNMP_OIDS_cols.SO_TARGETSUBTYPE_ID, 
        				Condition.EQ, 
        				DBScheme.MngObj.TARGET_SUB_TYPES_cols.TST_TARGETSUBTYPE_ID);

        addSimpleDimension(35, "profileTypes",
                            DBScheme.MngObj.SESSION_TYPES_cols.SESSION_TYPE_ID,
                            DBScheme.MngObj.SESSION_TYPES_cols.SESSION_TYPE_DESC, true);

        addSimpleDimension(36, "SMGroup", DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_ID, DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SEG_ENTITY_GROUP_NAME, false, DBScheme.ProfObj.SM_ENTITY_GROUPS_cols.SESSION_ID);

        newDimension = addSimpleDimension(37, "HostLocation", DBScheme.MngObj.HOSTS_cols.H_ID, DBScheme.MngObj.HOSTS_cols.H_LOCID, true);

        newDimension = addSimpleDimension(39, "HostLocationName", DBScheme.MngObj.HOSTS_cols.H_ID, DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME, true);
        // Joins hosts to management locations on location ID so each host ID pairs with its
        // location name.
        newDimension.addCondition(DBScheme.MngObj.HOSTS_cols.H_LOCID, Condition.EQ, DBScheme.MngObj.LOCATIONS_cols.L_LOCID);

        // ProfileName uses the management sessions table, with the session ID as its id and the
        // session name as its name.
        addSimpleDimension(38, "ProfileName", DBScheme.MngObj.SESSIONS_cols.SESSION_ID, DBScheme.MngObj.SESSIONS_cols.SESSION_NAME, true);

        addSimpleDimension(40, "MngLocation", DBScheme.MngObj.LOCATIONS_cols.L_LOCID, DBScheme.MngObj.LOCATIONS_cols.L_LOCNAME, true);

        addSimpleDimension(41, "UsersNames", DBScheme.MngObj.USERS_cols.USER_ID, DBScheme.MngObj.USERS_cols.USER_NAME, true);

        // Profile-dependent and built from two tables; the two conditions below are added to the
        // _dimensions entry that addSimpleDimension returns.
        newDimension = addSimpleDimension(42, "MeasTargetHostName", DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID, DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_HOST_NAME, false, DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID);
        // The first condition joins measurement to target on target ID; the second also requires
        // matching SESSION_ID so rows from different profiles are not paired.
        newDimension.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID, Condition.EQ, DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_ID);
        newDimension.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, DBScheme.ProfObj.SM_DEF_TARGET_cols.SESSION_ID);

        newDimension = addSimpleDimension(43, "MeasTargetNickName", DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID, DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_NICKNAME, false, DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID);
        newDimension.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.TARGET_ID, Condition.EQ, DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_ID);
        newDimension.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, DBScheme.ProfObj.SM_DEF_TARGET_cols.SESSION_ID);

        newDimension = addSimpleDimension(44, "MeasMonitorLogicalName", DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID, DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_LOGICAL_NAME, false, DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID);
        // The same two-part join as above, this time between measurements and monitors on monitor
        // ID and SESSION_ID.
        newDimension.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MONITOR_ID, Condition.EQ, DBScheme.ProfObj.SM_DEF_MONITOR_cols.MONITOR_ID);
        newDimension.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, DBScheme.ProfObj.SM_DEF_MONITOR_cols.SESSION_ID);

        newDimension = addSimpleDimension(47, "MeasMonitorTitle", DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID, DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_LOGICAL_NAME, false, DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID);
        // Joins measurements to target-monitor mappings on connection ID, together with matching
        // SESSION_ID on the next line.
        newDimension.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.DM_CONNECTION_ID, Condition.EQ, DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID);
        newDimension.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID);

        newDimension = addSimpleDimension(48, "MeasConnection", DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID, DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_NAME, false, DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID);
        newDimension.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.DM_CONNECTION_ID, Condition.EQ, DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID);
        newDimension.addCondition(DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.SESSION_ID, Condition.EQ, DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID);

        addSimpleDimension(46, "MonitorTitle", DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID, DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_LOGICAL_NAME, false, DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.SESSION_ID);

        addSimpleDimension(45, "TransDescription", DBScheme.ProfObj.TRANSACTIONS_cols.TRANSACTION_ID, DBScheme.ProfObj.TRANSACTIONS_cols.T_TRANSACTION_DESC, false, DBScheme.ProfObj.TRANSACTIONS_cols.SESSION_ID);

        // ProfileHosts takes both host ID and host name from the profile actions table, filtered
        // by its SESSION_ID.
        addSimpleDimension(49, "ProfileHosts", DBScheme.ProfObj.ACTIONS_cols.A_HOSTID, DBScheme.ProfObj.ACTIONS_cols.A_HOSTNAME, false, DBScheme.ProfObj.ACTIONS_cols.SESSION_ID);
        
        // Profile's customer
        newDimension = addSimpleDimension(51, "ProfileCustomer", DBScheme.MngObj.SESSIONS_cols.SESSION_ID, DBScheme.MngObj.CUSTOMERS_cols.C_CUST_NAME, true);
        // Joins sessions to customers on customer ID, so each session ID is paired with its
        // customer's name.
        newDimension.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID, Condition.EQ, DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID);
        
        // All the customers
        addSimpleDimension(52,"Customer", DBScheme.MngObj.CUSTOMERS_cols.C_CUST_ID, DBScheme.MngObj.CUSTOMERS_cols.C_CUST_NAME, true);
    }

    /**
     * The first argument is the group ID and the second the dimension ID; a dimension can sit in
     * several groups, e.g. dimension 1 is in groups 1, 2, 3 and 4.
     */
    private void _setDimensionsGroups() {
        _assignGroupDimension(1, 1);
        _assignGroupDimension(1, 2);
        _assignGroupDimension(1, 3);
        _assignGroupDimension(1, 4);
        _assignGroupDimension(1, 5);
        _assignGroupDimension(1, 6);
        _assignGroupDimension(1, 28);
        _assignGroupDimension(1, 12);
        _assignGroupDimension(2, 7);
        _assignGroupDimension(2, 8);
        _assignGroupDimension(2, 4);
        _assignGroupDimension(2, 10);
        _assignGroupDimension(2, 11);
        _assignGroupDimension(2, 12);
        _assignGroupDimension(2, 13);
        _assignGroupDimension(2, 14);
        _assignGroupDimension(2, 15);
        _assignGroupDimension(2, 16);
        _assignGroupDimension(2, 1);
        _assignGroupDimension(2, 36);
        _assignGroupDimension(2, 46);
        _assignGroupDimension(3, 1);
        _assignGroupDimension(3, 4);
        _assignGroupDimension(3, 19);
        _assignGroupDimension(3, 20);
        _assignGroupDimension(3, 21);
        _assignGroupDimension(3, 22);
        _assignGroupDimension(3, 23);
        _assignGroupDimension(3, 24);
        _assignGroupDimension(3, 25);
        _assignGroupDimension(3, 26);
        _assignGroupDimension(3, 27);
        _assignGroupDimension(3, 29);
        _assignGroupDimension(3, 30);
        _assignGroupDimension(3, 31);
        _assignGroupDimension(3, 32);
        _assignGroupDimension(3, 33);
        _assignGroupDimension(3, 34);
        _assignGroupDimension(4, 1);
        _assignGroupDimension(4, 3);
        _assignGroupDimension(4, 37);
        _assignGroupDimension(5, 2);
        _assignGroupDimension(6, 17);
        _assignGroupDimension(6, 18);
    }

    /**
     * Registers the group under both its ID and its name; reusing either one overwrites the
     * earlier entry in that map.
     */
    private void addGroup(int groupID, String groupName) {
        DimensionsGroup newGroup = new DimensionsGroup(groupID, groupName);
        Integer groupIDInteger = new Integer(groupID);

        _dimensionGroups.put(groupIDInteger, newGroup);
        _dimensionGroupsByName.put(groupName,groupIDInteger);
    }

    /**
     * Create a new dimension whose elements consist of an <code>id</code>
     * subelement and a <code>name</code> subelement. The query to fetch this
     * dimension is straightforward, just select <code>idField</code> and
     * <code>nameField</code>.
     *
     * @param dimID the ID of the dimension.
     * @param dimensionName the name of the dimension.
     * @param idField
     * @param nameField
     * @param isFromManagement
     */
    private DimensionDefInfo addSimpleDimension(int dimID,
                                               String dimensionName,
                                               SupportsDatabases idField,
                                               Field nameField,
                                               boolean isFromManagement) {
        // Delegates with a null profile field, so the dimension stays management-only or
        // profile-independent; here the name must be a Field, while only the six-argument form
        // accepts a Function for it.
        return addSimpleDimension(dimID, dimensionName, idField, nameField,
                                  isFromManagement, null);
    }

    /**
     * Create a new dimension whose elements consist of an <code>id</code>
     * subelement and a <code>name</code> subelement. The query to fetch this
     * dimension is straightforward, just select <code>idField</code> and
     * <code>nameField</code>.
     *
     * @param dimID the ID of the dimension.
     * @param dimensionName the name of the dimension.
     * @param idField
     * @param nameField
     * @param isFromManagement
     * @param profileIDField
     */
    private DimensionDefInfo addSimpleDimension(int dimID,
                                               String dimensionName,
                                               SupportsDatabases idField,
                                               SupportsDatabases nameField,
                                               boolean isFromManagement,
                                               Field profileIDField) {
        // Add the dimension to _dimensions
        DimensionDefInfo dimensionDefInfo = new DimensionDefInfo(dimID,
                                                               dimensionName,
                                                               isFromManagement);

        // The id is added before the name, and the db copy below repeats the same order.
        addFieldOrFunc(dimensionDefInfo, idField, "id");
        addFieldOrFunc(dimensionDefInfo, nameField, "name");
        // Null is passed through for profile-independent dimensions.
        dimensionDefInfo.setProfileFilterField(profileIDField);

        // One Integer key serves both _dimensions and _dbDimensions, so the two maps line up ID
        // for ID.
        Integer dimIDInteger = new Integer(dimID);
        _dimensions.put(dimIDInteger, dimensionDefInfo);
        // The name map points to the ID, so a name reused by another dimension would redirect to
        // the later ID.
        _dimensionsByName.put(dimensionName,dimIDInteger);


        // Add the dimension to _dbDimensions
        if (profileIDField != null) { // Only if the dimension is profile dependent - Add it to _dbDimensions
            // A separate DimensionDefInfo is created so the profileID column and the ordering are
            // added only here; queries built from the _dimensions entry neither select nor sort by
            // profile.
            DimensionDefInfo dbDimensionDefInfo = new DimensionDefInfo(dimID,
                                                                     dimensionName,
                                                                     isFromManagement);

            // Set same Fields as in _dimensions
            addFieldOrFunc(dbDimensionDefInfo, idField, "id");
            addFieldOrFunc(dbDimensionDefInfo, nameField, "name");

            // Selecting the profile column with alias "profileID" puts it in each result row
            // alongside id and name.
            addFieldOrFunc(dbDimensionDefInfo, profileIDField, "profileID"); // Set the profileID as ResultSet attribute also

            OrderByClause profileOrderBy = new OrderByClause(); // Define order by on profileID
            // Built from the Field's column name and its table's name, so the profile filter must
            // be a Field bound to a table.
            profileOrderBy.add(profileIDField.getName(), profileIDField.getTable().getName(), "profileID");
            dbDimensionDefInfo.setOrderByClause(profileOrderBy);

            _dbDimensions.put(dimIDInteger, dbDimensionDefInfo);
        }

        // The _dimensions entry is returned, so any addCondition the caller makes applies to that
        // entry only.
        return dimensionDefInfo;
    }

    private void addFieldOrFunc (DimensionDefInfo target, SupportsDatabases field,
    String alias) {
        // A plain Field is added under the given alias; a Function must already carry that alias;
        // any other SupportsDatabases type is rejected.
        if(field instanceof Field) {
            target.addField((Field) field, alias);
        }
        else if(field instanceof Function) {
            // A Function keeps its own alias, so it must already match, as the recipients Concat
            // built with "id" does.
            if(! ((Function) field).getRealAlias().equals(alias)) {
                throw new IllegalArgumentException("Functions added must have the alias '"+alias+"'.");
            }
            target.addFunction((Function) field);
        }
        else {
            // Thrown during static initialization, this would make class initialization fail with
            // an ExceptionInInitializerError.
            throw new IllegalArgumentException("Can't handle fields of type "+field.getClass().getName());
        }
    }

    private void _assignGroupDimension(int groupID, int dimensionsID) {

        // Both lookups use the Integer keys set by addGroup and addSimpleDimension.
        DimensionsGroup group = (DimensionsGroup) _dimensionGroups.get(new Integer(groupID));
        DimensionDefInfo dimension = (DimensionDefInfo) _dimensions.get(new Integer(dimensionsID));

        // If either the group or the dimension ID is undefined, the pairing is skipped without any
        // error.
        if (null != group && null != dimension) {
            group.putDimension(dimension);
        }
    }

}
