/*
 * Builds notification data objects so callers receive interfaces rather than the package-private
 * classes. create gives a notification that accumulates changes, empty by default, and
 * createChunkNotification gives the data-less notice sent when a change is too big.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.impl;

import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationModifiableData;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

public class TqlNotificationDataFactory {
    public static TqlNotificationModifiableData create(TqlModifiableResultMap changes) {
        return new TqlNotificationModifiableDataImpl(changes);
    }

    public static TqlNotificationModifiableData create() {
        // Starts from a new modifiable result map obtained from TqlResultFactory.
        return create(TqlResultFactory.createModifiableResultMap());
    }

    public static TqlNotificationData createChunkNotification(Pattern pattern, CmdbVersion cmdbVersion) {
        return new TqlChangeChunkNotification(pattern, cmdbVersion);
    }
}
