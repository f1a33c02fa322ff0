package com.melsaro.security.authorization.vo;

import java.io.Serializable;
import java.util.List;

/**
 * An item which names and describes itself for display purposes in an authorization UI.<P>
 * 
 * The returned lists may hold just one element, so that a UI can display different kinds
 * of items uniformly through this single interface.
 *
 */
public interface AuthorizationItem extends Serializable
{
    /**
     * Get this item's authorizationSystem specific name.
     * 
     * @return The Authorization System's name for the item.
     */
    public List getAuthorizationSystemName();
    
    /**
     * Get an authorizationSystem specific description for this item.
     * 
     * @return The description of the item.
     */
    public List getAuthorizationSystemDescription();
}
