/*
 * Struts form bean carrying a vt id and a view id from the request to an action; both start null
 * and have no validation or reset override.
 */
package com.melsaro.am.vt.web.forms;

import org.apache.struts.action.ActionForm;

public class VtBasicForm extends ActionForm {
    private String vtId;
    private String viewId;

    public String getVtId() {
        return vtId;
    }

    public void setVtId(String vId) {
        vtId = vId;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }
}
