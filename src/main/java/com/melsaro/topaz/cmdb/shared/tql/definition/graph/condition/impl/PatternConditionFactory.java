/*
 * Static factory methods that build TQL pattern conditions by calling the package's Impl
 * constructors, so callers work only with the condition interfaces. Element conditions are put
 * together from a class condition plus optional properties and ids conditions. Several kinds come
 * in pairs: a modifiable form that callers fill in, and a read-only form built from an existing
 * condition. Each method returns a new object, except the operator table, which is a shared static
 * instance.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperatorsPerType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCardinality;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

public class PatternConditionFactory
{
  public static ElementClassCondition createElementClassCondition(String className, boolean isDerived)
  {
    return new ElementClassConditionImpl(className, isDerived);
  }

  /**
   * Uses the one-argument constructor, so no derived flag is given, unlike
   * createElementClassCondition.
   */
  public static ElementClassCondition createElementClassQulifierCondition(String qulifierName)
  {
    return new ElementClassConditionImpl(qulifierName);
  }

  public static ElementCondition createElementCondition(ElementClassCondition classCondition)
    throws TqlException
  {
    return new ElementConditionImpl(classCondition);
  }

  public static ElementCondition createElementCondition(ElementClassCondition classCondition, ElementPropertiesCondition propertiesCondition) throws TqlException
  {
    return new ElementConditionImpl(classCondition, propertiesCondition);
  }

  /**
   * Ids go through createElementIdsCondition, so null ids reach the constructor as a null ids
   * condition rather than an empty one.
   */
  public static ElementCondition createElementCondition(ElementClassCondition classCondition, ElementPropertiesCondition propertiesCondition, CmdbObjectIds idsCondition) throws TqlException
  {
    return new ElementConditionImpl(classCondition, propertiesCondition, createElementIdsCondition(idsCondition));
  }

  /**
   * Null input gives null, not an empty condition, so callers and constructors receiving this
   * result must allow for a missing ids condition.
   */
  public static ElementIdsCondition createElementIdsCondition(CmdbObjectIds ids)
  {
    if (ids == null) {
      return null;
    }
    return new ElementIdsConditionImpl(ids);
  }

  /**
   * Builds the class condition from the name and the derived flag, then wraps it in a modifiable
   * element condition with no properties or ids condition supplied.
   */
  public static ModifiableElementCondition createElementCondition(String className, boolean isDerived) throws TqlException
  {
    return new ModifiableElementConditionImpl(
      new ElementClassConditionImpl(className, isDerived));
  }

  /**
   * Turns a modifiable properties condition, such as one returned by
   * createElementPropertiesCondition, into the read-only ElementPropertiesCondition type.
   */
  public static ElementPropertiesCondition createReadOnlyElementPropertiesCondition(ModifiableElementPropertiesCondition condition)
  {
    return new ElementPropertiesConditionImpl(condition);
  }

  public static ModifiableElementPropertiesCondition createElementPropertiesCondition()
  {
    return new ModifiableElementPropertiesConditionImpl();
  }

  public static PropertyCondition createPropertyCondition(String propertyName, ConditionOperator operator, Object value, boolean is2properties) throws TqlException
  {
    return new PropertyConditionImpl(propertyName, operator, value, is2properties);
  }

  /**
   * The int link id is first turned into a PatternElementNumber through
   * PatternElementNumberFactory; low and top are passed on unchanged.
   */
  public static LinkCardinality createLinkCardinality(int linkId, int low, int top) throws TqlException
  {
    PatternElementNumber number = PatternElementNumberFactory.createElementNumber(linkId);
    return new LinkCardinalityImpl(number, low, top);
  }

  public static ModifiableNodeLinksCondition createNodeLinksCondition()
  {
    return new ModifiableNodeLinksConditionImpl();
  }

  /**
   * Builds a modifiable links condition from an existing one, so it can be changed further,
   * whereas createNodeLinksCondition(NodeLinksCondition) gives the read-only type.
   */
  public static ModifiableNodeLinksCondition createModifiableNodeLinksCondition(NodeLinksCondition other)
  {
    return new ModifiableNodeLinksConditionImpl(other);
  }

  public static NodeLinksCondition createNodeLinksCondition(NodeLinksCondition linksCondition)
  {
    return new NodeLinksConditionImpl(linksCondition);
  }

  /**
   * Returns the static field held by ConditionOperatorsPerTypeImpl rather than creating a new
   * object, so callers share that instance.
   */
  public static ConditionOperatorsPerType getConditionOperatorsPerType()
  {
    return ConditionOperatorsPerTypeImpl.conditionOperatorsPerType;
  }
}
