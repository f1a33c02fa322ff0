/*
 * Holds the fields of the menu being edited, plus lookup arrays of context menus and menu items
 * that MenuAction fills for display. The menu's entries are not kept here but in the session list
 * "menuEntities". menuEntityIndex names one of those entries when it is to be deleted.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.menus;

import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityForm;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

public class MenuForm extends BaseEntityForm {
    private static final Log _log = LogFactory.getEasyLog(
            MenuForm.class);
/**
 * Copied into the new Menu on save. On edit it is loaded in the form's locale.
 */
private String _displayName=null;
/**
 * Parsed as an int position in the session entry list when the target action is
 * "delete_menu_entity".
 */
private String _menuEntityIndex=null;	      
/**
 * This array and the ones below are set together by MenuAction.initReadOnlyFields each time the
 * page is redisplayed.
 */
private String [] _contextMenuDisplayNames=null;
private String [] _contextMenuIds=null;
private String [] _contextMenuItemsDisplayNames;
private String [] _contextMenuItemsIds;


public MenuForm() {
        _log.debug( "MenuForm constructor");
}

public String getMenuEntityIndex() {
     return _menuEntityIndex;
 }

 public void setMenuEntityIndex(String menuEntityIndex)    {
     _menuEntityIndex = menuEntityIndex;
 }

public String getDisplayName()
{
  return _displayName;
}

public void setDisplayName(String displayName) 
{
     _displayName=displayName;
}   

public String[] getContextMenuItemsDisplayNames() {
     return _contextMenuItemsDisplayNames;
 }

 public String[] getContextMenuItemsIds() {
     return _contextMenuItemsIds;
 }
 	
 public void setContextMenuItemsDisplayNames(String [] contextMenuItemDisplayNames) {
     _contextMenuItemsDisplayNames=contextMenuItemDisplayNames;
 }

 public void setContextMenuItemsIds(String [] contextMenuItemsIds) {
         _contextMenuItemsIds=contextMenuItemsIds;
 }


      		
public String[] getContextMenuDisplayNames() {
    return _contextMenuDisplayNames;
}

public String[] getContextMenuIds() {
    return _contextMenuIds;
}
	
public void setContextMenuDisplayNames(String [] contextMenuDisplayNames) {
    _contextMenuDisplayNames=contextMenuDisplayNames;
}

public void setContextMenuIds(String [] contextMenuIds) {
    _contextMenuIds=contextMenuIds;
}


}
