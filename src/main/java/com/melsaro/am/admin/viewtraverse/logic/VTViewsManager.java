package com.melsaro.am.admin.viewtraverse.logic;

import com.melsaro.am.admin.viewmanager.Application;
import com.melsaro.am.admin.viewtraverse.exception.VTException;
import com.melsaro.am.admin.viewtraverse.wrapper.VTIDWrapper;

import java.util.Iterator;

import javax.servlet.http.HttpSession;

/**
 * Handles getting the <code>VTViewManager</code> interface. <p>
 * It also provides static methods for handling the methods of the <code>VTViewManager</code> that
 * are interface global methods i.e. they do not require an instance of the <code>VTViewManager</code> interface.
 *
 */
public class VTViewsManager extends VTViewsSessionHandler {

    public static VTViewManager getVTViewManager(HttpSession session) throws VTException {
        // Without a name, the manager stored under "vt_navigator" is used.
        return getVTViewManager(session, "vt_navigator"); //get default name
    }

    public static VTViewManager getVTViewManager(HttpSession session, String vtName) throws VTException {
        return _getVTViewManager(session, vtName, true);
    }

    /** Returns the views of the given application.
      * @param session - used by this framework
      * @param application - name of the application
      */
    public static Iterator getViews(HttpSession session, String application) throws VTException {
        VTDataProvider dataProvider = getDataProvider(session);
        // Views are asked for in the "VM" context, for one named application.
        return dataProvider.getViews(session, new Application[]{new Application(application)}, "VM");
    }

    public static VTTree getClassTree(HttpSession session) {
        VTDataProvider dataProvider = getDataProvider(session);
        return VTTreeFactory.createClassTree(dataProvider);
    }

    /** re-set the user data - under the assumption that the user data was somehow modified */
    public static void setUserData(HttpSession session) {
        VTDataProvider dataProvider = getDataProvider(session);
        dataProvider.setUserData(getUserData(session));
        // clear all views so that they are reloaded with the new user data
        clearAllViews(session);
    }

    /**
     * Rereads the stored ordering for the given view ID through the session handler.
     */
    public static void reloadCustomOrdering(HttpSession session, VTIDWrapper viewID) {
       doReloadCustomOrdering(session, viewID);
    }
}
