/*
 * Mutable record of one host's web trace: host name and id, profile id, a destination string that
 * WebtraceHelper treats as a comma-separated list, a policy number and an enabled flag.
 */
package com.melsaro.topaz.admincenter.adapters.webtrace;

public class WebTraceDefs implements Cloneable {

    public WebTraceDefs() {
    }

    /**
     * All fields are Strings or primitives, so the shallow copy from Object.clone shares no
     * mutable state with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Multi-line dump of every field, framed by start and end marker lines.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("********* WebTraceDefs Object Start *********\n")
                .append("Destination=")
                .append(m_destination)
                .append("\n")
                .append("Host Name=")
                .append(m_hostName)
                .append("\n")
                .append("Host ID=")
                .append(m_hostId)
                .append("\n")
                .append("Profile Id=")
                .append(m_profileId)
                .append("\n")
                .append("Policy ID=")
                .append(m_policy)
                .append("\n")
                .append("Enable=")
                .append(m_isEnabled)
                .append("\n")
                .append("********* WebTraceDefs Object End *********\n");
        return sb.toString();
    }

    /**
     * Policy and the enabled flag keep their defaults of -1 and true.
     */
    public WebTraceDefs(String hostName, int hostId, int profileId, String destination) {
        m_destination = destination;
        m_hostName = hostName;
        m_hostId = hostId;
        m_profileId = profileId;
    }

    public boolean getIsEnabled() {
        return m_isEnabled;
    }

    public void setIsEnabled(boolean p_isEnabled) {
        m_isEnabled = p_isEnabled;
    }

    public int getPolicy() {
        return m_policy;
    }

    public void setPolicy(int p_policy) {
        m_policy = p_policy;
    }

    public int getProfileId() {
        return m_profileId;
    }

    public void setProfileId(int p_profileId) {
        m_profileId = p_profileId;
    }

    public int getHostId() {
        return m_hostId;
    }

    public void setHostId(int p_hostId) {
        m_hostId = p_hostId;
    }

    public String getHostName() {
        return m_hostName;
    }

    public void setHostName(String p_hostName) {
        m_hostName = p_hostName;
    }

    public String getDestination() {
        return m_destination;
    }

    public void setDestination(String p_destination) {
        m_destination = p_destination;
    }

    /**
     * Field initializers run before any constructor body, even though they are declared after the
     * methods, so the four-argument constructor's assignments replace these defaults.
     */
    private String m_destination = null;
    private String m_hostName = null;
    private int m_hostId = -1;
    private int m_profileId = -1;
    private int m_policy = -1;
    private boolean m_isEnabled = true;
}
