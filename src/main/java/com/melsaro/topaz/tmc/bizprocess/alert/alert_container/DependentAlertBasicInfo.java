package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import java.io.Serializable;

/**
 * Serializable holder for a dependent alert: the profile id, the alert id and the dependency time
 * frame.
 */
public class DependentAlertBasicInfo implements Serializable
{

    int _profileId;
    int _alertId;
    int _dependencyTimeFrame;

    /**
     * @return profileId
     */
    public int getProfileId()
    {
        return _profileId;
    }
    /**
     * @param profileId the profileId to set
     */
    public void setProfileId(int profileId)
    {
        _profileId = profileId;
    }
    /**
     * @return _alertId
     */
    public int getAlertId()
    {
        return _alertId;
    }
    /**
     * @param alertId set alertId.
     */
    public void setAlertId(int alertId)
    {
        _alertId = alertId;
    }
    /**
     * @return dependencyTimeFrame
     */
    public int getDependencyTimeFrame()
    {
        return _dependencyTimeFrame;
    }
    /**
     * @param dependencyTimeFrame set dependencyTimeFrame
     */
    public void setDependencyTimeFrame(int dependencyTimeFrame)
    {
        _dependencyTimeFrame = dependencyTimeFrame;
    }
}
