/*
 * Declares the remote business-process contract for working with many profiles at once. It covers
 * fetching profiles by ID, name, type or host; creating them on a management or customer database;
 * deleting or clearing them; and reading their counters, sessions, action states and version
 * counters. Most calls return a typed TMC response. Several have a variant ending in AsXDR that
 * returns a TMCByteArrayResponse instead. Profiles are identified by int IDs in most methods and
 * by long IDs in the settings, counter-sum and session calls.
 */
package com.melsaro.topaz.tmc.bizprocess.profiles;

import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCLongResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.versioncounter.VersionCounterException;
import com.melsaro.topaz.util.DbContext;

import java.rmi.RemoteException;
import java.util.Map;

public interface ProfilesTBP extends TopazBizProcess
{
    // entity types
    public final class ENTITY_TYPES
	{
		/**
		 * Entity type code 1; CreateAIMsProfileHelper stores it as the owner entity type of a new
		 * profile's root entity group.
		 */
		public static final int PROFILE         = 1;
	}


    /**
     * Returns business objects directly rather than a TMCResponse wrapper.
     */
    ProfileTBO[] getProfiles(int[] ids) throws RemoteException;
    public TMCByteArrayResponse getProfilesAsXDR() throws RemoteException;
    public TMCByteArrayResponse getActiveProfilesAsXDR() throws RemoteException;

    TMCResponse getProfileSettings(long id, String filter) throws RemoteException;
    public TMCResponse getProfileSettings(int type, long id, String propArrayNames) throws RemoteException;

	/**
	 * The three createProfile overloads differ in whether they take numberOfActiveAgent, a userIDs
	 * array, or both; each takes the name and type first.
	 */
	TMCIntegerResponse createProfile(String name, int type, DbContext dbCtx, int nDbSessionId, int aggregationID, int numberOfActiveAgent, String remark, int nCustomerID, int nNumOfBuckets, int timeDiff) throws RemoteException;

    TMCIntegerResponse createProfile(String name, int type, DbContext dbCtx, int nDbSessionId, int aggregationID, int numberOfActiveAgent, int[] userIDs, String remark, int nCustomerID, int nNumOfBuckets, int timeDiff) throws RemoteException;
    TMCIntegerResponse createProfile(String profileName, int profileType, DbContext dbCtx, int nDbSessionId, int aggregationID, int[] userIDs, String remark, int customerID, int numOfBuckets, int primTimeDiff) throws RemoteException;
    /**
     * Returns a plain int instead of a response object.
     */
    int createJ2eeProfileForCustomer(int customerID, String profileName, int connType) throws RemoteException;

    TMCIntegerResponse createProfileOnCustomerDB(int nCustomerID, String profileName, int type, int numberOfActiveAgent, int aggregationID, int nNumOfBuckets, String remark) throws RemoteException;

    TMCIntegerResponse createProfileOnCustomerDB(int nCustomerID, String profileName, int type, int numberOfActiveAgent, int aggregationID, int nNumOfBuckets, String remark, int[] userIDs) throws RemoteException;
    TMCLongResponse deleteProfiles(int[] ids) throws RemoteException;

    /**
     * Both array forms return a long; the single-profile forms are clearProfileLeaveReports and
     * clearProfile at the end of the interface.
     */
    TMCLongResponse clearProfiles(int[] ids) throws RemoteException;
    TMCLongResponse clearProfilesLeaveReport(int[] ids) throws RemoteException;

    TMCResponse updateProfilesActions(int[] ids, int action) throws RemoteException;

    TMCMapResponse getProfilesToCustomersMapping(int[] profileIDs) throws RemoteException;

    TMCMapResponse getProfilesByType(int profileType) throws RemoteException;

    TMCMapResponse getProfilesByTypes(int[] profileTypes) throws RemoteException;

    public TMCElementResponse getProfilesCustomers() throws RemoteException;

    public TMCListResponse getHostProfiles(int hosiID) throws RemoteException;

    public TMCListResponse getHostProfilesObj(int hosiID) throws RemoteException;

    TMCLongResponse getProfileCounterSum(long id, int infoLimit) throws RemoteException;

    /**
     * Argument order differs between these overloads: this one takes end then duration, while the
     * next takes duration then end and adds an interval. Because all of them are ints, swapping
     * them still compiles.
     */
    public TMCElementResponse getProfileCounters(int profileId, int type, int end, int duration, String filter) throws RemoteException;
    public TMCElementResponse getProfileCounters(int profileId, int type, int duration, int end, int interval, String filter) throws RemoteException;
    public TMCByteArrayResponse getProfileCountersAsXDR(int profileId, int type, int end, int duration, String filter) throws RemoteException;

    public TMCElementResponse getProfileCountersSignature() throws RemoteException;
    public TMCByteArrayResponse getProfileCountersSignatureAsXDR() throws RemoteException;

	public TMCElementResponse getActionsStatus() throws RemoteException;
    /**
     * Takes a profile type and returns a bare Map rather than a response wrapper.
     */
    public Map getActionsStatusMap(int profileType) throws RemoteException;

    TMCMapResponse getProfiles() throws RemoteException;
	public TMCListResponse getProfilesByName(String name) throws RemoteException;
 	public TMCListResponse getProfilesByName(String[] names, int profileType) throws RemoteException;

    public TMCResponse showSessions() throws RemoteException;
    public TMCResponse showSessions(long profileID) throws RemoteException;
    public TMCByteArrayResponse showSessionsAsXDR(long profileID) throws RemoteException;
    public TMCByteArrayResponse showValidSessionsAsXDR() throws RemoteException;
    /**
     * The showSessions overloads take no argument, a profile ID, a profile ID with a session ID
     * string, or a profile ID with an enterprise ID and a session type.
     */
    public TMCResponse showSessions(long profileID, String sessionID) throws RemoteException;
    public TMCResponse showSessions(long profileID, String enterpriseID, int sessionType) throws RemoteException;

    /**
     * Takes session IDs and their types as two separate long arrays.
     */
    public TMCResponse setSelected (long[] sessionIDs, long[] sessionTypes) throws RemoteException;

    /**
     * The only method here that declares VersionCounterException in addition to RemoteException.
     */
    public TMCElementResponse getVersionCounters(int mgmtMajorVersion, int mgmtMinorVersion, int sessionID, int sessionType) throws VersionCounterException, RemoteException;
    public TMCResponse updateVersionCounters(int[] sessionIDs, int type) throws RemoteException;
    public TMCResponse getLockStatus(int[] sessionIDs) throws RemoteException;
    public TMCListResponse validateAvailableProfiles(int[] profileIDs) throws RemoteException;

    public TMCByteArrayResponse getProfilesDimension(int nReqID) throws java.rmi.RemoteException;
    
    public TMCByteArrayResponse getXDRProfilesDimensions(byte[] in_xdrRequest) throws RemoteException;

    TMCLongResponse clearProfileLeaveReports(int profileID) throws RemoteException;

    TMCLongResponse clearProfile(int profileID) throws RemoteException;

}
