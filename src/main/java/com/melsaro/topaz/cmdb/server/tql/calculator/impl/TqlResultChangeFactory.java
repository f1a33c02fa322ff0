/*
 * Wraps a result map or a plain result in a result change; the overload is chosen at compile time
 * from the argument's static type.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;

public class TqlResultChangeFactory {
    public static TqlResultChange create(TqlResultMap map) {
        return new TqlResultMapChangeImpl(map);
    }

    public static TqlResultChange create(TqlResult map) {
        return new TqlResultChangeImpl(map);
    }
}
