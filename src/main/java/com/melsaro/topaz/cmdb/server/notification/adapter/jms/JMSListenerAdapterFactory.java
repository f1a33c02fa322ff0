/*
 * Static factory that hands out the package-private adapters typed as coarse-grained change
 * listeners. Each one binds a customer id and a JMS publisher to one subsystem: TQL definitions,
 * TQL results or the class model.
 */
package com.melsaro.topaz.cmdb.server.notification.adapter.jms;

import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.JMSPublisher;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

public class JMSListenerAdapterFactory {
   public static CmdbChangeListenerCorseGrained createTqlDefinitionListenerAdapter(CmdbCustomerID customerID, JMSPublisher jmsPublisher) {
      // Note the factory takes the customer id first, while the adapters pass the publisher first
      // to their parent.
      return new TQLDefinitionChangesJMSAdapter(customerID, jmsPublisher);
   }

   public static CmdbChangeListenerCorseGrained createTqlResultListenerAdapter(CmdbCustomerID customerID, JMSPublisher jmsPublisher) {
      return new TQLResultChangesJMSAdapter(customerID, jmsPublisher);
   }

   public static CmdbChangeListenerCorseGrained createClassModelListenerAdapter(CmdbCustomerID customerID, JMSPublisher jmsPublisher){
      return new ClassModelChangesJMSAdapter(customerID, jmsPublisher);
   }
}
