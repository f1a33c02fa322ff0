/*
 * Creates SQL Server databases and renders the SQL Server form of the column, index and primary
 * key statements that the creator base class assembles. Column types come from two static maps
 * filled once at class load: one maps a type code string to a SQL Server type name, and the other
 * marks which of those types take a size in parentheses. Database creation connects with admin
 * credentials unless the JDBC URL uses Windows authentication, and optionally drops an existing
 * database of the same name. It then creates the database with an optional collation and makes
 * sure the owner has a login, a database user and all rights.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.db.utils.CDbGeneralFunctions;
import com.melsaro.optane.core.logging.CLogManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CMSSQLDBCreator extends CAbsDBCreator {
    
    /**
     * Keyed by the string form of a column's type code; filled only by initTypesConvert.
     */
    protected static Map typesMap = new HashMap(50);  
    /**
     * Same keys as typesMap; the presence of a key alone makes printType append a size, and the
     * value is never read.
     */
    protected static Map sizableTypes = new HashMap(50);
    
	private String theCollation = null;
    
    /**
     *  @param collation collation appended to CREATE DATABASE, if not empty
     */
    protected CMSSQLDBCreator(String collation){
		super();
		theCollation = collation;
    }
    /**
     * Only loads the driver class by name; no connection is opened here.
     */
    protected void loadDB(String driver, String url, String user, String password)  throws CTdException {
        try {
            Class.forName(driver);
        } catch(Exception e){
            throw new CTdException("CMSSQLDBCreator : Unable to connect database ", e);
        }
    }

    protected boolean isSchemaExist(String jdbcUrl, String admin, String adminPassword, String schemaName) throws CTdException  {
        Statement st = null;
        Connection con = null;
        ResultSet res = null;
        try {
           
            Properties connectionProperties = new Properties();
            // With Windows authentication the driver takes credentials from the running account,
            // so no user or password is set.
            if (!CDbGeneralFunctions.usingWindowsAuthentication(jdbcUrl)) {
                connectionProperties.setProperty("user", admin);
                connectionProperties.setProperty("password", adminPassword);
            }
            con = DriverManager.getConnection( jdbcUrl, connectionProperties);
            // sysdatabases is read from the master catalog, which lists every database on the
            // server.
            con.setCatalog("master");
            st = con.createStatement();
            res = st.executeQuery("SELECT name FROM sysdatabases WHERE name='"+escapeLiteral(schemaName)+"'");
            // True when at least one row matches the name.
            return res.next();
        }catch(Exception e){
            throw new CTdException("Failed to check if schema '"+schemaName+"' exists", e);
        }finally {
            // Close failures are ignored so they cannot hide the result or the original exception.
            try {
                if(res!=null)
                    res.close();
                if(st!=null)
                    st.close();
                if(con!=null)
                    con.close();
            }catch(Exception e){}
        }
    }

    protected String createDB(String driverName,String tableSpace, String tempTableSpace, String jdbcUrl, String admin, String adminPassword, String dbName,String dbOwnerName,String password, boolean oldDrop) throws CTdException {
		CLogManager.getLogger(this.getClass().getName()).flow("CMSSQLDBCreator", "createDB", "CREATING DATABASE "+dbName);
        Statement st = null;
        Connection con = null;
        ResultSet res = null;
        try {
            
            Class.forName(driverName);
            Properties connectionProperties = new Properties();
            if (!CDbGeneralFunctions.usingWindowsAuthentication(jdbcUrl)) {
                connectionProperties.setProperty("user", admin);
                connectionProperties.setProperty("password", adminPassword);
            }
            con = DriverManager.getConnection(jdbcUrl, connectionProperties);

            // isSchemaExist opens its own connection; the drop runs only when oldDrop is set and a
            // database by that name exists.
            if (oldDrop && isSchemaExist(jdbcUrl, admin, adminPassword, dbName)) {
                try {
                    st = con.createStatement();
                    st.execute("DROP DATABASE "+dbName);
                    CLogManager.getLogger(this.getClass().getName()).flow("CMSSQLDBCreator", "createDB", "Previous database '" +dbName + "' was deleted");
                    st.close();
                } catch(Exception e) {
                    throw new CTdException("Failed to drop database '"+dbName+"'", e);
                }
            }
            
			st = con.createStatement();
			// e.g. collation Latin1_General_CI_AS gives CREATE DATABASE name COLLATE
			// Latin1_General_CI_AS; a null or empty collation adds nothing.
			String collationSuffux = "";
			if (theCollation != null && theCollation.length() != 0)
			collationSuffux = " COLLATE " + theCollation;
            st.execute("CREATE DATABASE " + dbName + collationSuffux);
            // Login and user setup runs only for SQL authentication; with Windows authentication
            // the database is created and nothing more is done.
            if(!CDbGeneralFunctions.usingWindowsAuthentication(jdbcUrl)) {
                // Switching to the new database is needed because the sysusers query and GRANT
                // below act on the current database, while syslogins is read from master by its
                // full name.
                st.execute("USE "+ dbName);
                res = st.executeQuery("SELECT COUNT(*) FROM  master..syslogins WHERE name='"+escapeLiteral(dbOwnerName)+"'");
                res.next();
                // The login is added only when none exists, so reruns with an existing owner skip
                // it; the database user below follows the same rule.
                if(res.getInt(1)==0) {
                    try {
						st.execute("sp_addlogin '"+escapeLiteral(dbOwnerName)+"','"+escapeLiteral(password)+"'");
                    }catch(Exception e) {
                        throw new CTdException("Unable to add login '"+dbOwnerName+"'",e);
                    }
                }
                res.close();
                res = st.executeQuery("SELECT COUNT(*) FROM  sysusers WHERE name='"+escapeLiteral(dbOwnerName)+"'");
                res.next();
                if(res.getInt(1)==0) {
                try {
                	st.execute("sp_adduser '"+escapeLiteral(dbOwnerName)+"','"+escapeLiteral(dbOwnerName)+"'");
                }catch(Exception e) {
                	throw new CTdException("Unable to add user '"+dbOwnerName+"'",e);
                }                   
                }
                st.execute("GRANT ALL TO "+dbOwnerName);
            }
			return dbName;
		}catch(Exception e) {
			throw new CTdException("CMSSQLCreator : Unable to create database "+dbName, e);
		}finally {
			// Each resource is closed in its own try so that a failure closing one still lets the
			// others close.
			try {
				if(res!=null)
					res.close();
			} catch(Exception ee) {}
			try {
				if(st!=null)
					st.close();
			} catch(Exception ee) {}
			try {
				if(con!=null)
					con.close();
			} catch(Exception ee) {}
		}
    }

    // Doubles single quotes so the value can be embedded in a SQL string literal
    private static String escapeLiteral(String value){
        // e.g. it's becomes it''s; null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Appends " (" then each column rendered by constructColumn with nullability included,
     * comma-separated, then " )" to m_sql; nothing is appended for a table with no columns.
     */
    protected void printFieldsInCreateTable(CColumnsDescriptor cd) throws CTdException{
        int sz = cd.m_data.size();
        if(sz>0){
            m_sql.append(" (");
            m_sql.append(constructColumn((CDBColumn )cd.m_data.get(0), true));
            for(int i =1 ;i<sz;i++){
                m_sql.append(",");
                m_sql.append(constructColumn(cd.getColumn(i), true));
            }
            m_sql.append(" )");
        }
    }
    /**
     * Returns the rendered column at a zero-based index, or null when the index is negative or not
     * below the column count, e.g. index 5 of 3 columns.
     */
    protected String printColumn(CColumnsDescriptor cd,int index, boolean printNotNullable) throws CTdException{
        int sz = cd.size();
        for(int i =0 ;i<sz && i<=index;i++){
            if(i==index)
                return constructColumn(cd.getColumn(i), printNotNullable);
        }
        return null;
    }
    /**
     * Reports size for a fixed set of java.sql.Types codes; printType does not consult it and
     * decides through sizableTypes.
     */
    protected boolean shouldPrintSize(short code) {
        switch(code){
            case Types.VARBINARY:
            case Types.BINARY:
            case Types.LONGVARCHAR:
            case Types.CHAR:
            case Types.DECIMAL:
            case Types.VARCHAR:
                return true;
            default:
                return false;
        }
    }
    protected String getConnectionUrl(String url,String name){
        String connectionUrl = url;
        if(!connectionUrl.endsWith("/"))
            connectionUrl = connectionUrl + "/";
        connectionUrl = connectionUrl + name ;
        return connectionUrl;
    }
    
    /**
     * Builds "name TYPE(size)", adds the nullability clause only when printNotNullable is set,
     * then appends whatever processAps returns.
     */
    private String constructColumn(CDBColumn col, boolean printNotNullable) throws CTdException{
        StringBuffer buff = new StringBuffer();
        buff.append(col.m_columnName).append(" ");
        buff.append(printType(col.m_TypeCode,col.m_sTypeCode, col.m_size,col.m_decimal));

        
        if(printNotNullable)
        	buff.append(processNullable(col));
		buff.append(this.processAps(col));
        
        return buff.toString();
    }
    /**
     * Looks the type up by scode; the numeric code appears only in the error message. e.g. scode
     * "3", size 10, decimal 2 gives DECIMAL(10,2); decimal 0 omits the scale; "4" gives INT with
     * no size.
     */
    protected String printType(short code, String scode, int size, int  decimal) throws CTdException {
        StringBuffer buff = new StringBuffer();
        String type = (String)typesMap.get(scode);
        if(type==null)
            throw new CTdException("Type with code "+code+ " not supported");
        buff.append(type);
        String sizeable = (String)sizableTypes.get(scode);
        if(sizeable != null){
            buff.append("(").append(size);
            if(decimal != 0)
            	buff.append(",").append(decimal);
            buff.append(")");
        }
        return buff.toString();
    }
    /**
     * Called once from the static initializer; the keys are strings, so lookups must use the
     * string form of the code.
     */
    private static void initTypesConvert(){
		typesMap.put("-5","BIGINT");
		typesMap.put("-2","BINARY");
		typesMap.put("2004","IMAGE");
		typesMap.put("1","CHAR");
		typesMap.put("2005","TEXT");
		typesMap.put("93","DATETIME");
		typesMap.put("91","DATETIME");
		typesMap.put("3","DECIMAL");
		typesMap.put("8","FLOAT");
		typesMap.put("6","FLOAT");
		typesMap.put("4","INT");
		typesMap.put("-4","IMAGE");
		typesMap.put("-1","TEXT");
		typesMap.put("7","REAL");
		typesMap.put("5","SMALLINT");
		typesMap.put("-6","TINYINT");
		typesMap.put("12","VARCHAR");
		typesMap.put("-3","VARBINARY");
        
		sizableTypes.put("1","Y");
		sizableTypes.put("-2","Y");
		sizableTypes.put("-3","Y");
		sizableTypes.put("12","Y");
		sizableTypes.put("6","Y");
		sizableTypes.put("3","Y");

    }
	protected String getDropIndexSQL(String user, String table, String indexName){
		// e.g. table T and index IX give DROP INDEX T.IX.
		return "DROP INDEX "+table+"."+indexName;
	}
	protected String getDropPrimaryKeySQL(String user, String table, String indexName){
		return "ALTER TABLE "+table+" DROP CONSTRAINT "+indexName;
	}
	protected String getAlterColumnSQL(String columnPrint){
		return " ALTER COLUMN "+columnPrint;
	} 	
    
    static {
        // Runs at class load, so both maps are filled before any instance renders a type.
        initTypesConvert();
    }
}
