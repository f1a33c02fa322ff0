/*
 * Tracks the chosen list entry by index, which the submission posts as a decimal number; -1 means
 * nothing is chosen.
 */
package com.melsaro.topaz.uiframework.components;

import java.util.ArrayList;
import java.util.List;

public class RadioButtonList extends DataComponent {
    private List radioButtons;
    private int selectedIndex = -1;

    public RadioButtonList(String name) {
        super(name);
        radioButtons = new ArrayList();
    }

    public void updateData(String[] params) {
        if(params == null || params.length == 0) {
            return;
        }
        // "2" selects index 2; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        selectedIndex = Integer.parseInt(params[0]);
    }

    public Object getSelected() {
        // Needs the stored index to lie within the list, so it throws while it is still -1.
        return radioButtons.get(selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public List getRadioButtons() {
        return radioButtons;
    }
}
