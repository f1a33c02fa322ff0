/*
 * Pairs a status with an optional free-text description. The one-argument constructor leaves the
 * description null, and the manager's string output then prints only the status. Both fields are
 * set only by the constructors.
 */
package com.melsaro.topaz.util.msam;

import java.io.Serializable;

public class MsamDescribedStatus implements Serializable {
   private String _description = null;
   private MsamStatus _status = null;

   public MsamDescribedStatus(MsamStatus status) {
      _status = status;
   }

   public MsamDescribedStatus(String description, MsamStatus status) {
      _description = description;
      _status = status;
   }

   /**
    * @return Returns the description.
    */
   public String getDescription() {
      return _description;
   }

   /**
    * @return Returns the status.
    */
   public MsamStatus getStatus() {
      return _status;
   }
}
