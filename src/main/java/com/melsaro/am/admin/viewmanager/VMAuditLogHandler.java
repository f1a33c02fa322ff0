/*
 * Writes View Manager audit items and looks up audit message text in the ViewManagerCoreStrings
 * bundle for the session user's locale. Both paths read the SessionUserData stored under
 * VMConstants.USER_SETTINGS, so the session must hold it. A missing message key falls back to the
 * caller's default.
 */
package com.melsaro.am.admin.viewmanager;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizobjects.audit.ViewManagerAuditItem;
import com.melsaro.topaz.tmc.bizprocess.audit.Audit;
import com.melsaro.topaz.webinfra.session.SessionUserData;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;

/**
 * View Manager Audit log handler.
 */
class VMAuditLogHandler implements VMAuditHandler {

	private Log log;

	public VMAuditLogHandler() {
		log = LogFactory.getEasyLog(VMAuditLogHandler.class);
	}

	/**
	 * Customer and user IDs come from the session's user settings. If the attribute is absent,
	 * getAttribute returns null and the next line throws NullPointerException.
	 */
	public void writeAudit(String auditMsg, int subCode, HttpSession session) {
		// get user data
		SessionUserData userSettings = (SessionUserData) session
				.getAttribute(VMConstants.USER_SETTINGS);
		int customerId = userSettings.getActiveCustomerID();
		int userId = userSettings.getUserID();

		// create VM audit item; 46 is the View Manager audit action id
		int actionID = 46;
		ViewManagerAuditItem auditItem = new ViewManagerAuditItem(auditMsg,
				customerId, userId, subCode, actionID);
		Audit.write(auditItem);
	}

	public String getAuditMsg(String key, String defaultVal, HttpSession session) {

		// get user locale and resource bundle
		Locale locale = getUserLocale(session);
		ResourceBundle rb = getResourceBundle(locale);

		String result;
		try {
			// A missing key is logged only at debug level and replaced by defaultVal, which is
			// returned even if it is null.
			result = rb.getString(key);
		} catch (MissingResourceException mre) {
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer().append(
						"Could not found resource for key <").append(key)
						.append(">.").toString());
			}
			result = defaultVal;
		}

		return result;
	}

	/**
	 * The bundle text is a MessageFormat pattern: with "Moved {0} to {1}" and args {"a","b"} the
	 * result is "Moved a to b". Only a missing key falls back to defaultVal; a malformed pattern
	 * throws IllegalArgumentException.
	 */
	public String getAuditMsg(String key, String[] args, String defaultVal,
			HttpSession session) {

		// get user locale and resource bundle
		Locale locale = getUserLocale(session);
		ResourceBundle rb = getResourceBundle(locale);

		// format resource
		String output;
		String pattern;
		try {
			pattern = rb.getString(key);
			MessageFormat formatter = new MessageFormat(pattern);
			output = formatter.format(args);
		} catch (MissingResourceException mre) {
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer().append(
						"Could not found resource for key <").append(key)
						.append(">.").toString());
			}
			output = defaultVal;
		}

		return output;
	}

	/**
	 * Callers invoke this before their try blocks, so a missing bundle propagates as
	 * MissingResourceException instead of giving the default.
	 */
	private ResourceBundle getResourceBundle(Locale locale) {
		ResourceBundle rb = ResourceBundle.getBundle(
				"ViewManagerCoreStrings", locale);
		return rb;
	}

	private Locale getUserLocale(HttpSession session) {
		// get user data
		SessionUserData userSettings = (SessionUserData) session
				.getAttribute(VMConstants.USER_SETTINGS);
		Locale result = userSettings.getUserLocale();
		return result;
	}
}
