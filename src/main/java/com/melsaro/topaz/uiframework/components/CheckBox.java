/*
 * A data component holding a checked state, a label and an attached value of any type; a form
 * submission sets the state from the first posted value.
 */
package com.melsaro.topaz.uiframework.components;

public class CheckBox extends DataComponent {
    private boolean checked;
    private String text;
    private Object value;

    public CheckBox(String name, String text) {
        super(name);
        this.text = text;
    }

    public void reset() {
        checked = false;
    }

    public CheckBox(String name) {
        this(name, "");
    }

    /**
     * Presence decides the state: checked is cleared first and set only when a first value exists
     * and is non-empty, so ["on"] checks it while null, [] or [""] leave it unchecked.
     */
    public void updateData(String[] params) {
        checked = false;
        if (params == null || params.length == 0) {
            return;
        }

        String clicked = params[0];
        if (clicked == null || clicked.equals("")) {
            return;
        } else {
            checked = true;
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void invertSelection() {
        checked = !checked;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
