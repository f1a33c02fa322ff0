package com.melsaro.infra.sqlparser;

/**
 * Thrown when the parsed text is not valid in the SQL subset the parser reads.
 */
public class ParseException extends Exception {

    /**
     * The parser itself always passes a message with the position.
     */
    public ParseException() {
        super();
    }

    public ParseException(String message) {
        super(message);
    }
}
