/*
 * Holds one string, which a submission replaces only when exactly one value is posted under its
 * name.
 */
package com.melsaro.topaz.uiframework.components;

public class Hidden extends DataComponent {
    private String data;
    
    public Hidden(String name, String data) {
        super(name);
        this.data = data;
    }
    
    public Hidden(String name) {
        this(name, null);
    }
    
    /**
     * Two or more values, e.g. ["a", "b"], leave the stored data unchanged.
     */
    public void updateData(String[] params) {
        if(params.length == 1) {
            data = params[0];
        }
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
