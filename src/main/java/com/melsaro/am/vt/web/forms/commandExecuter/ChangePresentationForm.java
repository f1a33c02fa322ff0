/*
 * Struts form bean pairing a vt id with a presentation mode string; both are stored as given, with
 * no check on the mode value and no reset override.
 */
package com.melsaro.am.vt.web.forms.commandExecuter;

import org.apache.struts.action.ActionForm;

public class ChangePresentationForm extends ActionForm{
    private String vtId;
    private String presentationMode;

    public String getVtId() {
        return vtId;
    }

    public void setVtId(String vtId) {
        this.vtId = vtId;
    }

    public String getPresentationMode() {
        return presentationMode;
    }

    public void setPresentationMode(String presentationMode) {
        this.presentationMode = presentationMode;
    }
}
