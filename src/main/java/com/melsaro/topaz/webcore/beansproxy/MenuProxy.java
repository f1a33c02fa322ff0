package com.melsaro.topaz.webcore.beansproxy;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.menu.MenuFactory;
import com.melsaro.topaz.tmc.bizprocess.menu.MenuTBP;

public class MenuProxy {
	
	private static Log LOG = LogFactory.getEasyLog(MenuProxy.class);
	public static final int USER_MENU_EXCLUDE = 0;
    public static final int USER_MENU_INCLUDE = 1;

	/**
	 * Saves menu customization  
	 * 
	 * @param userID - user's id
	 * @param menuIDs - array of menu IDs
	 * @param ownerID - owner's/inherited users ID
	 */
	public void saveMenuCustomization(
			String customTypeID, 
			int userID,
			String[] menuIDs,         
			int ownerID) throws Exception {
    	MenuTBP mnuTbp = null;
        try {
			mnuTbp = MenuFactory.create();

            // Customization kind CUSTOMIZATION_TYPE_EXCLUDE holds the menu id list, while setDefaultMenuItem writes kind CUSTOMIZATION_TYPE_DEFAULT
            // for the same customTypeID, so the two never overwrite each other.
            mnuTbp.setCustomizationMenuIDs(customTypeID, MenuTBP.ENTITY_ID_USER, 
                    				userID, ownerID, menuIDs, MenuTBP.CUSTOMIZATION_TYPE_EXCLUDE,
                    				true);
        } 
        finally {
        	// No catch here, so a failure reaches the caller unlogged and unwrapped, unlike the
        	// other methods of this class.
        	BizProcessUtils.removeEJBObject(mnuTbp);
        }
	}

	/**
	 * Returns menu customization type for the spacified user 
	 * @param userID
	 * @return customization type - USER_MENU_INCLUDE | USER_MENU_EXCLUDE
	 */
	public int getUserMenuCustomType(
			String customTypeID, 
			int userID) throws Exception {
		// Always reports USER_MENU_EXCLUDE whatever the user; the stored type is never consulted.
		int result = USER_MENU_EXCLUDE;
		return result;
	}
	
	/**
	 * Set menu customization type for the spacified user 
	 * @param userID
	 * @param customType - USER_MENU_INCLUDE | USER_MENU_EXCLUDE
	 */
	public void setUserMenuCustomType(			
			String customTypeID, 
			int userID,
			int customType) throws Exception {
	}
	
	/**
	 * Returns customized menu IDs for the specified user
	 * @param userID
	 * @return array of menu IDs
	 */
	public String[] getUserMenuCustomIds(			
			String customTypeID, 
			int userID) throws Exception {
		String[] result = new String[0];
		MenuTBP mnuTbp = null;
        try {
            mnuTbp = MenuFactory.create();
            // Reads back kind CUSTOMIZATION_TYPE_EXCLUDE, the list written by saveMenuCustomization, with owner ALL_OWNER_ID.
            result = mnuTbp.getCustomizationMenuIDs(customTypeID,MenuTBP.ENTITY_ID_USER,userID,MenuTBP.ALL_OWNER_ID,MenuTBP.CUSTOMIZATION_TYPE_EXCLUDE);
        }
        catch(Exception e) {
        	LOG.error("Failed to get menu ids for user:" + userID +
							" application:" + customTypeID ,e);
        	// Logged here and then rethrown unchanged, so callers receive the original exception
        	// type.
        	throw e;
       	}
       	finally {
           	BizProcessUtils.removeEJBObject(mnuTbp);
       	}
		return result;
	}
	
	/**
	 * Sets user's default menu
	 * @param appId
	 * @param userId
	 * @param menuId - Location
	 * @param ownerId - inerited owner
	 * @throws Exception
	 */
	public void setDefaultMenuItem(
            String appId,
            int userId,
            String menuId,     
            int ownerId) throws Exception {
        MenuTBP mnuTbp = null;
        try {
            // The single default location is stored as a one-element id list under kind 2.
            String [] itemIds = new String[]{menuId};
            mnuTbp = MenuFactory.create();
            mnuTbp.setCustomizationMenuIDs(appId,MenuTBP.ENTITY_ID_USER,
            								userId,ownerId,itemIds,MenuTBP.CUSTOMIZATION_TYPE_DEFAULT,true);
        }
        catch(Exception ex) {
            LOG.error("Failed to set edfault menu item to user:" + userId +
                            " application:" + appId , ex);
            throw ex;
        }
        finally {
            BizProcessUtils.removeEJBObject(mnuTbp);
        }
    }
	
	/**
	 * Gets default menu location
	 * @param appId - customization type
	 * @param userId 
	 * @throws Exception
	 */
	public String getDefaultMenuItem(String appId, int userId) throws Exception {
        String[] result = new String[0];
        MenuTBP mnuTbp = null;
        try {
            mnuTbp = MenuFactory.create();

            // Kind CUSTOMIZATION_TYPE_DEFAULT matches what setDefaultMenuItem writes.
            result = mnuTbp.getCustomizationMenuIDs(appId,MenuTBP.ENTITY_ID_USER,
            		userId,MenuTBP.ALL_OWNER_ID,MenuTBP.CUSTOMIZATION_TYPE_DEFAULT);
        }
        catch(Exception e) {   
            LOG.error("Failed to get menu ids for user:" + userId +
							" application:" + appId ,e);
			throw e;
        }
        finally {
            BizProcessUtils.removeEJBObject(mnuTbp);
        }
		// An empty result means no default is set and yields null; any extra ids beyond the first
		// are ignored.
		return result.length > 0 ? result[0] : null; 
	}

}
