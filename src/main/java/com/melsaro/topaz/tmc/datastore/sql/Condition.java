package com.melsaro.topaz.tmc.datastore.sql;

import java.util.Vector;

/**
 * A condition specifies a criteria a database query must comply
 * with in order for a given row to be part of the result.
 * Its semantics are based on the application of an operator to two objects
 * <pre>
 *    left object   operator   right object
 * </pre>
 */
public interface Condition extends SupportsDatabases
{
   /**
    * Id 0 maps to the empty string in operators, so a condition with this id renders with no
    * operator.
    */
   public final static int UNDEFINED_OP_ID    =  0;

   /** Is the integer value that identifies an operator. */
   public final static int LT    =  1;
   /**
    * Use this constant as the operator id of a {@link ConditionImpl}. <br>
    * In other words, legal constructs are <code>new ConditionImpl( left, Condition.GT, right )</code>.
    */
   public final static int GT    =  2;
   /**
    * Use this constant as the operator id of a {@link ConditionImpl}. <br>
    * In other words, legal constructs are <code>new ConditionImpl( left, Condition.EQ, right )</code>.
    */
   public final static int EQ    =  3;
   /**
    * Use this constant as the operator id of a {@link ConditionImpl}. <br>
    * In other words, legal constructs are <code>new ConditionImpl( left, Condition.NE, right )</code>.
    */
   public final static int NE    =  4;
   /**
    * Use this constant as the operator id of a {@link ConditionImpl}. <br>
    * In other words, legal constructs are <code>new ConditionImpl( left, Condition.LE, right )</code>.
    */
   public final static int LE    =  5;
   /**
    * Use this constant as the operator id of a {@link ConditionImpl}. <br>
    * In other words, legal constructs are <code>new ConditionImpl( left, Condition.GE, right )</code>.
    */
   public final static int GE    =  6;
   public final static int LIKE  =  7;

  /** SQL representations of the operator ids, indexed by id.
    */
   public final static String [] operators =
   {
      "", "<", ">", "=", "<>", "<=", ">=", "LIKE"
   };

   /**
    * Written by ConditionGroup directly in front of its opening parenthesis.
    */
   public final static String STR_OP_NOT = "NOT";

   public int getOperator();

  /** When set to false, the isPositive flag
    * causes the <code>Condition</code> to be added to the final result query
    * preceded by the <code>NOT</code> operator [ SQL NOT(condition true) means
    * the condition is false ]
    */
   public void setPositive(boolean isPositive);
   public boolean isPositive();

   /**
    * Collects the operands of this Condition instance and of nested Condition instances
    * and adds them to the vector passed.
    */
   public void getLiterals(Vector v);
}
