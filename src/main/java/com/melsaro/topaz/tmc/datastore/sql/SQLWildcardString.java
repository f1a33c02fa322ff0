package com.melsaro.topaz.tmc.datastore.sql;

/**
 * This class should only be used to convert wildcard strings to databases that
 * support wildcards.  Other strings should use SQLString.
 */
public class SQLWildcardString extends SupportsDatabasesDecorator
{
   /**
    * Topaz patterns use * and ?; only Access keeps those, while the other databases take % and _.
    */
   private static final char ACCESS_WILDCARD_CHAR = '*';
   private static final char MS_SQL_WILDCARD_CHAR = '%';
   private static final char ORACLE_WILDCARD_CHAR = '%';
   private static final char MY_SQL_WILDCARD_CHAR = '%';
   private static final char ACCESS_SINGLE_CHAR_WILDCARD_CHAR = '?';
   private static final char MS_SQL_SINGLE_CHAR_WILDCARD_CHAR = '_';
   private static final char ORACLE_SINGLE_CHAR_WILDCARD_CHAR = '_';
   private static final char MY_SQL_SINGLE_CHAR_WILDCARD_CHAR = '_';
   private static final char TOPAZ_STRING_WILDCARD_CHAR = '*';
   private static final char TOPAZ_CHAR_WILDCARD_CHAR = '?';

   private String _wildcardedString;

   public SQLWildcardString(String str)
   {
      super();
      _wildcardedString = str;
   }

   public StringBuffer toMsAccess(StringBuffer sbToAppendTo)
   {
      return _toAnyDB(sbToAppendTo,400,
                      ACCESS_SINGLE_CHAR_WILDCARD_CHAR,ACCESS_WILDCARD_CHAR);
   }

   public StringBuffer toMySql(StringBuffer sbToAppendTo)
   {
      return _toAnyDB(sbToAppendTo,300,
                      MY_SQL_SINGLE_CHAR_WILDCARD_CHAR,MY_SQL_WILDCARD_CHAR);
   }

   public StringBuffer toMsSql(StringBuffer sbToAppendTo)
   {
      return _toAnyDB(sbToAppendTo,200,
                      MS_SQL_SINGLE_CHAR_WILDCARD_CHAR,MS_SQL_WILDCARD_CHAR);
   }

   public StringBuffer toOracle(StringBuffer sbToAppendTo)
   {
      return _toAnyDB(sbToAppendTo,100,
                      ORACLE_SINGLE_CHAR_WILDCARD_CHAR,ORACLE_WILDCARD_CHAR);
   }

   /**
    * The database type passed here must match the wildcard pair, since SQLObject renders with that
    * type.
    */
   private StringBuffer _toAnyDB(StringBuffer sbToAppendTo,int databaseType,
                                 char charWildcard,char stringWildcard)
   {
      // All we do here is translate wildcards defined by topaz to wildcards
      // defined by the database and render the result as a quoted string
      String wildcardString = _wildcardedString.replace(TOPAZ_CHAR_WILDCARD_CHAR,charWildcard);
      // The single-character wildcard is replaced first; the two replacements use different source
      // characters, so the order does not change the result.
      wildcardString = wildcardString.replace(TOPAZ_STRING_WILDCARD_CHAR,stringWildcard);

      // The translated text goes through SQLObject, and so through SQLString, which quotes it and
      // doubles single quotes. Wildcard characters already in the input are left as they are.
      SQLObject sqlObj = new SQLObject(wildcardString);
      sqlObj.setOwnerQuery(getOwnerQuery());
      return sqlObj.toDB(sbToAppendTo, databaseType);
   }
}
