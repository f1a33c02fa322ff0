package com.melsaro.topaz.scriptrepository;

/**
 * Reports that no sandbox subscribers were found.
 */
public class NoSandBoxSubscribersException extends Exception
{
   /**
    * Constructs a new exception with the specified detail message. 
    * @param msg the detail message. The detail message is saved for later 
    *            retrieval by the {@link #getMessage()} method.
    */
   public NoSandBoxSubscribersException( String msg )
   {
      // Carries only a message; there is no cause or extra state, so callers that need details
      // must put them in the text.
      super( msg );
   }
}
