/*
 * Fake notification template that adds a constant body to the basic template stub; the id, name
 * and body setters are empty, and the two-argument constructor keeps neither argument, so every
 * instance reads alike.
 */
package com.melsaro.am.platform.act.alertsDal.stub;

import com.melsaro.am.platform.act.alertsDal.NotificationTemplateBean;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public class NotificationTemplateBeanStub extends BasicNotificationTemplateBeanStub implements NotificationTemplateBean {

	public NotificationTemplateBeanStub() {
		super();
	}

	public NotificationTemplateBeanStub(String name, String body){
	}

	public void setId(CmdbObjectID id) {
	}

	public void setName(String name) {		
	}

	public String getBody() {
		return "notification template body";
	}

	public void setBody(String body) {
		
	}
	
	
}
