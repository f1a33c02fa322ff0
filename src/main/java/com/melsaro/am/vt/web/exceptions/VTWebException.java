/*
 * Checked exception for this web layer, created empty, with a message, or with a message and an
 * underlying cause.
 */
package com.melsaro.am.vt.web.exceptions;

public class VTWebException extends Exception{

    public VTWebException() {
    }

    public VTWebException (String message, Throwable cause){
        super (message, cause);
    }
    
    public VTWebException (String description){
    	super(description);
    }
}
