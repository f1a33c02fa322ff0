/*
 * An exception that either carries its own message or wraps another throwable. When a throwable is
 * wrapped, getMessage, toString and every printStackTrace overload forward to it, so callers see
 * the wrapped message and trace instead of this exception's own.
 */
package com.melsaro.topaz.admincenter.adapters.exceptions;

import java.io.PrintStream;
import java.io.PrintWriter;

public class IllegalDataException extends Exception {
   /**
    * Stays null for the message constructor, which keeps every overridden method on the superclass
    * behaviour.
    */
   private Throwable _t = null;
   
   public IllegalDataException(String sMessage) {
      super(sMessage);
   }
   
   
   
   /**
    * The superclass gets no message here, so all reporting depends on forwarding to the wrapped
    * throwable.
    */
   public IllegalDataException(Throwable t) {
      this._t = t;
   }
   
   public String getMessage() {
      if(_t == null) {
         return super.getMessage();
      }
      else
      {
         return _t.getMessage();
      }
   }
   
   public String toString() {
      if(_t == null) {
         return super.toString();
      }
      else
      {
         return _t.toString();
      }
   }
   
   public void printStackTrace() {
      if(_t == null) {
         super.printStackTrace();
      }
      else
      {
         _t.printStackTrace();
      }
   }
   
   public void printStackTrace(PrintStream s) {
      if(_t == null) {
         super.printStackTrace(s);
      }
      else
      {
         _t.printStackTrace(s);
      }
   }
   
   public void printStackTrace(PrintWriter s) {
      if(_t == null) {
         super.printStackTrace(s);
      }
      else
      {
         _t.printStackTrace(s);
      }
   }
   
}
