/*
 * Defines a closed set of four pattern priority levels. Each level is a shared constant holding an
 * id from 1 to 4 and a name. The constructor rejects any other id, and getPriorityById maps an id
 * back to its constant. Deserialization goes through doReadResolve, which swaps a read copy for
 * the constant with the same id.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.Priority;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;

import java.io.ObjectStreamException;

public class PatternPriorityType
  extends AbstractCmdbImmutableBean
{
  /**
   * Ids rank the levels from LOW at 1 up to EXPRESS at 4; setId and getPriorityById accept only
   * these four values.
   */
  public static final int EXPRESS_PRIORITY_NUMBER = 4;
  public static final int HIGH_PRIORITY_NUMBER = 3;
  public static final int MED_PRIORITY_NUMBER = 2;
  public static final int LOW_PRIORITY_NUMBER = 1;

  public static final PatternPriorityType LOW_PRIORITY = new PatternPriorityType(LOW_PRIORITY_NUMBER, "LOW_PRIORITY");

  public static final PatternPriorityType MED_PRIORITY = new PatternPriorityType(MED_PRIORITY_NUMBER, "MED_PRIORITY");

  public static final PatternPriorityType HIGH_PRIORITY = new PatternPriorityType(HIGH_PRIORITY_NUMBER, "HIGH_PRIORITY");

  public static final PatternPriorityType EXPRESS_PRIORITY = new PatternPriorityType(EXPRESS_PRIORITY_NUMBER, "EXPRESS_PRIORITY");

  private int _id;
  private String _name;

  /**
   * Package-private, so levels can be created only inside this package; a bad id or a null name
   * throws before the object can be used.
   */
  PatternPriorityType(int id, String name)
  {
    setId(id);
    setName(name);
  }

  public int getId()
  {
    return this._id;
  }

  void setId(int id)
  {
    if ((id != EXPRESS_PRIORITY_NUMBER) && (id != HIGH_PRIORITY_NUMBER) && (id != MED_PRIORITY_NUMBER) && (id != LOW_PRIORITY_NUMBER)) {
      throw new IllegalArgumentException(id + " is not a known priority number.");
    }
    this._id = id;
  }

  /**
   * Example: getPriorityById(3) returns HIGH_PRIORITY; 0 or 5 falls past the switch and throws
   * IllegalArgumentException.
   */
  public static PatternPriorityType getPriorityById(int id)
  {
    switch (id) {
    case MED_PRIORITY_NUMBER:
      return MED_PRIORITY;
    case LOW_PRIORITY_NUMBER:
      return LOW_PRIORITY;
    case HIGH_PRIORITY_NUMBER:
      return HIGH_PRIORITY;
    case EXPRESS_PRIORITY_NUMBER:
      return EXPRESS_PRIORITY;
    }
    throw new IllegalArgumentException("Unknown pattern priority type [id=" + id + "].");
  }

  public String toString()
  {
    return super.toString();
  }

  public CmdbDigest getDigest()
  {
    throw new UnsupportedOperationException("wasn't implemented");
  }

  /**
   * Returns the constant whose id matches this instance, so a read copy resolves to the shared
   * object.
   */
  protected Object doReadResolve()
    throws ObjectStreamException
  {
    return getPriorityById(getId());
  }

  public String getName()
  {
    return this._name;
  }

  private void setName(String name)
  {
    if (name == null) {
      throw new IllegalArgumentException("Name was null.");
    }
    this._name = name;
  }
}
