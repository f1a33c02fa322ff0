/*
 * Builds the UDX publisher on the given JMS environment, returning a new UDXPublisherImpl on each
 * call.
 */
package com.melsaro.topaz.cmdb.server.plugins.publisher.impl;

import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;
import com.melsaro.topaz.cmdb.server.plugins.publisher.UDXPublisher;

public class PublisherFactory {
	public static UDXPublisher create(final JMSEnvironment jmsEnvironment) {
		return new UDXPublisherImpl(jmsEnvironment);
	}
}
