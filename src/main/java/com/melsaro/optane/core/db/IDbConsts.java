package com.melsaro.optane.core.db;

public interface IDbConsts
{
	/**
	 * Lower and upper bounds for the number of open connections in a pool.
	 */
	public static final int DEFAULT_CPOOL_MIN_OPEN_CONNECTIIONS = 3;
	public static final int DEFAULT_CPOOL_MAX_OPEN_CONNECTIIONS = 50;
	/**
	 * 20 * 1000 = 20,000 ms, or 20 seconds.
	 */
	public static final long DEFAULT_GET_CONNECTION_TIMEOUT = 20 * 1000;    //In milliSeconds,holds the time the clinet will wait for a free connection.
	//default query timeout is 20min.
	public static final int  DEFAULT_QUERY_TIMEOUT_SEC = 1200; //20min.
	//1 week
	public static final int MAX_QUERY_TIMEOUT_SEC = 7 * 24 * 60 * 60;
	/**
	 * 6 * 60 * 1000 = 360,000 ms.
	 */
	public static final long DEFAULT_IDLE_CONNECTION_TIMEOUT = 6 * 60 * 1000; // 6 minutes.
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms.
	 */
	public static final long DEFAULT_IDLE_CPOOL_TIMEOUT = 30 * 60 * 1000; // 30 minutes.
	public static final int RESULT_SET_ROWS_FOR_CPOOL_NOTIFY	= 300;
	
	//the interval for the connection manager cleanup thread to wake up
	public static final long DEFAULT_CONNECTION_MANAGER_CLEANUP_INTERVAL = 2 * 60 * 1000; // 2 minutes.
	
	/**
	 * Maximum VARCHAR2 length on Oracle. MAX_MSSQL_VARCHAR is the limit for MSSQL.
	 */
	public static final int MAX_ORA_VARCHAR2 = 2000;
	
	public static final int MAX_MSSQL_VARCHAR = 256;
	/**
	 * ANSI CONSTANTS as defined in the JDBC Spec.
	 */
	public interface ISqlStates
	{
		//Integrity Constraint Violation
		public static final int INTEGRITY_CONSTRAINT_VIOLATION = 23000;
	}
	
	/**
	 * sql query actions
	 */
	public interface ISqlActions
	{
		/**
		 * These numeric codes pair by name with the strings in INames.
		 */
		public static final int INSERT = 1;
		public static final int UPDATE = 2;
		public static final int SELECT = 3;
		public static final int DELETE = 4;
		
		public interface INames
		{
			public static final String INSERT = "INSERT";
			public static final String UPDATE = "UPDATE";
			public static final String SELECT = "SELECT";
			public static final String DELETE = "DELETE";
		}
	}
	
	/**
	 * DB Type field definitions.
	 */
	public final class IDBType
	{
		private IDBType()
		{
			//prevent class instantiation
		}
		
		/**
		 * FIRST equals MS_ACCESS and is above UNDEF, so a loop from FIRST to LAST skips UNDEF.
		 */
		public static final int FIRST		= 0x01;
		public static final int UNDEF  		= 0x00;
		public static final int MS_ACCESS  	= 0x01;
		public static final int MSSQL  		= 0x02;
		public static final int ORACLE		= 0x03;
		public static final int SYBASE		= 0x04;
		public static final int MYSQL		= 0x05;
				
		/**
		 * LAST must be raised, and DB_TYPE_NAMES extended, whenever a type code is added.
		 */
		public static final int LAST  		= 0x05;
		/**
		 * Indexed by type code, so the order must match the constants. Index 0 is the name for
		 * UNDEF.
		 */
		public static final String DB_TYPE_NAMES[] = {"STANDARD","ODBC_Access","MSSQL" ,"ORACLE","SYBASE","MySQL"};
		public static String getDbTypeName(int dbType)
		{
			// A code outside 0..5 throws ArrayIndexOutOfBoundsException. Call checkValidDbType
			// first.
			return DB_TYPE_NAMES[dbType];
		}
		
		public static void checkValidDbType(int dbType) 
		throws CTdDbException
		{
			// The valid range is 0 to 5 inclusive, so UNDEF passes.
			if (dbType<IDBType.UNDEF || dbType>IDBType.LAST)
			{
				throw new CTdDbException("Invalid db type : " + dbType);
			}
		}
		
		public interface IDBParameters
		{
			public static final String MSSQL_COLLATION = "collation";
		}
	}
		
	/**
	 * TestDirector specific types.
	 */
	public interface ITDDBFieldType
	{		
		//******************************************************************************************************************
		//** Similar to Jet database field types plus two TD specific Numeric types
        //**
        //** Info:
        //** -----
        //** [Field Type]                      [ID]    [Associated JET type]       [Notation]
        //** ---------------------------------------------------------------------------------
        //**  LONG_FIELD                       0      DB_LONG/20                  "-2,147,483,648 to 2,147,483,647."
        //**  ULONG_FIELD		  			   1 	  N/A                         "0 to 4,294,967,295"
        //**  FLOAT_FIELD					   2      DB_DOUBLE/7                 "-1.79769313486231E308 to -4.94065645841247E-324 for negative; 4.94065645841247E-324 and 1.79769313486231E308 for positive."
        //**  STRING_FIELD                     3      DB_TEXT/10  (device pix)    "0 to 255"
        //**  MEMO_FIELD                       4      DB_MEMO/12  (device pix)    "0 to 1,073,741,823"
        //**  DATE_FIELD                       5      DB_DATETIME/8               "January 1, 100 to December 31, 9999"
        //**						                 OR     ? -> No mapping from TD type.
        //**  TIMESTAMP_FIELD				   6 	  DB_LONGBINARY/11            This one is really tricky !!!
        //**                                                                               
        //** FIELD_TYPE_UNKNOWN                -1000
        //**							                                              
		//****************************************************************************************************************     
		public final static int LONG_FIELD           = 0;    //Integer
		/**
		 * TIME_FIELD (7) is not in the table above. FIELD_TYPE_UNKNOWN (-1000) is a value apart
		 * from the 0..7 range.
		 */
		public final static int ULONG_FIELD          = 1;    //Unsigned Integer
		public final static int FLOAT_FIELD          = 2;    //Fixed & Floating point
		public final static int STRING_FIELD         = 3;    //Text
		public final static int MEMO_FIELD           = 4;    //Memo
		public final static int DATE_FIELD           = 5;    //Date
		public final static int TIMESTAMP_FIELD      = 6;    //TimeStamp	
		public final static int TIME_FIELD			 = 7;	 //Time (Oracle style)
		public final static int FIELD_TYPE_UNKNOWN   = -1000;//Unknown field
	}
		
	public interface IConnectionAttributes
	{
		/**
		 * Keys for connection settings. The strings themselves are the keys, so changing them
		 * breaks lookups.
		 */
		public static String DB_NAME   		= "dbName";
		public static String USER 			= "user";
		public static String PASSWORD 		= "password";
		public static String DB_DRIVER		= "dbDriver";
		public static String DB_URL			= "dbUrl";
		public static String DB_TYPE		= "dbType";		
		public static String DB_SCHEM		= "dbSchem";
	}
	
	/*
	* Maximum parameter count for a sql statement per database.
	*/
	public interface IMaxSQLParamsCount
	{
		/**
		 * The same limit of 90 applies to every database listed.
		 */
		public static final int ACCESS_MAX_SQL_PARAMS_COUNT = 90;	
		public static final int MSSQL_MAX_SQL_PARAMS_COUNT = 90;
		public static final int ORACLE_MAX_SQL_PARAMS_COUNT = 90;
		public static final int SYBASE_MAX_SQL_PARAMS_COUNT = 90;
	}
}
