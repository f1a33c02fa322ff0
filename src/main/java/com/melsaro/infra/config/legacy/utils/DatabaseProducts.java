/*
 * Maps integer database product codes to kinds, to ConnectionFactory type names, to buffer sizes,
 * and between the current codes 100–400 and the legacy codes 1–4. isMsSql accepts both MS_SQL and
 * MSDE, so isSupported and toAppServerType treat the two alike.
 */
package com.melsaro.infra.config.legacy.utils;

public class DatabaseProducts {


	public static final int ORACLE = 100;
	public static final int MS_SQL = 200;
	public static final int MSDE   = 250;
	public static final int MY_SQL = 300;
	public static final int MS_ACCESS = 400;

	// Legacy db type codes
	private static final int ACCESS_OLD_DB_TYPE = 1;
	private static final int MSSQL_OLD_DB_TYPE = 2;
	private static final int ORACLE_OLD_DB_TYPE = 3;
	private static final int MSDE_OLD_DB_TYPE = 4;

	// Maximum buffer sizes

	private static final int ORACLE_MAX_BUFFER_SIZE = 2000;
	private static final int MS_SQL_MAX_BUFFER_SIZE = 2000;
	private static final int MSDE_MAX_BUFFER_SIZE = 2000;
	private static final int MY_SQL_MAX_BUFFER_SIZE = 2000;
	private static final int ACCESS_MAX_BUFFER_SIZE = 2000;


	public static boolean isOracle(int dbProd){
		if (dbProd == ORACLE) return true;
		return false;
	}
	public static boolean isMsSql(int dbProd){
		if ((dbProd == MS_SQL) || (dbProd == MSDE )) return true;
		return false;
	}
	public static boolean isMySql(int dbProd){
		if (dbProd == MY_SQL) return true;
		return false;
	}
	public static boolean isMsAccess(int dbProd){
		if (dbProd == MS_ACCESS) return true;
		return false;
	}
	public static boolean isSupported(int dbProd){
		if (!isOracle(dbProd) && !isMsSql(dbProd) && !isMySql(dbProd) && !isMsAccess(dbProd)){
			return false;
		}
		return true;
	}
	/**
	 * MSDE passes isMsSql and so also gives "SQL Server"; e.g. 250 maps to "SQL Server", while 0
	 * throws IllegalArgumentException.
	 */
	public static String toAppServerType(int dbProd){
		if (isOracle(dbProd)) return ConnectionFactory.oracle_type;
		if (isMsSql(dbProd))   return ConnectionFactory.mssqlserver_type;
		if (isMySql(dbProd))  return ConnectionFactory.mysql_type;
		if (isMsAccess(dbProd)) return ConnectionFactory.msaccess_type;
		IllegalArgumentException iae = new IllegalArgumentException("unsupported database product (=" + dbProd+ ")");
		iae.fillInStackTrace();
		throw iae;
	}
	/**
	 * The old codes 1..4 map to the current ones, and a current code passes as it is; unknown
	 * codes map to 0, which no is* check accepts.
	 */
	public static int fixOldDbType(int oldDbType){
		int result = 0; // unknown
		switch (oldDbType){
			case ACCESS_OLD_DB_TYPE:
				result = MS_ACCESS;
				break;
			case MSSQL_OLD_DB_TYPE:
				result = MS_SQL;
				break;
			case ORACLE_OLD_DB_TYPE:
				result = ORACLE;
				break;
			case MSDE_OLD_DB_TYPE:
				result = MSDE;
				break;
			default:
				// E.g. 300 passes isSupported and stays MY_SQL, while 5 fails it and stays 0.
				if (isSupported(oldDbType)) result = oldDbType;
		}
		return result;
	}
	/**
	 * Every supported code, MSDE included, gets 2000; any other code throws
	 * IllegalArgumentException.
	 */
	public static int getMaxBufferSize(int dbProd){
		int i;
		switch(dbProd){
		case ORACLE: i = ORACLE_MAX_BUFFER_SIZE; break;
		case MY_SQL: i = MY_SQL_MAX_BUFFER_SIZE; break;
		case MSDE : i = MSDE_MAX_BUFFER_SIZE  ; break;
		case MS_SQL: i = MS_SQL_MAX_BUFFER_SIZE; break;
		case MS_ACCESS: i = ACCESS_MAX_BUFFER_SIZE; break;
		default:
			throw new IllegalArgumentException("Cannot determine maximum buffer size for " +
                    "Database Product (=" + dbProd + ")" );
		}
		return i;
	}
	/**
	 * MY_SQL has no legacy code and returns 0, as any unknown code does, so
	 * fixOldDbType(getOldDbType(300)) gives 0, not 300.
	 */
	public static int getOldDbType(int dbProd){
		int result = 0;
		switch(dbProd){
			case MS_ACCESS:
				result = ACCESS_OLD_DB_TYPE;
				break;
			case MS_SQL:
		      result = MSSQL_OLD_DB_TYPE;
		      break;
			case ORACLE:
				result = ORACLE_OLD_DB_TYPE;
				break;
			case MSDE:
				result = MSDE_OLD_DB_TYPE;
				break;
		}
		return result;
	}
}
