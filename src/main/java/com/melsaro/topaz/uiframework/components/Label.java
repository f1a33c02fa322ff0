package com.melsaro.topaz.uiframework.components;

/**
 * Read-only text shown on a form; painted by the label tag.
 */
public class Label extends Component implements TextComponent {
    private String text;

    public Label(String name, String text) {
        super(name);
        this.text = text;
    }

    public Label(String name) {
        // Defaults to an empty text rather than null.
        this(name, "");
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
