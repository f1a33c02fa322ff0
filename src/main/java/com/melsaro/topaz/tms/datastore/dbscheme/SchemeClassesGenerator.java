/*
 * Reads table and column names from the management database, a profile database and, when
 * reachable, an inventory and a TMS add-on database, then writes them out as a Java source file of
 * nested constant classes. run() checks the target file and connection types, then builds a Db per
 * database. Each Db runs a tables query and creates a DbTable per row, and each DbTable runs its
 * own columns query. The collected names are then written twice per database: once as plain String
 * constants and once as Table/Field objects. A parallel set of methods emits the same names as C++
 * structs, and errors are both printed and shown in Swing dialogs.
 */
package com.melsaro.topaz.tms.datastore.dbscheme;

import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tms.utils.db.DbUtils;
import com.melsaro.topaz.util.DatabaseProducts;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 * Generate a class file containing all the available objects in the Profile database and Management database.
 * The generated class holds static fields aimed at allowing easy access to the different tables and fields.
 * This is not an essential part of the system, it's more of a utility.
 */

public class SchemeClassesGenerator{

  /**
   * Lists non-system user tables and views whose names match 'TMS_%', sorting on the name with
   * underscores turned into spaces; the id column feeds the SQL Server columns query.
   */
  private static final String _SQLServerTablesQuery = "select id, name, replace(name, '_', ' ') as uname from sysobjects where name like 'TMS_%' and objectproperty(id, 'ISMSShipped') = 0 and sysobjects.type IN ('u', 'v') order by uname";
  private static final String _SQLServerTMSTablesQuery = "select id, name, replace(name, '_', ' ') as uname from sysobjects where name like 'TMS_%' and objectproperty(id, 'ISMSShipped') = 0 and sysobjects.type IN ('u', 'v') order by uname";
  /**
   * Same as the table query above but with no name filter, so every non-system user table and view
   * of the inventory database is listed.
   */
  private static final String _SQLServerInventoryTablesQuery = "select id, name, replace(name, '_', ' ') as uname from sysobjects where objectproperty(id, 'ISMSShipped') = 0 and sysobjects.type IN ('u', 'v') order by uname";
  /**
   * MessageFormat pattern: each doubled quote becomes one literal quote, and {0} takes the table
   * id, so id "1234" yields "... where syscolumns.id=1234 order by uname".
   */
  private static final String _SQLServerColumnsQuery = "select syscolumns.name, replace(syscolumns.name, ''_'', '' '') as uname  from syscolumns where syscolumns.id={0} order by uname";

  /**
   * The table name is returned as both ID and NAME, so the Oracle columns query receives the table
   * name where SQL Server receives a numeric object id.
   */
  private static final String _OracleTablesQuery = "SELECT TABLE_NAME AS ID, TABLE_NAME AS NAME FROM USER_TABLES ORDER BY REPLACE(NAME, '_', ' ')";
  /**
   * After formatting, {0} sits between single quotes, so table ORDERS yields "... WHERE
   * TABLE_NAME='ORDERS' ORDER BY ...".
   */
  private static final String _OracleColumnsQuery = "SELECT COLUMN_NAME AS NAME FROM USER_TAB_COLUMNS WHERE TABLE_NAME=''{0}'' ORDER BY REPLACE(NAME, ''_'', '' '')";

   /**
    * Shared by every DbTable through the enclosing instance and overwritten on each construction;
    * for a database type outside the switch it keeps whatever the previous table set, or the empty
    * string.
    */
   private String _columnsQuery = "";


    /**
     * Opening of the generated TMSScheme source; the wildcard import supplies the Table and Field
     * types referenced by the "Obj" variants, and CLASS_FOOTER closes the class.
     */
    private static final String CLASS_HEADER =
                                              "package com.melsaro.topaz.tms.datastore.dbscheme;\n\n" +
                                              "import com.melsaro.topaz.tmc.datastore.sql.*;\n" +
                                              "/**\n" +
                                              "* This class holds constant values of all the tables and fields in the Topaz database schemes\n" +
                                              "* Use it to get the correct names for tables or fields when building queries. Note that this file is\n" +
                                              "* generated automatically using the com.melsaro.topaz.tms.datastore.dbscheme.SchemeClassesGenerator utility.\n" +
                                              "* the result is saved into the file com.melsaro.topaz.tms.datastore.DBScheme.\n" +
                                              "* @author COMPUTER GENERATED\n" +
                                              "* @version TMS 1.0\n" +
                                              "*/\n\n" +
                                              "public final class TMSScheme {\n";


    private static final String CLASS_FOOTER = "}";



    /**
     * Opening of a C++ header that aliases OsStr and opens struct _DBScheme, which
     * CPP_CLASS_FOOTER closes.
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
        "*/\n"+

        "// mos_ifs\n"+
        "#include <os_op.h>\n"+
        "#include <OsStr.h>\n"+
        "typedef OsStrMb OsStr;\n"+


        "\n\n\n" +
        "struct _DBScheme\n" +
        "{\n";
    private static final String CPP_CLASS_FOOTER = "};";

    /**
     * Holds one table's name and its upper-cased column names, all read by the constructor, so
     * creating one costs one columns query.
     */
    protected class DbTable{

      private String _name;
      private Vector _fields;

      public DbTable(DbContext dbCtx, String name, String id) {
          _name = name;
          _fields = new Vector();
          QueryExecutor queryExecutor = QueryExecutorFactory.create(dbCtx);
          switch(dbCtx.getDbType())
          {
          case DatabaseProducts.ORACLE: // Oracle
            _columnsQuery = _OracleColumnsQuery;
            break;
          case DatabaseProducts.MS_SQL: // MSDE / MS-SQL
          case DatabaseProducts.MSDE:
            _columnsQuery = _SQLServerColumnsQuery;
            break;
         default:
            break;
          }
          // The id is passed as a String, so MessageFormat inserts it verbatim without number
          // grouping.
          Object[] args = new Object[1];
          args[0] = id;
          String columnsFormattedQuery = MessageFormat.format(_columnsQuery, args);
          queryExecutor.setQuery(columnsFormattedQuery);
          try{
            if (queryExecutor.execute()){
                ResultSet rs = queryExecutor.getResultSet();
                while(rs.next()){
                    // The JDBC column label lookup matches "NAME" from the Oracle query as well;
                    // upper-casing makes both the generated identifier and its string value
                    // upper-case.
                    _fields.addElement(rs.getString("name").toUpperCase());
                }
            }
          }
          catch(Exception ex){
              ex.printStackTrace();
          }
          try {
            // Runs whether or not the query succeeded, so the executor is released for every
            // table.
            queryExecutor.recycle();
        } catch (SQLExceptionTMC ex) {
            ex.printStackTrace();
        }
      }

      public String name() {
        return _name;
      }

      public Vector fields(){
        return _fields;
      }
    }

    /**
     * Holds one database's tables; the constructor performs the whole scan, one tables query plus
     * one columns query per table found.
     */
    private class Db{
      private String _name;
      private Vector _tables;
      private String _tablesSQL;

      public Db(DbContext dbCtx, String name) {
          this(dbCtx, name, null);
      }

      public Db(DbContext dbCtx, String name, String tablesSQL) {
        _name = name;
        _tables = new Vector();
        // A null query selects the default for the connection type; a caller-supplied query is
        // used as is, whatever the type.
        if (null == tablesSQL) {
            switch(dbCtx.getDbType())
            {
              case DatabaseProducts.ORACLE: // Oracle
                tablesSQL = _OracleTablesQuery;
                break;
              case DatabaseProducts.MS_SQL: // MSDE / MS-SQL
              case DatabaseProducts.MSDE:
                tablesSQL = _SQLServerTablesQuery;
                break;
            default:
              break;
            }
        }
        _tablesSQL = tablesSQL;
        QueryExecutor queryExecutor = QueryExecutorFactory.create(dbCtx);
        queryExecutor.setQuery(_tablesSQL);
        try{
          if (queryExecutor.execute()){
            ResultSet rs = queryExecutor.getResultSet();
            while(rs.next()){
                // One dot per table serves as progress output while the nested column queries run.
                System.out.print(".");
                System.out.flush();
                String tableName = rs.getString("name").toUpperCase();
                // SQL Server returns the object id here and Oracle the table name, matching what
                // each columns query expects in {0}.
                String tableID = rs.getString("ID");
                DbTable table = new DbTable(dbCtx, tableName, tableID);
                _tables.addElement(table);
            }
            rs.close();
          }
        }
        catch(Exception ex){
          ex.printStackTrace();
        }
        try {
            queryExecutor.recycle();
        } catch (SQLExceptionTMC ex) {
            ex.printStackTrace();
        }
      }

      public String getName(){
        return _name;
      }

      public Vector getTables(){
        return _tables;
      }
    }


    private static Category _cat;


    private boolean _scanInventoryDB = false;

    public SchemeClassesGenerator() {
        _cat = Log4jCategoryFactory.getInstance(SchemeClassesGenerator.class);
    }

    /**
     * Only records the flag; main sets it when any command-line argument is given.
     */
    public void setScanInventoryDB(boolean scanInventoryDB){
        _scanInventoryDB = scanInventoryDB;
    }

    public void run() throws IOException {
        // Resolved against the working directory, so the tool must be started from the project
        // root for the path to exist.
        String targetFile =  new File(System.getProperty("user.dir")+
                                      "/src/com/melsaro/topaz/tms/datastore/dbscheme/TMSScheme.java").getCanonicalFile().toString();
        File tmpTargetFile = new File(targetFile);
        // File.canWrite is also false for a missing file, so the target must already exist and be
        // writable; otherwise the process exits with status 1.
        if (!tmpTargetFile.canWrite())
        {
            showError("File \'" + targetFile + "\' must be writeable. Please check-out this file.", "Must Check-Out");
            System.exit(1);
        }
        String indent = "";
        DbContext mngCtx = TMCUtil.getManagementDbContext();
        int dbType = mngCtx.getDbType();
        if (!DatabaseProducts.isMsSql(dbType) && !DatabaseProducts.isOracle(dbType)) {
            showError("Error: current managment connection is not of type MSDE, MS-SQL server or Oracle. This code generator can't handle any other type of database.",
                      "Error");
            System.exit(-1);
        }
        // A null result means the Sessions table yielded no Session_ID, so no profile connection
        // can be resolved.
        Integer dbID = (Integer) DSUtil.managementDBLookup("Session_ID", "Sessions", Integer.class);

        if (null == dbID) {
            showError("Can't find any profile defined in the SESSIONS table.\nMake sure at least one profile is defined using the console.",
                      "Error");
            System.exit(-1);
        }

        DbContext profileCtx = null;
        // Any exception is swallowed and treated like a null context by the check that follows.
        try {
            profileCtx = DbContextHelper.getDbContext(dbID);
        }
        catch (Exception ex)
        {
        }
        if (null == profileCtx) {
            showError("Can't get profile's connection info.",
                      "Error");
            System.exit(-1);
        }
        int profileDbType = profileCtx.getDbType();
        if (!DatabaseProducts.isMsSql(profileDbType) && !DatabaseProducts.isOracle(profileDbType)) {
            showError("The profile's db type is not one of MSDE, MS-SQL or Oracle. Can't build info for it.", "Error");
            System.exit(-1);
        }

        System.out.println("Using DB \'" + profileCtx.toString() + "\' for getting profile's scheme info.");
        Db mngScheme = new Db(mngCtx, "Mng");
        Db profScheme = new Db(profileCtx, "Prof");
        Db tmsScheme = null;
        Db invSchem = null;

        try {
            // Both contexts are fetched before either Db is built, so a failure fetching either
            // leaves both optional schemes null and they are skipped below.
            DbContext invCtx = DbUtils.getInventoryDbCtx();
            DbContext tmsCtx = DbUtils.getTMSAddonDbCtx();

            System.out.println("Using DB \'" + invCtx.toString() + "\' for getting Inventory scheme info.");
            // These two scans use the SQL Server queries regardless of the connection type.
            invSchem = new Db(invCtx, "Inventory", _SQLServerInventoryTablesQuery);
            tmsScheme = new Db(tmsCtx, "TMS", _SQLServerTMSTablesQuery);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // FileWriter truncates the existing file, so output from a previous run is replaced
        // entirely.
        Writer result = new FileWriter(targetFile);
        result.write(CLASS_HEADER);
        // All plain String classes (Mng, Prof, Inventory, TMS) are written before the "Obj"
        // variants, each scheme appearing twice inside TMSScheme.
        generateDbTemplate(mngScheme, result, indent + "\t", mngScheme.getName(), false);
        generateDbTemplate(profScheme, result, indent + "\t", profScheme.getName(), false);
        if (invSchem != null){
          generateDbTemplate(invSchem, result, indent + "\t", invSchem.getName(), false);
        }
        if (tmsScheme != null) {
          generateDbTemplate(tmsScheme, result, indent + "\t", tmsScheme.getName(), false);
        }
        generateDbTemplate(mngScheme, result, indent + "\t", mngScheme.getName() + "Obj", true);
        generateDbTemplate(profScheme, result, indent + "\t", profScheme.getName() + "Obj", true);
        if (invSchem != null)
        {
            generateDbTemplate(invSchem, result, indent + "\t", invSchem.getName() + "Obj", true);
        }
        if (tmsScheme != null)
        {
            generateDbTemplate(tmsScheme, result, indent + "\t", tmsScheme.getName() + "Obj", true);
        }

        result.write(CLASS_FOOTER);

        result.flush();
        result.close();

        showMessage("\nDone!!!\nresults saved to : \'" + targetFile + "\'", "Generating Scheme");
    }



    /**
     * Wraps a database's tables in a static nested class named by logicalName, indenting its
     * contents one tab deeper.
     */
    public void generateDbTemplate(Db db, Writer result, String indent, String logicalName, boolean createQualifiedObjects) throws IOException {
        result.write(indent);
        result.write("public static final class ");
        result.write(logicalName);
        result.write(" {\n");
        appendDBTables(db.getTables(), result, indent + "\t", createQualifiedObjects);
        result.write(indent);
        result.write("}\n\n");
    }

    /**
     * For table ORDERS in object mode this writes "public static Table ORDERS = new
     * Table("ORDERS");" followed by a nested ORDERS_cols class holding its columns.
     */
    public void appendDBTables(Vector tables, Writer result, String indent, boolean createQualifiedObjects) throws IOException {
        Enumeration items = tables.elements();
        while(items.hasMoreElements()){
          DbTable table = (DbTable)items.nextElement();
          String tableName = table.name();
          if (createQualifiedObjects) {
            result.write(indent + "public static Table " + tableName + " = new Table(\"" + tableName + "\");\n");
            // Object mode needs a static nested class because its static Field members are not
            // compile-time constants; the plain mode's inner final class only holds static final
            // String constants, which an inner class may declare.
            result.write(indent + "public static class " + tableName + "_cols {\n");
          }
          else {
            result.write(indent + "public static final String " + tableName + " = \"" + tableName + "\";\n");
            result.write(indent + "public final class " + tableName + "_cols {\n");
          }
          appendTableColumns(table.fields(), tableName, result, indent + "\t", createQualifiedObjects);
          result.write(indent);
          result.write("}\n\n");
        }
    }

    /**
     * Writes one member per column; an empty field list yields an empty _cols class.
     */
    public void appendTableColumns(Vector fields, String tableName, Writer resultBuff,
                                   String indent, boolean createQualifiedObjects) throws IOException {
        String columnName = null;
        Enumeration items = fields.elements();
        while(items.hasMoreElements()){
          columnName = (String)items.nextElement();
          resultBuff.write(indent);
          if (createQualifiedObjects) {
              resultBuff.write("public static Field ");
              resultBuff.write(columnName);
              resultBuff.write(" = new Field(\"");
              resultBuff.write(columnName);
              // The cast refers to the enclosing Table field by its simple name, e.g. "new
              // Field("ID", (Table) ORDERS);" inside ORDERS_cols.
              resultBuff.write("\", (Table) " + tableName + ");\n");
          }
          else {
              resultBuff.write("public static final String ");
              resultBuff.write(columnName);
              resultBuff.write(" = \"");
              resultBuff.write(columnName);
              resultBuff.write("\";\n");
          }
        }
    }



    /**
     * Emits "struct _Name { ... } Name;", declaring the struct type and one instance of it in a
     * single statement.
     */
    public void generateCppDbTemplate(Db db, Writer result, String indent, String logicalName) throws IOException {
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

    public void appendCppDBTables(Vector tables, Writer result, String indent) throws IOException {
      Enumeration items = tables.elements();
      while(items.hasMoreElements()){
        DbTable table = (DbTable)items.nextElement();
        String tableName = table.name();
        // The table name member is initialised in the declaration, while column members get their
        // values in the generated constructor below.
        result.write(indent + "OsStr " + tableName + " = \"" + tableName + "\";\n");
        result.write(indent + "struct _" + tableName + "_cols {\n");
        appendCppTableColumns(table.fields(), tableName, result,indent + "\t");
        result.write(indent);
        result.write("} ");
        result.write(tableName);
        result.write("_cols;\n\n");
      }
    }

    /**
     * Makes two passes over the same Vector: the first declares an OsStr member per column, and
     * the second writes a constructor _<table>_cols() assigning each member its own name, e.g. ID
     * = "ID".
     */
    public void appendCppTableColumns(Vector fields, String tableName, Writer resultBuff,
                                      String indent) throws IOException {
      String columnName = null;
      Enumeration items = fields.elements();
      while(items.hasMoreElements()){
        columnName = (String)items.nextElement();
        resultBuff.write(indent);
        resultBuff.write("OsStr ");
        resultBuff.write(columnName);
        resultBuff.write(";\n");
      }

      resultBuff.write(indent);
      resultBuff.write('_');
      resultBuff.write(tableName);
      resultBuff.write("_cols() {\n");
      // A fresh Enumeration is needed because the first pass exhausted the previous one.
      items = fields.elements();
      while(items.hasMoreElements()){
        columnName = (String)items.nextElement();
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



    public static void main(String[] args) {
        try {


            SchemeClassesGenerator generator = new SchemeClassesGenerator();
            if (args.length > 0)
            {
                generator.setScanInventoryDB(true);
            }
            generator.run();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Exits with status 0 even after a caught exception; the explicit exit also ends the JVM
        // while Swing threads started by the dialogs remain.
        System.exit(0);
    }

    private void showMessage(String msg, String title)
    {
        showMessage(msg, title, JOptionPane.INFORMATION_MESSAGE);
    }

    private void showError(String error, String title)
    {
        showMessage(error, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Prints the text first, then shows a modal dialog with no parent frame that blocks until
     * dismissed.
     */
    private void showMessage(String msg, String title, int type)
    {
        System.out.println(msg);
        JOptionPane.showMessageDialog(null, msg, title,  type);
    }
}
