/*
 * Renders a string literal as SQL text the same way for all four databases. The text is wrapped in
 * single quotes unless quoting was turned off, and each embedded quote is doubled. A null string
 * becomes the keyword NULL without quotes.
 */
package com.melsaro.topaz.tmc.datastore.sql;

public class SQLString extends SupportsDatabasesDecorator
{
   private String _str;
   private boolean _quote;

   public SQLString(String str)
   {
      super();
      _str = str;
      _quote = true;
   }

   public SQLString(String str, boolean quote)
   {
      super();
      _str = str;
      _quote = quote;
   }

   private StringBuffer toAnyDB(StringBuffer sbToAppendTo)
   {
      int pStart = 0;
      int pEnd = 0;

      if (_str != null)
      {
         if (_quote)
         {
            sbToAppendTo.append('\'');
         }

         //Ensure proper quoting within the string by doubling each single quote.
         while((pEnd = _str.indexOf("'", pStart)) != -1)
         {
            // Example: for O'Brien the loop appends O and then two quotes, and sets pStart to 2.
            // It finds no more quotes, so Brien is appended after the loop, giving 'O''Brien'.
            sbToAppendTo.append(_str.substring(pStart, pEnd));
            sbToAppendTo.append("''");
            pStart = pEnd + 1;
         }

         // This is skipped when the string is empty or ends with a quote, since nothing is left
         // after the last quote.
         if(pStart < _str.length())
         {
            sbToAppendTo.append(_str.substring(pStart));
         }
         if ( _quote )
         {
            sbToAppendTo.append('\'');
         }
      }
      else
      {
         sbToAppendTo.append("NULL");
      }

      return sbToAppendTo;
   }

   public StringBuffer toOracle(StringBuffer sbToAppendTo)
   {
      return toAnyDB(sbToAppendTo);
   }

   public StringBuffer toMsSql(StringBuffer sbToAppendTo)
   {
      return toAnyDB(sbToAppendTo);
   }
   
   public StringBuffer toMySql(StringBuffer sbToAppendTo)
   {
      return toAnyDB(sbToAppendTo);
   }
   
   public StringBuffer toMsAccess(StringBuffer sbToAppendTo)
   {
      return toAnyDB(sbToAppendTo);
   }
}
