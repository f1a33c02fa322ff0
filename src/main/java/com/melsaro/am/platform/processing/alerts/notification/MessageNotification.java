/*
 * Base for notifications that deliver a rendered message to a list of recipients. The constructor
 * stores the recipients and the template. prepare, called once by the inherited handle before the
 * send attempts, fills the template from the event details and keeps the result as the parsed
 * message. Subclasses supply the transport, and this class builds the strings used in logs and
 * action text from recipient names.
 */
package com.melsaro.am.platform.processing.alerts.notification;

import com.melsaro.am.platform.act.common.LocalTopazDateFormat;
import com.melsaro.am.platform.processing.alerts.recipient.Recipient;
import com.melsaro.am.platform.processing.alerts.template.MessageTemplate;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public abstract class MessageNotification extends NotificationImpl {
    public static final String DEFAULT_CHARACTER_SET = "UTF-8";
    /**
     * A raw list expected to hold Recipient objects; the casts in prepare and getRecipientNames
     * throw otherwise, and a null list fails on size().
     */
    private ArrayList recipients;
    private MessageTemplate messageTemplate;
    /**
     * Null until prepare runs.
     */
    private String parsedMessage;

    public MessageNotification(CmdbObjectID alertId, HashMap eventDetails, ArrayList recipients, MessageTemplate messageTemplate) {
        super(alertId, eventDetails);
        setRecipients(recipients);
        setMessageTemplate(messageTemplate);
        setParsedMessage(null);
    }

    public ArrayList getRecipients() {
        return recipients;
    }

    public void setRecipients(ArrayList recipients) {
        this.recipients = recipients;
    }

    public MessageTemplate getMessageTemplate() {
        return messageTemplate;
    }

    public void setMessageTemplate(MessageTemplate messageTemplate) {
        this.messageTemplate = messageTemplate;
    }

    public String getParsedMessage() {
        return parsedMessage;
    }

    protected void setParsedMessage(String parsedMessage) {
        this.parsedMessage = parsedMessage;
    }

    public void prepare() {
        Recipient recipient = null;
        // Only the first recipient's schedule decides the time zone of the trigger time, even when
        // several recipients are listed; with no recipients no Trigger Time entry is added.
        if (getRecipients().size() > 0) {
            recipient = (Recipient) getRecipients().get(0);
            // Triggered is expected to be epoch milliseconds as a decimal string; a non-numeric
            // value throws NumberFormatException out of prepare.
            String triggered = (String) getEventDetails().get("Triggered");
            if (triggered != null) {
                Date date = new Date((new Long(triggered)).longValue());
                TimeZone timeZone = recipient.getSchedule().getTimeZone();
                String dateStr = LocalTopazDateFormat.getTopazDateFormat(date,
                        Locale.getDefault(),
                        timeZone,
                        1,
                        true);
                // Written to this notification's own copy of the event details, because the base
                // class copies the map, so the template can use Trigger Time without changing the
                // caller's map.
                getEventDetails().put("Trigger Time", dateStr);
            }
        }
        // Parses with the same map just updated, so Trigger Time is available to the template.
        messageTemplate.parse(eventDetails);
        setParsedMessage(messageTemplate.getBody());
    }

    public String getDetails() {
        return new StringBuffer().append("type: ")
                .append(getType())
                .append(", alert id: ")
                .append(getAlertId())
                .append(", recipients: ")
                .append(getRecipientNames())
                .toString();
    }

    /**
     * Labels and values alternate, giving three pairs.
     */
    public Object[] getLogParameters() {
        return new Object[]{
            "Type", getType(),
            "Alert id", getAlertId(),
            "Recipients", getRecipientNames()
        };
    }

    /**
     * Joins names with a comma and a space and no trailing separator: recipients ops and dba give
     * "ops, dba", and an empty list gives an empty string.
     */
    public String getRecipientNames() {
        String recipientsNames = "";
        ArrayList recipients = getRecipients();
        for (int i = 0; i < recipients.size(); i++) {
            if (recipientsNames.length() > 0) {
                recipientsNames = new StringBuffer().append(recipientsNames).append(", ").toString();
            }
            recipientsNames = new StringBuffer().append(recipientsNames).append(((Recipient) recipients.get(i)).getName()).toString();
        }

        return recipientsNames;
    }

    public String getAction() {
        String action = null;
        // An empty recipient list still yields an action text instead of an empty name list.
        if (getRecipients().size() > 0) {
            action = new StringBuffer().append("Send ").append(getType()).append(" to: ").append(getRecipientNames()).toString();
        } else {
            action = new StringBuffer().append("Send ").append(getType()).append(" to no one").toString();
        }
        return action;
    }
}
