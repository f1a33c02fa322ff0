/*
 * Declares the menu customization operations and the constants callers pass to them. ALL_OWNER_ID
 * turns off owner filtering, and the CUSTOMIZATION_TYPE values 0 to 2 index MenuImpl's list of
 * stored names, so only these three are valid.
 */
package com.melsaro.topaz.tmc.bizprocess.menu;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;

import java.rmi.RemoteException;

public interface MenuTBP extends TopazBizProcess {
    public static final int ALL_OWNER_ID = -1;

    public static final int ENTITY_ID_USER = 1;

    /**
     * This order must match MENU_CUST_TYPES in MenuImpl.
     */
    public static final int CUSTOMIZATION_TYPE_EXCLUDE = 0;
    public static final int CUSTOMIZATION_TYPE_INCLUDE = 1;
    public static final int CUSTOMIZATION_TYPE_DEFAULT = 2;

    public String[] getCustomizationMenuIDs(String appID, int ENT_TYPE, int ENT_ID, int owner_id, int customization_type) throws RemoteException;
    
    public void setCustomizationMenuIDs(String appID, int ENT_TYPE, int ENT_ID, int owner_id, String[] ids, int customization_type, boolean cleanAll) throws RemoteException;

    public void clearCustomizationMenuIDs(String appID, int ENT_TYPE, int ENT_ID, int owner_id, int customization_type) throws RemoteException;
}
