/*
 * Fake email template that adds a constant subject and the content type "text" to the plain
 * template stub; its setters store nothing, so the getters return the constants whatever was set.
 */
package com.melsaro.am.platform.act.alertsDal.stub;

import com.melsaro.am.platform.act.alertsDal.EmailNotificationTemplateBean;

public class EmailNotificationTemplateBeanStub extends NotificationTemplateBeanStub implements EmailNotificationTemplateBean {

	public EmailNotificationTemplateBeanStub() {
		super();
	}

	/**
	 * Name and body are passed up, and subject and contentType are not kept, so the getters still
	 * return the constants.
	 */
	public EmailNotificationTemplateBeanStub(String name, String body, String subject, String contentType) {
		super(name,body);
	}

	public String getSubject() {
		return "email notification template subject";
	}

	public void setSubject(String subject) {
		
	}

	public String getContentType() {
		return "text";
	}

	public void setContentType(String contentType) {
			
	}
	
	

}
