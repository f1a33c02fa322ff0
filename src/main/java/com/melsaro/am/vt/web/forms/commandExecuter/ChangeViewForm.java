/*
 * Struts form bean naming a vt, a view and a located element, plus two flags for sending a
 * change-view event and refreshing the view list. Both reset overloads clear only refreshViewList,
 * so that flag is false unless the current request sets it, while the other fields keep their
 * earlier values when Struts reuses the instance.
 */
package com.melsaro.am.vt.web.forms.commandExecuter;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ChangeViewForm extends ActionForm {
    private String vtId;
    private String viewId;
    private String locatedElementId;
    /**
     * Unlike refreshViewList, reset does not clear this flag, so a true value carries over on a
     * reused form instance.
     */
    private boolean sendChangeViewEvent;
    private boolean refreshViewList;

    /**
     * Struts calls reset before copying request parameters in; an unchecked checkbox sends no
     * parameter, so without this clearing a true value would stick.
     */
    public void reset(ActionMapping actionMapping, ServletRequest servletRequest) {
        refreshViewList = false;    
    }

    /**
     * Struts calls this HttpServletRequest overload for HTTP requests; it clears the same flag.
     */
    public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
        refreshViewList = false;
    }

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

    public String getLocatedElementId() {
        return locatedElementId;
    }

    public void setLocatedElementId(String locatedElementId) {
        this.locatedElementId = locatedElementId;
    }

    public boolean isSendChangeViewEvent() {
        return sendChangeViewEvent;
    }

    public void setSendChangeViewEvent(boolean sendChangeViewEvent) {
        this.sendChangeViewEvent = sendChangeViewEvent;
    }

    public boolean isRefreshViewList() {
        return refreshViewList;
    }

    public void setRefreshViewList(boolean refreshViewList) {
        this.refreshViewList = refreshViewList;
    }
}
