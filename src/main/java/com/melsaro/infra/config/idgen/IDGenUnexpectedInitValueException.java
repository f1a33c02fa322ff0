package com.melsaro.infra.config.idgen;

/**
 * Thrown to indicate that the current value of the counter
 * is less than the initial value set in the 
 * IDGenManager's initialization method
 * 
 */



public class IDGenUnexpectedInitValueException extends IDGenException {
    
    /**
     * Also raised on a negative initial value, before the database is touched.
     */
    public IDGenUnexpectedInitValueException() {
    }

    public IDGenUnexpectedInitValueException(String message) {
        super(message);
    }

    public IDGenUnexpectedInitValueException(Throwable cause) {
        super(cause);
    }

    public IDGenUnexpectedInitValueException(String message, Throwable cause) {
        super(message, cause);
    }

}
