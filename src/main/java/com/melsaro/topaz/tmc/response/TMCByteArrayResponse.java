package com.melsaro.topaz.tmc.response;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import org.apache.log4j.Category;

/** 
 * This class represents a response containing a byte array.
 * 
 */
public class TMCByteArrayResponse 
  extends TMCTypedResponse
{
	/**
	 * The logger is keyed to TMCMapResponse, not this class, so its output shows up under that
	 * category.
	 */
	private static final Category _category = Log4jCategoryFactory.getInstance(TMCMapResponse.class);

	// in case of partial success - this arrary would hold the successfully retrieved data
	private byte[] _partialResponse = null;

    /**
    * Constructor that sets the status of this response.
    * 
    * @param status the status of this response
    */
   public TMCByteArrayResponse(int status)
   {
       super(status);
   }

  /**
   * Constructor that sets the failure information of this response.
   * 
   * @param failureID the id of the failure
   * @param failureDescription a message describing the problem
   */
  public TMCByteArrayResponse(long failureID, String failureDescription)
  {
    super(failureID, failureDescription);
  }
  
  /**
   * Allows you to log the <code>Throwable</code> on failure.
   */
  public TMCByteArrayResponse(Throwable t, String failureDescription)
  {
    super(t, failureDescription);
  }

  /**
   * Creates a response with the given the byte array.
   * 
   * @param bytes a byte array returned from a remote call.
   */
  public TMCByteArrayResponse(byte[] bytes)
  {
    super(0);
    // The array is stored by reference, so later changes by the caller are visible through
    // getBytes().
    _retval = bytes;
  }

	public byte[] getBytes()
	{
			 return (byte[])_retval;
	}
	 
  /**
   * A failure response that still carries the data gathered before the failure; getBytes() returns
   * null for it, and the data comes back only from getPartialResponse().
   */
  public TMCByteArrayResponse(byte[] bytes, long failureId, String failureDescription)
  {
	  // creates a failing TMCByteArrayResponse with partial data in it
	  super(failureId, failureDescription);
	  _partialResponse = bytes;
  }
  
	/**
	* returns a partial result of an operation which failed
	*/
	public byte[] getPartialResponse()
	{
		return _partialResponse;
	}

}
