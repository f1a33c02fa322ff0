/*
 * Renders the menu bar through a JSP tag and decides which menu item should be shown as selected.
 * After the tag body runs, doAfterBody publishes the display options as request attributes and
 * then includes MenuBar.jsp. The static getItemToBeSelected picks a tab-bar strategy or a flat
 * strategy by the menu's type. Both strategies read and update the last-selection state kept on
 * the Menu object, then fall back to a per-user default from MenuProxy and finally to the tree's
 * own default item, and each candidate must pass the VisibilityFilter before it is returned.
 */
package com.melsaro.topaz.webcore.framework.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webcore.beansproxy.MenuProxy;
import com.melsaro.topaz.webcore.framework.Application;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;
import com.melsaro.topaz.webinfra.WebInfraUtils;
import com.melsaro.topaz.webinfra.session.SessionUserData;
import com.melsaro.topaz.webinfra.widgets.menu.Menu;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItem;
import com.melsaro.topaz.webinfra.widgets.menu.MenuTreeModel;
import com.melsaro.topaz.webinfra.widgets.menu.TabBarMenu;
import com.melsaro.topaz.webinfra.widgets.menu.TabMenuItem;
import com.melsaro.topaz.webinfra.widgets.menu.VisibilityFilter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class MenuTag extends TagSupport
{
  private static Log LOG = LogFactory.getEasyLog(MenuTag.class);
  private String m_applicationId = null;
  private boolean m_showBreadCrumb = true;
  /**
   * Holds only an explicit value from the tag attribute; null means the value is derived from the
   * application named by m_applicationId.
   */
  private String m_remote = null;
  private String m_backgroundClass = "menutop";
  private String m_onBeforeMenuTabChange = null;

  /**
   * Once doAfterBody fills in the default, a reused handler keeps that value until the setter
   * changes it.
   */
  private String m_PaddingTreeStyle;

  /**
   * Called once after the body is evaluated, and all output comes from the included JSP. Any
   * exception, including a failed include, is logged and swallowed so the page goes on, and 0
   * (SKIP_BODY) stops the body from being evaluated again.
   */
  public int doAfterBody()
    throws JspException
  {
    try {
      HttpServletRequest request = (HttpServletRequest)this.pageContext.getRequest();
      request.setAttribute("showBreadCrumb", String.valueOf(this.m_showBreadCrumb));
      LOG.debug("starting menu ...");

      // Written only when given, so otherwise any value already on the request is left in place.
      if (this.m_onBeforeMenuTabChange != null) {
        request.setAttribute("onBeforeMenuTabChange", this.m_onBeforeMenuTabChange);
      }
      // Remote mode is derived only when no explicit value was set. An unknown application id
      // counts as local, "false". The derived value is used for this render only.
      String remote = this.m_remote;
      if (remote == null) {
        Application app = ApplicationsFramework.getApplicationById(this.m_applicationId);

        if (app != null)
          remote = String.valueOf(app.isRemote());
        else {
          remote = "false";
        }
      }
      // The default style class is stored back into the field.
      if (this.m_PaddingTreeStyle == null) {
        this.m_PaddingTreeStyle = "padding_tree";
      }
      request.setAttribute("remoteJS", String.valueOf(remote));
      request.setAttribute("menutop", String.valueOf(this.m_backgroundClass));
      request.setAttribute("padding_tree", String.valueOf(this.m_PaddingTreeStyle));

      // Comes after every attribute write above, so the JSP sees this tag's values in the request.
      WebInfraUtils.includeUri(this.pageContext, "/framework/menu/MenuBar.jsp", "/topaz");
      LOG.debug("done loading menu.");
    } catch (Exception e) {
      LOG.error("failed to include MenuBar.jsp", e);
    }
    return 0;
  }

  public String getPaddingTreeStyle() {
    return this.m_PaddingTreeStyle;
  }

  public void setPaddingTreeStyle(String paddingTreeStyle) {
    this.m_PaddingTreeStyle = paddingTreeStyle;
  }

  public String getBackgroundClass() {
    return this.m_backgroundClass;
  }
  public void setBackgroundClass(String backgroundClass) {
    this.m_backgroundClass = backgroundClass;
  }
  public String getRemote() {
    return this.m_remote;
  }
  public void setRemote(String remote) {
    this.m_remote = remote;
  }
  public String getOnBeforeMenuTabChange() {
    return this.m_onBeforeMenuTabChange;
  }
  public void setOnBeforeMenuTabChange(String onBeforeMenuTabChange) {
    this.m_onBeforeMenuTabChange = onBeforeMenuTabChange;
  }
  public boolean getShowBreadCrumb() { return this.m_showBreadCrumb; }

  public void setShowBreadCrumb(boolean showBreadCrumb) {
    this.m_showBreadCrumb = showBreadCrumb;
  }
  public String getApplicationId() {
    return this.m_applicationId;
  }
  public void setApplicationId(String applicationId) {
    this.m_applicationId = applicationId;
  }

  /**
   * 1 (EVAL_BODY_INCLUDE) writes the body straight to the output, after which doAfterBody runs.
   */
  public int doStartTag()
    throws JspException
  {
    return 1;
  }

  public int doEndTag()
    throws JspException
  {
    return 6;
  }

  /**
   * selctedFromRequest is a menu item id; null or an empty string means the request named none. A
   * TabBarMenu keeps a last tab plus a last item per tab, while any other Menu keeps a single last
   * item.
   */
  public static MenuItem getItemToBeSelected(VisibilityFilter visFilter, Menu menuObject, Application app, SessionUserData us, String selctedFromRequest)
    throws Exception
  {
    MenuItem result;
    if (!(menuObject instanceof TabBarMenu))
      result = getNoTabsItemToBeSelected(visFilter, menuObject, app, us, selctedFromRequest);
    else {
      result = getTabsItemToBeSelected(visFilter, menuObject, app, us, selctedFromRequest);
    }
    return result;
  }
  /**
   * First visible match wins: the requested item, the last tab's last item or the tab itself, the
   * user's default from MenuProxy, then the tree default if it is a tab. Only the request step
   * writes state; for example, requesting a leaf under tab T records T and the leaf, so a later
   * call with no id returns that leaf again. Returns null when nothing qualifies.
   */
  private static MenuItem getTabsItemToBeSelected(VisibilityFilter visFilter, Menu menuObject, Application app, SessionUserData us, String requestMenuItem)
    throws Exception
  {
    MenuTreeModel menuTree = menuObject.getMenuTreeModel();

    TabBarMenu tabMenuObject = (TabBarMenu)menuObject;
    TabMenuItem selectedTab = null;

    int userId = us.getUserID();
    if ((requestMenuItem != null) && (requestMenuItem.length() > 0)) {
      MenuItem requestSelection = menuTree.getMenuItemByID(requestMenuItem);
      // An id that is unknown or hidden is logged and ignored, so selection falls through to the
      // stored tab.
      if ((requestSelection != null) && (visFilter.isVisible(requestMenuItem)))
      {
        if (!(requestSelection instanceof TabMenuItem)) {
          MenuItem parentTab = requestSelection.getParent();

          // A requested item whose parent is not a tab is still returned, but no selection state
          // is recorded for it.
          if ((parentTab instanceof TabMenuItem)) {
            tabMenuObject.setLastSelectedTab((TabMenuItem)parentTab);
            tabMenuObject.setLastSelectedItem((TabMenuItem)parentTab, requestSelection);
          }
          return requestSelection;
        }
        // A requested tab is remembered, and its own last selected item is then preferred over the
        // tab itself.
        selectedTab = (TabMenuItem)requestSelection;
        tabMenuObject.setLastSelectedTab(selectedTab);
      }
      else
      {
        LOG.error(new StringBuffer().append("received not existing menu item:").append(requestMenuItem).toString());
      }
    }if (selectedTab == null) {
      selectedTab = tabMenuObject.getLastSelectedTab();
      // A stored tab that has since become hidden is dropped so the defaults are used instead.
      if ((selectedTab != null) && (!visFilter.isVisible(selectedTab))) {
        selectedTab = null;
      }
    }
    if (selectedTab != null)
    {
      MenuItem item = tabMenuObject.getLastSelectedItem(selectedTab);
      if ((item != null) && (visFilter.isVisible(item))) {
        return item;
      }
      return selectedTab;
    }

    MenuProxy mnuProxy = new MenuProxy();
    // Default id stored per application and per user; the lookup result is null-checked and
    // visibility-checked before use.
    MenuItem DBItem = menuTree.getMenuItemByID(mnuProxy.getDefaultMenuItem(app.getId(), userId));
    if ((DBItem != null) && (visFilter.isVisible(DBItem))) {
      return DBItem;
    }
    if (selectedTab == null) {
      MenuItem it = menuTree.getDefaultMenuItem();
      // The tree default counts only if it is a tab; a non-tab default ends in returning null.
      if ((it != null) && ((it instanceof TabMenuItem)) && (visFilter.isVisible(it))) {
        selectedTab = (TabMenuItem)it;
      }
    }
    if (selectedTab != null) {
      MenuItem defaultItem = selectedTab.getDefaultMenuItem();
      if ((defaultItem != null) && (visFilter.isVisible(defaultItem))) {
        return defaultItem;
      }
    }
    return selectedTab;
  }

  /**
   * Flat precedence: the requested item, the last item stored on the menu, the user's default from
   * MenuProxy, the tree default, else null. Only a valid requested item is stored as the new last
   * selection.
   */
  private static MenuItem getNoTabsItemToBeSelected(VisibilityFilter visFilter, Menu menuObject, Application app, SessionUserData us, String requestMenuItem)
    throws Exception
  {
    MenuTreeModel menuTree = menuObject.getMenuTreeModel();
    int userId = us.getUserID();
    if ((requestMenuItem != null) && (requestMenuItem.length() > 0)) {
      MenuItem requestSelection = menuTree.getMenuItemByID(requestMenuItem);
      if ((requestSelection != null) && (visFilter.isVisible(requestSelection)))
      {
        menuObject.setLastSelectedItem(requestSelection);
        return requestSelection;
      }
      LOG.error(new StringBuffer().append("received not existing menu item:").append(requestMenuItem).toString());
    }
    MenuItem sessionItem = menuObject.getLastSelectedItem();
    if ((sessionItem != null) && (visFilter.isVisible(sessionItem))) {
      return sessionItem;
    }
    MenuProxy mnuProxy = new MenuProxy();
    MenuItem DBItem = menuTree.getMenuItemByID(mnuProxy.getDefaultMenuItem(app.getId(), userId));
    if ((DBItem != null) && (visFilter.isVisible(DBItem))) {
      return DBItem;
    }
    MenuItem defaultItem = menuTree.getDefaultMenuItem();
    if ((defaultItem != null) && (visFilter.isVisible(defaultItem))) {
      return defaultItem;
    }
    return null;
  }
}
