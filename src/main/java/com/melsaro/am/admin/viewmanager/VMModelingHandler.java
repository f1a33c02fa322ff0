/*
 * Declares the package-private contract for a store of folders and BAC views, covering folder
 * creation, lookup, update and deletion, views held in folders, moving views between folders, and
 * the tql definitions views rest on. Every method takes an int customerId and declares
 * ViewManagerException, so all work is done within one customer's data and failures reach callers
 * as that one checked type. Because the interface has no modifier, only classes in this package
 * can implement it or refer to it.
 */
package com.melsaro.am.admin.viewmanager;

import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;

interface VMModelingHandler
{
    /**
     * The two addFolder overloads differ only in whether a parent folder id is passed, and both
     * return a String.
     */
    abstract String addFolder(FolderModel folderModel, int customerId)
            throws ViewManagerException;

    abstract String addFolder(FolderModel folderModel, String parentFolderId, int customerId)
            throws ViewManagerException;

    /**
     * The target folder is passed with the name, so this check is made within that one folder.
     */
    abstract boolean isFolderNameExist(String folderName, String destinationFolderId, int customerId)
            throws ViewManagerException ;

    abstract String getParentFolderId(String folderId, int customerId)
            throws ViewManagerException;

    abstract FolderModel getFolderModel(String folderId, int customerId)
            throws ViewManagerException;

    abstract void updateFolder(FolderModel folderModel, int customerId)
            throws ViewManagerException;

    abstract void deleteFolder(String folderId, int customerId)
            throws ViewManagerException;

    /**
     * Interface methods are implicitly public and abstract, so the public and abstract modifiers
     * in this interface change nothing and mixing them is harmless.
     */
    public boolean isLeaf(String folderId, int customerId)
            throws ViewManagerException;

    public abstract String getFolderId(String folderName, int customerId)
            throws ViewManagerException;

    abstract String addBacView(BacViewModel bacViewModel, String folderId, int customerId)
            throws ViewManagerException;

    abstract boolean isBacViewNameExist(String bacViewName, String folderId, int customerId)
            throws ViewManagerException;

    abstract BacViewModel[] getBacViews(String folderId, int customerId)
            throws ViewManagerException;

    /**
     * This overload and the one at getAllBacViews below add an Application array to the same
     * folder and customer arguments.
     */
    abstract BacViewModel[] getBacViews(String folderId, Application[] applications, int customerId)
            throws ViewManagerException;

    abstract BacViewModel[] getAllBacViews(String folderId, int customerId)
            throws ViewManagerException;

    abstract BacViewModel[] getAllBacViews(String folderId, Application[] applications, int customerId)
            throws ViewManagerException;

    /**
     * The new name is passed with the destination, so a move can also give the view a different
     * name.
     */
    abstract void moveView(String bacViewId, String destinationFolderId, String newBacViewName, int customerId)
            throws ViewManagerException;

    abstract BacViewModel getBacViewModel(String bacViewId, int customerId)
            throws ViewManagerException;

    abstract void updateBacView(BacViewModel bacViewModel, int customerId)
            throws ViewManagerException;

    abstract void deleteBacView(String bacViewId, int customerId)
            throws ViewManagerException;

    abstract boolean isTqlExist(String tqlId, int customerId)
            throws ViewManagerException;

    abstract String getFullPath(FolderModel folderModel, int customerId)
            throws ViewManagerException;

    abstract String getBacViewId(String bacViewName, String folderId, int customerId)
            throws ViewManagerException;

    abstract void recalculateBacView(BacViewModel pBacViewModel, int customerId)
            throws ViewManagerException;

    public abstract String cloneTql(String tqlToClone, String nameOfNewTql, int customerId)
            throws ViewManagerException;

    public abstract void deleteTql(String tqlName, int customerId)
            throws ViewManagerException;

    /**
     * The result is an untyped Object array, so callers depend on the implementation to know the
     * type and order of its elements.
     */
    public abstract Object[] getFoldersAndViewsTree(String startingFolderId, Application[] applications, int customerId)
            throws ViewManagerException;
}
