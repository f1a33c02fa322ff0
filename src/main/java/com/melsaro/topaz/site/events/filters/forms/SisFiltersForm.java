/*
 * Builds a SiteScope filter dialog with a monitor type selector, a profile selector and a profile
 * button that loads the group tree of the chosen profile. updateForm creates the selectors from a
 * SisFilterContainer and restores the stored tree and all-groups flag. btnProfile_click replaces
 * _groupsTree through SiteScopePermissionsHandler. updateFilter reads the selectors and the
 * "allChecked" and "cbox" request parameters, marks the tree's group nodes selected or unselected,
 * and stores everything back in the container. init must register the button, and updateForm must
 * run before a click or updateFilter, since both read _profilesSelector.
 */
package com.melsaro.topaz.site.events.filters.forms;

import com.melsaro.topaz.site.events.EventsApplication;
import com.melsaro.topaz.site.events.filters.SisFilterContainer;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.handlers.SiteScopePermissionsHandler;
import com.melsaro.topaz.site.prism.PrismItem;
import com.melsaro.topaz.site.prism.SelectorFiller;
import com.melsaro.topaz.site.prism.SingleSelector;
import com.melsaro.topaz.site.prism.activeFilters.DialogForm;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.uiframework.components.Button;
import com.melsaro.topaz.uiframework.events.ActionEvent;
import com.melsaro.topaz.uiframework.events.ActionListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SisFiltersForm extends DialogForm
{

    public static final String MONITOR_TYPE_SELECTOR_NAME = "monitorTypesSelector";
    public static final String PROFILE_SELECTOR_NAME = "profileSelector";
    public static final String PROFILE_SELECTED_BUTTON_NAME = "btnProfile";
    /**
     * This placeholder name is replaced with the maximum number of selectable groups in
     * getMaximalNumberSelectedGroupString.
     */
    public static final String NUM_OF_GROUPS = "numOfGroups";

    private SingleSelector _monitorTypesSelector;
    private SingleSelector _profilesSelector;
    private Button _btnProfile;

    private SiteScopePermissionsHandler _handler = new SiteScopePermissionsHandler();
    /**
     * This holds the DOM tree of groups for the selected profile, or null when no profile is
     * chosen. Its "element" nodes carry a "selected" attribute that updateFilter maintains.
     */
    private Document _groupsTree;
	/**
	 * This is true when no tree exists, when the request asked for all groups, or when every group
	 * node in the tree is selected.
	 */
	private boolean _allGroupsChecked;

	public void init()
	{
		// The superclass is initialized first. The button is then created, added, and only then
		// given its listener, because addEventHandlers dereferences _btnProfile.
		super.init();

		createComponents();
		addComponents();
		addEventHandlers();
		
		// The form starts with all groups treated as checked.
		_allGroupsChecked = true;
	}

    public Document getGroupsTree()
    {
        return _groupsTree;
    }

    private void createComponents()
    {
        _btnProfile = new Button(PROFILE_SELECTED_BUTTON_NAME);
    }

    private void addComponents()
    {
        addComponent(_btnProfile);
    }

    private void addEventHandlers()
    {
        _btnProfile.setActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) throws ServletException
            {
                btnProfile_click(e.getRequest());
            }
        });
    }

    public void btnProfile_click(final HttpServletRequest request) throws ServletException
    {
        // A profile id of 0 means no profile is chosen, so the tree is cleared instead of built.
        int selectedProfileID = _profilesSelector.getSelectedItemId();
        // The user settings are read from the session attribute "user_settings" and are needed
        // only for the user id passed to buildTree.
        UserSettings userSettings = (UserSettings) getSession().getAttribute("user_settings");

        if (selectedProfileID == 0)
        {
            _groupsTree = null;
        }
        else
        {
            try
            {
                // A freshly built tree resets the all-groups flag to true. A TopazSiteException is
                // wrapped in ServletException so the click handler's signature holds.
                _groupsTree = _handler.buildTree(request, new ManagementProxy(request), userSettings.getUserID(), selectedProfileID, true);
                _allGroupsChecked = true;
            }
            catch (TopazSiteException e)
            {
                throw new ServletException(e);
            }
        }
    }


    public void updateForm(final SisFilterContainer filterContainer) throws Exception
    {
        // Monitor Types (single selector)
        SelectorFiller monitorFiller = new SelectorFiller()
        {
            public PrismItem[] getAllItems() throws Exception
            {
                return filterContainer.getMonitorTypes();
            }
        };
        try
        {
            // The selector is preselected with the container's monitor type. Construction errors
            // are printed and rethrown, so no selector is added.
            _monitorTypesSelector = new SingleSelector(MONITOR_TYPE_SELECTOR_NAME, monitorFiller,
                    filterContainer.getSelectedMonitorType());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
        addComponent(_monitorTypesSelector);

        // Profile (single selector)
        SelectorFiller profilesFiller = new SelectorFiller()
        {
            public PrismItem[] getAllItems() throws Exception
            {
                return filterContainer.getSiteScopeProfiles();
            }
        };
        try
        {
            _profilesSelector = new SingleSelector(PROFILE_SELECTOR_NAME, profilesFiller,
                    filterContainer.getSelectedProfile());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
        addComponent(_profilesSelector);
        // Restores the tree and flag from the container, for example as saved by an earlier
        // updateFilter call.
        _groupsTree = filterContainer.getSelectedProfileGroupsTree();
        _allGroupsChecked = filterContainer.isAllGroupSelected();
    }

    public void updateFilter(SisFilterContainer filterContainer, HttpServletRequest request)
    {
        filterContainer.setSelectedProfile(_profilesSelector.getSelectedItemId());
        filterContainer.setSelectedMonitorType(_monitorTypesSelector.getSelectedItemId());
        // All groups count as checked when there is no tree, or when an "allChecked" parameter is
        // present with any value, even an empty one.
        _allGroupsChecked = _groupsTree == null || request.getParameter("allChecked") != null;
        String[] cboxValues = null;
        if (!_allGroupsChecked)
        {
        	// If no "cbox" values arrive, the flag stays false, the tree is left as is, and the
        	// container receives null selected groups.
        	cboxValues = request.getParameterValues("cbox");
        	if (cboxValues != null)
        	{
        		_allGroupsChecked = updateGroupsTree(cboxValues);
        	}
        }
        filterContainer.setAllGroupSelected(_allGroupsChecked);
        filterContainer.setSelectedProfileGroupsTree(_groupsTree);
        // cboxValues is null whenever all groups are checked, so the container gets null rather
        // than a list in that case.
        filterContainer.setSelectedGroups(cboxValues);
    }

    public boolean isAllGroupsChecked()
    {
        return _allGroupsChecked;
    }

    private boolean updateGroupsTree(String[] selectedGroups)
    {
        // A set gives constant-time membership tests, and duplicate ids from the request collapse
        // into one.
        Set groupsSet = new HashSet(Arrays.asList(selectedGroups));
        // The walk starts at the root's children, so the document element itself is never marked.
        boolean isAllGroupSelected = updateGroupLevel(_groupsTree.getDocumentElement().getChildNodes(), groupsSet);
        return isAllGroupSelected;
    }

    /**
     * Walks one tree level, setting "selected" on each "element" node whose id is in the set and
     * removing it otherwise, then recursing into that node. It returns true only if every
     * "element" node at this level and below was selected. Non-element nodes and elements with
     * other tags are skipped together with their subtrees. Example: group A with child B and
     * selection {A} marks A, unmarks B, and returns false.
     */
    private boolean updateGroupLevel(NodeList levelNodes, Set selectedGroups)
    {
    	boolean isAllGroupSelected = true;
        for (int i = 0; i < levelNodes.getLength(); i++)
        {
            Node curNode = levelNodes.item(i);
            if (curNode.getNodeType() != Node.ELEMENT_NODE)
            {
                continue;
            }
            Element curGroup = (Element) curNode;
            if (!curGroup.getTagName().equals("element"))
            {
                continue;
            }

            String groupId = curGroup.getAttribute("id");
            if (selectedGroups.contains(groupId))
            {
                curGroup.setAttribute("selected", "true");
            }
            else
            {
                curGroup.removeAttribute("selected");
    			isAllGroupSelected = false;
            }
            // The recursive call comes before && so children are still visited and updated after
            // an unselected group has already made the result false.
            isAllGroupSelected = updateGroupLevel(curGroup.getChildNodes(), selectedGroups) && isAllGroupSelected;
        }
        return isAllGroupSelected;
    }

    public String getPaneTitle()
    {
        return resource.getString("reports.events.sitescope_filter.title");
    }

    /**
     * Fills the NUM_OF_GROUPS placeholder in the alert text with the maximum from
     * EventsApplication through StringUtils.replaceResourceSubString.
     */
    public String getMaximalNumberSelectedGroupString()
    {
        return StringUtils.replaceResourceSubString(
                resource.getString("reports.events.maximal_number_selected_groups.alert"), NUM_OF_GROUPS,
                String.valueOf(EventsApplication.getMaxNumberOfSelectedGroups()));
    }
}
