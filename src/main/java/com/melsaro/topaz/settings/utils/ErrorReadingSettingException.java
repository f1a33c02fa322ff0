/*
 * Checked exception that carries only a message.
 */
package com.melsaro.topaz.settings.utils;

public class ErrorReadingSettingException extends Exception{
    public ErrorReadingSettingException(String message) {
        super(message);
    }
}
