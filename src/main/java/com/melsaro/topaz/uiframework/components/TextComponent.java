package com.melsaro.topaz.uiframework.components;

/**
 * This interface is used to identify components which have a userviewed
 * textual representation.
 */
public interface TextComponent {
    /**
     * Text shown to the user; may be null depending on construction.
     */
    String getText();

    void setText(String text);
}
