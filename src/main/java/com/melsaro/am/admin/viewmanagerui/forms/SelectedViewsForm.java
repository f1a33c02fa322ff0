package com.melsaro.am.admin.viewmanagerui.forms;

import org.apache.struts.action.ActionForm;

/**
 * Form holding the views selected in the folder list and the folder they are moved to.
 */
public class SelectedViewsForm extends ActionForm {

    private String folderId;
    /**
     * The leading double underscore is part of the property name that Struts matches to the
     * request parameter, so the field and its accessors keep it.
     */
    private String[] __SelectedViews;

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String[] get__SelectedViews() {
        return __SelectedViews;
    }

    public void set__SelectedViews(String[] __SelectedViews) {
        this.__SelectedViews = __SelectedViews;
    }
}
