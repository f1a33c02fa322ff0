package com.melsaro.topaz.webinfra.tags.mail;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * Mime message whose subject is encoded in UTF-8, so reports titled in any language reach the
 * reader intact.
 */
class utfMimeMessage extends MimeMessage
{
    private static final String CHARSET = "UTF-8";

    utfMimeMessage(Session session)
    {
        super(session);
    }

    public void setSubject(String subject) throws MessagingException
    {
        // Every subject passes through here, so it is encoded in UTF-8 instead of the default
        // charset.
        super.setSubject(subject, CHARSET);
    }
}
