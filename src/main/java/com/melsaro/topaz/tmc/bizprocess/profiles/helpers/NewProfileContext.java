/*
 * Carries the connections, database contexts and settings needed to create a profile, for code in
 * the same package that reads the package-private fields directly. The validating constructors
 * reject a missing connection, context or name and a profile type that is not positive. Whenever
 * an optional argument is null, they keep that field's default. The no-argument constructor keeps
 * every default, including null connections, and the longer constructor also accepts user ids and
 * calls the integration manager first.
 */
package com.melsaro.topaz.tmc.bizprocess.profiles.helpers;

import com.melsaro.topaz.tmc.TMCConstants;
import com.melsaro.topaz.tmc.tas.IntegrationManager;
import com.melsaro.topaz.util.DbContext;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * Object to hold the context of a new profile.
 */
public class NewProfileContext
{
    Connection managementConn = null;
    DbContext managementDbCtx = null;
    /**
     * This default survives only the no-argument constructor; both validating constructors require
     * a non-null name.
     */
    String profileName = "Unknwon profile";
    /**
     * Never survives a validating constructor, which insists on a value above zero; for example, 0
     * or -1 raises IllegalArgumentException.
     */
    int profileType = 5;
    DbContext profDbCtx = null;
    /**
     * Not checked; any int is stored as given.
     */
    int nDbSessionId = 0;
    Connection profileConn = null;
    // optional
    ArrayList userIDs = new ArrayList();
    String remark = "";
    Integer action = new Integer(TMCConstants.PROFILE_DEF_ACTION_DEF_VALUE);
    /**
     * Defaults used when the matching constructor argument is null: policy and customer 1, ten
     * buckets, time difference 0.
     */
    Integer aggrPolicyID = new Integer("1");
    Integer customerID = new Integer("1");
    Integer numOfBuckets = new Integer("10");
    Integer primTimeDiff = new Integer("0");

    /**
     * Leaves every field at its default, connections and contexts included, and performs none of
     * the checks below.
     */
    NewProfileContext()
    {
    }

    NewProfileContext(Connection managementConn,
        DbContext managementDbCtx,
        String profileName,
        int profileType,
        Connection profileConn,
        DbContext profDbCtx,
        int nDbSessionId,
        ArrayList userIDs,
        String remark,
        Integer action,
        Integer aggrPolicyID,
        Integer customerID,
        Integer numOfBuckets,
        Integer primTimeDiff)
        throws IllegalArgumentException
    {
        // Runs before any argument check, so it is reached even when the arguments are then
        // rejected.
        IntegrationManager.getInstance().apiNotSupported(null);
        if (null == managementConn)
            throw new IllegalArgumentException("management connection can't be null");
        if (null == managementDbCtx)
            throw new IllegalArgumentException("managementDbCtx can't be null");
        if (null == profileName)
            throw new IllegalArgumentException("profileName can't be null");
        // Example: profileType 0 fails with the message "profileType value not valid: 0".
        if (profileType <= 0)
            throw new IllegalArgumentException("profileType value not valid: " + profileType);
        if (null == profileConn)
            throw new IllegalArgumentException("profileConn can't be null");
        if (null == profDbCtx)
            throw new IllegalArgumentException("profDbCtx can't be null");

        this.managementConn = managementConn;
        this.managementDbCtx = managementDbCtx;
        this.profileName = profileName;
        this.profileType = profileType;
        this.profileConn = profileConn;
        this.profDbCtx = profDbCtx;
        this.nDbSessionId = nDbSessionId;

        // Null optionals fall back to their defaults; for example, passing null numOfBuckets
        // leaves 10 in place.
        if (null != userIDs)
            this.userIDs = userIDs;
        if (null != remark)
            this.remark = remark;
        if (null != action)
            this.action = action;
        if (null != aggrPolicyID)
            this.aggrPolicyID = aggrPolicyID;
        if (null != customerID)
            this.customerID = customerID;
        if (null != numOfBuckets)
            this.numOfBuckets = numOfBuckets;
        if (null != primTimeDiff)
            this.primTimeDiff = primTimeDiff;
    }

    /**
     * Same checks and defaults as the constructor above, but without the user id list and without
     * the integration manager call.
     */
    NewProfileContext(Connection managementConn,
        DbContext managementDbCtx,
        String profileName,
        int profileType,
        Connection profileConn,
        DbContext profDbCtx,
        int nDbSessionId,
        String remark,
        Integer action,
        Integer aggrPolicyID,
        Integer customerID,
        Integer numOfBuckets,
        Integer primTimeDiff)
        throws IllegalArgumentException
    {

        if (null == managementConn)
            throw new IllegalArgumentException("management connection can't be null");
        if (null == managementDbCtx)
            throw new IllegalArgumentException("managementDbCtx can't be null");
        if (null == profileName)
            throw new IllegalArgumentException("profileName can't be null");
        if (profileType <= 0)
            throw new IllegalArgumentException("profileType value not valid: " + profileType);
        if (null == profileConn)
            throw new IllegalArgumentException("profileConn can't be null");
        if (null == profDbCtx)
            throw new IllegalArgumentException("profDbCtx can't be null");

        this.managementConn = managementConn;
        this.managementDbCtx = managementDbCtx;
        this.profileName = profileName;
        this.profileType = profileType;
        this.profileConn = profileConn;
        this.profDbCtx = profDbCtx;
        this.nDbSessionId = nDbSessionId;

        if (null != remark)
            this.remark = remark;
        if (null != action)
            this.action = action;
        if (null != aggrPolicyID)
            this.aggrPolicyID = aggrPolicyID;
        if (null != customerID)
            this.customerID = customerID;
        if (null != numOfBuckets)
            this.numOfBuckets = numOfBuckets;
        if (null != primTimeDiff)
            this.primTimeDiff = primTimeDiff;

    }

}
