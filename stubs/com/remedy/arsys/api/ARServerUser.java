// Stand-in for the Remedy AR System Java API (not served): the connection context to an AR server; there is no server here
package com.remedy.arsys.api;

public class ARServerUser
{
    private String m_sServer;
    private AccessNameID m_User;
    private AccessNameID m_Password;
    private String m_sAuthentication;
    private String m_sLanguage;

    public void setServer(String sServer) { m_sServer = sServer; }
    public String getServer() { return m_sServer; }
    public void setUser(AccessNameID user) { m_User = user; }
    public AccessNameID getUser() { return m_User; }
    public void setPassword(AccessNameID password) { m_Password = password; }
    public void setAuthentication(String sAuthentication) { m_sAuthentication = sAuthentication; }
    public void setLanguage(String sLanguage) { m_sLanguage = sLanguage; }

    /** Every server operation fails: no AR server client is available in this build. */
    static ARException unavailable(ARServerUser context)
    {
        return new ARException("AR server " + (context == null ? null : context.m_sServer) + " cannot be reached: no AR System client is available");
    }
}
