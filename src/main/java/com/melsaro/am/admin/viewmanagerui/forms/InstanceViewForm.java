package com.melsaro.am.admin.viewmanagerui.forms;

import org.apache.struts.action.ActionForm;

/**
 * Form of the instance view editor: the elements added to and removed from the view, and whether their sub elements go with them ("true").
 */
public class InstanceViewForm extends ActionForm {

    /**
     * Text, not a boolean; any value other than "true" leaves the sub elements out.
     */
    private String subElements;
    /**
     * Both arrays stay null until Struts sets them, so readers must allow null.
     */
    private String[] addedElements;
    private String[] removedElements;

    public String getSubElements() {
        return subElements;
    }

    public void setSubElements(String subElements) {
        this.subElements = subElements;
    }

    public String[] getAddedElements() {
        return addedElements;
    }

    public void setAddedElements(String[] addedElements) {
        this.addedElements = addedElements;
    }

    public String[] getRemovedElements() {
        return removedElements;
    }

    public void setRemovedElements(String[] removedElements) {
        this.removedElements = removedElements;
    }
}
