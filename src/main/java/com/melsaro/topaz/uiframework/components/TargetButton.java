/*
 * A button that also stores a target string and a should-close flag; this class keeps both values
 * but acts on neither.
 */
package com.melsaro.topaz.uiframework.components;

public class TargetButton extends Button {
    /**
     * A named target value that callers can pass to setTarget or to the constructors.
     */
    public static final String OPENER = "_opener";


    private String target;
    private boolean shouldClose;

    public TargetButton(String name, String text, String target) {
        super(name, text);
        this.target = target;
    }

    public TargetButton(String name, String text, String tooltip, String target) {
        super(name, text, tooltip);
        this.target = target;
    }

    public TargetButton(String name) {
        super(name);
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Returns the same flag as isShouldClose, under a second name.
     */
    public boolean shouldClose() {
        return shouldClose;
    }

    public boolean isShouldClose() {
        return shouldClose;
    }

    public void setShouldClose(boolean shouldClose) {
        this.shouldClose = shouldClose;
    }
}
