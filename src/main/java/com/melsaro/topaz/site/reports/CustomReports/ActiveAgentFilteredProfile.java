/*
 * Holds one report profile with a name, id and type, plus three lists of selected ids
 * (transactions, locations and groups) that are stored as Integer objects. The constructor starts
 * all three lists empty. setProfile clears them and then fills each one from an int array.
 * isSelected returns true for every instance.
 */
package com.melsaro.topaz.site.reports.CustomReports;

import com.melsaro.topaz.site.utils.profile.ProfileBasics;

import java.util.ArrayList;

/**
 * This taking care of location, transactions and group profile filter.
 */
public class ActiveAgentFilteredProfile implements ProfileBasics
{
    private String m_profileId;
    private String m_profileName;
    private int m_profileType;

    /**
     * Nothing assigns this field after it is set here, so isSelected() returns true for every
     * instance.
     */
    private boolean m_bIsSelected = true; // Report will always one filter selected.

    /**
     * selected filters.
     */
    private ArrayList m_selectedTransactions;
    private ArrayList m_selectedLocations;
    private ArrayList m_selectedGroups;

    public ActiveAgentFilteredProfile(String profileName, String profileId, int profileType)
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

    /**
     * sets profile filter selection.
     * @param selectedTrasnsactions
     * @param selectedLocations
     * @param selectedGroups
     */
    public void setProfile(int[] selectedTrasnsactions, int[] selectedLocations, int[] selectedGroups)
    {
        // init() must run first. The transactions and locations setters replace their lists, but
        // the groups setter appends, so this reset is what stops group ids from an earlier call
        // from being kept.
        init();
        setSelectedTrasnsactions(selectedTrasnsactions);
        setSelectedLocations(selectedLocations);
        setSelectedGroups(selectedGroups);
    }

    public String getProfileId()
    {
        return m_profileId;
    }

    /**
     * Returns the live list, so changes a caller makes to it also change this profile.
     */
    public ArrayList getSelectedTrasnsactions()
    {
        return m_selectedTransactions;
    }

    public ArrayList getSelectedGroups()
    {
        return m_selectedGroups;
    }

    public ArrayList getSelectedLocations()
    {
        return m_selectedLocations;
    }

    public void setSelectedTrasnsactions(int[] selectedTrasnsactions)
    {
        m_selectedTransactions = new ArrayList();

        // A null array throws NullPointerException and an empty array leaves an empty list. For
        // example, {3, 7} becomes the list [3, 7].
        for (int i = 0; i < selectedTrasnsactions.length; i++)
        {
            m_selectedTransactions.add(new Integer(selectedTrasnsactions[i]));
        }
    }

    public void setSelectedLocations(int[] selectedLocations)
    {
        m_selectedLocations = new ArrayList();

        for (int i = 0; i < selectedLocations.length; i++)
        {
            m_selectedLocations.add(new Integer(selectedLocations[i]));
        }
    }

    public void setSelectedGroups(int[] selectedGroups)
    {
        // Unlike the other two setters, this one adds to the existing list rather than replacing
        // it. Two direct calls with {1} leave [1, 1]; only setProfile resets the list through
        // init().
        for (int i = 0; i < selectedGroups.length; i++)
        {
            m_selectedGroups.add(new Integer(selectedGroups[i]));
        }
    }

    private void init()
    {
        m_selectedTransactions = new ArrayList();
        m_selectedGroups = new ArrayList();
        m_selectedLocations = new ArrayList();
    }
}
