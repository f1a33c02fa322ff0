/*
 * Collects the string keys and numeric codes shared by the alert classes: class names of alerts,
 * conditions, links and notification templates, the property names used on them, and integer codes
 * for template and alert types. Several names are built by prefixing a base name, so
 * DASHBOARD_ALERT_CLASS_NAME is "dashboard_alert".
 */
package com.melsaro.am.platform.act.alertsDal;

public interface AlertsConstants {

	public static final String OBJECTIVE_ASSOCIATED_ALERT_IDS_PROPERTY = "associated_alert_ids";

	/**
	 * Base for the dashboard and slm alert class names below; changing it renames both.
	 */
	public static final String ALERT_CLASS_NAME = "alert";
	public static final String DASHBOARD_ALERT_CLASS_NAME = "dashboard_" + ALERT_CLASS_NAME;
	public static final String SLM_ALERT_CLASS_NAME = "slm_" + ALERT_CLASS_NAME;
	public static final String ALERT_CONDITION_LINK_CLASS_NAME = "alert_condition_of";
	public static final String ALERT_TEMPLATE_LINK_CLASS_NAME = "notification_template_of";

	public static final String ALERT_NAME_PROPERTY = "data_name";
	public static final String ALERT_TYPE_PROPERTY = "alert_type";
	public static final String ALERT_DESCRIPTION_PROPERTY = "description";
	public static final String ALERT_ENABLED_PROPERTY = "enabled";
	public static final String ALERT_RECIPIENTS_PROPERTY = "recipients";
	public static final String ALERT_URLS_PROPERTY = "urls";
	public static final String ALERT_EXECUTABLES_PROPERTY = "executables";
	public static final String ALERT_TEMPLATE_TYPE_PROPERTY = "notification_type";

	/**
	 * Prefixed below to give status_change_alert_condition, status_worse_alert_condition and
	 * status_better_alert_condition.
	 */
	public static final String CONDITION_CLASS_NAME = "alert_condition";
	public static final String STATUS_CHANGE_CONDITION_CLASS_NAME = "status_change_" + CONDITION_CLASS_NAME;
	public static final String STATUS_WORSE_CONDITION_CLASS_NAME = "status_worse_" + CONDITION_CLASS_NAME;
	public static final String STATUS_BETTER_CONDITION_CLASS_NAME = "status_better_" + CONDITION_CLASS_NAME;
	
	public static final String PREVIOUS_STATUS_PROPERTY = "previous_status";
	public static final String NEXT_STATUS_PROPERTY = "next_status";
	
	
	public static final String NOTIFICATION_TEMPLATE_CLASS_NAME = "notification_template";
	public static final String EMAIL_TEMPLATE_CLASS_NAME = "email_" + NOTIFICATION_TEMPLATE_CLASS_NAME;

	/**
	 * Same key string as ALERT_NAME_PROPERTY, used here for template names.
	 */
	public static final String NAME_PROPERTY = "data_name";
	public static final String BODY_PROPERTY = "body";
	public static final String EMAIL_SUBJECT_PROPERTY = "email_subject";
	public static final String EMAIL_CONTENT_TYPE_PROPERTY = "email_content_type";


	/**
	 * These codes become the type indexes of the NotificationTemplateType constants, so EMAIL is
	 * 1, SMS 2 and PAGER 3.
	 */
	public static final int ALERT_EMAIL_TEMPLATE_TYPE = 1;
	public static final int ALERT_SMS_TEMPLATE_TYPE = 2;
	public static final int ALERT_PAGER_TEMPLATE_TYPE = 3;

	// TODO Fix alert type indexes to correct values
	public static final int ALERT_ALL_KPIS_TYPE = 1;
	public static final int ALERT_SPESIFIC_KPIS_TYPE = 1;
	public static final int ALERT_OUTAGES_TYPE = 1;

}
