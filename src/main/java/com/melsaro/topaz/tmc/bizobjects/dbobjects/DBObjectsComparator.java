package com.melsaro.topaz.tmc.bizobjects.dbobjects;

import java.util.Comparator;

import org.apache.log4j.Category;

/**
 * The DBObjectComparator class is used to compare a pair of DBObject.
 *
 */
public class DBObjectsComparator implements Comparator
{
  protected static Category CAT = Category.getInstance("DBObjectsComparator");

  public static final int SORT_NONE = 0;
  public static final int SORT_UP = 1;
  public static final int SORT_DOWN = -1;

  private String m_sortByProperty = null;
  private int m_direction;

  public DBObjectsComparator(String sortByProperty, int direction){
    m_sortByProperty = sortByProperty;
    m_direction = direction;
  }

  /**
   * The compare method is used to sort Lists containing DBObjets.
   * The sorted filed is one of the DBObject members, defined in the constructor.
   * the functions compare the DBObjects by the sorted field, in a null-safe manner.
   * the result is 0 if no sort direction is set, and negated for the down direction.
   * @param dbo1 The first DBObject
   * @param dbo2 The second DBObject
   * @return the comparison result of the sorted field, adjusted to the sort direction
   */
  public int compare(Object dbo1,Object dbo2) {

    // With no direction every pair is equal, so a stable sort keeps the original order.
    if (m_direction == SORT_NONE)
    {
      return 0;
    }

    int res = 0;

    //try to match result based on nulls
    res = this.compareToNull(dbo1, dbo2);

    // Both objects are non-null here unless both are null, in which case they are equal.
    if ((res == 0) && (dbo1 != null)) //none of the objects are null - use normal comparison
    {
      Object propValueDBO1 = ((DBObject)dbo1).getMember(m_sortByProperty);
      Object propValueDBO2 = ((DBObject)dbo2).getMember(m_sortByProperty);

      //try to match result based on nulls
      res = this.compareToNull(propValueDBO1, propValueDBO2);

      // Values that are not Comparable stay equal. String values are compared ignoring case, so
      // "abc" and "ABC" tie; a String compared with a non-String throws ClassCastException.
      if ((res == 0) && (propValueDBO1 instanceof Comparable) && (propValueDBO2 instanceof Comparable)) //none of the objects are null - use normal comparison
      {
        if (propValueDBO1 instanceof String) {
          res = ((String)propValueDBO1).compareToIgnoreCase((String)propValueDBO2);
        }
        else {
          res = ((Comparable)propValueDBO1).compareTo(propValueDBO2);
        }
      }
    }

    // Negation also moves nulls, which sort last going up, to the front going down.
    if (m_direction == SORT_DOWN)
    {
      res = 0 - res;
    }

    return res;
  }

  /**
   * compare 2 objects based on just whether one or both of them are null
   * @param o1
   * @param o2
   * @return 1 if only o1 is null, -1 if only o2 is null, and 0 if both or neither are null
   */
  private int compareToNull(Object o1, Object o2)
  {
    int res = 0;
    if (o1 == null)
    {
      // Nulls are ordered after non-null values in the ascending direction.
      res = (o2 == null) ? 0 : 1;
    }
    else if (o2 == null)
    {
      res = -1;
    }

    return res;
  }

  public boolean equals(Object obj)
  {
    // Any two instances compare equal regardless of property or direction, although hashCode is
    // not overridden.
    if (obj instanceof DBObjectsComparator){ //all DBObjectsComparator instances are considered equal
      return true;
    }
    return false;
  }
}
