package com.melsaro.topaz.tmc.datastore.sql;

import com.melsaro.topaz.util.DatabaseProducts;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class FromClauseImpl extends SupportsDatabasesDecorator implements FromClause
{
    /**
     * Tables are kept in insertion order, with a set of their aliases beside them, so duplicates
     * are found by alias.
     */
    private String FROM_WORD = "FROM";

	private Vector /*Table*/ _tables = new Vector(5);
    // created lazily on the first added join
    private Vector /*Join*/ _joins;

    // aliases of the tables in _tables
    private HashSet _tablesSet = new HashSet(5);
    
	/**
	 * Adds a table to the list of tables participating in the query.
	 * A table whose alias is already present is not added again.
	 * @param table Table participating in the query
	 * @throws IllegalArgumentException if table is null
	 * @return true if table is added, false if a table with the same alias is already in the query
	 */
	public boolean addTable(Table table)
    {
		if (null == table) {
            IllegalArgumentException iae = new IllegalArgumentException("table must not be null when adding a table to a FromClause");
            throw iae;
        }    
        
        if(_isExist(table))
            return false;
        else
        {
            addTableNoCheck(table);
            return true;
        }        
	}

	/**
	 * Adds a join to the list of tables participating in the query
	 * @param join Join participating in the query
	 * @throws IllegalArgumentException if join is null
     */
    public void addJoin(Join join) {
        if (null == join) {
            IllegalArgumentException iae = new IllegalArgumentException("join must not be null when adding a join to a FromClause");
        throw iae;
    }

        if (_joins == null) {
            _joins = new Vector(2);
        }

        _joins.add(join);

        Table t = join.getMainTable();
        // A join's tables are also added as plain tables unless their alias is already present.
        if (!_isExist(t))
            addTableNoCheck(t);

        t = join.getSecondaryTable();
        if (!_isExist(t))
            addTableNoCheck(t);
	}

	public Vector getTables() {
		return _tables;
	}

	public Vector getParts() {
		return getTables();
	}

	public StringBuffer toDB(StringBuffer sbToAppendTo, int dbProd)
    {
        if (!DatabaseProducts.isSupported(dbProd))
        {
            IllegalArgumentException iae = new IllegalArgumentException("Unsupported database product");
            throw iae;
        }
        
		sbToAppendTo.append(FROM_WORD).append(' ');
        
        // For products other than Oracle, tables that belong to joins are taken out of the plain
        // list while rendering.
        boolean filterJoinTables = (null != _joins) && ! DatabaseProducts.isOracle(dbProd);
        
        // The list and set are copied so the removals below are undone in finally, even if
        // rendering throws.
        Vector keptTablesList = (Vector) _tables.clone();
        HashSet keptTablesKeySetList = (HashSet) _tablesSet.clone();

        try
		{

            // join tables are written as part of their joins, so drop them from the plain table list
            if (filterJoinTables) {

                for (int i=0;i<_joins.size();i++)
                {
                    Join j = (Join) _joins.elementAt(i);
                    
                    //removing the tables from both the table list and the alias set
                    _removeTable(j.getMainTable());
                    _removeTable(j.getSecondaryTable());               
                } 
            }

            for (int i=0;i<_tables.size();i++)
            {
				Table t = (Table) _tables.elementAt(i);
				t.toDB(sbToAppendTo, dbProd);
				sbToAppendTo.append(", ");
			}

            // Joins are written only for MS SQL and MySQL, so for MS Access the join tables leave
            // the output and no join replaces them.
            addJoinsToFrom(sbToAppendTo, dbProd);

            // remove the comma of the trailing ", "
            sbToAppendTo.deleteCharAt(sbToAppendTo.length() -2 );
        }
        //we must rollback the _tables and _tableKeySet lists before leaving
		finally
		{
			_tables = keptTablesList;
			_tablesSet = keptTablesKeySetList;
		}

		return sbToAppendTo;
	}

	public StringBuffer toOracle(StringBuffer sbToAppendTo) {
		return toDB(sbToAppendTo, 100);
	}

	public StringBuffer toMsSql(StringBuffer sbToAppendTo) {
		return toDB(sbToAppendTo, 200);
	}

	public StringBuffer toMySql(StringBuffer sbToAppendTo) {
		return toDB(sbToAppendTo, 300);
	}

	public StringBuffer toMsAccess(StringBuffer sbToAppendTo) {
		return toDB(sbToAppendTo, 400);
	}

    /**
     * Checks whether a table with the same alias was already added.
     * @param t table to look up
     * @return true if a table with the same alias exists
     */
    private boolean _isExist(Table t)
    {
        if (_tablesSet.contains(t.getAlias()))
        {
            return true;
        }
        return false;
    }
    
    /*
     * adds a table to both the table list and the alias set without checking for duplicates
     */
    private void addTableNoCheck(Table t)
    {
        _tables.add(t);
        _tablesSet.add(t.getAlias());
    }
    
    /*
     * a private method for removing a table from both the table set and the table list,
     * matched by the table alias. 
     */
    private void _removeTable(Table t)
    {
        if (_isExist(t))
        {
            _tablesSet.remove(t.getAlias());
            Table currentTable = null;
            String tableAlias = t.getAlias();
            for (Iterator iterator = _tables.iterator(); iterator.hasNext();)
            {
                currentTable = (Table)iterator.next();
                
                // Only the first table with a matching alias is removed; the method returns at
                // once, so the iterator is never advanced after the list changes.
                if (currentTable.getAlias().equals(tableAlias))
                {
                    _tables.remove(currentTable);
                    return;
                }
            }
        }        
    }
    
    private StringBuffer addJoinsToFrom(StringBuffer sbToAppendTo, int dbProd)
    {
        if (!(DatabaseProducts.isMsSql(dbProd) || DatabaseProducts.isMySql(dbProd)) || _joins == null)
        {
            return sbToAppendTo;
        }

        // chain joins that share tables: a join that touches an already listed join
        // takes its place and nests it
        Vector joinsInFrom = new Vector();
        for (Enumeration allJoinsEnumerator = _joins.elements(); allJoinsEnumerator.hasMoreElements();)
        {
            Join currJoin = (Join) allJoinsEnumerator.nextElement();
            // Searched from the end; the new join replaces the first match and nests it, e.g.
            // joins A-B then B-C give one entry C(B(A-B)).
            for (int i = joinsInFrom.size() - 1; i >= 0; --i)
            {
                Join targetJoin = (Join) joinsInFrom.elementAt(i);
            
                if (targetJoin.isTablePartOfJoin(currJoin))
                {
                    currJoin.setNestedJoin(targetJoin);
                    joinsInFrom.setElementAt(currJoin, i);
                    
                    // already placed in the list, so it is not added again
                    currJoin = null;
                    break;
                }
            }
            
            // in case the currentJoin does not belong to any other join, add it to the list
            if (null != currJoin)
            {
                joinsInFrom.add(currJoin);
            }            
    	}

        // Not used.
        int lastLength = 0;
        for (Enumeration chainedJoinsEnumerator = joinsInFrom.elements(); chainedJoinsEnumerator.hasMoreElements();)
        {
            Join currJoin = (Join) chainedJoinsEnumerator.nextElement();
            if (currJoin.writeFromString(sbToAppendTo, dbProd))
            {
                sbToAppendTo.append(", ");
            }
        }
        
        
        // reset the nesting so later calls start clean
        for (Enumeration allJoinsEnumerator = _joins.elements(); allJoinsEnumerator.hasMoreElements();)
        {
            Join currJoin = (Join) allJoinsEnumerator.nextElement();
        
            // Nesting is only for this rendering; clearing it keeps the next toDB from seeing old
            // chains.
            currJoin.setNestedJoin(null);
    	}
                    
        return sbToAppendTo;
    }
}
