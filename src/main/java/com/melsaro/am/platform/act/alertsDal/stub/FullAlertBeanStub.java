/*
 * Fake FullAlertBean built on BasicAlertBeanStub that adds the full-alert fields as fixed or
 * random values: a random alert type, a constant description, one-element URL and executable
 * arrays, and a new template stub from each template getter. Neither constructor keeps anything,
 * so every instance behaves alike whatever it was built with, and the setters here store nothing.
 * Random values are drawn again on each call, so a caller that reads a getter twice may see
 * different results.
 */
package com.melsaro.am.platform.act.alertsDal.stub;

import com.melsaro.am.platform.act.alertsDal.AlertContextType;
import com.melsaro.am.platform.act.alertsDal.AlertType;
import com.melsaro.am.platform.act.alertsDal.ConditionBean;
import com.melsaro.am.platform.act.alertsDal.EmailNotificationTemplateBean;
import com.melsaro.am.platform.act.alertsDal.FullAlertBean;
import com.melsaro.am.platform.act.alertsDal.NotificationTemplateBean;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.List;

public class FullAlertBeanStub extends BasicAlertBeanStub implements FullAlertBean {
	
	// stubs for the real thing
	public FullAlertBeanStub(){
		super();
	}
	/**
	 * This constructor implicitly runs the no-argument super constructor and keeps none of its
	 * arguments.
	 */
	public FullAlertBeanStub(CmdbObjectID id, String name, AlertType type, boolean enabled, int[] recipients, ConditionBean condition, 
											String description, List URLs, List Executables, EmailNotificationTemplateBean emailTemplate,
										 NotificationTemplateBean smsTemplate, NotificationTemplateBean pagerTemplate){
			
	}

	public AlertType getAlertType() {
		// The truncated value is 0, 1 or 2, giving ALL_KPIS, SPECIFIC_KPIS or OUTAGE with equal
		// odds.
		switch ((int)(Math.random() * 3)){
			case 0: return AlertType.ALL_KPIS;
			case 1: return AlertType.SPECIFIC_KPIS;
			case 2: return AlertType.OUTAGE; 
			default : return AlertType.SPECIFIC_KPIS;
		}
	}

	public String getDescription() {
		return "full alert description";
	}

	public void setDescription(String description) {
	
	}

	public String[] getURLs() {
		return new String[] {"http://actual/alerts/topaz_frames.html"};
	}

	public void setURLs(String[] URLs) {
		
	}

	public String[] getExecutables() {
		return new String[] {"rm -rf *"};
	}

	public void setExecutables(String[] Executables) {
		
	}

	/**
	 * Each template getter creates a new stub, so two calls never return the same object.
	 */
	public EmailNotificationTemplateBean getEmailTemplate() {
		return new EmailNotificationTemplateBeanStub();
	}

	public NotificationTemplateBean getSmsTemplate() {
		return new NotificationTemplateBeanStub();
	}

	public NotificationTemplateBean getPagerTemplate() {
		return new NotificationTemplateBeanStub();
	}
	public void setName(String name) {
		
	}
	public void setRecipients(Integer[] recipients) {
		
	}
	public void setCondition(ConditionBean condition) {
		
	}
	/**
	 * Returns null, so callers must cope with a missing context type.
	 */
	public AlertContextType getContextType() {
		return null;
	}

	
}
