package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.topaz.tmc.datastore.sql.functions.ToDate;

import java.util.Date;
import java.util.Vector;

/**
 * <p>
 * <code>ConditionImpl</code> implements the {@link Condition} interface by comparing
 * a left and a right object with an operator.
 * </p>
 * <p>&nbsp;</p>
 *
 */
public class ConditionImpl extends SupportsDatabasesDecorator implements Condition
{
   private Object _leftObject;
   private Object _rightObject;
   private Class _leftClass;
   private Class _rightClass;
   private int _op = 0;
   private boolean _isPositive = true;

   protected void init(Object left, int op, Object right)
   {
      _leftObject = left;
      // getClass is called on both operands, so a null left or right throws NullPointerException
      // here.
      _leftClass = left.getClass();
      _op = op;
      _rightObject = right;
      _rightClass = right.getClass();
   }

   /**
    * Create a <code>Condition</code> that compares <code>left</code> {@link Field} instance with another
    * {@link Field} instance via the supplied <code>op</code> via ConditionImpl#EQ, ConditionImpl#LT or
    * whatever the operator is supposed to be.
    */
   public ConditionImpl(Field left, int op, Field right)
   {
      init(left, op, right);
   }

   /**
    * Create <code>Condition</code> that compares <code>left</code> {@link Field} instance with a String
    * literal via the supplied <code>op</code> via ConditionImpl#EQ, ConditionImpl#LT or
    * whatever the operator is supposed to be.
    */
   public ConditionImpl(Field left, int op, String right)
   {
      init(left, op, new SQLString(right));
   }

   /**
    * Create <code>Condition</code> that compares <code>left</code> {@link Field} instance with a long integer value on the <i>right</i>
    * via the supplied <code>op</code> via ConditionImpl#EQ, ConditionImpl#LT or
    * whatever the operator is supposed to be.
    */
   public ConditionImpl(Field left, int op, long right)
   {
      // A long is boxed, and because Long does not implement SupportsDatabases, objToDB writes it
      // with toString, e.g. 42 becomes "42".
      init(left, op, new Long(right));
   }

   /**
    * Create <code>Condition</code> that compares <code>left</code> {@link Field} instance with a Long value on the <i>right</i>
    * via the supplied <code>op</code> via ConditionImpl#EQ, ConditionImpl#LT or
    * whatever the operator is supposed to be.
    */
   public ConditionImpl(Field left, int op, Long right)
   {
      init(left, op, right);
   }

   /**
    * Create <code>Condition</code> that compares <code>left</code> {@link Field} instance with a double literal via the supplied 
    * <code>op</code> via ConditionImpl#EQ, ConditionImpl#LT or
    * whatever the operator is supposed to be.
    */
   public ConditionImpl(Field left, int op, double right)
   {
      init(left, op, new Double(right));
   }

   /**
    * Create <code>Condition</code> that compares <code>left</code> {@link Field} instance with a Double value via the
    * supplied <code>op</code> via ConditionImpl#EQ, ConditionImpl#LT or
    * whatever the operator is supposed to be.
    */
   public ConditionImpl(Field left, int op, Double right)
   {
      init(left, op, right);
   }

   /**
    * Create <code>Condition</code> that compares <code>left</code> {@link Field}
    * instance with a Date literal via the supplied <code>op</code> via ConditionImpl#EQ,
    * ConditionImpl#LT or whatever operator is supposed to be.
    */
   public ConditionImpl(Field left, int op, Date right)
   {
      // The Date is wrapped in a ToDate function, which renders the date for each database.
      init(left, op, new ToDate(right));
   }

   /**
    * Creates a condition that compares <code>left</code> {@link Field} instance with a {@link Function}
    * instance.
    */
   public ConditionImpl(Field left, int op, Function right)
   {
      init(left, op, right);
   }

   /**
    * Create <code>Condition</code> that compares <code>left</code> {@link Field} instance with
    * a bound parameter via the supplied <code>op</code> via ConditionImpl#EQ, ConditionImpl#LT or
    * whatever the operator is supposed to be.
    */
   public ConditionImpl(Field left, int op, BoundParameter right)
   {
      init(left, op, right);
   }

   /**
    * Create <code>Condition</code> that compares <code>left</code> {@link Field} instance with
    * an object implementing {@link SupportsDatabases}, i.e. this allows to nest <code>Condition</code>s.
    * via the supplied <code>op</code> via ConditionImpl#EQ, ConditionImpl#LT or
    * whatever the operator is supposed to be.
    */
   public ConditionImpl(Field left, int op, SupportsDatabases right)
   {
      init(left, op, right);
   }

   /**
    * Create <code>Condition</code> that compares <code>left</code> {@link Function} instance with
    * a bound parameter via the supplied <code>op</code> via ConditionImpl#EQ, ConditionImpl#LT or
    * whatever the operator is supposed to be.
    */
   public ConditionImpl(Function left, int op, BoundParameter right)
   {
      init(left, op, right);
   }

   /**
    * Create <code>Condition</code> that compares <code>left</code> {@link Function} instance with
    * an object implementing {@link SupportsDatabases}, i.e. this allows to nest <code>Condition</code>s.
    * via the supplied <code>op</code> via ConditionImpl#EQ, ConditionImpl#LT or
    * whatever the operator is supposed to be.
    */
   public ConditionImpl(Function left, int op, SupportsDatabases right)
   {
      init(left, op, right);
   }

   /**
    * Create <code>Condition</code> that compares <code>left</code> {@link Function} instance with a String
    * literal via the supplied <code>op</code> via ConditionImpl#EQ, ConditionImpl#LT or
    * whatever the operator is supposed to be.
    */
   public ConditionImpl(Function left, int op, String right)
   {
      init(left, op, new SQLString(right));
   }

   /**
    * Create <code>Condition</code> that compares <code>left</code> {@link Function} instance with a long literal
    * via the supplied <code>op</code> via ConditionImpl#EQ, ConditionImpl#LT or
    * whatever the operator is supposed to be.
    */
   public ConditionImpl(Function left, int op, long right)
   {
      init(left, op, new Long(right));
   }

   /**
    * Create <code>Condition</code> that compares <code>left</code> {@link Function} instance with a double literal
    * via the supplied <code>op</code> via ConditionImpl#EQ, ConditionImpl#LT or
    * whatever the operator is supposed to be.
    */
   public ConditionImpl(Function left, int op, double right)
   {
      init(left, op, new Double(right));
   }

   /**
    * Create <code>Condition</code> that compares <code>left</code> {@link Function} instance with
    * another {@link Function} instance via the supplied <code>op</code> via ConditionImpl#EQ, ConditionImpl#LT or
    * whatever the operator is supposed to be.
    */
   public ConditionImpl(Function left, int op, Function right)
   {
      init(left, op, right);
   }

   /**
    * Create <code>Condition</code> that compares <code>left</code> literal long with one on the <i>right</i>
    * via the supplied <code>op</code> via ConditionImpl#EQ, ConditionImpl#LT or
    * whatever the operator is supposed to be.
    */
   public ConditionImpl(long left, int op, long right)
   {
      // Both sides are plain numbers, e.g. (1, EQ, 1) renders "1 = 1".
      init(new Long(left), op, new Long(right));
   }

   /**
    * Create <code>Condition</code> that compares <code>left</code> literal string with another one on the <i>right</i>
    * via the supplied <code>op</code>.
    */
   public ConditionImpl(String left, int op, String right)
   {
      // Both strings are wrapped in SQLString, so both sides are rendered as string literals and
      // not as column names.
      SQLString tmpA = new SQLString(left);
      SQLString tmpB = new SQLString(right);
      init(tmpA, op, tmpB);
   }



   public void setPositive(boolean isPositive)
   {
      _isPositive = isPositive;
   }

   public boolean isPositive()
   {
      return _isPositive;
   }



   public int getOperator()
   {
      return _op;
   }



   public void getLiterals(Vector v)
   {
      v.add(_leftObject);
      v.add(_rightObject);
   }



   StringBuffer opToDB(int op, int databaseProduct, StringBuffer sb)
   {
      // The op is used directly as an index; a value outside 0 to 7 throws
      // ArrayIndexOutOfBoundsException.
      sb.append(Condition.operators[op]);
      return sb;
   }

   StringBuffer objToDB(Object obj, int databaseProduct, StringBuffer sb)
   {
      // Objects that can render themselves are written for the product; any other object is
      // written with toString.
      if(obj instanceof SupportsDatabases)
      {
         SupportsDatabases sdo = (SupportsDatabases)obj;
         sdo.toDB(sb, databaseProduct);
      }
      else
         sb.append(obj.toString());
      return sb;
   }

   public StringBuffer toDB(StringBuffer sb, int databaseProduct)
   {
      if(!_isPositive)
         sb.append("NOT(");

      // The owner query is handed to both operands before they are written, so a BoundParameter
      // operand can register its name.
      DatabaseQuery ownerQuery = getOwnerQuery();
      if(_leftObject instanceof SupportsDatabases)
         ((SupportsDatabases)_leftObject).setOwnerQuery(ownerQuery);
      if(_rightObject instanceof SupportsDatabases)
         ((SupportsDatabases)_rightObject).setOwnerQuery(ownerQuery);
      objToDB(_leftObject, databaseProduct, sb);
      // Output has the form "left op right", e.g. "T.A = 5"; when negated it is wrapped as
      // "NOT(T.A = 5)".
      sb.append(' ');
      opToDB(_op, databaseProduct, sb);
      sb.append(' ');
      objToDB(_rightObject, databaseProduct, sb);

      if(!_isPositive)
         sb.append(")");

      return sb;
   }

   public StringBuffer toOracle(StringBuffer sbToAppendTo)
   {
      toDB(sbToAppendTo, 100);
      return sbToAppendTo;
   }

   public StringBuffer toMsSql(StringBuffer sbToAppendTo)
   {
      toDB(sbToAppendTo, 200);
      return sbToAppendTo;
   }

   public StringBuffer toMySql(StringBuffer sbToAppendTo)
   {
      toDB(sbToAppendTo, 300);
      return sbToAppendTo;
   }

   public StringBuffer toMsAccess(StringBuffer sbToAppendTo)
   {
      toDB(sbToAppendTo, 400);
      return sbToAppendTo;
   }
}
