package com.melsaro.sitescope.sap.r3.common;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.sap.common.LocalizedException;
import com.melsaro.sitescope.sap.common.Sizeof;
import com.melsaro.sitescope.sap.r3.txbd.data.HostSystemName;
import com.sap.mw.jco.IMetaData;
import com.sap.mw.jco.JCO;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

public class JCOUtils
{

  private static Log LOG = LogFactory.getEasyLog(JCOUtils.class);

  /**
   * The method converts JCO Structure to Java Map.
   *
   * @param pStruct
   * @return
   * @throws LocalizedException
   */
  public static Map<String, Object> getStructValue(JCO.Structure pStruct)
      throws LocalizedException
  {
    // Keys are the field names of the structure; a nested structure becomes a nested Map through
    // getFieldValue.
    Map<String, Object> ret = new HashMap<String, Object>(10,(float) 0.75);

    JCO.FieldIterator iter = pStruct.fields();
    while (iter.hasNextFields())
    {
      JCO.Field f = iter.nextField();
      String fieldName = f.getName();
      Object fieldValue = getFieldValue(f);
      ret.put(fieldName, fieldValue);
    }

    return ret;
  }


  /**
   * Generic method to get the field's value from it's field container object
   *
   * @param pField
   * @return
   * @throws LocalizedException
   */
  public static Object getFieldValue(JCO.Field pField) throws LocalizedException
  {
    Object returnValue = null;

    String fieldName = pField.getName();
    int fieldType = pField.getType();


    try
    {
      // Type codes map to the JCO getter returning the matching Java object; codes 1 and 3 both
      // yield a Date, 9 and 10 both a Short, and 17 recurses into a nested structure as a Map. Any
      // code not listed falls back to getValue(), so unknown types are still returned, not
      // rejected.
      switch(fieldType)
      {
        case 0:
          returnValue = pField.getString();
          break;
        case 1:
          returnValue = pField.getDate();
          break;
        case 2:
          returnValue = pField.getBigDecimal();
          break;
        case 3:
          returnValue = pField.getDate();
          break;
        case 4:
          returnValue = pField.getByteArray();
          break;
        case 6:
          returnValue = pField.getBigInteger();
          break;
        case 7:
          returnValue = new Float(pField.getFloat());
          break;
        case 8:
          returnValue = new Integer(pField.getInt());
          break;
        case 9:
          returnValue = new Short(pField.getShort());
          break;
        case 10:
          returnValue = new Short(pField.getShort());
          break;
        case 17:
          JCO.Structure struct = pField.getStructure();
          Map<String, Object> str = getStructValue(struct);
          returnValue = str;
          break;
        default:
          returnValue = pField.getValue();
          break;
      }
    }
    catch(JCO.ConversionException e)
    {
      // The original ConversionException is not chained, so only the field name survives in the
      // message.
      throw new LocalizedException("Error retrieving value for " + fieldName);
    }
    if (LOG.isDebugEnabled())
    {
      LOG.debug("Got Value for Param: " + fieldName + " with type:" + fieldType +  " value is: " + returnValue);
    }

    return returnValue;
  }

  /**
   * Iterating over given JCO Table and fill the given JCOTable,
   * each row is created as an instance of pRowClass (JCOTableLine when null).
   *
   * @param pOutTable output JCOTable
   * @param pTable JCO Table to read data from
   * @param pRowClass Class for JCO Rows (<code>JCOTableLine</code>)
   * @throws LocalizedException
   */
  public static void populateFromJCOTable(JCOTable pOutTable, JCO.Table pTable, Class pRowClass)
      throws LocalizedException
  {
    // An empty table leaves pOutTable untouched; without this return, firstRow and the do-while
    // would still build one line from an empty row.
    if (pTable.getNumRows() == 0)
      return;

    if (pRowClass == null)
    {
      pRowClass = JCOTableLine.class;
    }

    LOG.debug("Entering into populateFromJCOTable");
    
    // The do-while assumes a current row exists, so the cursor is moved to row 0 before the first
    // pass; nextRow() returning false ends the loop after the last row.
    pTable.firstRow();

    JCOTableLine line = null;

    do
    {
      int lRow = pTable.getRow();

      try
      {
        // pRowClass must be JCOTableLine or a subclass with a public no-argument constructor;
        // anything else fails here or in the cast with ClassCastException, which is not wrapped.
        line = (JCOTableLine)pRowClass.newInstance();
      }
      catch(IllegalAccessException e)
      {
        throw new LocalizedException("Error creating instance for " + pRowClass.getName(), e);
      }
      catch(InstantiationException e)
      {
        throw new LocalizedException("Error creating instance for " + pRowClass.getName(), e);
      }
      catch(SecurityException e)
      {
        throw new LocalizedException("Error creating instance for " + pRowClass.getName(), e);
      }

      // Go through line values
      JCO.FieldIterator iter = pTable.fields();
      while (iter.hasNextFields())
      {
        JCO.Field f = iter.nextField();
        String fieldName = f.getName();

        Object o = getFieldValue(f);
        
        line.setField(fieldName, o);
      }

      if (LOG.isDebugEnabled())
      {
        LOG.debug("Finished Creating Line: " + lRow);
      }

      // Lines are keyed by the JCO row index, so pOutTable receives the same numbering as the
      // source table.
      pOutTable.setLine(lRow, line);

    }
    while (pTable.nextRow());
  }

  /**
   * Prints a getter body for each field of the table to standard output.
   *
   * @param pTable
   */
  public static void generateTableGetters(JCO.Table pTable)
  {
    // Only field metadata is used, but an empty table prints nothing at all.
    if (pTable.getNumRows() == 0)
      return;

    pTable.firstRow();

    // Go through line values
    JCO.FieldIterator iter = pTable.fields();
    while (iter.hasNextFields())
    {
      JCO.Field f = iter.nextField();
      String fieldName = f.getName();
      String fieldDesc = f.getDescription();
      int fieldType = f.getType();

      // The cast names mirror the type mapping in getFieldValue, so the printed getters match the
      // objects stored in each line; keep both switches in step.
      switch(fieldType)
      {
      case 0:
        System.out.println("return (String) getField(\"" + fieldName + "\");" + "\t\t // " + fieldDesc);
        break;
      case 1:
        System.out.println("return (Date) getField(\"" + fieldName + "\");" + "\t\t // " + fieldDesc);
        break;
      case 2:
        System.out.println("return (BigDecimal) getField(\"" + fieldName + "\");" + "\t\t // " + fieldDesc);
        break;
      case 3:
        System.out.println("return (Date) getField(\"" + fieldName + "\");" + "\t\t // " + fieldDesc);
        break;
      case 4:
        System.out.println("return (Byte[]) getField(\"" + fieldName + "\");" + "\t\t // " + fieldDesc);
        break;
      case 6:
        System.out.println("return (BigInteger) getField(\"" + fieldName + "\");" + "\t\t // " + fieldDesc);
        break;
      case 7:
        System.out.println("return (Float) getField(\"" + fieldName + "\");" + "\t\t // " + fieldDesc);
        break;
      case 8:
        System.out.println("return (Integer) getField(\"" + fieldName + "\");" + "\t\t // " + fieldDesc);
        break;
      case 9:
        System.out.println("return (Short) getField(\"" + fieldName + "\");" + "\t\t // " + fieldDesc);
        break;
      case 10:
        System.out.println("return (Short) getField(\"" + fieldName + "\");" + "\t\t // " + fieldDesc);
        break;
      default:
        System.out.println("return (Object) getField(\"" + fieldName + "\");" + "\t\t // " + fieldDesc);
        break;
      }
    }
  }

  public static java.util.Date getFullDate(JCOTable table, int rownum,
      String dateColumn, String timeColumn)
  {
    java.util.Date d = (java.util.Date) table.getValueFromTable(rownum,
        dateColumn);
    java.util.Date t = (java.util.Date) table.getValueFromTable(rownum,
        timeColumn);
    // Adds the two millisecond values and this JVM's raw zone offset, as getSAPSystemDateTime
    // does, so the time column must hold only the time-of-day as an offset from the epoch day.
    // Either value being null makes this throw NullPointerException; there
    // is no check.
    java.util.Date date = new java.util.Date(d.getTime() + t.getTime()
        + new GregorianCalendar().get(Calendar.ZONE_OFFSET));
    return date;
  }

  /**
   * The method populates JCO.Table object from JCOTable object according to
   * given table meta data.
   *
   * @param tableMetaData
   * @param pTableData
   * @return
   * @throws LocalizedException
   */
  public static JCO.Table createTable(IMetaData tableMetaData,
      JCOTable pTableData) throws LocalizedException
  {
    LOG.debug("Entering createTable");
    
    JCO.Table tabIn = new JCO.Table(tableMetaData);

    // Read JCOTable Lines from pTableData object
    for (Integer rowNumber : pTableData.getLinesKeySet())
    {
      JCOTableLine line = pTableData.getLine(rowNumber);

      // Goto Row Number rowNumber in JCO.Table
      while (tabIn.getNumRows() <= rowNumber)
      {
        tabIn.appendRow();
      }
      tabIn.setRow(rowNumber);

      // Set column values
      for (String columnName : line.getColumnsKeySet())
      {
        Object columnValue = line.getField(columnName);

        try
        {
          tabIn.setValue(columnValue, columnName);
        }
        catch(JCO.ConversionException e)
        {
          // A ConversionException is a JCO.Exception, so this catch must stay before the broader
          // one below, or a wrong type would be reported as a missing column.
          throw new LocalizedException("Parameter " + columnName + " has an unappropriate type");
        }
        catch(JCO.Exception e)
        {
          throw new LocalizedException("Parameter " + columnName + " does not exist.", e);
        }
      }
    }

    return tabIn;
  }

  /**
   * The method retrieves String value of the given field from the JCO Table Row
   * 
   * @param table
   * @param rowNumber
   * @param fieldName
   * @return
   * @throws LocalizedException
   */
  public static String retrieveStringFromTable(JCO.Table table, int rowNumber,  String fieldName) throws LocalizedException
  {
  table.setRow(rowNumber);
  String result;
  try 
  {
    result = table.getString(fieldName);
  } 
  catch (JCO.ConversionException e) 
  {
    throw new LocalizedException("Parameter "+ fieldName + " has an unappropriate type",e);
  }
  catch (JCO.Exception e) 
  {
    throw new LocalizedException("Parameter "+ fieldName + " does not exist",e);
  }
  return result;
  }
  
  /**
   * The method retrieves Integer value of the given field from the JCO Table Row
   * 
   * @param table
   * @param rowNumber
   * @param fieldName
   * @return
   * @throws LocalizedException
   */
  public static Integer retrieveIntegerFromTable(JCO.Table table, int rowNumber,  String fieldName) throws LocalizedException
  {
  table.setRow(rowNumber);
  Integer result;
  try 
  {
    result = table.getInt(fieldName);
  } 
  catch (JCO.ConversionException e) 
  {
    throw new LocalizedException("Parameter "+ fieldName + " has an unappropriate type",e);
  }
  catch (JCO.Exception e) 
  {
    throw new LocalizedException("Parameter "+ fieldName + " does not exist",e);
  }
  return result;
  }

  /**
   * The method retrieves Double value of the given field from the JCO Table Row
   * 
   * @param table
   * @param rowNumber
   * @param fieldName
   * @return
   * @throws LocalizedException
   */
  public static Double retrieveDoubleFromTable(JCO.Table table, int rowNumber,  String fieldName) throws LocalizedException
  {
    table.setRow(rowNumber);
    Double result;
    try 
    {
      result = table.getDouble(fieldName);
    } 
    catch (JCO.ConversionException e) 
    {
      throw new LocalizedException("Parameter "+ fieldName + " has an unappropriate type",e);
    }
    catch (JCO.Exception e) 
    {
      throw new LocalizedException("Parameter "+ fieldName + " does not exist",e);
    }
    return result;
    } 
  
  /**
   * The method retrieves String value of the given field from the JCO Stucture
   * 
   * @param struct
   * @param fieldName
   * @return
   * @throws LocalizedException
   */
  public static String retrieveStringFromRecord(JCO.Record struct, String fieldName) throws LocalizedException
  {
    String result;
    try 
    {
        result = struct.getString(fieldName); 
    } 
    catch (JCO.ConversionException e) 
    {
      throw new LocalizedException("Parameter "+ fieldName + " has an unappropriate type",e);
    }
    catch (JCO.Exception e) 
    {
      throw new LocalizedException("Parameter "+ fieldName + " does not exist",e);
    }
  return result;
  }
  
  /**
   * The method retrieves Double value of the given field from the JCO Stucture
   * 
   * @param struct
   * @param fieldName
   * @return
   * @throws LocalizedException
   */
  public static Double retrieveDoubleFromRecord(JCO.Record struct, String fieldName) throws LocalizedException
  {
    Double result;
    // Getting the field as a Double is tried first; on a conversion error the raw string is
    // fetched only to put it into the error message, and the method still throws.
    try 
    {
      result = struct.getDouble(fieldName);
    } 
    catch (JCO.ConversionException e) 
    {
      String value;
      try 
      {
       value = struct.getString(fieldName);
      } 
      catch (JCO.ConversionException ee) 
      {
        throw new LocalizedException("Parameter "+ fieldName + " has an unappropriate type",ee);
      }
      catch (JCO.Exception ee) 
      {
        throw new LocalizedException("Parameter "+ fieldName + " has an unappropriate type",ee);
      }
      throw new LocalizedException("Parameter "+ fieldName + " has an unappropriate type. String value = "+value,e);
    }
    catch (JCO.Exception e) 
    {
      throw new LocalizedException("Parameter "+ fieldName + " does not exist",e);
    }
    return result;
    }

  /**
   * The method returns double value from JCO Record represented in German Format. 
   * 
   * @param struct
   * @param fieldName
   * @return
   * @throws LocalizedException
   */
  public static Double parseDoubleFromGERMANStringRecord(JCO.Record struct, String fieldName) throws LocalizedException
   {
   String strResult;
   try 
    {
     strResult = struct.getString(fieldName);
    } 
    catch (JCO.ConversionException e) 
    {
    throw new LocalizedException("Parameter "+ fieldName + " has an unappropriate type",e);
    }
    catch (JCO.Exception e) 
    {
    throw new LocalizedException("Parameter "+ fieldName + " has an unappropriate type",e);
    }
   Number result;
   try {
     // German format uses ',' for decimals and '.' for grouping, so "1.234,5" parses to 1234.5.
     // NumberFormat.parse stops at the first invalid character, so trailing text is silently
     // dropped rather than rejected.
     NumberFormat nf = NumberFormat.getInstance(Locale.GERMAN);
       // A null string from the record would throw NullPointerException here, not a
       // LocalizedException.
       result = nf.parse(strResult.trim());
   } 
   catch (ParseException e) 
   {
     throw new LocalizedException("Parameter "+ fieldName + " has string vaule "+strResult+", cannot be parsed to number. Given locale is: "+Locale.GERMAN,e);
   }
   return Double.valueOf(result.doubleValue());
    } 

  /**
   * The method set String value to the JCO Stucture
   * 
   * @param struct
   * @param fieldName
   * @param fieldValue
   * @throws LocalizedException
   */
  public static void setStringToRecord (JCO.Record struct, String fieldName, String fieldValue) throws LocalizedException
  {
    try {
      struct.setValue(fieldValue, fieldName);
    } catch (JCO.ConversionException e) {
        throw new LocalizedException("Parameter "+ fieldName + " has an unappropriate type for JCO.Structure "+struct.getName(),e);
    }
  }
  
  /**
   * The method retrives input parameter of the function
   * 
   * @param function
   * @param parameterName
   * @return
   * @throws LocalizedException
   */
  public static Object retrieveInputParameterFromFunction(JCO.Function function, String parameterName) throws LocalizedException
  {
   Object result = null;
   JCO.ParameterList importParameterList = function.getImportParameterList();
    
   // Functions without import parameters return a null list, which is reported instead of causing
   // a NullPointerException.
   if (importParameterList==null)
   {
     throw new LocalizedException("Function "+function.getName()+" does not have any import parameters");
   }
   try 
   {
     result = importParameterList.getValue(parameterName);
   } 
   catch (JCO.ConversionException e) 
   {
     throw new LocalizedException("Parameter "+ parameterName + " has an unappropriate type",e);
   }
   catch (JCO.Exception e) 
   {
     throw new LocalizedException("Parameter "+ parameterName + " does not exist",e);
   }
   
   return result;
  }
  
  /**
   * The method returns number of the row where field fieldName has value value.
   * @param table
   * @param fieldName
   * @param value
   * @return
   * @throws LocalizedException
   */
  public static int findRowNumberWithStringValue(JCO.Table table, String fieldName, String value) throws LocalizedException
  {
    boolean found = false;
    int i;
    // Rows are scanned from 0 and the first match wins, so with duplicates the lowest row number
    // is returned. The table cursor is left on the last row examined.
    for (i=0;i< table.getNumRows();i++)
    {
      table.setRow(i);
      String curValue;
      try 
      {
        curValue = table.getString(fieldName);
      } 
      catch (JCO.ConversionException e) 
      {
        throw new LocalizedException("Parameter "+ fieldName + " has an unappropriate type",e);
      }
      catch (JCO.Exception e) 
      {
        throw new LocalizedException("Parameter "+ fieldName + " does not exist",e);
      }
      // curValue is compared by equals, so a null field value would throw; value itself may be
      // null and then simply never matches.
      if (curValue.equals(value))
      {
        found = true;
        break;
      }
    }
    if (!found)
    {
      throw new LocalizedException("Value "+value+" not found in the field "+fieldName);
    }
    else
    {
      return i;
    }
  }
  
  /**
   * Method extracts the date from given calendar and coverts it to SAP date format
   * (YYYYMMDD).
   * Please note that DAY, MONTH, and YEAR will be extracted.  
   *
   * @param calendar
   * @return
   */
  public static String convertCalendarToSAPDate(Calendar calendar)
  {
    // Year is appended unpadded, so only years with four digits give the 8-character YYYYMMDD
    // form; for 5 March 2024 the result is "20240305".
    String sapDate = new String ();

    sapDate += calendar.get(Calendar.YEAR);
    // Calendar.MONTH is zero-based, hence the +1 before padding.
    Integer month = calendar.get(Calendar.MONTH)+1;
    if (month.intValue()<10)
    {
      sapDate += 0; // prefix '0' for single digit months
    }
    sapDate += month;
    Integer dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    if (dayOfMonth.intValue()<10)
    {
      sapDate += 0; // prefix '0' for single digit day of month
    }
    sapDate += dayOfMonth;
    
    return sapDate;
  }
  
  /**
   * Method extracts the time from given calendar and coverts it to SAP time format
   * (6 characters long - HHMMSS).
   * Please note that HOUR, MINUTE, and SECOND will be extracted.
   * @param calendar
   * @return
   */
  public static String convertCalendarToSAPTime(Calendar calendar)
  {
    String sapTime = new String ();

    // HOUR_OF_DAY gives 0 to 23, so 9:05:07 becomes "090507".
    Integer hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
    if (hourOfDay.intValue()<10)
    {
      sapTime += 0; // prefix '0' for single digit hours 
    }
    sapTime += hourOfDay;

    Integer minute = calendar.get(Calendar.MINUTE);
    if (minute.intValue()<10)
    {
      sapTime += 0; // prefix '0' for single digit minutes 
    }
    sapTime += minute;
    
    Integer second = calendar.get(Calendar.SECOND);
    if (second.intValue()<10)
    {
      sapTime += 0; // prefix '0' for single digit seconds 
    }
    sapTime += second;
    
    return sapTime;
  }

  /**
   * Method converts SAP System date string (8 characters long - YYYYMMDD or 10 characters long - YYYY-MM-DD) and SAP System time
   * string (6 characters long - HHMMSS or 8 characters long - HH:MM:SS) to Calendar.
   * 
   * @param sapDate
   * @param sapTime
   * @return
   * @throws LocalizedException
   */
  public static Calendar convertSAPDateAndTimeToCalendar(String sapDate, String sapTime) throws LocalizedException
  {
    int year;
    int month; 
    int dayOfMonth; 
    int hourOfDay; 
    int minute;
    int second;

    // The calendar starts at the current instant in the default zone; set() below overwrites date
    // and time fields but not milliseconds, so those keep the current value.
    Calendar calendar = new GregorianCalendar();
    
    if (sapDate == null)
    {
      throw new LocalizedException("Received null SAP date string");
    } 
    if (sapTime == null)
    {
      throw new LocalizedException("Received null SAP time string");
    } 
    
    // The 8-character form is YYYYMMDD; the 10-character form is YYYY-MM-DD and the separators are
    // skipped by position, so any separator character is accepted. Non-digit content throws
    // NumberFormatException, which is not wrapped.
    if (sapDate.length() == 8)
    {
      year = Integer.parseInt(sapDate.substring(0,4));
      month = Integer.parseInt(sapDate.substring(4,6)); 
      dayOfMonth = Integer.parseInt(sapDate.substring(6,8));
    }
    else
    {
      if (sapDate.length() == 10)
      {
        year = Integer.parseInt(sapDate.substring(0,4));
        month = Integer.parseInt(sapDate.substring(5,7)); 
        dayOfMonth = Integer.parseInt(sapDate.substring(8,10));
      }
      else
      {
        throw new LocalizedException("Wrong Date syntax: " + sapDate + ". SAP Date must be 8 or 10 chrachters length. Received " +sapDate.length() + " charcters.");    
      }
    }
    // Same rule for time: HHMMSS or HH:MM:SS with the separators skipped by position.
    if (sapTime.length() == 6)
    {
      hourOfDay = Integer.parseInt(sapTime.substring(0,2));
      minute = Integer.parseInt(sapTime.substring(2,4));
      second = Integer.parseInt(sapTime.substring(4,6));
    }
    else
    {
      if (sapTime.length() == 8)
      {
        hourOfDay = Integer.parseInt(sapTime.substring(0,2));
        minute = Integer.parseInt(sapTime.substring(3,5));
        second = Integer.parseInt(sapTime.substring(6,8));
      }
      else
      {
        throw new LocalizedException("Wrong Time syntax: " + sapTime + ". SAP Time must be 6 or 8 chrachters length. Received " +sapTime.length() + " charcters.");    
      }
    }

    // Month is converted back to Calendar's zero-based form; the calendar is lenient by default,
    // so out-of-range values roll over instead of failing.
    calendar.set(year, month-1, dayOfMonth, hourOfDay, minute, second);

    return calendar;
  }
  
  /**
   * The method executed JCO function to obtain SAP system time information
   * @param connector
   * @return
   * @throws LocalizedException
   */
  public static Calendar getSAPSystemDateTime (SAPConnector connector) throws LocalizedException
  {
    LOG.debug("==> Entering JCOUtils.getSAPSystemDateTime");

    Map<String, Object> outputParameters = new HashMap<String, Object>();
    // Keys are put with null values so executeJCOFunction knows which output parameters to fill; a
    // key left null after the call means the parameter was not returned.
    outputParameters.put("SAPDATE", null);
    outputParameters.put("SAPTIME", null);

    try 
    {
      connector.executeJCOFunction("MSS_GET_SY_DATE_TIME", null, null, outputParameters, null);
    } 
    catch (LocalizedException e) 
    {
      throw new LocalizedException("Failed execute JCO Function MSS_GET_SY_DATE_TIME",e);
    }

    Date date;
    try
    {
      date = (Date)outputParameters.get("SAPDATE");
      if (date == null)
      {
        throw new LocalizedException("SAPDATE output parameter of MSS_GET_SY_DATE_TIME is missing");
      }
    }
    catch (ClassCastException e)
    {
      throw new LocalizedException("SAPDATE output parameter of MSS_GET_SY_DATE_TIME is not of type Date",e);
    }
    Date time;
    try
    {
      time = (Date)outputParameters.get("SAPTIME");
      if (time == null)
      {
        throw new LocalizedException("SAPTIME output parameter of MSS_GET_SY_DATE_TIME is missing");
      }
    }
    catch (ClassCastException e)
    {
      throw new LocalizedException("SAPTIME output parameter of MSS_GET_SY_DATE_TIME is not of type Date",e);
    }
 
    
    Calendar dateTime = new GregorianCalendar();
    // The date's millis and the time-of-day's millis are summed, then this JVM's raw zone offset
    // is added; the time parameter is assumed to carry only an offset from the epoch day, so the
    // sum lands on the SAP date and clock reading. Daylight saving is not part of ZONE_OFFSET, so
    // results can shift by an hour in summer.
    dateTime.setTimeInMillis((date.getTime()+time.getTime()+dateTime.get(Calendar.ZONE_OFFSET)));
    
    if (LOG.isDebugEnabled()){
      LOG.debug("<== Exiting JCOUtils.getSAPSystemDateTime, with the following parameters:");
      LOG.debug("    date = " + date);
      LOG.debug("    date (Milliseconds) = " + date.getTime());
      LOG.debug("    time = " + time);
      LOG.debug("    time (Milliseconds) = " + time.getTime());
      LOG.debug("    dateTime (Calendar format) = " + dateTime);
      LOG.debug("    dateTime (Date format) = " + dateTime.getTime());
      LOG.debug("    dateTime (Milliseconds) = " + dateTime.getTime().getTime());
      LOG.debug("    current Date (Milliseconds) = " + new Date().getTime());
    }
    
    return dateTime;
  }
  
  /**
   * The method extract SAP Host Name and SAP system Name from SAP Server Name
   * 
   * @param serverName
   * @return
   * @throws LocalizedException
   */
  public static HostSystemName extractHostAndSystemNamesFromServerName (String serverName) throws LocalizedException
  {
    if (serverName == null)
    {
      throw new LocalizedException("Received null Server Name");
    }
    String serverData[];
    try
    {
      // Exactly three parts are required, as built by buildServerName; a host or system id
      // containing '_' therefore gives a different count and fails. The third part, the system
      // number, is not kept.
      serverData = serverName.split("_");
    } 
    catch (PatternSyntaxException e)
    {
      throw new LocalizedException("Error executing serverName.split(). Incorrect pattern received: _",e);
    }
    
    if (serverData.length != 3)
    {
      throw new LocalizedException("Unexpected Server Name format received");  
    }
    
    HostSystemName result = new HostSystemName (serverData[0], serverData[1]);
    
    return result;
  }
  
  /**
   * The method returns SAP system name
   * 
   * @param connector
   * @return
   * @throws LocalizedException
   */
  public static String getSystemName(SAPConnector connector) throws LocalizedException
  {
    Map<String, Object> outputParameters = new HashMap<String, Object>();
    outputParameters.put("SYSTEM_NAME", null);

    try 
    {
      connector.executeJCOFunction("GET_SYSTEM_NAME", null, null, outputParameters, null);
    } 
    catch (LocalizedException e) 
    {
      throw new LocalizedException("Failed execute JCO Function GET_SYSTEM_NAME",e);
    }

    String systemName;
    try
    {
      systemName = (String)outputParameters.get("SYSTEM_NAME");
      if (systemName == null)
      {
        throw new LocalizedException("SYSTEM_NAME output parameter of GET_SYSTEM_NAME is missing");
      }
    }
    catch (ClassCastException e)
    {
      throw new LocalizedException("SYSTEM_NAME output parameter is not of type String",e);
    }
 
    return systemName;
  }

  
  /**
   * The method build SAP server name from host name, system id, and system number.
   * @param hostName
   * @param systemId
   * @param systemNumber
   * @return
   */
  public static String buildServerName(String hostName, String systemId, String systemNumber)
  {
    StringBuilder serverName = new StringBuilder();
    
    // Parts are joined with '_' in the order host, system id, system number, which is the format
    // extractHostAndSystemNamesFromServerName splits apart again.
    serverName.append(hostName).append("_").append(systemId).append("_").append(systemNumber);
    
    return serverName.toString();
  }
  
  /**
   * The method retrieves from SAP host name, system id, and system number, and then build SAP server name using these three elements
   * @param connector
   * @return
   * @throws LocalizedException
   */
  public static String getServerNameFromSAP(SAPConnector connector) throws LocalizedException
  {
    String host = connector.getSAPClient().getASHost();
    String systemId;
    
    try
    {
      // The system id is read from the GET_SYSTEM_NAME function, while host and system number come
      // from the client's connection settings.
      systemId = getSystemName(connector);
    } 
    catch (LocalizedException e)
    {
      throw new LocalizedException("Error retrieving System Id for the host "+host,e);
    }
    
    String systemNumber = connector.getSAPClient().getSystemNumber();

    return buildServerName(host, systemId, systemNumber);
  }
  
  /**
   * Shared by all callers without synchronization; each call reports the delta from whichever call
   * ran before it.
   */
  private static long m_lastMemoryUsage = 0;
  private static Log m_memoryLOG = LogFactory.getEasyLog("MemoryCheck");
  
  public static void checkMemoryUsage(String message)
  {
    // Garbage collection and measuring only run when the MemoryCheck logger has debug on, so
    // normal runs pay nothing.
    if(m_memoryLOG.isDebugEnabled()) 
    {
      try 
      {        
        Sizeof.runGC();
        
        long currentMemoryUsage = Sizeof.usedMemory();
        
        m_memoryLOG.debug("Last memory usage result: " + m_lastMemoryUsage);
        m_memoryLOG.debug(message + ": " + currentMemoryUsage);
        m_memoryLOG.debug("Memory delta: " + (currentMemoryUsage - m_lastMemoryUsage));
        
        m_lastMemoryUsage = currentMemoryUsage;
      }
      catch (Exception e) 
      {
        // Any failure while measuring is only logged so that the caller is never interrupted by
        // the memory check.
        m_memoryLOG.debug("Exception while testing the memory usage\n" + e.getMessage(), e);
      }
    }
  }

}
