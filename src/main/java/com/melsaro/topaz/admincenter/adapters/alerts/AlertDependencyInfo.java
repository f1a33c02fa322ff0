/*
 * Mutable record of a dependency between two alerts: a subordinate alert and a dominant alert,
 * each given by alert id and profile id, plus a dependency time frame. The constructor sets all
 * five values, and the setters can change any of them later. No value is checked, and the class
 * does not define a unit for the time frame.
 */
package com.melsaro.topaz.admincenter.adapters.alerts;

public class AlertDependencyInfo {

    private int m_subordinateAlertId;
    private int m_subordinateAlertProfileId;
    private int m_dominantAlertId;
    private int m_dominantAlertProfileId;
    /**
     * Stored as an int with no unit or range enforced here.
     */
    private int m_dependencyTimeFrame;

    /**
     * The arguments come as the subordinate pair, then the dominant pair, then the time frame. The
     * assignments run in a different order, but each argument goes to its own field.
     */
    public AlertDependencyInfo(int subordinateAlertId, int subordinateAlertProfileId, int dominantAlertId, int dominantAlertProfileId, int dependencyTimeFrame) {
        m_subordinateAlertId = subordinateAlertId;
        m_subordinateAlertProfileId = subordinateAlertProfileId;
        m_dominantAlertId = dominantAlertId;
        m_dependencyTimeFrame = dependencyTimeFrame;
        m_dominantAlertProfileId = dominantAlertProfileId;
    }

    public int getSubordinateAlertId() {
        return m_subordinateAlertId;
    }

    public void setSubordinateAlertId(int subordinateAlertId) {
        m_subordinateAlertId = subordinateAlertId;
    }

    public int getSubordinateAlertProfileId() {
        return m_subordinateAlertProfileId;
    }

    public void setSubordinateAlertProfileId(int subordinateAlertProfileId) {
        m_subordinateAlertProfileId = subordinateAlertProfileId;
    }

    public int getDominantAlertId() {
        return m_dominantAlertId;
    }

    public void setDominantAlertId(int dominantAlertId) {
        m_dominantAlertId = dominantAlertId;
    }

    public int getDominantAlertProfileId() {
        return m_dominantAlertProfileId;
    }

    public void setDominantAlertProfileId(int dominantAlertProfileId) {
        m_dominantAlertProfileId = dominantAlertProfileId;
    }

    public int getDependencyTimeFrame() {
        return m_dependencyTimeFrame;
    }

    public void setDependencyTimeFrame(int dependencyTimeFrame) {
        m_dependencyTimeFrame = dependencyTimeFrame;
    }
}
