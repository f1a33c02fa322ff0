/*
 * Sends mail over SMTP to the host read from TMSUtils.getMailServer(). sendMessage checks the
 * server and the recipient list, opens a javax.mail Session for that host, and builds each
 * MimeMessage with createMessage. It then sends either one message to all recipients or one copy
 * per recipient. parseAddresses turns a string split on ';' or ',' into InternetAddress objects
 * for both the To and the Cc lists. A missing server, an empty or invalid address list, or a
 * MessagingException reaches the caller as a MailServiceException.
 */
package com.melsaro.topaz.tms.utils;

import com.melsaro.topaz.tms.utils.mail.MailServiceException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends the TMS mails through the SMTP server of the settings (TMSUtils.getMailServer()).
 * Address lists are separated by ';' or ','.
 */
public class MailService
{
    /** Content type of a plain text body. */
    public static final int TEXT_FORMAT = 0;
    /** Content type of an HTML body. */
    public static final int HTML_FORMAT = 1;

    /** Sends one message to all the recipients. */
    public static void sendMessage(String from, String to, String subject, int format, String cc, String body)
        throws MailServiceException
    {
        sendMessage(from, to, subject, format, cc, body, false);
    }

    /**
     * Sends the message; with separateMessages each recipient gets its own copy, so the
     * recipients do not see each other.
     */
    public static void sendMessage(String from, String to, String subject, int format, String cc, String body,
                                   boolean separateMessages) throws MailServiceException
    {
        String mailServer = TMSUtils.getMailServer();
        // These checks run before any Session is created. A To string made only of separators,
        // such as ";,", parses to no address and is refused here.
        if (mailServer == null || mailServer.length() == 0)
            throw new MailServiceException("SMTP server is not set");
        InternetAddress[] recipients = parseAddresses(to);
        if (recipients.length == 0)
            throw new MailServiceException("No recipients");
        Properties properties = new Properties();
        // Only the host is set, so the port and the other SMTP options keep the javax.mail
        // defaults.
        properties.put("mail.smtp.host", mailServer);
        Session session = Session.getInstance(properties);
        try
        {
            if (separateMessages)
            {
                // If one send fails, the loop stops: earlier recipients already have their copy
                // and later ones get none.
                for (int i = 0; i < recipients.length; i++)
                    Transport.send(createMessage(session, from, new InternetAddress[] {recipients[i]}, subject, format, cc, body));
            }
            else
            {
                Transport.send(createMessage(session, from, recipients, subject, format, cc, body));
            }
        }
        catch (MessagingException e)
        {
            // Only the text of the MessagingException is kept, not the exception itself as a
            // cause.
            throw new MailServiceException("Failed to send mail to " + to + ": " + e.getMessage());
        }
    }

    static MimeMessage createMessage(Session session, String from, InternetAddress[] recipients, String subject,
                                     int format, String cc, String body) throws MessagingException, MailServiceException
    {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        message.setRecipients(Message.RecipientType.TO, recipients);
        // An empty or null cc adds no Cc header. With separate messages, every copy carries the
        // same Cc list.
        InternetAddress[] ccAddresses = parseAddresses(cc);
        if (ccAddresses.length > 0)
            message.setRecipients(Message.RecipientType.CC, ccAddresses);
        message.setSubject(subject, "UTF-8");
        message.setSentDate(new Date());
        // Any format other than HTML_FORMAT falls back to plain text, and both carry an explicit
        // UTF-8 charset, like the subject.
        message.setContent(body, (format == HTML_FORMAT ? "text/html" : "text/plain") + "; charset=UTF-8");
        return message;
    }

    static InternetAddress[] parseAddresses(String addresses) throws MailServiceException
    {
        List result = new ArrayList();
        if (addresses != null)
        {
            StringTokenizer tokenizer = new StringTokenizer(addresses, ";,");
            while (tokenizer.hasMoreTokens())
            {
                String address = tokenizer.nextToken().trim();
                // Empty pieces, as between ";;", are skipped rather than refused.
                if (address.length() == 0)
                    continue;
                try
                {
                    result.add(new InternetAddress(address));
                }
                catch (AddressException e)
                {
                    // One invalid address fails the whole list rather than being dropped.
                    throw new MailServiceException("Invalid mail address: " + address);
                }
            }
        }
        // A null string gives an empty array, never null, so callers can test its length.
        return (InternetAddress[]) result.toArray(new InternetAddress[result.size()]);
    }
}
