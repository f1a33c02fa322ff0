/*
 * Mutable holder for an alert's summary. It holds the alert and profile ids and names, a severity,
 * a controlling filter name and value, and enabled and permitted flags. The fields are
 * package-private, so code in the same package can read or write them without the accessors. No
 * setter checks its input. Boolean getters are named isX and their setters setIsX.
 */
package com.melsaro.topaz.admincenter.adapters.alerts;

public class AlertBasicInfo {

    int m_alertId;
    int m_profileId;
    /**
     * Severity starts at 10 unless set, and no range is enforced. Ids default to 0, names to null
     * and both flags to false.
     */
    int m_severity = 10;
    String m_alertName;
    String m_profileName;
    String m_controllingFilterName;
    String m_controllingFilterValue;
    boolean m_enabled;
    boolean m_permitted;

    public int getSeverity() {
        return m_severity;
    }

    public void setSeverity(int severity) {
        m_severity = severity;
    }

    public boolean isPermitted() {
        return m_permitted;
    }

    /**
     * Unlike the other setters, this one and setIsEnabled carry an "Is" prefix, which callers must
     * match.
     */
    public void setIsPermitted(boolean permitted) {
        m_permitted = permitted;
    }

    public boolean isEnabled() {
        return m_enabled;
    }

    public void setIsEnabled(boolean enable) {
        m_enabled = enable;
    }

    public int getAlertId() {
        return m_alertId;
    }

    public void setAlertId(int alertId) {
        m_alertId = alertId;
    }

    public int getProfileId() {
        return m_profileId;
    }

    public void setProfileId(int profileId) {
        m_profileId = profileId;
    }

    public String getAlertName() {
        return m_alertName;
    }

    public void setAlertName(String alertName) {
        m_alertName = alertName;
    }

    public String getProfileName() {
        return m_profileName;
    }

    public void setProfileName(String profileName) {
        m_profileName = profileName;
    }

    public String getControllingFilterName() {
        return m_controllingFilterName;
    }

    public void setControllingFilterName(String controllingFilterName) {
        m_controllingFilterName = controllingFilterName;
    }

    public String getControllingFilterValue() {
        return m_controllingFilterValue;
    }

    public void setControllingFilterValue(String controllingFilterValue) {
        m_controllingFilterValue = controllingFilterValue;
    }
}
