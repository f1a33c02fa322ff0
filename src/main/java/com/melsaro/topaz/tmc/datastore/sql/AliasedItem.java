package com.melsaro.topaz.tmc.datastore.sql;

public interface AliasedItem extends SupportsDatabases
{
   /** SQL part that separates the Aliased Object from the Alias */
   public final static String FULL_AS = " AS ";

   /** Separator without the AS keyword, just an empty space:
    * <pre>fieldName<i>&lt;space&gt;</i>aliasedName</pre>
    */
   public final static String EMPTY_AS = " ";

   /**
    * The alias as the item reports it; whatever getRealAlias adds to it is not shown here.
    */
   public String getAlias();
   public String getRealAlias();

   public StringBuffer toOracleAliased(StringBuffer toAppendTo);
   public StringBuffer toMsSqlAliased(StringBuffer toAppendTo);
   public StringBuffer toMySqlAliased(StringBuffer toAppendTo);
   public StringBuffer toMsAccessAliased(StringBuffer toAppendTo);
   /**
    * The product id follows the same numbering as the per-database methods above.
    */
   public StringBuffer toDBAliased(StringBuffer toAppendTo, int databaseProductId);
}
