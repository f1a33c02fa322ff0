/*
 * Base type for the per-field strategies that UDXFieldFactory picks; each subclass writes its
 * field's part of one aggregation query into a shared UDXQueryBuffers. It also holds the table
 * aliases and the placeholder used in aggregate templates, and maps a field's aggregation action
 * to such a template.
 */
package com.melsaro.topaz.noa.query.udxfield;

import com.melsaro.infra.config.metadata.dc.DCAggrFunction;
import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCFunction;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.noa.task.NOATask;
import com.melsaro.topaz.noa.utils.MetaDataNOAView;
import com.melsaro.topaz.noa.utils.MetaDataProxy;

public abstract class UDXField {


  /**
   * F qualifies source table columns, as the timestamp field does with the literal "F.".
   */
  public static final String SRC_ALIAS= "F";
  public static final String LOOKUP_SRC_ALIAS= "L";
  public static final String LOOKUP_DST_ALIAS= "LH";
  /**
   * Marks where the caller is to put the column expression inside a template returned by
   * getAggregationFunctionStr.
   */
  public static final String PATTERN= "#pattern#";
  

  /**
   * The class is resolved by name once and cached in udxFieldClass; that field has no initializer,
   * so the value stored here is kept.
   */
  public static Log m_logger = LogFactory.getEasyLog(UDXField.udxFieldClass == null?UDXField.udxFieldClass = loadClass("com.melsaro.topaz.noa.query.udxfield.UDXField"):UDXField.udxFieldClass);
static Class udxFieldClass;


  public abstract void addToQuery(DCField fld, MetaDataNOAView metaDataView, NOATask task,
                                  UDXQueryBuffers queryBuffers);

  /**
   * Returns null when the field has no action, when the action is GROUP_BY, or when its code has
   * no template; otherwise a template such as "sum( #pattern# )" for code 3.
   */
  public static String getAggregationFunctionStr(DCField fld){

        String retVal= null;        
        DCFunction function= MetaDataProxy.findAction(fld);

        if (    function!=null &&
                !function.equals(DCAggrFunction.GROUP_BY)) {


          switch(function.get()) {
              case 0: {
                retVal= "avg( " + PATTERN + " )";
                break;
              }
              case 1: {
                retVal= "max( " + PATTERN + " )";
                break;
              }
              case 2: {
                retVal= "min( " + PATTERN + " )";
                break;
              }
              case 3: {
                retVal= "sum( " + PATTERN + " )";
                break;
              }
              case 4: {
                retVal= "count( " + PATTERN + " )";
                break;
              }
              // Codes 5 and 6 reach the default branch, which logs at debug level and leaves the
              // result null.
              case 7: {
                retVal= "count(distinct " + PATTERN + " )";
                break;
              }
              default: {
                if (m_logger.isDebugEnabled()) {
                  m_logger.debug("No supported aggregation function for field " + fld.getName());
                }
                break;
              }

          }
        }

        return retVal;
  }

  
/**
 * A missing class is rethrown as NoClassDefFoundError, so the static logger initialization fails
 * instead of continuing with a null class.
 */
static Class loadClass(String className) {
try {
return Class.forName(className);
} catch (java.lang.ClassNotFoundException e) {
throw new java.lang.NoClassDefFoundError(e.getMessage());
}
}
}
