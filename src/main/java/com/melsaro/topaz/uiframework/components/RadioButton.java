/*
 * Holds the state of one radio choice: its label text, whether it is checked, and the value it
 * stands for. The value is fixed at construction, while the text and the checked state can change.
 */
package com.melsaro.topaz.uiframework.components;

/**
 * One choice of a RadioButtonGroup; the group sets the checked state from the request.
 */
public class RadioButton extends Component implements TextComponent {
    private String text;
    private boolean checked;
    /**
     * Has no setter, so it keeps the value given to the constructor.
     */
    private Object value;

    public RadioButton(String name, String text, boolean checked, Object value) {
        super(name);
        this.text = text;
        this.checked = checked;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Object getValue() {
        return value;
    }
}
