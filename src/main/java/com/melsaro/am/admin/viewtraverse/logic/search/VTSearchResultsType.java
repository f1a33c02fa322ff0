package com.melsaro.am.admin.viewtraverse.logic.search;

/**
 * Definition of different results types that can be retrieved
 */
public class VTSearchResultsType
{
  /**
   * Private constructor
   */
  private VTSearchResultsType(String sValue, int iValue)
  {
    // The constructor is private, so MAM_ELEMENTS and CMDB_ELEMENTS are the only instances.
    _sValue = sValue;
    _iValue = iValue;
  }
  
  /** 
   * @return Returns the hash code based on the string value
   */
  public int hashCode()
  {
    // hashCode uses the label but equals compares the number. The two must stay paired one-to-one
    // for hash-based collections to work.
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
    if(!(obj instanceof VTSearchResultsType))
    {
      return false;
    }
    
    // compare the internal values
    return (_iValue == ((VTSearchResultsType)obj)._iValue);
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
    
  /* definitions for the results type */
  public static final VTSearchResultsType MAM_ELEMENTS = new VTSearchResultsType("MAM", 1);
  /**
   * The numbers must stay unique, because equality depends only on them.
   */
  public static final VTSearchResultsType CMDB_ELEMENTS = new VTSearchResultsType("CMDB", 2);
}
