package com.melsaro.topaz.site.menu;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.menu.MenuFactory;
import com.melsaro.topaz.tmc.bizprocess.menu.MenuTBP;

/**
 *  Menu proxy class, this is used to access menu feature which is common for
 *versions.
 */
public class MenuProxy  {

	/**
	 * Not used by the methods here; failures are thrown as TopazSiteException.
	 */
	private static Log CAT = LogFactory.getEasyLog(MenuProxy.class);

	/**
	 * the user's menu is an exclude list.
	 */
	public final static int USER_MENU_EXCLUDE = 0;

	/**
	 * the user's menu is an include list.
	 */
	public final static int USER_MENU_INCLUDE = 1;

	public MenuProxy() {
	}


	/**
	 * saveMenuCustomization save the customized menu items for the
	 * given application id and user id.
	 * @param appId the application id
	 * @param userId the user id
	 * @param itemIds the menu items ids.
	 * @param ownerId  the owner id
	 * @throws TopazSiteException general exception.
	*/
	public void saveMenuCustomization(String appId, int userId, String[] itemIds, int ownerId) throws TopazSiteException {
		MenuTBP mnuTbp = null;
		try {
			mnuTbp = MenuFactory.create();
			// Saved as CUSTOMIZATION_TYPE_EXCLUDE, the type getUserMenuCustomIds reads; the default
			// menu item uses CUSTOMIZATION_TYPE_DEFAULT.
			mnuTbp.setCustomizationMenuIDs(appId, MenuTBP.ENTITY_ID_USER, userId, ownerId,
			                              itemIds, MenuTBP.CUSTOMIZATION_TYPE_EXCLUDE, true);
		} catch (Exception e) {
			throw new TopazSiteException(new StringBuffer().append("Failed to save menu items ").append(
			                                 "customization to user:").append(userId).append(" application:").append(appId).toString(), e);
		} finally {
			// Runs even on failure and when create() failed, so removeEJBObject must accept null.
			BizProcessUtils.removeEJBObject(mnuTbp);
		}
	}

	/**
	 * getUserMenuCustomType returns the user's customizations menu list
	 * type, which is always an exclude list.
	 * @param appId the application id
	 * @param userId the user id
	 * @return <code>USER_MENU_EXCLUDE</code>.
	 * @throws TopazSiteException general exception.
	*/
	public int getUserMenuCustomType(String appId, int userId) throws TopazSiteException {
		// Fixed value; setUserMenuCustomType stores nothing, so an include list can never be
		// returned.
		int result = USER_MENU_EXCLUDE;
		return result;
	}

	/**
	 * setUserMenuCustomType does nothing; the customizations menu list
	 * type is not stored.
	 * @param appId the application id
	 * @param userId the user id
	 * @param type <code>USER_MENU_EXCLUDE</code> for exclude list and
	 * <code>USER_MENU_INCLUDE</code> for include list.
	 * @throws TopazSiteException general exception.
	*/
	public void setUserMenuCustomType(String appId, int userId, int type) throws TopazSiteException {
	}
	
	/**
	 * getUserMenuCustomIds returns the user's menu ids that were selected by the user
	 * to be customized by whether showing them or not showing them. This depends on the
	 * menu customization type of the user.
	 * @param appId the application id
	 * @param userId the user id
	 * @return the menu ids list that were selected by user as a customized menu items list.
	 * @throws TopazSiteException general exception.
	*/
	public String[] getUserMenuCustomIds(String appId, int userId) throws TopazSiteException {
		String[] result =  new String[0];
		MenuTBP mnuTbp = null;
		try {
			mnuTbp = MenuFactory.create();
			// Reads the list of every owner; a failure is rethrown, not replaced by the empty
			// default.
			result = mnuTbp.getCustomizationMenuIDs(appId, MenuTBP.ENTITY_ID_USER, userId, MenuTBP.ALL_OWNER_ID, MenuTBP.CUSTOMIZATION_TYPE_EXCLUDE);
		} catch (Exception e) {
			throw new TopazSiteException(new StringBuffer().append("Failed to get menu ids for user:").append(userId).append(" application:").append(appId).toString(), e);
		} finally {
			BizProcessUtils.removeEJBObject(mnuTbp);
		}
		return result;
	}

   	/**
	 * set default menu item for user.
	 * @param appId the application id.
	 * @param userId the user id.
	 * @param menuId the menu item id.
	 * @param ownerId  the owner id
	 * @throws TopazSiteException general exception.
	 */	
	public void setDefaultMenuItem(String appId, int userId, String menuId, int ownerId) throws TopazSiteException {
		MenuTBP mnuTbp = null;
		try {
			// Stored as a one-element list.
			String[] itemIds = new String[]{menuId};
			mnuTbp = MenuFactory.create();
			/*it is a single id. */
			mnuTbp.setCustomizationMenuIDs(appId, MenuTBP.ENTITY_ID_USER,
			                               userId, ownerId, itemIds, MenuTBP.CUSTOMIZATION_TYPE_DEFAULT, true);
		} catch (Exception e) {
			throw new TopazSiteException(new StringBuffer().append("Failed to set edfault menu item to user:").append(userId).append(" application:").append(appId).toString(), e);
		} finally {
			BizProcessUtils.removeEJBObject(mnuTbp);
		}
	}

	/**
	 * get default menu item of user.
	 * @param appId the application id.
	 * @param userId the user id.
	 * @return the menu item id, or null if there is none.
	 * @throws TopazSiteException general exception.
	 */	
	public String getDefaultMenuItem(String appId, int userId) throws TopazSiteException {
		String[] result = new String[0];
		MenuTBP mnuTbp = null;
		try {
			mnuTbp = MenuFactory.create();
			result = mnuTbp.getCustomizationMenuIDs(appId, MenuTBP.ENTITY_ID_USER,
			                                        userId, MenuTBP.ALL_OWNER_ID, MenuTBP.CUSTOMIZATION_TYPE_DEFAULT);
		} catch (Exception e) {
			throw new TopazSiteException(new StringBuffer().append("Failed to get menu ids for user:").append(userId).append(" application:").append(appId).toString(), e);
		} finally {
			BizProcessUtils.removeEJBObject(mnuTbp);
		}
		// Only the first stored id is returned; no stored id gives null.
		return result.length>0?result[0]:null;
	}
	
}
