package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.tql.result.ReadOnlyResultContainer;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * This class Represents a container of read only result objects/links and can be navigate via its entries.
 */
class TqlReadOnlyResultImpl extends AbstractTqlResult implements ReadOnlyResultContainer {

    /**
     * Read-only container built from a base result; the constructor may throw
     * CloneNotSupportedException.
     */
    TqlReadOnlyResultImpl(TqlResult baseResult) throws CloneNotSupportedException {
        super(baseResult);
    }
}
