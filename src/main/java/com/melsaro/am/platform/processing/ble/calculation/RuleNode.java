/*
 * Extends the generic node with iterators over its dimensions and its parent and child
 * connections.
 */
package com.melsaro.am.platform.processing.ble.calculation;

public interface RuleNode extends RuleGenericNode {

    public RuleDimensionsIterator getDimensions();

    public RuleConnectionsIterator getParentConnections();

    public RuleConnectionsIterator getChildrenConnections();

}
