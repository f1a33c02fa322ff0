/*
 * Turns rows of a select query into DOM elements: each row becomes one element whose attributes
 * are its columns, renamed through an optional column-to-tag map, placed under a result element or
 * directly under the parent. An optional lookup field adds a condition whose value is read from an
 * attribute of the parent, and the query's earlier where clause is put back afterwards so the same
 * query can run again with another value. A child builder, when set, runs against every row
 * element with that row as its parent, giving nested XML. Each run takes a query executor from the
 * management database context and recycles it when done; errors are logged and yield null instead
 * of an exception.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.util;

import com.melsaro.topaz.tmc.bizprocess.nmmt.NmmtImpl;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The utility class is designed to build XML tree based on result of a select query.
 */
public class NmmtDBXMLBuilder {

  /**
   * Null names mean the default row name and, when no parent is given, the default result name.
   */
  public NmmtDBXMLBuilder(SelectQuery query) throws IllegalArgumentException {
    this(query, null, null, null);
  }

  public NmmtDBXMLBuilder(SelectQuery query, HashMap schemaMap) throws IllegalArgumentException {
    this(query, schemaMap, null, null);
  }


  /**
   * A null result name is kept: with a parent, rows are then appended straight to it.
   */
  public NmmtDBXMLBuilder(SelectQuery query, HashMap schemaMap, String resultName, String rowName)
                            throws IllegalArgumentException {
    if(null == query) {
      throw new IllegalArgumentException("Query parameter can't be null");
    }
    this.query = query;
    this.resultName = resultName;
    this.rowName = (null == rowName)? DEFAULT_ROW_NAME : rowName;
    this.schemaMap = schemaMap;
  }

  public SelectQuery getQuery() {
    return query;
  }

  public NmmtDBXMLBuilder getChildBuilder() {
    return childBuilder;
  }

  public HashMap getSchemaMap() {
    return schemaMap;
  }

  public String getResultName() {
    return resultName;
  }

  public String getRowName() {
    return rowName;
  }

  public void  setQuery(SelectQuery query) {
    this.query = query;
  }

  public void  setChildBuilder(NmmtDBXMLBuilder xmlBuilder) {
    this.childBuilder = xmlBuilder;
  }

  public void  setSchemaMap(HashMap map) {
    this.schemaMap = map;
  }

  /**
   * Unlike the constructor, no default row name is substituted here.
   */
  public void  setTagNames(String resultName, String rowName) {
    this.resultName = resultName;
    this.rowName = rowName;
  }

  public void setLookup(Field lookupName, int condition) {
    this.lookupName = lookupName;
    this.lookupCond = condition;
  }

  /**
   * With no lookup set, the query runs unfiltered.
   */
  public Node buildXML(Element parent) {
    return buildXML(parent, lookupName, lookupCond);
  }

  // adds new child named resultName to parent
  // the new child adds results of the sql query to itself
  // if execution has not passed return null and doesn't add new element
  public Node buildXML(Element parent, Field lookupField, int condition) {
    // extract value of the lookupName attr
    String lookUpAttrName = null;
    String lookUpStrVal = null;
    if(null != lookupField) {
      // The field name is looked up in the schema map to find the parent attribute holding the
      // value; if the map sends column X to y, the value comes from attribute y, otherwise from
      // attribute X.
      lookUpAttrName = (null != schemaMap)? (String)schemaMap.get(lookupField.getName()) : null;
      lookUpAttrName = (null == lookUpAttrName)?
                      lookupField.getName() : lookUpAttrName;
    }
    // Only a null attribute name or null parent skips the condition; a missing attribute still
    // yields a value, since DOM getAttribute returns "" for it.
    lookUpStrVal = (null == lookUpAttrName || null == parent)?
                 null : parent.getAttribute(lookUpAttrName);
    ResultSet rs = null;
    Node resultNode = null;
    NmmtWhereClause originWhere = null;
    try {
      // add lookup condition
      if(null != lookUpStrVal) {
        // Saves the current where clause so the finally block can put it back.
        originWhere = new NmmtWhereClause(this.query.where());
        query.addCondition(lookupField.getName(), lookupField.getTable().getName(), condition, lookUpStrVal);
      }
      // execute the query
      logCat.debug("Execute query: " + query.toMsSql(new StringBuffer()));
      rs = executeSelect(query);
      resultNode = resultSet2XMLNormal(parent, rs);
    }
    catch(Exception ex) {
      logCat.error("Unable to build XML", ex);
      if(null != resultNode) {
        parent.removeChild(resultNode);
        resultNode = null;
      }
    }
    finally {
      // close query
      try {
        // The executor is recycled even on failure, and the where clause is restored only when a
        // condition was added, so the next call starts from the original query.
        releaseExecutor();
        if(null != lookUpStrVal) {
          query.setWhereClause(originWhere);
        }
      }
      catch(Exception ex) {
        // ignore
      }
    }
    return resultNode;
  }

  private Node resultSet2XMLNormal(Node parent, ResultSet rs) throws SQLException {
    Element resultElement = null;
    Document doc =  null;
    try {
      doc = null;
      // Without a parent a new document is made and the result element, named "ResultSet" by
      // default, becomes its root.
      if(parent == null) {
        doc = XMLUtil.newXMLDocument();
        resultElement = doc.createElement((resultName ==  null) ? DEFAULT_RESULTSET_NAME : resultName);
        parent = doc;
      } else {
        doc = NmmtXMLHelper.getDocumentByNode(parent);
        if(null != resultName) {
          resultElement = doc.createElement(resultName);
        }
        else {
          // With a parent and no result name, rows go directly into the parent.
          resultElement = (Element)parent;
        }
      }
      // add to parent
      if(!parent.equals(resultElement)) {
        parent.appendChild(resultElement);
      }
      logCat.debug("new child appended to the document");
      // result set is empty return
      if(null == rs) {
        return resultElement;
      }

  		ResultSetMetaData metaData = rs.getMetaData();

      int debugRowCnt = 0;
  		while (rs.next()) {
        debugRowCnt++;
  			Element rowElement = doc.createElement(rowName);
        logCat.debug("rowElement created");
        // Columns are numbered from 1; columns NM_NMMT_ID and NM_NMMT_NAME with no map entries
        // give a row element with attributes of exactly those names.
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
          rowElement.setAttribute(getColumnTagName(metaData, i), rs.getString(i));
  			}
        resultElement.appendChild(rowElement);
        logCat.debug("new child appended to the result set element");
        if(null != childBuilder) {
          // The child builder handles its own errors, so a failing child returns null and leaves
          // this row in place.
          childBuilder.buildXML(rowElement);
        }
  		}
      logCat.debug("The resultset has " + debugRowCnt + " rows");
    }
    catch(Exception ex) {
      logCat.error("Unexpected exception ", ex);
      // On failure the result element is detached so partial rows do not stay under the parent.
      if(null != resultElement && null != parent) { // remove from parent
        try {
          parent.removeChild(resultElement);
        }
        catch(Exception exRemoval) {
          // ignored
        }
      }
      resultElement = null;
    }
    return resultElement;
  }


  /**
   * Falls back to the raw column name when there is no map or no entry.
   */
  private String getColumnTagName(ResultSetMetaData mdata, int colIdx) throws SQLException {
    String colName = mdata.getColumnName(colIdx);
    String tagName = (null != schemaMap)? (String)schemaMap.get(colName) : null;
    return (null == tagName)? colName : tagName;
  }

  private ResultSet executeSelect(SelectQuery query) throws SQLException {
    QueryExecutor qe = grabExecutor();
    qe.setQuery(query);
    qe.execute();
    return qe.getResultSet();
  }

  /**
   * Creates one executor lazily and reuses it until releaseExecutor runs.
   */
  private QueryExecutor grabExecutor() {
    return mgrExecutor = (null != mgrExecutor)? mgrExecutor :
                         QueryExecutorFactory.create(NmmtDBXMLBuilder.mgrCtx);
  }

  /**
   * Nulls the executor after recycling so the next grabExecutor creates a new one.
   */
  private void releaseExecutor() {
    try {
      if(null != mgrExecutor) {
        mgrExecutor.recycle();
        mgrExecutor = null;
      }
    }
    catch(Exception ex) {
      // ignored
    }
  }


  private NmmtDBXMLBuilder childBuilder = null;
  private SelectQuery query = null;
  private String resultName = null;
  private String rowName = null;
  private HashMap schemaMap = null;
  private Field lookupName = null;
  private int lookupCond = 0;
  private QueryExecutor mgrExecutor = null;

  private static final String DEFAULT_RESULTSET_NAME = "ResultSet";
  private static final String DEFAULT_ROW_NAME = "ResultSetRow";
  protected final static Category logCat = Log4jCategoryFactory.getInstance(NmmtImpl.class);
  /**
   * One management database context shared by every builder.
   */
  private final static DbContext mgrCtx = TMCUtil.getManagementDbContext();
}
