/*
 * Checked exception carrying a text description, thrown by jmdrv operations that fail.
 */
package com.melsaro.infra.jmdrv;

public class JmdrvException extends Exception
{
   public JmdrvException(String desc)
   {
      super(desc);
   }
}
