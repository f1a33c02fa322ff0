/*
 * Publishes class model changes through a JMS publisher tagged with the CLASS_MODEL subsystem.
 * Unlike the TQL adapters, it adds no subsystem-specific message properties or log text.
 */
package com.melsaro.topaz.cmdb.server.notification.adapter.jms;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.JMSPublisher;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

import java.util.Properties;

class ClassModelChangesJMSAdapter extends AbstractJMSPublisherAdapter {

	public ClassModelChangesJMSAdapter(CmdbCustomerID customerID,
                                      JMSPublisher jmsPublisher) {
		super(jmsPublisher, CmdbConstants.Subsystem.CLASS_MODEL, customerID);
	}

	/**
	 * Left empty, so messages carry only what the parent adapter sets and the log line gets
	 * nothing extra.
	 */
	protected void addSpecificJMSInfo(CmdbChanges cmdbChanges,
                                     Properties jmsProps,
                                     StringBuffer logMessage) {

	}

	/**
	 * A static logger shared by all instances, whereas the TQL adapters each hold their own
	 * instance logger.
	 */
	private static Log _logger = LogFactory.getEasyLog(ClassModelChangesJMSAdapter.class);

	protected Log getLogger() {
		return _logger;
	}
}
