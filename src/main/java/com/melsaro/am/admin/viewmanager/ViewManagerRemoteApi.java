/*
 * Declares the remote-facing form of the view manager operations: folder create, rename, delete
 * and lookup, view create, move, clone, update, delete and audit, view listings, permission
 * checks, id lookups, recalculation, view-definition creation, the folder tree and removeApi.
 * Every method adds java.rmi.RemoteException to its throws clause, so callers must handle
 * transport failures as well as the view-manager exceptions. The interface declares no supertype,
 * so an object of this type cannot be passed where ViewManagerAPI is expected without an adapter.
 * It also lists getAllViews(String,int), which takes no HttpSession and whose @see points at
 * ViewManagerApiImpl instead of ViewManagerAPI.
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

import java.rmi.RemoteException;

import javax.servlet.http.HttpSession;

/**
 * @see ViewManagerAPI
 */
public interface ViewManagerRemoteApi
{
    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#createFolder(java.lang.String, java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
     */
    public String createFolder(String parentFolderId, String folderName, String context,
            HttpSession session) throws FolderNameAlreadyExistException, IllegalFolderNameException,
            ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#setFolderName(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
     */
    public void setFolderName(String folderId, String folderNewName, HttpSession session)
            throws FolderNameAlreadyExistException, IllegalFolderNameException,
            ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isFolderDeletable(java.lang.String, javax.servlet.http.HttpSession)
     */
    public boolean isFolderDeletable(String folderId, HttpSession session)
        throws ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#deleteFolder(java.lang.String, javax.servlet.http.HttpSession)
     */
    public void deleteFolder(String folderId, HttpSession session)
            throws UndeletableFolderException, NonEmptyFolderException, ViewManagerException,
            RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getFolderId(java.lang.String, javax.servlet.http.HttpSession)
     */
    String getFolderId(String bacViewId, HttpSession session) throws NoSuchBacViewException,
            ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#createBacView(com.melsaro.am.admin.viewmanager.BacViewModel, java.lang.String, boolean, javax.servlet.http.HttpSession)
     */
    public String createBacView(BacViewModel bvm, String folderId, boolean withAudit, HttpSession session)
            throws BacViewNameAlreadyExistException, IllegalBacViewNameException,NoSuchTqlException, NoSuchViewDefinitionException,
            UnpermittedBacViewOperationException, ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#moveViews(java.lang.String[], java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
     */
    public void moveViews(String[] bacViewIds, String fromFolderId, String toFolderId, HttpSession session)
            throws UnpermittedBacViewOperationException, ViewManagerException, RemoteException;

    /**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getBacViewModel(java.lang.String, javax.servlet.http.HttpSession)
	 */
	public BacViewModel getBacViewModel(String bacViewId, HttpSession session) throws UnpermittedBacViewOperationException, ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getBacViewModelSkeleton()
     */
    public BacViewModel getBacViewModelSkeleton() throws ViewManagerException, RemoteException;
    
    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#updateBacView(com.melsaro.am.admin.viewmanager.BacViewModel, java.lang.String, boolean, javax.servlet.http.HttpSession)
     */
    public void updateBacView(BacViewModel bvm, String folderId, boolean withAudit,
            HttpSession session) throws BacViewNameAlreadyExistException, IllegalBacViewNameException, 
            UnpermittedBacViewOperationException, ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#auditViewEdit(java.lang.String, javax.servlet.http.HttpSession)
     */
    public void auditViewEdit(String bacViewId, HttpSession session)
            throws ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#cloneBacView(java.lang.String, java.lang.String, java.lang.String, boolean, boolean, javax.servlet.http.HttpSession)
     */
    public String cloneBacView(String bacViewId, String folderId, String newName, boolean withPermissions,
            boolean withAudit, HttpSession session)
            throws BacViewNameAlreadyExistException, IllegalBacViewNameException,
            UnpermittedBacViewOperationException, ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#deleteBacView(java.lang.String, boolean, javax.servlet.http.HttpSession)
     */
    public void deleteBacView(String bacViewId, boolean withAudit, HttpSession session)
            throws UndeletableBacViewException, UnpermittedBacViewOperationException,
            ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getViews(java.lang.String, com.melsaro.am.admin.viewmanager.Application, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
     */
    public BacViewModel[] getViews(String folderId, Application applicationType,
            TopazOperation permission, HttpSession session) throws ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getViews(java.lang.String, com.melsaro.am.admin.viewmanager.Application[], com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
     */
    public BacViewModel[] getViews(String folderId, Application[] applicationTypes,
            TopazOperation permission, HttpSession session) throws ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getViews(java.lang.String, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
     */
    public BacViewModel[] getViews(String folderId, TopazOperation permission,
            HttpSession session) throws ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getAllViews(java.lang.String, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
     */
    public BacViewModel[] getAllViews(String context, TopazOperation permission,
            HttpSession session) throws ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getAllViews(java.lang.String, com.melsaro.am.admin.viewmanager.Application, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
     */
    public BacViewModel[] getAllViews(String context,
            Application applicationType, TopazOperation permission, HttpSession session)
            throws ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getAllViews(java.lang.String, com.melsaro.am.admin.viewmanager.Application[], com.melsaro.topaz.security.authorization.engine.support.TopazOperation, javax.servlet.http.HttpSession)
     */
    public BacViewModel[] getAllViews(String context,
            Application[] applicationTypes, TopazOperation permission, HttpSession session)
            throws ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerApiImpl#getAllViews(java.lang.String, int)
     */
    public BacViewModel[] getAllViews(String context, int customerId)
            throws ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isBacViewExist(java.lang.String, javax.servlet.http.HttpSession)
     */
    public boolean isBacViewExist(String bacViewId, HttpSession session)
            throws ViewManagerException, RemoteException;

    /**
     * The permission check with no context. Callers that need a per-context answer use the
     * overload below. Both can fail with RemoteException as well as ViewManagerException, so treat
     * a thrown exception as no answer rather than as false.
     */
    public boolean isAddBacViewAllowed(HttpSession session)
    		throws ViewManagerException, RemoteException;

    /**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isAddBacViewAllowed(java.lang.String, javax.servlet.http.HttpSession)
	 */
	public boolean isAddBacViewAllowed(String context, HttpSession session) throws ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isEditAllBacViewsAllowed(java.lang.String, javax.servlet.http.HttpSession) 
     */
    public boolean isEditAllBacViewsAllowed(String context, HttpSession session) throws ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getFoldersBacViewId(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
     */
    public String getFoldersBacViewId(String context, String rootFolderName,
            HttpSession session) throws ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getFoldersBacViewId(java.lang.String, javax.servlet.http.HttpSession)
     */
    public String getFoldersBacViewId(String context, HttpSession session)
            throws ViewManagerException, RemoteException;

    /**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getBacViewId(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
	 */
	public String getBacViewId(String bacViewName, String context, HttpSession session) throws ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#recalculateBacView(java.lang.String, javax.servlet.http.HttpSession)
     */
    public void recalculateBacView(String bacViewId, HttpSession session)
            throws NoSuchBacViewException, ViewManagerException, RemoteException;

	/**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#createViewDefinition(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
	 */
	public String createViewDefinition(String viewDefName, String tqlName, HttpSession session) throws ViewManagerException, RemoteException;

    /**
	 * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#createGraphViewDefinition(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
	 */
	public String createGraphViewDefinition(String viewDefName, String tqlName, HttpSession session) throws ViewManagerException, RemoteException;
    
	/**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#isBacViewNameExist(java.lang.String, java.lang.String, javax.servlet.http.HttpSession)
     */
    public boolean isBacViewNameExist(String bacViewName, String context, HttpSession session)
            throws ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getFoldersAndViewsTree(java.lang.String, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, com.melsaro.am.admin.viewmanager.Application, javax.servlet.http.HttpSession)
     */
    public FolderTreeNode getFoldersAndViewsTree(String rootFolderId, TopazOperation viewPermission, Application applicationType, HttpSession session)
    throws ViewManagerException, RemoteException;

    /**
     * @see com.melsaro.am.admin.viewmanager.ViewManagerAPI#getFoldersAndViewsTree(java.lang.String, com.melsaro.topaz.security.authorization.engine.support.TopazOperation, com.melsaro.am.admin.viewmanager.Application[], javax.servlet.http.HttpSession)
     */
    public FolderTreeNode getFoldersAndViewsTree(String rootFolderId, TopazOperation viewPermission, Application[] applicationTypes, HttpSession session)
    throws ViewManagerException, RemoteException;

    /**
     * The remote counterpart of the release call that ViewManagerLocalApiDelegate forwards to its
     * implementation. It has no Javadoc, and like every method here it can also throw
     * RemoteException, so a caller cannot assume the release happened when that exception is
     * raised.
     */
    public void removeApi() throws ViewManagerException, RemoteException;
    
}
