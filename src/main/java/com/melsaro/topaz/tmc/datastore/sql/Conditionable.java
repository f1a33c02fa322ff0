/*
 * Declares a query that can be narrowed by conditions, with addCondition overloads for common
 * operand pairs. In ConditionableDecorator each overload wraps its operands in a ConditionImpl and
 * hands it to addCondition(Condition), which subclasses implement, so that one method decides
 * where conditions go. Strings become SQL string literals and dates become ToDate functions inside
 * ConditionImpl.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import java.util.Date;

public interface Conditionable extends DatabaseQuery
{
   public void setWhereClause(WhereClause wc);

   public WhereClause where();

   public Condition addCondition(Condition cond);

   public Condition addCondition(Field left, int op, Date right);

   public Condition addCondition(Field left, int op, String right);

   public Condition addCondition(Field left, int op, double right);

   public Condition addCondition(Field left, int op, long right);

   /**
    * An int value widens to the long ConditionImpl constructor, so 5 is stored as Long 5.
    */
   public Condition addCondition(Field left, int op, int right);

   public Condition addCondition(Field left, int op, Field right);

   public Condition addCondition(Field left, int op, BoundParameter param);

   public Condition addCondition(Field left, int op, SupportsDatabases right);

   /**
    * Utility method that gains access to a fieldname/tablename
    * pair. It then adds a <code>Condition</code> to this <code>DatabaseQuery</code> instance accordingly.
    */
   public Condition addCondition(String fieldName, String tableName,
                                 int operator, String value);

   public Condition addCondition(String fieldName, String tableName,
                                 int operator, long value);

   public Condition addCondition(String fieldName, String tableName,
                                 int operator, double value);

   public Condition addCondition(String fieldName, String tableName,
                                 int operator, Date value);

   public Condition addCondition(String fieldName, String tableName,
                                 int operator, SupportsDatabases value);

   /**
    * The function stays the left operand and the Field built from right and rightTable is the
    * right one, so LT reads function < field.
    */
   public Condition addCondition(Function left, int operator,
                                 String right, String rightTable);

   public Condition addCondition(Function left, int operator, Field right);

   public Condition addCondition(Function left, int operator,
                                 SupportsDatabases right);
}
