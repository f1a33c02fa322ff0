/*
 * Session bean that holds one ViewManagerAPI and forwards each remote call to it with the same
 * arguments, returning its result and letting its exceptions pass unchanged. ejbCreate builds the
 * ViewManagerApiImpl that every business method uses, so none of them can work before it has run,
 * and ejbRemove calls removeApi on that object. setSessionContext, ejbActivate and ejbPassivate
 * only write debug messages. One getAllViews overload, keyed by customer id, is not part of
 * ViewManagerAPI and reaches the concrete class through a cast.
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
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerApiCreateException;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.servlet.http.HttpSession;

/**
 * The view manager bean. Delegates every call to the view manager API.
 */
public class ViewManagerControllerBean implements SessionBean, ViewManagerRemoteApi {

    private Log log = LogFactory.getEasyLog(ViewManagerControllerBean.class);
    /**
     * Null until ejbCreate assigns it, and kept through passivation and activation because those
     * callbacks do not touch it.
     */
    private ViewManagerAPI vmApi;

    /**
     * Builds ViewManagerApiImpl directly rather than through ViewManagerApiFactory, so the
     * viewmanager.ejb property has no effect on the bean.
     */
    public void ejbCreate() throws CreateException {
        try{
            vmApi = new ViewManagerApiImpl();
            if (log.isDebugEnabled())
                log.debug("Created ViewManagerControllerBean EJB");
        } catch(ViewManagerApiCreateException vmace){
            // CreateException is built from a message alone, so this log entry is the only place
            // the underlying ViewManagerApiCreateException is recorded.
            log.error("Could not create the ViewManagerControllerBean EJB", vmace);
            throw new CreateException("Could not create the ViewManagerControllerBean EJB");
        }
    }

    /**
     * The context is not stored, so no bean method can use it later.
     */
    public void setSessionContext(SessionContext sessionContext) throws EJBException {
        if (log.isDebugEnabled())
            log.debug("setting ViewManagerControllerBean EJB context");
    }

    public void ejbRemove() throws EJBException {
        if (log.isDebugEnabled())
            log.debug("removing ViewManagerControllerBean EJB");
        try{
            // ViewManagerException is checked and not declared by ejbRemove, so it is wrapped in
            // the unchecked EJBException with its cause kept.
            vmApi.removeApi();
        } catch(ViewManagerException vme){
            throw new EJBException("Could not remove ViewManagerControllerBean EJB", vme);
        }
    }

    /**
     * Only logs; vmApi is used as it stands after activation.
     */
    public void ejbActivate() throws EJBException {
        if (log.isDebugEnabled())
            log.debug("activating ViewManagerControllerBean EJB");
    }

    public void ejbPassivate() throws EJBException {
        if (log.isDebugEnabled())
            log.debug("passivating ViewManagerControllerBean EJB");
    }

    // FOLDER

    public String createFolder(String parentFolderId, String folderName, String context, HttpSession session) throws FolderNameAlreadyExistException, IllegalFolderNameException, ViewManagerException{
        // Folder calls pass through unchanged, including the session and the declared exceptions.
        return vmApi.createFolder(parentFolderId, folderName, context, session);
    }

    public void setFolderName(String folderId, String folderNewName, HttpSession session) throws FolderNameAlreadyExistException, IllegalFolderNameException, ViewManagerException{
        vmApi.setFolderName(folderId, folderNewName, session);
    }

    public boolean isFolderDeletable(String folderId, HttpSession session) throws ViewManagerException{
        // Returns the implementation's answer as it is.
        return vmApi.isFolderDeletable(folderId, session);
    }

    public void deleteFolder(String folderId, HttpSession session) throws UndeletableFolderException, NonEmptyFolderException, ViewManagerException{
        vmApi.deleteFolder(folderId, session);
    }

    public String getFolderId(String bacViewId, HttpSession session) throws NoSuchBacViewException, ViewManagerException{
        return vmApi.getFolderId(bacViewId, session);
    }

    // BAC VIEW

    public String createBacView(BacViewModel bvm, String folderId, boolean withAudit, HttpSession session) throws BacViewNameAlreadyExistException, IllegalBacViewNameException, NoSuchTqlException, NoSuchViewDefinitionException, UnpermittedBacViewOperationException, ViewManagerException{
        // Passes the model and the audit flag through and returns the implementation's String
        // result.
        return vmApi.createBacView(bvm, folderId, withAudit, session);
    }

    public void moveViews(String[] bacViewIds, String fromFolderId, String toFolderId, HttpSession session) throws UnpermittedBacViewOperationException, ViewManagerException{
        vmApi.moveViews(bacViewIds, fromFolderId, toFolderId, session);
    }

    public BacViewModel getBacViewModel(String bacViewId, HttpSession session) throws UnpermittedBacViewOperationException, ViewManagerException{
        // Model reads go straight to the implementation.
        return vmApi.getBacViewModel(bacViewId, session);
    }

    public BacViewModel getBacViewModelSkeleton() throws ViewManagerException{
        // The one read with no session, so all callers get the implementation's skeleton.
        return vmApi.getBacViewModelSkeleton();
    }

    public void updateBacView(BacViewModel bvm, String folderId, boolean withAudit, HttpSession session) throws BacViewNameAlreadyExistException, IllegalBacViewNameException, UnpermittedBacViewOperationException, ViewManagerException{
        // Updates take the same folder and audit arguments as createBacView.
        vmApi.updateBacView(bvm, folderId, withAudit, session);
    }

    public void auditViewEdit(String bacViewId, HttpSession session) throws ViewManagerException{
        vmApi.auditViewEdit(bacViewId, session);
    }

    public String cloneBacView(String bacViewId, String folderId, String newName, boolean withPermissions, boolean withAudit, HttpSession session) throws BacViewNameAlreadyExistException, IllegalBacViewNameException, UnpermittedBacViewOperationException, ViewManagerException{
        // Both flags are passed through in the same order as the parameters.
        return vmApi.cloneBacView(bacViewId, folderId, newName, withPermissions, withAudit, session);
    }

    public void deleteBacView(String bacViewId, boolean withAudit, HttpSession session) throws UndeletableBacViewException, UnpermittedBacViewOperationException, ViewManagerException{
        vmApi.deleteBacView(bacViewId, withAudit, session);
    }

    public BacViewModel[] getViews(String folderId, Application app, TopazOperation permission, HttpSession session) throws ViewManagerException{
        // The three getViews overloads each map to the ViewManagerAPI overload with the same
        // parameter list.
        return vmApi.getViews(folderId, app, permission, session);
    }

    public BacViewModel[] getViews(String folderId, Application[] apps, TopazOperation permission, HttpSession session) throws ViewManagerException{
        return vmApi.getViews(folderId, apps, permission, session);
    }

    public BacViewModel[] getViews(String folderId, TopazOperation permission, HttpSession session) throws ViewManagerException{
        return vmApi.getViews(folderId, permission, session);
    }

    /**
     * Overloads that take context, permission and session map to ViewManagerAPI's matching
     * overloads.
     */
    public BacViewModel[] getAllViews(String context, TopazOperation permission, HttpSession session) throws ViewManagerException{
        return vmApi.getAllViews(context, permission, session);
    }

    public BacViewModel[] getAllViews(String context, Application app, TopazOperation permission, HttpSession session) throws ViewManagerException{
        return vmApi.getAllViews(context, app, permission, session);
    }

    public BacViewModel[] getAllViews(String context, Application[] apps, TopazOperation permission, HttpSession session) throws ViewManagerException{
        return vmApi.getAllViews(context, apps, permission, session);
    }

    /**
     * This variant takes no session and exists only on the concrete class; the cast succeeds
     * because ejbCreate assigns a ViewManagerApiImpl and nothing else reassigns vmApi.
     */
    public BacViewModel[] getAllViews(String context, int customerId) throws ViewManagerException{
        return ((ViewManagerApiImpl) vmApi).getAllViews(context, customerId);
    }

    /**
     * The existence and permission checks return the implementation's boolean unchanged.
     */
    public boolean isBacViewExist(String bacViewId, HttpSession session) throws ViewManagerException{
        return vmApi.isBacViewExist(bacViewId, session);
    }

    public boolean isAddBacViewAllowed(HttpSession session) throws ViewManagerException{
        return vmApi.isAddBacViewAllowed(session);
    }

    public boolean isAddBacViewAllowed(String context, HttpSession session) throws ViewManagerException{
        return vmApi.isAddBacViewAllowed(context, session);
    }

    public boolean isEditAllBacViewsAllowed(String context, HttpSession session) throws ViewManagerException{
        return vmApi.isEditAllBacViewsAllowed(context, session);
    }

    /**
     * The parameter is named rootFolderName here but folderId in ViewManagerAPI; the value is
     * passed through as is.
     */
    public String getFoldersBacViewId(String context, String rootFolderName, HttpSession session) throws ViewManagerException{
        return vmApi.getFoldersBacViewId(context, rootFolderName, session);
    }

    public String getFoldersBacViewId(String context, HttpSession session) throws ViewManagerException{
        return vmApi.getFoldersBacViewId(context, session);
    }

    public String getBacViewId(String bacViewName, String context, HttpSession session) throws ViewManagerException{
        // Lookups by name go through the implementation with the caller's context.
        return vmApi.getBacViewId(bacViewName, context, session);
    }

    public void recalculateBacView(String bacViewId, HttpSession session) throws NoSuchBacViewException, ViewManagerException{
        // NoSuchBacViewException from the implementation reaches the client unchanged.
        vmApi.recalculateBacView(bacViewId, session);
    }

    // VIEW

    public String createViewDefinition(String viewDefName, String tqlName, HttpSession session) throws ViewManagerException{
        // The two view-definition methods forward identical arguments to their ViewManagerAPI
        // counterparts.
        return vmApi.createViewDefinition(viewDefName, tqlName, session);
    }

    public String createGraphViewDefinition(String viewDefName, String tqlName, HttpSession session) throws ViewManagerException{
        return vmApi.createGraphViewDefinition(viewDefName, tqlName, session);
    }

    // MISC

    public boolean isBacViewNameExist(String bacViewName, String context, HttpSession session) throws ViewManagerException{
        // A name check scoped by context, as opposed to isBacViewExist, which takes an id.
        return vmApi.isBacViewNameExist(bacViewName, context, session);
    }

    public FolderTreeNode getFoldersAndViewsTree(String rootFolderId, TopazOperation permission, Application assignedApp, HttpSession session) throws ViewManagerException{
        // Tree building is left entirely to the implementation, for one or several assigned
        // applications.
        return vmApi.getFoldersAndViewsTree(rootFolderId, permission, assignedApp, session);
    }

    public FolderTreeNode getFoldersAndViewsTree(String rootFolderId, TopazOperation permission, Application[] assignedApps, HttpSession session) throws ViewManagerException{
        return vmApi.getFoldersAndViewsTree(rootFolderId, permission, assignedApps, session);
    }

    public void removeApi() throws ViewManagerException{
        // Exposed to clients as well as called from ejbRemove, so both paths reach the same vmApi
        // object.
        vmApi.removeApi();
    }

}
