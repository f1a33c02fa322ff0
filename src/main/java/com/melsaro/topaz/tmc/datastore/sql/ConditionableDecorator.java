package com.melsaro.topaz.tmc.datastore.sql;

import java.util.Date;

public abstract class ConditionableDecorator extends DatabaseQueryDecorator implements Conditionable
{
   public ConditionableDecorator(int queryType)
   {
      super(queryType);
   }

   public ConditionableDecorator(int queryType, int dbProd)
   {
      super(queryType, dbProd);
   }

   public abstract Condition addCondition(Condition cond);

   public Condition addCondition(Field left, int op, Field right)
   {
      Condition cond = new ConditionImpl(left, op, right);
      return addCondition(cond);
   }

   public Condition addCondition(Field left, int op, BoundParameter right)
   {
      Condition cond = new ConditionImpl(left, op, right);
      return addCondition(cond);
   }

   public Condition addCondition(Field left, int op, SupportsDatabases right)
   {
      Condition cond = new ConditionImpl(left, op, right);
      return addCondition(cond);
   }

   /**
    * Utility method that gains access to a fieldname/tablename
    * pair. It then adds a <code>Condition</code> to this <code>DatabaseQuery</code> instance accordingly.
    */
   public Condition addCondition(String fieldName, String tableName,
                                 int operator, String value)
   {
      // Builds a field for a table named only by its string; the third argument is passed as null.
      Field f = new Field(fieldName, new Table(tableName), null);
      Condition cond = new ConditionImpl(f, operator, value);
      return addCondition(cond);
   }

   /**
    * Utility method that gains access to a fieldname/tablename
    * pair. It then adds a <code>Condition</code> to this <code>DatabaseQuery</code> instance accordingly.
    */
   public Condition addCondition(String fieldName, String tableName,
                                 int operator, long value)
   {
      Field f = new Field(fieldName, new Table(tableName), null);
      Condition cond = new ConditionImpl(f, operator, value);
      return addCondition(cond);
   }

   /**
    * Utility method that gains access to a fieldname/tablename
    * pair. It then adds a <code>Condition</code> to this <code>DatabaseQuery</code> instance accordingly.
    */
   public Condition addCondition(String fieldName, String tableName,
                                 int operator, double value)
   {
      Field f = new Field(fieldName, new Table(tableName), null);
      Condition cond = new ConditionImpl(f, operator, value);
      return addCondition(cond);
   }

   /**
    * Utility method that gains access to a fieldname/tablename
    * pair. It then adds a <code>Condition</code> to this <code>DatabaseQuery</code> instance accordingly.
    */
   public Condition addCondition(String fieldName, String tableName,
                                 int operator, Date value)
   {
      Field f = new Field(fieldName, new Table(tableName), null);
      Condition cond = new ConditionImpl(f, operator, value);
      return addCondition(cond);
   }

   /**
    * Utility method that gains access to a fieldname/tablename
    * pair. It then adds a <code>Condition</code> to this <code>DatabaseQuery</code> instance accordingly.
    * The value renders its own SQL String for the right type of database.
    */
   public Condition addCondition(String fieldName, String tableName,
                                 int operator, SupportsDatabases value)
   {
      Field f = new Field(fieldName, new Table(tableName), null);
      Condition cond = new ConditionImpl(f, operator, value);
      return addCondition(cond);
   }

   /**
    * Utility method that takes a Function and a fieldname/tablename pair and adds them as a Condition
    * for this WHERE clause.
    */
   public Condition addCondition(Function left, int operator,
                                 String rightField, String rightTable)
   {
      // The Function is passed as the left operand, so the SQL reads "function op field", in
      // the order of the arguments.
      Table t = new Table(rightTable);
      Field f = new Field(rightField, t, null);
      Condition cond = new ConditionImpl(left, operator, f);
      return addCondition(cond);
   }

   /**
    * Utility method that takes one Function object and one Field object and adds them as a Condition
    * for this WHERE clause.
    */
   public Condition addCondition(Function left, int operator, Field right)
   {
      // The operands keep their order here as well: the function is written first and the field after
      // it, so an operator like LT applies as "function < field".
      Condition cond = new ConditionImpl(left, operator, right);
      return addCondition(cond);
   }

   /**
    * Utility method that adds a Condition for this WHERE clause based on a Function and an object
    * that supports databases.
    */
   public Condition addCondition(Function left, int operator,
                                 SupportsDatabases right)
   {
      Condition cond = new ConditionImpl(left, operator, right);
      return addCondition(cond);
   }

   /**
    * Utility method that adds a Condition for this WHERE clause based on a Field and a Date.
    */
   public Condition addCondition(Field left, int op, Date value)
   {
      Condition cond = new ConditionImpl(left, op, value);
      return addCondition(cond);
   }

   /**
    * Utility method that adds a Condition for this WHERE clause based on a Field and a String.
    */
   public Condition addCondition(Field left, int op, String value)
   {
      Condition cond = new ConditionImpl(left, op, value);
      return addCondition(cond);
   }

   /**
    * Utility method that adds a Condition for this WHERE clause based on a Field and a double.
    */
   public Condition addCondition(Field left, int op, double value)
   {
      Condition cond = new ConditionImpl(left, op, value);
      return addCondition(cond);
   }

   /**
    * Utility method that adds a Condition for this WHERE clause based on a Field and a long.
    */
   public Condition addCondition(Field left, int op, long value)
   {
      Condition cond = new ConditionImpl(left, op, value);
      return addCondition(cond);
   }

   /**
    * Utility method that adds a Condition for this WHERE clause based on a Field and an int.
    */
   public Condition addCondition(Field left, int op, int value)
   {
      // The int goes to the long constructor, since ConditionImpl has no int overload.
      Condition cond = new ConditionImpl(left, op, value);
      return addCondition(cond);
   }

}
