/*
 * Holds one pre-processing parameter of a context menu item, a value and a convert target; clone
 * returns a new object carrying both strings.
 */
package com.melsaro.topaz.bac.repositories.shared.entities.menu;

public class PreProcessParam {
    private String value;
    private String convertTo;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getConvertTo() {
        return convertTo;
    }

    public void setConvertTo(String convertTo) {
        this.convertTo = convertTo;
    }

    public Object clone()
    {
        PreProcessParam p = new PreProcessParam();

        p.setConvertTo(this.convertTo);
        p.setValue(this.value);

        return p;
    }
}
