package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

/**
 * Markup interface for the properties conditions of pattern graph elements.
 */
public interface MarkUpElementPropertiesCondition {
}
