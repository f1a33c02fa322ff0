package com.melsaro.infra.config.idgen;

/**
 * Thrown to indicate that the IDGen::range() or IDGen::next()
 * call was executed before IDGenManager::init() was executed
 * on the correct sequence ID.
 * 
 */


public class IDGenUninitializedIDSequenceException extends IDGenException {

    /**
     * Raised when no catalog row exists for the namespace and key, both when reading and when
     * incrementing the counter.
     */
    public IDGenUninitializedIDSequenceException() {
    }

    public IDGenUninitializedIDSequenceException(String message) {
        super(message);
    }

    public IDGenUninitializedIDSequenceException(Throwable cause) {
        super(cause);
    }

    public IDGenUninitializedIDSequenceException(String message, Throwable cause) {
        super(message, cause);
    }
    
}
