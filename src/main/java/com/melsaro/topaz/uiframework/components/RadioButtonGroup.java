/*
 * Groups radio buttons under one form parameter whose posted value names the chosen button; an
 * update checks that button and unchecks all the others.
 */
package com.melsaro.topaz.uiframework.components;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RadioButtonGroup extends DataComponent {
    private Map radioButtons = new HashMap();

    public RadioButtonGroup(String name) {
        super(name);
    }

    public void add(RadioButton radioButton) {
        // Keyed by the button's name, so adding another button with the same name replaces the
        // earlier one.
        radioButtons.put(radioButton.getName(), radioButton);
    }

    public RadioButton getRadioButton(String name) {
        return (RadioButton)radioButtons.get(name);
    }

    public void updateData(String[] params) {
        if(params == null || params.length == 0) {
            return;
        }
        // Only the first value counts; a name that matches no button leaves every button
        // unchecked.
        String radioButtonName = params[0];
        for(Iterator iterator = radioButtons.values().iterator(); iterator.hasNext();) {
            RadioButton radioButton = (RadioButton)iterator.next();
            boolean checked = radioButton.getName().equals(radioButtonName);
            radioButton.setChecked(checked);
        }
    }

    public RadioButton getSelected() {
        // Returns the first checked button in HashMap iteration order, or null when none is
        // checked.
        for(Iterator iterator = radioButtons.values().iterator(); iterator.hasNext();) {
            RadioButton radioButton = (RadioButton)iterator.next();
            if(radioButton.isChecked()) {
                return radioButton;
            }
        }
        return null;
    }
}
