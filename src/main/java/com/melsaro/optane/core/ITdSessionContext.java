package com.melsaro.optane.core;

import com.melsaro.optane.core.db.CBaseDBContext;

import java.util.Set;

/**
 * This interface represents the session context, which maintains info about the
 * current domains/project.
 *
 */
public interface ITdSessionContext extends IRequestMetaData
{

    /**
     * Get the session ID.
     *
     * @return the session ID
     * @throws CTdException
     */
    public int getSessionId() throws CTdException;

    /**
     * Get the domain name associated with this context.
     *
     * @return the domain name
     * @throws CTdException
     */
    public String getDomainName() throws CTdException;

    /**
     * Get the project name associated with this context.
     *
     * @return the project name
     * @throws CTdException
     */
    public String getProjectName() throws CTdException;

    /**
     * Get the user name associated with this context.
     *
     * @return the user name
     * @throws CTdException
     */
    public String getUserName() throws CTdException;

    /**
     * Get the IP address of the client associated with this context.
     *
     * @return the client IP address
     * @throws CTdException
     */
    public String getClientIP() throws CTdException;

    /**
     * Gets context of DB connection.
     *
     * @return Database session context
     * @throws CTdException
     */
    public CBaseDBContext getDbContext() throws CTdException;

    /**
     * Get the client type associated with this context.
     *
     * @return the client type
     * @throws CTdException
     */
    public EnClientType getClientType() throws CTdException;

    /**
     * This method provides the database type. This should be used
     * for any database specific API.
     *
     * @return the database type
     * @throws CTdException
     */
    public int getDbType() throws CTdException;

    /**
     * Get the list of group names that this user belongs to.
     *
     * @return Set the list of group names
     * @throws CTdException
     */
    public Set getUserGroups() throws CTdException;

    /**
     * Get the mask representation of the groups the user
     * belongs to.
     *
     * @return int the group mask
     * @throws CTdException
     */
    public int getUserGroupsMask() throws CTdException;

    /**
     * Set the user name associated with this context.
     *
     * @param userName String
     * @throws CTdException
     */
    public void setUserName(String userName) throws CTdException;

    /**
     * Set the user groups associated with this context.
     *
     * @param userGroups int
     * @throws CTdException
     */
    public void setUserGroups(int userGroups) throws CTdException;

    /**
     * Get the url prefix associated with this context.
     *
     * @return the URL prefix
     * @throws CTdException
     */
    public String getUrl() throws CTdException;

    /**
     * Get any extra session data.
     *
     * @return the session data
     * @throws CTdException
     */
    public ISessionData getSessionData() throws CTdException;

    /**
     * Set the state of this Session Info.
     *
     * @param state the new session state
     * @throws CTdException
     */
    public void setSessionState(EnSessionState state) throws CTdException;

    /**
     * Get the state of this Session Info.
     * @return the session state
     * @throws CTdException
     */
    public EnSessionState getSessionState() throws CTdException;
}
