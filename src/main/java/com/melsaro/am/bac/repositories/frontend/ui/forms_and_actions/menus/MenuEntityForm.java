/*
 * Holds the state of one menu entry being edited: its position in the session entry list, the
 * chosen menu item id, the selected child items and contexts, and the lookup collections offered
 * as choices. MenuEntityAction reads the selections when saving, and fills them and the lookups
 * when loading.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.menus;

import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityForm;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Collection;

public class MenuEntityForm extends BaseEntityForm {
   private static final Log _log = LogFactory.getEasyLog(MenuEntityForm.class);
    /**
     * Left null when nothing is selected; saveMenuEntity then builds the entry with no child
     * entries.
     */
    private String [] _selectedMenuItems=null;
    /**
     * Stays "None" until a menu item is chosen or an existing entry is loaded for edit.
     */
    private String _menuItemId="None";
    /**
     * "-1" marks a new entry. Any other value is parsed as a position in the session list
     * "menuEntities".
     */
    private String _menuEntityIndex=new String("-1");
    /**
     * Null by default; saveMenuEntity then stores an empty context string.
     */
    private String [] _selectedApplicableContexts;
    private Collection availableContexts;
    /**
     * Holds Map.Entry items from getAvailableMenuItems, mapping display name to id in display name
     * order.
     */
    private Collection availableMenuItems;


     public String getMenuEntityIndex() {
        return _menuEntityIndex;
    }

     public void setMenuEntityIndex(String menuEntityIndex)    {
    	 _log.debug("setMenuEntityIndex = " + menuEntityIndex);
        _menuEntityIndex = menuEntityIndex;
    }

     public String getMenuItemId() {
        return _menuItemId;
    }

    public void setMenuItemId(String menuItemId)    {
        _menuItemId = menuItemId;
    }

        
    public String[] getSelectedMenuItems()
    {
        return _selectedMenuItems;
    }    

    public void setSelectedMenuItems(String[] selectedMenuItems)    {
        _selectedMenuItems = selectedMenuItems;
    }
	
    public String[] getSelectedApplicableContexts()
    {
        return _selectedApplicableContexts;
    }    

    public void setSelectedApplicableContexts(String[] selectedApplicableContexts)    {
        _selectedApplicableContexts = selectedApplicableContexts;
    }


	  
        
     public Collection getAvailableContexts() {
        return availableContexts;
    }

    public void setAvailableContexts(Collection availableContexts)
    {
        this.availableContexts = availableContexts;
    }

    public Collection getAvailableMenuItems() {
         return availableMenuItems;
     }

     public void setAvailableMenuItems(Collection availableMenuItems)
     {
         this.availableMenuItems = availableMenuItems;
     }

    
}
