/*
 * Extends an entity pattern with lookup properties, each a key, a lookup type and a value used as
 * a select filter.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities;

import java.util.Enumeration;

public interface ConditionalEntityPattern extends EntityPattern
{
  /**
   * Declared to throw IllegalArgumentException when it rejects an argument.
   */
  Object putLookupProperty(Object key, int lookupType, Object value) throws IllegalArgumentException;
  boolean  removeLookupProperty(Object prop);
  Enumeration lookupProperties();
  Enumeration lookupValues();
  Enumeration lookupFields();
  Object lookupValue(Object key);
  boolean  hasLookupProps();
  int lookupPropNumber();
  boolean isLookup(Object key);
}
