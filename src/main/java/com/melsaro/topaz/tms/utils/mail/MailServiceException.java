package com.melsaro.topaz.tms.utils.mail;

/**
 * This exception is used to describe general exception in MailService
 */
public class MailServiceException extends Exception {
    /**
     * Checked exception for failures in the mail service.
     */
    public MailServiceException() {
        super();
    }

    public MailServiceException(String msg) {
        super(msg);
    }
}
