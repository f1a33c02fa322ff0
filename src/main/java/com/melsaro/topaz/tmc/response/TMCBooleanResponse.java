package com.melsaro.topaz.tmc.response;

/** 
 * This response is a. . . well, a response for methods that return a 
 * <code>Boolean</code> or <code>boolean</code>.  We have a hierarchy,
 * for convenience.
 * 
 */
public class TMCBooleanResponse 
  extends TMCTypedResponse
{
  /**
   * Use this constructor when the call failed.
   */
  public TMCBooleanResponse(long failureID, String failureDescription)
  {
    super(failureID, failureDescription);
  }
  
  /**
   * Allows you to log the <code>Throwable</code> on failure.
   */
  public TMCBooleanResponse(Throwable t, String failureDescription)
  {
    super(t, failureDescription);
  }
  
  /**
   * Creates a response with the given the boolean value.
   */
  public TMCBooleanResponse(Boolean value)
  {
    // Status 0 is the success status these typed responses pass for a normal return.
    super(0);
    setRetVal(value);
  }
  
  /**
   * Creates a response with the given the boolean value.
   */
  public TMCBooleanResponse(boolean value)
  {
    super(0);
    setRetVal(value);
  }
  
  /**
   * Sets the retVal for this response.
   * 
   * @param value the value returned from a remote call
   */
  public void setRetVal(Boolean value)
  {
    _retval = value;
  }
  
  /**
   * Sets the retVal for this response.
   * 
   * @param value the value returned from a remote call
   */
  public void setRetVal(boolean value)
  {
    // Stored boxed, so getObject() always hands back a Boolean or null.
    _retval = new Boolean(value);
  }

  /**
   * Returns the retVal as a <code>Boolean</code>, which may be more convenient for collections.
   * 
   * @return the retval langauge primative as a wrapper
   */
  public Boolean getBoolean()
  {
      return (Boolean)getObject();
  }
  
  /**
   * Returns the retVal as a <code>boolean</code>, which may be more convenient for primatives.
   * 
   * @return the retval as a langauge primative
   */
  public boolean booleanValue()
  {
      // Throws NullPointerException if the stored value is null, for example after a failure
      // constructor.
      return ((Boolean)getObject()).booleanValue();
  }
}
