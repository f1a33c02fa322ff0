/*
 * Generates a Java source file and a C++ header that list every table and column name of two
 * databases as constants. The management connection's database is read first, then the profile
 * database found through the session ID looked up in Sessions. Db and DbTable read everything up
 * front: Db lists the tables and builds one DbTable per row, and each DbTable runs its own columns
 * query. They share the outer fields _tablesQuery and _columnsQuery, which are set from the
 * database type just before each query runs. Only after both schemes are fully loaded are the
 * target files opened and written.
 */
package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
* This is a utility program to build the DBcheme.java file from TPZManagment connection and the SESSIONS profile table.
* It assumes the SESSIONS table exists in this DB.
* The util reads the table, column and view names in both the TPZManagment DB and the profile found in SESSIONS.
* The result is a Java file in which every table and every column are public constants in the class DBScheme,
* and a matching C++ header.
* Use this class to get the correct names of the fields.
* Remember: if you modify the DB scheme, you must re-run this file.
* 
* @see DBScheme .java file
* @see com.melsaro.topaz.tmc.datastore.util.DSUtil#managementDBLookup
*/
public class SchemeClassesGenerator {
    
    /**
     * Lists user objects (objectproperty ISMSShipped = 0) of type 'u' or 'v', so views are
     * included as well as tables. Rows are ordered by the name with underscores replaced by
     * spaces, and the numeric object id comes back as ID.
     */
    private static final String _SQLServerTablesQuery =
        "select id, name, replace(name, '_', ' ') as uname from sysobjects where objectproperty(id, 'ISMSShipped') = 0 and " +
        "sysobjects.type IN ('u', 'v') order by uname";
    /**
     * A MessageFormat pattern, so each doubled single quote becomes one literal quote. {0} is
     * filled with the syscolumns object id, unquoted because it is numeric.
     */
    private static final String _SQLServerColumnsQuery =
        "select syscolumns.name, replace(syscolumns.name, ''_'', '' '') as uname  from syscolumns where syscolumns.id={0} order by uname";
    /**
     * Reads USER_TABLES only, so views are not listed for Oracle. The table name is returned as
     * both ID and NAME, so DbTable later receives the name as its id.
     */
    private static final String _OracleTablesQuery = "SELECT TABLE_NAME AS ID, TABLE_NAME AS NAME FROM USER_TABLES ORDER BY REPLACE(NAME, '_', ' ')";
    /**
     * Here {0} sits inside a quoted literal after MessageFormat processing, e.g. id EMP yields
     * WHERE TABLE_NAME='EMP'.
     */
    private static final String _OracleColumnsQuery = "SELECT COLUMN_NAME AS NAME FROM USER_TAB_COLUMNS WHERE TABLE_NAME=''{0}'' ORDER BY REPLACE(NAME, ''_'', '' '')";

    /**
     * These are outer-class instance fields shared by every Db and DbTable created by this
     * generator. Each constructor overwrites the relevant one before running its query.
     */
    private String _tablesQuery = "", _columnsQuery = "";

    /**
     * Opening of the generated DBScheme.java. The nested classes written by generateDbTemplate go
     * inside it, and CLASS_FOOTER closes it.
     */
    private static final String CLASS_HEADER = "package com.melsaro.topaz.tmc.datastore.dbscheme;\n" +
                                  "\n" +
                                  "import com.melsaro.topaz.tmc.datastore.sql.*;\n" +
                                  "/**\n" +
                                  "* This class holds constant values of all the tables and fields in the Topaz database schemes\n" +
                                  "* Use it to get the correct names for tables or fields when building queries. Note that this file is\n" +
                                  "* generated automatically using the com.melsaro.topaz.tmc.datastore.dbscheme.SchemeClassesGenerator utility.\n" +
                                  "* the result is saved into the file com.melsaro.topaz.tmc.datastore.DBScheme.\n" +
                                  "* @author COMPUTER GENERATED\n" +
                                  "* @version TMC 1.0\n" +
                                  "*/\n" +
                                  "\n" +
                                  "public final class DBScheme {\n";

    private static final String CLASS_FOOTER = "}";

    /**
     * Opening of the generated C++ header, which declares struct _DBScheme. The per-database
     * structs follow it, and CPP_CLASS_FOOTER closes it with "};".
     */
    private static final String CPP_CLASS_HEADER = 
            "/*\n" +
            "* DBScheme.h\n" +
            "* This file holds constant values of all the tables and fields in the Topaz database schemes\n" +
            "* Use it to get the correct names for tables or fields when retrieving values from query results. Note that this file is\n" + 
            "* generated automatically using the Java based com.melsaro.topaz.tmc.datastore.dbscheme.SchemeClassesGenerator utility.\n" +
            "* the result is saved into the file include/DBScheme.h.\n" +
            "* @author COMPUTER GENERATED\n" +
            "* @version TMC 1.0\n" +
            "*/\n" +
            "// mos_ifs\n" +
            "#include <os_op.h>\n" +
            "#include <OsStr.h>\n" +
            "typedef OsStrMb OsStr;\n" +
            "\n" +
            "\n" +
            "\n" +
            "struct _DBScheme\n" +
            "{\n";

    private static final String CPP_CLASS_FOOTER = "};";
                                  
    /**
    * Inner class of  SchemeClassesGenerator for holding a DB's table and columns details.
    * For every table, a list of fields is located.
    * <br>All fields are read using the description above.
    */
    protected class DbTable {
        private String _name;
        private Vector _fields;

        /**
         * Loads the column list eagerly in the constructor, using a fresh QueryExecutor for the
         * given context. If the query fails, the stack trace is printed and _fields keeps whatever
         * rows were read, possibly none. recycle runs in its own try so it still happens after a
         * query failure.
         */
        public DbTable(DbContext dbCtx, final String name, final String id) {
            _name = name;
            _fields = new Vector();
            QueryExecutor queryExecutor = QueryExecutorFactory.create(dbCtx);
            switch (dbCtx.getDbType()) {

                // Oracle
                case 100:
                _columnsQuery = _OracleColumnsQuery;
                break;

                // MS-SQL server / MSDE
                case 200:
                case 250:
                _columnsQuery = _SQLServerColumnsQuery;
                break;
            }

            // The id is a String, so MessageFormat inserts it verbatim with no locale number
            // grouping.
            Object[] args = new Object[] { id };
            String columnsFormattedQuery = MessageFormat.format(_columnsQuery, args);

            queryExecutor.setQuery(columnsFormattedQuery);
            try {
                if (queryExecutor.execute()) {
                    ResultSet rs = queryExecutor.getResultSet();
                    while (rs.next()) {
                        // Column names are upper-cased so the generated identifiers and string
                        // values match the upper-cased table names.
                        _fields.addElement(rs.getString("name").toUpperCase());
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                queryExecutor.recycle();
            }
            catch (SQLExceptionTMC ex) {
                ex.printStackTrace();
            }
        }
        public String name() {
            return _name;
        }
        public Vector fields() {
            return _fields;
        }

    }

   /**
    * Inner class of SchemeClassesGenerator for holding a DB's details.
    * For every DB, a list of tables is located.
    * <br>All tables are read using the description above for the DbTable inner class.
    */
    private class Db {
        private String _name;
        private Vector _tables;
        /**
         * Runs the tables query and builds a DbTable per row while this result set is still open.
         * Each DbTable therefore opens a second executor on the same context. Errors are printed,
         * and the table list keeps the tables read so far.
         */
        public Db(DbContext dbCtx, final String name) {
            _name = name;
            _tables = new Vector();
            QueryExecutor queryExecutor = QueryExecutorFactory.create(dbCtx);
            switch (dbCtx.getDbType()) {
                // Oracle
                case 100:
                _tablesQuery = _OracleTablesQuery;
                break;

                // MS-SQL server / MSDE
                case 200:
                case 250:
                _tablesQuery = _SQLServerTablesQuery;
                break;
            }
            queryExecutor.setQuery(_tablesQuery);

            try {
                if (queryExecutor.execute()) {
                    ResultSet rs = queryExecutor.getResultSet();
                    while (rs.next()) {
                        // Prints one dot per table as progress output, flushed immediately so it
                        // shows during slow column queries.
                        System.out.print(".");
                        System.out.flush();
                        String tableName = rs.getString("name").toUpperCase();
                        // For SQL Server this is the sysobjects id used by the columns query; for
                        // Oracle it is the table name itself.
                        String tableID = rs.getString("ID");
                        DbTable table = new DbTable(dbCtx, tableName, tableID);
                        _tables.addElement(table);
                    }
                    // The result set is closed only when iteration finishes without an exception;
                    // recycle below runs either way.
                    rs.close();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                queryExecutor.recycle();
            }
            catch (SQLExceptionTMC ex) {
                ex.printStackTrace();
            }

        }
        public String getName() {
            return _name;
        }
        public Vector getTables() {
            return _tables;
        }
    }

    //---------------------------------------------------------------------------------------------

    /**
    * The main method used to do the work.
    * Builds the net result DBscheme.java and DBScheme.h files.
    */
    public SchemeClassesGenerator() throws IOException {
        // Both paths are built from the working directory and canonicalised, so the ".." segments
        // are resolved before the paths are shown in messages.
        String targetFile = new File(System.getProperty("user.dir") + "/src/com/melsaro/topaz/tmc/datastore/dbscheme/DBScheme.java").getCanonicalFile().toString();
        String targetCppFile = new File(System.getProperty("user.dir") + "/../../include/DBScheme.h").getCanonicalFile().toString();
        
        File tmpTargetFile = new File(targetFile);
        // File.canWrite is false both for read-only files and for files that do not exist, so the
        // target must already exist and be writable. Otherwise the process exits with status 1.
        if (!tmpTargetFile.canWrite()) {
            showError("File '" + targetFile + "' must be writeable. Please check-out this file.", "Must Check-Out");
            System.exit(1);
        }
        File tmpTargetCPPFile = new File(targetCppFile);
        if (!tmpTargetCPPFile.canWrite()) {
            showError("File '" + targetCppFile + "' must be writeable. Please check-out this file.", "Must Check-Out");
            System.exit(1);
        }
        
        String indent = "";

        DbContext mngCtx = TMCUtil.getManagementDbContext();
        int dbType = mngCtx.getDbType();
        // Only MS-SQL/MSDE and Oracle management databases are handled, because the table and
        // column queries exist only for those.
        if(!DatabaseProducts.isMsSql(dbType) && !DatabaseProducts.isOracle(dbType)){
            showError("Error: current managment connection is not of type MSDE, MS-SQL server or Oracle. " + 
                "This code generator can't handle any other type of database.", "Error");
            System.exit(-1);
        }
        // Takes the Session_ID returned by the lookup as the profile to describe. A null result
        // means no profile was found, and the tool exits.
        Integer rslt = (Integer) DSUtil.managementDBLookup("Session_ID", "Sessions", Integer.class);
        if(null == rslt){
            showError("Can't find any profile defined in the SESSIONS table.\nMake sure " +
                "at least one profile is defined using the console.", "Error");
            System.exit(-1);
        }
        
        DbContext profileCtx = null;
        // Any exception from building the context is swallowed here. The null check right after
        // turns it into a single error message and exit.
        try{
            profileCtx = DbContextHelper.getDbContext(rslt);
        }
        catch(Exception ex){
            //Nothing to do - profileCtx remains null, error handled below.
        }
        if(null == profileCtx){
            showError("Can't get profile's connection info.", "Error");
            System.exit(-1);
        }
        int profileDbType = profileCtx.getDbType();
        if(!DatabaseProducts.isMsSql(profileDbType) && !DatabaseProducts.isOracle(profileDbType)){
            showError("The profile's db type is not one of MSDE, MS-SQL or Oracle. Can't build info for it.", "Error");
            System.exit(-1);
        }
        System.out.println("Using DB '" + profileCtx.toString() + "' for getting profile's scheme info.");
        
        // Both schemes are fully read before either output file is opened. A FileWriter truncates
        // its file, so the files are not emptied until all database work is done.
        Db mngScheme = new Db(mngCtx, "Mng");
        Db profScheme = new Db(profileCtx, "Prof");

        Writer result = new FileWriter(targetFile);
        result.write(CLASS_HEADER);
        // Writes four nested classes: Mng and Prof hold String constants, while MngObj and ProfObj
        // hold Table and Field objects. For example, table SESSIONS with column SESSION_ID gives
        // Mng.SESSIONS = "SESSIONS" and Mng.SESSIONS_cols.SESSION_ID = "SESSION_ID".
        generateDbTemplate(mngScheme, result, indent + "\t", mngScheme.getName(), false);
        generateDbTemplate(profScheme, result, indent + "\t", profScheme.getName(), false);
        generateDbTemplate(mngScheme, result, indent + "\t", mngScheme.getName() + "Obj", true);
        generateDbTemplate(profScheme, result, indent + "\t", profScheme.getName() + "Obj", true);
        result.write(CLASS_FOOTER);
        result.flush();
        result.close();

        // The C++ header gets only the two string variants, with no Obj structs.
        result = new FileWriter(targetCppFile);
        result.write(CPP_CLASS_HEADER);
        generateCppDbTemplate(mngScheme, result, indent + "\t", mngScheme.getName());
        generateCppDbTemplate(profScheme, result, indent + "\t", profScheme.getName());
        result.write(CPP_CLASS_FOOTER);
        result.flush();
        result.close();

        showMessage("\nDone!!!\nresults saved to : '" + targetFile + "'\nand '" + targetCppFile + "'", "Generating DBScheme");
    }

    /**
    * Used to generate one class for each DB, with all tables and columns embedded as
    * public static fields.
    */
    public void generateDbTemplate(Db db, Writer result, String indent, String logicalName, boolean createQualifiedObjects) throws IOException {
        // Emits one nested class named logicalName. The indent grows by one tab per level: the
        // database class, then tables, then columns.
        result.write(indent);
        result.write("public static final class ");
        result.write(logicalName);
        result.write(" {\n");
        appendDBTables(db.getTables(), result, indent + "\t", createQualifiedObjects);
        result.write(indent);
        result.write("}\n\n");

    }

    /**
    * Used to generate code for all embedded tables within a DB class.
    */
    public void appendDBTables(Vector tables, Writer result, String indent, boolean createQualifiedObjects) throws IOException {
        Enumeration items = tables.elements();

        String tableName;
        DbTable table = null;
        while (items.hasMoreElements()) {
            table = (DbTable) items.nextElement();
            tableName = table.name();
            if(createQualifiedObjects){
                // In the object variant, each table becomes a Table field plus a sibling class
                // TABLE_cols. The column Fields inside that class refer back to this field by its
                // simple name.
                result.write(indent + "public static Table " + tableName + " = new Table(\"" + tableName + "\");\n");
                result.write(indent + "public static class " + tableName + "_cols {\n");
            }
            else{
                // Table names are written unescaped as Java identifiers and string literals, so
                // the generated file compiles only if every name is a valid identifier.
                result.write(indent + "public static final String " + tableName + " = \"" + tableName + "\";\n");
                result.write(indent + "public final class " + tableName + "_cols {\n");
            }
            appendTableColumns(table.fields(), tableName, result, indent + "\t", createQualifiedObjects);
            result.write(indent);
            result.write("}\n\n");
        }
    }

    /**
    * Used to generate code for all table columns in a table's class.
    */
    public void appendTableColumns(Vector fields, String tableName, Writer resultBuff, String indent, boolean createQualifiedObjects) throws IOException {
        String columnName = null;

        Enumeration items = fields.elements();
        while (items.hasMoreElements()) {
            columnName = (String) items.nextElement();
            resultBuff.write(indent);
            if(createQualifiedObjects){
                resultBuff.write("public static Field ");
                resultBuff.write(columnName);
                resultBuff.write(" = new Field(\"");
                resultBuff.write(columnName);
                // Produces, for example, public static Field SESSION_ID = new Field("SESSION_ID",
                // (Table) SESSIONS); where SESSIONS resolves to the enclosing class's Table field.
                resultBuff.write("\", (Table) " + tableName + ");\n");
            }
            else{
                resultBuff.write("public static final String ");
                resultBuff.write(columnName);
                resultBuff.write(" = \"");
                resultBuff.write(columnName);
                resultBuff.write("\";\n");
            }
        }
    }


    /**
    * Used to generate one struct for each DB, with all tables and columns embedded as
    * string members.
    */
    public void generateCppDbTemplate(Db db, Writer result, String indent, String logicalName) throws IOException {
        // Writes "struct _Mng { ... } Mng;", which declares the struct type and a member of that
        // type inside _DBScheme in one statement.
        result.write(indent);
        result.write("struct _");
        result.write(logicalName);
        result.write(" {\n");
        appendCppDBTables(db.getTables(), result, indent + "\t");
        result.write(indent);
        result.write("} ");
        result.write(logicalName);
        result.write(";\n\n");

    }

    /**
    * Used to generate code for all embedded tables within a DB struct.
    */
    public void appendCppDBTables(Vector tables, Writer result, String indent) throws IOException {
        Enumeration items = tables.elements();

        String tableName;
        DbTable table = null;
        while (items.hasMoreElements()) {
            table = (DbTable) items.nextElement();
            tableName = table.name();
            // Each table gets an OsStr member holding its own name, followed by a nested column
            // struct.
            result.write(indent + "OsStr " + tableName + " = \"" + tableName + "\";\n");
            result.write(indent + "struct _" + tableName + "_cols {\n");
            appendCppTableColumns(table.fields(), tableName, result, indent + "\t");
            result.write(indent);
            result.write("} ");
            result.write(tableName);
            // As with the database level, the "} TABLE_cols;" line declares a member named after
            // the struct without its leading underscore.
            result.write("_cols;\n\n");
        }
    }

    /**
    * Used to generate code for all table columns in a table's struct.
    */
    public void appendCppTableColumns(Vector fields, String tableName, Writer resultBuff, String indent) throws IOException {
        // Makes two passes over the same column Vector. The first declares an OsStr member per
        // column; the second writes a constructor _TABLE_cols() that assigns each member its own
        // name. For columns A and B, that yields "OsStr A; OsStr B;" and then a constructor
        // setting A = "A" and B = "B".
        String columnName = null;

        Enumeration items = fields.elements();
        
        while (items.hasMoreElements()) {
            columnName = (String) items.nextElement();
            resultBuff.write(indent);
            resultBuff.write("OsStr ");
            resultBuff.write(columnName);
            resultBuff.write(";\n");
        }
        resultBuff.write(indent);
        // A char passed to Writer.write(int) writes that single character, so this prefixes the
        // constructor name with '_' to match the struct name written by appendCppDBTables.
        resultBuff.write('_');
        resultBuff.write(tableName);
        resultBuff.write("_cols() {\n");
        
        Enumeration columnItems = fields.elements();
        while (columnItems.hasMoreElements()) {
            columnName = (String) columnItems.nextElement();
            resultBuff.write(indent);
            resultBuff.write("\t");
            resultBuff.write(columnName);
            resultBuff.write(" = \"");
            resultBuff.write(columnName);
            resultBuff.write("\";\n");
        }

        resultBuff.write(indent);
        resultBuff.write("}\n");
    }


    
    /**
    * Main method. Runs the tool.
    */
    public static void main(String[] args) {
        // All work happens in the constructor. Any exception it throws is printed, and the process
        // then ends with status 0. Earlier validation failures leave through System.exit with
        // their own codes.
        try {
            new SchemeClassesGenerator();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // The explicit exit also ends the JVM after the message dialogs have started Swing's event
        // thread.
        System.exit(0);
    }

    /**
    *Helper method for user messages
    */
    private void showMessage(java.lang.String msg, java.lang.String title) {
        showMessage(msg, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
    *Helper method for user error messages
    */
    private void showError(java.lang.String error, java.lang.String title) {
        showMessage(error, title, JOptionPane.ERROR_MESSAGE);
    }
    
    /**
    *Helper method
    */
    private void showMessage(java.lang.String msg, java.lang.String title, int type) {
        // Each message is printed to the console and also shown in a modal dialog. The dialog
        // blocks the caller until the user dismisses it, so each error is acknowledged before the
        // following System.exit runs.
        System.out.println(msg);
        JOptionPane.showMessageDialog(null, msg, title, type);
    }

}
