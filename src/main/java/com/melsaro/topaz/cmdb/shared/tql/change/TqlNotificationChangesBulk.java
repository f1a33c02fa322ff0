package com.melsaro.topaz.cmdb.shared.tql.change;

import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;

/**
 * The class represents tql notification change bulk object.
 *
 */
public interface TqlNotificationChangesBulk {

    /**
     * Method returns result of TQL notification change bulk
     * @return  TqlResultMap instance with changed CIs
     */
    TqlResultMap getChanges();
}
