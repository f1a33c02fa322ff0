/*
 * Declares the package-private contract for permissions on BAC views held by the user of an
 * HttpSession: listing allowed TopazOperations, checking a single operation by view model or by
 * view id and name, folder-level checks for adding or editing views, and registering,
 * unregistering and cloning a view's permission entries. Every method takes the session and
 * declares ViewManagerException.
 */
package com.melsaro.am.admin.viewmanager;

import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

import javax.servlet.http.HttpSession;

interface VMPermissionHandler
{
    abstract TopazOperation[] getPermittedOperations(BacViewModel bacViewModel, HttpSession httpSession)
            throws ViewManagerException;

    abstract boolean isPermissionGranted(BacViewModel bacViewModel, TopazOperation topazOperation, HttpSession httpSession)
            throws ViewManagerException;

    abstract boolean isPermissionGranted(String bacViewId, String bacViewName, TopazOperation topazOperation, HttpSession httpSession)
            throws ViewManagerException;

    abstract boolean isAddBacViewAllowed(String folderId, HttpSession httpSession)
            throws ViewManagerException;

    abstract boolean isEditAllBacViewsAllowed(String folderId, HttpSession httpSession)
            throws ViewManagerException;

    /**
     * This method has no abstract keyword, but like every interface method without a body it is
     * still implicitly abstract.
     */
    void registerBacView(BacViewModel bacViewModel, HttpSession httpSession)
            throws ViewManagerException;

    abstract void unregisterBacView(BacViewModel bacViewModel, HttpSession httpSession)
            throws ViewManagerException;

    /**
     * The new view's model and the old view's id are passed together, so implementations can work
     * with both views in one call.
     */
    abstract void clonePermissions(BacViewModel bacViewModel, String oldBacViewId, HttpSession httpSession)
            throws ViewManagerException;
}
