/*
 * A named action component that also carries display data: its label text, an optional tooltip and
 * a form-action suffix, none of which this class acts on.
 */
package com.melsaro.topaz.uiframework.components;

public class Button extends ActionComponent implements TextComponent {
    private String text;
    private String tooltip;
    private String formActionSuffix;

    public Button(String name, String text, String tooltip) {
        super(name);

        this.text = text;
        this.tooltip = tooltip;
    }

    /**
     * The shorter constructors chain down: Button(name) gives empty text and a null tooltip, and
     * Button(name, text) gives a null tooltip.
     */
    public Button(String name, String text) {
        this(name, text, null);
    }

    public Button(String name) {
        this(name, "");
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public void setText(String text) {
        this.text = text;
    }

     public String getText() {
        return text;
    }

    public String getFormActionSuffix() {
        return formActionSuffix;
    }

    public void setFormActionSuffix(String formActionSuffix) {
        this.formActionSuffix = formActionSuffix;
    }
}
