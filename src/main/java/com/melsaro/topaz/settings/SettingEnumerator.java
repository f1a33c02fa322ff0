/*
 * Supplies the selectable values and a default value for an enumerated setting.
 */
package com.melsaro.topaz.settings;

public interface SettingEnumerator{

    public String getDefaultValue();

    public String[] getAvailableValues();

}
