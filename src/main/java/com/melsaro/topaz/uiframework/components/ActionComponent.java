/*
 * Base for components that react to a submitted action. One listener may be registered, and
 * fireEvent wraps the action parameter and the request in an ActionEvent and hands it to that
 * listener.
 */
package com.melsaro.topaz.uiframework.components;

import com.melsaro.topaz.uiframework.events.ActionEvent;
import com.melsaro.topaz.uiframework.events.ActionListener;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public abstract class ActionComponent extends Component {
    private ActionListener actionListener = null;

    public ActionComponent(String name) {
        super(name);
    }

    protected ActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void fireEvent(String param, HttpServletRequest request) throws ServletException {
        // With no listener the event is dropped, so subclasses can call super.fireEvent without
        // checking first.
        if(actionListener == null) {
            return;
        }
        ActionEvent e = new ActionEvent(this, param, request);
        actionListener.actionPerformed(e);
    }
}
