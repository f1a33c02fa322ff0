/*
 * Wraps a single literal value so it can be written into SQL text for any of the four supported
 * databases. The constructors normalize the input: strings and characters become a quoted
 * SQLString, dates become a ToDate function, objects that already render themselves are kept, and
 * numbers and booleans are stored as boxed values. At render time toAnyDB either hands off to the
 * wrapped renderer, after passing on the owner query, or appends the value's text directly.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.topaz.tmc.datastore.sql.functions.ToDate;

import java.util.Date;

public class SQLObject extends SupportsDatabasesDecorator
{
   private Object _obj = null;

   public SQLObject(Object obj)
   {
      super();
      // Any other type reaches the final branch, and so does null, which fails every instanceof
      // test; a null argument then fails with a NullPointerException from getClass() rather than
      // the IllegalArgumentException.
      if( obj instanceof SupportsDatabases )
      {
         _obj = obj;
      }
      else if( obj instanceof String || obj instanceof Character )
      {
         _obj = new SQLString( obj.toString() );
      }
      else if( obj instanceof Date )
      {
   		 //all java date passed to the SQLObject are assumed they need to be converted to current DB specific dates
   		 //use TO_DATE function for this conversion
         _obj = new ToDate( (Date)obj );
      }
      else if( obj instanceof Integer ||
               obj instanceof Long ||
               obj instanceof Double ||
               obj instanceof Float ||
               obj instanceof Boolean )
      {
         _obj = obj;
      }
      else
      {
         throw new IllegalArgumentException("Objects of type " +
                                            obj.getClass().getName() +
                                            " are not supported by " +
                                            this.getClass().getName());
      }
   }

   public SQLObject(boolean booleanValue)
   {
      super();
      _obj = new Boolean(booleanValue);
   }

   public SQLObject(int num)
   {
      super();
      // An int is stored as a Long, which renders the same digits; for example, 42 is written as
      // 42.
      _obj = new Long(num);
   }

   public SQLObject(long num)
  {
     super();
     _obj = new Long(num);
  }

   public SQLObject(float num)
   {
      super();
      _obj = new Float(num);
   }

   public SQLObject(char chr)
   {
      super();
      char[] c = {chr};
      // Gives the same result as passing a Character: a one-character quoted SQLString, such as
      // 'x'.
      _obj = new SQLString( new String( c ) );
   }

   public SQLObject(double num)
   {
      super();
      _obj = new Double(num);
   }

   private StringBuffer toAnyDB(StringBuffer sbToAppendTo, int databaseType)
   {
      if ( _obj instanceof SupportsDatabases )
      {
         SupportsDatabases sd = (SupportsDatabases)_obj;
         // The owner query is passed on before rendering so the wrapped part uses the same owner
         // as this object.
         sd.setOwnerQuery(getOwnerQuery());
         return sd.toDB( sbToAppendTo, databaseType );
      }
      else if ( _obj instanceof Boolean ) // booleans are written as 1 or 0
      {
         boolean bool = ((Boolean)_obj).booleanValue();
         Integer boolVal = new Integer(bool ? 1 : 0);
         return sbToAppendTo.append(boolVal.toString());
      }
      else
      {
         // Numbers are appended unquoted via toString().
         return sbToAppendTo.append( _obj.toString() );
      }
   }

   public StringBuffer toOracle(StringBuffer sbToAppendTo)
   {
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
}
