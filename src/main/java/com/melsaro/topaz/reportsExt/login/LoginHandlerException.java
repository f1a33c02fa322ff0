/*
 * Checked exception with an optional message, thrown by loginPassed and turned by loginError into
 * a failed-login response.
 */
package com.melsaro.topaz.reportsExt.login;

public class LoginHandlerException extends Exception
{
   public LoginHandlerException()
   {
      super();
   }
   
   /**
    * @param message Error message
    */
   public LoginHandlerException(String message)
   {
      super(message);
   }
}
