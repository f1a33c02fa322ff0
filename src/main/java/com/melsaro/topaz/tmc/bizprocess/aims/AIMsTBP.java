/*
 * Remote business interface for group management, queries on targets, monitors, connections,
 * schedules, thresholds and measurements, XML exports and imports, and per user group permissions.
 * Each method declares RemoteException. Every method except setVersion returns a TMC response
 * wrapper rather than a plain value, so callers check the response and take the result from it.
 * Some methods name the profile by an int id and others by a ProfileTBP object, so a caller may
 * need both forms.
 */
package com.melsaro.topaz.tmc.bizprocess.aims;

import com.melsaro.topaz.tmc.bizobjects.aims.groups.AIMsTree;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.GroupPermissionPair;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.response.TMCBooleanResponse;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCLongResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import java.rmi.RemoteException;
import java.util.Vector;
import org.w3c.dom.Element;

/**
 * Business interface of the Agent Infrastructure Monitors (targets, monitors, measurements, groups
 * and their XML forms).
 */
public interface AIMsTBP extends com.melsaro.topaz.tmc.bizprocess.TopazBizProcess
{
    /**
     * How much measurement detail the group trees carry; the same values as the tree itself uses.
     */
    public static class MeasurementDetailEnum extends com.melsaro.topaz.tmc.bizobjects.aims.groups.AIMsTree.MeasurementDetailEnum
    {
    }

    public void setVersion(String ver) throws RemoteException;

    /**
     * The trailing brackets make rgMeasurementId an ordinary int[], and the result comes back as a
     * long response.
     */
    public com.melsaro.topaz.tmc.response.TMCLongResponse setMeasurementsToGroup(int profileId, int groupId, int rgMeasurementId[]) throws java.rmi.RemoteException;

    /**
     * The two createGroup overloads differ only by the extra int groupType, and both return a
     * TMCLongResponse.
     */
    public com.melsaro.topaz.tmc.response.TMCLongResponse createGroup(int profileId, String groupName, String groupDesc) throws java.rmi.RemoteException;

    public com.melsaro.topaz.tmc.response.TMCLongResponse createGroup(int profileId, String groupName, String groupDesc, int groupType) throws java.rmi.RemoteException;

    /**
     * deleteGroup takes its group id as a long, while getGroupMeasurements, getGroup and the
     * permission methods work with int group ids.
     */
    public com.melsaro.topaz.tmc.response.TMCBooleanResponse deleteGroup(int profileId, long groupId) throws java.rmi.RemoteException;

    public com.melsaro.topaz.tmc.response.TMCElementResponse getGroupMeasurements(int profileId, int groupId) throws java.rmi.RemoteException;

    /**
     * This getGroup takes only a profile id. The overload further down adds a group id and a
     * detailedMeasurements flag and returns a plain TMCResponse instead of an element response.
     */
    public com.melsaro.topaz.tmc.response.TMCElementResponse getGroup(int profileId) throws java.rmi.RemoteException;

    public com.melsaro.topaz.tmc.response.TMCIntegerResponse getDefaultGroupID(int profileId) throws java.rmi.RemoteException;

    /**
     * startUpdateSession takes no arguments. The add and update methods below take an
     * updateSessionId string beside the profile.
     */
    public TMCResponse startUpdateSession() throws RemoteException;

    /**
     * The Vector parameters here and below are raw, so these signatures do not fix the element
     * type of the names or ids.
     */
    public TMCResponse getCategoryIdsFromNames(ProfileTBP profile, Vector categoryNames) throws RemoteException;

    public TMCResponse getMonitorIdsFromNames(ProfileTBP profile, Vector monitorNames) throws RemoteException;

    public TMCResponse getMeasurementDescription(ProfileTBP profile, Vector measurementIds) throws RemoteException;

    /**
     * The method name is spelled getActiveMeasuremnts, and callers must use that spelling.
     */
    public TMCResponse getActiveMeasuremnts(ProfileTBP profile) throws RemoteException;

    /**
     * The five addNew methods share one shape: profile, update session id and a DOM Element root
     * holding the entities to add.
     */
    public TMCResponse addNewTargets(ProfileTBP profile, String updateSessionId, Element root) throws RemoteException;

    public TMCResponse addNewConnections(ProfileTBP profile, String updateSessionId, Element root) throws RemoteException;

    public TMCResponse addNewSchedules(ProfileTBP profile, String updateSessionId, Element root) throws RemoteException;

    public TMCResponse addNewMeasurements(ProfileTBP profile, String updateSessionId, Element root) throws RemoteException;

    public TMCResponse addNewThresholds(ProfileTBP profile, String updateSessionId, Element root) throws RemoteException;

    /**
     * updateAllSettings takes its XML as a String rather than an Element. old_updateAllSettings
     * below has exactly the same parameters.
     */
    public TMCResponse updateAllSettings(ProfileTBP profile, String updateSessionId, String xmlString) throws RemoteException;

    /**
     * The three argument overload adds measurementDetails to the profile id and group type mask of
     * the two argument form.
     */
    public com.melsaro.topaz.tmc.response.TMCElementResponse getAllGroupsAsXML(int profileID, int typeMask, int measurementDetails) throws java.rmi.RemoteException;

    public com.melsaro.topaz.tmc.response.TMCElementResponse getAllGroupsAsXML(int profileID, int typeMask) throws java.rmi.RemoteException;

    public TMCResponse old_updateAllSettings(ProfileTBP profile, String updateSessionId, String xmlString) throws RemoteException;

    public TMCResponse getTargetsForAlertWizard(ProfileTBP profile) throws RemoteException;

    /**
     * requestMode is a plain int whose allowed values are not declared in this interface.
     */
    public TMCResponse getMeasurementsForAlertWizard(ProfileTBP profile, int requestMode, Vector targetIds) throws RemoteException;

    /**
     * The getAll...AsXML methods take a ProfileTBP and return a TMCResponse.
     */
    public TMCResponse getAllHostsAsXML(ProfileTBP profile) throws RemoteException;

    public TMCResponse getAllTargetsAsXML(ProfileTBP profile) throws RemoteException;

    public TMCResponse getAllMonitorsAsXML(ProfileTBP profile) throws RemoteException;

    public TMCResponse getAllConnectionsAsXML(ProfileTBP profile) throws RemoteException;

    public TMCResponse getAllSchedulesAsXML(ProfileTBP profile) throws RemoteException;

    public TMCResponse getAllThresholdsAsXML(ProfileTBP profile) throws RemoteException;

    public TMCResponse getAllMeasurementsAsXML(ProfileTBP profile) throws RemoteException;

    public com.melsaro.topaz.tmc.response.TMCResponse getMonitorsWithoutMeasurementsAsXML(com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP profile) throws java.rmi.RemoteException;

    public TMCResponse getAllSettingsAsXML(ProfileTBP profile) throws RemoteException;

    /**
     * Unlike its neighbours, this export is keyed by an agent id instead of a profile.
     */
    public TMCResponse getAllTasksAsXML(int agentId) throws RemoteException;

    /**
     * The filtered methods select by a parent entity type id and a raw Vector of parent ids.
     */
    public TMCResponse getFilteredMeasurementsAsXML(ProfileTBP profile, int parentEntityId, Vector parentIds) throws RemoteException;

    public TMCResponse getFilteredThresholdsAsXML(ProfileTBP profile, int parentEntityId, Vector parentIds) throws RemoteException;

    public TMCResponse getFilteredConnectionsAsXML(ProfileTBP profile, int parentEntityId, Vector parentIds) throws RemoteException;

    /**
     * removeEntity takes the id boxed as an Integer, unlike the int ids elsewhere, together with
     * an int entityType.
     */
    public TMCResponse removeEntity(ProfileTBP profile, Integer id, int entityType) throws RemoteException;

    /**
     * Each getTopLevelGroups overload appends one parameter: groupTypesMask, then levels, then
     * isDetailed.
     */
    public com.melsaro.topaz.tmc.response.TMCListResponse getTopLevelGroups(int profileID) throws java.rmi.RemoteException;

    public com.melsaro.topaz.tmc.response.TMCListResponse getTopLevelGroups(int profileID, int groupTypesMask) throws java.rmi.RemoteException;

    public com.melsaro.topaz.tmc.response.TMCListResponse getTopLevelGroups(int profileID, int groupTypesMask, int levels) throws java.rmi.RemoteException;

    public com.melsaro.topaz.tmc.response.TMCListResponse getTopLevelGroups(int profileID, int groupTypesMask, int levels, boolean isDetailed) throws java.rmi.RemoteException;

    /**
     * getAllTopLevelGroups takes the detail level as an int measurementDetails rather than the
     * boolean of getTopLevelGroups.
     */
    public com.melsaro.topaz.tmc.response.TMCListResponse getAllTopLevelGroups(int profileID, int groupTypesMask, int levels, int measurementDetails) throws java.rmi.RemoteException;

    public com.melsaro.topaz.tmc.response.TMCResponse getGroup(int profileID, int groupID, boolean detailedMeasurements) throws java.rmi.RemoteException;

    /**
     * getGroupCompleteTree takes the same parameters as the getGroup overload just above.
     */
    public com.melsaro.topaz.tmc.response.TMCResponse getGroupCompleteTree(int profileID, int groupID, boolean detailedMeasurements) throws java.rmi.RemoteException;

    public com.melsaro.topaz.tmc.response.TMCResponse updateAllGroups(com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP profile, String xml) throws java.rmi.RemoteException;

    public com.melsaro.topaz.tmc.response.TMCListResponse getMeasurementIDsByCategory(int profileID, int categoryID) throws java.rmi.RemoteException;

    /**
     * The user name and password are passed as plain Strings, and the result is a map response.
     */
    public TMCMapResponse getUserFreeProfiles(String userName, String password) throws java.rmi.RemoteException;

    public com.melsaro.topaz.tmc.response.TMCListResponse findJ2EEMeasurements(String type, int profileID) throws java.rmi.RemoteException;

    public com.melsaro.topaz.tmc.response.TMCIntegerResponse getGroupIdForMeasurementId(int profileId, int measurementId) throws java.rmi.RemoteException;

    /**
     * hasFullGroupPermissions, like hasFullPermissions further down, takes a profile id and a user
     * id and returns an integer response, not a boolean one.
     */
    public com.melsaro.topaz.tmc.response.TMCIntegerResponse hasFullGroupPermissions(int profileId, int userId) throws java.rmi.RemoteException;

    public com.melsaro.topaz.tmc.response.TMCListResponse getTopLevelGroupsForUser(int profileId, int userId, int depth, int measDetailsLevel) throws java.rmi.RemoteException;

    /**
     * permissionType is a plain int whose values are not declared here.
     */
    public com.melsaro.topaz.tmc.response.TMCResponse setFullPermissions(int profileId, int userId, int permissionType) throws java.rmi.RemoteException;

    public com.melsaro.topaz.tmc.response.TMCResponse clearAllPermissions(int profileId, int userId) throws java.rmi.RemoteException;

    /**
     * The permissions to set arrive as an array of GroupPermissionPair.
     */
    public com.melsaro.topaz.tmc.response.TMCResponse setUserPermissions(int profileId, int userId, GroupPermissionPair[] whatToSet) throws java.rmi.RemoteException;

    /**
     * Both validate methods take an int array of ids and return a list response.
     */
    public com.melsaro.topaz.tmc.response.TMCListResponse validateMeasurementsPermissions(int profileId, int userId, int[] fromMeasurements) throws java.rmi.RemoteException;

    public com.melsaro.topaz.tmc.response.TMCListResponse validateGroupsPermissions(int profileId, int userId, int[] groupIds) throws java.rmi.RemoteException;

    /**
     * Takes two separate int arrays: measurement ids and group ids.
     */
    public com.melsaro.topaz.tmc.response.TMCMapResponse getMeasurementDetails(int iProfileId, int[] mesureMentIds, int[] iGropIds) throws java.rmi.RemoteException;

    public com.melsaro.topaz.tmc.response.TMCMapResponse getAllTargetHostsByProfileID(int profileID) throws java.rmi.RemoteException;

    public com.melsaro.topaz.tmc.response.TMCListResponse getAllMeasurementIDsByTargetIDAndProfileID(int profileID, int targetID) throws java.rmi.RemoteException;

    public com.melsaro.topaz.tmc.response.TMCListResponse getMeasurementDetailsForConnection(int profileID, int connectionId) throws java.rmi.RemoteException;

    public com.melsaro.topaz.tmc.response.TMCIntegerResponse hasFullPermissions(int profileId, int userId) throws java.rmi.RemoteException;

    /**
     * targetIds and monitorTypeIds are raw Vectors, as in the other filter methods.
     */
    public TMCListResponse getFilteredMeasurementNamesList(int profileID, Vector targetIds, Vector monitorTypeIds) throws RemoteException;

    public TMCMapResponse getFilteredMonitorTypesByProfileIDAndTargets(int profileID, Vector targetIDs) throws RemoteException;
}
