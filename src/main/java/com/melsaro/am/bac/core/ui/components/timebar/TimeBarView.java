package com.melsaro.am.bac.core.ui.components.timebar;

import org.apache.struts.util.LabelValueBean;

/**
 * One choice of the time bar view list: the label shown, the view value, and the time unit the
 * bar steps by when the user moves back or forward ("pastDay" steps by "day").
 */
public class TimeBarView extends LabelValueBean {

    private String step;

    public TimeBarView(String label, String value, String step) {
        super(label, value);
        // The unit the bar moves by, kept apart from the view value.
        this.step = step;
    }

    public String getStep() {
        return step;
    }
}
