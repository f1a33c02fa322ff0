/*
 * Combines the modifiable graph operations with CmdbChangeHandler in one type.
 */
package com.melsaro.topaz.cmdb.shared.model.graph;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeHandler;

public interface NotifiableCMDBGraph extends ModifiableCMDBGraph, CmdbChangeHandler
{
}
