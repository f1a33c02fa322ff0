/*
 * Base for all form components: a name that keys it within its form and is what encode returns,
 * the owning form, and visible and enabled flags that start true.
 */
package com.melsaro.topaz.uiframework.components;

import javax.servlet.ServletException;

public abstract class Component {
    private String name;
    private Form form;
    private boolean visible = true;
    private boolean enabled = true;

    public Component(String name) {
        this.name = name;
    }

    public String encode() {
        return name;
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * Does nothing by default; when resetting is on, Form.process calls it on every component
     * before applying request values.
     */
    public void reset() {
        
    }
    
    public void process(String[] values) throws ServletException {
        
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
