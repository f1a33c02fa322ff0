package com.melsaro.sitescope.ems.core.probe.eventop;

/**
 * An exception thrown by the operations if an exception occurs during operation
 * execution.<br/>
 */
public class AbstractOperationException extends Exception {
  /**
   * line is the source line of the failing expression. A negative value means no line is known,
   * and OperationException.getMessage then omits the "Line (n): " prefix.
   */
  public AbstractOperationException(int line, String opName, String msg) {
    super(msg);
    opName_ = opName;
    line_ = line;
  }

  public String opName() {
    return opName_;
  }

  public int line() {
    return line_;
  }

  /**
   * Keeps the null and -1 defaults only when the constructor is bypassed; the constructor always
   * assigns both.
   */
  private String opName_ = null;
  private int line_ = -1;
}
