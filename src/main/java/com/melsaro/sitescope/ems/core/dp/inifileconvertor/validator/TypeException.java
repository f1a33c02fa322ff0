package com.melsaro.sitescope.ems.core.dp.inifileconvertor.validator;

/**
 * A type error in an ini-file expression, with the source line it was found on.
 */
public class TypeException extends Exception {

    private final int line;

    public TypeException(String message, int line) {
        super(message + " (line " + line + ")");
        this.line = line;
    }

    public int getLine() {
        return line;
    }
}
