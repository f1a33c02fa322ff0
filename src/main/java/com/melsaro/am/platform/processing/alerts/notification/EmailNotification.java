package com.melsaro.am.platform.processing.alerts.notification;

import com.melsaro.am.platform.processing.alerts.alert.Alert;
import com.melsaro.am.platform.processing.alerts.recipient.EmailRecipient;
import com.melsaro.am.platform.processing.alerts.template.EmailTemplate;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.mail.smime.SMIMEEnvelopedGenerator;

/**
 * Implements sending an email notification
 *
 */
public class EmailNotification extends MessageNotification {



    /**
     * Placeholder server name that must not be used for sending.
     */
    private static final String SMTP_SERVICE = "<SMTPSVC>";


    /**
     * The display name (in the From field of the email) of the email sender (used if the sender's address is not used).
     */
    private String senderName;

    /**
     * The address (used as a part of email address in the From field of the email) of the email sender.
     */
    private String senderAddress;


    /**
     * The address of the SMTP sender
     */
    private String smtpServer;

    /**
     * The port address of the SMTP sender
     */
    private int smtpServerPort;


    /**
     * The address of alternate SMTP sender
     */
    private String alternateSmtpServer;

    /**
     * The port of alternate SMTP sender address
     */
    private int alternateSmtpServerPort;


     /**
     * The charset used in email messages
     */
    private String characterSet;

    /**
     * The smtp server currently used to send the message
     */
    private String currentSmtpServer;


     /**
     * The smtp port currently used to send the message
     */
    private int currentSmtpServerPort;

    /**
     * The smtp server properties
     */
    private Properties props;


    /**
     * Indication whether the additional settings are missing
     */
    private boolean settingsMissing = true;


    /**
     * Indication whether it is required to use the alternate smtp server
     */
    private boolean useAlternateSmtpServer = false;

    static {
        // add a Bouncy Castle provider for JCE (at run time)
        Security.addProvider(new BouncyCastleProvider());
        // create a generator once so the S/MIME classes get initialized early
        new SMIMEEnvelopedGenerator();
    }


    /**
     * Constructor
     *
     * @param alertId       the id of the alert to which the template is related to. Used for logging
     * @param eventDetails  the details of the alert generation on which the fields of the message text of the
     *                      notification are based on
     * @param recipients    the recipients to which the notification should be dispatched
     * @param emailTemplate the template of the notification message
     */
    public EmailNotification(CmdbObjectID alertId, HashMap eventDetails, ArrayList recipients, EmailTemplate emailTemplate) {
        super(alertId, eventDetails, recipients, emailTemplate);
    }

    /**
     * Constructor
     *
     * @param alert      the alert which contains the meta data
     *                   of the template
     * @param recipients the recipients to which the notification should be dispatched
     */
    public EmailNotification(Alert alert, ArrayList recipients) {
        this(alert.getId(), alert.getEventDetails(), recipients, alert.getEmailTemplate());
    }


    /**
     * initiate the notification
     */
    public void init() {
        // Base initialisation runs first; the email specific settings are then read on top of it.
        super.init();
        try {
            SettingsTBP settingsTBP = SettingsFactory.create();
            // The timeout is in seconds; prepare multiplies it by 1000. A missing or non-numeric
            // value throws and falls through to the defaults below.
            setTimeout(new Integer(settingsTBP.getGlobalVariable("alertengine", "settings.smtp.server.socket.timeout")));
            setCharacterSet(settingsTBP.getGlobalVariable("alertengine", "settings.email.charset"));

            // On failure this blanks all server and sender fields and throws. settingsMissing
            // stays true, so addAdditionalSettings reads the settings again at send time.
            readAdditionalSettings(settingsTBP);

        } catch (Exception e) {
            LOG.error(MessageRepository.getMessage("120639"));

            // put some default values
            setTimeout(60);
            setCharacterSet("UTF-8");
        }
    }



    /**
     * initiate the notification
     *
     * @param retries             the maximum number of retries (in case of failure in notification dispatch) allowed
     * @param waitInterval        the amount of time between retries
     * @param timeout             the timeout of the notification (in case of failure)
     * @param senderName          the display name (in the From field of the email) of the email sender (used if the sender's
     *                            address is not used)
     * @param senderAddress       the address (used as a part of email address in the From field of the email) of the email sender
     *                            address
     * @param smtpServer          the address of the SMTP server used to send the email
     * @param smtpPort            the port of the SMTP server
     * @param alternateSmtpServer the address of the alternate SMTP server to be used by the alert engine
     *                            in case that smtp server doesn't response
     * @param alternateSmtpPort   the port of the alternate SMTP server to be used by the alert engine
     *                            in case that smtp server doesn't response
     * @param characterSet        the character set used in the email
     */
    public void init(int retries, int waitInterval, int timeout, String senderName, String senderAddress, String smtpServer, int smtpPort, String alternateSmtpServer, int alternateSmtpPort, String characterSet) {
        super.init(retries, waitInterval);
        setTimeout(timeout);
        setSenderName(senderName);
        setSenderAddress(senderAddress);
        setSmtpServer(smtpServer);
        setSmtpServerPort(smtpPort);
        setAlternateSmtpServer(alternateSmtpServer);
        setAlternateSmtpServerPort(alternateSmtpPort);
        // Because every setting is supplied here, settingsMissing is cleared and nothing is read
        // from settings at send time, even if these values are empty.
        setCharacterSet(characterSet);
        // as all the settings are given, no need to read additional settings
        settingsMissing = false;
    }



    /**
     * Getter of the sender name property
     *
     * @return the sender name
     */
    public String getSenderName() {

        // A null or empty name falls back to a fixed name, so this getter never returns null.
        // getFromAddress relies on that when it calls indexOf.
        if ((senderName == null) || (senderName.length() == 0)) {
            return "MercuryAM_AlertEngine";
        }

        return senderName;
    }



    /**
     * Setter of the sender name property
     *
     * @param senderName the sender name to set
     */
    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }



    /**
     * Getter of the sender address property
     *
     * @return the sender address
     */
    public String getSenderAddress() {
        return senderAddress;
    }



    /**
     * Setter of the sender address property
     *
     * @param senderAddress the sender address to set
     */

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }


    /**
     * Getter of the smtp server property
     *
     * @return the smtpServer name
     */
    public String getSmtpServer() {
        // This returns an empty string instead of null. That matters because Properties.put
        // rejects null values in addAdditionalSettings.
        return smtpServer == null ? "" : smtpServer;
    }



    /**
     * Setter of the smtp server property
     *
     * @param smtpServer the smtp server address to set
     */

    public void setSmtpServer(String smtpServer) {
        this.smtpServer = smtpServer;
    }





    /**
     * Getter of the smtp server port property
     *
     * @return the smtpServerPort
     */
    public int getSmtpServerPort() {
        return smtpServerPort;
    }



    /**
     * Setter of the smtp server port property
     *
     * @param smtpServerPort the smtp server port to set
     */

    public void setSmtpServerPort(int smtpServerPort) {
        this.smtpServerPort = smtpServerPort;
    }





    /**
     * Getter of the alternate smtp server  property
     *
     * @return the alternateSmtpServer
     */
    public String getAlternateSmtpServer() {
        // An empty string means no alternate server. handle then only logs and does not try again.
        return alternateSmtpServer == null ? "" : alternateSmtpServer;
    }



    /**
     * Setter of the  alternate smtp server property
     *
     * @param alternateSmtpServer the alternate smtp server address to set
     */

    public void setAlternateSmtpServer(String alternateSmtpServer) {
        this.alternateSmtpServer = alternateSmtpServer;
    }




    /**
     * Getter of the alternate smtp server  port property
     *
     * @return the alternateSmtpServerPort
     */
    public int getAlternateSmtpServerPort() {
        return alternateSmtpServerPort;
    }



    /**
     * Setter of the alternate smtp server port property
     *
     * @param alternateSmtpServerPort the alternate smtp server port to set
     */

    public void setAlternateSmtpServerPort(int alternateSmtpServerPort) {
        this.alternateSmtpServerPort = alternateSmtpServerPort;
    }


    /**
     * Getter of the character set property
     *
     * @return the character set
     */
    public String getCharacterSet() {
        // A null or empty charset falls back to UTF-8, which then goes into the content type.
        if ((characterSet == null) || (characterSet.length() == 0)) {
             return "UTF-8";
        }

        return characterSet;
    }



    /**
     * Setter of the  character set property
     *
     * @param characterSet the character set to set
     */

    public void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }






    /**
     * Handles a notification: first try to send it using "primary" smtp server, if it fails use "alternate" server .
     * If both fail, false is returned.
     *
     * @return whether the notification was sent
     * @throws AlertEngineException Thrown if the handling of the notification failed
     */
    public boolean handle() throws AlertEngineException {
        boolean success = false;

        //first try to send message though "primary" smtp server

        try {
            // addAdditionalSettings reads this flag inside super.handle to pick the server, so it
            // must be set before each call. It is reset so that every handle call starts with the
            // primary server.
            this.useAlternateSmtpServer = false;
            // The placeholder name is never contacted. It is logged and counts as a failure, which
            // moves on to the alternate server.
            if (getSmtpServer() != null && getSmtpServer().equals(SMTP_SERVICE)) {
                LOG.error(MessageRepository.getMessage("120860"));
            } else {
                // An exception here is treated the same as a false result, so the alternate server
                // is still tried.
                success = super.handle();
            }
        } catch (AlertEngineException e) {
        }

        if (!success) {

            // The alternate is used only when it is configured. Otherwise the failure is logged
            // and false is returned.
            if (getAlternateSmtpServer() != null && getAlternateSmtpServer().length() != 0) {
                // no success try to use alternate server
                LOG.error(MessageRepository.getMessage("120641",
                                                       new Object[]
                                                       {"Alert id", getAlertId(), "SMTP sever", getSmtpServer(), "Port",
                                                       getSmtpServerPort() +
                                                       "", "Alternate SMTP server", getAlternateSmtpServer(), "Alternate port",
                                                       getAlternateSmtpServerPort() + ""}));
                try {
                    this.useAlternateSmtpServer = true;
                    // The same placeholder rule applies to the alternate server.
                    if (getAlternateSmtpServer() != null && getAlternateSmtpServer().equals(SMTP_SERVICE)) {
                        LOG.error(MessageRepository.getMessage("120860"));
                    } else {
                        // An exception from the alternate attempt is also swallowed, so a double
                        // failure ends as false rather than as a throw.
                        success = super.handle();
                    }
                } catch (AlertEngineException e) {
                }


            } else { // if no alternate address specified , log that there is no address to try to use
                LOG.error(MessageRepository.getMessage("120640",
                                                       new Object[]
                                                       {"Alert id", getAlertId(), "SMTP sever", getSmtpServer(), "Port",
                                                       getSmtpServerPort() +
                                                       ""}));
            }


        }
        // false if sending failed on the primary and the alternate server
        return success;


    }







     /**
     * method that prepare data for sending email message
     */
     public void prepare() {
         super.prepare();

         // props is replaced on every prepare. The host, port and user entries are added later by
         // addAdditionalSettings, so prepare must run before sending.
         props = new Properties();
         // JavaMail expects milliseconds as strings. For example, a 60 s timeout becomes "60000".
         props.put("mail.smtp.connectiontimeout", (getTimeout() * 1000)  +"");
         props.put("mail.smtp.timeout", (getTimeout() * 1000) +"");
     }


    /**
     * Handles helper method to read default values from settings.
     * Reads the settings if they were not given, then puts the server to use, its port and the sender
     * into the smtp properties.
     *
     * @throws AlertEngineException Thrown if the handling of the notification failed
     */
    public void addAdditionalSettings() throws AlertEngineException {
        try {
            // Settings are read from the settings manager at most once per notification; a
            // successful read clears the flag.
            if (settingsMissing) {
                SettingsTBP settingsTBP = SettingsFactory.create();

                readAdditionalSettings(settingsTBP);
                settingsMissing = false;
            }

            // Primary or alternate server is chosen by the flag that handle sets before each
            // attempt.
            if (!this.useAlternateSmtpServer) {
                currentSmtpServer = getSmtpServer();
                currentSmtpServerPort = getSmtpServerPort();
            } else {
                currentSmtpServer = getAlternateSmtpServer();
                currentSmtpServerPort = getAlternateSmtpServerPort();
            }

             // This also sets currentSmtpServer, which getFromAddress uses when there is no sender
             // address.
             props.put("mail.smtp.host", currentSmtpServer);
             props.put("mail.smtp.port", currentSmtpServerPort + "");
             props.put("mail.smtp.user", getSenderName());

        } catch (Exception e) {
            // Any failure here, including a failed settings read, stops the send with an
            // AlertEngineException.
            throw new AlertEngineException("Could not read sender and server settings from the settings manager. The E-mail will not be sent", e);
        }

     }



     /**
     * Helper Private method that reads  additional notification types settings needed for sending out an email
     *
     * @param settingsTBP the settings manager object to use for reading the additional settings
     * @throws AlertEngineException Thrown if the handling of the notification failed
     */
    private void readAdditionalSettings(SettingsTBP settingsTBP) throws AlertEngineException {
        try {
            setSenderName(settingsTBP.getGlobalVariable("alertengine", "settings.email.send.from.email.address"));
            setSenderAddress(settingsTBP.getGlobalVariable("alertengine", "settings.email.send.from.email.address.real.address"));
            setSmtpServer(settingsTBP.getGlobalVariable("alertengine", "settings.smtp.server"));
            // new Integer throws NumberFormatException for an empty or non-numeric port, which
            // leads to the catch below.
            setSmtpServerPort(new Integer(settingsTBP.getGlobalVariable("alertengine", "settings.smtp.server.port")));
            setAlternateSmtpServer(settingsTBP.getGlobalVariable("alertengine", "settings.alternate.smtp.server"));
            setAlternateSmtpServerPort(new Integer(settingsTBP.getGlobalVariable("alertengine", "settings.alternate.smtp.server.port")));

        } catch (Exception e) {
            // On any failure every field is blanked, so values from one setting are never mixed
            // with defaults for another. Ports become 0.
            setSenderName("");
            setSenderAddress("");
            setSmtpServer("");
            setSmtpServerPort(0);
            setAlternateSmtpServer("");
            setAlternateSmtpServerPort(0);
            throw new AlertEngineException("Failed to read additional settings", e);
        }

    }




    /**
     * Executes the actual sending of the notification
     *
     * @throws AlertEngineException Thrown if the handling of the notification failed
     */
    protected void execNotification() throws AlertEngineException {
        // added in order to obtain messages from JavaMail (for debug)
        ByteArrayOutputStream traceStream = null;

        try {
            LOG.debug("Sending email. Email subject: " + ((EmailTemplate) getMessageTemplate()).getSubject() + ", content: " + getParsedMessage());
            // This must run before Session.getInstance, since it puts host, port and user into
            // props.
            addAdditionalSettings();

            // Get a session with the smtp properties
            Session session = Session.getInstance(props);

            // for debug log - add stream
            if (LOG.isDebugEnabled()) {
                // JavaMail protocol output is captured only when debug logging is enabled, so
                // traceStream stays null otherwise.
                traceStream = new ByteArrayOutputStream();
                session.setDebugOut(new PrintStream(traceStream));
                session.setDebug(true);
            }

            // create the message
             MimeMessage message = createMessage(session);

            // send the message
            Transport.send(message);

            LOG.info("Email sent successfully to " + super.getDetails() + " (alert id: " + getAlertId() + ")");

            // for debug - trace accepted data
            if (LOG.isDebugEnabled() && traceStream!=null) {
                LOG.debug("SMTP trace: \n" + traceStream.toString());
            }

        } catch (MessagingException me) {
            LOG.error(MessageRepository.getMessage("120642"),me);

            // for debug - trace accepted data
            String SmtpTrace = "";
            if (LOG.isDebugEnabled() && traceStream!=null) {
                SmtpTrace = ". SMTP trace: \n" + traceStream.toString();
            }

            // The SMTP trace is appended only in debug mode; otherwise only the JavaMail message
            // is included.
            throw new AlertEngineException("Failed to send email beacuse: " + me.getMessage() + SmtpTrace) ;

        }
    }


    /**
     * Helper method to create From Field email address with the correct format
     *
     * @return sender address
     */
    private String getFromAddress() {
        String from = "";
        // With a sender address the result is "name<address>". Without one, a name that has no "@"
        // gets "@" plus the current server, so name N and server S give "N@S".
        if (getSenderAddress() != null && getSenderAddress().length() > 0) {
            from = getSenderName() + "<" + getSenderAddress() + ">";
        } else {
            if (getSenderName().indexOf("@") == -1) {
              from = getSenderName() + "@" + currentSmtpServer;
            } else {
              from =  getSenderName();
            }
        }
        return from;
    }


    /**
     * Helper method to create the email message
     *
     * @param session the email session
     * @return the new created message
     */
    private MimeMessage createMessage(Session session) throws AlertEngineException {
        MimeMessage message = null;
        try {
            //TODO multiple recipients should be available only for non-secure messages.
            ArrayList recipients = getRecipients();
            // An empty recipient list is rejected before any message is built.
            if (recipients.size() == 0) {
                throw new AlertEngineException("There list of recipients is empty");
            }

            // the secure mail settings of the first recipient are used for the whole message
            boolean useSecureMail = ((EmailRecipient) recipients.get(0)).isUsesSecureMail();
            String certificate = ((EmailRecipient) recipients.get(0)).getCertificate();

            InternetAddress[] recipientAddresses = new InternetAddress[recipients.size()];
            for (int index = 0; index < recipients.size(); index++) {
                EmailRecipient emailRecipient = (EmailRecipient) recipients.get(index);
                // An invalid address throws AddressException, which is reported by the catch at
                // the end of this method.
                recipientAddresses[index] = new InternetAddress(emailRecipient.getAddress());
                // all the recipients must share the same secure mail settings
                if ((useSecureMail != emailRecipient.isUsesSecureMail())
                        || (useSecureMail && !Objects.equals(certificate, emailRecipient.getCertificate()))) {
                    throw new AlertEngineException("All the recipients of the email must have the same secure mail settings");
                }
            }

            EmailTemplate emailTemplate = (EmailTemplate) getMessageTemplate();

            // For example, a template content type "text/plain" gives "text/plain;charset=UTF-8".
            String contentType = emailTemplate.getContentType() + ";charset=" + getCharacterSet();

            if (useSecureMail) {
                // An empty certificate is rejected here, before any parsing is attempted.
                if ((certificate == null) || (certificate.length() == 0)) {
                    throw new AlertEngineException("Secure mail is enabled, but the certificate is empty");
                }
                message = createEncryptedMessage(session, recipientAddresses, emailTemplate, contentType, certificate);
            } else {
                message = createRegularMessage(session, recipientAddresses, emailTemplate, contentType);
            }

        } catch (AddressException e) {
            throw new AlertEngineException("Failed to create an email message for alert " + getAlertId() + ". Reason: " + e.getMessage(), e);
        }
        return message;
    }

    /**
     * It creates a regular (not encrypted) mime message.
     * @param session - email session
     * @param recipientAddresses - addresses of recipients
     * @param emailTemplate - according to it subject and content are taken.
     * @param contentType - parameter that set encoding for content as well as type of the content.
     * @return - created mime message.
     * @throws AlertEngineException - thrown if some exception happened during message creation.
     */
    private MimeMessage createRegularMessage(Session session, InternetAddress[] recipientAddresses, EmailTemplate emailTemplate, String contentType) throws AlertEngineException {
        MimeMessage mimeMessage = createMimeMessage(session, recipientAddresses);
        try {
            mimeMessage.setSubject(emailTemplate.getSubject());
            mimeMessage.setContent(getParsedMessage(), contentType);
            mimeMessage.saveChanges();
        } catch (MessagingException e) {
            throw new AlertEngineException("Failed to create an email message for alert " + getAlertId() + ". Reason: " + e.getMessage(), e);
        }
        return mimeMessage;
    }

    /**
     * It creates secure mail: the regular message is encrypted (S/MIME) with the given certificate, and the
     * encrypted part is put as the content of a new message with the same subject.
     * @param session - mail session.
     * @param recipientAddresses - addresses of recipients
     * @param emailTemplate - according to it subject and content are taken.
     * @param contentType - parameter that set encoding for content as well as type of the content.
     * @param certificate - the secure mail certificate
     * @return - - created secure mime message.
     * @throws AlertEngineException - thrown if some exception happened during message creation.
     */
    private MimeMessage createEncryptedMessage(Session session, InternetAddress[] recipientAddresses, EmailTemplate emailTemplate, String contentType, String certificate) throws AlertEngineException {
        MimeMessage encryptedMimeMessage = null;
        try {
            // The certificate text is turned into bytes with the platform default charset before
            // X.509 parsing.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(certificate.getBytes());

            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            X509Certificate x509Certificate = (X509Certificate) cf.generateCertificate(inputStream);
            SMIMEEnvelopedGenerator gen = new SMIMEEnvelopedGenerator();

            // "BC" is the Bouncy Castle provider added in this class's static initializer. Without
            // that registration, this lookup fails.
            gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(x509Certificate).setProvider("BC"));

            // A complete plain message is built first and then encrypted as a whole. A second
            // message then carries the encrypted part with its own From, To, subject and date.
            MimeMessage mimeMessage = createRegularMessage(session, recipientAddresses, emailTemplate, contentType);
            MimeBodyPart mimeBodyPart = gen.generate(mimeMessage, new JceCMSContentEncryptorBuilder(new ASN1ObjectIdentifier("1.2.840.113549.3.7")).setProvider("BC").build());
            encryptedMimeMessage = createMimeMessage(session, recipientAddresses);
            encryptedMimeMessage.setSubject(emailTemplate.getSubject());
            // The outer content and content type come from the encrypted part, so the body is sent
            // only in encrypted form.
            encryptedMimeMessage.setContent(mimeBodyPart.getContent(), mimeBodyPart.getContentType());
            encryptedMimeMessage.saveChanges();
        } catch (Exception e) {
            // Certificate parsing errors and encryption errors are all reported as
            // AlertEngineException.
            throw new AlertEngineException("Failed to create an email message for alert " + getAlertId() + ". Reason: " + e.getMessage(), e);
        }
        return encryptedMimeMessage;
    }

    /**
     * Creates base mime message that further will be changed
     * @param session - email session.
     * @param recipientAddresses - email customer addreses.
     * @return - created mime message.
     * @throws AlertEngineException - thrown if some exception happened during message creation.
     */
    private MimeMessage createMimeMessage(Session session, InternetAddress[] recipientAddresses) throws AlertEngineException {
        MimeMessage mimeMessage = new MimeMessage(session);
        try {
            // When no sender address is set, the From address depends on currentSmtpServer, which
            // addAdditionalSettings sets first.
            InternetAddress addressFrom = new InternetAddress(getFromAddress());
            mimeMessage.setFrom(addressFrom);
            mimeMessage.setRecipients(Message.RecipientType.TO, recipientAddresses);
            mimeMessage.setHeader("X-Mailer", "MecuryAM Mailer");
            mimeMessage.setSentDate(new Date());
        } catch (MessagingException e) {
            throw new AlertEngineException("Failed to create an email message for alert " + getAlertId() + ". Reason: " + e.getMessage(), e);
        }
        return mimeMessage;
    }


    /**
     * Getter of the notification type property
     *
     * @return a string representing the type of a notification
     */
    public String getType() {
        String type = "E-mail";
        // The type follows the first recipient only, matching the rule in createMessage. An empty
        // recipient list gives plain "E-mail".
        if (getRecipients().size() > 0 && ((EmailRecipient) getRecipients().get(0)).isUsesSecureMail()) {
            type = "Secure " + type;
        }
        return type;
    }

}
