/*
 * Extends a notification template with a settable email subject and content type.
 */
package com.melsaro.am.platform.act.alertsDal;

public interface EmailNotificationTemplateBean extends NotificationTemplateBean {

    public abstract String getSubject();

    public abstract void setSubject(String theSubject);

    public abstract String getContentType();

    public abstract void setContentType(String theContentType);
}
