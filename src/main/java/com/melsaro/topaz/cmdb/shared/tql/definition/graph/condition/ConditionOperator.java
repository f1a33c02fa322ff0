/*
 * Defines a closed set of query-condition operators as shared instances, each carrying a numeric
 * id and a name. fromString maps a name back to an instance by scanning ALL, isCompare classifies
 * an operator by its id, equals and hashCode rely on the id alone, and the digest is built from
 * the name.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;

public class ConditionOperator extends CmdbBean implements CmdbBeanData{
	
  public static final ConditionOperator EQUEL          = new ConditionOperator(1,"EQUEL");
  public static final ConditionOperator NOT_EQUEL      = new ConditionOperator(2,"NOT_EQUEL");
  public static final ConditionOperator GREATER        = new ConditionOperator(3,"GREATER");
  public static final ConditionOperator GREATER_EQUEL  = new ConditionOperator(4,"GREATER_EQUEL");
  public static final ConditionOperator LESS           = new ConditionOperator(5,"LESS");
  public static final ConditionOperator LESS_EQUEL     = new ConditionOperator(6,"LESS_EQUEL");
  public static final ConditionOperator LIKE           = new ConditionOperator(7,"LIKE");
  public static final ConditionOperator IN             = new ConditionOperator(9,"IN");
  public static final ConditionOperator IS_NULL             = new ConditionOperator(12,"IS_NULL");
  public static final ConditionOperator CHANGED_DURING = new ConditionOperator(15,"CHANGED_DURING");
  /** Makes case insensitive matching */
  public static final ConditionOperator EQUAL_IGNORE_CASE     = new ConditionOperator(16,"EQUAL_IGNORE_CASE");
  /**
   * The lookup name is "IS_IN_LIST", so fromString("IS_IN_LIST") returns this instance while
   * fromString("IN_LIST") returns null.
   */
  public static final ConditionOperator IN_LIST             = new ConditionOperator(17,"IS_IN_LIST");
  public static final ConditionOperator UNCHANGED_DURING = new ConditionOperator(92,"UNCHANGED_DURING");
  
  
  protected int _id = -1;
  protected String _name = "";
  
  /**
   * Static initializers run in textual order, so this array must stay below the constants it lists
   * or it would hold nulls; fromString finds only operators present here.
   */
  public static final ConditionOperator[] ALL = new ConditionOperator[]{EQUEL,NOT_EQUEL,
      GREATER,GREATER_EQUEL,LESS,LESS_EQUEL,LIKE,IN,
      IS_NULL,CHANGED_DURING, EQUAL_IGNORE_CASE, IN_LIST, UNCHANGED_DURING};
   
  int getId(){
    return _id;
  }
  
  /**
   * Linear, case-sensitive match against getName(); an unknown or null name falls through to null.
   */
  public static ConditionOperator fromString(String name){
    for(int i = 0 ; i < ALL.length; ++i){
      ConditionOperator opr = ALL[i];
      if(opr.getName().equals(name)){
        return opr;
      }
    }
    return null;
  }

  public String getName(){
    return _name;
  }

  ConditionOperator(int id, String name){
    _id = id;
    _name = name;
  }
  
  /**
   * True only for ids 1 through 6, which among the constants are EQUEL through LESS_EQUEL; LIKE
   * (7) and every higher id give false.
   */
  public boolean isCompare(){
    if(this.getId() <= 6){
      return true;
    } else {
      return false;
    }
    
  }
  
  /**
   * Two operators are equal when their ids match, whatever their names.
   */
  public boolean equals(Object o) { 
    if(this == o) return true; 
    if (!(o instanceof ConditionOperator)) return false;
    final ConditionOperator conditionOperator = (ConditionOperator) o;
    if (_id != conditionOperator._id) return false;
    return true;
  }

  public int hashCode() {
    return _id;
  }

  public CmdbDigest getDigest() {
    return CmdbDigestFactory.generateDigest(getName());
  }  
}
