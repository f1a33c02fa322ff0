package com.melsaro.optane.core.messages;

import com.melsaro.optane.core.CTdException;

/**
 * This exception thrown when a Mercury consumer trys to cast a value of
 * unapproprate type of the recived property.
 */
public class CMessageFormatException extends CTdException {
}
