package com.melsaro.topaz.tmc.bizprocess.profile;

import com.melsaro.topaz.tmc.TMCDAOException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import com.melsaro.topaz.util.DbContext;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Each operation is a remote call and declares RemoteException; most wrap their result in a
 * TMCResponse subtype rather than returning a plain value.
 */
public interface ProfileTBP extends com.melsaro.topaz.tmc.bizprocess.TopazBizProcess {
    /**
     * setOrganizationName returns this value when the organization does not exist, so 0 must never
     * be used as a real organization ID.
     */
    public static final int ORGANIZATION_UNKNOWN = 0;

    public TMCResponse getProfileID() throws java.rmi.RemoteException;

    public TMCIntegerResponse getProfileBucketNum() throws java.rmi.RemoteException;

    public TMCResponse getProfileDesc() throws java.rmi.RemoteException;

    public TMCResponse setProfileDesc(String desc) throws java.rmi.RemoteException;

    public TMCIntegerResponse getProfileOffset() throws java.rmi.RemoteException;

    /**
     * Each group maps to an array of BPMScheduleData. setGroupSchedules replaces that array for a
     * single group.
     */
    public BPMScheduleData[] getGroupSchedules(String groupName) throws java.rmi.RemoteException;

    /**
     * This returns a raw Map; callers have to cast the entries themselves.
     */
    public Map getGroupsSchedules(String [] groupNames) throws java.rmi.RemoteException;

    public void setGroupSchedules(String groupName, BPMScheduleData[] schedules) throws java.rmi.RemoteException;

    public TMCResponse setProfileOffset(int offset) throws java.rmi.RemoteException;

    public TMCResponse getProfileName() throws java.rmi.RemoteException;

    public TMCResponse getDBProfileName() throws java.rmi.RemoteException;

    public TMCResponse addAction(String actionName, String groupName, int location) throws java.rmi.RemoteException;

    public TMCResponse deleteAction(String actionName, String groupName) throws java.rmi.RemoteException;

    /**
     * groupID is an array, so a single call counts the actions of several groups at one location.
     */
    public TMCIntegerResponse getActionsCount(int groupID[], int location) throws java.rmi.RemoteException;

    public TMCResponse getActionList() throws java.rmi.RemoteException;

    public TMCResponse getActionListWithNoGroups() throws java.rmi.RemoteException;

    public TMCResponse setAction(String scriptName, String description, String host, int location) throws java.rmi.RemoteException;

    public TMCResponse updateAction(int actionID, int location) throws java.rmi.RemoteException;

    public TMCResponse updateProfileActions(int location) throws java.rmi.RemoteException;

    public TMCResponse getRunningState() throws RemoteException;

    public TMCResponse uploadScript(String name, String description, String content, boolean append) throws RemoteException;

    /**
     * This overload adds a SHA-1 checksum of the content to the upload.
     */
    public TMCResponse uploadScript(String name, String description, String content, String sha1Checksum, boolean append) throws RemoteException;

    /**
     * isLast marks the final piece of a script that is sent in several appendScript calls.
     */
    public TMCResponse appendScript(String name, String script, boolean isLast) throws RemoteException;

    public TMCIntegerResponse deleteScript(String name) throws RemoteException;

    public TMCResponse getScript(String name) throws RemoteException;

    /**
     * The two flags choose whether the script's transactions and its parameters are fetched along
     * with it.
     */
    public TMCResponse getScript(String name, boolean fetchTransactions, boolean fetchParams) throws RemoteException;

    public TMCResponse getScriptList() throws RemoteException;

    public TMCResponse getScriptTransList(String scriptName) throws RemoteException;

    public TMCResponse getAssignedTransactions() throws RemoteException;

    /**
     * Besides RemoteException this can fail with TMCDAOException, so callers have to handle a data
     * access failure separately from a communication failure.
     */
    public TopazTransaction[] getActiveTransactions() throws TMCDAOException, RemoteException;

    public TMCResponse getAssignedTransactionsAsXML() throws RemoteException;

    public TMCResponse getTransactions() throws RemoteException;

    public TMCElementResponse getTransactionsAsResultSet() throws RemoteException;

    public TMCResponse saveScriptTransactions(String scriptName, TopazTransaction[] transactions) throws RemoteException;

    public TMCResponse setThresholds(TopazTransaction[] transactions) throws RemoteException;

    public TMCResponse saveTransactions(TopazTransaction[] transactions) throws RemoteException;

    /**
     * This overload returns a plain boolean instead of a TMCResponse, and the flag chooses whether
     * schedules are updated along with the transactions.
     */
    public boolean saveTransactions(TopazTransaction[] transactions, boolean updateSchedules) throws RemoteException;

    /**
     * An active profile is linked to an AIM profile by that profile's ID; getAssociatedAIMProfile
     * reads the link back.
     */
    public TMCIntegerResponse associateWithProfile(int aimProfileID) throws RemoteException;

    public TMCIntegerResponse getAssociatedAIMProfile() throws RemoteException;

    public TMCIntegerResponse getAssociatedNmmtProfile() throws RemoteException;

    public TMCIntegerResponse unassociateProfile(int profileID) throws RemoteException;

    /**
     * These two calls link a script profile with the SM profile and the NMMT profile; the linked
     * IDs are kept under the SM_PROFILEID and NMMT_PROFILEID system keys.
     */
    public TMCIntegerResponse associateScriptProfWithSm(int ProfileID) throws RemoteException;

    public TMCIntegerResponse associateScriptProfWithNmmt(int ProfileID) throws RemoteException;

    public TMCResponse getProfileSettings() throws RemoteException;

    public TMCResponse getProfileSettings(long type, String filter) throws RemoteException;

    public TMCResponse deleteGroup(String groupName) throws RemoteException;

    public TMCResponse renameProfile(String newName) throws RemoteException;

    /**
     * Returns the profile specific DbContext.
     *
     * @return TMCResponse
     * @throws RemoteException
     * @throws SQLExceptionTMC
     */
    public TMCResponse getDbContext() throws RemoteException, SQLExceptionTMC;

    public TMCResponse deleteProfileCounters() throws RemoteException;

    /**
     * The counter signature changes whenever the counter list changes, so callers can compare
     * signatures instead of fetching this whole list.
     */
    public TMCResponse getProfileCounters(ProfileFilter filter) throws RemoteException;

    /**
     * Get counters signature. The signature is unique ID representing the list of counters available in this profile
     * currently. If counters list modified , then the signature changed.
     * This information can be used to tell if cache file should be verified against actual profile.
     *
     * @return - TMCResponse
     * @throws RemoteException
     */
    public TMCResponse getProfileCountersSignature() throws RemoteException;

    public TMCResponse setProfileCounter(int counterID) throws RemoteException;

    /**
     * These lookups take arrays of IDs. The single-ID forms return the same element shape as the
     * array forms.
     */
    public TMCResponse getDimensionsByGroupIDs(int[] groupID) throws RemoteException;

    public TMCElementResponse getDimensionsByDimensionIDs(int[] dimensionIdentifiers) throws RemoteException;

    /**
     * getDimensionsByDimensionID is similar to getDimensionsByDimensionIDs except that you pass only one dimension
     * ID instead of an array of dimension IDs; the element returned is same as the one returned by
     * getDimensionsByDimensionIDs.
     *
     * @param dimensionIdentifier
     * @return TMCElementResponse
     * @throws RemoteException
     */
    public TMCElementResponse getDimensionsByDimensionID(int dimensionIdentifier) throws RemoteException;

    /**
     * The XDR forms return bytes instead of an element, and the caller must turn them back into
     * objects.
     */
    public TMCByteArrayResponse getXDRDimensionsByDimensionIDs(int[] dimensionIdentifiers) throws RemoteException;

    /**
     * getXDRDimensionsByDimensionID is the same as getDimensionsByDimensionID except that the element is is sent back
     * "serialized" for XDR at the app level.
     *
     * @return The response will be a byte[].  To convert it, use com.melsaro.topaz.vugen.tmcbp.serverside.XDRUtility.getObjectFromBytes
     * @throws RemoteException
     */
    public TMCByteArrayResponse getXDRDimensionsByDimensionID(int dimensionIdentificer) throws RemoteException;

    public TMCResponse getDimensionGroups() throws RemoteException;

    /**
     * Returns {@link com.melsaro.topaz.tmc.TMCElement} representation of the dimensions list in the profile.
     *
     * @return TMCElementResponse
     * @throws RemoteException
     */
    public TMCElementResponse getDimensionsList() throws RemoteException;

    public TMCResponse getGroupList() throws RemoteException;

    /**
     * This returns a raw Map and can also throw TMCException, while getTransactionsLocationsAsXML
     * reports the same data inside a TMCElementResponse.
     */
    public Map getTransactionsLocations(int profileID) throws RemoteException, TMCException;

    public TMCElementResponse getTransactionsLocationsAsXML(int profileID) throws RemoteException;

    public TMCElementResponse getAllHosts(int profileID) throws RemoteException;

    public TMCResponse getProfileSystemKey(String key) throws RemoteException;

    /**
     * dbFilter narrows the lookup. The one-argument overload reads the key without it.
     */
    public TMCResponse getProfileSystemKey(String key, String dbFilter) throws RemoteException;

    public TMCResponse getProfileType() throws RemoteException;

    public TMCResponse getLocationId(String locationName) throws RemoteException;

    public TMCResponse getLocationIdFromLocationName(String locationId) throws RemoteException;

    public TMCResponse getTasks() throws RemoteException;

    /**
     * Besides RemoteException this can fail with an XML generator error or an SQL error, so all
     * three must be handled.
     */
    public TMCResponse getThresholds() throws RemoteException, ThresholdsXMLGenerator.ThresholdsXMLGeneratorException, SQLExceptionTMC;

    public TMCStringResponse getProfileStatus(int profileID) throws RemoteException;

    public HashMap getGroup(String name) throws RemoteException;

    /**
     * This overload takes a user name, location, file name, mode and property. The one further
     * down takes run mode, priority and schedule settings. Both keep the old name so that a group
     * can be renamed in the same call.
     */
    public TMCResponse setGroup(String oldName, String newName, String userName, int location, String filename,
                                int mode, int property) throws RemoteException;

    public TMCResponse setIsSelected(boolean isSelected) throws RemoteException;

    /**
     * Keys are plain strings. Use the SystemKeys constants so that writers and readers agree on
     * the exact name.
     */
    public TMCIntegerResponse setProfileSystemKey(String keyName, String keyValue) throws RemoteException;

    public TMCResponse getActionForHost(int location, String host, boolean isAdmin) throws java.rmi.RemoteException;

    /**
     * This is the only operation that takes a JDBC Connection and a DbContext from the caller
     * together with the action ID, location, port and tld.
     */
    public TMCResponse updateProfileActionLocation(int actionID, int location, int port, int tld, Connection conn, DbContext dbc) throws java.rmi.RemoteException;

    public TMCResponse getAttachedServerMonitorsProfile() throws RemoteException;

    /**
     * Returns MAX primary key of table EVENT_LOG_4_WEB
     *
     * @return MAX primary key of table EVENT_LOG_4_WEB
     * @throws RemoteException Communication level issue
     */

     public TMCIntegerResponse getMaxEventNumerator(Date start, Date end) throws RemoteException;

    /**
     * Returns MAX primary key of table SAMPLE_4_WEB
     *
     * @return MAX primary key of table SAMPLE_4_WEB
     * @throws RemoteException Communication level issue
     */
     public TMCIntegerResponse getMaxSampleNumerator(Date start, Date end) throws RemoteException;

    /**
     * Returns Transactions RawData
     *
     * @return Transactions RawData
     * @throws RemoteException Communication level issue
     */
     public TMCElementResponse getTransactionsRawData(int transaction, Date start, Date end) throws RemoteException;

    /**
     * Returns All samples RawData
     *
     * @return All samples RawData
     * @throws RemoteException Communication level issue
     */
     public TMCElementResponse getSampleRawData(int lastID, Date start, Date end) throws RemoteException;

     /**
     * Returns All phisical hosts which where added to this profile
     *
     * @param includeSystem - if true also system (internal) conencted hosts will be returned
     * @return Map of phisical connected hosts.<br>key = host name<br>value = location neumerator
     * @throws RemoteException Communication level issue
     */
     public TMCMapResponse getHosts(int includeSystem) throws RemoteException;

     /**
     * Returns All locations (virtual hosts) which are defined in this profile
     *
     * @param includeInternal - if true also internally defined locations will be returned
     * @return Map of connected hosts.<br>key = host name<br>value = location neumerator
     * @throws RemoteException Communication level issue
     */
     public TMCMapResponse getLocations(int includeInternal) throws RemoteException;

     /**
      * Sets transaction order in profile.
      * This is advanced method. You need to pass all the transactions in the profile.
      * @param transIDs - transaction neumerators in new order
      * @return Method returns old order of transactions. But in case the number of transactions is not equal
      * to number of transaction in profile, then method returns transactions in profile order. In this case
      * profile does not modified. If you do not return this array, then profile transaction order is corrupted.
      *
      * @throws RemoteException Communication Layer exception
      */
     public TMCResponse updateTransactionOrder (int transIDs[]) throws RemoteException;

     /**
      * Returns transaction order of the profile
      * @return  API, profile.getTransactionOrder()
      *
      * @throws RemoteException Communication Layer exception
      */
     public TMCResponse getTransactionOrder() throws RemoteException;

     /**
      * These setters take a name and return an integer response. setOrganizationName returns
      * ORGANIZATION_UNKNOWN when no match exists.
      */
     public TMCIntegerResponse setTransactionName(String name) throws RemoteException;

     public TMCIntegerResponse setLocationName(String name) throws RemoteException;

     /**
      *
      * @param name - Name of the organization
      * @return ID of organization if exists, ORGANIZATION_UNKNOWN otherwise
      * @throws RemoteException
      */
     public TMCIntegerResponse setOrganizationName(String name) throws RemoteException;

     public TMCIntegerResponse getCustomerID() throws RemoteException;

     /**
      * Unlike the host schedule methods, this returns a TMCListResponse and not a raw Map.
      */
     public TMCListResponse getTransSchedules() throws RemoteException;

     /**
      * Return the name of the assigned script to a Transaction Object.
      * @param transID transaction neumerator
      * @return script name assigned to the given transaction Id
      *
      * @throws RemoteException
      */
     public TMCStringResponse getTransctionScriptName(int transID) throws RemoteException;

     /**
      * Will return custom filter according to groupID value
      *
      * @param groupID  -
      * @return {@link com.melsaro.topaz.tmc.LoadFilter}
      * @throws RemoteException
      */
     public TMCResponse getGlobalStaticFilters(int[] groupID) throws RemoteException;

    /**
      * Sets custom filter according to groupID value and the global filter in case the group ID is 0
      *
      * @param argGroupID  - measurement group ID
      * @return {@link com.melsaro.topaz.tmc.response.TMCResponse}
      * @throws RemoteException
      */
     public TMCResponse setGlobalStaticFilters(int[] argGroupID, int[][] filters) throws RemoteException;

    /**
     * Gets a map of (host names, schedules) for hosts that have schedules associated with them.
     *
     *
     * @return Map of (host names, schedules) for schedulable hosts.
     *
     * @throws RemoteException Communication level issue
     */
    public Map getHostsWorkWithSchedules()throws RemoteException;

    /**
     * Gets a list of hosts that are part of the profile and map to schedules.
     *
     * Sample usage<br/>
     *  String [] schedHosts={"host1","host2","host3"};<br/>
     *  ProfileTBP profileTBP .................;<br/>
     *  Map schedules = profileTBP.getHostsWorkWithSchedules(schedHosts);<br/>
     *  These hosts map to {@link BPMScheduleData} object
     *
     * @param hosts list of host that will be checked for example<code>{"host1","host2","host3"}</code>
     * @return Map of hosts tha have schedules.<br>key = host name<br>value = Array of {@link BPMScheduleData} objects
     * or null in case none of the hosts are found.
     * @throws RemoteException Communication layer error.
     */
    public Map getHostsWorkWithSchedules(String []hosts)  throws RemoteException;

    /**
     * Gets a list of hosts that have no schedules associated.
     *
     *
     * @return Array of hosts that have no schedules in it.
     *
     * @throws RemoteException Communication layer error.
     */
    public Map getHostsWorkWithoutSchedules() throws  RemoteException;

    /**
     * Gets a list of hosts name that dont belong to any of the schedules found on the profile.
     *
     * Sample usage<br/>
     *  String [] schedHosts={"host1","host2","host3"};<br/>
     *  ProfileTBP profileTBP .................;<br/>
     *  Map map=profileTBP.getHostsWorkWithoutSchedules(schedHosts);<br/>
     * host1 host3 may have a schedule each or both of them dont have schedules.<br>
     *
     * @param hosts list of host that will be checked for example<code>{"host1","host2","host3"}</code>
     * @return Array of hosts that names wich don't have schedules in it.
     * @throws RemoteException Communication layer error
     */
   public Map getHostsWorkWithoutSchedules(String []hosts) throws RemoteException;


    /**
     * Attach the list of Users permission to this profile (Assume we already know the users IDs)
     * @param usersID - neumerators of the users
     * @return TMCIntegerResponse
     * @throws RemoteException
     */
     public TMCIntegerResponse setProfileUsers(int[] usersID) throws RemoteException;

    /**
     * Attach list of Users permission to this profile (Assume we already know the users IDs). This method uses authorization transaction
     * @param usersID - neumerators of the users
     * @return TMCResponse
     * @throws RemoteException
     */
     public TMCResponse addProfileUsers(int[] usersID) throws RemoteException;

     /**
     * Remove list of Users permission from the profile (Assume we already know the users IDs)
     * @param usersID - neumerators of the users
     * @return TMCResponse
     * @throws RemoteException
     */
     public TMCResponse removeProfileUsers(int[] usersID) throws RemoteException;


     /**
      * Sets custom filter according to groupID value
      * for the AutoDeploy filters.
      *
      * @param argGroupID  -
      * @return {@link com.melsaro.topaz.tmc.response.TMCResponse}
      * @throws RemoteException
      */
     public TMCResponse setGlobalStaticFilters(UserTBP mUser, int[] argGroupID, int[][] filters) throws RemoteException;


    /**
    * PROFILE_RUNNING - profile is running, one agent is running at least
    * PROFILE_NONE - no agent is running at all
    * PROFILE_PARTLY_RUNNING - not all agents are running in profile, some are running
    */

    public final class RunningStateEnum{
        public static final int PROFILE_RUNNING=1;
        /**
         * Zero means no agent is running, so a zeroed or default int reads as not running.
         */
        public static final int PROFILE_NONE=0;
        /**
         * PROFILE_IDLE is a fourth state that the summary above the class does not list.
         */
        public static final int PROFILE_IDLE=4;
        /**
         * The running state codes are not contiguous: 0, 1, 4 and 6. Code that checks them must
         * compare against these constants, not treat them as a range or an array index.
         */
        public static final int PROFILE_PARTLY_RUNNING=6;
    }

    public final class BPMRunModes{

        /**
         * Run modes are kept as strings and not ints, so they are compared by value with equals,
         * not with ==.
         */
        public static final String HOST_DEFAULT="HOST_DEFAULT";
        public static final String CLASSIC="CLASSIC";
        public static final String SEQUENTIAL="SEQUENTIAL";
        public static final String CONCURRENT="CONCURRENT";
        public static final String DIALUP="DIALUP";
        public static final String STEPPED="STEPPED";

        /**
         * The private constructor keeps this holder of constants from being instantiated.
         */
        private BPMRunModes(){}
    }

    public final class TypesEnum{
        public static final int ACTIVE_AGENT = 1;
        public static final int AIM = 2;
        public static final int UPGRADE = 3;
        public static final int OBSERVER = 4;
        public static final int UNASSIGNED = 5;
        public static final int NMMT = 6;
        public static final int OBSOLETE = 7;
        public static final int SLM = 8;
        public static final int RUM = 9;
        public static final int APPMON = 10;
        /**
         * This equals the highest code, APPMON, because the codes run from 1 to 10 with no gaps; a
         * new type needs both a new constant and a larger count, or loops bounded by this value
         * will skip it.
         */
        public static final int NUMBER_OF_TYPES = 10;
    }

    public final class TaskTypeEnum{
        /**
         * Only one task type code is defined here.
         */
        public static final int ACTIVE_TEST_LOAD_RUNNER = 2;
    }

    public final class ActionEnum {
        public static final int RUNNING=1;
        public static final int PAUSE=2;
        public static final int RESUME=3;
        public static final int ABORT=4;
        public static final int REBOOT=5;
        /**
         * This shares the value 6 with RunningStateEnum.PROFILE_PARTLY_RUNNING, so a partly
         * running state can be passed where an action code is expected without translation; keep
         * the two values equal if either changes.
         */
        public static final int PARTLY_RUNNING = 6;
    }

    public final class MonitorTypes {

        /**
         * Monitor type codes start at 1, so 0 is not a valid monitor type.
         */
        public static final int SCRIPTS=1;
        public static final int WEB_TRACE=2;
        public static final int AIMS=3;
        public static final int SCRIPT_ERRORS=4;

        /**
         * The private constructor keeps this holder of constants from being instantiated.
         */
        private MonitorTypes(){}
    }

    public class SystemKeys {

        public static final String VERSION = "Version";
        /**
         * VERSION_NAME and VERSION hold the same string, so reading or writing through either one
         * reaches the same system key entry.
         */
        public static final String VERSION_NAME = "Version";
        public static final String DBVER = "dbver";
        public static final String DB_PATCH_VER = "dbpatchver";
        /**
         * The value of a key constant is the stored key name and may differ from the constant's
         * own name: SM_PROFILEID is stored as "SMSessionID".
         */
        public static final String SM_PROFILEID = "SMSessionID";
        public static final String NMMT_PROFILEID = "NMMTSessionID";

        // The key indicates whether error and extreme samples are counted as failed or passed.
        public static final String COUNT_EXTREME_AS_FAILED = "CountExtremeAsFailed";

        // Prevent from others to instantiate.
        private SystemKeys() {
        }
    }
}
