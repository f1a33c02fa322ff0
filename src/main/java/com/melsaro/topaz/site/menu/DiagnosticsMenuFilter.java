package com.melsaro.topaz.site.menu;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.monitoring.api.resources.TASProfilesAdapter;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.security.authorization.engine.support.roles.CustomerAdministrator;
import com.melsaro.topaz.security.authorization.engine.support.roles.Operator;
import com.melsaro.topaz.security.authorization.engine.support.roles.SuperUser;
import com.melsaro.topaz.security.authorization.engine.support.roles.TopazAdministrator;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TASAdapter;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;
import com.melsaro.topaz.webinfra.widgets.menu.DefaultMenuFilter;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItem;
import com.melsaro.topaz.webinfra.widgets.menu.PermissionMenuItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 *
 * Title:        MENU TMC Menu Filter
 */

public class DiagnosticsMenuFilter extends DefaultMenuFilter {

	// fields used for menu permission filtering
	protected String m_customerID;                  // the current customer ID
	/**
	 * A user type code compared with the numbers listed in a menu item's user permissions; -1
	 * until set.
	 */
	protected int iUsrPermission;                   // the current user type
	/**
	 * Holds ProfilePermissionSettings, one per profile type checked; rebuilt on every updateFilter
	 * call.
	 */
	protected ArrayList m_profileSettings;          // active profile permission settings
	/**
	 * Menu ids chosen by the user; whether they hide or show items depends on m_isExclude.
	 */
	protected HashSet m_customized_items_map;

	/**
	 * True treats m_customized_items_map as items to hide, false as the only items to show.
	 */
	protected boolean m_isExclude;
	protected int m_userId;

	/**
	 * Null means not yet computed; recomputed on every updateFilter call.
	 */
	private Boolean m_rcaIsAdministrator = null;


	// std logger
	private static Log _logger = LogFactory.getEasyLog (DiagnosticsMenuFilter.class);

	/**
	 * Members are given defaults here, but a filter is only usable after updateFilter has been
	 * called.
	 */
	public DiagnosticsMenuFilter() {
		super();
		init();
	}

	/**
	 * Initializes all members to default values. This method does not check for members
	 * existence/nullity.
	 */
	protected void init() {
		m_customerID = "";
		iUsrPermission = -1;
		m_profileSettings = new ArrayList();
		m_customized_items_map = new HashSet();
		m_isExclude = true;
		m_userId = -1;
	}

	/**
	 * @param  menu the menu item to check.
	 * @return  the menu visibility status code for customization purposes:
	 *          VISIBILITY_EXISTS for a permitted customized item, VISIBILITY_NOT_EXISTS for any
	 *          other permitted item, VISIBILITY_HIDDEN for an item without permission.
	 */
	public int getCustomizationMenuVisibilityType(MenuItem menu) {
		// Returns VISIBILITY_EXISTS only for a permitted item in the customized list; the RCA,
		// special reports and customized-list checks are not applied here.
		int result = VISIBILITY_NOT_EXISTS;
		if ((menu instanceof PermissionMenuItem) && checkCustomizationMenuPermission((PermissionMenuItem)menu)) {
			if (m_customized_items_map.contains(menu.getID())) {
				result = VISIBILITY_EXISTS;
			}
		} else {
			result = VISIBILITY_HIDDEN;
		}
		return result;
	}

	private boolean checkCustomizationMenuPermission(PermissionMenuItem sourceMenu){
		// Same checks as isMenuVisible minus the customization, RCA and special reports checks, so
		// an item hidden by the user stays choosable.
		return checkCustomerPermission(sourceMenu) && checkProfilePermission(sourceMenu) && checkUserPermission(sourceMenu) && checkPermittedUser(sourceMenu);
	}
	
	private  boolean isAdministrator() {
		// Not yet computed counts as not an administrator.
		if (m_rcaIsAdministrator == null) {
			return false;
		}
		return m_rcaIsAdministrator.booleanValue();
	}

	/**
	 * Update m_rcaIsAdministrator value: the user is an administrator if he is a super user,
	 * in AW an operator or an administrator of the current customer, otherwise a Topaz administrator.
	 * @param session the current session
	 * @exception Exception on authorization failure
	 */
	private void updateIsAdministrator(HttpSession session) throws Exception {
		// Recomputed on every call, for the current user and customer; stays null if this throws.
		m_rcaIsAdministrator = null;
		boolean isAdmin =false;
		
		TopazAuthorizationControl controler = null;

		//Use topazcontrol to judge.
		TopazSubject user = TopazAuthorizationManagement.createTopazSubject(m_userId,session);
		controler = TopazAuthorizationControl.getInstance(user,session);
		// judge if enterprise is super user.
		if(controler.isSubjectInRole(SuperUser.getInstance(),Enterprise.getEnterprise())){
			isAdmin = true;
		}else if(ApplicationsFramework.getFlavor().ifAW()){
			// judge if is Ops or CSA
			if(controler.isSubjectInRole(Operator.getInstance(),Enterprise.getEnterprise())){
				isAdmin = true;
			}else{
				// m_customerID must be numeric here; updateCustomerPermissions sets it just
				// before this runs in updateFilter.
				isAdmin = controler.isSubjectInRole(CustomerAdministrator.getInstance(),Customer.getCustomer(Integer.parseInt(m_customerID)));
			}
		}else{
			isAdmin =  controler.isSubjectInRole(TopazAdministrator.getInstance(),Enterprise.getEnterprise());
		}
		m_rcaIsAdministrator = new Boolean(isAdmin);
	}	

	
	
	private boolean checkRcaPermission(MenuItem menu) {
		// Only the "Auto_Correlation" item needs administrator rights; every other item passes
		// this check.
		if ("Auto_Correlation".equalsIgnoreCase(menu.getID())) {
			try {
				return isAdministrator();
			} catch (Exception e) {
				_logger.error("checkRcaPermission() failed to use TAS authorization mechanism.",e);
				// isAdministrator does not throw, so this branch is not reached in practice.
				return true;// if error, consider it as an administrator.
			}
		}
		return true;
	}
	
	/**
	 * check the Special Reports Menu Item: for AW.
	 * 
	 * check if the current time is earlier than the expire date in TMC of the current customer.
	 * If yes, then enable the menu Special Reports. otherwise, disable it.
	 * 
	 * @param menu the menu item to check.
	 * @return boolean
	 */
	private boolean checkSpecailReportsPermission(MenuItem menu) {
		// Restricted only in the AW flavor; elsewhere the item passes.
		if ("specialReports".equalsIgnoreCase(menu.getID()) &&
			ApplicationsFramework.getFlavor().ifAW()) {
			try {
				CustomersTBP oCustomers = null;
				try {
					oCustomers = CustomersFactory.create();
					// A customer without the property gets the epoch as default, which is already
					// past, so the item is hidden.
					Date expireDate = oCustomers.getCustomerDateProperty(
							Integer.parseInt(m_customerID),
							"SPECIAL_REPORTS_EXPIRATION_DATE", new Date(0));
					
					// Visible only while now is strictly before the expiration date.
					return new Date().compareTo(expireDate) < 0;
				} catch (Exception e) {
					_logger.error("Error in checkSpecailReportsPermission. ", e);
					// A lookup failure hides the item, unlike the outer handler which shows it.
					return false;
				} finally {
					try {
						if(null != oCustomers) {
							// The created bean is released even when the lookup fails.
							oCustomers.remove();
						}
					}catch(Exception e) {
						_logger.warn("Failed to remove an EJBObject", e);
					}
				}
			} catch (Exception e) {
				_logger.error("checkSpecailReportsPermission().",e);
				return true;
			}
		}
		return true;
	}

	/**
	 * Checks the permission dependent (Permission &amp; Profile) menu items.
	 * @param menu  the menu item to check.
	 * @return  the menu visibility for display purposes.
	 */
	public boolean isMenuVisible(MenuItem menu) {
		// Anything but a PermissionMenuItem is hidden.
		if ((menu == null) || !(menu instanceof PermissionMenuItem))
			return false;

		PermissionMenuItem menu_item = (PermissionMenuItem) menu;
		// Checks are ANDed and evaluated left to right, so the remote lookup in the special
		// reports check only runs for items that passed all others.
		return checkCustomerPermission(menu_item) && checkProfilePermission(menu_item) && checkUserPermission(menu_item)
			   && checkPermittedUser(menu_item) && checkCustomizedPermission(menu_item) && checkRcaPermission(menu_item)
			   && checkSpecailReportsPermission(menu_item);
	}

	/**
	 * performs check of the relevant user customized configuration.
	 * @param menu the menu item to check.
	 * @return true iff the menu is visible according to the customization list.
	 */
	protected boolean checkCustomizedPermission(MenuItem menu) {
		boolean contains = m_customized_items_map.contains(menu.getID());
		// Exclude list: visible when absent. Include list: visible when present.
		return (m_isExclude && !contains) || (!m_isExclude && contains);
	}

	/**
	 * performs the check of the menu item with the current customer id.
	 * @param menu the menu item to check.
	 * @return true iff menu visible for this customer id.
	 */
	protected boolean checkCustomerPermission(PermissionMenuItem menu) {
		String[] depends_on = menu.getCustomerPermissions();
		// An empty customer list means no customer restriction; matching is case insensitive
		// against the active customer id.
		if (depends_on.length == 0) {
			return true;
		}
		for (int ind = 0; ind < depends_on.length; ind++) {
			if (depends_on[ind].equalsIgnoreCase(m_customerID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * performs the check of the menu item with the allowed profile types in the profile settings.
	 * @param menu the menu item to check.
	 * @return true iff menu visible for this profile
	 */
	protected boolean checkProfilePermission(PermissionMenuItem menu) {
		String[] profilesDependencyArr = menu.getProfilePermissions();
		// An empty list means no profile restriction; otherwise at least one listed type must have
		// an entry marked as included. Entries are keyed by type code ("1", "2", "4", "9").
		if (profilesDependencyArr.length == 0) {
			return true;
		}
		// for each entry in the profile settings
		for (int i = 0; i < m_profileSettings.size(); i++) {
			ProfilePermissionSettings ps = (ProfilePermissionSettings) m_profileSettings.get(i);
			if (ps.isInclude) {// profiles exists
				// for each key in the menu item
				for (int ind = 0; ind < profilesDependencyArr.length; ind++) {
					if (profilesDependencyArr[ind].equalsIgnoreCase(ps.key)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	protected boolean checkPermittedUser(PermissionMenuItem menu) {
		int[] ids = menu.getPermittedUsers();
		// An empty list allows every user; otherwise the filter's user id must be listed.
		if (ids.length == 0) {
			return true;
		}
		for (int ind = 0; ind < ids.length; ind++) {
			if (ids[ind] == m_userId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * performs the check of the menu with the user permission.
	 * @param menu_item  the menu item to check.
	 * @return true iff menu visible for this user permission.
	 */
	protected boolean checkUserPermission(PermissionMenuItem menu_item) {
		String[] permissionsArr = menu_item.getUserPermissions();
		// Each entry must parse as an integer; a non-numeric entry throws NumberFormatException
		// out of the visibility check.
		if (permissionsArr.length == 0) {
			return true;
		}
		for (int iTmp = 0; iTmp < permissionsArr.length; iTmp++) {
			if (Integer.parseInt(permissionsArr[iTmp]) == iUsrPermission) {
				return true;
			}
		}
		return false;
	}

	/**
	 * updates the filter with the information relevant to the receiving user id. !!! HAVE TO BE CALLED !!!
	 * @param userId the user id relevant to the filter.
	 * @throws Exception general exception.
	 */
	public void updateFilter(HttpServletRequest request, int userId, String appId) throws Exception {
		// Proxies are created before the argument checks, so their construction runs even for a
		// rejected call.
		ManagementProxy managProxy = new ManagementProxy(request);
		MenuProxy menu_proxy = new MenuProxy();

		if (userId < 0) {
			throw new TopazSiteException("update filter failed when get user id < 0");
		}
		// Set before the other updates, which read m_userId through updateIsAdministrator.
		setUserID(userId);

		if (appId == null) {
			throw new TopazSiteException("update filter failed when no application id not initiliazed");
		}

		// update profile permissions
		updateProfilePermissions(managProxy, userId);

		// update customer ID
		updateCustomerPermissions(managProxy);

		// Customer id must be set before this and before updateIsAdministrator, which parses it.
		updateCustomizationItems(menu_proxy, managProxy, request, userId, appId);
		
		//update the flag to indicate whether user is admin.
		updateIsAdministrator(request.getSession(false));
	}

	/**
	 * sets the filter userID field.
	 * @param userId the user ID value to set.
	 */
	protected void setUserID(int userId) {
		m_userId = userId;
	}

	/**
	 * update the user profile permission settings.
	 * @param m_managProxy the ManagementProxy instance.
	 * @throws Exception general exception.
	 */
	protected void updateProfilePermissions(ManagementProxy m_managProxy, int userId) throws Exception {
		// Cleared first so repeated updates do not accumulate settings; each type call catches its
		// own failure and leaves that type out.
		m_profileSettings.clear();
		addProfileSettings(0x1, m_managProxy, userId);
		addProfileSettings(0x2, m_managProxy, userId);
		addProfileSettings(0x4, m_managProxy, userId);
		// Failures here propagate, unlike the per-type calls above, and abort updateFilter.
		addRUMSettings(m_managProxy, userId);
	}	/**
	 * update the user customer permissions settings.
	 * @param m_managProxy the ManagementProxy instance.
	 * @throws Exception general exception.
	 */
	protected void updateCustomerPermissions(ManagementProxy m_managProxy) throws Exception {
		// update customer permissions (get the active customer ID)
		m_customerID = String.valueOf(m_managProxy.getActiveCustomer());
	}

	/**
	 * Adds an entry only when the user may view some profile of the type, and never adds an
	 * excluded entry.
	 */
	private void addProfileSettings(int profileType, ManagementProxy m_managProxy, int userId) {
		try {
			int profileTypeArray[] = new int[1];
			profileTypeArray[0] = profileType;
			boolean hasAllowedProfiles = TASProfilesAdapter.hasAllowedProfiles(userId, m_managProxy.getActiveCustomer(), profileTypeArray, TopazOperation.VIEW);
			if (hasAllowedProfiles) {
				m_profileSettings.add(new ProfilePermissionSettings(String.valueOf(profileType), true));
			}
		} catch (Exception e) {
			_logger.error(new StringBuffer().append("Menu items that depend on profiles of the following type won't be shown ").append(profileType).toString(), e);
		}
	}
	/**
	 * update the user customization menu ids.
	 * @param m_menuProxy the MenuProxy instance.
	 * @param m_managProxy the ManagementProxy instance.
	 * @throws Exception general exception.
	 */
	protected void updateCustomizationItems(MenuProxy m_menuProxy, ManagementProxy m_managProxy, HttpServletRequest request, int userId,
	                                        String appId) throws Exception {
		// getUserMenuCustomType always answers USER_MENU_EXCLUDE, so this is always true.
		m_isExclude = MenuProxy.USER_MENU_EXCLUDE == m_menuProxy.getUserMenuCustomType(appId, userId);
		String[] ids = m_menuProxy.getUserMenuCustomIds(appId, userId);
		// Cleared only after both lookups succeeded, so a failed lookup leaves the previous list
		// in place.
		m_customized_items_map.clear();
		for (int i = 0; i < ids.length; i++) {
			m_customized_items_map.add(ids[i]);
		}
	}

	/**
	 * Shallow copy from super.clone(); init() gives the copy its own fresh list and set so it
	 * shares no mutable state with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		DiagnosticsMenuFilter filter = (DiagnosticsMenuFilter) super.clone();
		// init the filter's relies members.
		filter.init();
		return filter;
	}

	private void addRUMSettings(ManagementProxy managementProxy, int userId) throws TopazSiteException, AuthorizationException {
		int custId = managementProxy.getActiveCustomer();
		int[] engineIds = TASAdapter.getRUMEngineIntArray(userId, custId);
		boolean gotEngines = (engineIds != null && engineIds.length > 0);
		// Always adds the type 9 entry, marked as included only when the user has at least one
		// engine for the active customer.
		m_profileSettings.add(new ProfilePermissionSettings(String.valueOf(9), gotEngines));
	}

	/**
	 * One profile type key and whether the user is allowed to see profiles of it.
	 */
	class ProfilePermissionSettings {
		String key;
		boolean isInclude;

		public ProfilePermissionSettings(String key, boolean isInclude) {
			this.key = key;
			this.isInclude = isInclude;
		}
	}

}
