package com.melsaro.optane.core;

/**
 *  This interface should be used by any class that wants to access TD request data.
 * This interface represents request data to the application server from the
 * client.
 *
 */
public interface IRequestMetaData
{
    /**
     * The unique ID is used to identify a remote client.
     *
     * @return the request unique ID
     * @throws CTdException
     */
    public int getSessionId() throws CTdException;

    /**
     * The call ID is used to identify a remote call uniquely.
     *
     * @return the unique call ID
     * @throws CTdException
     */
    public int getCallId() throws CTdException;

    /**
     * The function ID is used to dispatch the correct call
     * to the server.
     *
     * @return the function ID
     * @throws CTdException
     */
    public int getFuncId() throws CTdException;

    /**
     * This is the authentication string associated with the
     * current TD session.
     *
     * @return the authentication string
     * @throws CTdException
     */
    public String getAuthenticationString() throws CTdException;
}
