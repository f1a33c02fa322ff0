/*
 * Handles the Struts request for editing one context menu, branching on the form's target action.
 * The entries of the menu being edited live in the session attribute "menuEntities". initForm
 * resets that list to empty, initFormForEdit fills it from the stored menu, deleteMenuEntity
 * removes one entry by position, and saveEntityToDB reads it back to build the Menu it stores.
 * MenuEntityAction adds and replaces entries in the same session list, so that list has to be set
 * up by a load of this action first. Each branch that redisplays the page puts the form in the
 * request as "menuForm" and forwards to "success".
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.menus;

import com.melsaro.am.bac.repositories.frontend.ui.exception.RepositoriesUIException;
import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityAction;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.menu.ContextMenuCustomer;
import com.melsaro.topaz.bac.repositories.backend.impl.menu.ContextMenuRepositoryMgr;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.Menu;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.MenuEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MenuAction extends BaseEntityAction {
    private static final Log _log = LogFactory.getEasyLog(MenuAction.class);

   /**
    * Dispatches on getTargetAction. "submit" saves the menu and forwards to "refresh".
    * "submit_menu_entity" redisplays with fresh lookup arrays and leaves the session entries as
    * they are. "delete_menu_entity" removes the entry at getMenuEntityIndex and then redisplays.
    * "None" forwards to "refresh" without changes. Any other value falls through to a fresh load
    * of the page.
    */
   public ActionForward doPerform(
        ActionMapping actionMapping,
        ActionForm actionForm,
        HttpServletRequest httpServletRequest,
        HttpServletResponse responseServletResponse)
        throws IOException, ServletException, RepositoriesUIException {
        _log.debug("MenuAction doPerform ");

        // A null form also fails the instanceof test, so a form of another type gets the same
        // "Base form is null" message.
        if ((actionForm == null) || !(actionForm instanceof MenuForm)) {
            _log.error("base form is null");
            throw new RepositoriesUIException("Base form is null");
        }

        MenuForm menuForm = (MenuForm) actionForm;
        String sId = menuForm.getId();
        _log.debug("sId = " + sId);
        String sTargetAction = menuForm.getTargetAction();
        _log.debug("sTargetAction = " + sTargetAction);

        if (sTargetAction.equals("submit")) {
            saveEntityToDB(menuForm, httpServletRequest);
            return actionMapping.findForward("refresh");
        } else if (sTargetAction.equals("submit_menu_entity")) {
            initReadOnlyFields(menuForm);
            httpServletRequest.setAttribute("menuForm", menuForm);
            _log.debug("MenuAction findForward(success)");
          return actionMapping.findForward("success");
        } else if (sTargetAction.equals("delete_menu_entity")) {
             String attributeIndex= menuForm.getMenuEntityIndex();
             _log.debug("attributeIndex = " + attributeIndex);
             deleteMenuEntity(attributeIndex,httpServletRequest);
             initReadOnlyFields(menuForm);
             httpServletRequest.setAttribute("menuForm", menuForm);
             _log.debug("MenuAction findForward(success)");
             return actionMapping.findForward("success");
        } else if (sTargetAction.equals("None")) {
           return actionMapping.findForward("refresh");
        }

        // Loading the page resets the session list first, so entries left from an earlier edit are
        // dropped, and the target action becomes "new".
        menuForm = initForm(menuForm, httpServletRequest);
        menuForm.setTargetAction("new");

        if (menuForm == null) {
            _log.error("menuForm == null");
            throw new RepositoriesUIException("menuForm == null");
        } else {
            // With an id, the stored menu is loaded for edit. When its customer is found, this
            // replaces the empty session list with the menu's entries and switches the target
            // action to "edit".
            if (sId != null) {
                menuForm = initFormForEdit(sId, menuForm, httpServletRequest);
            }

            if (menuForm == null) {
                _log.error("menuForm == null");
                throw new RepositoriesUIException("menuForm == null");
            } else {
                httpServletRequest.setAttribute("menuForm", menuForm);
                _log.debug("MenuAction findForward(success)");

                return actionMapping.findForward("success");
            }
        }
    }
    

    /**
     * Puts a new empty list under "menuEntities" in the session and fills the lookup arrays.
     * Returns null instead of the form if either step throws.
     */
    public MenuForm initForm(MenuForm menuForm, HttpServletRequest httpServletRequest) {
        _log.debug( "MenuForm initForm");

        try {
            // the menu entries being edited are kept in the session until the menu is submitted
            ArrayList menuEntities = new ArrayList();
            httpServletRequest.getSession().setAttribute("menuEntities", menuEntities);
            initReadOnlyFields(menuForm);
        } catch (Exception ee) {
            _log.error("Exception", ee);
            return null;
        }

        _log.debug( "finish MenuForm initForm");

        return menuForm;
    }

    /**
     * Finds the customer from the form's customer id, then the menu by sId, and copies the menu's
     * display name in the form's locale. Its entries go into a fresh session list in iteration
     * order, so their positions match the indexes MenuEntityAction and deleteMenuEntity use.
     * Exceptions are logged and the form is returned as far as it was filled. If no customer
     * matches, the session list is left as it was.
     */
    public MenuForm initFormForEdit(String sId, MenuForm menuForm, HttpServletRequest httpServletRequest) {
    	_log.debug( "MenuForm initFormForEdit");

        try {
            ContextMenuCustomer entitiesCustomer;

            // The target action is set before the lookup, so it stays "edit" even if the lookup
            // then fails.
            menuForm.setTargetAction("edit");

            ContextMenuRepositoryMgr menuMgr = ContextMenuRepositoryMgr.getInstance();
            entitiesCustomer =(ContextMenuCustomer)menuMgr.getCustomerForUI(new Integer(menuForm.getCustomerId()));
          
            if (entitiesCustomer != null) {
                Menu menu=(Menu)entitiesCustomer.getElement(sId);
                            
                menuForm.setDisplayName(menu.getDisplayName(menuForm.getLocale()));
                menuForm.setId(sId);

                Collection menuEntries=menu.getMenuEntries();
                ArrayList menuEntities = new ArrayList();
                        
                int j=0;
                // j counts entries only for the log line; the list order comes from the menu's own
                // iteration order.
                for (Iterator iter=menuEntries.iterator();iter.hasNext();j++) {
                	_log.debug("set menuEntities index= " + j);
                    menuEntities.add(iter.next());
                }
                httpServletRequest.getSession().setAttribute("menuEntities", menuEntities);
             }
        } catch (Exception ee) {
            _log.error("Exception", ee);
        }

        _log.debug( "finish MenuForm initFormForEdit");

        return menuForm;
    }

  

    /**
     * Builds a new Menu from the form's display name and id plus every session entry in list
     * order. It adds the menu to the customer and saves that customer's repository. If no customer
     * matches the customer id, nothing is saved and no error is raised. Any exception is logged
     * and rethrown as a RuntimeException.
     */
    public void saveEntityToDB(MenuForm menuForm, HttpServletRequest httpServletRequest) {
        try {
           _log.debug("saveMenuToDB Details");
            Menu menu = new Menu();
            menu.setDisplayName(menuForm.getDisplayName());
            _log.debug("Display Name = " + menuForm.getDisplayName());

            // An empty id is treated like a missing one, so the menu is added with a null id.
            if ((menuForm.getId() == null) || menuForm.getId().equals("")) {
                menu.setId(null);
            } else {
                menu.setId(menuForm.getId());
            }
            _log.debug("Id = " + menuForm.getId());

            // If the session list is missing, the iterator call throws, and that ends up as the
            // RuntimeException below.
            ArrayList menuEntities = (ArrayList) httpServletRequest.getSession().getAttribute("menuEntities");
            int j=0;
            for (Iterator iter = menuEntities.iterator(); iter.hasNext(); j++ ) {
            	_log.debug("Add menuEntities index= " + j);
                menu.addEntry((MenuEntry)iter.next());
            }

          
            ContextMenuRepositoryMgr menuMgr = ContextMenuRepositoryMgr.getInstance();
            ContextMenuCustomer entitiesCustomer =(ContextMenuCustomer)menuMgr.getCustomerForUI(new Integer(menuForm.getCustomerId()));

            if (entitiesCustomer != null) {
            	_log.debug("Add Menu to DB for customer id = " + menuForm.getCustomerId());
                entitiesCustomer.addMenu(menu);
                menuMgr.saveRepository(new Integer(menuForm.getCustomerId()));
            }
        } catch (Exception ee) {
            _log.error("Exception", ee);
            throw new RuntimeException("Failed to save menu", ee);
        }
    }

    /**
     * Parses attributeIndex as an int and removes that position from the session list, shifting
     * later entries down. For example, removing "1" from [a, b, c] leaves [a, c], so position 2 no
     * longer exists. A non-numeric or out-of-range index, or a missing list, is logged and
     * otherwise ignored.
     */
    public void deleteMenuEntity(String attributeIndex, HttpServletRequest httpServletRequest) {
         _log.debug("deleteMenuEntity attributeIndex = " + attributeIndex);

        try {         
            ArrayList menuEntities = (ArrayList) httpServletRequest.getSession().getAttribute("menuEntities");
        	menuEntities.remove(new Integer(attributeIndex).intValue());
            httpServletRequest.getSession().setAttribute("menuEntities", menuEntities);
           
        } catch (Exception ee) {
            _log.error("Exception", ee);
        }

        _log.debug( "finish deleteMenuEntity");
    }
    
    /**
     * Fills the four lookup arrays for menus and menu items from the inherited helpers. Returns
     * null instead of the form if any of them throws.
     */
    public MenuForm initReadOnlyFields(MenuForm menuForm) {
        _log.debug( "MenuForm initReadOnlyFields");

        try {
            menuForm.setContextMenuDisplayNames(getContextMenuDisplayNames(menuForm));
            menuForm.setContextMenuIds(getContextMenuIds(menuForm));
            menuForm.setContextMenuItemsDisplayNames(getContextMenuItemsDisplayNames(menuForm));
            menuForm.setContextMenuItemsIds(getContextMenuItemsIds(menuForm));
        } catch (Exception ee) {
            _log.error("Exception", ee);
           return null;
        }

        _log.debug( "finish MenuForm initReadOnlyFields");

        return menuForm;
    }
    

}
