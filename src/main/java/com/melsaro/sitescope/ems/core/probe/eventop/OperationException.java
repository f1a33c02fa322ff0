/*
 * Carries an operation failure as one message that names the operation, an optional source line
 * and a chain of nested operation failures; any other kind of cause is folded into the message
 * text only.
 */
package com.melsaro.sitescope.ems.core.probe.eventop;

/**
 * An exception thrown by the operations if an exception occurs during operation
 * execution.<br/>
 */
public class OperationException extends AbstractOperationException {
  /**
   * The cause's message is appended to msg as text, so cause_ stays null here; with a null
   * argument the delegated call resolves to the more specific OperationException overload.
   */
  public OperationException(int line, String opName, String msg, Throwable cause) {
    this(line, opName, msg + "\nbecause ::\t"
        + ((null != cause) ? cause.getMessage() : "(null)"));
  }

  public OperationException(int line, String opName, String msg) {
    this(line, opName, msg, null);
  }

  public OperationException(int line, String opName, String msg,
      OperationException cause) {
    super(line, opName, msg);
    cause_ = cause;
  }

  public OperationException cause() {
    return cause_;
  }

  public boolean hasCause() {
    return (null != cause());
  }

  @Override
  public String toString() {
    return getMessage();
  }

  @Override
  public String getMessage() {
    StringBuffer rc = new StringBuffer();
    if (line() >= 0) {
      rc.append("Line (").append(line()).append("): ");
    }
    rc.append("Operation ").append(opName()).append(" " + super.getMessage());
    if (null != cause_) {
      // Appending cause_ calls its toString, which is getMessage, so a chain of nested causes
      // expands recursively.
      rc.append("\nbecause ::\t").append(cause_);
    }
    return rc.toString();
  }
  private OperationException cause_ = null;
}
