/*
 * Reads and edits the breadcrumb trail that the session holds for the currently selected
 * application. Every public method gets that trail through getApplicationBreadCrumb, so they all
 * change the same per-session trail. appendCrumb can store an object on the crumb that was last
 * before the append, under CRUMB_OBJECT_ATTRIBUTE. returnToCrumb reads that object back once the
 * trail is cut back to that crumb. The two script constants let a page reach the trail kept in the
 * client-side application frame.
 */
package com.melsaro.topaz.site.utils;

import com.melsaro.topaz.webcore.framework.ApplicationsFramework;
import com.melsaro.topaz.webinfra.tags.breadcrumb.BreadCrumb;
import com.melsaro.topaz.webinfra.tags.breadcrumb.Crumb;

import javax.servlet.http.HttpSession;

public class BreadCrumbUtil {

    public static final String CRUMB_OBJECT_ATTRIBUTE = "PI_ASSOCIATED_OBJECT";

    private static final String APP_FRAME_WORK = "top.applicationsFramework";
    private static final String GET_MENU_JS = APP_FRAME_WORK + ".getApplicationFrame().menu";

    /**
     * Each link of the chain is tested for undefined and null before refresh is called, so on a
     * page without that frame the script does nothing instead of raising a script error.
     */
    public static final String REFRESH_BREAD_CRUMB_JS = "if (typeof(" + APP_FRAME_WORK + ") != 'undefined' && " + APP_FRAME_WORK + " != null && typeof(" + GET_MENU_JS + ") != 'undefined' && " + GET_MENU_JS + " != null)\n\t" + GET_MENU_JS + ".getBreadCrumb().refresh();";
    public static final String GET_ACTIVE_FRAME_JS = "top.applicationsFramework.getApplicationFrame().menu.getActiveFrame()";

    public static BreadCrumb getApplicationBreadCrumb(HttpSession session) {
    	String applicationId = ApplicationsFramework.getSelectedApplication(session).getId();
    	String breadCrumbId = BreadCrumb.getBreadCrumbIdByAppId(applicationId);
        return BreadCrumb.getBreadCrumb(session, breadCrumbId);
    }

    public static Crumb appendCrumb(HttpSession session, String crumbId, String crumbName, String onLastCrumbClick, Object crumbObject) {
        BreadCrumb activeBreadCrumb = BreadCrumbUtil.getApplicationBreadCrumb(session);
        Crumb lastCrumb = activeBreadCrumb.getLastCrumb();
        // On an empty trail there is no last crumb, so the new crumb is appended with no onclick
        // and no object set anywhere.
        if (lastCrumb != null) {
            lastCrumb.setOnclick(onLastCrumbClick);
            if (crumbObject != null)
                lastCrumb.setAttribute(CRUMB_OBJECT_ATTRIBUTE, crumbObject);
        }
        Crumb newCrumb = new Crumb(crumbId, crumbName, null);
        activeBreadCrumb.appendCrumb(newCrumb);
        return newCrumb;
    }

    public static Object returnToCrumb(HttpSession session, String crumbId) {
        BreadCrumb activeBreadCrumb = BreadCrumbUtil.getApplicationBreadCrumb(session);
        activeBreadCrumb.clearFromCrumb(crumbId);
        Crumb lastCrumb = activeBreadCrumb.getLastCrumb();
        // After clearFromCrumb, the remaining last crumb has its onclick removed, and the object
        // stored on it by an earlier appendCrumb is returned.
        lastCrumb.setOnclick(null);
        return lastCrumb.getAttribute(CRUMB_OBJECT_ATTRIBUTE);
    }

    /**
     * Start a bread crumb trail with a leading root.
     */
    public static Crumb startCrumbFromRoot(HttpSession session, String crumbId, String crumbName) {
        BreadCrumb activeBreadCrumb = BreadCrumbUtil.getApplicationBreadCrumb(session);
        // The crumb at index 0 is read before clear, so it survives; a trail of [root, a, b]
        // becomes [root, new].
        Crumb firstCrumb = (Crumb) activeBreadCrumb.getCrumbs().get(0);
        activeBreadCrumb.clear();
        activeBreadCrumb.appendCrumb(firstCrumb);
        Crumb newCrumb = new Crumb(crumbId, crumbName, null);
        activeBreadCrumb.appendCrumb(newCrumb);
        return newCrumb;
    }


}
