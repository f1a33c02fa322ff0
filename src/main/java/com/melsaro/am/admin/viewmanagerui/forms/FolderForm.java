/*
 * Holds the six text fields of the create/rename folder page as JavaBean properties; Struts fills
 * them from request parameters of the same names through the setters, and the page and its action
 * read them back through the getters.
 */
package com.melsaro.am.admin.viewmanagerui.forms;

import org.apache.struts.action.ActionForm;

/**
 * Form of the create/rename folder page.
 */
public class FolderForm extends ActionForm {

    /**
     * No field has a default or a check here: each stays null until its setter runs, so every
     * reader must allow for null.
     */
    private String action;
    private String caption;
    private String symbolId;
    private String parentFolderId;
    private String folderId;
    private String folderName;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
