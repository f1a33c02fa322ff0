package com.melsaro.topaz.tmc.response;

import java.util.Date;

/** 
 * This response is a. . . well, a response for methods that return a 
 * <code>Date</code> or <code>long</code>.  We have a hierarchy,
 * for convenience.
 * 
 */
public class TMCDateResponse 
  extends TMCTypedResponse
{
  /**
   * Constructor that sets the status of this response.
   */
  public TMCDateResponse(int status)
  {
    // Status values come from TMCTypedResponse; 0 is the plain success value the value
    // constructors pass.
    super(status);
  }
  
  /**
   * Use this constructor to when the call failed.
   */
  public TMCDateResponse(long failureID, String failureDescription)
  {
    super(failureID, failureDescription);
  }
  
  /**
   * Allows you to log the <code>Throwable</code> on failure.
   */
  public TMCDateResponse(Throwable t, String failureDescription)
  {
    super(t, failureDescription);
  }
  
  
  /**
   * Creates a response with the given the retVal
   */
  public TMCDateResponse(Date value)
  {
    super(0);
    
    setRetVal(value);
  }
  
  /**
   * Sets the retVal for this response
   * 
   * @param value the value returned from a remote call
   */
  public void setRetVal(Date value)
  {
    _retval = value;
  }

  
  /**
   * Returns the retVal as a <code>Date</code>, which may be more convenient for collections.
   * 
   * @return the retVal as a wrapper
   */
  public Date getDate()
  {
      // Null after a failure constructor, in which case getTime() throws a NullPointerException.
      return (Date)getObject();
  }
    

  /**
   * Returns the retVal as a <code>long</code>, which may be more convenient for primatives.
   * 
   * @return the retVal as a primative
   */
  public long getTime()
  {
      // Milliseconds since the epoch, as returned by Date.getTime().
      return (((Date)getObject()).getTime());
  }  
   
}
