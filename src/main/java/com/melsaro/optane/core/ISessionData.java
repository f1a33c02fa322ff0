package com.melsaro.optane.core;

/**
 *
 * This interface represents session data class used between each user sessions.
 *
 */
public interface ISessionData
{
    /**
     * Gets the password for the logged on user.
     * @return String The password
     */
    public String getUserPassword();

    /**
     * Sets the password for the logged on user.
     *
     * @param pwd the password to set.
     */
    public void setUserPassword(String pwd);
    /**
     * Setup the string that identifies this session data object.
     *
     * @return the string representation of this session data object.
     */
    public String toString();
}
