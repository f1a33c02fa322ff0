package com.melsaro.infra.xml.xmlwrapper;

import com.melsaro.infra.utils.exceptions.NestableException;

/**
 * XMLWrapperException - wrapper exception for any XML related issues
 *
 */
public class XMLWrapperException extends NestableException {
    /**
     * Constructs a <code>XMLWrapperException</code> with no specified detail message.
     */
    public XMLWrapperException() {
        // Every constructor passes straight to NestableException, so the way causes are nested and
        // reported comes from there.
        super();
    }

    /**
     * Constructs a <code>XMLWrapperException</code> with the specified cause
     *
     * @param t <code>Throwable</code> exception
     */
    public XMLWrapperException(Throwable t) {
        super(t);
    }

    /**
     * Constructs a <code>XMLWrapperException</code> with the specified detail message.
     *
     * @param ms the detail message.
     */
    public XMLWrapperException(String ms) {
        super(ms);
    }

    /**
     * Constructs a <code>XMLWrapperException</code> with the specified message and cause
     *
     * @param msg String with the detail message.
     * @param t <code>Throwable</code> exception with the exception cause
     */
    public XMLWrapperException(String msg, Throwable t) {
        super(msg, t);
    }
}
