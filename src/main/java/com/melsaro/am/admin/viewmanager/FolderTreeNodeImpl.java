/*
 * Builds a folder tree node around a FolderModel, reading the id, name and context from that model
 * on each call so later changes to it show. Child folders and views are kept in two lists in the
 * order they were added. The getters copy each list into a new array, which is empty when there
 * are no children.
 */
package com.melsaro.am.admin.viewmanager;

import java.util.ArrayList;
import java.util.List;

public class FolderTreeNodeImpl implements FolderTreeNode {
	private FolderModel folderModel;
	private List foldersChildren;
	private List bacViewsChildren;
	
	public FolderTreeNodeImpl(FolderModel folderModel) {
        this.folderModel = folderModel;
        foldersChildren = new ArrayList();
        bacViewsChildren = new ArrayList();
    }
	
	public String getFolderId() {
		return folderModel.getId();
	}
	
	public String getFolderName() {
		return folderModel.getName();
	}
	
	public String getFolderContext() {
		return folderModel.getContext();
	}
	
	public FolderTreeNode[] getFoldersChildren() {
        FolderTreeNode[] result = new FolderTreeNode[foldersChildren.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (FolderTreeNode)foldersChildren.get(i);
        }
        return result;
    }
    
	public BacViewModel[] getBacViewsChildren() {
        BacViewModel[] result = new BacViewModel[bacViewsChildren.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (BacViewModel)bacViewsChildren.get(i);
        }
        return result;
    }
    
	public void addFolderChild(FolderTreeNode folder) {
        foldersChildren.add(folder);
    }
    
	public void addBacViewChild(BacViewModel bvm) {
        bacViewsChildren.add(bvm);
    }
    
	/**
	 * Removes the first child equal to the argument; for BacViewModelImpl that means the first
	 * child with the same id.
	 */
	public void removeViewChild(BacViewModel bvm) {
        bacViewsChildren.remove(bvm);
    }

}
