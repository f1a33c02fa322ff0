package com.melsaro.optane.core.frec;

import com.melsaro.optane.core.CTdException;

/**
 * Thrown for malformed frec text, missing required attributes, failed value conversions and
 * mismatched record views.
 */
public class CTdFrecException extends CTdException {

    public CTdFrecException() {
    }

    /*
     * Ctor
     * @param msg
     */

    public CTdFrecException(String msg) {
        super(msg);
    }

    /*
     * Ctor
     * @param msg exception message
     * @param iCause exception cause
     */
    public CTdFrecException(String msg, Throwable iCause) {
        super(msg, iCause);
    }

    /*
     * Ctor
     * @param iCause exception cause
     */
    public CTdFrecException(Throwable iCause) {
        super(iCause);
    }

    /*
     * ctor
     * @param msg exception message
     * @param errorCastCode error code
     */
    public CTdFrecException(String msg, int errorCastCode) {
        super(msg, errorCastCode);
    }

}
