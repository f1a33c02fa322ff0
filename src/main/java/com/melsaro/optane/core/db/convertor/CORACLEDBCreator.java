/*
 * Generates Oracle SQL for creating schemas and tables. A connection is opened either by loadDB or
 * by createDB, which also drops and recreates the target user with its grants. Each of these sets
 * the per-instance CLOB flag from the server's version string. That flag, together with static
 * type maps filled once when the class loads, decides the column types that
 * printFieldsInCreateTable and printColumn write. So one of those two calls must come before any
 * column printing, or the LONG / LONG RAW fallback is used. The remaining methods build small SQL
 * fragments for dropping indexes or keys and for modifying columns.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.logging.CLogManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class CORACLEDBCreator extends CAbsDBCreator
{
    /**
     * Version threshold compared as plain text against the server's version string; a result of
     * zero or above turns on native CLOB/BLOB types.
     */
    protected static String     m_minimal_clob_version = "8.1.6";
    /**
     * Keyed by the string form of a column's type code (m_sTypeCode), giving the Oracle type name
     * that printType writes; filled once by the static block.
     */
    protected static Map typesMap= new HashMap(50);
    /**
     * Uses the same keys as typesMap. "Y" makes printType append "(size,decimal)", "N" appends
     * only "(size)", and a missing key adds no size at all.
     */
    protected static Map sizableTypes = new HashMap(50);
    /**
     * False until loadDB or createDB reads the server version; while false, long text and binary
     * columns fall back to LONG, LONG RAW or VARCHAR2(4000).
     */
    private boolean                 m_clobSupport = false;

    /**
     * Runs before any instance exists, so both static maps are complete by the first printType
     * call.
     */
    static
    {
        initTypesConvert();
    }

    /**
     * Only probes the server: the connection lives just long enough to read the product version
     * and set m_clobSupport, and is closed in finally with close errors ignored. Any failure,
     * including a missing driver class, becomes a CTdException.
     */
    protected  void loadDB(String  driver, String url, String user, String  password) throws CTdException
    {
        Connection con = null;
        try
        {
           Class.forName(driver);
           con = DriverManager.getConnection(url, user, password );
           String dbVersion = con.getMetaData().getDatabaseProductVersion();
           // skip the first word
           dbVersion = dbVersion.substring(dbVersion.indexOf(' ')+1);
           // indexOf returns -1 when there is no space, so substring(0) keeps the whole text;
           // otherwise everything up to and including the first space is dropped before the text
           // comparison.
           m_clobSupport =  dbVersion.compareTo(m_minimal_clob_version)>=0;
        }
        catch(Exception e)
        {
            throw new CTdException("CORACLEDBCreator : Unable to connect database ", e);
        }
        finally
        {
            try {if(con!=null) con.close();}catch(Exception ee){}
        }
    }

    /**
     * Opens its own admin connection, separate from any caller's. It matches the name
     * case-insensitively by lowercasing both the USERNAME column and the argument, and returns
     * true when at least one row comes back. It reads DBA_USERS, so the admin account must be able
     * to read that view.
     */
    protected boolean isSchemaExist(String url, String admin, String adminPassword, String schemaName) throws CTdException
    {
        PreparedStatement st = null;
        Connection con = null;
        ResultSet res = null;
        try
        {
           con = DriverManager.getConnection(url, admin, adminPassword);
           st = con.prepareStatement("SELECT USERNAME FROM DBA_USERS WHERE LOWER(USERNAME)=?");
           st.setString(1, schemaName.toLowerCase());
           res = st.executeQuery();
           return res.next();
        }
        catch(Exception e)
        {
           throw new CTdException(new StringBuffer().append("Failed to check if schema '").
                    append(schemaName).append("' exists").toString(), e );
        }
        finally
        {
            try
            {
                if(res != null) res.close();
                if(st != null) st.close();
                if(con!=null) con.close();
            }
            catch(Exception ee){}
        }
    }

    /**
     * Runs every statement as the admin and returns jdbcUser as the new schema name. Oracle
     * commits each DDL statement on its own, so a failure part way through leaves the earlier
     * drop, user or grants in place. The version probe here refreshes m_clobSupport exactly as
     * loadDB does.
     */
    protected String createDB(String driverName, String tableSpace, String tempTableSpace, String jdbcUrl, String admin, String adminPassword,
                            String jdbcUser, String dbOwnerName, String password, boolean oldDrop) throws CTdException
    {
        CLogManager.getLogger(getClass().getName()).
           flow(getClass().getName(), "createDB",
                   new StringBuffer().append("CREATING NEW DATABASE SCHEMA '").append(jdbcUser).
                        append("' by admin user '").append(admin).append("'").toString());
        Statement st = null;
        Connection con = null;
        try
        {
           Class.forName(driverName);
           con = DriverManager.getConnection(jdbcUrl, admin, adminPassword);
           String dbVersion = con.getMetaData().getDatabaseProductVersion();
           // skip the first word
           dbVersion = dbVersion.substring(dbVersion.indexOf(' ')+1);
           m_clobSupport =  dbVersion.compareTo(m_minimal_clob_version)>=0;
           st = con.createStatement();
           // Dropping happens only when asked and the user already exists; isSchemaExist opens a
           // second connection with the same admin credentials. A CTdException from a failed drop
           // is caught by the outer catch and wrapped again as a creation failure.
           if(oldDrop && isSchemaExist(jdbcUrl, admin, adminPassword, jdbcUser))
           {
                try
                {
                    CLogManager.getLogger(getClass().getName()).
                        flow(getClass().getName(), "createDB",
                                new StringBuffer().append("Dropping old database '").append(jdbcUser).append("'").toString() );
                    st.execute(new StringBuffer().append("DROP USER ").append(jdbcUser).append(" CASCADE ").toString());
                    CLogManager.getLogger(getClass().getName()).
                        flow(getClass().getName(), "createDB",
                                new StringBuffer().append("Previous database '").append(jdbcUser).append("' was deleted").toString());
                }
                catch(Exception e)
                {
                    throw new CTdException(new StringBuffer().append("Failed to drop previous database '").
                                append(jdbcUser).append("'").toString(), e);
                }
           }

            CLogManager.getLogger(getClass().getName()).
                 flow(getClass().getName(), "createDB",
                       new StringBuffer().append("Creating new user '").append(jdbcUser).
                       append("' on default tablespace '").append(tableSpace).
                       append("', temp tablespace '").append(tempTableSpace).append("'").toString());
           // For tablespaces USERS and TEMP this gives CREATE USER x IDENTIFIED BY p DEFAULT
           // TABLESPACE "USERS" TEMPORARY TABLESPACE "TEMP" QUOTA UNLIMITED ON "USERS". Tablespace
           // names are double-quoted, so their case is kept, while the user name and password are
           // not quoted.
           String createUserSQL = new StringBuffer().append("CREATE USER ").append(jdbcUser).
                            append(" IDENTIFIED BY ").append(password).append(" DEFAULT TABLESPACE \"").
                            append(tableSpace).append("\" TEMPORARY TABLESPACE \"").append(tempTableSpace).
                            append("\" QUOTA UNLIMITED ON \"").append(tableSpace).append("\"").toString();
           // A second quota clause is added only when the two tablespace names differ ignoring
           // case, so names that differ only in case get a single clause.
           if(!tableSpace.equalsIgnoreCase(tempTableSpace))
           {
                createUserSQL = new  StringBuffer().append(createUserSQL).
                        append(" QUOTA UNLIMITED ON \"").append(tempTableSpace).append("\"").toString();
           }
           st.execute(createUserSQL);
           CLogManager.getLogger(getClass().getName()).
             flow(getClass().getName(), "createDB",
                    new StringBuffer().append("Setting grants for user '").append(jdbcUser).append("'").toString());
           st.execute(new StringBuffer().append("GRANT CREATE TABLE TO ").append(jdbcUser).toString());
           st.execute(new StringBuffer().append("GRANT CREATE VIEW TO ").append(jdbcUser).toString());
           st.execute(new StringBuffer().append("GRANT CREATE SESSION TO ").append(jdbcUser).toString());
           st.execute(new StringBuffer().append("GRANT QUERY REWRITE TO ").append(jdbcUser).toString());
           CLogManager.getLogger(getClass().getName()).
                  flow(getClass().getName(), "createDB",
                      new StringBuffer().append("DONE: New database schema '").
                          append(jdbcUser).append("' successfully created.").toString());
           return (jdbcUser);
        }
        catch(Exception e)
        {
            throw new CTdException(new StringBuffer().append("CORACLEDBCreator : Unable to create database schema '").
                        append(jdbcUser).append("'").toString(), e);
        }
        finally
        {
            try{if(st!=null) st.close();}catch(Exception ee){}
            try {if(con!=null) con.close();}catch(Exception ee){}
        }
    }

    protected String getConnectionUrl(String url, String name)
    {
        return url;
    }

    /**
     * Appends " (col,col,...)" to the inherited m_sql buffer, then a LOB storage clause when any
     * BLOB or LONGVARBINARY column exists; nothing is appended for an empty descriptor. For
     * example, without CLOB support, columns A CLOB, B CLOB and C BLOB get types A LONG, B
     * VARCHAR2(4000) and C LONG RAW, followed by " LOB(C) STORE AS (CACHE CHUNK 32768)".
     */
    protected void printFieldsInCreateTable(CColumnsDescriptor cd) throws CTdException
    {
        int sz = cd.size();
        int clobEnum = 0, blobEnum = 0;
        //<field> <type> <0/1>;
        if(sz>0)
        {
            m_sql.append(" (");
            // The first column is handled outside the loop so commas go only between columns. Each
            // counter is bumped before constructColumn, so count<2 is true only for the first
            // matching column.
            if(cd.getColumn(0).m_TypeCode == Types.CLOB || cd.getColumn(0).m_TypeCode == Types.LONGVARCHAR)
                clobEnum++;
            if(cd.getColumn(0).m_TypeCode == Types.BLOB || cd.getColumn(0).m_TypeCode == Types.LONGVARBINARY)
                blobEnum++;
            m_sql.append(constructColumn(cd.getColumn(0), clobEnum<2, blobEnum<2, true));
            for(int i=1; i<sz; i++)
            {
                    m_sql.append(",");
                    if(cd.getColumn(i).m_TypeCode == Types.CLOB || cd.getColumn(i).m_TypeCode == Types.LONGVARCHAR)
                        clobEnum++;
                    if(cd.getColumn(i).m_TypeCode == Types.BLOB || cd.getColumn(i).m_TypeCode == Types.LONGVARBINARY)
                        blobEnum++;
                    m_sql.append(constructColumn(cd.getColumn(i), clobEnum<2, blobEnum<2, true));
            }
            m_sql.append(" )");
            // Lists every BLOB and LONGVARBINARY column by name, comma-separated and in column
            // order; it is written whenever such a column exists, whatever m_clobSupport is.
            if(blobEnum > 0)
            {
                m_sql.append(" LOB(");
                boolean first = true;
                for(int i=0; i<sz; i++)
                {
                    CDBColumn col = cd.getColumn(i);
                    if(col.m_TypeCode == Types.BLOB || col.m_TypeCode == Types.LONGVARBINARY)
                    {
                         if(!first) m_sql.append(",");
                         else first = false;
                         m_sql.append(col.m_columnName);
                    }
                }
                m_sql.append(") STORE AS (CACHE CHUNK 32768)");
            }
        }
    }

    /**
     * Builds "name type", then appends processAps(col) and, when asked, processNullable(col). Long
     * text and binary codes bypass printType and use the flag-dependent printClob or printBlob.
     * Every other code must be in typesMap, or printType throws.
     */
    private String constructColumn(CDBColumn col, boolean clobEnum, boolean blobEnum, boolean printNotNullable) throws CTdException
    {
        StringBuffer buff = new StringBuffer();
        buff.append(col.m_columnName).append(" ");
        if(col.m_TypeCode == Types.CLOB || col.m_TypeCode == Types.LONGVARCHAR)
            buff.append(printClob(clobEnum));
        else
        if(col.m_TypeCode == Types.BLOB || col.m_TypeCode == Types.LONGVARBINARY)
            buff.append(printBlob(blobEnum));
        else
            buff.append( printType(col.m_TypeCode, col.m_sTypeCode, col.m_size, col.m_decimal) );
        buff.append(processAps(col));
        if(printNotNullable)
            buff.append( processNullable(col) );
        return (buff.toString());
    }

    /**
     * Recounts long text and binary columns up to index, so the column gets the same type it was
     * given in CREATE TABLE. An index that is negative or not below size gives null.
     */
    protected String printColumn(CColumnsDescriptor cd, int index, boolean printNotNullable) throws CTdException
    {
        int sz = cd.size();
        int clobEnum = 0, blobEnum = 0;
        //<field> <type> <0/1>;
        for(int i=0; i<sz && i<=index; i++)
        {
            if(cd.getColumn(i).m_TypeCode == Types.CLOB || cd.getColumn(i).m_TypeCode == Types.LONGVARCHAR)
                clobEnum++;
            if(cd.getColumn(i).m_TypeCode == Types.BLOB || cd.getColumn(i).m_TypeCode == Types.LONGVARBINARY)
                 blobEnum++;
            if(i == index)
                return (constructColumn(cd.getColumn(i), clobEnum<2, blobEnum<2, printNotNullable));
        }
        return (null);
    }

    /**
     * With CLOB support every long text column is CLOB; without it, only the first is LONG and
     * later ones become VARCHAR2(4000).
     */
    private String printClob(boolean first)
    {
       StringBuffer buff = new StringBuffer();
       if(m_clobSupport) buff.append("CLOB");
       else
       {
            if(first)
                buff.append("LONG");
            else
                buff.append("VARCHAR2(4000)");
        }
        return (buff.toString());
    }

    /**
     * Works like printClob for binary columns: BLOB with support, otherwise LONG RAW for the first
     * and VARCHAR2(4000) for the rest.
     */
    private String printBlob(boolean first)
    {
       StringBuffer buff = new StringBuffer();
       if(m_clobSupport) buff.append("BLOB");
       else
       {
            if(first)
                buff.append("LONG RAW");
            else
                buff.append("VARCHAR2(4000)");
        }
        return (buff.toString());
    }

    /**
     * Looks up the Oracle name by the string code scode; the numeric code is used only in the
     * error message. For example, "12" with size 50 gives VARCHAR2(50), "3" with size 10 and
     * decimal 2 gives NUMBER(10,2), and "2005" has no size entry and gives CLOB.
     */
    protected String printType(short code, String scode, int size, int decimal) throws CTdException
    {
        StringBuffer buff = new StringBuffer();
        String type =  (String)typesMap.get(scode);
        if(type == null)
            throw new CTdException(new StringBuffer().append("Type with code ").append(code).append(" not supported").toString());
        buff.append(type);
        String sizeable = (String)sizableTypes.get(scode);
        if(sizeable!=null)
        {
            buff.append("(").append(size);
            // Only the first character of the flag is checked, so any value starting with 'Y' adds
            // the decimal part.
            if(sizeable.charAt(0) == 'Y')
                buff.append(",").append(decimal);
            buff.append(")");
        }
        return (buff.toString());
    }

    /**
     * Reflects the last version probe, and stays false before loadDB or createDB has run.
     */
    protected boolean clobSupported()
    {
        return (m_clobSupport);
    }

    /**
     * For TIMESTAMP columns the default value must follow the yyyy-[m]m-[d]d hh:mm:ss[.f...]
     * layout that Timestamp.valueOf expects, or an IllegalArgumentException is thrown. Any other
     * type returns m_defValue as it is.
     */
    protected String convertFormat(CDBColumn col)
    {
        if(col.m_TypeCode == Types.TIMESTAMP)
        {
            // JDBC TIMESTAMP columns are created as Oracle DATE
            Timestamp ts = Timestamp.valueOf(col.m_defValue);
            // Writes the day without a leading zero, the short month name in the default locale
            // and a two-digit year.
            SimpleDateFormat sdf = new SimpleDateFormat("d-MMM-yy");
            return (sdf.format(ts));
        }
        return (col.m_defValue);
    }

    /**
     * Both maps are static and shared by all instances, and entries are added here.
     */
    private static void initTypesConvert()
    {
        typesMap.put("-5", "NUMBER");
        typesMap.put("-2", "RAW");
        typesMap.put("2004", "BLOB");
        typesMap.put("1", "CHAR");
        typesMap.put("2005", "CLOB");
        typesMap.put("93", "DATE");
        typesMap.put("3", "NUMBER");
        typesMap.put("8", "FLOAT");
        typesMap.put("6", "FLOAT");
        typesMap.put("4", "NUMBER");
        typesMap.put("-4", "LONG RAW");
        typesMap.put("-1", "CLOB");

        typesMap.put("7", "FLOAT");
        typesMap.put("5", "NUMBER");
        typesMap.put("-6", "NUMBER");
        typesMap.put("12", "VARCHAR2");

        sizableTypes.put("1", "N");
        sizableTypes.put("-2", "N");
        sizableTypes.put("4", "Y");
        sizableTypes.put("-5", "Y");
        sizableTypes.put("5", "Y");
        sizableTypes.put("-6", "Y");
        sizableTypes.put("3", "Y");

        sizableTypes.put("6", "N");
        sizableTypes.put("-3", "N");
        sizableTypes.put("12", "N");
    }

    /**
     * Quotes the index name so its case is kept; the user and table arguments are not used.
     */
    protected String getDropIndexSQL(String user, String table, String indexName)
    {
        return new StringBuffer().append("DROP INDEX \"").append(indexName).append("\"").toString();
    }

    /**
     * Drops by table alone, since an Oracle table has at most one primary key; user and indexName
     * are not used.
     */
    protected String getDropPrimaryKeySQL(String user, String table, String indexName)
    {
        return new StringBuffer().append("ALTER TABLE ").append(table).append(" DROP PRIMARY KEY").toString();
    }

    /**
     * The leading space lets the fragment be appended straight after preceding SQL text;
     * columnPrint goes in as given.
     */
    protected String getAlterColumnSQL(String columnPrint)
    {
         return new StringBuffer().append(" MODIFY ").append(columnPrint).toString();
    }
}
