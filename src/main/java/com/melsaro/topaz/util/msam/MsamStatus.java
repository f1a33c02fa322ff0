/*
 * A fixed set of ranked monitor states: N/A, good, warning and error. Comparisons use the integer
 * rank, where a higher rank is worse. N/A is kept outside the ordering, so no comparison involving
 * it counts as better or worse.
 */
package com.melsaro.topaz.util.msam;

import java.io.Serializable;

public class MsamStatus implements Serializable {
   private String _status;
   private int _rank;
   
   private MsamStatus(String status, int rank) {
      _status = status;
      _rank = rank;
   }

   /**
    * The constructor is private, so these four constants are the only statuses created here. N_A's
    * negative rank is what marks it as not comparable.
    */
   public static final MsamStatus N_A = new MsamStatus("N/A", -1);
   public static final MsamStatus GOOD = new MsamStatus("good", 1);
   public static final MsamStatus WARNING = new MsamStatus("warning", 2);
   public static final MsamStatus ERROR = new MsamStatus("error", 3);
   
   public boolean isAvaliable() {
      return (_rank != N_A._rank);
   }

   /**
    * Both ranks must be positive, so any comparison with N_A is false. For example,
    * ERROR.worseThan(WARNING) is 3 > 2, which is true, but ERROR.worseThan(N_A) is false.
    */
   public boolean worseThan(MsamStatus status) {
      return ((_rank > status._rank) && (_rank>0) && (status._rank>0));
   }
                   
   public boolean betterThan(MsamStatus status) {
      return ((_rank < status._rank) && (_rank>0) && (status._rank>0));
   }

   /**
    * The equals branch lets N_A match itself here even though betterThan never holds for it.
    */
   public boolean betterThanOrEqual(MsamStatus status) {
      return betterThan(status) || equals(status);
   }

   public boolean worseThanOrEqual(MsamStatus status) {
      return worseThan(status) || equals(status);
   }

   public String toString() {
      return _status;
   }

   /**
    * Equality goes by rank alone. hashCode uses the label instead, which stays consistent because
    * each rank belongs to one label among the constants.
    */
   public boolean equals(Object obj)
   {
      if (obj == null)
      {
         return false;
      }
      else if (!(obj instanceof MsamStatus))
      {
         return false;
      }
      else
      {
         return((MsamStatus)obj)._rank == _rank;
      }
   }

   public int hashCode()
   {
      return _status.hashCode();
   }
}
