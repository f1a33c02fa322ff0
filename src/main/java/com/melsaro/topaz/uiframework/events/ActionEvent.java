/*
 * Carries an action to an ActionListener: the component that fired it, an arbitrary parameter and
 * the current request. Only the sender can be replaced after construction.
 */
package com.melsaro.topaz.uiframework.events;

import com.melsaro.topaz.uiframework.components.ActionComponent;

import javax.servlet.http.HttpServletRequest;

public class ActionEvent {
    private ActionComponent sender;
    private Object param;
    private HttpServletRequest request;

    public ActionEvent(ActionComponent sender, Object param, HttpServletRequest request) {
        this.sender = sender;
        this.param = param;
        this.request = request;
    }

    public ActionComponent getSender() {
        return sender;
    }

    public void setSender(ActionComponent sender) {
        this.sender = sender;
    }

    public Object getParam() {
        return param;
    }

    public HttpServletRequest getRequest() {
        return request;
    }
}
