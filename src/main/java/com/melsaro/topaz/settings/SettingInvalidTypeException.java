/*
 * Checked exception that carries only a message string.
 */
package com.melsaro.topaz.settings;

public class SettingInvalidTypeException extends java.lang.Exception{

    public SettingInvalidTypeException(String msg) {
        super(msg);
    }


}
