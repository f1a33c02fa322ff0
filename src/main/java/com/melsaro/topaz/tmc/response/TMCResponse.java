package com.melsaro.topaz.tmc.response;

import java.io.Serializable;

/**
 * This class encapsulates the basic return for TMC. It has a constructor which
 * is package private. Rather than using instances of TMCResponse directly,
 * use one of its subclasses.
 *
 */
public abstract class TMCResponse implements Serializable {

  /**
   * A status variable to represent whether this response represents a Success
   * or a Failure condition.
   */
  private int _status;
  /**
   * This stores the return value. The type can be any Object derived class.
   * Because of this, any class derived from TMCResponse MUST be Serializable,
   * but that can't be enforced in the language. the return value can also be
   * null.
   */
  protected Object _retval;
  /**
   * This constants represents success and corresponds to a zero error code.
   * It is used as the "status" in the constructor to indicate whether the
   * TMCResponse instance represents a Success or a Failure.
   */
  public static final int SUCCESS = 0;
  /**
   * This constants represents failure, and corresponds to a non-zero error
   * code. It is used as the "status" in the constructor to indicate whether
   * the TMCResponse instance represents a Success or a Failure.
   */
  public static final int FAILURE = 1;

  /**
   * Returns a status indicating whether this response instance is a success
   * response or a failure response. 0 = success, 1 = failure.
   *
   * @return the status of this response
   */
  public int getStatus() {
    return _status;
  }

  /**
   * Sets the status
   */
  void setStatus(int status) {
    _status = status;
  }

  /**
   * Indicates whether this response instance is a success response
   *
   * @return true if a success, false if a failure
   */
  public boolean isSuccess() {
    // Success and failure are decided only by the status value; any status other than 0 or 1 makes
    // both isSuccess() and isFailure() return false.
    return _status == SUCCESS;
  }

  /**
   * Indicates whether this response instance is a failure response
   *
   * @return true if a failure, false if a success
   */
  public boolean isFailure() {
    return _status == FAILURE;
  }

  /**
   * Get the object which contains the result.
   *
   * @return the object whose type will depend on the implementation.
   */
  public Object getRetVal() {
    return _retval;
  }

  /**
   * Gets a neutral string representation of the response
   *
   * @return the return value string
   */
  public String toString() {
    // Throws NullPointerException when _retval is null. Subclasses override this to handle that
    // case.
    return _retval.toString();
  }

  /**
   * @param status The status of this application, 0 or 1
   */
  TMCResponse(int status) {
    setStatus(status);
  }
}
