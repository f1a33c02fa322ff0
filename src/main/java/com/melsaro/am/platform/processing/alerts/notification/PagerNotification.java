/*
 * Delivers pager messages by email. The constructor turns every pager recipient into an email
 * recipient with the same id, name, schedule and address, and the template into a plain-text email
 * template, then builds an inner EmailNotification. handle, prepare, the parsed message and the
 * send all delegate to that inner object. The init forms set this object's fields and also
 * initialize the inner notification, which matters because handle bypasses this object's own flag
 * and retry loop.
 */
package com.melsaro.am.platform.processing.alerts.notification;

import com.melsaro.am.platform.processing.alerts.alert.Alert;
import com.melsaro.am.platform.processing.alerts.recipient.EmailRecipient;
import com.melsaro.am.platform.processing.alerts.recipient.PagerRecipient;
import com.melsaro.am.platform.processing.alerts.template.EmailTemplate;
import com.melsaro.am.platform.processing.alerts.template.MessageTemplate;
import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;

import java.util.ArrayList;
import java.util.HashMap;

public class PagerNotification extends MessageNotification {
    private String characterSet;
    private EmailNotification emailNotification;

    public PagerNotification(CmdbObjectID alertId, HashMap eventDetails, ArrayList recipients, MessageTemplate messageTemplate) {
        super(alertId, eventDetails, recipients, messageTemplate);
        ArrayList emailRecipients = new ArrayList();
        for (int i = 0; i < recipients.size(); i++) {
            // Every recipient must be a PagerRecipient; any other type fails the cast here and
            // aborts construction.
            PagerRecipient pagerRecipient = (PagerRecipient) recipients.get(i);
            emailRecipients.add(new EmailRecipient(pagerRecipient.getId(),
                    pagerRecipient.getName(),
                    pagerRecipient.getSchedule(),
                    pagerRecipient.getAddress(),
                    false,
                    ""));
        }

        // Built from the template body as it is at construction; text/plain marks the email as
        // plain text.
        EmailTemplate emailTemplate = new EmailTemplate(messageTemplate.getId(), messageTemplate.getBody(), "", "text/plain");
        // The same event details are passed on, so the inner notification sees the same values.
        emailNotification = new EmailNotification(alertId, eventDetails, emailRecipients, emailTemplate);
    }

    public PagerNotification(Alert alert, ArrayList recipients) {
        this(alert.getId(), alert.getEventDetails(), recipients, alert.getPagerTemplate());
    }

    public void init() {
        // super.init reads retries and wait interval; the timeout then comes from the SMTP
        // socket-timeout setting, not a pager-specific one.
        super.init();
        try {
            SettingsTBP sTBP = SettingsFactory.create();
            setTimeout(new Integer(sTBP.getGlobalVariable("alertengine", "settings.smtp.server.socket.timeout")).intValue());
            setCharacterSet(sTBP.getGlobalVariable("alertengine", "settings.pager.charset"));
        } catch (Exception e) {
            LOG.error(MessageRepository.getMessage("120646"));
            setTimeout(DEFAULT_TIMEOUT);
            setCharacterSet("UTF-8");
        }

        // The charset is set after the inner init, so the pager value replaces any charset that
        // init chose.
        emailNotification.init();
        emailNotification.setCharacterSet(getCharacterSet());
    }

    public void init(int retries, int waitInterval, int timeout, String senderName, String senderAddress, String smtpServer,
                     int smtpPort, String alternateSmtpServer, int alternateSmtpServerPort, String characterSet) {
        super.init(retries, waitInterval);
        setTimeout(timeout);
        setCharacterSet(characterSet);
        // Passes the same retries, wait and timeout on, so the inner object's retry loop behaves
        // as configured here.
        emailNotification.init(retries,
                waitInterval,
                timeout,
                senderName,
                senderAddress,
                smtpServer,
                smtpPort,
                alternateSmtpServer,
                alternateSmtpServerPort,
                characterSet);
    }

    public String getCharacterSet() {
        return characterSet;
    }

    public void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    public String getParsedMessage() {
        return emailNotification.getParsedMessage();
    }

    /**
     * Bypasses the inherited handle, so this object's own initialized flag and retry loop are not
     * used; the inner notification's handle does the work.
     */
    public boolean handle()
            throws AlertEngineException {
        return emailNotification.handle();
    }

    public void prepare() {
        emailNotification.prepare();
    }

    protected void execNotification()
            throws AlertEngineException {
        LOG.debug(new StringBuffer().append("Sending pager. Content: ")
                .append(getMessageTemplate().getBody())
                .toString());
        // One send through the inner email notification; if it throws, the success log below is
        // skipped.
        emailNotification.execNotification();
        LOG.info(new StringBuffer().append("pager (via email) sent successfully to ")
                .append(super.getDetails())
                .append(" (alert id: ")
                .append(getAlertId())
                .append(")")
                .toString());
    }

    public String getType() {
        return "Pager";
    }
}
