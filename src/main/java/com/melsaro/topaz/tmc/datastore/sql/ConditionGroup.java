package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.topaz.util.DatabaseProducts;

import java.util.Vector;

/**
 * ConditionGroup is a container for Condition objects
 * and nested ConditionGroup objects with the purpose
 * of grouping them by the use of <code>AND</code> or <code>OR</code> operators.
 * <p>To group conditions with a <code>NOT</code> operator, one has
 * to put all conditions into one nested ConditionGroup and set the isPositive
 * flag to false.
 * </p>
 * <p>&nbsp;
 * </p>
 * ConditionGroup objects can be nested as you can see in the example code.
 * <pre>
 * ConditionGroup helloWorld = new ConditionGroup( ConditionGroup.AND );
 * helloWorld.add( new ConditionImpl( "hello", Condition.EQ, "hello" ));
 * helloWorld.add( new ConditionImpl( "world", Condition.EQ, "world" ));
 * ConditionGroup helloWorldGroup = new ConditionGroup( ConditionGroup.OR );
 * helloWorldGroup.add( helloWorld );
 * ConditionGroup negateGroup = new ConditionGroup( ConditionGroup.AND );
 * negateGroup.setPositive( false );
 * negateGroup.add( helloWorldGroup );
 * </pre>
 * <p>
 * The above code represents a condition of the following structure:
 * <pre>
 * NOT((( hello = hello AND world = world )))
 * </pre>
 */
public class ConditionGroup extends SupportsDatabasesDecorator implements Condition
{
   public final static int OR = 0;
   public final static int AND= 1;
   /**
    * Indexed by OR (0) and AND (1); the constructor limits _op to these two values.
    */
   private String[] ops = { " OR ", " AND " };
   private final static char openingParen = '(';
   private final static char closingParen = ')';
   private String strIllegalStateException = "cannot add anything to a ConditionGroup that " +
      "represents a manually constructed SQL phrase.";

   private int _op;
   /**
    * When set, the group is only literal SQL, and any add call throws IllegalStateException.
    */
   private String _sqlString = null;

   //Vector ( (ConditionImpl|ConditionGroup)* )
   Vector _conds = new Vector();
   private boolean _isPositive = true;
   private boolean _useBraces = true;

  /** Use this constructor to create a ConditionGroup
    * with a <code>ConditionGroup.OR</code> or <code>ConditionGroup.AND</code> operator.
    * @param op
    * @throws <code>IllegalOperatorException</code> when operator value equals neither <code>ConditionGroup.OR</code> nor <code>ConditionGroup.AND</code>
    */
   public ConditionGroup(int op) throws IllegalOperatorException
   {
      if(op == OR || op == AND)
         _op = op;
      else
      {
         IllegalOperatorException ioe = new IllegalOperatorException("operator must be either"+
                          " 0(='OR') or 1(='AND')");
         throw ioe;
      }
   }

   /** Alternative constructor that allows to add a literal string containing
    * a part of the SQL condition to the SQL string.
    * The responsibility of proper formatting of
    * the passed string lies totally with the caller
    * of the method.
    * @param sqlString
    */
   public ConditionGroup(String sqlString)
   {
      if(null == sqlString || sqlString.equals(""))
      {
         IllegalArgumentException iae = new IllegalArgumentException("sqlString must not be empty");
         throw iae;
      }
      else
         _sqlString = sqlString;
   }

   /** Returns the operator which must be either <code>ConditionGroup.OR</code> or <code>ConditionGroup.AND</code>. */
   public int getOperator()
   {
      return _op;
   }

   /** Returns the SQL text of the operator, surrounded by spaces. */
   public String getOperatorStr()
   {
      return ops[_op];
   }

   /** When set to false, the isPositive flag
    * causes the <code>ConditionGroup</code> and it's children to be added to the final result query
    * preceded by the <code>NOT</code> operator [ SQL NOT(condition true) means
    * the condition contained by the ConditionGroup is false ]
    */
   public void setPositive(boolean isPositive)
   {
      _isPositive = isPositive;
   }

   public boolean isPositive()
   {
      return _isPositive;
   }

  /** Controls whether the group is enclosed in parentheses.
    * Flag defaults to <code>true</code>.
    */
   public void useBraces(boolean useBraces)
   {
      _useBraces = useBraces;
   }

  /** Utility method to allow a caller to collect the literals of all conditions that
    * are part of this ConditionGroup into one Vector.
    */
   public void getLiterals(Vector v)
   {
      // Children that are not Condition objects are added to the vector as they are.
      for(int i=0; i<_conds.size(); i++)
      {
         Object o = _conds.elementAt(i);
         if(o instanceof Condition)
            ((Condition)o).getLiterals(v);
         else
            v.add(o);
      }
   }

   public void add(ConditionGroup group) throws IllegalStateException
   {
      if(null != _sqlString)
      {
         IllegalStateException ise = new IllegalStateException(strIllegalStateException);
         throw ise;
      }
      else
         _conds.add(group);
   }

   public void add(Condition cond)
   {
      if(null != _sqlString)
      {
         IllegalStateException ise = new IllegalStateException(strIllegalStateException);
         throw ise;
      }
      else
         _conds.add(cond);
   }

  /**
    * @throws IllegalArgumentException if the passed databaseProduct enum value does not 
	* map to any of the supported databases
    */
   public StringBuffer toDB(StringBuffer sb, int dbProd) throws IllegalArgumentException
   {
      // "NOT" is written straight before the parenthesis, giving "NOT(...)"; with braces turned
      // off the result would be "NOTa = 1".
      if(!_isPositive)
         sb.append(Condition.STR_OP_NOT);
      if(_useBraces)
         sb.append(openingParen);
      if(null != _sqlString)
      {
         sb.append(_sqlString);
         if(_useBraces)
            sb.append(closingParen);
         return sb;
      }
      DatabaseQuery ownerQuery = getOwnerQuery(); // <- will need this for conditions, if any
      // A separator is added only when an earlier child actually wrote text, and is taken back
      // when the child writes nothing, so no stray " AND " is left.
      int groupStart = sb.length();
      for(int i=0; i<_conds.size(); i++)
      {
         int opStart = sb.length();
         if(sb.length() > groupStart)
            sb.append(getOperatorStr());
         int childStart = sb.length();

         // done with setting up op, let's try to set up the conditon itself:

         Condition cond = (Condition)_conds.elementAt(i);
         // The owner query is passed down before rendering, so nested bound parameters can
         // register with the query.
         cond.setOwnerQuery(ownerQuery);
         if(DatabaseProducts.isOracle(dbProd))
            cond.toOracle(sb);
         else if(DatabaseProducts.isMsSql(dbProd))
            cond.toMsSql(sb);
         else if(DatabaseProducts.isMySql(dbProd))
            cond.toMySql(sb);
         else if(DatabaseProducts.isMsAccess(dbProd))
            cond.toMsAccess(sb);
         else
            throw new IllegalArgumentException("Database Product enum passed ("+dbProd+") cannot be mapped" +
            "to a supported DB.");
         if(sb.length() == childStart)
            sb.setLength(opStart);
      }
      if(_useBraces)
         sb.append(closingParen);
      return sb;
   }

   public StringBuffer toOracle(StringBuffer toAppendTo)
   {
      return toDB(toAppendTo, 100);
   }

   public StringBuffer toMsSql(StringBuffer toAppendTo)
   {
      return toDB(toAppendTo, 200);
   }

   public StringBuffer toMySql(StringBuffer toAppendTo)
   {
      return toDB(toAppendTo, 300);
   }

   public StringBuffer toMsAccess(StringBuffer toAppendTo)
   {
      return toDB(toAppendTo, 400);
   }
}
