package com.melsaro.am.admin.viewmanagerui.forms;

import org.apache.struts.action.ActionForm;

/**
 * Form holding the cmdb id of the folder whose views are listed.
 */
public class ListFolderViewsForm extends ActionForm {

    /**
     * Null until the request carries a cmdbId parameter.
     */
    private String cmdbId;

    public String getCmdbId() {
        return cmdbId;
    }

    public void setCmdbId(String cmdbId) {
        this.cmdbId = cmdbId;
    }
}
