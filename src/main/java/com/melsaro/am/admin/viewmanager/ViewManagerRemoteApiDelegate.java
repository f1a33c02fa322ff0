/*
 * Adapts the ViewManagerAPI interface to a remote view-manager EJB. The constructor looks up the
 * EJB home through JNDI under a name read from configuration and creates one remote controller.
 * Each public method other than the constructor then forwards its arguments unchanged to the
 * controller method with the same name and returns its result. A RemoteException from any
 * forwarded call is rethrown as ViewManagerException, while the interface's own checked exceptions
 * pass straight through. The controller reference is the only mutable state: removeApi releases it
 * and clears the field, and finalize starts a background release if a caller never did.
 */
package com.melsaro.am.admin.viewmanager;

import com.melsaro.am.admin.viewmanager.exceptions.BacViewNameAlreadyExistException;
import com.melsaro.am.admin.viewmanager.exceptions.FolderNameAlreadyExistException;
import com.melsaro.am.admin.viewmanager.exceptions.IllegalBacViewNameException;
import com.melsaro.am.admin.viewmanager.exceptions.IllegalFolderNameException;
import com.melsaro.am.admin.viewmanager.exceptions.NoSuchBacViewException;
import com.melsaro.am.admin.viewmanager.exceptions.NoSuchTqlException;
import com.melsaro.am.admin.viewmanager.exceptions.NoSuchViewDefinitionException;
import com.melsaro.am.admin.viewmanager.exceptions.NonEmptyFolderException;
import com.melsaro.am.admin.viewmanager.exceptions.UndeletableBacViewException;
import com.melsaro.am.admin.viewmanager.exceptions.UndeletableFolderException;
import com.melsaro.am.admin.viewmanager.exceptions.UnpermittedBacViewOperationException;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.util.BizProcessUtilsCommon;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpSession;

/**
 * <h3>ViewManagerAPI Delegate.</h3>
 */
public class ViewManagerRemoteApiDelegate implements ViewManagerAPI {
    /**
     * Configuration key whose value is the JNDI name under which the constructor looks up the
     * controller home.
     */
    private static final String VIEW_MANAGER_EJB_NAME_KEY = "viewmanager.data.viewManagerEjbName";
    /**
     * Resolved once, when the class is initialised, and shared by every delegate instance, so
     * changing the property afterwards has no effect on delegates created later.
     */
    private static final String VIEW_MANAGER_EJB_NAME =
        VMUtils.getProperty(VIEW_MANAGER_EJB_NAME_KEY, null);

    /**
     * Used only by finalize and its background thread, to report a missing removeApi call and a
     * failed release.
     */
    private Log log = LogFactory.getEasyLog(ViewManagerControllerBean.class);
    /**
     * Remote controller created in the constructor and dereferenced by every forwarding method.
     * removeApi sets it to null, so after a successful removeApi any further call on this delegate
     * ends in a NullPointerException rather than a ViewManagerException.
     */
    private ViewManagerRemoteApi vmController;

    /**
     * Constructor.
     * @throws NamingException
     * @throws RemoteException
     * @throws CreateException
     */
    public ViewManagerRemoteApiDelegate() throws NamingException, RemoteException, CreateException {
        // Any NamingException from getting the context, or from the lookup below, leaves the
        // constructor unwrapped, as declared.
        InitialContext ctx = BizProcessUtilsCommon.getInitialContext();
        // The cast expects the bound object to be a ViewManagerControllerHome; any other binding
        // fails with ClassCastException, which the constructor neither declares nor catches.
        ViewManagerControllerHome home = (ViewManagerControllerHome)
            ctx.lookup(VIEW_MANAGER_EJB_NAME);
        // If create or the lookup fails, vmController is never assigned and stays null, so
        // finalize, which the JVM may still run for the partly built object, does nothing.
        vmController = home.create();
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#createFolder(java.lang.String, java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
     */
    public String createFolder(String parentFolderId, String folderName,
                               String context, HttpSession session)
    throws FolderNameAlreadyExistException, IllegalFolderNameException,
           ViewManagerException
    {
        // The folder id returned by the controller is passed back as is.
        // FolderNameAlreadyExistException and IllegalFolderNameException are not caught here and
        // reach the caller unchanged.
        try {
            return vmController.createFolder(parentFolderId, folderName, context, session);
        }
        catch (RemoteException re) {
            // Only transport failures are converted, by passing the RemoteException into the new
            // ViewManagerException. Every method below uses this same fixed text, so the message
            // alone does not tell which operation failed; the stack trace does.
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#setFolderName(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
     */
    public void setFolderName(String folderId, String folderNewName,
                              HttpSession session)
    throws FolderNameAlreadyExistException, IllegalFolderNameException,
           ViewManagerException
    {
        // This is a void forward, so success shows only as the absence of an exception.
        try {
            vmController.setFolderName(folderId, folderNewName, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isFolderDeletable(java.lang.String, javax.servlet.http.HttpSession)
     */
    public boolean isFolderDeletable(String folderId, HttpSession session)
    throws ViewManagerException
    {
        // The boolean comes straight from the controller. A communication failure surfaces as an
        // exception rather than as false, so a caller can tell "not deletable" apart from "could
        // not ask".
        try {
            return vmController.isFolderDeletable(folderId, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#deleteFolder(java.lang.String, javax.servlet.http.HttpSession)
     */
    public void deleteFolder(String folderId, HttpSession session)
    throws UndeletableFolderException, NonEmptyFolderException,
           ViewManagerException
    {
        // UndeletableFolderException and NonEmptyFolderException come from the controller
        // unwrapped, so callers can handle them separately from transport errors.
        try {
            vmController.deleteFolder(folderId, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getFolderId(java.lang.String, javax.servlet.http.HttpSession)
     */
    public String getFolderId(String bacViewId, HttpSession session)
    throws NoSuchBacViewException, ViewManagerException
    {
        // Returns the folder id for a view id. NoSuchBacViewException is raised by the controller,
        // not by any check here.
        try {
            return vmController.getFolderId(bacViewId, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#createBacView(com.melsaro.am.admin.viewmanager.BacViewModel, java.lang.String, boolean, javax.servlet.http.HttpSession)
     */
    public String createBacView(BacViewModel bvm, String folderId, boolean withAudit,
                                HttpSession session)
    throws BacViewNameAlreadyExistException, NoSuchTqlException,
           NoSuchViewDefinitionException, IllegalBacViewNameException,
           UnpermittedBacViewOperationException, ViewManagerException
    {
        // The model, target folder and audit flag are handed over untouched. This delegate does no
        // validation of its own, so the checks behind the declared exceptions all happen behind
        // the controller.
        try {
            return vmController.createBacView(bvm, folderId, withAudit, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#moveViews(java.lang.String[], java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
     */
    public void moveViews(String[] bacViewIds, String fromFolderId,
                          String toFolderId, HttpSession session)
    throws UnpermittedBacViewOperationException, ViewManagerException
    {
        // The id array and both folder ids go through unchanged; an empty or null array reaches
        // the controller as it is.
        try {
            vmController.moveViews(bacViewIds, fromFolderId, toFolderId, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getBacViewModel(java.lang.String, javax.servlet.http.HttpSession)
     */
    public BacViewModel getBacViewModel(String bacViewId, HttpSession session)
    throws UnpermittedBacViewOperationException, ViewManagerException
    {
        // A permission failure reaches the caller as UnpermittedBacViewOperationException, not
        // wrapped in ViewManagerException.
        try {
            return vmController.getBacViewModel(bacViewId, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getBacViewModelSkeleton()
     */
    public BacViewModel getBacViewModelSkeleton() throws ViewManagerException {
        // Besides getAllViews(String, int) and removeApi, this is the only forwarded call that
        // passes no HttpSession.
        try {
            return vmController.getBacViewModelSkeleton();
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#updateBacView(com.melsaro.am.admin.viewmanager.BacViewModel, java.lang.String, boolean, javax.servlet.http.HttpSession)
     */
    public void updateBacView(BacViewModel bvm, String folderId,
                              boolean withAudit, HttpSession session)
    throws BacViewNameAlreadyExistException, IllegalBacViewNameException,
           UnpermittedBacViewOperationException, ViewManagerException
    {
        // The audit flag is passed along with the model. Whether an audit entry is written is
        // decided by the controller, not here.
        try {
            vmController.updateBacView(bvm, folderId, withAudit, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#auditViewEdit(java.lang.String, javax.servlet.http.HttpSession)
     */
    public void auditViewEdit(String bacViewId, HttpSession session)
    throws ViewManagerException
    {
        // Forwards only the view id and session, and returns nothing on success.
        try {
            vmController.auditViewEdit(bacViewId, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#cloneBacView(java.lang.String, java.lang.String, java.lang.String, boolean, boolean, javax.servlet.http.HttpSession)
     */
    public String cloneBacView(String bacViewId, String folderId,
                               String newName, boolean withPermissions, boolean withAudit,
                               HttpSession session)
    throws BacViewNameAlreadyExistException, IllegalBacViewNameException,
           UnpermittedBacViewOperationException, ViewManagerException
    {
        // The flags are passed in the order withPermissions, withAudit. Both are boolean, so
        // swapping them at a call site would still compile.
        try {
            return vmController.cloneBacView(bacViewId, folderId, newName,
                                             withPermissions, withAudit, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#deleteBacView(java.lang.String, boolean, javax.servlet.http.HttpSession)
     */
    public void deleteBacView(String bacViewId, boolean withAudit,
                              HttpSession session)
    throws UndeletableBacViewException, UnpermittedBacViewOperationException,
           ViewManagerException
    {
        // Both declared view-specific exceptions are raised by the controller and are rethrown
        // without wrapping.
        try {
            vmController.deleteBacView(bacViewId, withAudit, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getViews(java.lang.String, com.melsaro.am.admin.viewmanager.Application, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
     */
    public BacViewModel[] getViews(String folderId, Application app,
                                   TopazOperation permission, HttpSession session)
    throws ViewManagerException
    {
        // Java picks the overload at compile time from the declared argument types. A single
        // Application therefore reaches the controller's single-application getViews, not the
        // array form below.
        try {
            return vmController.getViews(folderId, app, permission, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getViews(java.lang.String, com.melsaro.am.admin.viewmanager.Application[], com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
     */
    public BacViewModel[] getViews(String folderId, Application[] apps,
                                   TopazOperation permission, HttpSession session)
    throws ViewManagerException
    {
        // Array form of the call above. The array is passed as given, whether it is empty or null.
        try {
            return vmController.getViews(folderId, apps, permission, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getViews(java.lang.String, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
     */
    public BacViewModel[] getViews(String folderId, TopazOperation permission,
                                   HttpSession session)
    throws ViewManagerException
    {
        // Form without any application argument; it reaches the controller's three-argument
        // getViews.
        try {
            return vmController.getViews(folderId, permission, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getAllViews(java.lang.String, com.melsaro.am.admin.viewmanager.Application, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
     */
    public BacViewModel[] getAllViews(String context, Application app,
                                      TopazOperation permission, HttpSession session)
    throws ViewManagerException
    {
        // Takes a context where the getViews forms above take a folder id. Otherwise it follows
        // the same single-application overload pattern.
        try {
            return vmController.getAllViews(context, app, permission, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getAllViews(java.lang.String, com.melsaro.am.admin.viewmanager.Application[], com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
     */
    public BacViewModel[] getAllViews(String context, Application[] apps,
                                      TopazOperation permission, HttpSession session)
    throws ViewManagerException
    {
        // The array of applications is forwarded unchanged to the matching controller overload.
        try {
            return vmController.getAllViews(context, apps, permission, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getAllViews(java.lang.String, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
     */
    public BacViewModel[] getAllViews(String context, TopazOperation permission,
                                      HttpSession session)
    throws ViewManagerException
    {
        // Form without an application argument, matching the controller's three-argument
        // getAllViews.
        try {
            return vmController.getAllViews(context, permission, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerApiImpl#getAllViews(java.lang.String, int)
     */
    public BacViewModel[] getAllViews(String context, int customerId)
    throws ViewManagerException
    {
        // Selects views by a customer id rather than by session and permission. It is the only
        // listing call here that carries no HttpSession.
        try {
            return vmController.getAllViews(context, customerId);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isBacViewExist(java.lang.String, javax.servlet.http.HttpSession)
     */
    public boolean isBacViewExist(String bacViewId, HttpSession session)
    throws ViewManagerException
    {
        // As with the other checks, a transport failure becomes an exception rather than a false
        // result.
        try {
            return vmController.isBacViewExist(bacViewId, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isAddBacViewAllowed(javax.servlet.http.HttpSession)
     */
    public boolean isAddBacViewAllowed(HttpSession session)
    throws ViewManagerException
    {
        // Form without a context; the one below adds a context string and is otherwise forwarded
        // the same way.
        try {
            return vmController.isAddBacViewAllowed(session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isAddBacViewAllowed(java.lang.String, javax.servlet.http.HttpSession)
     */
    public boolean isAddBacViewAllowed(String context, HttpSession session)
    throws ViewManagerException
    {
        // Context-specific form of the permission check above.
        try {
            return vmController.isAddBacViewAllowed(context, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isEditAllBacViewsAllowed(java.lang.String, javax.servlet.http.HttpSession)
     */
    public boolean isEditAllBacViewsAllowed(String context, HttpSession session)
    throws ViewManagerException
    {
        // The answer comes wholly from the controller; nothing is cached in this delegate between
        // calls.
        try {
            return vmController.isEditAllBacViewsAllowed(context, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getFoldersBacViewId(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
     */
    public String getFoldersBacViewId(String context, String rootFolderName,
                                      HttpSession session)
    throws ViewManagerException
    {
        // Form that also names the root folder; the form below omits it.
        try {
            return vmController.getFoldersBacViewId(context, rootFolderName, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getFoldersBacViewId(java.lang.String, javax.servlet.http.HttpSession)
     */
    public String getFoldersBacViewId(String context, HttpSession session)
    throws ViewManagerException
    {
        // Same lookup without a root folder name, forwarded to the controller's two-argument
        // overload.
        try {
            return vmController.getFoldersBacViewId(context, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getBacViewId(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
     */
    public String getBacViewId(String bacViewName, String context,
                               HttpSession session)
    throws ViewManagerException
    {
        // The name comes first, then the context, which is the reverse of the calls above that
        // begin with a context.
        try {
            return vmController.getBacViewId(bacViewName, context, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#recalculateBacView(java.lang.String, javax.servlet.http.HttpSession)
     */
    public void recalculateBacView(String bacViewId, HttpSession session)
    throws NoSuchBacViewException, ViewManagerException
    {
        // NoSuchBacViewException for an unknown id comes from the controller and is not wrapped.
        try {
            vmController.recalculateBacView(bacViewId, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#createViewDefinition(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
     */
    public String createViewDefinition(String viewDefName, String tqlName,
                                       HttpSession session)
    throws ViewManagerException
    {
        // Returns the new definition's id from the controller as is.
        try {
            return vmController.createViewDefinition(viewDefName, tqlName, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#createGraphViewDefinition(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
     */
    public String createGraphViewDefinition(String viewDefName, String tqlName,
                                            HttpSession session)
    throws ViewManagerException
    {
        // Graph counterpart of createViewDefinition, with identical argument order and wrapping.
        try {
            return vmController.createGraphViewDefinition(viewDefName, tqlName, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isBacViewNameExist(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
     */
    public boolean isBacViewNameExist(String bacViewName, String context,
                                      HttpSession session)
    throws ViewManagerException
    {
        // createBacView and cloneBacView also declare BacViewNameAlreadyExistException. A false
        // answer here does not remove the need to handle that exception there, since the name can
        // be taken between the two calls.
        try {
            return vmController.isBacViewNameExist(bacViewName, context, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getFoldersAndViewsTree(java.lang.String, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, com.melsaro.am.admin.viewmanager.Application, javax.servlet.http.HttpSession)
     */
    public FolderTreeNode getFoldersAndViewsTree(String rootFolderId,
                                                 TopazOperation permission, Application assignedApp,
                                                 HttpSession session)
    throws ViewManagerException
    {
        // Single-application form of the tree query. The root id, permission and application are
        // forwarded in that order.
        try {
            return vmController.getFoldersAndViewsTree(rootFolderId,
                                                       permission, assignedApp, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getFoldersAndViewsTree(java.lang.String, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, com.melsaro.am.admin.viewmanager.Application[], javax.servlet.http.HttpSession)
     */
    public FolderTreeNode getFoldersAndViewsTree(String rootFolderId,
                                                 TopazOperation permission, Application[] assignedApps,
                                                 HttpSession session)
    throws ViewManagerException
    {
        // Array form of the tree query, resolved at compile time by the declared type of
        // assignedApps.
        try {
            return vmController.getFoldersAndViewsTree(rootFolderId,
                                                       permission, assignedApps, session);
        }
        catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#removeApi()
     */
    public void removeApi() throws ViewManagerException {
        // If the remote release throws, the method leaves before the field is cleared.
        // vmController then stays set, and finalize will later log an error and try the release
        // again.
        try {
            vmController.removeApi();
        } catch (RemoteException re) {
            throw new ViewManagerException("View Manager EJB remote exception", re);
        }
        // Cleared only after a successful release. This is what tells finalize that nothing is
        // left to release, and it makes removeApi the last call this delegate can serve.
        vmController = null;
    }

    /**
     * Runs only if and when the garbage collector finds the delegate unreachable, so it is a
     * fallback and does not replace calling removeApi.
     */
    protected void finalize() throws Throwable {
        // A null field means removeApi already succeeded or the constructor never obtained a
        // controller; in either case there is nothing to release.
        if (vmController != null) {
            String strError = "ViewManagerAPI.removeApi was not called. " +
            "Finally: Trying to removeApi.";
            log.error(strError);

            // The release runs on a new thread rather than on the thread executing finalize, so a
            // slow remote call does not hold that thread. The anonymous Runnable refers to this
            // delegate, which keeps it reachable until the thread ends. The JVM does not run
            // finalize a second time for the same object.
            Thread viewManagerEjbRemover =  new Thread(new Runnable() {
                public void run() {
                    try {
                        // A new thread inherits its creator's context class loader. Here
                        // getClass() is the anonymous Runnable class, so its own loader becomes
                        // the context loader for the remote call.
                        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
                        // Uses the normal removeApi path, so on success the field is cleared. On
                        // failure it stays set, but finalize is not invoked again.
                        ViewManagerRemoteApiDelegate.this.removeApi();
                    }
                    catch (Exception e) {
                        String strError = "ViewManager delegate failed to removeApi bean.";
                        log.error(strError,e);
                    }
                }
            });

            // A daemon thread never keeps the JVM from exiting. If the JVM stops first, the
            // release simply does not happen.
            viewManagerEjbRemover.setDaemon(true);
            viewManagerEjbRemover.start();
        }
    }
}
