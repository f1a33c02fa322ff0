/*
 * Holds the SiteScope part of an events filter: the chosen monitor type, profile and group paths,
 * plus the lists that back the selection widgets. It adds matching clauses to a GDE query
 * condition. init must run first, since it fills the monitor-type and profile lists and resets
 * every selection to "all". Monitor types are chosen by list position, with position 0 holding the
 * "all" label, while profiles are chosen by profile id, with ALL_IDX meaning all. addGDECondition
 * maps the monitor type to attr4, the profile name to attr2 and the group paths to attr5.
 */
package com.melsaro.topaz.site.events.filters;

import com.melsaro.infra.openapi.utils.OAPICondition;
import com.melsaro.infra.openapi.utils.OAPIConditionLeaf;
import com.melsaro.infra.openapi.utils.OAPIConditionNode;
import com.melsaro.topaz.site.prism.PrismItem;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.sitescope.SiteScopeUtil;
import com.melsaro.topaz.site.utils.profile.Profile;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

public class SisFilterContainer
{

    //---------------------------- Private ----------------------------------
    private String[] _monitorTypes;
    /**
     * Kept as the list passed to init. It must hold Profile objects whose ids parse as integers.
     */
    private ArrayList _siteScopeProfiles;
    private String _allProfilesString;
    private String _allMonitorsString;
    /**
     * Holds a profile id, not a list position. ALL_IDX selects all profiles.
     */
    private int _selectedProfile;
    /**
     * Holds a position in _monitorTypes, where 0 is the "all" label.
     */
    private int _selectedMonitor;
    private String[] _selectedGroups;
    private Document _selectedProfileGroupsTree;
    private boolean _allGroupSelected;


    public static final int ALL_IDX = 0;
    public static final String GROUP_PATH_DELIM = ":";

    public SisFilterContainer()
    {

    }

    public void init(ArrayList siteScopeProfiles, HttpServletRequest request, ResourceBundle resource) throws Exception
    {
        ManagementProxy mp = new ManagementProxy(request);

        _allProfilesString = resource.getString("reports.events.all_profiles_label");
        _allMonitorsString = resource.getString("reports.events.all_monitors_label");
        _siteScopeProfiles = siteScopeProfiles;
        String[] monitorTypes = SiteScopeUtil.getMonitorTypes(mp);
        // The "all" label goes in slot 0 and the fetched types shift up by one. With types {A, B}
        // the array is {all, A, B}, and selection 2 means B.
        _monitorTypes = new String[monitorTypes.length + 1];
        _monitorTypes[0] = _allMonitorsString;
        for (int i = 0; i < monitorTypes.length; i++)
            _monitorTypes[i + 1] = monitorTypes[i];

        _selectedProfile = 0;
        _selectedMonitor = 0;
        _selectedGroups = null;
        _selectedProfileGroupsTree = null;
        // Starting with all groups selected means no group clause is added until a caller clears
        // this flag and sets groups.
        _allGroupSelected  = true;
    }

    /**
     * Item ids are array positions, matching what setSelectedMonitorType and
     * getSelectedMonitorTypeName expect.
     */
    public PrismItem[] getMonitorTypes()
    {
        PrismItem[] monitorTypesItems = new PrismItem[_monitorTypes.length];
        for (int i = 0; i < monitorTypesItems.length; i++)
            monitorTypesItems[i] = new PrismItem(i, _monitorTypes[i]);
        return monitorTypesItems;
    }

    public PrismItem[] getSiteScopeProfiles()
    {
        // Uses one extra slot for the "all" entry. The other items carry the parsed profile id,
        // the same value getSelectedProfileName compares against.
        PrismItem[] profiles = new PrismItem[_siteScopeProfiles.size() + 1];
        profiles[0] = new PrismItem(ALL_IDX, _allProfilesString);
        for (int i = 1; i < profiles.length; i++)
        {
            Profile curProfile = (Profile) _siteScopeProfiles.get(i - 1);
            profiles[i] = new PrismItem(Integer.parseInt(curProfile.getProfileId()), curProfile.getProfileName());
        }
        return profiles;
    }

    public int getSelectedProfile()
    {
        return _selectedProfile;
    }

    public int getSelectedMonitorType()
    {
        return _selectedMonitor;
    }

    public void setSelectedProfile(int selectedProfile)
    {
        _selectedProfile = selectedProfile;
    }

    public void setSelectedMonitorType(int selectedMonitor)
    {
        _selectedMonitor = selectedMonitor;
    }

    public String getLabel(ResourceBundle resource)
    {
        StringBuffer label = new StringBuffer();
        // Produces "<monitor label>: <type> <profile label>:  <profile>", using the bundle passed
        // in rather than the one given to init.
        label.append(resource.getString("reports.events.monitor_type.label")).append(": ");
        label.append(getSelectedMonitorTypeName()).append(" ");
        label.append(resource.getString("reports.events.profile.label")).append(": ").append(" ");
        label.append(getSelectedProfileName());

        return label.toString();
    }

    public String getSelectedMonitorTypeName()
    {
        return _monitorTypes[_selectedMonitor];
    }

    public String getSelectedProfileName()
    {
        String profile = null;
        if (_selectedProfile == ALL_IDX)
        {
            profile = _allProfilesString;
        }
        else
        {
            // Stops at the first profile whose id matches. If none matches, the result stays null.
            for (int i = 0; profile == null && i < _siteScopeProfiles.size(); i++)
            {
                Profile curProfile = (Profile) _siteScopeProfiles.get(i);
                if (Integer.parseInt(curProfile.getProfileId()) == _selectedProfile)
                    profile = curProfile.getProfileName();
            }
        }
        return profile;
    }

    public Document getSelectedProfileGroupsTree()
    {
        return _selectedProfileGroupsTree;
    }

    public void setSelectedProfileGroupsTree(Document selectedProfileGroupsTree)
    {
        _selectedProfileGroupsTree = selectedProfileGroupsTree;
    }

    public String[] getSelectedGroups()
    {
        return _selectedGroups;
    }

    public void setSelectedGroups(String[] selectedGroups)
    {
        _selectedGroups = selectedGroups;
    }

    public void addGDECondition(OAPIConditionNode cond) throws TransformerException
    {
        // Monitor selection 0 adds no monitor-type clause, so every type is allowed.
        if (_selectedMonitor != 0) // 0 is for "All"
        {
            cond.addCondition(new OAPIConditionLeaf("attr4", OAPICondition.EQUAL,
                                                    new String[]{getSelectedMonitorTypeName()}));

        }

        if (_selectedProfile == ALL_IDX) // All profiles: match any of the known profile names
        {
            // With all profiles chosen, events are still limited to the names of the known
            // profiles rather than left unfiltered by profile.
            addSiteScopeProfilesToCond(_siteScopeProfiles, cond);
        }
        else
        {
            // If a profile is selected in prism compare to the selected
            // profile's name
            cond.addCondition(new OAPIConditionLeaf("attr2", OAPICondition.EQUAL,
                                                    new String[]{getSelectedProfileName()}));
        }

        // Add Selected tree paths to the condition
        if (!_allGroupSelected && _selectedGroups != null && _selectedGroups.length > 0)
        {
            // A group clause is added only when the all-groups flag is off and at least one path
            // is given. A null or empty array adds nothing.
            cond.addCondition(new OAPIConditionLeaf("attr5", OAPICondition.IN,
                                                    _selectedGroups));
        }


    }

    /**
     * Matches attr2 against every profile's name. An empty list yields an IN clause with no
     * values.
     */
    public static void addSiteScopeProfilesToCond(ArrayList profiles, OAPIConditionNode cond)
    {
        int numOfProfiles = profiles.size();
        String[] profilesNames = new String[numOfProfiles];
        for (int i = 0; i < numOfProfiles; i++)
            profilesNames[i] = ((Profile) profiles.get(i)).getProfileName();

        cond.addCondition(new OAPIConditionLeaf("attr2", OAPICondition.IN,
                                                profilesNames));
    }


    public boolean isAllGroupSelected()
    {
        return _allGroupSelected;
    }

    public void setAllGroupSelected(boolean allGroupSelected)
    {
        _allGroupSelected = allGroupSelected;
    }
}
