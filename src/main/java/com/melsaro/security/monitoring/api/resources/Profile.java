/*
 * Profile is an authorization resource item. It ties the "Profile" type key to its five operation
 * constants and offers static helpers that pass that key, or the separate SSProfile key, into
 * lookups inherited from MonitoringTasResouceItem. The constructors only forward to the
 * superclass, so any instance state is kept there. getProfile and getSSProfile fetch one item from
 * a customer id and an item id. getAllowedSSProfiles is the one helper that chains two inherited
 * calls: it lists allowed items under "SiteScope" and then reduces them to SSProfile ids.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

public class Profile extends MonitoringTasResouceItem {

    /**
     * Every operation constant and every type-scoped lookup below is built from TYPE, so changing
     * it changes which resources all of them match.
     */
    public static final String    TYPE                = "Profile";
    public static final String    PRESENTATION_NAME   = "Profiles";

    /**
     * Each constant comes from asking the shared TopazOperation for its form scoped to TYPE.
     */
    public static final Operation VIEW                = TopazOperation.VIEW.getOperation(TYPE);
    public static final Operation CHANGE              = TopazOperation.CHANGE.getOperation(TYPE);
    public static final Operation REMOVE              = TopazOperation.REMOVE.getOperation(TYPE);
    public static final Operation ADD                 = TopazOperation.ADD.getOperation(TYPE);
    public static final Operation FULLCONTROL         = TopazOperation.FULL_CONTROL.getOperation(TYPE);

    /**
     * This is a second type key used only by getSSProfile and getAllowedSSProfiles; isEqualType
     * compares against TYPE, not this key.
     */
    public static final String    SSProfileTYPE       = "SSProfile";

    private static Log            logger              = LogFactory.getEasyLog(Profile.class);

    public Profile(FullyQualifiedResourceId fullyQualifiedResourceId,
                   ResourceId resourceId,
                   String typedAlias) {
        super(fullyQualifiedResourceId, resourceId, typedAlias);
    }

    public Profile(ResourceId resourceId, String alias) {
        super(resourceId, alias);
    }

    public Profile(ResourceId resourceId, ResourceId parentResourceId,
                   String typedAlias) {
        super(resourceId, parentResourceId, typedAlias);
    }

    public Profile(FullyQualifiedResourceId fullyQualifiedResourceId,
                   String typedAlias, String protocolUniqueId,
                   ResourceType claimedParentType) {
        super(fullyQualifiedResourceId, typedAlias, protocolUniqueId, claimedParentType);
    }

    /**
     * Fixes the type argument of the inherited four-argument lookup to TYPE, so only Profile
     * instances under parent are asked for. An AuthorizationException from that lookup passes
     * straight through.
     */
    public static TasResourceItem[] getAllowedResourceInstances(int userId, TopazOperation topazOpr,
                                                                FullyQualifiedResourceId parent) throws AuthorizationException {
        return getAllowedResourceInstances(userId, topazOpr, parent, TYPE);

    }


    /**
     * This is the boolean form of the lookup above, also fixed to TYPE. It declares the broader
     * Exception, so callers must handle more than AuthorizationException.
     */
    public static boolean hasAllowedReasourceInstances(int userId, TopazOperation topazOpr,
                                                       FullyQualifiedResourceId parent)
                                                                                       throws Exception {
        return hasAllowedResourceInstances(userId, topazOpr, parent, TYPE);
    }

    /**
     * Reads the type from frid's resource id and compares it with TYPE through equals. A null frid
     * or a null resource id throws NullPointerException before any comparison.
     */
    public static boolean isEqualType(FullyQualifiedResourceId frid) {
        return frid.getResourceId().getResourceType().equals(TYPE);
    }

    public static TasResourceItem getResourceType(UIFullyQualifiedResourceId parent,
                                                  String id) {
        // Builds the UI item through TasResourceItem.resourceType with the plural presentation
        // name, where several Rum classes use TasResourceItem.attribute instead.
        return TasResourceItem.resourceType(parent, id, PRESENTATION_NAME);
    }

    public static TasResourceItem getProfile(int customerId, int profileId)
                                                                           throws Exception {
        // The ids are boxed as Integer, in the order customerId then profileId, and that array is
        // the parameter set getTasResourceItem receives with TYPE.
        Object[] parms = new Object[] { new Integer(customerId),
                                       new Integer(profileId) };
        return getTasResourceItem(TYPE, parms);
    }

    public static TasResourceItem getSSProfile(int customerId, int ssprofileId)
                                                                               throws Exception {
        Object[] parms = new Object[] { new Integer(customerId),
                                       new Integer(ssprofileId) };
        // Has the same two-value shape as getProfile, but the array is keyed by SSProfileTYPE, so
        // the lookup targets the SSProfile type.
        return getTasResourceItem(SSProfileTYPE, parms);

    }

    public static int[] getAllowedSSProfiles(int userId, TopazOperation topazOpr,
                                             FullyQualifiedResourceId parent)
                                                                             throws Exception {
        // The allowed-instance query runs against the "SiteScope" type instead of TYPE, with the
        // caller's operation and parent passed unchanged.
        TasResourceItem[] tiResItems = getAllowedResourceInstances(userId,
                                                                   topazOpr,
                                                                   parent,
                                                                   "SiteScope");

        // The items allowed above are reduced to the ids of the SSProfileTYPE type and returned as
        // an int array.
        return getProfilesIds(SSProfileTYPE, tiResItems);

    }
}
