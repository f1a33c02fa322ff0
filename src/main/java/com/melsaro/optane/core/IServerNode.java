package com.melsaro.optane.core;

/**
 * This represent any node to be initialized by server during startup.
 *
 */
public interface IServerNode
{

    /**
     * Initialize a Quality Center Node.
     * The init should set up all that is needed
     * in order to make this instance operational.
     *
     * @throws CTdException
     */
    public void initServerNode() throws CTdException;

    /**
     * The check is called to determine if this IServerNode is at an operational
     * state.
     *
     * @return the state.
     */
    public boolean checkServerIsActive();

}
