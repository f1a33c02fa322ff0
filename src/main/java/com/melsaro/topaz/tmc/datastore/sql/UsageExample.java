/*
 * Runnable demonstration of the query API. It builds a SELECT of id, name and location from hosts
 * filtered on name, prints the generated SQL, then runs the query through a QueryExecutor bound to
 * a fixed DbContext and prints each returned row. The same product code is passed to the factory
 * and to toDB, so the SQL is generated in the dialect the query was created for.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class UsageExample
{
    Category _cat =
        Log4jCategoryFactory.getInstance(UsageExample.class);
    ResultSet _rs;
    DbContext _dbCtx =
        new DbContext(
            200,
            "db-server.example",
            "sample_TMC10",
            "sa",
            "",
            "localhost",
            "orcl",
            "1521",
            _cat);

    public static void main(String[] args)
    {
        UsageExample usageExample = new UsageExample();
        usageExample.go();
    }

    public void go()
    {
        SelectQuery select =
            DatabaseQueryFactory.createSelect(200);
        select.addField("id");
        select.addField("name");
        select.addField("location");
        select.addTable("hosts");

        select.addCondition("name", "hosts", Condition.EQ, "KINSHASA");
        StringBuffer sb = new StringBuffer();
        select.toDB(sb, 200);
        System.out.println(sb.toString());

        QueryExecutor executor = QueryExecutorFactory.create(_dbCtx, select);

        try
        {
            // An execution failure is only printed; control continues to getResultSet, and the
            // null check below skips row printing when no result set came back.
            executor.execute();
        }
        catch (SQLException e)
        {
            System.err.println("execution failed");
            e.printStackTrace();
        }
        _rs = executor.getResultSet();

        try
        {
            System.out.println("ID  |  name  | location");
            // Rows are read by column position, so the order of the addField calls above decides
            // which value lands in which printed column.
            if (_rs != null)
            {
                while (_rs.next())
                {
                    System.out.println(
                        _rs.getInt(1)
                            + "  |  "
                            + _rs.getString(2)
                            + "  |  "
                            + _rs.getString(3));
                }
            }
            // The executor is recycled only when reading the rows raised no SQLException.
            executor.recycle();
        }
        catch (SQLException se)
        {
            // The wrapper is created but not thrown; its constructor logs the failure.
            new SQLExceptionTMC(se);
        }
    }

}
