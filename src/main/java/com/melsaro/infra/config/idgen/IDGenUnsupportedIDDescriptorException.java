package com.melsaro.infra.config.idgen;

/**
 * Thrown to indicate that a DB acessor has tried to use
 * this component with an illegal namespace/key pair.
 * 
 * 
 */


public class IDGenUnsupportedIDDescriptorException extends IDGenException {


    /**
     * Raised only when the metadata check is on and the namespace and key match no table column.
     */
    public IDGenUnsupportedIDDescriptorException() {
    }

    public IDGenUnsupportedIDDescriptorException(String message) {
        super(message);
    }

    public IDGenUnsupportedIDDescriptorException(Throwable cause) {
        super(cause);
    }

    public IDGenUnsupportedIDDescriptorException(String message, Throwable cause) {
        super(message, cause);
    }

}
