package com.melsaro.security.authorization.vo;

import java.util.List;

import javax.security.auth.Subject;

/**
 * Wraps one or more Subject instances coming from an external entity (i.e. LDAP, DB, etc).
 */
public interface SubjectWrapper
{
    /**
     * Returns one or more subjects represented by this entity.
     * @return one or more subjects represented by this entity.
     */
    public Subject[] getSubject();
    /**
     * Returns a List, in line with the list-based names on AuthorizationItem, so one wrapper can
     * carry several ids.
     */
    public List getEntityId();
}
