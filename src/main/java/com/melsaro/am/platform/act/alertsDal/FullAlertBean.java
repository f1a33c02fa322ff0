/*
 * Editable view of an alert. It adds setters for name, recipients and condition to BasicAlertBean,
 * along with the alert and context types, description, URLs, executables and the email, SMS and
 * pager templates. Only the email template is returned with its email-specific type.
 */
package com.melsaro.am.platform.act.alertsDal;

public interface FullAlertBean extends BasicAlertBean {

	public abstract void setName(String theNewName);

	public abstract void setRecipients(Integer[] theNewRecipients);

	public abstract void setCondition(ConditionBean theNewCondition);

	public abstract AlertType getAlertType();

	public abstract AlertContextType getContextType();

	public abstract String getDescription();

	public abstract void setDescription(String theNewDescription);

	public abstract String[] getURLs();

	public abstract void setURLs(String[] theNewURLs);

	public abstract String[] getExecutables();

	public abstract void setExecutables(String[] theNewExecutables);

	public abstract EmailNotificationTemplateBean getEmailTemplate();

	public abstract NotificationTemplateBean getSmsTemplate();

	public abstract NotificationTemplateBean getPagerTemplate();

}
