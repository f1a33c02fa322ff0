/*
 * Builds JMS message selector text for notification subscriptions and picks the JMS server host
 * from system properties. One selector method writes the customer and subsystem clauses and can
 * append a filter's own selector; the other appends an OR group over an iterator's values.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.util;

import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationJMSFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class CmdbNotificationJMSUtil {

    public final static String JMS_SERVER_HOST_NAME = "jmsServerHostName";

    private CmdbNotificationJMSUtil() {}

    public static void addToSelector (StringBuffer selector, CmdbContext context, CmdbNotificationJMSFilter filter, CmdbChangeListener listener){
        selector.append("CUSTOMER_ID").append(" = '").append(context.getCustomerID().getID()).append("' AND ");
        selector.append("SUBSYSTEM_NAME").append(" = '").append(escapeSelectorValue(String.valueOf(listener.getSubsystem()))).append("'");
        // A null or empty filter adds nothing, leaving just the customer and subsystem clauses.
        if (filter != null && !filter.isEmpty()) {
            selector.append(" AND ");
            selector.append(filter.getSelector());
        }
    }

    public static void addToSelector (StringBuffer selector, ReadOnlyIterator itr, String propName) {
        // With no values nothing is appended; for example, values a and b with propName P give (P
        // = 'a' OR P = 'b').
        if (!itr.hasNext()) {
            return;
        }
        selector.append("(");
        while (itr.hasNext()){
            selector.append(propName).append(" = '");
            selector.append(escapeSelectorValue(itr.next().toString())).append("'");
            if (itr.hasNext()){
                selector.append(" OR ");
            }
        }
        selector.append(")");
    }

    /**
     * Doubles single quotes so the value stays inside a selector string literal
     */
    private static String escapeSelectorValue(String value) {
        // For example, O'Neil becomes O''Neil.
        return value.replace("'", "''");
    }

    public static JMSEnvironment createJMSEnvironment() {
        String jmsServerName = System.getProperty(JMS_SERVER_HOST_NAME);
        // Falls back to the cmdbHostName property, and if neither is set uses the JMSEnvironment
        // no-argument constructor.
        if (jmsServerName == null){
            jmsServerName = System.getProperty("cmdbHostName");
        }
        return (jmsServerName == null) ? new JMSEnvironment() : new JMSEnvironment(jmsServerName);
    }
}
