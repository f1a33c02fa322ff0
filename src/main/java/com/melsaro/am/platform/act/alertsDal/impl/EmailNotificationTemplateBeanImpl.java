package com.melsaro.am.platform.act.alertsDal.impl;

import com.melsaro.am.platform.act.alertsDal.EmailNotificationTemplateBean;
import com.melsaro.am.platform.act.alertsDal.NotificationTemplateType;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * An email notification template: the shared body plus a subject and content type.
 */
public class EmailNotificationTemplateBeanImpl extends NotificationTemplateBeanImpl implements EmailNotificationTemplateBean {

    private String subject;
    private String contentType;

    public EmailNotificationTemplateBeanImpl(CmdbObjectID id, String name, String body, String subject, String contentType)
    {
        // The type is always EMAIL and is not a constructor argument.
        super(id, NotificationTemplateType.EMAIL, name, body);
        this.subject = subject;
        this.contentType = contentType;
    }

    /**
     * Id-only form used as a placeholder; name, body, subject and content type stay null.
     */
    public EmailNotificationTemplateBeanImpl(CmdbObjectID id)
    {
        super(id);
        // The id-only parent constructor takes no type, so EMAIL is set here.
        this.type = NotificationTemplateType.EMAIL;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Subject and content type can still change after construction, unlike the type.
     */
    public void setSubject(String theSubject) {
        this.subject = theSubject;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String theContentType) {
        this.contentType = theContentType;
    }
}
