/*
 * Contract for a calculation that returns a full TqlResult. It also exposes the added, updated and
 * removed entries as separate TqlResultMaps, and returns the notification data to use as the next
 * run's event queue.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;

public interface TqlImmidiateCalculator {

    public TqlResult calculate();

    public TqlResultMap getAdds();

    public TqlResultMap getUpdates();

    public TqlResultMap getRemovals();

    /**
     * Returns the event queue for next execution run.
     */
    public TqlDataSourceNotificationData getNextEvents();
}
