package com.melsaro.am.admin.viewtraverse.logic.search;

/**
 * Definition of different options the user can select when he wants to define
 * how the search results should be handled. Should they only return the current
 * view items or all the items no matter what view they are at.
 */
public class VTSearchViewOption
{
  /**
   * Results should show all the items in the current view
   */
  public static final VTSearchViewOption CURRENT_VIEW = 
    new VTSearchViewOption("In current view", 1);
  
  /** 
   * Results should show all the items in all the views
   */
  public static final VTSearchViewOption ALL_VIEWS = 
    new VTSearchViewOption("In all views", 2);
  
  /**
   * Implementation of the hashCode method
   * @return Returns the hash code based on the string value
   */
  public int hashCode()
  {
    // Hashing by label while equals compares numbers works only because each number has a single
    // label.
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
    if(!(obj instanceof VTSearchViewOption))
    {
      return false;
    }
    
    // compare the internal values
    return (_iValue == ((VTSearchViewOption)obj)._iValue);
  }
  
  /**
   * Returns the string representation of the object
   */
  public String toString()
  {
    return _sValue;
  }
  
  /**
   * Private constructor
   */
  private VTSearchViewOption(String sValue, int iValue)
  {
    // The constructor is private, so CURRENT_VIEW and ALL_VIEWS are the only instances, and init()
    // and setResultsType use CURRENT_VIEW as the default.
    _sValue = sValue;
    _iValue = iValue;
  }

  /* internal values */
  private final String _sValue;
  private final int _iValue;

}
