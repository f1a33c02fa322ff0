/*
 * Holds one parsed sub-condition: its name, its operator text, and a Vector of ParametersStruct
 * entries filled by AlertDefinitionParser.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import java.io.Serializable;
import java.util.Vector;

public class AlertDefinitionInfo implements Serializable
{

   public String condition_name ;
   public String operator_in_use ;
   public Vector paramter_info;


   public AlertDefinitionInfo ()
   {
      paramter_info = new Vector();
   }


}
