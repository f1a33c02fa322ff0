/*
 * Registers solution sets as a monitoring authorization resource. Only CHANGE and FULLCONTROL
 * operations are defined here, so callers have no VIEW, ADD or REMOVE constant to check against.
 * Lookups and permission listing pass TYPE to the inherited helpers.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

public class SolutionSets extends MonitoringTasResouceItem
{

    public final static String TYPE = "SolutionSets";

    public final static String PRESENTATION_NAME = "Solution_Sets";

    /**
     * Obtained once at class load from TopazOperation under TYPE.
     */
    public final static Operation CHANGE = TopazOperation.CHANGE.getOperation(TYPE);

    public final static Operation FULLCONTROL = TopazOperation.FULL_CONTROL.getOperation(TYPE);

    public SolutionSets(FullyQualifiedResourceId item, ResourceId parentResourceId, String displayName)
    {
        super(item, parentResourceId, displayName);
    }

    public SolutionSets(ResourceId item, String displayName)
    {
        super(item, displayName);
    }

    public SolutionSets(ResourceId item, ResourceId parentResourceId, String displayName)
    {
        super(item, parentResourceId, displayName);
    }

    public SolutionSets(FullyQualifiedResourceId item, String value, String displayName, ResourceType parentResourceType)
    {
        super(item, value, displayName, parentResourceType);
    }

    /**
     * Adds TYPE to the four-argument lookup; an AuthorizationException propagates.
     */
    public static TasResourceItem[] getAllowedResourceInstances(int userId, TopazOperation operation, FullyQualifiedResourceId parenFullyQualifiedResourceId)
            throws AuthorizationException
    {

        return getAllowedResourceInstances(userId, operation, parenFullyQualifiedResourceId, TYPE);

    }

    /**
     * equals on the item's resource type decides the match against TYPE; a null in the chain
     * throws NullPointerException.
     */
    public static boolean isEqualType(FullyQualifiedResourceId item)
    {

        return item.getResourceId().getResourceType().equals(TYPE);

    }

    public static TasResourceItem getResourceType(UIFullyQualifiedResourceId item, String displayName)
    {
        // Builds an attribute entry, not a resource type, labelled PRESENTATION_NAME.
        return TasResourceItem.attribute(item, displayName, PRESENTATION_NAME);
    }

    /**
     * Unlike the sibling lookups, the customer id is passed as an Integer, not a string, so (12)
     * sends {Integer 12} with TYPE.
     */
    public static TasResourceItem getSolutionSets(int customerId) throws Exception
    {
        Object[] args = new Object[] {
            new Integer(customerId) };
        return getTasResourceItem(SolutionSets.TYPE, args);
    }

}
