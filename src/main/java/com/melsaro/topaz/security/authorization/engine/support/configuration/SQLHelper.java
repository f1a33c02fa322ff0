/*
 * Maintenance helper for the tables listed in TasTable.VALUES: it creates them from the SQL script
 * under topaz.home, checks that they exist, empties or drops them, and prints their rows. Each
 * public operation borrows its own connection from MultiDbConnectionPool for the DbContext
 * captured at construction, switches auto-commit off, commits explicitly and hands the connection
 * back in a finally block. Table names come from TasTable.toString() and are placed into the SQL
 * text.
 */
package com.melsaro.topaz.security.authorization.engine.support.configuration;

import com.melsaro.infra.config.legacy.utils.DatabaseProducts;
import com.melsaro.infra.config.legacy.utils.DbContext;
import com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool;
import com.melsaro.infra.config.legacy.utils.TMCUtils;
import com.melsaro.topaz.security.authorization.engine.support.enums.TasTable;
import com.melsaro.topaz.security.authorization.engine.support.helpers.database.DbHelper;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

public class SQLHelper {
    private Category category=null;
    /**
     * Fixed at construction, so this helper always works on the database of the management context
     * current at that time.
     */
    private DbContext dbCtx=null;

    public SQLHelper(){
        category=Log4jCategoryFactory.getInstance(SQLHelper.class);
        dbCtx= TMCUtils.getManagementContext();
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Auto-commit is switched off, so every caller must commit; an SQLException is rethrown as the
     * pool exception so callers handle a single exception type.
     */
    private  Connection getConnection() throws MultiDbConnectionPool.MultiDbConnectionPoolException {
        Connection conn= MultiDbConnectionPool.getInstance().getConnection(dbCtx);
        try {
            conn.setAutoCommit(false);
        } catch (SQLException e) {
            throw new MultiDbConnectionPool.MultiDbConnectionPoolException(e.getMessage());
        }
        return conn;
    }


    /**
     * cleat the content of the Tas table in the database.
     * @param table the tas table to clear
     * @return true when succeed
     */
    public boolean cleatTable(TasTable table) {
        Connection conn=null;
        PreparedStatement preparedStatement=null;
        try {
            conn=getConnection();

            // A DELETE with no WHERE clause removes all rows and keeps the table.
            preparedStatement=conn.prepareStatement("DELETE FROM "+table.toString());
            preparedStatement.execute();
            conn.commit();
        } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
            category.error("failed to establish connection",e);

            // Failures return false rather than throw; the finally block still closes the
            // statement and returns the connection.
            return false;
        } catch (SQLException e) {
            category.error("falied to clear table",e);
            return false;
        }finally{
            DbHelper.close(preparedStatement);
            releaseConnection_singleton(conn);
        }
        return true;
    }


    /**
     *  cleat the content of All Tas tables in the database.
     * @return  true when succeed
     */
    public boolean clearAllTasTables(){
        // The && short-circuits, so clearing stops at the first failure. Example: for tables [A,
        // B, C], if B fails then C is never attempted and the result is false.
        boolean b= true;
        Iterator iterator= TasTable.VALUES.iterator();
        while(iterator.hasNext()){
            b=b && cleatTable((TasTable)iterator.next());
        }
        return b;
    }

    public void printAllTasTables(){
        Iterator iterator= TasTable.VALUES.iterator();
        while(iterator.hasNext()){
            printTable((TasTable)iterator.next());
        }
    }

    /**
     * Output goes to standard output, and errors are only printed as stack traces, so the caller
     * gets no signal of failure.
     */
    public void printTable(TasTable table){
        Connection conn=null;
        PreparedStatement preparedStatement=null;
        try {
            conn=getConnection();
            preparedStatement=conn.prepareStatement("SELECT * FROM "+table.toString());
            ResultSet resultSet= preparedStatement.executeQuery();
            StringBuffer output=new StringBuffer();
            TasTable.Column[] clms=table.getColumns();
            System.out.println(table.toString()+"\n"+"=======================================");
            while(resultSet.next()){
                // The column count comes from the TasTable definition, not from the result set
                // metadata.
                printRow(resultSet,clms.length);
            }
            System.out.println(output);
        } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
            e.printStackTrace();
        } catch (SQLException e) {
           e.printStackTrace();
        }finally{
            DbHelper.close(preparedStatement);
            releaseConnection_singleton(conn);

        }
    }

    /**
     * Walks JDBC columns 1 to len, which are 1-based; only VARCHAR and INTEGER values are printed,
     * and any other type shows as Unknown type. Example: len 3 prints three lines and then the
     * end-of-row marker.
     */
    private void printRow(ResultSet rs,int len) throws SQLException {
        ResultSetMetaData metaData=rs.getMetaData();
        for(int i=1; i<=len; ++i){
            int x=metaData.getColumnType(i);
            switch(x){
                case Types.VARCHAR:
                    System.out.println(metaData.getColumnName(i)+" >> "+ rs.getString(i));
                    break;
                case Types.INTEGER:
                    System.out.println(metaData.getColumnName(i)+" >> "+rs.getInt(i));
                    break;
                default:
                        System.out.println(metaData.getColumnName(i)+" >> "+"Unknown type");

            }
        }
        System.out.println("---------END OF ROW-------------");
    }


    /**
     * A failed release is logged as a warning instead of thrown, so it does not replace the
     * outcome of the operation that used the connection.
     */
    private void releaseConnection_singleton(Connection conn) {
        try{
            MultiDbConnectionPool.releaseConnection_singleton(dbCtx,conn);
        }catch(MultiDbConnectionPool.MultiDbConnectionPoolException e){
            category.warn("failed to release connection",e);
        }
    }

    /**
     * Runs the whole script in one transaction, committed after the last statement and rolled back
     * on any other exception. It returns false only when the script file cannot be read.
     */
    public boolean createTasTables(){
        StringBuffer buff=null;
        try {
            buff=readeSQLFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        Connection conn= null;
        try {
            conn = getConnection();

            // StringTokenizer splits on every semicolon and skips empty tokens. The buffer begins
            // with the use line from readeSQLFile, so the first token carries it together with the
            // script text before the first semicolon.
            StringTokenizer stringTokenizer=new StringTokenizer(buff.toString(),";");
            while(stringTokenizer.hasMoreTokens()){
                  String statement=stringTokenizer.nextToken();
                  PreparedStatement preparedStatement=null;
                  try {
                    preparedStatement=conn.prepareStatement(statement);
                        preparedStatement.execute();
                    DbHelper.close(preparedStatement);
                     } catch(ArrayIndexOutOfBoundsException e){
                        // end of talble
                      }finally{
                      DbHelper.close(preparedStatement);
                    }
            }
            conn.commit();
        } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
            try {
                // Undoes the statements already run in this transaction before the connection is
                // handed back in the finally block.
                conn.rollback();
            } catch (SQLException e1) {
                e.printStackTrace();
            }
        }finally {
            try {
                MultiDbConnectionPool.releaseConnection_singleton(dbCtx,conn);
            } catch (MultiDbConnectionPool.MultiDbConnectionPoolException e) {
                category.error("failed to release connection",e);
            }
        }

      return true;
    }


    private StringBuffer readeSQLFile()throws IOException{
        // If topaz.home is not set, string concatenation makes the path begin with null.
        File sql=new File(System.getProperty("topaz.home")+"/tas/TAS.sql");
        FileInputStream fis=null;
        BufferedReader reader=null;
        // Prefixed with a use statement for the context's database so that the script runs against
        // it.
        StringBuffer buff=new StringBuffer("use "+dbCtx.getDbName()).append("\n");
        try{
             fis=new FileInputStream(sql);
             reader=new BufferedReader(new InputStreamReader(fis));
            while(true){
                String str=reader.readLine();
                if(str==null)
                 break;
                // Reading stops at end of file or at the first line ending with the end-of-file
                // marker, and that line is left out.
                if(str.endsWith("-- end of file")){
                    break;
                }
                buff.append(str).append("\n");
            }
        }finally{
            if(reader!=null)
                reader.close();
            // Runs in finally, so the collected text is printed even when reading fails partway.
            System.out.println(buff.toString());
        }
        return buff;
    }


    /**
     * Each table is dropped on its own connection and transaction; the first failure propagates,
     * and the tables after it remain.
     */
    public void dropTables() throws MultiDbConnectionPool.MultiDbConnectionPoolException, SQLException{
        List lst=TasTable.VALUES;
        Iterator i=lst.iterator();
        while(i.hasNext()){
            TasTable t=(TasTable)i.next();
            dropTable(t);
        }
    }

    private void dropTable(TasTable table) throws MultiDbConnectionPool.MultiDbConnectionPoolException, SQLException{
           Connection connection=this.getConnection();
           java.sql.PreparedStatement preparedStatement=null;
            try{
                String statement="drop table "+table.toString();
                preparedStatement= connection.prepareStatement(statement);
                preparedStatement.execute();
                connection.commit();
            }finally{
                DbHelper.close(preparedStatement);
                this.releaseConnection_singleton(connection);
            }

    }


    /**
     * return false if one of Tas tables doesn't exist
     * @return
     */
    public boolean isTasTableExist() throws MultiDbConnectionPool.MultiDbConnectionPoolException, SQLException{
        // For ORACLE the check is skipped and the tables are assumed to exist.
        if(this.dbCtx.getDbType()==DatabaseProducts.ORACLE){
            return true;
        }
        Connection connection=getConnection();
        PreparedStatement preparedStatement=null;
            try{
                // The first column of each sysobjects row is collected as an object name.
                String statement="SELECT * FROM sysobjects";
                preparedStatement= connection.prepareStatement(statement);
                ResultSet resultSet=preparedStatement.executeQuery();
                ArrayList arrayList=new ArrayList();
                while(resultSet.next()){
                        arrayList.add(resultSet.getString(1));
                }
                Iterator i=TasTable.VALUES.iterator();
                while(i.hasNext()){
                    TasTable t=(TasTable)i.next();
                        // List.contains compares with equals, so names must match exactly,
                        // including case; the first missing table ends the check with false.
                        if(! arrayList.contains(t.toString())){
                              System.out.println("database doesn't contain "+t.toString());
                               return false;
                        }
                }
            }finally{
                DbHelper.close(preparedStatement);
                this.releaseConnection_singleton(connection);
            }
       return true;
    }
}
