package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl;

import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;

/**
 * Keeps the result it was given and ignores clearResult, so everything added to it stays.
 */
class DfsResultNoClear extends DfsResultImpl
{
    DfsResultNoClear(TqlModifiableResult modifiableResult)
    {
        super(modifiableResult);
    }

    public void clearResult()
    {
        // the given result is kept as is
    }
}
