package com.melsaro.topaz.cmdb.shared.util.retry.exception;

/**
 * Thrown in case retry encounters unexpected checked exception:<BR>
 *
 * please note:<BR>
 * 1) The defensive retry mechanism performs retry only regarding expected exceptions BUT <BR>
 * 2) It does throw <i>unexpected checked</i> exceptions immediately.
 *
 */
public class RetryFailUnexpectedCheckedException extends Exception {

    /**
     * Constructs a RetryFailUnexpectedCheckedException with no detail message.
     */
    public RetryFailUnexpectedCheckedException() {
        // Used when a checked exception outside the retriable's expected list stops the retry loop
        // before all retries are spent.
        super();
    }

    /**
     * Constructs a RetryFailUnexpectedCheckedException with the specified
     * detail message.
     *
     * @param message reason of exception (the detail message).
     */
    public RetryFailUnexpectedCheckedException(String message) {
        // The executor builds this with a message and the original exception as cause, so callers
        // can reach the real failure through getCause.
        super(message);
    }

    /**
     * Constructs a new RetryFailUnexpectedCheckedException exception with the
     * specified cause and a detail message of <tt>(cause==null ? null : cause.toString())</tt>
     * (which typically contains the class and detail message of cause).
     *
     * @param cause the cause (which is saved for later retrieval by the
     * {@link #getCause()} method).  (A <tt>null</tt> value is permitted, and
     * indicates that the cause is nonexistent or unknown.)
     */
    public RetryFailUnexpectedCheckedException(Throwable cause) {
        // With this form the detail message comes from the cause's toString, so a null cause
        // leaves the message null.
        super(cause);
    }

    /**
     * Constructs a RetryFailUnexpectedCheckedException with the specified
     * detail message and cause.
     * <p>Note that the detail message associated with <code>cause</code> is <i>not</i>
     * automatically incorporated into this RetryFailUnexpectedCheckedException's detail
     * message.
     *
     * @param message the detail message (which is saved for later retrieval by
     * the {@link #getMessage()} method).
     * @param cause   the cause (which is saved for later retrieval by the {@link #getCause()}
     * method).  (A <tt>null</tt> value is permitted, and indicates
     * that the cause is nonexistent or unknown.)
     */
    public RetryFailUnexpectedCheckedException(String message, Throwable cause) {
        // The executor calls this form, so the message is its own fixed text and the cause keeps
        // the checked exception that was not retried.
        super(message, cause);
    }

}
