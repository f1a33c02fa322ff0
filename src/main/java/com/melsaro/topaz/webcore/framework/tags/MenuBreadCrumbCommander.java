/*
 * Rebuilds a breadcrumb from the menu item selected in a request. It reads applicationId and
 * selectedItemId, finds the application and the menu for the current session, and lists crumbs
 * from the top menu level down to the selected item. A missing applicationId, an unknown
 * application or an unknown item is logged and leaves the breadcrumb unchanged. With no existing
 * session, nothing is done.
 */
package com.melsaro.topaz.webcore.framework.tags;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webcore.framework.Application;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;
import com.melsaro.topaz.webinfra.tags.breadcrumb.BreadCrumb;
import com.melsaro.topaz.webinfra.tags.breadcrumb.BreadCrumbCommander;
import com.melsaro.topaz.webinfra.tags.breadcrumb.Crumb;
import com.melsaro.topaz.webinfra.widgets.menu.Menu;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItem;
import com.melsaro.topaz.webinfra.widgets.menu.RootMenuItem;
import com.melsaro.topaz.webinfra.widgets.menu.SubMenuItem;
import com.melsaro.topaz.webinfra.widgets.menu.TabMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 *
 *  This class gets the breadCrumb object and updates it
 */
public class MenuBreadCrumbCommander implements BreadCrumbCommander {
    private static Log LOG = LogFactory.getEasyLog(MenuBreadCrumbCommander.menuTagClass == null ? (menuTagClass = classForName("com.melsaro.topaz.webcore.framework.tags.MenuTag")) : MenuBreadCrumbCommander.menuTagClass);
    public MenuBreadCrumbCommander()
    {
    }

    public void updateBreadCrumb(HttpServletRequest request, BreadCrumb breadCrumb)
    {

        String appId = request.getParameter("applicationId");
        String itemId = request.getParameter("selectedItemId");

        if (appId == null)
        {
            LOG.error("failed to updateBreadCrumb, no applicationId found in request");
            return;
        }

        // Passing false means no session is created; a request without one leaves the breadcrumb
        // untouched.
        HttpSession session = request.getSession(false);

        Application app = ApplicationsFramework.getApplicationById(appId);
        if (app == null)
        {
            LOG.error("failed to find such application " + appId +". It probably wasn't deployed");
            return;
        }
        ResourceBundle rc = app.getResource();
        if (session != null)
        {
            Menu menuObject = app.getMenu(session);
            MenuItem selItem = menuObject.getMenuTreeModel().getMenuItemByID(itemId);
            if (selItem == null)
            {
                LOG.error("failed to find " + itemId +" menu item for application:" + appId );
                return;
            }


            List pathArray = new ArrayList();

            pathArray.add(selItem);

            // Walks up from the selected item and stops before the RootMenuItem, so the list runs
            // leaf first and holds no root entry.
            for (MenuItem parent = selItem.getParent(); parent != null && !(parent instanceof RootMenuItem); parent = parent.getParent())
            {
                pathArray.add(parent);
            }


            // Clearing and refilling under the breadcrumb's lock keeps other code that locks it
            // from seeing it half rebuilt.
            synchronized (breadCrumb)
            {
                breadCrumb.clear();
                // Reading backwards puts the top-level item first: for root > A > B > C with C
                // selected, pathArray is [C, B, A] and the crumbs come out A, B, C.
                for (int i = pathArray.size() - 1; i >= 0; i--)
                {
                    String onclick = null;
                    MenuItem menuItem = (MenuItem) pathArray.get(i);
                    // Plain sub menus get a null onclick, while tabs (which are also SubMenuItems)
                    // and other items call menu.goToMenu with their id.
                    if ((menuItem instanceof SubMenuItem) && !(menuItem instanceof TabMenuItem))
                    {
                        // sub menus get no link

                    }
                    else
                    {
                        // other items and tabs link to their menu
                        onclick = "menu.goToMenu(\"" + menuItem.getID() + "\")";
                    }
                    
                    // Display names come from the application's resource bundle.
                    String menuName = menuItem.getMenuItemName(rc);
                    breadCrumb.appendCrumb(new Crumb(menuItem.getID(), menuName, onclick));
                }
            }
        } // end of session not null
    } // end of updateBreadCrumb

    static Class menuTagClass;



	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
