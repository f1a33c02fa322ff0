/*
 * A set of check boxes built from label texts. Each box is named after the selector plus its
 * position, and the submission lists the names of the checked boxes. Form.process first resets
 * every box to unchecked, then updateData checks each box whose name appears among the posted
 * values.
 */
package com.melsaro.topaz.uiframework.components;

import java.util.ArrayList;
import java.util.Iterator;

public class MultiSelector extends DataComponent {
    private ArrayList checkBoxes = new ArrayList();

    public MultiSelector(String name) {
        super(name);
    }
    
    /**
     * Replaces the list rather than emptying it, so an iterator taken earlier keeps walking the
     * old boxes.
     */
    public void removeAllItems() {
        checkBoxes = new ArrayList();
    }

    public void reset() {
        for(Iterator iter = checkBoxes.iterator(); iter.hasNext();) {
            CheckBox elem = (CheckBox)iter.next();
            elem.setChecked(false);
        }
    }

    /**
     * Only ever checks boxes and never unchecks them, so it depends on reset having run first;
     * posted names matching no box are ignored.
     */
    public void updateData(String[] params) {
        if(params == null) {
            return;
        }

        for(Iterator it = checkBoxes.iterator(); it.hasNext();) {
            CheckBox elem = (CheckBox)it.next();
            for(int i = 0; i < params.length; i++) {
                if(elem.getName().equals(params[i])) {
                    elem.setChecked(true);
                    break;
                }
            }
        }
    }

    /**
     * Matches on label text, not box name, and stops at the first match.
     */
    public boolean contains(String text) {
        for (Iterator it = iterator(); it.hasNext(); ) {
            CheckBox checkBox = (CheckBox)it.next();
            String boxText = checkBox.getText();
            if(boxText.equals(text)) {
                return true;
            }
        }
        return false;
    }

    public void add(String text) {
        add(text, false);
    }
    
    public void add(String text, boolean selected, Object value) {
        // Names come from the current list size, e.g. selector "tags" gives "tags_0", then
        // "tags_1"; after clear the numbering restarts at 0.
        String name = getName() + "_" + checkBoxes.size();
        CheckBox checkBox = new CheckBox(name, text);
        checkBox.setChecked(selected);
        checkBox.setValue(value);
        checkBoxes.add(checkBox);
    }

    public void add(String text, boolean selected) {
        add(text, selected, null);
    }

    public void clear() {
        checkBoxes = new ArrayList();
    }

    public void clearSelection() {
        for(Iterator iter = checkBoxes.iterator(); iter.hasNext();) {
            CheckBox elem = (CheckBox)iter.next();
            elem.setChecked(false);
        }
    }

    public void invertSelection() {
        for(Iterator iter = checkBoxes.iterator(); iter.hasNext();) {
            CheckBox elem = (CheckBox)iter.next();
            elem.invertSelection();
        }
    }

    /**
     * The index is a list position; one outside 0 to size()-1 throws IndexOutOfBoundsException.
     */
    public void setSelection(int index, boolean value) {
        ((CheckBox)checkBoxes.get(index)).setChecked(value);
    }

    public Iterator iterator() {
        return checkBoxes.iterator();
    }

    public int size() {
        return checkBoxes.size();
    }
}
