/*
 * Typed constants for a group's status, each pairing a display string with an integer code;
 * getGroupStatus maps a code back to its constant, and equals and hashCode use only the code.
 */
package com.melsaro.topaz.security.authorization.engine.support.enums;

import java.io.Serializable;

public class GroupStatus implements Serializable{
   private final String statusStr;
   private final int statusInt;

   private GroupStatus(String status,int value)
   {
	   statusStr=status;
	   statusInt=value;
   }

   public static GroupStatus CUSTOM=new GroupStatus("custom",0);
   public static GroupStatus PRE_DEFINED =new GroupStatus("pre_defined",1);
   public static GroupStatus PRE_DEFINED_NOT_EMPTY =new GroupStatus("pre_defined_not_empty",2);

   public static GroupStatus getGroupStatus(int statusCode) {
	   switch (statusCode) {
	   		case 0:
				return CUSTOM;
	   		case 1:
				return PRE_DEFINED;
			case 2:
				return PRE_DEFINED_NOT_EMPTY;
			// Any code other than 0, 1 or 2 falls back to CUSTOM rather than failing, so an
			// unexpected "lock" value parsed by XMLReader becomes CUSTOM.
			default:
				return CUSTOM;
	   }
   }

   /**
    * @return String name of the status
    */
   public String toString()
   { return statusStr; }

   public boolean equals(Object obj){
	   return statusInt == ((GroupStatus) obj).statusInt;
   }

	public int hashCode() {
		return statusInt;
	}

   public int intValue()
   { return statusInt; }



}
