package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.topaz.util.DatabaseProducts;

import java.util.Vector;

/**
 * <p><code>AbstractConditionClauseImpl</code> is a common base class for condition clauses
 * such as a {@link WhereClause}.
 * <p>&nbsp;</p>
 * <h3>
 *    Notes
 * </h3>
 * <ul>
 *    <li>
 *       Conditions taken from joins are added to the condition clause. An Oracle query
 *       gets a clause even when it only has joins; for other databases the clause is
 *       only written when there are plain conditions.
 *    </li>
 * </ul>
 * <p><br>
 * </p>
 */
abstract class AbstractConditionClauseImpl extends SupportsDatabasesDecorator implements WhereClause
{
   /**
    * Holds Condition and ConditionGroup objects in the order they were added; toAnyDB casts every
    * element to Condition when the clause is written.
    */
   private Vector _conds = new Vector();
   /**
    * Created lazily by add(Join), so it stays null for a clause that never gets a join.
    */
   private Vector _joins;
   /**
    * Rebuilt on every toAnyDB call, so writing the clause twice does not add its conditions twice.
    */
   private ConditionGroup _condGrp;

   /**
    * The (all-uppercase) word that signals the beginning of the condition clause, e.g. "WHERE"
    */
   private final String OPERATOR_WORD;

   protected AbstractConditionClauseImpl(String operatorWord)
   {
      // The keyword is uppercased once here, so subclasses may pass it in any case.
      OPERATOR_WORD = operatorWord.toUpperCase();
   }

   public void add(Condition cond)
   {
      if(null == cond)
      {
         IllegalArgumentException iae = new IllegalArgumentException("Condition must not be null");
         throw iae;
      }
      else
         _conds.add(cond);
   }

   public void add(ConditionGroup group)
   {
      if(null == group)
      {
         IllegalArgumentException iae = new IllegalArgumentException("ConditionGroup must not be null");
         throw iae;
      }
      else
         _conds.add(group);
   }

   /**
    * Joins are stored apart from conditions because they only add their conditions to the clause
    * for Oracle.
    */
   public void add(Join join)
   {
      if(null == join)
      {
         IllegalArgumentException iae = new IllegalArgumentException("Join must not be null");
         throw iae;
      }
      else
      {
         if(null == _joins)
            _joins = new Vector(2);
         _joins.add(join);
      }
   }

   /** Allows to add a literal string containing
    * a part of the SQL condition to the SQL string.
    * The responsibility of proper formatting of
    * the passed string lies totally with the caller
    * of the method.
    * @see ConditionGroup
    * @param sqlStringPart
    */
   public void add(String sqlStringPart)
   {
      // An empty string would write the operator word with no condition after it, so it is
      // rejected like null.
      if(null == sqlStringPart || sqlStringPart.equals(""))
      {
         IllegalArgumentException iae = new IllegalArgumentException("SQL string must not be null or empty");
         throw iae;
      }
      else
         _conds.add(new ConditionGroup(sqlStringPart));
   }

   /**
    * Returns the live vector and not a copy, so changes made by the caller show up in the
    * generated SQL.
    */
   public Vector getParts()
   {
      return _conds;
   }

   private StringBuffer toAnyDB(StringBuffer sbToAppendTo, int iDatabaseProduct)
   {
      // The owner query is taken before anything is written; the group passes it down so that
      // bound parameters can register their names.
      DatabaseQuery ownerQuery = getOwnerQuery(); // <- will need this for conditions, if any
      int condsCount = _conds.size();
      int joinsCount = (null == _joins) ? 0 : _joins.size();

      // Only Oracle turns joins into clause conditions; for other products the joins do not count
      // and add nothing here.
      if(!DatabaseProducts.isOracle(iDatabaseProduct))
         joinsCount = 0;
      // With nothing to write the buffer is returned untouched, so no bare operator word is
      // produced.
      if(0 == condsCount && 0 == joinsCount)
         return sbToAppendTo;

      _condGrp = new ConditionGroup(ConditionGroup.AND);

      // Adds a separating space only when the buffer ends in a non-space character, e.g. "FROM T"
      // becomes "FROM T WHERE ...".
      if(sbToAppendTo.length() > 0)
      {
         char c = sbToAppendTo.charAt(sbToAppendTo.length() - 1);
         if(!Character.isWhitespace(c))
            sbToAppendTo.append(' ');
      }

      // phrase:
      sbToAppendTo.append(OPERATOR_WORD).append(' ');

      // conditions:
      for(int i = 0; i < _conds.size(); i++)
      {
         Condition cond = (Condition)_conds.elementAt(i);
         _condGrp.add(cond);
      }

      // conditions from joins, if any:
      if(null != _joins)
      {
         for(int i = 0; i < _joins.size(); i++)
         {
            // The join may return null for a product, and then it adds nothing to the clause.
            Condition joinCondition = ((Join) _joins.elementAt(i)).getCondition(iDatabaseProduct);
            if(null != joinCondition)
               _condGrp.add(joinCondition);
         }
      }

      // configure our condition group:
      _condGrp.useBraces(false);
      // The top-level group has no braces, giving "WHERE a = 1 AND b = 2" and not "WHERE (a = 1
      // AND b = 2)".
      _condGrp.setOwnerQuery(ownerQuery);

      // finally, we got a SQL string:
      _condGrp.toDB(sbToAppendTo, iDatabaseProduct);
      return sbToAppendTo;
   }

   public StringBuffer toOracle(StringBuffer sbToAppendTo)
   {
      // The ids 100 to 400 passed by these methods must match the product ids that
      // ConditionGroup.toDB recognises, or it throws IllegalArgumentException.
      return toAnyDB(sbToAppendTo, 100);
   }

   public StringBuffer toMsSql(StringBuffer sbToAppendTo)
   {
      return toAnyDB(sbToAppendTo, 200);
   }

   public StringBuffer toMySql(StringBuffer sbToAppendTo)
   {
      return toAnyDB(sbToAppendTo, 300);
   }

   public StringBuffer toMsAccess(StringBuffer sbToAppendTo)
   {
      return toAnyDB(sbToAppendTo, 400);
   }

   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      // toString always renders the Oracle form, so joins are included in the output.
      return toOracle(sb).toString();
   }
}
