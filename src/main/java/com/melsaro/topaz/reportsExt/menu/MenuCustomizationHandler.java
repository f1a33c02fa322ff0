package com.melsaro.topaz.reportsExt.menu;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.handlers.HandlerResponse;
import com.melsaro.topaz.site.handlers.RequestHandler;
import com.melsaro.topaz.site.menu.MenuProxy;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webcore.beansproxy.ApplicationProxy;
import com.melsaro.topaz.webcore.framework.Application;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.Menu;
import com.melsaro.topaz.webinfra.widgets.menu.MenuFilter;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItem;
import com.melsaro.topaz.webinfra.widgets.menu.MenuTreeModel;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Request handler for the menu customization: saving and loading the customized menu tree,
 * the default menu item and the default application of a user.
 */

public class MenuCustomizationHandler implements RequestHandler
{
   private final static String RESULT_URL = "/ResultParams.jsp";
   private final static String SUCCESS_RESULT_URL = RESULT_URL + "?success=true";
   private final static String ERROR_RESULT_URL = RESULT_URL + "?errorMsg=";
   /**
    * The result looks like "/ResultParams.jsp?globalValue=" followed by the application id. When
    * there is none, nothing follows the '='.
    */
   private final static String GLOBAL_VALUE_RESULT_URL = RESULT_URL + "?globalValue=";
   private final static String TREE_JSP_URL = "/jsp/admin/MenuCustomTree.jsp";
   /**
    * Tree values are split on commas, so "a,b,c" gives three entries.
    */
   private final static String DELIMITER = ",";

   // command to perform on this handler
   public final static String CMD_SAVE_TREE = "saveTree";
   public final static String CMD_SAVE_DEFAULT = "saveDefaultItem";
   public final static String CMD_LOAD_TREE = "loadTree";
   public final static String CMD_GET_DEFAULT_APPLICATION = "getDefaultApplication";

   // handler parameters that can be passed with the HTTPRequest
   public final static String PARAM_USER = "userId";
   public final static String PARAM_APP = "appId";
   public final static String PARAM_USER_TYPE = "userTypeRadio";
   public final static String PARAM_TREE_VALUES = "treeValues";
   public final static String PARAM_DEFAULT_APP = "defCbox";

   private HttpSession m_session = null;
   private static final Log LOG = LogFactory.getEasyLog(MenuCustomizationHandler.class);

   /**
    * @see com.melsaro.topaz.site.handlers.RequestHandler#init(org.w3c.dom.Element)
    */
   public void init(Element httpRequestSection) throws TopazSiteException
   {
   }


   /**
    * This method will handle a menu customization request: save tree, load tree, save default item or get
    * the default application.
    *
    * @param request http request
    * @return handler response for the request.
    */
   public HandlerResponse handleHttpRequest(final HttpServletRequest request) throws TopazSiteException
   {
      final String cmd = request.getParameter("cmd");
      String url = null;

      final String treeVals = request.getParameter(PARAM_TREE_VALUES);
      // userId is parsed for every command. A missing or non-numeric value throws
      // NumberFormatException before any command runs.
      final int userId = Integer.parseInt(request.getParameter(PARAM_USER));
      final String sUserType = request.getParameter(PARAM_USER_TYPE);
      final String appId = request.getParameter(PARAM_APP);
      final ManagementProxy mp = new ManagementProxy(request);
      // The logged-in user's id is passed separately from userId, the user being edited.
      final int loggedUser = mp.getUserSettings().getUserID();
      final String defaultApp = request.getParameter(PARAM_DEFAULT_APP);
      // An unknown or missing cmd leaves url null.
      if (CMD_SAVE_TREE.equals(cmd))
      {
         // Saving Customization menu data
         try
         {
            saveCustomization(appId, userId, loggedUser, treeVals, sUserType);
            url = SUCCESS_RESULT_URL;
         }
         catch (Exception e)
         {
            LOG.error("Failed on saving customization menu , due to exception", e);
            url = ERROR_RESULT_URL + e.getMessage();
         }
      }
      else if (CMD_LOAD_TREE.equals(cmd))
      {
         // Load failures are not caught here. TopazSiteException goes to the caller instead of to
         // the error result page.
         loadTree(request, appId, userId);
         url = TREE_JSP_URL;
      }
      else if (CMD_SAVE_DEFAULT.equals(cmd))
      {
         // save the default menu item
         try
         {
            // The default page is saved before the default application. If the page save throws,
            // the application is not saved. If the application save throws, the page stays saved.
            saveDefaultPage(appId, userId, loggedUser, treeVals);
            // Saving default application settings
            saveDefaultApplication(appId, userId, loggedUser, defaultApp);
            url = SUCCESS_RESULT_URL;
         }
         catch (Exception e)
         {
            LOG.error("Failed on saving default page and application , due to exception", e);
            url = ERROR_RESULT_URL + e.getMessage();
         }
      }
      else if (CMD_GET_DEFAULT_APPLICATION.equals(cmd))
      {
         String app = "";
         // get the default application, an empty string on failure
         try
         {
            app = getDefaultApplication(userId);
         }
         catch (Exception e)
         {
            LOG.error("Failed on getting default application , due to exception", e);
         }
         url = GLOBAL_VALUE_RESULT_URL + app;
      }
      return new HandlerResponse(url);
   }

   /**
    * this method saves the menu customization for the application and user id given.
    */
   private void saveCustomization(String appId, int userId, int loggedUser, String treeVals, String sUserType) throws TopazSiteException
   {
      final MenuProxy mnuProxy = new MenuProxy();
      // Any value other than "exclude", ignoring case, means include. A null value throws
      // NullPointerException, which handleHttpRequest reports through the error URL.
      int userType = sUserType.equalsIgnoreCase("exclude") ? MenuProxy.USER_MENU_EXCLUDE : MenuProxy.USER_MENU_INCLUDE;
      // check if the user type was changed
      int oldUserType = mnuProxy.getUserMenuCustomType(appId, userId);
      // save user type if changed
      if (oldUserType != userType)
         mnuProxy.setUserMenuCustomType(appId, userId, userType);

      String[] treeValsArr = StringUtils.split(treeVals, DELIMITER);
      mnuProxy.saveMenuCustomization(appId, userId, treeValsArr, loggedUser);
      LOG.debug("Saving customization for: user= " + userId + " app= " + appId + "  userType= " + userType + "\ntreeVals=" + treeVals);
   }

   /**
    * this method saves the default menu item for the application and user id given.
    */
   private void saveDefaultPage(String appId, int userId, int loggedUser,
                                String treeVals) throws TopazSiteException
   {
      final MenuProxy mnuProxy = new MenuProxy();
      mnuProxy.setDefaultMenuItem(appId, userId, treeVals, loggedUser);
   }

   /**
    * in case the default application check button is selected set the selected application as the user default
    * application. if it was unselected, and the user currently has the selected application as his default app, reset
    * the user's default application.
    *
    * @param appId
    * @param userId
    * @param loggedUser
    * @param defaultApp
    */
   private void saveDefaultApplication(String appId, int userId, int loggedUser, String defaultApp) throws Exception
   {
      final ApplicationProxy appProxy = new ApplicationProxy();
      // if a default application was chosen set it as this user default application
      if (defaultApp != null)
      {
         // Only the presence of the parameter is checked, so any value, even an empty one, sets
         // this application as the default.
         appProxy.setDefaultApplication(appId, userId, loggedUser);
      }
      else
      {
         // if it was unselected, and the user currently has the selected application as his default app, reset the
         // user's default application.
         String app = appProxy.getDefaultApplication(userId);
         // The default is cleared only when it is this application, so unchecking the box on
         // another application leaves the user's default unchanged.
         if (app != null && app.equals(appId))
         {
            appProxy.clearDefaultApplication(appId, userId, loggedUser);
         }
      }
   }

   /**
    * get the default application for the user id given.
    */
   private String getDefaultApplication(int userId) throws Exception
   {
      final ApplicationProxy appProxy = new ApplicationProxy();
      String app = appProxy.getDefaultApplication(userId);
      // A null result becomes "", so the result URL never contains "null".
      return (app == null ? "" : app);
   }

   /**
    * this method builds the tree document of the application menu for the given user and stores it as the
    * "treeDoc" request attribute.
    */
   private void loadTree(HttpServletRequest request, String appId, int userId) throws TopazSiteException
   {
      final HttpSession session = request.getSession(false);
      Application activeApp = ApplicationsFramework.getApplicationById(appId);
      Menu appMenu = activeApp.getMenu(request.getSession(false));
      // The menu is updated from the request before its tree model and filter are read.
      appMenu.update(request);
      MenuTreeModel menuTree = appMenu.getMenuTreeModel();
      MenuFilter menuFilter = appMenu.getFilter();
      try
      {
         // The filter is updated for the edited user and application. Any exception is wrapped in
         // a TopazSiteException.
         menuFilter.updateFilter(request, userId, appId);
      }
      catch (Exception e)
      {
         throw new TopazSiteException("failed to update menu filter", e);
      }
      MenuProxy mnuProxy = new MenuProxy();
      String defaultItem = mnuProxy.getDefaultMenuItem(appId, userId);

      final String inputsType = request.getParameter("inputsType");

      final Document doc = buildUITreeDoc(menuTree, appMenu, inputsType, defaultItem, activeApp.getResource(), session);
      request.setAttribute("treeDoc", doc);
   }

   /**
    * build an UITree document based on a MenuTreeModel. The UITree when loaded will have the corresponding items tree.
    * The id of every node will be the menu id and the title will be the menu display name.
    *
    * @param menuTree a menu tree model
    * @return document of the suitable UITree structure that contains the menu tree persisted in the menuTree param
    */

   private Document buildUITreeDoc(MenuTreeModel menuTree, Menu appMenu, String inputsType, String defaultItem, ResourceBundle rc, HttpSession session)
   {
      // exclude inclusion type
      final int userMenuInclusionType = MenuProxy.USER_MENU_EXCLUDE;

      final MenuItem rootItem = menuTree.getRoot();
      final MenuFilter filter = appMenu.getFilter();

      // create a document to store the menu items
      final Document treeDoc = XMLUtil.newXMLDocument();

      // Create the root element and add it to the document
      final boolean isCheckBoxTree = inputsType.equalsIgnoreCase("checkbox");

      // The inclusion type is always EXCLUDE here, whatever type the user has stored. The root
      // starts as checked, so the state of each top-level item depends only on its own filter
      // type.
      final Element root = buildItemElement(treeDoc, rootItem, filter, userMenuInclusionType, isCheckBoxTree, defaultItem, true, rc, session);
      treeDoc.appendChild(root);
      // buildItemElement gives the root element no id, so it gets the fixed id "root" here.
      root.setAttribute("id", "root");
      return treeDoc;
   }

   /**
    * @param ownerDoc
    * @param item
    * @param filter
    * @param inclusionType
    * @param isCheckBoxTree
    * @param defaultItem
    * @param parentChecked
    * @param rc
    * @param session
    * @return the element of the item, or null if the item is not visible
    */
   private Element buildItemElement(Document ownerDoc, MenuItem item, MenuFilter filter, int inclusionType, boolean isCheckBoxTree, String defaultItem, boolean parentChecked, ResourceBundle rc, HttpSession session)
   {
      // A child is checked only if its parent is checked, so one unchecked item unchecks its whole
      // subtree.
      boolean isChecked = parentChecked;
      Element itemElm;
      // An item with no parent is the root. It becomes a "tree" element with no id, no title and
      // no visibility check.
      if (item.getParent() == null)
      {
         itemElm = ownerDoc.createElement("tree");
      }
      else
      {
         // Create element for the current item and set it's properties
         itemElm = ownerDoc.createElement("element");
         final String itemTitle = item.getMenuItemName(rc);
         itemElm.setAttribute("id", String.valueOf(item.getID()));
         itemElm.setAttribute("title", itemTitle);

         // filter types: VISIBILITY_HIDDEN = excluded, VISIBILITY_EXISTS = visible and selected by
         // default, VISIBILITY_NOT_EXISTS = visible and customized
         int filterType = MenuFilter.VISIBILITY_HIDDEN;
         final SessionUserData us = (SessionUserData) session.getAttribute("user_settings");
         // In a checkbox tree, the filter's customization type decides the item's state, but the
         // item's own per-user visibility can still hide it.
         if (isCheckBoxTree)
         {
            filterType = filter.getCustomizationMenuVisibilityType(item);
            if (!item.isVisible(us, session))
            {
               filterType = MenuFilter.VISIBILITY_HIDDEN;
            }
         }
         else
         {
            // In a radio tree, an item is shown only when both the filter and the item allow it,
            // and every shown item counts as VISIBILITY_EXISTS.
            filterType = (!filter.isMenuVisible(item) || !item.isVisible(us, session))
                         ? MenuFilter.VISIBILITY_HIDDEN : MenuFilter.VISIBILITY_EXISTS;
         }

         if (filterType == MenuFilter.VISIBILITY_HIDDEN)
         {
            // Returning null drops the item together with all its children. The caller skips null
            // results.
            return null;
         }
         //menu item is visible
         if (isCheckBoxTree)
         {
            isChecked = parentChecked && isItemChecked(filterType, inclusionType);
            if (isChecked)
            {
               itemElm.setAttribute("selected", "true");
            }
         }
         //  use the default menu item  "selection" info for a radio tree
         else if (item.getID().equals(defaultItem))
         {
            itemElm.setAttribute("selected", "true");
         }
      }
      // Run recursively the same function for every descendant
      final int count = item.getChildsCount();
      for (int i = 0; i < count; i++)
      {
         final MenuItem childItem = item.getChildAt(i);
         // Children marked hidden="true" are skipped before recursion, so none of their
         // descendants are visited.
         if (!"true".equals(childItem.getAttribute("hidden")))
         {
            final Element childElem = buildItemElement(ownerDoc, childItem, filter, inclusionType, isCheckBoxTree, defaultItem, isChecked, rc, session);
            if (childElem != null)
            {
               itemElm.appendChild(childElem);
            }
         }
      }
      return itemElm;
   }

   /**
    * @param filterType
    * @param inclusionType
    * @return whether the item is checked for the given inclusion type
    */
   private boolean isItemChecked(int filterType, int inclusionType)
   {
      // exclude inclusion type: only customized items are checked
      if(inclusionType == MenuProxy.USER_MENU_EXCLUDE)
      {
         // For example, EXCLUDE with VISIBILITY_NOT_EXISTS gives true, while EXCLUDE with
         // VISIBILITY_EXISTS gives false.
         return (filterType == MenuFilter.VISIBILITY_NOT_EXISTS);
      }

      // else inclusionType == INCLUDE
      //  ==> only items selected by default are checked
      return (filterType == MenuFilter.VISIBILITY_EXISTS);


   }

}
