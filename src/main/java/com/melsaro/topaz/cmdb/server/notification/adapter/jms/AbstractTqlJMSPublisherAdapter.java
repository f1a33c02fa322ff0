/*
 * Package-private abstract base that both TQL adapters extend. It adds no behaviour and only
 * forwards the publisher, subsystem and customer id to the general JMS publisher adapter.
 */
package com.melsaro.topaz.cmdb.server.notification.adapter.jms;

import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.JMSPublisher;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

abstract class AbstractTqlJMSPublisherAdapter extends AbstractJMSPublisherAdapter {
   public AbstractTqlJMSPublisherAdapter(JMSPublisher jmsPublisher,
                                         CmdbConstants.Subsystem subsystem,
                                         CmdbCustomerID customerID) {
      super(jmsPublisher, subsystem, customerID);
   }
}
