/*
 * Checks a proposed value against the current one and returns a String result.
 */
package com.melsaro.topaz.settings;

public interface SettingValidator{

    public String validate(String newVal,String currentVal);
}
