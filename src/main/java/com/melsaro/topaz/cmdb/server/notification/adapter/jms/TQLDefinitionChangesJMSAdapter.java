/*
 * Publishes TQL definition changes for the PQL_ADMIN subsystem. It adds the pattern group id and
 * pattern name to the JMS properties and the log text. Only the first change in a batch is read,
 * so the tags describe that change's pattern alone.
 */
package com.melsaro.topaz.cmdb.server.notification.adapter.jms;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.JMSPublisher;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.AbstractAdminTqlChange;
import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlAdminChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Properties;

class TQLDefinitionChangesJMSAdapter extends AbstractTqlJMSPublisherAdapter implements CmdbTqlAdminChangeListenerCorseGrained {

	public TQLDefinitionChangesJMSAdapter(CmdbCustomerID customerID, JMSPublisher jmsPublisher) {
		super(jmsPublisher, CmdbConstants.Subsystem.PQL_ADMIN, customerID);
	}

	protected void addSpecificJMSInfo(CmdbChanges cmdbChanges, Properties props, StringBuffer specificLogInformation) {
		// A null or empty batch leaves the properties and log buffer untouched.
		if(cmdbChanges == null || cmdbChanges.size() == 0) {
			return;
		}
		else {
			ReadOnlyIterator itr = cmdbChanges.getChangesIterator();

			// Only the first element is inspected, and it must be an AbstractAdminTqlChange or the
			// cast throws ClassCastException.
			AbstractAdminTqlChange change = (AbstractAdminTqlChange)itr.next();
			String patternName = change.getPattern().getName();
			String patternGroup = change.getPattern().getGroupId().toString();

			// For a pattern named Hosts in group 7, the message gets PATTERN_GROUP_ID "7" and
			// PATTERN_NAME "Hosts", and the log reads "pattern group: 7 pattern name: Hosts".
			props.setProperty("PATTERN_GROUP_ID", patternGroup);
			props.setProperty("PATTERN_NAME", patternName);
			specificLogInformation.append("pattern group: ").append(patternGroup).
								  append(" pattern name: ").append(patternName);
		}

	}

	/**
	 * Logger held per instance and returned to the parent through getLogger.
	 */
	private Log _logger = LogFactory.getEasyLog(TQLDefinitionChangesJMSAdapter.class);

	protected Log getLogger() {
		return _logger;
	}
}
