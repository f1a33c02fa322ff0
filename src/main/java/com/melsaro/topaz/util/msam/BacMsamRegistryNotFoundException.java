/*
 * Checked exception thrown when the MSAM monitors manager cannot be reached; it keeps the
 * underlying cause.
 */
package com.melsaro.topaz.util.msam;

import com.melsaro.infra.utils.exceptions.MercuryException;

public class BacMsamRegistryNotFoundException extends MercuryException {
   public BacMsamRegistryNotFoundException(String message, Throwable wrappedException) {
      super(message, wrappedException);
   }
}
