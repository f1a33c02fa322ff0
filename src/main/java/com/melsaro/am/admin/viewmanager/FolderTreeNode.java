/*
 * Exposes a folder's id, name and context and its child folders and views.
 */
package com.melsaro.am.admin.viewmanager;

public interface FolderTreeNode {

    String getFolderId();

    String getFolderName();

    String getFolderContext();

    FolderTreeNode[] getFoldersChildren();

    BacViewModel[] getBacViewsChildren();
}
