/*
 * Static methods that build memento objects for link cardinality, element properties, property and
 * node-links conditions. Most of them pass the caller's DataFactory to the memento's constructor.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;

public class PatternConditionMementoFactory
{
  public static LinkCardinalityMemento createLinkCardinlityMemento(DataFactory dataFactory)
  {
    return new LinkCardinalityMemento(dataFactory);
  }

  public static ElementPropertiesConditionMemento createPropertiesConditionMemento(DataFactory dataFactory) {
    return new ElementPropertiesConditionMemento(dataFactory);
  }

  /**
   * Overload without a DataFactory, which calls the memento's no-argument constructor.
   */
  public static ElementPropertiesConditionMemento createPropertiesConditionMemento() {
    return new ElementPropertiesConditionMemento();
  }

  public static PropertyConditionMemento createPropertyConditionMemento(DataFactory dataFactory) {
    return new PropertyConditionMemento(dataFactory);
  }

  public static NodeLinksConditionMemento createNodeLinksConditionMemento(DataFactory dataFactory) {
    return new NodeLinksConditionMemento(dataFactory);
  }

  /**
   * Like the properties overload, it takes no DataFactory and uses the no-argument constructor.
   */
  public static NodeLinksConditionMemento createNodeLinksConditionMemento()
  {
    return new NodeLinksConditionMemento();
  }
}
