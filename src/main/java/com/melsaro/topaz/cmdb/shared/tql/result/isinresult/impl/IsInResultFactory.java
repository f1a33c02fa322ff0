/*
 * Wraps a map from object or link ids to Boolean flags in the package-private IsInResult
 * implementation.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.isinresult.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.isinresult.IsInResult;

import java.util.Map;

public class IsInResultFactory {

    /**
     * A null map is rejected by the implementation's setter with IllegalArgumentException.
     */
    public static IsInResult create(Map isInMap) {
        return new IsInResultImpl(isInMap);
    }

}
