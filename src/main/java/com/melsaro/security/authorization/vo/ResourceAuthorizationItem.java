package com.melsaro.security.authorization.vo;

import java.io.Serializable;

/**
 * Returns one or more fully qualified Ids that apply to some 
 * resource instances in the resource hierarchy.
 * 
 *
 */
public interface ResourceAuthorizationItem extends Serializable
{
    /**
     * Returns the fully qualified Ids representing this item.
     * @return a list of Ids that apply.
     */
    public FullyQualifiedResourceId[] getFullyQualifiedResourceId();
}
