/*
 * A Struts form bean that holds an application id and a context menu handler for a request, with
 * plain getters and setters that store whatever they are given, null included.
 */
package com.melsaro.am.vt.web.forms.vtSiteTemplate;

import com.melsaro.am.vt.web.contextMenu.ContextMenuHandler;

import org.apache.struts.action.ActionForm;

public class VtIncluderForm extends ActionForm {

    private String applicationId;
    private ContextMenuHandler contextMenuHandler;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public ContextMenuHandler getContextMenuHandler() {
        return contextMenuHandler;
    }

    public void setContextMenuHandler(ContextMenuHandler contextMenuHandler) {
        this.contextMenuHandler = contextMenuHandler;
    }
}
