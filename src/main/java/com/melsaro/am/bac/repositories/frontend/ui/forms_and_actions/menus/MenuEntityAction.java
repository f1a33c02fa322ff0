/*
 * Handles the Struts request for one entry of the menu being edited, working on the session list
 * "menuEntities" that MenuAction sets up. The form's menuEntityIndex picks the entry. "-1" means a
 * new entry that is appended on submit. Any other value is a position in the list whose entry is
 * loaded for edit and replaced on submit. Selected contexts are joined into one ';'-separated
 * string on save and split back into an array on edit. Selected child items are stored as
 * MenuEntry objects that carry only an id. Nothing here writes to the repository; entries are
 * stored only when MenuAction saves the whole menu.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.menus;

import com.melsaro.am.bac.repositories.frontend.ui.exception.RepositoriesUIException;
import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseEntityAction;
import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseForm;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.menu.ContextMenuRepositoryMgr;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.ContextMenuItem;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.MenuEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MenuEntityAction extends BaseEntityAction {
    private static final Log _log = LogFactory.getEasyLog(MenuEntityAction.class);

  /**
   * "submit" writes the entry into the session list and forwards to "refresh", and "None" forwards
   * to "refresh" unchanged. Any other value loads the form, blank for "-1" or else from the list
   * entry, puts it in the request as "menuEntityForm" and forwards to "success".
   */
  public ActionForward doPerform(
        ActionMapping actionMapping,
        ActionForm actionForm,
        HttpServletRequest httpServletRequest,
        HttpServletResponse responseServletResponse)
        throws IOException, ServletException, RepositoriesUIException {
        _log.debug("MenuEntityAction doPerform ");

        if ((actionForm == null) || !(actionForm instanceof MenuEntityForm)) {
            _log.error("base form is null");
            throw new RepositoriesUIException("Base form is null");
        }

        MenuEntityForm menuEntityForm = (MenuEntityForm) actionForm;
        String menuEntityIndex = menuEntityForm.getMenuEntityIndex();
        _log.debug("menuEntityIndex = " + menuEntityIndex);
        String sTargetAction = menuEntityForm.getTargetAction();
        _log.debug("sTargetAction = " + sTargetAction);

        if (sTargetAction.equals("submit")) {
            saveMenuEntity(menuEntityForm, httpServletRequest);
            return actionMapping.findForward("refresh");
        } else if (sTargetAction.equals("None")) {
            return actionMapping.findForward("refresh");
        }
        // an index of "-1" means a new entry
        if (menuEntityIndex.equals("-1")) {
            menuEntityForm = initForm(menuEntityForm);
        } else {
              menuEntityForm = initFormForEdit(menuEntityIndex, menuEntityForm, httpServletRequest);
        }
           httpServletRequest.setAttribute("menuEntityForm", menuEntityForm);
           _log.debug("MenuEntityAction findForward(success)");

           return actionMapping.findForward("success");
    }

    /**
     * For a new entry only the lookup collections are filled, and the selections keep whatever the
     * form already holds. Returns null when the lookups fail, because initReadOnlyFields returns
     * null then.
     */
    public MenuEntityForm initForm(MenuEntityForm menuEntityForm) {
        _log.debug( "MenuEntityForm initForm");

        try {
            menuEntityForm = initReadOnlyFields(menuEntityForm);
        } catch (Exception ee) {
            _log.error("Exception", ee);
               }

        _log.debug( "finish MenuEntityForm initForm");

        return menuEntityForm;
    }

    /**
     * Fills the lookups, then copies the entry at the given list position into the form: its id,
     * the ids of its child entries in iteration order, and its contexts. Any failure, such as a
     * non-numeric or out-of-range index, is logged and the form is returned as far as it was
     * filled.
     */
    public MenuEntityForm initFormForEdit(String menuEntityIndex, MenuEntityForm menuEntityForm, HttpServletRequest httpServletRequest) {
    	_log.debug( "MenuEntityForm initFormForEdit");

        try  {
            menuEntityForm = initReadOnlyFields(menuEntityForm);
            menuEntityForm.setTargetAction("edit");
                  ArrayList menuEntities=(ArrayList)httpServletRequest.getSession().getAttribute("menuEntities");
                 
                  int iMenuEntityIndex=new Integer(menuEntityIndex).intValue();
                     
                  MenuEntry menuEntity=(MenuEntry)menuEntities.get(iMenuEntityIndex);
                  
                  menuEntityForm.setMenuItemId(menuEntity.getId());
                  Collection colMenuItems=menuEntity.getChildItems();
                  // The array is sized from the child collection, so each child fills exactly one
                  // slot in iteration order.
                  String [] selectedMenuItems =new String[colMenuItems.size()];          
                  
                  int j=0;
                  for (Iterator iter=colMenuItems.iterator();iter.hasNext();j++ ) {
                  	   _log.debug("set selectedMenuItemus index= " + j);
                       selectedMenuItems[j]=((MenuEntry)iter.next()).getId();
                  }
                  
                  menuEntityForm.setSelectedMenuItems(selectedMenuItems);
                  
                  String applicableContexts=menuEntity.getAppContextsAsString();
                  // Splits the stored string on ';' and trims each token. For example, "a; b;c"
                  // gives {"a","b","c"}, and an empty string gives an empty array.
                  StringTokenizer tokenizer=new StringTokenizer(applicableContexts,";");
                  String [] selectedApplicableContexts =new String[tokenizer.countTokens()];          
                  
                  j=0;
                  while (tokenizer.hasMoreTokens()){
                      _log.debug("set selectedApplicableContexts index= " + j);
                      selectedApplicableContexts[j]=tokenizer.nextToken().trim();
                      j++;
                  }
                  menuEntityForm.setSelectedApplicableContexts(selectedApplicableContexts);
        } catch (Exception ee) {
            _log.error("Exception", ee);
           }

        _log.debug( "finish MenuEntityForm initFormForEdit");

        return menuEntityForm;
    }


    /**
     * Builds a MenuEntry from the form's menu item id, its joined contexts and child entries made
     * from the selected item ids. For index "-1" it appends the entry to the session list;
     * otherwise it replaces the entry at that index. Exceptions are not caught here, so a missing
     * list or a bad index propagates out of doPerform.
     */
    public void saveMenuEntity(MenuEntityForm menuEntityForm, HttpServletRequest httpServletRequest) {
    	_log.debug( "saveMenuEntity");
        String menuEntityIndex = menuEntityForm.getMenuEntityIndex();
        _log.debug("menuEntityIndex = " + menuEntityIndex);

         String applicableContexts="";  

         // selected contexts are stored as a single ';'-separated string
         StringBuffer sbApplicableContexts=new StringBuffer();      	
         String [] arrSelectedApplicableContexts=menuEntityForm.getSelectedApplicableContexts();
         for (int i=0; (arrSelectedApplicableContexts!=null)&&(i<arrSelectedApplicableContexts.length);i++) {
            sbApplicableContexts.append(arrSelectedApplicableContexts[i]).append(";");
         }
         // Drops the trailing ';' from the join. For example, {"a","b"} builds "a;b;" and ends as
         // "a;b". With nothing selected the buffer stays empty and applicableContexts stays "".
         if (sbApplicableContexts.length()>0) {
         	sbApplicableContexts.deleteCharAt(sbApplicableContexts.length()-1);
            applicableContexts=sbApplicableContexts.toString();
         }
         
         
         ArrayList childMenuEntities=new ArrayList();
         String [] arrSelectedMenuItems=menuEntityForm.getSelectedMenuItems();
         MenuEntry tempMenuEntity=null;
         for (int i=0; (arrSelectedMenuItems!=null)&&(i<arrSelectedMenuItems.length);i++) {
            // Each child entry keeps only the selected id, with an empty context string and a null
            // child list.
            tempMenuEntity=new MenuEntry(arrSelectedMenuItems[i],"",null);
         	childMenuEntities.add(tempMenuEntity);
         }
         
         MenuEntry menuEntity=new MenuEntry(menuEntityForm.getMenuItemId(),applicableContexts,childMenuEntities); 
                  
         ArrayList menuEntities=(ArrayList) httpServletRequest.getSession().getAttribute("menuEntities");
                
         if (menuEntityIndex.equals("-1")) {
        	menuEntities.add(menuEntity);
        	_log.debug("add MenuEntity");
         } else {
        	// set replaces in place, so the entry keeps its position and the indexes of the other
        	// entries stay valid.
        	menuEntities.set(new Integer(menuEntityIndex).intValue(),menuEntity);
        	_log.debug("set MenuEntity");
         }      
         httpServletRequest.getSession().setAttribute("menuEntities", menuEntities);

        _log.debug( "finish saveMenuEntity");
    }

     /**
      * Sets the available contexts and the menu item choices. Returns null instead of the form if
      * either lookup throws.
      */
     public MenuEntityForm initReadOnlyFields(MenuEntityForm menuEntityForm) {
     	_log.debug( "MenuEntityForm initReadOnlyFields");

         try {
             menuEntityForm.setAvailableContexts(getContextProperties());
             menuEntityForm.setAvailableMenuItems(getAvailableMenuItems(menuEntityForm));
         } catch (Exception ee) {
             _log.error("Exception", ee);
            return null;
         }

         _log.debug( "finish MenuEntityForm initReadOnlyFields");

         return menuEntityForm;
     }

     // display name -> id entries, sorted by display name
     private Collection getAvailableMenuItems(BaseForm form) {
    	  // A TreeMap keyed by the locale display name means that two items with the same display
    	  // name keep only the id of the one iterated later. A failed lookup is logged, and
    	  // whatever was gathered so far is returned, possibly nothing.
    	  TreeMap menuItems=new TreeMap();
          try {
              ContextMenuRepositoryMgr entityMgr =ContextMenuRepositoryMgr.getInstance();
              
              HashMap hm=entityMgr.getActualContextMenuItemsForUI(new Integer(form.getCustomerId()));
              Collection colEntities=hm.values();
              
              ContextMenuItem currentEntity;
              if (colEntities!=null) {
                   for (Iterator entitiesIter=colEntities.iterator();entitiesIter.hasNext();) {
                        currentEntity=(ContextMenuItem)entitiesIter.next();
                        menuItems.put(currentEntity.getDisplayName(form.getLocale()),currentEntity.getId());              
                   }
              }

        }
        catch(Exception ee)
        {
        	  _log.error("Exception", ee);
        }       
        // The caller gets Map.Entry objects in display name order rather than bare ids.
        return menuItems.entrySet();
      }
    
 }
