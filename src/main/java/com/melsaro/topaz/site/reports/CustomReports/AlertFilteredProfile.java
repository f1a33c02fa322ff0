/*
 * Holds one alert report profile with a name, id and type, plus three lists of selected ids:
 * severities, types and sources. The constructor creates all three lists empty. Each setter
 * replaces its list with Integer copies of an int array, and each getter returns that list itself.
 */
package com.melsaro.topaz.site.reports.CustomReports;

import com.melsaro.topaz.site.utils.profile.ProfileBasics;

import java.util.ArrayList;

public class AlertFilteredProfile implements ProfileBasics
{
    /**
     * Nothing assigns this field after it is set here, so isSelected() returns true for every
     * instance.
     */
    private boolean m_bIsSelected = true; // Report will always have one filter selected.
    private String m_profileName;
    private String m_profileId;
    private int m_profileType;
    private ArrayList m_selectedSeverities;
    private ArrayList m_selectedTypes;
    private ArrayList m_selectedSource;

    public AlertFilteredProfile(String profileName, String profileId, int profileType)
    {
        // The lists are created before any setter runs, so every getter returns an empty list
        // rather than null.
        m_selectedSeverities = new ArrayList();
        m_selectedTypes = new ArrayList();
        m_selectedSource = new ArrayList();
        m_profileName = profileName;
        m_profileId = profileId;
        m_profileType = profileType;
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

    public void setSelectedTypes(int[] selectedTypes)
    {
        // Each call replaces the earlier list. For example, {4, 1} gives [4, 1] and an empty array
        // gives []. A null array throws NullPointerException.
        m_selectedTypes = new ArrayList();
        for (int i = 0; i < selectedTypes.length; i++)
        {
            m_selectedTypes.add(new Integer(selectedTypes[i]));
        }
    }

    public ArrayList getSelectedTypes()
    {
        return m_selectedTypes;
    }

    public void setSelectedSeverities(int[] selectedSeverities)
    {
        m_selectedSeverities = new ArrayList();
        for (int i = 0; i < selectedSeverities.length; i++)
        {
            m_selectedSeverities.add(new Integer(selectedSeverities[i]));
        }
    }

    public ArrayList getSelectedSeverities()
    {
        return m_selectedSeverities;
    }

    public void setSelectedSources(int[] selectedSources)
    {
        // Replaces the earlier source selection in the same way as the other setters, with the
        // order of the ids kept.
        m_selectedSource = new ArrayList();
        for (int i = 0; i < selectedSources.length; i++)
        {
            m_selectedSource.add(new Integer(selectedSources[i]));
        }
    }

    public ArrayList getSelectedSource()
    {
        return m_selectedSource;
    }

}
