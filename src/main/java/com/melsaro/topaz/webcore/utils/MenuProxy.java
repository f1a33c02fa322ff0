/*
 * Wraps the menu customization back end for a user and application. Each back-end method creates a
 * MenuTBP through MenuFactory and makes one call. Any failure is rethrown as an Exception naming
 * the user and application, with the cause attached. In a finally block the object, still null if
 * creation failed, is handed to BizProcessUtils.removeEJBObject. Writes go under the user entity
 * with a caller-given owner, while reads span all owners. Two customization kinds are used:
 * exclude lists of item IDs and a single default item.
 */
package com.melsaro.topaz.webcore.utils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.menu.MenuFactory;
import com.melsaro.topaz.tmc.bizprocess.menu.MenuTBP;

public class MenuProxy
{

    /**
     * Logger keyed on this class, resolved by name and cached in menuProxyClass on first use
     * during static initialization.
     */
    private static Log LOG = LogFactory.getEasyLog(MenuProxy.menuProxyClass == null ? (MenuProxy.menuProxyClass = classForName("com.melsaro.topaz.webcore.utils.MenuProxy")) : MenuProxy.menuProxyClass);
    /**
     * Mode codes for getUserMenuCustomType; DependenciesMenuFilter treats only USER_MENU_EXCLUDE
     * as exclude mode, so any other value means include.
     */
    public static final int USER_MENU_EXCLUDE = 0;
    public static final int USER_MENU_INCLUDE = 1;
    static Class menuProxyClass;

    public MenuProxy()
    {
    }

    /**
     * Stores itemIds as the user's exclude-type customization under ownerId.
     */
    public void saveMenuCustomization(String appId, int userId, String itemIds[], int ownerId)
            throws Exception
    {
        MenuTBP mnuTbp = null;
        try
        {
            mnuTbp = MenuFactory.create();
            mnuTbp.setCustomizationMenuIDs(appId, MenuTBP.ENTITY_ID_USER,
                    userId, ownerId, itemIds, MenuTBP.CUSTOMIZATION_TYPE_EXCLUDE, true);
        }
        catch (Exception e)
        {
            throw new Exception("Failed to save menu items customization to user:" + userId + " application:" + appId, e);
        }
        finally
        {
            BizProcessUtils.removeEJBObject(mnuTbp);
        }
    }

    public int getUserMenuCustomType(String appId, int userId)
            throws Exception
    {
        int result = USER_MENU_EXCLUDE;
        return result;
    }

    public void setUserMenuCustomType(String appId, int userId, int type)
            throws Exception
    {
    }

    /**
     * Returns the exclude-type IDs across all owners as the back end gives them; the empty array
     * is only an initial value, because any failure throws instead.
     */
    public String[] getUserMenuCustomIds(String appId, int userId)
            throws Exception
    {
        String result[] = new String[0];
        MenuTBP mnuTbp = null;
        try
        {
            mnuTbp = MenuFactory.create();
            result = mnuTbp.getCustomizationMenuIDs(appId, MenuTBP.ENTITY_ID_USER, userId, MenuTBP.ALL_OWNER_ID, MenuTBP.CUSTOMIZATION_TYPE_EXCLUDE);
        }
        catch (Exception e)
        {
            throw new Exception("Failed to get menu ids for user:" + userId + " application:" + appId, e);
        }
        finally
        {
            BizProcessUtils.removeEJBObject(mnuTbp);
        }
        return result;
    }

    /**
     * The single item is wrapped in a one-element array because the back-end call takes a list; it
     * is saved with the default customization type.
     */
    public void setDefaultMenuItem(String appId, int userId, String itemId, int ownerId)
            throws Exception
    {
        MenuTBP mnuTbp = null;
        try
        {
            String[] ids = new String[1];
            ids[0] = itemId;
            mnuTbp = MenuFactory.create();
            mnuTbp.setCustomizationMenuIDs(appId, MenuTBP.ENTITY_ID_USER, userId, ownerId, ids, MenuTBP.CUSTOMIZATION_TYPE_DEFAULT, true);
        }
        catch (Exception e)
        {
            throw new Exception("Failed to set edfault menu item to user:" + userId + " application:" + appId, e);
        }
        finally
        {
            BizProcessUtils.removeEJBObject(mnuTbp);
        }
    }

    /**
     * Reads default-type IDs across all owners and returns the first, or null when there are none.
     * For example, a result of two IDs yields the first and ignores the second.
     */
    public String getDefaultMenuItem(String appId, int userId)
            throws Exception
    {
        String result[] = new String[0];
        MenuTBP mnuTbp = null;
        try
        {
            mnuTbp = MenuFactory.create();
            result = mnuTbp.getCustomizationMenuIDs(appId, MenuTBP.ENTITY_ID_USER, userId, MenuTBP.ALL_OWNER_ID, MenuTBP.CUSTOMIZATION_TYPE_DEFAULT);
        }
        catch (Exception e)
        {
            throw new Exception("Failed to get menu ids for user:" + userId + " application:" + appId, e);
        }
        finally
        {
            BizProcessUtils.removeEJBObject(mnuTbp);
        }
        return (result.length > 0 ? result[0] : null);
    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
