/*
 * Represents a table reference in generated SQL: a required name with an optional alias, rendered
 * as "name", or as name plus alias in each dialect. Oracle joins the two with a space and the
 * other three dialects with " AS ". The inherited toDB and toDBAliased both route to the same
 * private toAnyDB, so plain and "Aliased" output are identical. getAlias falls back to the name,
 * and equals compares through it.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.topaz.util.DatabaseProducts;

public class Table extends SupportsDatabasesDecorator implements AliasedItem
{

    /**
     * A null or empty name is rejected, and so is an empty alias, but a null alias means "no
     * alias" and leaves _alias null.
     */
    private void init(String name, String alias)
    {
        if ((name == null) || name.equals(""))
        {
            IllegalArgumentException ex =
                new IllegalArgumentException(
                    "table name cannot be empty");
            throw ex;
        }
        if (null != alias && alias.equals(""))
        {
            IllegalArgumentException ex =
                new IllegalArgumentException(
                    "table alias cannot be an empty string");
            throw ex;
        }
        _name = name;
        if (alias != null)
            _alias = alias;
    }

    public Table(String name)
    {
        this(name, (String) null);
    }

    public Table(String name, String alias)
    {
        init(name, alias);
    }

    public String getName()
    {
        return _name;
    }
        
    /**
     * Falls back to the table name, so callers always get a usable qualifier, e.g.
     * Table("HOSTS").getAlias() returns "HOSTS".
     */
    public String getAlias()
    {
        if (_alias == null)
            return _name;
        else
            return _alias;
    }

    /**
     * Unlike getAlias, this returns null when no alias was given, which lets callers tell an
     * explicit alias from the fallback.
     */
    public String getRealAlias()
    {
        return _alias;
    }
        
    /**
     * Appends the name and, only when an alias exists, the separator and the alias:
     * Table("HOSTS","h") with " AS " gives "HOSTS AS h", while Table("HOSTS") gives just "HOSTS".
     */
    private StringBuffer toAnyDB(StringBuffer sbToAppendTo, String strAs)
    {
        sbToAppendTo.append(this._name);
        if (null != this._alias)
            sbToAppendTo.append(strAs).append(this._alias);
        return sbToAppendTo;
    }

    public StringBuffer toOracle(StringBuffer sbToAppendTo)
    {
        return toAnyDB(sbToAppendTo, " ");
    }

    public StringBuffer toMsSql(StringBuffer sbToAppendTo)
    {
        return toAnyDB(sbToAppendTo, " AS ");
    }

    public StringBuffer toMySql(StringBuffer sbToAppendTo)
    {
        return toAnyDB(sbToAppendTo, " AS ");
    }

    public StringBuffer toMsAccess(StringBuffer sbToAppendTo)
    {
        return toAnyDB(sbToAppendTo, " AS ");
    }

    //same output as the methods above, under names that mark
    //rendering of an aliased table

    public StringBuffer toOracleAliased(StringBuffer sbToAppendTo)
    {
        return toAnyDB(sbToAppendTo, " ");
    }

    public StringBuffer toMsSqlAliased(StringBuffer sbToAppendTo)
    {
        return toAnyDB(sbToAppendTo, " AS ");
    }

    public StringBuffer toMySqlAliased(StringBuffer sbToAppendTo)
    {
        return toAnyDB(sbToAppendTo, " AS ");
    }

    public StringBuffer toMsAccessAliased(StringBuffer sbToAppendTo)
    {
        return toAnyDB(sbToAppendTo, " AS ");
    }

    /**
     * Unlike the inherited toDB, an unrecognized product code appends nothing and returns the
     * buffer unchanged instead of throwing.
     */
    public StringBuffer toDBAliased(StringBuffer sbToAppendTo, int dbProd)
    {
        if (DatabaseProducts.isMsAccess(dbProd))
        {
            toMsAccessAliased(sbToAppendTo);
        }
        else if (DatabaseProducts.isMsSql(dbProd))
        {
            toMsSqlAliased(sbToAppendTo);
        }
        else if (DatabaseProducts.isOracle(dbProd))
        {
            toOracleAliased(sbToAppendTo);
        }
        else if (DatabaseProducts.isMySql(dbProd))
        {
            toMySqlAliased(sbToAppendTo);
        }

        return sbToAppendTo;
    }

    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }
        else if (!(o instanceof Table))
        {
            return false;
        }
        else
        {
            Table table = (Table) o;

            // Comparing getAlias rather than the raw field means Table("T") equals Table("T","T"),
            // because both report the alias "T".
            if (!this.getAlias().equals(table.getAlias()))
                return false;
            if (!this.getName().equals(table.getName()))
                return false;
        }

        return true;
    }

    private String _name;
    private String _alias;
}
