package com.melsaro.infra.utils.db.pools;

import java.io.Serializable;

/**
 * Type-safe set of database types; identity is the numeric value alone, and equals compares hash
 * codes, so it throws NullPointerException on a null argument.
 */
public final class DBType implements Serializable {

	static final long serialVersionUID = 4751241971961879776L;
	
	private final String name;
	private final int value;
	private final int defaultPort;
	private final int bufferSize;
	private final String defaultTestSqlStatement;

	private DBType(String name, int value, int defaultPort,
			int bufferSize, String defaultTestSqlStatement) {
		this.name = name;
		this.value = value;
		this.defaultPort = defaultPort;
		this.bufferSize = bufferSize;
		this.defaultTestSqlStatement = defaultTestSqlStatement;
	}
	
	// Old defined types.
	private static final int ACCESS_OLD_DB_TYPE = 1;
	private static final int MSSQL_OLD_DB_TYPE = 2;
	private static final int ORACLE_OLD_DB_TYPE = 3;
	private static final int MSDE_OLD_DB_TYPE = 4;	
	// New defined types.
	private static final int ORACLE_TYPE = 100;
	private static final int MS_SQL_TYPE = 200;
	private static final int MSDE_TYPE = 250;
	private static final int MY_SQL_TYPE = 300;
	private static final int MS_ACCESS_TYPE = 400;

	public static final DBType ORACLE = new DBType("ORACLE Server",
			ORACLE_TYPE,
			1521,
			2000,
			"SELECT '1' FROM DUAL");

	public static final DBType MS_SQL = new DBType("SQL Server",
			MS_SQL_TYPE,
			1433,
			2000,
			"SELECT '1'");

	public static final DBType MSDE = new DBType("MSDE",
			MSDE_TYPE,
			1433,
			2000,
			"SELECT '1'");

	/**
	 * A port of 0 and an empty test statement mean this type supplies no default for them.
	 */
	public static final DBType MY_SQL = new DBType("mysql",
			MY_SQL_TYPE,
			0,
			2000,
			"");

	public static final DBType MS_ACCESS = new DBType("MS Access",
			MS_ACCESS_TYPE,
			1433,
			2000,
			"");

	/**
	 * Value 0 matches neither code range, so getDbType returns this for any unknown number.
	 */
	public static final DBType UNRECOGNIZED = new DBType("Unrecognized",
			0,
			0,
			0,
			"");

	public int hashCode() {
		return value;
	}

	public boolean equals(Object obj) {
		return hashCode() == obj.hashCode();
	}

	public String toString() {
		return name;
	}

	public int toValue() {
		return value;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public int getDefaultPort() {
		return defaultPort;
	}
	
	public String getDefaultTestSqlStatement() {
		return defaultTestSqlStatement;
	}
	/**
	 * Returns the type for the given old or new type value.
	 * @param x type value
	 * @return the matching type, or UNRECOGNIZED.
	 */
	public static DBType getDbType(int x) {
		switch (x) {
			case MSSQL_OLD_DB_TYPE:
				return MS_SQL;
			case MSDE_OLD_DB_TYPE:
				return MSDE;
			case ORACLE_OLD_DB_TYPE:
				return ORACLE;
			case ACCESS_OLD_DB_TYPE:
				return MS_ACCESS;
			default:
				break;
		}
		switch (x) {
			case ORACLE_TYPE:
				return ORACLE;
			case MS_SQL_TYPE:
				return MS_SQL;	
			case MSDE_TYPE:
				return MSDE;
			case MY_SQL_TYPE:
				return MY_SQL;
			case MS_ACCESS_TYPE:
				return MS_ACCESS;
		}
		return UNRECOGNIZED;
		
	}

	/**
	 * @param x the name of the DB
	 * @return the corresponding DB value
	 */
	public static DBType getDbTypeByName(String x) {		
		// Matching is exact and case-sensitive against display names; MSDE is never returned here,
		// and a null name throws.
		if (x.equals(ORACLE.toString())) {
			return ORACLE;			
		} else if (x.equals(MS_SQL.toString())) {
			return MS_SQL;			
		} else if (x.equals(MY_SQL.toString())) {
			return MY_SQL;			
		} else if (x.equals(MS_ACCESS.toString())) {
			return MS_ACCESS;
		} else {
			return UNRECOGNIZED;
		}
	}
	/**
	 * @return True if "dbProd" is Oracle.
	 */
	public static boolean isOracle(DBType dbProd) {
		return dbProd.equals(ORACLE);
	}
	/**
	 * @return True if "dbProd" is MsSql.
	 */
	public static boolean isMsSql(DBType dbProd) {
		// MSDE counts as MS SQL for every isMsSql check, including DbContext.isTheSameDataBase.
		return (dbProd.equals(MS_SQL) || dbProd.equals(MSDE));
	}
	/**
	 * @return True if "dbProd" is MySql.
	 */
	public static boolean isMySql(DBType dbProd) {
		return dbProd.equals(MY_SQL);
	}
	/**
	 * @return True if "dbProd" is MsAccess.
	 */
	public static boolean isMsAccess(DBType dbProd) {
		return dbProd.equals(MS_ACCESS);
	}
	/**
	 * Checks if this db-type is supported.
	 * @param dbProd Given database type.
	 * @return true if db is supported, Note that it return false for "UNRECOGNIZED".
	 */
	public static boolean isSupported(DBType dbProd) {
		return (isOracle(dbProd) || isMsSql(dbProd)
			  || isMySql(dbProd) || isMsAccess(dbProd)
			  );
	}
}
