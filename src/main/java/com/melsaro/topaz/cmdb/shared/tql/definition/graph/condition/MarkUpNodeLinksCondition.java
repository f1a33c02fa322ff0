package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

/**
 * Markup interface for constraints related to number of links outgoing from
 * a particular pattern element (node).
 */
public interface MarkUpNodeLinksCondition {
}
