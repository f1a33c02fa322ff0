package com.melsaro.am.platform.processing.alerts.template;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.HashMap;

/**
 * A message template for mail: besides the body it carries a subject, which is parsed with the
 * same event details, and the MIME content type of the body (for example "text/plain").
 */
public class EmailTemplate extends MessageTemplate {

    private String subject;
    private String contentType;

    public EmailTemplate(CmdbObjectID id, String body, String subject, String contentType) {
        super(id, body);
        this.subject = subject;
        this.contentType = contentType;
    }

    public String getSubject() {
        return subject;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Rewrites the body and the subject in place.
     */
    public void parse(HashMap eventDetails) {
        // The body is parsed first by the base class; the subject then goes through the same
        // parser with the same details.
        super.parse(eventDetails);
        // A null subject stays null. Calling parse twice parses the already substituted text
        // again.
        if (subject != null) {
            subject = parser.parse(subject, eventDetails);
        }
    }
}
