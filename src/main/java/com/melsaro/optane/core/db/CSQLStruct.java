package com.melsaro.optane.core.db;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdStringParser;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Holds SQL query items
 * such as SELECT, FROM, WHERE,
 * ORDER, GROUP BY items
 */
public class CSQLStruct implements Serializable {

	/**
	 * Length 5, used only to size the buffer in addAndConstrainsToWhereClause.
	 */
	private static final int AND_LENGTH = " AND ".length();


  /**
   * The set of tables in the FROM clause of the query
   */
  protected Set m_hsFrom = new HashSet(3);
  /**
    The string to use in the SELCT part of the query, which defaults to an asterisk, indicating that all columns should be selected
    */
  public String m_Select = "";

  /**
    The string to use in the WHERE part of the query
    */
  public String m_Where = "";

  /**
    Indicates weather to use the DISTINCT keyword
    */
  public boolean m_IsDistinct = false;

  /**
   * The db context this is related to
   */
  protected CBaseDBContext m_dbContext = null;

  /**
    The fields to use in the ORDER BY part of the query, mapped by
    their position.
    */
  protected Map m_tmOrderBy = null;

  /**
   * The fields to use in GROUP BY part of the query.
   */
  public String m_GroupBy = "";

  /**
    Holds parameters list
    */
  public CQueryParams m_Params;


  /**
    Constructor
    */
  public CSQLStruct(CBaseDBContext dbContext) throws CTdException {
    // A context with an invalid type is rejected before any state is set.
    IDbConsts.IDBType.checkValidDbType(dbContext.getDbType());
    m_Params = new CQueryParams();
    m_dbContext = dbContext;
    // Goes through an overridable factory. An override runs before the subclass's own fields are
    // initialized.
    m_tmOrderBy = createOrderByItemsCollection();
  } // ~c'tor


  /**
   * Add a table to the FROM part of the statement
   * @param tableName tableName to add
   */
  public void addTableToFromClause(String tableName) {
    m_hsFrom.add(tableName);
  }


  /**
   * Add a field to the OrderBy list of the SQL statement
   * @param fieldName
   * @param orderDir
   * @param position
   * @throws CTdException
   */
  public void addFieldToOrderByClause(String fieldName, String orderDir, int position)
    throws CTdException {

    // A factory override may return null, so the collection is also created on demand here.
    if (m_tmOrderBy == null) {
      m_tmOrderBy = new COrderByItemsCollection(this);
    }

    // Field names match ignoring case. Re-adding a field with the same direction does nothing,
    // even if the position differs, and a different direction throws.
    COrderByField existingOrderByField = findFieldInOrderByCollection(fieldName);

    // Trimmed so that "ASC " and "asc" count as the same direction.
    String orderDirection = orderDir.trim();
    if (existingOrderByField != null) {
      if (!existingOrderByField.m_OrderDirection
          .equalsIgnoreCase(orderDirection)) {
        throw new CTdException(
          "Conflict in OrderBy direction for field '" + fieldName + "'");
      }
    } else {
      // Keys are positions, and the TreeMap emits fields in ascending position. A field added at a
      // position already in use replaces the one there.
      m_tmOrderBy.put(
        new Integer(position), new COrderByField(fieldName, orderDirection));
    }
  } // ~addFieldToOrderBy()

  /**
   * Add a field to the ORDER_BY list of the SQL statement
   * Field positioned at the end
   *
   * @param fieldName
   * @param orderDirection
   * @throws CTdException
   */
  public void addFieldToOrderByClause (String fieldName, String orderDirection)
    throws CTdException {
    // Appends after the current count. After two fields, the next one goes to position 3.
    addFieldToOrderByClause(fieldName, orderDirection, m_tmOrderBy==null?1:m_tmOrderBy.size()+1);
  } // ~addFieldToOrderBy()


  /**
   * Add a field to the ORDER_BY list of the SQL statement
   * Field placed at the given position, ascending
   * @param fieldName
   * @param position
   * @throws CTdException
   */
  public void addFieldToOrderByClause(String fieldName, int position)
      throws CTdException {
    addFieldToOrderByClause(fieldName, "ASC", position);
  } // ~addFieldToOrderBy()


  /**
   * Add a field to the ORDER_BY list of the SQL statement
   * Field positioned at the end, ascending
   *
   * @param fieldName
   * @throws CTdException
   */
  public void addFieldToOrderByClause (String fieldName)
    throws CTdException {
    addFieldToOrderByClause(fieldName, "ASC");
  } // ~addFieldToOrderBy()


  /**
   * Check whether ORDER_BY list of the SQLStruct is empty
   * @return m_tmOrderBy == null || m_tmOrderBy.size() == 0
   */
  public boolean isOrderByEmpty() {
    return (m_tmOrderBy == null || m_tmOrderBy.size() == 0);
  }


  /**
   * Clear the OrderBy of the SQL statement
   */
  public void clearOrderBy() {
    if (m_tmOrderBy != null)
      m_tmOrderBy.clear();
  }


  /**
   * Add a field to the GROUP_BY list of the SQL statement
   * @param fieldName
   */
  public void addFieldToGroupByClause (String fieldName) {

    // Fields are joined with a bare comma, and duplicates are kept.
    if (m_GroupBy != null && m_GroupBy.length() > 0) {
      m_GroupBy = m_GroupBy +","+fieldName;
    } else {
      m_GroupBy = fieldName;
    }
  } // ~addFieldToGroupBy()


  /**
   * Each element must be a StringBuffer, because the first loop casts it. The first pass only sums
   * lengths to size the buffer.
   */
  public void addAndConstrainsToWhereClause(Vector andConstraints) {
    StringBuffer constraints = null;
    Iterator it = andConstraints.iterator();
    int bufferLength = 0;

    while(it.hasNext()){
      bufferLength += AND_LENGTH + ((StringBuffer)it.next()).length();
    }

    it = andConstraints.iterator();
    while(it.hasNext()){
      if (constraints == null)
        constraints = new StringBuffer(bufferLength + 1);
      else
        constraints.append(" AND ");
      constraints.append(it.next().toString());
    }

    // No constraints given - the WHERE clause stays as it is
    if (constraints == null) {
      return;
    }

    // The existing WHERE is wrapped so its OR terms do not bind with the new ANDs. For example,
    // "x=1 OR y=2" plus ["z=3"] gives "(x=1 OR y=2) AND z=3". The new constraints are not wrapped.
    if(!m_Where.equals("")){
      constraints.insert(0,") AND ");
      constraints.insert(0, m_Where);
      constraints.insert(0,"(");
    }

    m_Where = constraints.toString();
  }

  /**
    Serializes this struct to SQL Query
    @return SQL query
    */
  public String toSQLQuery() {
    StringBuffer sb = new StringBuffer();
    sb.append("SELECT ");
    if (m_IsDistinct)
      sb.append("DISTINCT ");
    if (m_Select == null || m_Select.length() == 0) {
      sb.append("*");
    } else {
      sb.append(m_Select);
    }
    // Tables come from a HashSet, so duplicates collapse and their order in the text is not fixed.
    sb.append(" FROM ").append(CTdStringParser.ListToString(m_hsFrom, ","));

    if (m_Where != null && m_Where.length() > 0) {
      sb.append(" WHERE ").append(m_Where);
    }

    if (m_GroupBy != null && m_GroupBy.length() > 0) {
      sb.append(" GROUP BY ").append(m_GroupBy);
    }

    if (m_tmOrderBy != null && m_tmOrderBy.size() > 0) {
      // Relies on the collection's toString giving "field DIR,...". A plain map returned by a
      // factory override would print its map form.
      sb.append(" ORDER BY ").append(m_tmOrderBy.toString());
    }

    return sb.toString();
  } // ~toSQLQuery()


  /**
    Serializes this struct to FROM part of a SQL Query
    @return "FROM" part of this SQL query
   */
  public String getFromClause() {
    StringBuffer sb = new StringBuffer();
    sb.append(" FROM ").append(CTdStringParser.ListToString(m_hsFrom, ","));
    return sb.toString();
  }


  /**
    Serializes this struct to SQL Query for DELETE statement
    @return SQL DELETE query
   */
  public String toDeleteSQLQuery() throws CTdException {
    StringBuffer sb = new StringBuffer();

    // DELETE and UPDATE accept exactly one table.
    if (m_hsFrom.size() != 1) {
      throw new CTdException(
        "The 'FROM' part of SQL statement should include exactly one table, but had " +
        m_hsFrom.size() + " tables");
    }

    sb.append("delete from ");
    sb.append(CTdStringParser.ListToString(m_hsFrom, ","));

    if (m_Where != null && m_Where.length() > 0) {
      sb.append(" WHERE ").append(m_Where);
    }

    return sb.toString();
  } // toDeleteSQLQuery()


  /**
    Serializes this struct to SQL Query for UPDATE statement
    @return SQL UPDATE query
   */
  public String toUpdateSQLQuery() throws CTdException {
    StringBuffer sb = new StringBuffer();

    if (m_hsFrom.size() != 1) {
      throw new CTdException(
        "The 'FROM' part of SQL statement should include exactly one table, but had " +
        m_hsFrom.size() + " tables");
    }

    sb.append("UPDATE ");
    sb.append(CTdStringParser.ListToString(m_hsFrom, ","));
    // Parameters form the SET list, for example "UPDATE t SET a=?,b=?". Their placeholders come
    // before any placeholders in the WHERE text.
    sb.append(" SET ")
      .append(m_Params.toQueryParamsString(",", "="));

    if (m_Where != null && m_Where.length() > 0) {
      sb.append(" WHERE ").append(m_Where);
    }

    return sb.toString();
  } // toUpdateSQLQuery()


  /**
    Merge another SQL struct into this struct
    @param anotherSQLStruct struct to be merged
    @param whereJoinOper operator that merges between the two statements
   */
  public void merge(CSQLStruct anotherSQLStruct, String whereJoinOper) {
    if (anotherSQLStruct != null) {
      // Merge select
      if (anotherSQLStruct.m_Select != null &&
          anotherSQLStruct.m_Select.length() > 0) {
        // A "*" on either side keeps "*". Otherwise the merged column list passes through a
        // HashSet, so duplicates drop and the column order is not kept.
        if (anotherSQLStruct.m_Select.equalsIgnoreCase("*")) {
          m_Select = "*";
        } else if (m_Select != null && m_Select.length() > 0) {
          if (!m_Select.equalsIgnoreCase("*")) {
            List alSelect1 = CTdStringParser.StringToList(m_Select, ",");
            List alSelect2 =
                CTdStringParser.StringToList(anotherSQLStruct.m_Select, ",");
            Set mergedSet = new HashSet(alSelect1);
            mergedSet.addAll(alSelect2);
            m_Select = CTdStringParser.ListToString(mergedSet, ",");
          }
        } else {
          m_Select = anotherSQLStruct.m_Select;
        }
      }

      if (anotherSQLStruct.m_IsDistinct)
        m_IsDistinct = true;

      // merge from clause
      if (anotherSQLStruct.m_hsFrom != null &&
          anotherSQLStruct.m_hsFrom.size() > 0) {
        if (m_hsFrom == null) {
          m_hsFrom = new HashSet(3);
        }
        m_hsFrom.addAll(anotherSQLStruct.m_hsFrom);
      }

      // Merge where
      if (anotherSQLStruct.m_Where != null &&
          anotherSQLStruct.m_Where.length() > 0) {
        // Both conditions share one pair of parentheses. For example, "a=1" and "b=2" with OR give
        // "(a=1 OR b=2)". Neither side is wrapped on its own.
        if (m_Where != null && m_Where.length() > 0) {
          m_Where =
              "(" + m_Where + " " + whereJoinOper + " " + anotherSQLStruct.m_Where
              + ")";
        } else {
          m_Where = anotherSQLStruct.m_Where;
        }
      }

      // Merge orderBy
      if (anotherSQLStruct.m_tmOrderBy != null) {
        if (m_tmOrderBy == null) {
          m_tmOrderBy = new COrderByItemsCollection(this);
        }
        // When both structs use the same position, the other struct's field replaces this one's.
        // No direction-conflict check is made here.
        m_tmOrderBy.putAll(anotherSQLStruct.m_tmOrderBy);
      }

      // Merge groupBy
      if (anotherSQLStruct.m_GroupBy != null &&
          anotherSQLStruct.m_GroupBy.length() > 0) {
        if (m_GroupBy != null && m_GroupBy.length() > 0) {
          // Concatenated without removing duplicates.
          m_GroupBy = m_GroupBy + "," + anotherSQLStruct.m_GroupBy;
        } else {
          m_GroupBy = anotherSQLStruct.m_GroupBy;
        }
      }

      // Merge params
      m_Params.getParamList().addAll(m_Params.getParamList().size(),
                                     anotherSQLStruct.m_Params.getParamList());
    }
  } // ~merge()


  /**
 * Check whether this SQL statement is empty
 * @return <code>true</code> if the SQL statement is empty.
 */
public boolean isEmpty() {
    // m_IsDistinct is not considered.
    return ((m_Select == null || m_Select.length() == 0) &&
            (m_hsFrom == null || m_hsFrom.size() == 0) &&
            (m_Where == null || m_Where.length() == 0) &&
            (m_tmOrderBy == null || m_tmOrderBy.size() == 0) &&
            (m_GroupBy == null || m_GroupBy.length() == 0) &&
            (m_Params.getParamList().size() == 0));
  }


  /**
   * Creates collection for OrderBy. Derived classes may override
   * this to create special case collections.
   * @return orderBy items collection
   */
  protected Map createOrderByItemsCollection()
  {
    return new COrderByItemsCollection(this);
  }


  /**
   * Returns the order-by field representation with the same field name, if there is one.
   * @param fieldName is the name of the field to search for
   * @return as described.
   */
  protected COrderByField findFieldInOrderByCollection(String fieldName) {
    // Assumes the order-by collection exists.
    Iterator iter = m_tmOrderBy.values().iterator();
    COrderByField currentField;
    while (iter.hasNext()) {
      currentField = (COrderByField) iter.next();
      if (currentField.m_FieldName.equalsIgnoreCase(fieldName)) {
        return currentField;
      }
    }

    return null;
  }

  /**
   * ********************** Inner Classes *******************
   * This is a collection for keeping OrderBy items.
   */
  protected static class COrderByItemsCollection extends TreeMap
  {
    private final CSQLStruct owner;

    protected COrderByItemsCollection(CSQLStruct owner) {
      this.owner = owner;
    }


    /**
     * Creates a String representation of the orderBy items
     * @return string representing order by clause
     */
    public String toString() {
      COrderByField field;

      // The early return keeps the trailing-comma deletion below from running on an empty buffer.
      if (size() == 0) {
        return "";
      }

      StringBuffer sbOut = new StringBuffer();
      Iterator valuesIterator = this.values().iterator();
      while (valuesIterator.hasNext()) {
        field = (COrderByField) valuesIterator.next();
        // For example, {1: name ASC, 2: id DESC} gives "name ASC,id DESC" once the last comma is
        // removed.
        sbOut.append(field.m_FieldName).append(' ');
        sbOut.append(field.m_OrderDirection);
        sbOut.append(",");
      }

      // Delete last "," char from output
      sbOut.delete(sbOut.length() - 1, sbOut.length());

      String retVal = sbOut.toString();

      return retVal;
    }

  } // ~class COrderByItemsCollection


  /**
   * A non-static inner class, so each field holds a reference to its CSQLStruct.
   */
  protected class COrderByField implements Serializable {

    /**
      The field using for sorting
      */
    public String m_FieldName = null;

    /**
      The sorting direction
      */
    public String m_OrderDirection = null;

    /**
      Constructor
      @param fieldName       name of field
      @param orderDirection  sort direction
      */
    COrderByField(String fieldName, String orderDirection) {
      m_FieldName = fieldName;
      m_OrderDirection = orderDirection;
    }

  } // ~class COrderByField


} // ~class CSQLStruct
