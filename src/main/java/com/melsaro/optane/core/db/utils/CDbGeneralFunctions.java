package com.melsaro.optane.core.db.utils;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdString;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.db.IDbConsts;
import com.melsaro.optane.core.logging.CLogManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Properties;

/**
 * This class provides general functions
 * that can be used for all project modules.
 * Database types are passed as the numeric codes defined in IDbConsts.IDBType.
 *
 */
public final class CDbGeneralFunctions {

    /**
     * Not instantiable; all members are static.
     */
    private CDbGeneralFunctions () {
    }

    /**
     * This function creates the dbSubString string
     * @param dbType Database type.
     * @param str The string to crop.
     * @param nStart Starting character index in string.
     * @param sLength Expression to specify number of characters to copy from string.
     * @return Substring.
     * @throws CTdException in case of error.
     */
    public static String dbSubstring(int dbType, String str, int nStart, String sLength) throws CTdException {
        switch (dbType) {
            case IDbConsts.IDBType.MS_ACCESS:
                // sLength is inserted verbatim, so it may be any SQL expression, not only a
                // number.
                return "MID (" + str + "," + nStart + "," + sLength + ")";
            case IDbConsts.IDBType.MSSQL:
            case IDbConsts.IDBType.SYBASE:
                return "SUBSTRING(" + str + "," + nStart + "," + sLength + ")";
            case IDbConsts.IDBType.ORACLE:
                return "SUBSTR(" + str + "," + nStart + "," + sLength + ")";
        }

        throw new CTdException("Unsupported database type");
    }

    /**
     * This function creates the dbSubString string
     * @param dbType Database type.
     * @param str The string to crop.
     * @param nStart Starting character index in string.
     * @param nLength Length to specify number of characters to copy from string.
     * @return Substring.
     * @throws CTdException in case of error.
     */
    public static String dbSubstring(int dbType, String str, int nStart, int nLength) throws CTdException {
        return dbSubstring(dbType, str, nStart, String.valueOf(nLength));
    }

    /**
     * This function creates the string length (dbLength).
     * @param dbType the database type.
     * @param str the string.
     * @return dbLength sql command.
     * @throws CTdException in case of error.
     */
    public static String dbLength(int dbType, String str) throws CTdException {
        switch (dbType) {
            case IDbConsts.IDBType.MS_ACCESS:
            case IDbConsts.IDBType.MSSQL:
                return "LEN(" + str + ")";
            case IDbConsts.IDBType.ORACLE:
                return "LENGTH(" + str + ")";
            case IDbConsts.IDBType.SYBASE:
                return "char_length(" + str + ")";
            default:
                throw new CTdException("Unsupported database type");
        }
    }

    /**
     * This function creates the concatenation of 2 string (dbConcat).
     * @param dbType the database type.
     * @param str1 first string.
     * @param str2 second string.
     * @return dbConcat sql command.
     * @throws CTdException in case of error.
     */
    public static String dbConcatStrings(int dbType, String str1, String str2) throws CTdException {
        switch (dbType) {
            case IDbConsts.IDBType.MS_ACCESS:
            case IDbConsts.IDBType.MSSQL:
            case IDbConsts.IDBType.SYBASE:
                return "(" + str1 + " + " + str2 + ")";
            case IDbConsts.IDBType.ORACLE:
                return "(" + str1 + " || " + str2 + ")";
            default:
                throw new CTdException("Unsupported database type");
        }
    }

    /**
     * This function determines if the connection string is by Windows authentication.
     * @param dbConnectionString The connection string in the format used by the open source MS-SQL JDBC driver.
     * @return true means Windows authentication, false if other methods.
     */
    public static boolean usingWindowsAuthentication(String dbConnectionString) {
        // The input is lowercased first, so the "/pipe/" segment matches in any case.
        return CTdString.matches(CTdString.toLower(dbConnectionString), "jdbc:.+:.+/pipe/.+");
    }

    /**
     * This function returns MaxNumberOfQueryParams
     * @param dbType to fetch the actual value according to DB
     * @return MaxNumberOfQueryParams
     * @throws CTdException if any problem
     */
    public static int dbMaxNumberOfQueryParams(int dbType) throws CTdException {
        // Every supported type currently allows the same limit of 90.
        switch (dbType) {
            case IDbConsts.IDBType.MS_ACCESS:
                return IDbConsts.IMaxSQLParamsCount.ACCESS_MAX_SQL_PARAMS_COUNT;
            case IDbConsts.IDBType.MSSQL:
                return IDbConsts.IMaxSQLParamsCount.MSSQL_MAX_SQL_PARAMS_COUNT;
            case IDbConsts.IDBType.ORACLE:
                return IDbConsts.IMaxSQLParamsCount.ORACLE_MAX_SQL_PARAMS_COUNT;
            case IDbConsts.IDBType.SYBASE:
                return IDbConsts.IMaxSQLParamsCount.SYBASE_MAX_SQL_PARAMS_COUNT;
            default:
                throw new CTdException("Unsupported database type '" + dbType + "'");
        }
    }

    /**
     * Create IsNull command.
     * @param dbType Which DB Type that System used.
     * @param conditionSubQuery IF NULL sub query.
     * @param defaultValueSubQuery ELSE sub query.
     * @return q - IsNull command query.
     */
    public static String dbIsNullCondition(int dbType, String conditionSubQuery, String
                                           defaultValueSubQuery) {
        String dbIsNullCmd;

        switch (dbType) {
            case IDbConsts.IDBType.MSSQL:
                dbIsNullCmd = "isnull((" + conditionSubQuery + "), (" + defaultValueSubQuery + "))";
                break;
            case IDbConsts.IDBType.ORACLE:
                dbIsNullCmd = "nvl((" + conditionSubQuery + "), (" + defaultValueSubQuery + "))";
                break;
            default:
                // This throws an unchecked exception, unlike most functions here, which throw
                // CTdException.
                throw new UnsupportedOperationException("Unsupported db type '" + dbType + "'");
        }
        return dbIsNullCmd;
    }

    /**
     * Convert column to lob if needed.
     * (Needed only in Oracle)
     *
     * @param columnType column type.
     * @param columnName column name.
     * @return String
     */
    public static String toLob(int columnType, String columnName) {
        // Only LONGVARBINARY and LONGVARCHAR columns are wrapped; any other type returns the name
        // unchanged.
        switch (columnType) {
            case java.sql.Types.LONGVARBINARY:
            case java.sql.Types.LONGVARCHAR:
                return "to_lob(" + columnName + ")";
            default:
                return columnName;
        }
    }


    /**
     * Escapes the received string and returns the escape sequence string to use as a parameter for the
     * SQL "like" operator.
     * @param dbType The type of the db the query deals with.
     * @param handledString (i.e. substring) to be checked for % and _ in.
     * @param outEscapeTdString the escaping sequence for the SQL "like" operator.
     * @return the escaped string
     * @throws CTdException in case of error.
     */
    public static String dbEscape(int dbType, String handledString, CTdString outEscapeTdString)
        throws CTdException {

        if (outEscapeTdString == null) {
            throw new IllegalArgumentException("Invalid input parameter");
        }
        // For MSSQL and ORACLE, the LIKE wildcards are prefixed with ESCAPE_CHAR and the ESCAPE
        // clause is returned through outEscapeTdString, for the caller to append after the
        // pattern. For example, ORACLE with "5%_a" gives "5^%^_a" and " ESCAPE '^'".
        if (dbType == IDbConsts.IDBType.ORACLE) {
            if ((handledString.indexOf('%') != -1) || (handledString.indexOf('_') != -1)) {
                handledString = CTdString.replaceAll(handledString, "%", "^%");
                handledString = CTdString.replaceAll(handledString, "_", "^_");
                outEscapeTdString.setString(ESCAPE_STRING);
                return handledString;
            }
        }
        else if (dbType == IDbConsts.IDBType.MSSQL) {
             // MSSQL also escapes '[', since the same three characters trigger escaping here.
             if ((handledString.indexOf('%') != -1) || (handledString.indexOf('_') != -1)
                || (handledString.indexOf('[') != -1)) {
                handledString = CTdString.replaceAll(handledString, "%", "^%");
                handledString = CTdString.replaceAll(handledString, "_", "^_");
                handledString = CTdString.replaceAll(handledString, "\\[", "^[");
                outEscapeTdString.setString(ESCAPE_STRING);
                return handledString;
            }
        }
        else {
            throw new CTdException("Database type is not supported");
        }
        // When nothing needed escaping, the output clause is reset to empty so no stale ESCAPE
        // clause survives from an earlier call. Any other db type throws before the output is
        // touched.
        outEscapeTdString.setString("");
            return handledString;
    }

    /**
     * Create lower string for column
     *
     * @param dbContext dbContext a database context instance, it is used to connect to a later on
     * @param fieldName field name.
     * @return String
     * @throws CTdException
     */
    public static String dbLowerComparison(CBaseDBContext dbContext, String fieldName) throws CTdException {
        if (dbContext.getDbType() == IDbConsts.IDBType.MS_ACCESS) {
            return "LCASE(" + fieldName + ")";
        }

        else if (dbContext.getDbType() == IDbConsts.IDBType.MSSQL) {
            // When comparisons are case-insensitive, the column is left unwrapped, because
            // lowering it would change nothing.
            if (dbContext.isComparisonCaseSensitive()) {
                return "LOWER(" + fieldName + ")";
            } else {
                return fieldName;
            }
        } else {
            // Every type other than MS_ACCESS and MSSQL gets LOWER without validation, and nothing
            // throws here.
            return "LOWER(" + fieldName + ")";
        }

    }

    /**
     * Create trim command, trim both sides Tabs and Spaces
     *
     * @param dbContext dbContext a database context instance, it is used to connect to a later on
     * @param fieldName field name.
     * @return String
     * @throws CTdException
     */
    public static String dbTrim(CBaseDBContext dbContext, String fieldName) throws CTdException {
      return dbTrim( dbContext.getDbType(), fieldName );
    }

    /**
     * Create trim command, trim both sides Tabs and Spaces
     *
     * @param dbType The type of the db the query deals with.
     * @param fieldName field name.
     * @return String
     * @throws CTdException
     */
    public static String dbTrim(int dbType, String fieldName) throws CTdException {
      if (dbType == IDbConsts.IDBType.MSSQL)
      {
        // remove from both sides Spaces and Tabs
        return "LTRIM(RTRIM(" + fieldName + "))";
      }
      else if (dbType == IDbConsts.IDBType.ORACLE)
      {
        // remove from both sides spaces only
        return "LTRIM(RTRIM(" + fieldName + ",' '),' ')";
      }
      else
      {
        throw new CTdException("Database type is not supported");
      }
    }

    /**
     * Cast "something" to char
     *
     * @param dbType Database type
     * @param fieldName field name.
     * @return String
     * @throws CTdException
     */
    public static String dbToChar(int dbType, String fieldName) throws CTdException {
      if (dbType == IDbConsts.IDBType.MS_ACCESS)
      {
        return "convert(varchar,"+ fieldName + ")";
      }
      else if (dbType == IDbConsts.IDBType.ORACLE)
      {
        return "TO_CHAR("+fieldName+")";
      }
      else if (dbType == IDbConsts.IDBType.MSSQL)
      {
        return "convert(varchar,"+ fieldName + ")";
      }
      else
      {
        throw new CTdException("Database type is not supported");
      }
    }

    /**
     * This function returns concatenation sting to be used in the create SQL statement,
     * according to the database type selected on creating the project.
     * @param dbType The type of the db the query deals with.
     * @return the concatenation string
     */
    public static String dbConcatStr(int dbType) throws CTdException {
      // Only ORACLE and MSSQL are handled here, while dbConcatStrings also accepts MS_ACCESS and
      // SYBASE.
      if (dbType == IDbConsts.IDBType.ORACLE)
      {
        return "||";
      }

       if (dbType == IDbConsts.IDBType.MSSQL)
      {
        return "+";
      }

      throw new CTdException("Database type is not supported");
    }


    /**
     * This function returns a string which contains a "select" query reflecting the following :
     * select <constant string giving the current time>
     * The select query (and the returned values) should be identical on all the supported databases.
     * It should return a single column only, of the java type Date for example.
     * The single line is should not terminated with semi column or any other
     * character which may be specific for one db serwer, but not for another.
     * @param dbType The type of the DB server
     * @return the select query - note that the query does not contain a correlated sub query,
     * hence it is a single line of text, rather a complete sql statement (don't be confused).
     * For the correlated sub query, please use the function
     * CDbGeneralFunctions.dbCurrentTimeSqlAsSubQuery instead.
     * @throws CTdException
     */
    public static String dbCurrentTimeSql(int dbType) throws CTdException {
      // Validate the db type
      IDbConsts.IDBType.checkValidDbType( dbType );

      switch (dbType)
      {
        case IDbConsts.IDBType.MS_ACCESS:
          return "select now()";
        case IDbConsts.IDBType.MSSQL:
          return "select getdate()"; // This is a SQL Server function.
        case IDbConsts.IDBType.ORACLE:
          return "select SYSDATE from dual";// This is an ORACLE function.
        case IDbConsts.IDBType.MYSQL:
          return "select now()"; // This is a MySQL function.
        default:
          throw new UnsupportedOperationException("Unsupported database type : " + dbType);
      }
    }

    /**
     * This function returns a string which contains a "select" query reflecting the following :
     * select <constant string giving the current time + offset>
     * The select query (and the returned values) should be identical on all the supported databases.
     * It should return a single column only, of the java type Date for example.
     * The single line is should not terminated with semi column or any other
     * character which may be specific for one db serwer, but not for another.
     * @param dbType The type of the DB server
     * @param offset the offset in milliseconds to add to the current time
     * @return the select query - note that the query does not contain a correlated sub query,
     * hence it is a single line of text, rather a complete sql statement (don't be confused).
     * For the correlated sub query, please use the function
     * CDbGeneralFunctions.dbCurrentTimeSqlAsSubQuery instead.
     * @throws CTdException
     */
    public static String dbCurrentTimeSql(int dbType, long offset) throws CTdException {
      // Validate the db type
      IDbConsts.IDBType.checkValidDbType( dbType );

      switch (dbType)
      {
        case IDbConsts.IDBType.MSSQL:
          // The offset is turned into whole seconds by SQL integer division, so sub-second parts
          // are lost. For example, 1500 ms adds 1 second.
          return "select DateAdd(\"s\","+offset+"/1000,getdate())"; // This is a SQL Server function.
        case IDbConsts.IDBType.ORACLE:
          // The offset is turned into a fraction of a day. For example, 90000 ms becomes
          // 90000/86400000, about 0.00104 days.
          return "select SYSDATE + ("+offset+"/(24*60*60*1000)) from dual";// This is an ORACLE function.
        default:
          throw new UnsupportedOperationException("Unsupported database type : " + dbType);
      }
    }

    /**
     * This function returns a string which contains a "SELECT" query reflecting the following :
     * SELECT <constant string giving the current time>
     * The SELECT query (and the returned values) should be identical on all the supported databases.
     * It should return a single column only, of the java type Date for example.
     * The single line is should not terminated with semi column or any other
     * character which may be specific for one db serwer, but not for another.
     * @param dbType The type of the DB server
     * @return the SELECT query - note that the query does not contain a correlated sub query,
     * hence it is a single line of text, rather a complete SQL statement (don't be confused).
     * For the correlated sub query, please use the function
     * CDbGeneralFunctions.dbCurrentTimeSqlAsSubQuery instead.
     * @throws CTdException
     */
    public static String dbCurrentTimeSqlAsSubQuery(int dbType) throws CTdException {
        // Validate the db type
        IDbConsts.IDBType.checkValidDbType( dbType );

        // For types other than MSSQL and ORACLE, this falls back to the full "select ..." statement
        // rather than a bare expression.
        switch (dbType) {
            case IDbConsts.IDBType.MSSQL:
                return "getdate()"; // This is a SQL Server function.
            case IDbConsts.IDBType.ORACLE:
                return "SYSDATE";
            default:
                return dbCurrentTimeSql( dbType );
        }
    }

  /**
   * This function returns a SQL statement which casts a string to an int
   *
   * @param dbType The type of the DB server
   * @param fieldName the field name
   * @return the SQL statement as a string
   * @throws CTdException
   */
  public static String dbCastCharToInt(int dbType, String fieldName) throws CTdException {
    // Validate the db type
    IDbConsts.IDBType.checkValidDbType( dbType );

    // The type is validated first, but only MSSQL and ORACLE produce a cast.
    switch (dbType)
    {
      case IDbConsts.IDBType.MSSQL:
        return "CONVERT(int," + fieldName + ")"; // This is a SQL Server function.
      case IDbConsts.IDBType.ORACLE:
        return "TO_NUMBER(" + fieldName + ")";// This is an ORACLE function.
      default:
        throw new CTdException("Database type '" + dbType + "' not supported");
    }
  }

    /**
     * This function returns an integer which represents the system internal type of the given database type (name).
     *
     * @param dbTypeName The type of the DB server
     * @return the numeric value of the database type
     * @throws CTdException
     */
    public static int getDbTypeNumByName(String dbTypeName) throws CTdException {
            if (dbTypeName == null) {
                throw new CTdException("Database type name is null");
            }

            // before adding any other type, please make sure that the system supports the given type.
            if (dbTypeName.equalsIgnoreCase(IDbConsts.IDBType.DB_TYPE_NAMES[IDbConsts.IDBType.ORACLE])) {
                return IDbConsts.IDBType.ORACLE;
            }
            if (dbTypeName.equalsIgnoreCase(IDbConsts.IDBType.DB_TYPE_NAMES[IDbConsts.IDBType.MSSQL])) {
                return IDbConsts.IDBType.MSSQL;
            }
            if (dbTypeName.equalsIgnoreCase(IDbConsts.IDBType.DB_TYPE_NAMES[IDbConsts.IDBType.MYSQL])) {
                return IDbConsts.IDBType.MYSQL;
            }
            throw new CTdException("Database type '" + dbTypeName + "' not supported");
    }


    /**
     * The function maps a JDBC column type (java.sql.Types) to the internal field type.
     * @param dbFieldType the JDBC column type.
     * @return The field type.
     * @throws CTdException
     */
     public static int dbFieldTypeToTDFieldType(int dbFieldType) throws CTdException {
       // Any JDBC type not listed here, such as BLOB or BIT, throws.
       switch (dbFieldType) {
        case java.sql.Types.TINYINT:
        case java.sql.Types.BIGINT:
        case java.sql.Types.NUMERIC:
        case java.sql.Types.DECIMAL:
        case java.sql.Types.INTEGER:
        case java.sql.Types.SMALLINT:
            return IDbConsts.ITDDBFieldType.LONG_FIELD;
        case java.sql.Types.LONGVARCHAR:
        case java.sql.Types.CLOB:
            return IDbConsts.ITDDBFieldType.MEMO_FIELD;
        case java.sql.Types.CHAR:
        case java.sql.Types.VARCHAR:
            return IDbConsts.ITDDBFieldType.STRING_FIELD;
        case java.sql.Types.FLOAT:
        case java.sql.Types.REAL:
        case java.sql.Types.DOUBLE:
            return IDbConsts.ITDDBFieldType.FLOAT_FIELD;
        case java.sql.Types.DATE:
            return IDbConsts.ITDDBFieldType.DATE_FIELD;
        case java.sql.Types.TIME:
            return IDbConsts.ITDDBFieldType.TIME_FIELD;
        case java.sql.Types.TIMESTAMP:
            return IDbConsts.ITDDBFieldType.TIMESTAMP_FIELD;
        default:
            throw new CTdException("Unsupported field type " + dbFieldType);
       }
    }


    /**
     * The function returns the SQL statement for adding a colum to an existing table.
     * @param dbType The type of the DB server
     * @param tableName The name of the table.
     * @param columnName the name of the new column.
     * @param dbColumnTypeName The DB name for this type of tabs field
     * @param nNewFieldSize New size for the field.
     * @param bIsNullable IS the new column nullable.
     * @return String - The statement.
     * @throws CTdException - in case of error.
     */
     public static String dbAddTableColumn(int dbType, String tableName, String columnName, String
                                           dbColumnTypeName, int nNewFieldSize, boolean bIsNullable)
         throws CTdException {
         // A negative size omits the size clause. For example, (2,"T","C","VARCHAR",50,true) gives
         // "ALTER TABLE T ADD C VARCHAR (50) NULL".
         String sNull = bIsNullable ? "NULL" : "NOT NULL";
         String sSize = (nNewFieldSize < 0) ? "" : "(" + nNewFieldSize + ")";

         switch (dbType) {
             case IDbConsts.IDBType.MSSQL:
             case IDbConsts.IDBType.ORACLE:
                 return "ALTER TABLE " + tableName + " ADD " + columnName + " " + dbColumnTypeName + " " + sSize + " " + sNull;
             default:
                 throw new CTdException("dbAddTableColumn : Unsupported database type " + dbType);
         }
    }

    /**
     * The function returns the SQL statement for changing the type and size of an existing column.
     * @param dbType The type of the DB server
     * @param tableName The name of the table.
     * @param columnName the name of the column.
     * @param dbColumnTypeName The DB name for this type of tabs field
     * @param nNewFieldSize New size for the field.
     * @return String - The statement.
     * @throws CTdException - in case of error.
     */
     public static String dbAlterTableColumn(int dbType, String tableName, String columnName, String
                                             dbColumnTypeName, int nNewFieldSize)
         throws CTdException {
         // A size is required here. For example, ORACLE with size 100 gives "ALTER TABLE T MODIFY
         // (C VARCHAR2 (100))".
         if (nNewFieldSize < 0) {
             throw new IllegalArgumentException("Invalid column size : " + nNewFieldSize);
         }

         switch (dbType) {
             case IDbConsts.IDBType.MSSQL:
                 return "ALTER TABLE " + tableName + " ALTER COLUMN " + columnName + " " + dbColumnTypeName + " (" + nNewFieldSize + ")";
             case IDbConsts.IDBType.ORACLE:
                 return "ALTER TABLE " + tableName + " MODIFY (" + columnName + " " + dbColumnTypeName + " (" + nNewFieldSize + "))";
             default:
                 throw new CTdException("dbAlterTableColumn : Unsupported database type " + dbType);
         }
    }

    /**
     * The function returns the database column type name for a text field of the given size.
     * @param dbType the DB type.
     * @param nFieldSize the Size of the field in the DB.
     * @param clobSupported If the specific JDBC driver supports CLOB fields.
     * @return The field type.
     * @throws CTdException in case of error.
     */
    public static String dbGetFieldType(int dbType, int nFieldSize, boolean clobSupported ) throws CTdException {
        switch (dbType) {
            case IDbConsts.IDBType.MSSQL:
                // For MSSQL, size 1 gives CHAR and sizes 2 to 255 give VARCHAR. Any other size,
                // including 0 and negative values, gives TEXT.
                if (nFieldSize == 1) {
                    return "CHAR";
                }
                if ( (nFieldSize > 1) && (nFieldSize < IDbConsts.MAX_MSSQL_VARCHAR) ) {
                    return "VARCHAR";
                }
                return "TEXT";
            case IDbConsts.IDBType.ORACLE:
            // For ORACLE, sizes 1 to 2000 give VARCHAR2. Otherwise the type is CLOB only when the
            // driver supports it, and VARCHAR2 when it does not.
            if (nFieldSize > 0 && nFieldSize <= IDbConsts.MAX_ORA_VARCHAR2) {
                    return "VARCHAR2";
                }
                else {
                    if ( clobSupported ) {
                        return "CLOB";
                    } else {
                        return "VARCHAR2";
                    }
                }

                default:
                    throw new CTdException("dbGetFieldType : Unsupported database type " + dbType);
          }
    }


    /**
     * The function gets a database type.
     * and returns the driver class name.
     * @param dbTypeName The name of the db type.
     * @return the driver name.
     * @throws CTdException - in case of error.
     */
    public static String getDbDriverClassNameDbTypeName(String dbTypeName) throws CTdException {
        // Validate the db type
        int dbType = getDbTypeNumByName(dbTypeName);
        // Because names resolve only to ORACLE, MSSQL or MYSQL, the MS_ACCESS driver is never
        // returned through this path.
        return getDbDriverClassNameByDbType( dbType );
    }

    /**
     * This function generates, according to the database type, an sql statement to check
     * if field <fieldName> is null or an empty string.
     * @param dbType The type of the DB server
     * @param fieldName the field name
     * @return the sql statement which will return a boolean.
     * @throws CTdException
     */
    public static String dbNullOrEmptyStringQuery(int dbType, String fieldName) throws CTdException {
        // Validate the db type
        IDbConsts.IDBType.checkValidDbType(dbType);

        switch (dbType) {
            case IDbConsts.IDBType.MSSQL:
                // The result is an unparenthesised OR, so callers combining it with AND need to
                // wrap it.
                return fieldName + " is NULL OR " + fieldName + " = \'\' ";
            case IDbConsts.IDBType.ORACLE:
                // Oracle stores empty strings as NULL.
                return fieldName + " is NULL";
            default:
                throw new UnsupportedOperationException("Unsupported database type : " + dbType);
        }
    }

    /**
     * Accepts only the names for ORACLE and MSSQL, which is narrower than getDbTypeNumByName, since
     * that also accepts MYSQL.
     */
    public static boolean supportedDbType(String dbTypeName) {
        return
                dbTypeName.equalsIgnoreCase(IDbConsts.IDBType.DB_TYPE_NAMES[IDbConsts.IDBType.ORACLE])
                ||
                dbTypeName.equalsIgnoreCase(IDbConsts.IDBType.DB_TYPE_NAMES[IDbConsts.IDBType.MSSQL]);
    }

    public static boolean supportedDbType(int dbType) {
        return dbType == IDbConsts.IDBType.ORACLE || dbType == IDbConsts.IDBType.MSSQL;
    }


    /**
     * This method fetches the database time and returns the value
     * in the form of Timestamp object. Database Timezone is the automatic
     * output of the invoked query.
     * @param dbcontext dbcontext object.
     * @return Timestamp object.
     * @throws CTdException
     */
    public static Timestamp getDbTimeAsTimeStamp(CBaseDBContext dbcontext)
            throws CTdException {

        final String functionName = "getDbTime_timeStamp";

        ResultSet rs = null;
        CTdPreparedStatement tdpStmt = null;
        try {
            // Only MS_ACCESS, MSSQL, ORACLE and MYSQL produce a query; any other type fails and is
            // wrapped below.
            String sqlCommand = CDbGeneralFunctions.dbCurrentTimeSql(dbcontext.getDbType());
            tdpStmt = new CTdPreparedStatement(dbcontext,sqlCommand);
            rs = tdpStmt.executeQuery();

            // A missing row is also caught below and wrapped again as a CTdException.
            if (rs.next() != true) {
                CLogManager.getLogger("com.melsaro.optane.core.CTdGeneralFunctions").error(
                        "com.melsaro.optane.core.CTdGeneralFunctions", functionName, "failed to fetch databasetime");
                throw new CTdException("failed to fetch database time");
            }

            // The Timestamp is read before the finally block closes the result set.
            return rs.getTimestamp(1);

        } catch (Exception e) {
            CLogManager.getLogger("com.melsaro.td.saserver.sautil.CSaServerGeneralFunctions").error(
                    "CSaServerGeneralFunctions", "GetDbTime", "failed to fetch database time");
            throw new CTdException("failed to fetch database time", e);
        }finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (tdpStmt != null) {
                    tdpStmt.close();
                }
            } catch (Exception ee) {
            }
        }
    }

    /**
     * The function gets a database context
     * and returns the time of the database at the time of the call (in millis)
     * @param dbcontext the db connection to get the time from
     * @return the time of the database at the time of the call (in millis)
     * @throws CTdException - in case of error.
     */
    public static long getDbTime(CBaseDBContext dbcontext) throws CTdException {
        final String functionName = "getDbTime";
        try {
            Timestamp timeStamp = getDbTimeAsTimeStamp(dbcontext);
            // A null timestamp from the database ends up here as a NullPointerException, which is
            // turned into a CTdException.
            return timeStamp.getTime();

        } catch (Exception e) {
            CLogManager.getLogger("com.melsaro.optane.core.CTdGeneralFunctions")
                    .error("com.melsaro.optane.core.CTdGeneralFunctions", functionName, "failed to fetch databasetime");
            throw new CTdException("failed to fetch database time");
        }

    }

    /**
     * The function gets the database type as an integer
     * and returns the driver class name.
     * @param dbType the db type.
     * @return the driver name.
     */
    public static String getDbDriverClassNameByDbType(int dbType) {
        // This throws unchecked for codes other than MS_ACCESS, MSSQL, ORACLE and MYSQL.
        switch (dbType) {
           case IDbConsts.IDBType.MS_ACCESS:
               return "JData2_0.sql.$Driver";

           case IDbConsts.IDBType.MSSQL:
               return "com.inet.tds.TdsDriver";

           case IDbConsts.IDBType.ORACLE:
               return "com.inet.ora.OraDriver";

           case IDbConsts.IDBType.MYSQL:
               return "org.gjt.mm.mysql.Driver";

           default:
              throw new UnsupportedOperationException("Cannot determine db user name : database type " + dbType + " is not supported");
        }
    }

    private final static char ESCAPE_CHAR='^';
    /**
     * This evaluates to " ESCAPE '^'", including the leading space, so it can be appended right
     * after a LIKE pattern.
     */
    private final static String ESCAPE_STRING=" ESCAPE '" + ESCAPE_CHAR + "'";

    private final static int MAX_CACHED_QUESTION_STRING_LENGTH = 100;

    //This arrayList holds the string representation of the ? sign for each
    //possible number of ? characters.
    private static ArrayList m_alQuestionSignStrings = null;

    static {
        // Fill every slot with null, because ArrayList.set fails past the current size and the
        // initial capacity alone creates no slots. Slot i caches the string for i+1 question
        // signs.
        m_alQuestionSignStrings = new ArrayList( MAX_CACHED_QUESTION_STRING_LENGTH );
        for ( int i = 0 ; i < MAX_CACHED_QUESTION_STRING_LENGTH ; i++ ) {
            m_alQuestionSignStrings.add( null );
        }
    }

    /**
     * Builds a comma separated string of question signs, e.g. "?,?,?".
     *
     * @param neededLength int number of question signs
     * @return the question sign string
     */
    public static String buildQuestionSignString( int neededLength ) {
        if ( neededLength <= 0 ) {
            return "";// Wrong request - no question sign string needed for 0 or negative length.
        }
        // Slot neededLength-1 holds the string for that length. A null slot means it has not been
        // built yet, so it falls through and builds it.
        if ( neededLength < m_alQuestionSignStrings.size() ) {
            String questionStr = (String) m_alQuestionSignStrings.get( neededLength-1 );
            if ( questionStr != null ) {
                return questionStr;
            }
        }
        StringBuffer sb = new StringBuffer();
        for ( int i = 0 ; i < neededLength ; i++ ) {
            sb.append( "?," );
        }
        // Drops the trailing comma. For example, 3 gives "?,?,?,", which is cut to "?,?,?".
        sb.setLength( sb.length() - 1 );
        String res = sb.toString();
        // Only lengths 1 to 100 are stored; longer strings are rebuilt on every call.
        if ( neededLength <= MAX_CACHED_QUESTION_STRING_LENGTH ) {
            m_alQuestionSignStrings.set( neededLength -1 , res );
        }
        return res;
    }



    /**
     * Get MS SQL server code page for current connection.
     *
     * @param connStr Connection string
     * @param props connection properties
     * @param databaseName database name to open
     * @return String database code page in format MS[codepage]
     * @throws CTdException In case of error.
     */
    public static String getMSQLCodePage(String connStr, Properties props, String databaseName)
        throws CTdException {

        Connection conn = null;
        ResultSet res = null;
        PreparedStatement st = null;
        try {
            conn = DriverManager.getConnection(connStr, props);
            st = conn.prepareStatement("SELECT databasepropertyex(?, 'collation')");
            st.setString(1, databaseName);
            res = st.executeQuery();
            res.next();
            String collation = res.getString(1);
            if (collation == null) {
                throw new CTdException("Failed to obtain collation for database '" +
                                       databaseName + "' with connection url " + connStr);
            }
            // Close the first result set and statement before the variables are reused, otherwise
            // the finally block would only reach the second pair.
            res.close();
            st.close();
            st = conn.prepareStatement("SELECT collationproperty(?, 'CodePage')");
            st.setString(1, collation);
            res = st.executeQuery();
            res.next();
            String code = res.getString(1);

            // Be carefull in the case when you would obtain Cp5000 code page !
            // At this moment Java doesn't handle wrong code pages well ( i.e. Cp5000 code page from Microsoft )
            try {
                //Check that current JVM can handle this code page
                new String(("teststring").getBytes(), "Cp" + code);
                return "MS" + code;
            } catch (Exception ex) {
                //No, the JVM doesn't support current code page.
                //Lets try to obtain the operating system code page
                String systemCode = System.getProperty("file.encoding");
                if (systemCode != null) {
                    // Fall back to the encoding of the operating system.
                    return "MS" + systemCode.substring(2);

                } else {
                    //Current JVM doesn't support obtained code page and operating system code page is unknown.
                    throw new CTdException(
                        "Database server codepage does not supported by OS");
                }
            }

        } catch (Exception ex) {
            // Every failure here is rethrown with this message, including the CTdException raised
            // when the collation is null.
            throw new CTdException("Failed to obtain MSSQL server code page", ex);

        } finally {
            // Each close has its own try, so a null or failing resource does not stop the others
            // from being closed.
            try { res.close();
            } catch (Exception ignored) {}
            try { st.close();
            } catch (Exception ignored) {}
            try { conn.close();
            } catch (Exception ignored) {}
        }
    }

}
