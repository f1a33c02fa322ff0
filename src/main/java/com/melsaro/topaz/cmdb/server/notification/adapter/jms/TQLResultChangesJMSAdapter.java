/*
 * Publishes TQL result notifications for the PQL_RESULT subsystem. The JMS message is tagged with
 * the group id and name of the first notification's pattern. The log text also gets that
 * notification's version and change count. When the change collection rejects size with
 * UnsupportedOperationException, it is treated as a chunk notification and a note replaces the
 * count.
 */
package com.melsaro.topaz.cmdb.server.notification.adapter.jms;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.JMSPublisher;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlAdminChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Properties;

class TQLResultChangesJMSAdapter extends AbstractTqlJMSPublisherAdapter
        implements CmdbTqlAdminChangeListenerCorseGrained {
    public TQLResultChangesJMSAdapter(CmdbCustomerID customerID,
                                      JMSPublisher jmsPublisher) {
        super(jmsPublisher, CmdbConstants.Subsystem.PQL_RESULT, customerID);
    }

    protected void addSpecificJMSInfo(CmdbChanges cmdbChanges,
                                      Properties props,
                                      StringBuffer specificLogInformation) {
        // A null or empty batch leaves the properties and log buffer untouched.
        if (cmdbChanges == null || cmdbChanges.size() == 0) {
            return;
        }

        ReadOnlyIterator itr = cmdbChanges.getChangesIterator();

        // Only the first element is read, and it must be a TqlNotificationData or the cast fails.
        TqlNotificationData change = (TqlNotificationData) itr.next();
        String patternName = change.getPattern().getName();
        String patternGroup = change.getPattern().getGroupId().toString();

        props.setProperty("PATTERN_GROUP_ID", patternGroup);
        props.setProperty("PATTERN_NAME", patternName);
        specificLogInformation.append("pattern group: ").append(patternGroup).
                append(" pattern name: ").append(patternName);
        // The version goes only into the log text, never into the message properties.
        specificLogInformation.append(" version: ").append(change.getVersion());
        // For 12 changes the log gains " number of changes: 12". Only an
        // UnsupportedOperationException from getChanges or size is caught, and any other exception
        // propagates.
        try {
            int changesNum = change.getChanges().size();
            specificLogInformation.append(" number of changes: ").
                    append(changesNum);
        } catch (UnsupportedOperationException ex) {
            // chunk notification: the number of changes is not available
            specificLogInformation.
                    append(" number of changes is big (chunk notification)");
        }
    }

    /**
     * Per-instance logger supplied to the parent through getLogger.
     */
    private Log _logger = LogFactory.getEasyLog(TQLResultChangesJMSAdapter.class);

    protected Log getLogger() {
        return _logger;
    }
}
