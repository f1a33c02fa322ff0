/*
 * Extends the basic alert with an alert type, a context type, a description, URL and executable
 * lists, and email, SMS and pager notification templates. One constructor takes raw field values
 * with template beans. Another copies the basic fields from an existing BasicAlertBean and adds
 * the rest. A third takes only template IDs and wraps each in a new template bean built from that
 * ID. Public setters then change most fields, while the template setters are protected.
 */
package com.melsaro.am.platform.act.alertsDal.impl;

import com.melsaro.am.platform.act.alertsDal.AlertContextType;
import com.melsaro.am.platform.act.alertsDal.AlertType;
import com.melsaro.am.platform.act.alertsDal.BasicAlertBean;
import com.melsaro.am.platform.act.alertsDal.ConditionBean;
import com.melsaro.am.platform.act.alertsDal.EmailNotificationTemplateBean;
import com.melsaro.am.platform.act.alertsDal.FullAlertBean;
import com.melsaro.am.platform.act.alertsDal.NotificationTemplateBean;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class FullAlertBeanImpl extends BasicAlertBeanImpl implements FullAlertBean {

    private AlertType alertType;
    private AlertContextType contextType;
    private String description;
    private String[] URLs;
    private String[] executables;
    private EmailNotificationTemplateBean emailTemplate;
    private NotificationTemplateBean smsTemplate;
    private NotificationTemplateBean pagerTemplate;

    /**
     * Every reference field stays null and enabled stays false until the setters, setId or enable
     * fill them.
     */
    public FullAlertBeanImpl() {
    }


    public FullAlertBeanImpl (CmdbObjectID id,
            String name,
            AlertType alertType,
            AlertContextType contextType,
            boolean enabled,
            Integer[] recipients,
            ConditionBean condition,
            String description,
            String[] URLs,
            String[] executables,
            EmailNotificationTemplateBean emailTemplate,
            NotificationTemplateBean smsTemplate,
            NotificationTemplateBean pagerTemplate ) {
        super(id, name, enabled, recipients, condition);
        this.alertType = alertType;
        this.contextType = contextType;
        this.description = description;
        // The arrays go through the public, overridable setters rather than direct assignment, so
        // a subclass that overrides them also sees the values passed at construction.
        setURLs(URLs);
        setExecutables(executables);
        this.emailTemplate = emailTemplate;
        this.smsTemplate = smsTemplate;
        this.pagerTemplate = pagerTemplate;
    }


    /**
     * The superclass copy constructor takes the ID, name, enabled flag, recipients and condition
     * from basicAlert. The alert-specific fields are then set here.
     */
    public FullAlertBeanImpl(BasicAlertBean basicAlert,
            AlertType alertType,
            AlertContextType contextType,
            String description,
            String[] URLs,
            String[] executables,
        EmailNotificationTemplateBean emailTemplate,
            NotificationTemplateBean smsTemplate,
            NotificationTemplateBean pagerTemplate ) {
        super(basicAlert);
        this.alertType = alertType;
        this.contextType = contextType;
        this.description = description;
        setURLs(URLs);
        setExecutables(executables);
        this.emailTemplate = emailTemplate;
        this.smsTemplate = smsTemplate;
        this.pagerTemplate = pagerTemplate;
    }

		/**
		 * Used when only the template IDs are known. Each ID becomes a new template bean built
		 * from that ID alone; for the SMS and pager beans this leaves type, name and body null.
		 */
		public FullAlertBeanImpl(CmdbObjectID id,
            String name,
            AlertType alertType,
            AlertContextType contextType,
            boolean enabled,
            Integer[] recipients,
            ConditionBean condition,
            String description,
            String[] URLs,
            String[] executables,
            CmdbObjectID emailTemplateId,
            CmdbObjectID smsTemplateId,
            CmdbObjectID pagerTemplateId )
        {
        super(id, name, enabled, recipients, condition);
        this.alertType = alertType;
        this.contextType = contextType;
        this.description = description;
        setURLs(URLs);
        setExecutables(executables);
        // A bean is created even when an ID is null, so after this constructor the three template
        // getters return non-null beans.
        this.emailTemplate = new EmailNotificationTemplateBeanImpl(emailTemplateId);
        this.smsTemplate = new NotificationTemplateBeanImpl(smsTemplateId);
        this.pagerTemplate = new NotificationTemplateBeanImpl(pagerTemplateId);

	}

    /**
     * Name, recipients and condition are protected superclass fields; these setters add the
     * mutability that the basic bean does not offer.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    public void setRecipients(Integer[] recipients)
    {
        this.recipients = recipients;
    }

    public void setCondition(ConditionBean condition)
    {
        this.condition = condition;
    }

    public AlertType getAlertType() {
        return alertType;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Returns the stored array itself, so a caller that edits its elements changes this bean's
     * list.
     */
    public String[] getURLs()
    {
        return URLs;
    }

    public void setURLs(String[] URLs)
    {
        this.URLs = URLs;
    }

    public String[] getExecutables()
    {
        return executables;
    }

    public void setExecutables(String[] executables)
    {
        this.executables = executables;
    }

    public EmailNotificationTemplateBean getEmailTemplate() {
        return emailTemplate;
    }

    public NotificationTemplateBean getSmsTemplate() {
        return smsTemplate;
    }

    public NotificationTemplateBean getPagerTemplate() {
        return pagerTemplate;
    }

    /**
     * Protected, so code outside this package and its subclasses can supply templates only through
     * a constructor.
     */
    protected void setEmailTemplate(EmailNotificationTemplateBean emailTemplate) {
        this.emailTemplate = emailTemplate;
    }

    protected void setSmsTemplate(NotificationTemplateBean smsTemplate) {
        this.smsTemplate = smsTemplate;
    }

    protected void setPagerTemplate(NotificationTemplateBean pagerTemplate) {
        this.pagerTemplate = pagerTemplate;
    }

    public void setAlertType( AlertType alertType )
    {
        this.alertType = alertType;
    }

    public AlertContextType getContextType() {
        return contextType;
    }

    public void setContextType(AlertContextType contextType) {
        this.contextType = contextType;
    }
}
