/*
 * Shared-package TQL result type that adds nothing to the server-side InternalResultMap.
 */
package com.melsaro.topaz.cmdb.shared.tql.result;

import com.melsaro.topaz.cmdb.server.tql.result.InternalResultMap;

public interface TqlResult extends InternalResultMap {
    
}
