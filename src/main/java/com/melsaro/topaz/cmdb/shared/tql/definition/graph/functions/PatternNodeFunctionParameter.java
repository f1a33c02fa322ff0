/*
 * Marker for a pattern node's function parameter: serializable bean data that declares no methods.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;

import java.io.Serializable;

public abstract interface PatternNodeFunctionParameter extends Serializable, CmdbBeanData
{
}
