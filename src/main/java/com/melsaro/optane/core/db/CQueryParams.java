package com.melsaro.optane.core.db;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.frec.IFileRec;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
  Helper class used for constructing values for
  prepared statements
  */
public class CQueryParams implements Serializable {
  //
  // Consts
  // ------
  private static final int INITIAL_LIST_SIZE = 30;

  //
  // Member variables
  // ----------------
  private ArrayList m_paramsList;

  /**
    Constructor
    */
  public CQueryParams() {
    m_paramsList = new ArrayList(INITIAL_LIST_SIZE);
  } // ~c'tor

  /**
   * Construct query parameters object from frec
   * @param frec File record to query by
   * @exception CTdException
   */
  public CQueryParams(IFileRec frec) throws CTdException {
  	// Each frec attribute becomes one untyped string parameter, in attribute order, with values
  	// left untrimmed.
  	initParamsFromFrec(frec, false);
  } // ~c'tor

  /**
   * Construct query parameters object from frec
   * @param frec File record to query by
   * @param trimValues should trim fields values or not
   * @exception CTdException
   */
  public CQueryParams(IFileRec frec, boolean trimValues) throws CTdException {
    initParamsFromFrec(frec, trimValues);
  } // ~c'tor


  /**
   * Init query parameters from frec
   * @param frec File record to query by
   * @param trimValues whether frec values should be trimmed
   * @throws CTdException
   */
  private void initParamsFromFrec(IFileRec frec, boolean trimValues) throws CTdException {
    // The list is created here because these constructors do not run the no-argument one.
    m_paramsList = new ArrayList(INITIAL_LIST_SIZE);
    int numOfAttributes = frec.getNumberOfAttributes();
    for (int i = 0; i < numOfAttributes; i++) {
      String fieldName = frec.getAttributeName(i);
      String fieldValue = frec.getValue(i);

      // Trim surrounding spaces from value -
      // if trimming parameter is set
      if (trimValues && fieldValue != null) {
        fieldValue = fieldValue.trim();
      }

      // Null values are kept and later render as "is NULL" instead of a placeholder.
      addParam(fieldName, fieldValue);
    }
  }

  /**
    Add a single parameter to paramsList
    @param sFieldName name of database field
    @param sFieldValue value for the field
    */
  public final void addParam(String sFieldName, String sFieldValue) {
    addTypedParam(sFieldName, sFieldValue, false);
  } // addParam()

  /**
    Add a single parameter to paramsList
    @param sFieldName name of database field
    @param nValue integer value for the field
    */
  public final void addParam(String sFieldName, int nValue) {
    // The int is boxed and flagged as typed (true), unlike string values.
    addTypedParam(sFieldName, new Integer(nValue), true);
  } // addParam()


  /**
    Add a single parameter to paramsList
    @param sFieldName name of database field
    @param objFieldValue value for the field
    */
  public void addTypedParam(String sFieldName, Object objFieldValue) {
    // A null value is always stored with the flag false, whatever its intended type.
    if (objFieldValue != null) {
      addTypedParam(sFieldName, objFieldValue, true);
    } else {
      addTypedParam(sFieldName, null, false);
    }
  } // addTypedParam()


  /**
    Add a single parameter to paramsList
    @param sFieldName      name of database field
    @param objFieldValue   value for the field
    @param bValueTypeIsReal   whether the field is real or not
    */
  public final void addTypedParam (
                                   String sFieldName,
                                   Object objFieldValue,
                                   boolean bValueTypeIsReal
                                  ) {
    // Conversion of java.util.Date values to Timestamp happens in the CSingleQueryParam
    // constructor.
    CSingleQueryParam param = new CSingleQueryParam(
      sFieldName, objFieldValue, bValueTypeIsReal);
    m_paramsList.add(param);
  } // addTypedParam()


  /**
    Add multiple parameter to parameters list
    */
  public void addParams(CQueryParams otherParams) {
    // The other object's parameter entries are shared, not copied.
    for (int i = 0; i < otherParams.m_paramsList.size(); i++) {
      m_paramsList.add(otherParams.m_paramsList.get(i));
    }
  } // addParams


  /**
    Converts the parameters list to string
    with '?'s in values to be filled later with
    setXXX methods of PreparedStatement
    */
  public String toQueryParamsString() {
    return toQueryParamsString(" AND ", " = ");
  }


  /**
    Converts the parameters list to string
    with '?'s in values to be filled later with
    setXXX methods of PreparedStatement
    */
  public String toQueryParamsString(String separator, String operator) {
    // Null parameters emit no '?', so the placeholder count equals the number of non-null values,
    // and binding must skip nulls. For example, a="x", b=null gives "a = ? AND b is NULL".
    StringBuffer sbClause = new StringBuffer();
    Iterator itParams = m_paramsList.iterator();
    String sepString = "";

    while (itParams.hasNext()) {
      CSingleQueryParam singleParam = (CSingleQueryParam)itParams.next();
      sbClause.append(sepString);
      sbClause.append(singleParam.m_sFieldName);
      // The operator is ignored for null values.
      sbClause.append(
        singleParam.m_objFieldValue == null ? " is NULL" : operator+"?");
      sepString = separator;
    } // while

    return sbClause.toString();
  } // toQueryParamsString


  /**
    Converts the parameter field names to a string,
    separated by the given separator
    */
  public String toFieldNamesString(String separator) {
    // For example, fields a and b with "," give "a,b".
    StringBuffer sb = new StringBuffer();
    Iterator itParams = m_paramsList.iterator();
    String sepString = "";

    while (itParams.hasNext()) {
      CSingleQueryParam singleParam = (CSingleQueryParam)itParams.next();
      sb.append(sepString);
      sb.append(singleParam.m_sFieldName);
      sepString = separator;
    } // while

    return sb.toString();
  } // toFieldNamesString


  /**
    Get single parameter field name
    @param paramIndex   index of parameter
    @return   field name of specified parameter
    */
  public final String getParamFieldName(int paramIndex) {
    return ((CSingleQueryParam)m_paramsList.get(paramIndex)).m_sFieldName;
  } // getParamFieldName()


  /**
    Get single parameter field value
    @param paramIndex   index of parameter
    @return   field value of specified parameter
    */
  public final Object getParamFieldValue(int paramIndex) {
    return ((CSingleQueryParam)m_paramsList.get(paramIndex)).m_objFieldValue;
  } // getParamFieldValue()


  /**
    Get single parameter value type
    @param paramIndex  index of parameter
    @return   value type of specified parameter
    */
  public final boolean getValueTypeIsReal(int paramIndex) {
    return ((CSingleQueryParam)m_paramsList.get(paramIndex)).m_bValueTypeIsReal;
  } // getValueTypeIsReal


  /**
    Get size of parameters
    @return size of parameters
    */
  public final int size() {
     return m_paramsList.size();
  } // size()


  /**
    Clear the parameters lists
    */
  public final void clear() {
    m_paramsList.clear();
  } // clear


  /**
    Get parameters list
    */
  public final ArrayList getParamList() {
    // Returns the live list. CSQLStruct.merge appends to it directly.
    return m_paramsList;
  } // getParamList


  /********************* Inner Class *********************/

  /**
    Holds data for a single query parameter
    */
  class CSingleQueryParam implements Serializable {
    String m_sFieldName = null;
    Object m_objFieldValue = null;
    boolean m_bValueTypeIsReal = false;


    /**
      Constructor
      @param sFieldName  name of database field
      @param objFieldValue   value for database field
      @param bValueTypeIsReal   whether the field is real or not
      */
    CSingleQueryParam(
                      String sFieldName,
                      Object objFieldValue,
                      boolean bValueTypeIsReal
                     ) {
      m_sFieldName = sFieldName;

      // A java.util.Date that is not a java.sql.Date is rebuilt as a Timestamp from getTime().
      // This includes existing Timestamps, which lose any precision finer than a millisecond.
      if ( objFieldValue instanceof Date &&
           !(objFieldValue instanceof java.sql.Date)) {
        m_objFieldValue = new Timestamp(
          ((Date)objFieldValue).getTime());
      } else {
        m_objFieldValue = objFieldValue;
      }

      m_bValueTypeIsReal = bValueTypeIsReal;
    } // ~c'tor


  } // ~class CSingleQueryParam



} // ~class CQueryParams
