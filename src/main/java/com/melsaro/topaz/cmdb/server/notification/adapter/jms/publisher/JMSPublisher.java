/*
 * Declares a Lifecycle component with one operation that publishes a CmdbChanges batch to a named
 * endpoint, using given environment properties and a log.
 */
package com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;

import java.util.Properties;

public interface JMSPublisher extends Lifecycle {

    void publishChanges(CmdbChanges changes, Properties environment, String endPointName, Log log);


}
