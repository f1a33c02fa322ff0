/*
 * Represents a column reference, optionally qualified by a Table and renamed by an alias, and
 * writes it into SQL text. The init method validates the name and alias and stores them for every
 * constructor. The plain toDB and toX methods write "tableAlias.name" and ignore the database
 * product. The Aliased variants append the alias afterwards, with a space or, for MS Access, " AS
 * ". An alias equal to the name is never stored, so getAlias falls back to the name.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.topaz.util.DatabaseProducts;

public class Field extends SupportsDatabasesDecorator implements AliasedItem
{
    // alias is set only in case we have AS alias part.
    // if we do not have it, we return _name, thus supporting backward
    // compatibility
     private String _alias = null;
    private String _name = null;
    private Table _table = null;

    /**
     * Rejects an empty name or an explicitly empty alias. A null name fails with
     * NullPointerException at the equals call. A null alias is accepted and means no alias.
     */
    private void init(String name, Table table, String alias)
    {
        if (name.equals(""))
        {
            IllegalArgumentException ex = new IllegalArgumentException(
                "field name cannot be empty");
            throw ex;
        }

        // in case that alias is explicitly sent but as empty string.
        if (null != alias && alias.equals(""))
        {
            IllegalArgumentException ex = new IllegalArgumentException(
                "field alias cannot be an empty string");
            throw ex;
        }

        // An alias that equals the name leaves _alias null, so new Field("id", "id") writes "id"
        // with no alias suffix and equals new Field("id").
        _name = name;
        _table = table;

        // in case somebody sets alias as the name of the field.
        if (null != alias &&  ! alias.equals(name))
        {
            _alias = alias;
        }
    }
        
    //U: Constructors
    public Field(String name)
    {
        init(name, null, null);
    }

    public Field(String name, String alias)
    {
        init(name, null, alias);
    }

    public Field(String name, Table table)
    {
        init(name, table, null);
    }

    public Field(String name,Table table, String alias)
    {
        init(name, table, alias);
    }

    /**
     * Builds a new Table from tableName on every call, so two fields made this way hold distinct
     * Table objects and rely on Table.equals to compare equal.
     */
    public Field(String name, String tableName,String alias)
    {
        init(name, new Table(tableName), alias);
    }

    public String getName()
    {
        return _name;
	}
	
	public Table getTable() {
		return _table;
	}

    /**
     * Returns the name when no distinct alias exists; getRealAlias returns null in that case.
     */
    public String getAlias() {
        if (_alias == null)
        {
            return _name;
        }
        return _alias;
    }
    
    public String getRealAlias() {
        return _alias;
    }

    /**
     * With a table whose alias is "c" and name "id", this writes "c.id"; with no table it writes
     * just "id".
     */
    private StringBuffer nameToDB(StringBuffer sb) {

        if (null != _table)
        {
            sb.append(_table.getAlias()).append('.');
        }
        sb.append(getName());

        return sb;
    }

    /**
     * Creates a string representation of the field; the database product does not affect it.
     * @param DatabaseProduct DB product number
     */
    public StringBuffer toDB(StringBuffer sbToAppendTo, int DatabaseProduct)
    {
        // The product argument is not consulted; every product gets the same "table.name" text.
        return nameToDB(sbToAppendTo);
    }

    public StringBuffer toOracle(StringBuffer sbToAppendTo)
    {
        return nameToDB(sbToAppendTo);
    }

    public StringBuffer toMsSql(StringBuffer sbToAppendTo)
    {
        return nameToDB(sbToAppendTo);
    }

    public StringBuffer toMySql(StringBuffer sbToAppendTo)
    {
        return nameToDB(sbToAppendTo);
    }

    public StringBuffer toMsAccess(StringBuffer sbToAppendTo)
    {
        return this.nameToDB(sbToAppendTo);
    }

    /*package*/ StringBuffer aliasToDB(StringBuffer sbToAppendTo, String asPart) {

        // Appends nothing when there is no distinct alias, so the Aliased methods then produce the
        // same text as the plain ones.
        if (null == _alias)
        {
            return sbToAppendTo;
        }

        sbToAppendTo.append(asPart).append(_alias);

        return sbToAppendTo;
    }

    public StringBuffer toOracleAliased(StringBuffer sbToAppendTo)
    {
        toOracle(sbToAppendTo);
        aliasToDB(sbToAppendTo, " ");

        return sbToAppendTo;
    }

    public StringBuffer toMsSqlAliased(StringBuffer sbToAppendTo)
    {
        toMsSql(sbToAppendTo);
        aliasToDB(sbToAppendTo, " ");

        return sbToAppendTo;
    }

    public StringBuffer toMySqlAliased(StringBuffer sbToAppendTo)
    {
        toMySql(sbToAppendTo);
        aliasToDB(sbToAppendTo, " ");

        return sbToAppendTo;
    }

    /**
     * For table alias "c", name "id" and alias "x", this writes "c.id AS x", while the other three
     * products write "c.id x".
     */
    public StringBuffer toMsAccessAliased(StringBuffer sbToAppendTo)
    {
        toMsAccess(sbToAppendTo);
        aliasToDB(sbToAppendTo, " AS ");

        return sbToAppendTo;
    }

    /**
     * If none of the four product checks match, nothing is appended and the buffer is returned
     * unchanged.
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

        if ( ! (o instanceof Field))
        {
            return false;
        }

        Field f = (Field) o;

        if (! getAlias().equals(f.getAlias()))
        {
            return false;
        }

        if (! getName().equals(f.getName()))
        {
            return false;
        }

        // Both tables must be null or both non-null and equal; hashCode uses only alias and
        // name.
        Table t2 = f.getTable();
        // A table on only one side makes the fields unequal even when the name and alias match.
        if (_table != null && t2 == null)
        {
            return false;
        }

        if (_table == null && t2 != null)
        {
            return false;
        }

        // if both tables are null - it must return true
        if ((_table == null && t2 == null) ||
            (getTable().equals(f.getTable()) ) )
        {
            return true;
        }

        return false;
    }

    /**
     * With no alias, getAlias returns the name, so the hash becomes 31*h + h = 32*h, where h is
     * the name's hash.
     */
    public int hashCode()
    {
        return 31 * getAlias().hashCode() + getName().hashCode();
    }
}
