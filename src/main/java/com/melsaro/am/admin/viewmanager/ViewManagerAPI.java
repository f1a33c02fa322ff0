/*
 * Declares the view manager's folder, BAC view, view-definition and folder-tree operations.
 * ViewManagerApiFactory returns either its local or its remote delegate as this type, and
 * ViewManagerControllerBean forwards to a ViewManagerApiImpl held as this type. Every operation
 * except getBacViewModelSkeleton and removeApi takes the caller's HttpSession as its last
 * argument. Each declares ViewManagerException, and several list more specific exception types
 * ahead of it so callers can catch those failures separately. ViewManagerControllerBean calls
 * removeApi while the bean is being removed.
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
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;

import javax.servlet.http.HttpSession;

/**
 * Overloads in the same group differ only in how results are narrowed: by one Application, by an
 * array of them, or by none.
 */
public interface ViewManagerAPI {

    // folder functions

    String createFolder(String parentFolderId, String folderName, String context,
            HttpSession session) throws FolderNameAlreadyExistException,
            IllegalFolderNameException, ViewManagerException;

    /**
     * Declares the same two name exceptions as createFolder, so a rename's name conflicts are
     * caught the same way as a creation's.
     */
    void setFolderName(String folderId, String folderNewName, HttpSession session)
            throws FolderNameAlreadyExistException, IllegalFolderNameException,
            ViewManagerException;

    /**
     * Lets a caller ask before calling deleteFolder, which otherwise reports refusal through
     * UndeletableFolderException or NonEmptyFolderException.
     */
    boolean isFolderDeletable(String folderId, HttpSession session) throws ViewManagerException;

    void deleteFolder(String folderId, HttpSession session) throws UndeletableFolderException,
            NonEmptyFolderException, ViewManagerException;

    /**
     * The lookup goes from view to folder and is keyed only by the view id and the session.
     */
    String getFolderId(String bacViewId, HttpSession session) throws NoSuchBacViewException,
            ViewManagerException;

    // bac views functions

    String createBacView(BacViewModel bvm, String folderId, boolean withAudit, HttpSession session)
            throws BacViewNameAlreadyExistException, IllegalBacViewNameException,
            NoSuchTqlException, NoSuchViewDefinitionException,
            UnpermittedBacViewOperationException, ViewManagerException;

    /**
     * A single source and a single target folder cover the whole id array, so views from different
     * folders need separate calls.
     */
    void moveViews(String[] bacViewIds, String fromFolderId, String toFolderId,
            HttpSession session) throws UnpermittedBacViewOperationException, ViewManagerException;

    BacViewModel getBacViewModel(String bacViewId, HttpSession session)
            throws UnpermittedBacViewOperationException, ViewManagerException;

    /**
     * The only read that takes no session, so its result cannot depend on the caller.
     */
    BacViewModel getBacViewModelSkeleton() throws ViewManagerException;

    /**
     * Unlike createBacView, declares no NoSuchTqlException or NoSuchViewDefinitionException.
     */
    void updateBacView(BacViewModel bvm, String folderId, boolean withAudit, HttpSession session)
            throws BacViewNameAlreadyExistException, IllegalBacViewNameException,
            UnpermittedBacViewOperationException, ViewManagerException;

    void auditViewEdit(String bacViewId, HttpSession session) throws ViewManagerException;

    /**
     * The two flags choose whether permissions are carried over to the copy and whether the action
     * is audited.
     */
    String cloneBacView(String bacViewId, String folderId, String newName, boolean withPermissions,
            boolean withAudit, HttpSession session) throws BacViewNameAlreadyExistException,
            IllegalBacViewNameException, UnpermittedBacViewOperationException,
            ViewManagerException;

    void deleteBacView(String bacViewId, boolean withAudit, HttpSession session)
            throws UndeletableBacViewException, UnpermittedBacViewOperationException,
            ViewManagerException;

    /**
     * Folder-scoped queries; the getAllViews overloads below take a context string in place of a
     * folder id.
     */
    BacViewModel[] getViews(String folderId, Application app, TopazOperation permission,
            HttpSession session) throws ViewManagerException;

    BacViewModel[] getViews(String folderId, Application[] apps, TopazOperation permission,
            HttpSession session) throws ViewManagerException;

    BacViewModel[] getViews(String folderId, TopazOperation permission, HttpSession session)
            throws ViewManagerException;

    BacViewModel[] getAllViews(String context, Application app, TopazOperation permission,
            HttpSession session) throws ViewManagerException;

    BacViewModel[] getAllViews(String context, Application[] apps, TopazOperation permission,
            HttpSession session) throws ViewManagerException;

    BacViewModel[] getAllViews(String context, TopazOperation permission, HttpSession session)
            throws ViewManagerException;

    /**
     * Checks a view id, whereas isBacViewNameExist checks a view name within a context.
     */
    boolean isBacViewExist(String bacViewId, HttpSession session) throws ViewManagerException;

    boolean isAddBacViewAllowed(HttpSession session) throws ViewManagerException;

    boolean isAddBacViewAllowed(String context, HttpSession session) throws ViewManagerException;

    boolean isEditAllBacViewsAllowed(String context, HttpSession session)
            throws ViewManagerException;

    /**
     * The second overload takes no folder argument.
     */
    String getFoldersBacViewId(String context, String folderId, HttpSession session)
            throws ViewManagerException;

    String getFoldersBacViewId(String context, HttpSession session) throws ViewManagerException;

    String getBacViewId(String bacViewName, String context, HttpSession session)
            throws ViewManagerException;

    /**
     * Declares NoSuchBacViewException separately from ViewManagerException.
     */
    void recalculateBacView(String bacViewId, HttpSession session) throws NoSuchBacViewException,
            ViewManagerException;

    // view definition functions

    String createViewDefinition(String viewDefName, String tqlName, HttpSession session)
            throws ViewManagerException;

    /**
     * Takes the same arguments as createViewDefinition and also returns a String.
     */
    String createGraphViewDefinition(String viewDefName, String tqlName, HttpSession session)
            throws ViewManagerException;

    boolean isBacViewNameExist(String bacViewName, String context, HttpSession session)
            throws ViewManagerException;

    /**
     * The tree starts at the given folder id and is narrowed by permission and by one or several
     * assigned applications.
     */
    FolderTreeNode getFoldersAndViewsTree(String rootFolderId, TopazOperation permission,
            Application assignedApp, HttpSession session) throws ViewManagerException;

    FolderTreeNode getFoldersAndViewsTree(String rootFolderId, TopazOperation permission,
            Application[] assignedApps, HttpSession session) throws ViewManagerException;

    /**
     * Takes no session and is called from ViewManagerControllerBean.ejbRemove.
     */
    void removeApi() throws ViewManagerException;

}
