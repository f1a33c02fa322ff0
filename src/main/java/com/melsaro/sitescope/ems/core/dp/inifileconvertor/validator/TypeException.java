package com.melsaro.sitescope.ems.core.dp.inifileconvertor.validator;

/**
 * A type error in an ini-file expression, with the source line it was found on.
 */
public class TypeException extends Exception {

    private final int line;

    public TypeException(String message) {
        super(message);
        this.line = -1;
    }

    public TypeException(String message, int line) {
        // getMessage carries the " (line N)" suffix; getLine gives the bare number, or -1 from the
        // other constructor.
        super(message + " (line " + line + ")");
        this.line = line;
    }

    /** @return the source line, or -1 when it is not known */
    public int getLine() {
        return line;
    }
}
