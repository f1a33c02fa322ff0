/*
 * Exception that CodeVerifier throws for failed checks, bad arguments and wrapped I/O errors,
 * built from a message or a cause.
 */
package com.melsaro.security.verifier;

import com.melsaro.infra.utils.exceptions.MercuryException;

public class VerifierException extends MercuryException {
    
    public VerifierException() {
        super();
    }
    
	public VerifierException(String message) {
	        super(message);
	}
    
    public VerifierException(Throwable cause) {
        super(cause);
    }
}
