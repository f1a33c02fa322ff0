/*
 * Defines the email, SMS and pager template kinds, each with a name, an index taken from
 * AlertsConstants and a template class name. Three static lookups resolve a name, an index or a
 * class name to a constant by scanning the templates array in order. Each lookup throws
 * IllegalArgumentException when nothing matches.
 */
package com.melsaro.am.platform.act.alertsDal;

public class NotificationTemplateType {

	public static final NotificationTemplateType EMAIL = new NotificationTemplateType(
		"email", new Integer(AlertsConstants.ALERT_EMAIL_TEMPLATE_TYPE),
		AlertsConstants.EMAIL_TEMPLATE_CLASS_NAME);
	public static final NotificationTemplateType SMS = new NotificationTemplateType(
		"sms", new Integer(AlertsConstants.ALERT_SMS_TEMPLATE_TYPE),
		AlertsConstants.NOTIFICATION_TEMPLATE_CLASS_NAME);
	public static final NotificationTemplateType PAGER = new NotificationTemplateType(
		"pager", new Integer(AlertsConstants.ALERT_PAGER_TEMPLATE_TYPE),
		AlertsConstants.NOTIFICATION_TEMPLATE_CLASS_NAME);

	private final String name;
	private final Integer typeIndex;
	private final String className;

	public NotificationTemplateType(String theName, Integer theTypeIndex, String theClassName) {
		this.name = theName;
		this.typeIndex = theTypeIndex;
		this.className = theClassName;
	}

	public String getName() {
		return name;
	}

	public Integer getTypeIndex() {
		return typeIndex;
	}

	public String getClassName() {
		return className;
	}

	public String toString() {
		return name;
	}
	/**
	 * Kept below the constants so that static initialization stores them rather than nulls. Its
	 * order also decides which constant wins when a key repeats.
	 */
	private static final NotificationTemplateType[] templates = new NotificationTemplateType[] {
		EMAIL, SMS, PAGER };

	public static NotificationTemplateType getByTypeName(String templateTypeName)
		throws IllegalArgumentException {
		for (int i = 0; i < templates.length; i++) {
			NotificationTemplateType curr = templates[i];
			if (curr.getName().equalsIgnoreCase(templateTypeName)) {
				return curr;
			}
		}

		throw new IllegalArgumentException("Unknown template type name: "
			+ templateTypeName);
	}

	public static NotificationTemplateType getByTypeIndex(int templateTypeIndex) {
		return getByTypeIndex(new Integer(templateTypeIndex));
	}

	public static NotificationTemplateType getByTypeIndex(Integer templateTypeIndex) {
		for (int i = 0; i < templates.length; i++) {
			NotificationTemplateType curr = templates[i];
			if (curr.getTypeIndex().equals(templateTypeIndex)) {
				return curr;
			}
		}

		throw new IllegalArgumentException("Unknown template type index: "
			+ templateTypeIndex);
	}

	/**
	 * SMS and PAGER share the class name notification_template, so that name resolves to SMS, the
	 * earlier entry, and never to PAGER; email_notification_template resolves to EMAIL.
	 */
	public static NotificationTemplateType getByClassName(String templateClassName)
		throws IllegalArgumentException {
		for (int i = 0; i < templates.length; i++) {
			NotificationTemplateType curr = templates[i];
			if (curr.getClassName().equalsIgnoreCase(templateClassName)) {
				return curr;
			}
		}

		throw new IllegalArgumentException("Unknown template type className: "
			+ templateClassName);
	}
}
