/*
 * Base for SQL fragments that render themselves per database. toDB tests the product code against
 * Oracle, MS SQL, MySQL and MS Access in that order and hands the caller's buffer to the matching
 * abstract method, which appends to it and returns it. An unrecognized code throws
 * IllegalArgumentException. Subclasses can also hold the query that owns them through
 * setOwnerQuery and getOwnerQuery.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.topaz.util.DatabaseProducts;

public abstract class SupportsDatabasesDecorator implements SupportsDatabases
{

    public SupportsDatabasesDecorator()
    {
    }

    abstract public StringBuffer toOracle(StringBuffer sbToAppendTo);

    abstract public StringBuffer toMsSql(StringBuffer sbToAppendTo);

    abstract public StringBuffer toMySql(StringBuffer sbToAppendTo);

    abstract public StringBuffer toMsAccess(StringBuffer sbToAppendTo);

    public StringBuffer toDB(StringBuffer sbToAppendTo, int databaseProduct)
    {
        if (DatabaseProducts.isOracle(databaseProduct))
        {
            return toOracle(sbToAppendTo);
        }
        else if (DatabaseProducts.isMsSql(databaseProduct))
        {
            return toMsSql(sbToAppendTo);
        }
        else if (DatabaseProducts.isMySql(databaseProduct))
        {
            return toMySql(sbToAppendTo);
        }
        else if (DatabaseProducts.isMsAccess(databaseProduct))
        {
            return toMsAccess(sbToAppendTo);
        }

        // Reached only when none of the four product checks matched, so nothing has been appended
        // to the buffer yet.
        IllegalArgumentException iae =
            new IllegalArgumentException("database product not supported");
        throw iae;

    }

    public void setOwnerQuery(DatabaseQuery query)
    {
        _ownerQuery = query;
    }

    public DatabaseQuery getOwnerQuery()
    {
        return _ownerQuery;
    }

    private DatabaseQuery _ownerQuery;
}
