/*
 * Holds one report profile with a name, id and type, plus one list of selected group ids stored as
 * Integer objects. The setter replaces that list.
 */
package com.melsaro.topaz.site.reports.CustomReports;

import com.melsaro.topaz.site.utils.profile.ProfileBasics;

import java.util.ArrayList;

public class AimFilteredProfile implements ProfileBasics
{
    private String m_profileId;
    private String m_profileName;
    private int m_profileType;

    /**
     * Nothing changes this field after it is set here, so isSelected() returns true for every
     * instance.
     */
    private boolean m_bIsSelected = true; // Report will allways have one filter selected.
    private ArrayList m_selectedGroups;

    public AimFilteredProfile(String profileName, String profileId, int profileType)
    {
        m_profileName = profileName;
        m_profileId = profileId;
        m_profileType = profileType;
        init();
    }


    public int getProfileType()
    {
        return m_profileType;
    }

    public boolean isSelected()
    {
        return m_bIsSelected;
    }

    public String getProfileName()
    {
        return m_profileName;
    }

    public String getProfileId()
    {
        return m_profileId;
    }

    public ArrayList getSelectedGroups()
    {
        return m_selectedGroups;
    }

    public void setSelectedGroups(int[] selectedGroups)
    {
        // Starts a new list on every call, so earlier selections are dropped. A null array throws
        // NullPointerException. For example, {2, 5} gives [2, 5].
        m_selectedGroups = new ArrayList();
        for (int i = 0; i < selectedGroups.length; i++)
        {
            Integer iSelectedGroup = new Integer(selectedGroups[i]);
            m_selectedGroups.add(iSelectedGroup);
        }
    }

    /**
     * Called from the constructor so that getSelectedGroups() returns an empty list, not null,
     * before any setter runs.
     */
    private void init()
    {
        m_selectedGroups = new ArrayList();
    }

}
