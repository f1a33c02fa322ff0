/*
 * When fired, points the response at a close-window page, optionally removes its form from the
 * application, and then notifies any listener.
 */
package com.melsaro.topaz.uiframework.components;

import com.melsaro.topaz.uiframework.core.ExternalFarward;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class DialogCancelButton extends Button {
    private boolean removeForm;

    public DialogCancelButton(String name, String text, boolean removeForm) {
        super(name, text);
        this.removeForm = removeForm;
    }

    public void fireEvent(String param, HttpServletRequest request) throws ServletException {
        // Needs the button to have been added with Form.addComponent, which is what sets getForm.
        Form form = getForm();
        form.setRequestResult(request,
                              new ExternalFarward("/jsp/uiframework/CloseBrowser.html"));
        if(removeForm) {
            form.getApplication().removeForm(form);
        }
        // The close-page result is stored before the listener runs, so a later setRequestResult on
        // the same request replaces it.
        super.fireEvent(param, request);
    }

    public boolean isRemoveForm() {
        return removeForm;
    }

    public void setRemoveForm(boolean removeForm) {
        this.removeForm = removeForm;
    }
}
