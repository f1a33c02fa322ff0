/*
 * Renders a left item, a connector string and a right item as one SQL fragment appended to a
 * caller's buffer. Each per-database method calls toDB with a fixed product code. Items that
 * support databases first get this object's owner query, then render themselves with that code;
 * other items append their toString.
 */
package com.melsaro.topaz.tmc.datastore.sql.util;

import com.melsaro.topaz.tmc.datastore.sql.DatabaseQuery;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabases;
import com.melsaro.topaz.tmc.datastore.sql.SupportsDatabasesDecorator;

/**
 * this is a support class that encapsulates two other objects and sets the compare method between them
 *
 * @see com.melsaro.topaz.tmc.datastore.sql.SQLString
 * @see com.melsaro.topaz.tmc.datastore.sql.BoundParameter
 * @see com.melsaro.topaz.tmc.datastore.sql.Field
 * @see com.melsaro.topaz.tmc.datastore.sql.filters.SQLCommand
 * @see java.lang.Object
 *
  */
public class CoupleItems extends SupportsDatabasesDecorator
implements SupportsDatabases
{
    Object _left;
    String _connector;
    Object _right;
    
    
    public CoupleItems(Object left, String connector, Object right)
    {
        // Nulls become empty strings, so toDB can call toString on any side without a null check;
        // a null connector appends nothing.
        _left = "";
        _connector = "";
        _right = "";
        if(left != null)
            _left = left;
        if(connector != null)
            _connector = connector;
        if(right != null)
            _right = right;
    }
    
    public StringBuffer toOracle(StringBuffer sbToAppendTo)
    {
    	// The product code is only passed through to nested items.
    	return toDB(sbToAppendTo, 100);
    }
    
    public StringBuffer toMsSql(StringBuffer sbToAppendTo)
    {
    	return toDB(sbToAppendTo,  200);
    }
    
    public StringBuffer toMySql(StringBuffer sbToAppendTo)
    {
    	return toDB(sbToAppendTo,  300);
    }
    
    public StringBuffer toMsAccess(StringBuffer sbToAppendTo)
    {
    	return toDB(sbToAppendTo,  400);
    }

	public StringBuffer toDB(StringBuffer sbToAppendTo, int databaseProduct)
	{
		// Both sides get the owner query before either renders, so nested items see the same owner
		// query as this one.
		DatabaseQuery ownerQuery = getOwnerQuery();
        if (_left instanceof SupportsDatabases) {
            ((SupportsDatabases)_left).setOwnerQuery(ownerQuery);
        }
        if (_right instanceof SupportsDatabases) {
            ((SupportsDatabases)_right).setOwnerQuery(ownerQuery);
        }

		if (_left instanceof SupportsDatabases)
			((SupportsDatabases) _left).toDB(sbToAppendTo, databaseProduct);
		else
			sbToAppendTo.append(_left.toString());

		// The connector is appended verbatim, so any spacing must be part of it; left "a",
		// connector " = ", right "b" gives "a = b".
		sbToAppendTo.append(_connector);

		if (_right instanceof SupportsDatabases)
			((SupportsDatabases) _right).toDB(sbToAppendTo, databaseProduct);
		else
			sbToAppendTo.append(_right.toString());

		return sbToAppendTo;
	}
}
