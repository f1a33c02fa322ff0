package com.melsaro.am.admin.viewtraverse.logic.search;

/**
 * Definition of different orders for the search results
 */
public class VTSearchResultsOrder
{
  /**
   * Private constructor
   */
  private VTSearchResultsOrder(String sValue, int iValue)
  {
    // The constructor is private, so the two constants below are the only instances.
    _sValue = sValue;
    _iValue = iValue;
  }
  
  /** 
   * @return Returns the hash code based on the string value
   */
  public int hashCode()
  {
    // hashCode uses the label but equals uses the number. This stays consistent only while each
    // number has exactly one label, as with the two constants here.
    return _sValue.hashCode();
  }
  
  /**
   * Implementation of the equals method
   * @param obj Object to compare with
   * @return Returns whether the two object are equal (based on the integer value)
   */
  public boolean equals(Object obj)
  {
    if(obj == null)
    {
      return false;
    }
    
    // make sure it's the same type
    if(!(obj instanceof VTSearchResultsOrder))
    {
      return false;
    }
    
    // compare the internal values
    return (_iValue == ((VTSearchResultsOrder)obj)._iValue);
  }
  
  /**
   * @return Returns the string representation of the object
   */
  public String toString()
  {
    return _sValue;
  }
  
  /* internal values */
  private final String _sValue;
  private final int _iValue;
    
  /* definitions for the results order */
  public static final VTSearchResultsOrder VIEW_THEN_NAME = new VTSearchResultsOrder("View, name", 1);
  /**
   * The numbers must stay distinct, because equals compares only them.
   */
  public static final VTSearchResultsOrder NAME_THEN_VIEW = new VTSearchResultsOrder("Name, view", 2);
}
