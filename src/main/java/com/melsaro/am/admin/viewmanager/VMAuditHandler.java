/*
 * Contract for writing View Manager audit records and fetching localized audit messages, each tied
 * to the user's HTTP session.
 */
package com.melsaro.am.admin.viewmanager;

import javax.servlet.http.HttpSession;

interface VMAuditHandler {
	void writeAudit(String auditMsg, int subCode, HttpSession session);

	String getAuditMsg(String key, String defaultVal, HttpSession session);

	String getAuditMsg(String key, String[] args, String defaultVal,
			HttpSession session);
}
