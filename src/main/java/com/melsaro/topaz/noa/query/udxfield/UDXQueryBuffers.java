/*
 * Collects the clauses of one insert-select aggregation statement, which the UDXField strategies
 * fill one field at a time. Each list clause is a separate buffer to which entries are appended
 * with a trailing comma; where conditions get a trailing "and". toString then strips those
 * trailing separators from the buffers in place and joins insert table, column list, select, from,
 * where and group by into the final SQL. The insert and select buffers must be filled in matching
 * order, since the statement pairs them by position.
 */
package com.melsaro.topaz.noa.query.udxfield;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.noa.utils.NOAUtils;

public class UDXQueryBuffers {

  /**
   * Insert columns and select expressions share positions, so a strategy that adds one must add
   * the other, as the timestamp and identifier fields do.
   */
  private StringBuffer m_insertQ= new StringBuffer();
  private StringBuffer m_selectQ= new StringBuffer();
  private StringBuffer m_fromQ= new StringBuffer();
  private StringBuffer m_whereQ= new StringBuffer();
  private StringBuffer m_groupbyQ= new StringBuffer();
  private StringBuffer m_insertTable= new StringBuffer();

  public static Log m_logger = LogFactory.getEasyLog(UDXQueryBuffers.udxQueryBuffersClass == null?UDXQueryBuffers.udxQueryBuffersClass = loadClass("com.melsaro.topaz.noa.query.udxfield.UDXQueryBuffers"):UDXQueryBuffers.udxQueryBuffersClass);
static Class udxQueryBuffersClass;

  /**
   * Every entry ends in ", ", and a null alias still leaves the space: field "X" with alias "ts"
   * becomes "X ts, ", and without an alias "X , ".
   */
  private void addToCommaDelimetedBuffer(StringBuffer buf, String field, String alias) {

    buf.append(
            new StringBuffer()
                    .append(field)
                    .append(" ")
                    .append(alias!=null?alias:"")
                    .append(", ")
                    .toString()
    );
  }

  public void addTableToInsert(String table) {
    addToCommaDelimetedBuffer(m_insertTable, table, null);
  }

  public void addFieldToInsertBuffer(String field) {
    addToCommaDelimetedBuffer(m_insertQ, field, null);
  }

  public void addFieldToSelectBuffer(String field, String alias) {
    addToCommaDelimetedBuffer(m_selectQ, field, alias);
  }

  public void addFieldToSelectBuffer(String field) {
    addToCommaDelimetedBuffer(m_selectQ, field, null);
  }

  public void addTableToFromBuffer(String table, String alias){
    addToCommaDelimetedBuffer(m_fromQ, table, alias);
  }

  public void addTableToFromBuffer(String table){
    addToCommaDelimetedBuffer(m_fromQ, table, null);
  }

  public void addFieldToGroupByBuffer(String field){
    addToCommaDelimetedBuffer(m_groupbyQ, field, null);
  }

  /**
   * Conditions are only ever ANDed; the trailing " and " is removed in toString.
   */
  public void addAndConditionToWhereByBuffer(String condition){
    m_whereQ.append(
            new StringBuffer()
                  .append(condition)
                  .append(" and ")
                  .toString()
    );
  }

  /**
   * The buffers themselves are trimmed here, so the separators are gone from the object after the
   * first call.
   */
  public String toString(){
    
    NOAUtils.removeLastCommafromBuffer(m_insertQ);
    NOAUtils.removeLastCommafromBuffer(m_insertTable);
    NOAUtils.removeLastCommafromBuffer(m_selectQ);
    NOAUtils.removeLastCommafromBuffer(m_fromQ);
    // Only the last "and" is deleted and the surrounding spaces are left for trim, so "A and B and
    // " becomes "A and B".
    int lastInd= m_whereQ.lastIndexOf("and");
    if (lastInd>=0) {
        m_whereQ.delete(lastInd, lastInd+"and".length());
    }
    NOAUtils.removeLastCommafromBuffer(m_groupbyQ);


    String insertStr= m_insertQ.toString().trim();
    String 	m_whereStr= m_whereQ.toString().trim();
    String	m_groupbyStr= m_groupbyQ.toString().trim();

    String query= new StringBuffer()
                                    .append("insert /*NOA_INSERT_FOR_UDX_AGGR*/ into ")
                                    .append( m_insertTable.toString() )
                                    .append(" ")
                                    .append(
                                            insertStr.length()>0?new StringBuffer()
                                                                        .append("(")
                                                                        .append(insertStr)
                                                                        .append(") ")
                                                                        .toString()
                                                                :
                                            ""
                                    )
                                    .append("select ")
                                    .append( m_selectQ.toString() )
                                    .append(" ")
                                    .append("from ")
                                    .append( m_fromQ.toString() )
                                    .append(" ")
                                    .append(
                                        m_whereStr.length()>0?new StringBuffer()
                                                                      .append("where ")
                                                                      .append( m_whereStr )
                                                                      .append(" ")
                                                                      .toString()
                                                                :
                                         ""
                                    )
                                    .append(
                                        m_groupbyStr.length()>0?new StringBuffer()
                                                                        .append("group by ")
                                                                        .append(m_groupbyStr)
                                                                        .toString()
                                                                  :
                                        ""
                                    )
                                    .toString();

    // The whole statement is logged only at debug level, since it can be long.
    if (m_logger.isDebugEnabled()){
      m_logger.debug(
              new StringBuffer()
                              .append("Aggregation query: ")
                              .append(query)
                              .toString()
      );
    }

    return query;
  }
  
    
  /**
   * Same by-name resolution as the other classes; a missing class becomes NoClassDefFoundError
   * during static initialization.
   */
  static Class loadClass(String className) {
try {
return Class.forName(className);
} catch (java.lang.ClassNotFoundException e) {
throw new java.lang.NoClassDefFoundError(e.getMessage());
}
}
}
