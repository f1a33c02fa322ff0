/*
 * Sends an SMS by turning it into a plain e-mail. Each SMS recipient is rebuilt as an e-mail
 * recipient on the same address, and the SMS template body becomes a text/plain mail body with an
 * empty subject. A private EmailNotification built in the constructor does the real work: prepare,
 * handle, getParsedMessage and execNotification all forward to it. Both init overloads configure
 * this object and then the wrapped e-mail notification, so the two agree on timeout and character
 * set.
 */
package com.melsaro.am.platform.processing.alerts.notification;

import com.melsaro.am.platform.processing.alerts.alert.Alert;
import com.melsaro.am.platform.processing.alerts.recipient.EmailRecipient;
import com.melsaro.am.platform.processing.alerts.recipient.SmsRecipient;
import com.melsaro.am.platform.processing.alerts.template.EmailTemplate;
import com.melsaro.am.platform.processing.alerts.template.MessageTemplate;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;

import java.util.ArrayList;
import java.util.HashMap;

public class SmsNotification extends MessageNotification
{
    /**
     * Built once in the constructor and never replaced; it holds the converted recipients and
     * template that are actually used for delivery.
     */
    private EmailNotification emailNotification;
    /**
     * Set either from settings or from the init argument, then copied onto the wrapped e-mail
     * notification.
     */
    private String characterSet;

    /**
     * Create a new SMS notification instance
     * 
     * @param alertObjectId an id object representing the alert information
     * @param eventDetails event details
     * @param recipients SMS recipients, each of type SmsRecipient
     * @param messageTemplate SMS notification template
     */
    public SmsNotification(CmdbObjectID alertObjectId, HashMap eventDetails, ArrayList recipients, MessageTemplate messageTemplate)
    {
        super(alertObjectId, eventDetails, recipients, messageTemplate);

        // Send using the regular EmailNotification implementation, the SMS text is the mail body,
        // with an empty subject and text/plain content type
        ArrayList emailRecipients = new ArrayList();

        // Each element is cast to SmsRecipient, so a list holding any other type throws
        // ClassCastException here. An empty list yields an e-mail notification with no recipients.
        for (int i = 0; i < recipients.size(); i++)
        {
            SmsRecipient currentSmsRecipient = (SmsRecipient)recipients.get(i);
            // Id, name, schedule and address carry over unchanged; the false flag and empty string
            // are the same for every converted recipient.
            EmailRecipient currentEmailRecipient = new EmailRecipient(currentSmsRecipient.getId(),
                                                                      currentSmsRecipient.getName(),
                                                                      currentSmsRecipient.getSchedule(),
                                                                      currentSmsRecipient.getAddress(),
                                                                      false,
                                                                      "");
            emailRecipients.add(currentEmailRecipient);
        }
        // Create a dummy email notification template
        EmailTemplate dummyEmailTemplate = new EmailTemplate(messageTemplate.getId(),
                                                             messageTemplate.getBody(),
                                                             "",
                                                             "text/plain");
        // Gets the same alert id and event details as this object, so both report on the same
        // alert.
        emailNotification = new EmailNotification(alertObjectId,
                                                  eventDetails,
                                                  emailRecipients,
                                                  dummyEmailTemplate);
    }

    public SmsNotification(Alert alert, ArrayList recipients)
    {
        // If the alert has no SMS template, building the e-mail template calls getId on null and
        // fails with NullPointerException.
        this(alert.getId(), alert.getEventDetails(), recipients, alert.getSmsTemplate());
    }

    public void init()
    {
        super.init();

        SettingsTBP settings = null;

        try
        {
            settings = SettingsFactory.create();
            // The value is parsed as an Integer. A missing or non-numeric setting throws, and the
            // catch then resets both timeout and charset to defaults, even when only one of them
            // was bad.
            setTimeout(new Integer(settings.getGlobalVariable("alertengine", "settings.smtp.server.socket.timeout")).intValue());
            setCharacterSet(settings.getGlobalVariable("alertengine", "settings.sms.charset"));
        }
        catch (Exception ex)
        {
            // Failed to get settings
            LOG.error(MessageRepository.getMessage("120647"));

            // Use default timeout and character set
            setTimeout(DEFAULT_TIMEOUT);
            setCharacterSet("UTF-8");
        }

        // Trigger E-mail notification initialization
        emailNotification.init();
        // Runs after the e-mail init, so the SMS charset is the value left on the e-mail
        // notification.
        emailNotification.setCharacterSet(getCharacterSet());
    }

    public void init(int maxRetriesAllowed, int retryIntervalInSecs, int timeout, String smsSender,
                     String smsSenderEmail, String smsGateway, int smsGatewayPort, String alternateSmsGateway,
                     int alternateSmsGatewayPort, String char_set)
    {
        // Reads no settings. The same retry, timeout and charset values go to both objects; the
        // sender and gateway values are used only by the e-mail side.
        super.init(maxRetriesAllowed, retryIntervalInSecs);
        setTimeout(timeout);
        setCharacterSet(char_set);

        // Trigger E-mail notification initialization, since it does all the work
        emailNotification.init(maxRetriesAllowed,
                               retryIntervalInSecs,
                               timeout,
                               smsSender,
                               smsSenderEmail,
                               smsGateway,
                               smsGatewayPort,
                               alternateSmsGateway,
                               alternateSmsGatewayPort,
                               char_set);
    }
    
    public String getCharacterSet()
    {
        return characterSet;
    }
    
    public void setCharacterSet(String str)
    {
        characterSet = str;
    }
    
    public String getParsedMessage()
    {
        return emailNotification.getParsedMessage();
    }
    
    /**
     * Does not call the parent's handle, so the result is entirely the e-mail notification's.
     */
    public boolean handle()
            throws AlertEngineException
    {
        return emailNotification.handle();
    }

    public void prepare()
    {
        emailNotification.prepare();
    }

    protected void execNotification()
            throws AlertEngineException
    {
        // Logs the unparsed template body; the text actually sent is what getParsedMessage
        // returns.
        LOG.debug("Sending SMS. Content: " + getMessageTemplate().getBody());

        // Send through the e-mail notification
        emailNotification.execNotification();

        // Reached only if the e-mail send did not throw; super.getDetails describes this SMS
        // object, not the wrapped e-mail one.
        LOG.info("SMS (via email) sent successfully to " + super.getDetails() + " (alert id: " + getAlertId() + ")");
    }

    public String getType()
    {
        return "SMS";
    }
}
