/*
 * Carries a view's properties between the view properties page and its actions as JavaBean
 * properties that Struts fills from request parameters by name. It keeps both the names of the
 * applications chosen for the view, as a String array, and the applications offered for choosing,
 * as a List. The setters store what they are given and the getters return those same objects, with
 * no copy or check.
 */
package com.melsaro.am.admin.viewmanagerui.forms;

import java.util.List;

import org.apache.struts.action.ActionForm;

/**
 * Form of the view properties page: name, description, type and assigned applications of a view, shown for a new view or for editing one.
 */
public class ViewPropertiesForm extends ActionForm {

    private String action;
    private String caption;
    private String viewId;
    private String viewType;
    private String viewTypeLabel;
    /**
     * Booleans start false, so a form whose setters never ran reads as an existing view that may
     * not be changed.
     */
    private boolean newView;
    private String viewName;
    private String description;
    private boolean changeAllowed;
    /**
     * Null until set; nothing here keeps this array in step with the applications list.
     */
    private String[] assignedApplicationNames;
    /**
     * Raw List: the type of its elements is not fixed here, so readers must cast them.
     */
    private List applications;
    private String editWarningMsgKey;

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

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getViewTypeLabel() {
        return viewTypeLabel;
    }

    public void setViewTypeLabel(String viewTypeLabel) {
        this.viewTypeLabel = viewTypeLabel;
    }

    public boolean isNewView() {
        return newView;
    }

    public void setNewView(boolean newView) {
        this.newView = newView;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isChangeAllowed() {
        return changeAllowed;
    }

    public void setChangeAllowed(boolean changeAllowed) {
        this.changeAllowed = changeAllowed;
    }

    public String[] getAssignedApplicationNames() {
        return assignedApplicationNames;
    }

    public void setAssignedApplicationNames(String[] assignedApplicationNames) {
        this.assignedApplicationNames = assignedApplicationNames;
    }

    public List getApplications() {
        return applications;
    }

    public void setApplications(List applications) {
        this.applications = applications;
    }

    public String getEditWarningMsgKey() {
        return editWarningMsgKey;
    }

    public void setEditWarningMsgKey(String editWarningMsgKey) {
        this.editWarningMsgKey = editWarningMsgKey;
    }
}
