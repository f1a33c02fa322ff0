/*
 * Holds the settings of one alert as public string fields that start with fixed defaults, plus a
 * recipient id table and a complex-alert flag, and can print most of them to standard output.
 * Numeric settings such as threshold, severity, X and Y are stored as text, so readers must parse
 * them themselves. Instances are Serializable, so they can be written and read with Java object
 * serialization.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import java.io.Serializable;

/**
 * Description:  Holds the definition data of a single alert.
 */
public class AlertDefContainer implements Serializable
{

   public String m_AlertId = "-1";
   public String m_ProfileId = "-1";
   public String m_AlertCriteria = "";
   public String m_Operator_In_Use = "";
   public String m_AlertThreshold = "0";
   public String m_Transaction = "";
   public String m_GroupBy = "0";
   public String m_Location = "";
   public String m_Group = "";
   public String m_AlertName = "";
   public String m_CalculateOver = "0";
   public String m_Severity = "10";
   public String m_X = "1";
   public String m_Y = "1";
   public String m_OncePerXminutes = "0";
   public String m_SNMP_IP = "";
   public String m_UserMessage = "";
   public String m_Recipients = "";
   public String m_Support_Positive_Alert = "0";
   /**
    * Has no initializer, so it is null until a caller assigns it; Print does not show it.
    */
   public int[][] m_RecipientsIds;
   public String m_Is_Enabled = "1";
   public boolean m_bIsComplex = false;

   /**
    * Writes one name:value line per field to standard output, profile id first; m_RecipientsIds,
    * m_Is_Enabled and m_bIsComplex are not printed.
    */
   public void Print()
   {
      System.out.println("m_ProfileId:"+m_ProfileId);
      System.out.println("m_AlertId:"+m_AlertId);
      System.out.println("m_AlertCriteria:"+m_AlertCriteria);
      System.out.println("m_Operator_In_Use:"+m_Operator_In_Use);
      System.out.println("m_AlertThreshold:"+m_AlertThreshold);
      System.out.println("m_Transaction:"+m_Transaction);
      System.out.println("m_GroupBy:"+m_GroupBy);
      System.out.println("m_Location:"+m_Location);
      System.out.println("m_Group:"+m_Group);
      System.out.println("m_AlertName:"+m_AlertName);
      System.out.println("m_CalculateOver:"+m_CalculateOver);
      System.out.println("m_Severity:"+m_Severity);
      System.out.println("m_X:"+m_X);
      System.out.println("m_Y:"+m_Y);
      System.out.println("m_SNMP_IP:"+m_SNMP_IP);
      System.out.println("m_UserMessage:"+m_UserMessage);
      System.out.println("m_Recipients:"+m_Recipients);
      System.out.println("m_Support_Positive_Alert:" +m_Support_Positive_Alert);
      System.out.println("m_OncePerXminutes:"+m_OncePerXminutes);
   }
}
