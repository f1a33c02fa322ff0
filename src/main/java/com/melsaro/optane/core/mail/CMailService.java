package com.melsaro.optane.core.mail;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CXmlConfigFileReader;
import com.melsaro.optane.core.IConfigFile;
import com.melsaro.optane.core.j2ee.CJndiContext;
import com.melsaro.optane.core.logging.CLogManager;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.naming.Context;

/**
 * Represents a mail service wrapper.
 * implements singleton semantics.
 *
 */
public final class CMailService {

    /**
     * the single mailServiceInstance.
     */
    private static CMailService mailService;

    /**
     * The mail session to use.
     */
    private Session session;

    /**
     * if true start mail session from servlet context relaying on context
     * properties.
     * */
    private boolean use_j2ee_mail;

    /**
     * The smtp mail host.
     */
    private String host;
    /**
     * The smtp mail user.
     */
    private String user;
    /**
     * The smtp mail user password.
     */
    private String password;

    /**
     * Private constructor - instance can be accessed only via the factory
     * method.
     * Initialize the CTdMailing network from fconfigration
     * file.
     * @param prms XML fconfigration file.
     * @throws CTdException When the Object can not be created
     * (also from initialization priceses)
     */
    private CMailService(IConfigFile prms) throws CTdException {

        // Both try blocks wrap any failure in CTdException with the original as cause. This covers
        // config reading, the JNDI lookup and Session creation.
        try {
            String jndi_name = prms.getProfileValue("mail", "jndi_name",
                                                    "java:Mail");
            String use_mail = prms.getProfileValue("mail", "use_j2ee_mail",
                                                   "false");
            try {
                // Any value other than "true", in any case, selects the properties-based session.
                if (use_mail.equalsIgnoreCase("true")) {
                    Context jndiCntx = CJndiContext.getInstance(prms).
                            getJndiContext();
                    // On this path host, user and password stay null, so the default sendMail
                    // overloads connect with no arguments.
                    session = (javax.mail.Session) jndiCntx.lookup(jndi_name);
                }
                else {
                    Properties props = new Properties();

                    // Each child element of "mail.properties" becomes one Session property, name
                    // to value. A repeated name keeps the last value read.
                    List mailProps = prms.getChildrenOfSection(
                            "mail.properties");
                    Iterator iter = mailProps.iterator();
                    while (iter.hasNext()) {
                        CXmlConfigFileReader.CConfigFileElement item
                                = ( (CXmlConfigFileReader.CConfigFileElement)
                                   iter.next());
                        props.put(item.getName(), item.getValue());
                    }

                    session = javax.mail.Session.getInstance(props);
                    // A missing host or user leaves the field null. sendMail then connects without
                    // credentials.
                    host = prms.getProfileValue("mail", "host", null);
                    user = prms.getProfileValue("mail", "user", null);
                    password = prms.getProfileValue("mail", "password", null);
                }
            }
            catch (Exception e) {
                throw new CTdException(e.getMessage(), e);
            }
        }
        catch (Exception e) {
            throw new CTdException(e.getMessage(), e);
        }
    }

    /**
     * Private constructor - instance can be accessed only via the factory
     * method.
     * Initialize the CTdMailing network with given props.
     * @param props properties to initialize with the instance;
     * @throws CTdException if mailService fail during construction.
     */
    private CMailService(Properties props) throws CTdException{
        try {
            // Built this way, host, user and password stay null. Only the session properties
            // decide where mail goes.
            this.session = Session.getInstance(props);
        }
        catch (Exception e) {
            throw new CTdException(e.getMessage(), e);
        }
    }

    /**
     * Factory method - creates
     * the single instance the first time it is called, otherwise returns
     * the existing instance reference.
     * synchronized for threads safety.
     * @param prms param object for singleton initialization.
     * @return The single CTdMailing instance
     * @throws CTdException When there is fail during construction.
     */
    public static synchronized CMailService getInstance(IConfigFile prms) throws
            CTdException {
        // prms is used only on the first call. Later calls return the existing instance even if it
        // was built by init and the configuration differs.
        if (mailService == null) {
            mailService = new CMailService(prms);
        }
        return mailService;
    }

    /**
     * Factory method - creates
     * the single instance using given props.
     * synchronized for threads safety.
     * @param props properties to initialize with the instance;
     * @throws CTdException when MailService construction
     * fail.
     */
    public static synchronized void init(Properties props) throws CTdException{
        // A second init does not replace the instance. The new properties are dropped and only a
        // debug line is logged.
        if (mailService == null) {
            mailService = new CMailService(props);
        }
        else {
            CLogManager.getLogger(CMailService.class.getName()).debug(
                    CMailService.class.getName() ,
                    "init", "Trying to init an initialized MailService.");
        }
    }

    /**
     * A convenience method to easy initiate MailService.
     * call the init method with properties object build from the given params.
     * @param mailPop3Host pop3 email Server to connect.
     * @param mailSmtpHost smtp email Server to connect.
     * @param mailTransportProtocol the protocol to use in order to
     * connect to the mail server.
     * @param mailStoreProtocol the protocol to use
     * in order to connect to the mail server.
     * @throws CTdException when MailService initialization fail.
     */
    public static synchronized void init(String mailPop3Host,
                            String mailSmtpHost,
                            String mailTransportProtocol,
                            String mailStoreProtocol) throws CTdException{
        if (mailService == null) {
            Properties fprops = new Properties();
            // Only non-null arguments are set. Keys that are left out fall back to the Session's
            // own defaults.
            if(mailPop3Host != null){
                fprops.put( "mail.pop3.host", mailPop3Host);
            }
            if(mailSmtpHost != null){
                fprops.put( "mail.smtp.host", mailSmtpHost);
            }
            if(mailTransportProtocol != null){
                fprops.put( "mail.transport.protocol", mailTransportProtocol);
            }
            if(mailStoreProtocol != null){
                fprops.put( "mail.store.protocol", mailStoreProtocol);
            }

            // Shares the same single instance as getInstance(IConfigFile). Whichever runs first
            // decides the session.
            mailService = new CMailService(fprops);
        }
        else {
            CLogManager.getLogger(CMailService.class.getName()).debug(
                    CMailService.class.getName() ,
                    "init", "Trying to init an initialized MailService.");
        }
    }

    /**
     * Factory method - returns the already created instance reference.
     * @return The single CTdMailing instance.
     * @throws CTdException when MailService isn't initialized yet.
     */
    public static synchronized CMailService getInstance() throws CTdException {
        // Needs a prior init or getInstance(IConfigFile). The error is logged here and then thrown
        // to the caller.
        if (mailService == null) {
            CTdException e = new CTdException("Mail Service not initialized.");
            CLogManager.getLogger(CMailService.class.getName()).error(
                    CMailService.class.getName() , "getInstance",
                    "getInstance before  initializing MailService.", e);
            throw e;
        }
        return mailService;
    }

    /**
     * return the current session.
     * @return javax.mail.Session
     */
    public Session getSession() {
        return session;
    }

    /**
     * Send email message with the default mail server parametrs.
     * The method can send only text message. (not any files attachment ).
     * @param to A comma seperated TO field list.
     * @param from A comma seperated FROM field list.
     * @param cc A comma seperated CC field list.
     * @param bcc A comma seperated BCC field list.
     * @param subject The message subject field.
     * @param body The message body.
     * @param priority The message PRIORITY field
     * (1-highest, 3-normal, 5-lowest)
     * @param charset The message CHARSET . (e.g.: "ISO-8859-1")
     * @throws CTdException when the message can't be sent.
     */
    public void sendMail(String to, String from, String cc, String bcc,
                         String subject, String body,
                         int priority, String charset) throws CTdException {
        // Uses the host, user and password read from the configuration file. These are null when
        // the instance came from init or JNDI.
        sendMail(host, user, password, to, from, cc, bcc, subject, body,
                 priority, charset);
    }

    /**
     * Send email message using the passed mail server parametrs.
     * The method can send only text message. (not any files attachment ).
     * @param mailHost The mail host string name.
     * @param mailUser The default mail user account.
     * @param pswd The default mail user account password.
     * @param to A comma seperated TO field list.
     * @param from A comma seperated FROM field list.
     * @param cc A comma seperated CC field list.
     * @param bcc A comma seperated BCC field list.
     * @param subject The message subject field.
     * @param body The message body.
     * @param priority The message PRIORITY field
     * (1-highest, 3-normal, 5-lowest)
     * @param charset The message CHARSET . (e.g.: "ISO-8859-1")
     * @throws CTdException when the message can't be sent.
     */
    public void sendMail(String mailHost, String mailUser, String pswd,
                         String to, String from, String cc, String bcc,
                         String subject, String body,
                         int priority, String charset) throws
            CTdException {
        try {
            // The transport protocol comes from the session properties, e.g.
            // mail.transport.protocol.
            Transport bus = session.getTransport();
            if (use_j2ee_mail) {
                bus.connect();
            }
            else if (mailHost != null && mailUser != null) {
                bus.connect(mailHost, mailUser, pswd);
            }
            else {
                bus.connect();
            }

            MimeMessage message = new MimeMessage(session);
            // The second argument enables strict parsing of the comma separated list. Delivery
            // below goes to all TO, CC and BCC recipients of the message.
            InternetAddress to_addrs[] = InternetAddress.parse(to, true);
            message.setRecipients(Message.RecipientType.TO, to_addrs);
            // from is parsed as a single address, not as a list.
            message.setFrom(new InternetAddress(from));
            message.setRecipients(Message.RecipientType.CC,
                                          InternetAddress.parse(cc, true));
            message.setRecipients(Message.RecipientType.BCC,
                                          InternetAddress.parse(bcc, true));

            message.setSubject(subject, charset);
            // priority is written as given, without range checking, e.g. 3 gives "X-Priority: 3".
            message.addHeader("X-Priority", Integer.toString(priority));
            message.setText(body, charset);
            // This header is added after setText. It declares the body as HTML in the given
            // charset, with a leading space before the value.
            message.addHeader("Content-Type",
                                      " text/html;charset=" + charset);

            bus.sendMessage(message, message.getAllRecipients());
            bus.close();
        }
        catch (Exception e) {
            throw new CTdException(e.getMessage(), e);
        }
    }

    /**
     * Send email message with the default mail server parametrs.
     * The method can send any multi Part message (any files attachment ).
     * @param message a fully built massage object to send.
     * @throws CTdException when the message can't be sent.
     */
    public void sendMail(Message message) throws CTdException {
        // Same defaults as the text overload: configured host, user and password, which may be
        // null.
        sendMail(host, user, password, message);
    }

    /**
     * Send email message using the passed mail server parametrs.
     * The method can send any multi Part message (any files attachment ).
     * @param mailHost The mail host string name.
     * @param mailUser The default mail user account.
     * @param pswd The default mail user account password.
     * @param message a fully built massage object to send.
     * @throws CTdException when the message can't be sent.
     */
    public void sendMail(String mailHost, String mailUser, String pswd,
                         Message message) throws
            CTdException {
        try {
            // Connection choice follows the same rules as the text overload.
            Transport bus = session.getTransport();
            if (use_j2ee_mail) {
                bus.connect();
            }
            else if (mailHost != null && mailUser != null) {
                bus.connect(mailHost, mailUser, pswd);
            }
            else {
                bus.connect();
            }

            // The message must already carry its recipients. They are taken from the message.
            message.saveChanges();
            bus.sendMessage(message, message.getAllRecipients());
            bus.close();
        }
        catch (Exception e) {
            throw new CTdException(e.getMessage(), e);
        }
    }
}
