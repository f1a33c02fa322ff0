/*
 * Struts form bean carrying a vt id, view id, symbol id, cmdb id and class name as strings, plus a
 * SessionUserData object. There is no reset override, so values stay until replaced. The session
 * user data is not a string property, and getSessionUserData returns null until setSessionUserData
 * has been called on the instance.
 */
package com.melsaro.am.vt.web.forms.contextMenu;

import com.melsaro.topaz.webinfra.session.SessionUserData;

import org.apache.struts.action.ActionForm;

public class ShowPropertiesForm extends ActionForm {
    private String vtId;
    private String viewId;
    private String symbolId;
    private String cmdbId;
    private String className;
    /**
     * Held as a plain reference; the form neither copies nor checks it.
     */
    private SessionUserData sessionUserData;

    public String getVtId() {
        return vtId;
    }

    public void setVtId(String vtId) {
        this.vtId = vtId;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public String getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }

    public String getCmdbId() {
        return cmdbId;
    }

    public void setCmdbId(String cmdbId) {
        this.cmdbId = cmdbId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Returns the stored reference itself, or null if nothing has been set.
     */
    public SessionUserData getSessionUserData() {
        return sessionUserData;
    }

    public void setSessionUserData(SessionUserData sessionUserData) {
        this.sessionUserData = sessionUserData;
    }
}
