/*
 * Collects the fields and functions of a GROUP BY clause and renders them as SQL text for a
 * database product code. Parts are kept in insertion order in one vector, and toDBNoCheck writes
 * them, comma separated, after the keyword. Before each part is written, it is given the clause's
 * owner query.
 */
package com.melsaro.topaz.tmc.datastore.sql;

import java.util.Vector;

public class GroupByClause extends SupportsDatabasesDecorator implements Clause
{
	protected String GROUPBY_WORD = "GROUP BY";
	/**
	 * Holds only Field and Function objects, because the add methods accept nothing else;
	 * toDBNoCheck depends on this when it casts.
	 */
	private Vector _vParts;
	private void init( )
	{
		_vParts = new Vector( 5 );
	}
	public GroupByClause( )
	{
		super( );
		init( );
	}

	public boolean add( Field field )
	{
		// Duplicates are found with Vector.contains, so Field equality decides; an equal field is
		// rejected and false is returned.
		if( isExist( field ) )
		{
			return false;
		}

		_vParts.add( field );
		return true;
	}

	public Field add( String name, String tableName, String fieldAlias )
	{
		Table t = new Table( tableName );
		Field f = new Field( name, t, fieldAlias );
		if( !add( f ) )
		{
			// Null means an equal field was already present and nothing was added.
			return null;
		}
		else return f;
	}

	public boolean add( Function function )
	{
		if( null == function )
		{
			IllegalArgumentException ex = new IllegalArgumentException(
					"function cannot be null" );
			throw ex;
		}
		// Functions are not checked for duplicates, so the same function can appear twice.
		_vParts.add( function );
		return true;
	}
	public Vector getParts()
	{
		// Returns the live internal vector, not a copy, so changes made by the caller affect the
		// rendered clause.
		return _vParts;
	}
	private StringBuffer toDBNoCheck( StringBuffer sbToAppendTo, int DatabaseProduct )
	{
		// append a separating whitespace if the buffer doesn't already end with one
		if( sbToAppendTo.length() > 0 )
		{
			char c = sbToAppendTo.charAt( sbToAppendTo.length() - 1 );
			if( !Character.isWhitespace( c ) )
			{
				sbToAppendTo.append( ' ' );
			}
		}

		// set owner query to all group fields incase they need 
		// to register bound params in the owner query
		DatabaseQuery ownerQuery = getOwnerQuery();

		sbToAppendTo.append( GROUPBY_WORD ).append( ' ' );
		for( int i = 0; i < _vParts.size(); i++ )
		{
			Object o = _vParts.elementAt( i );
			if( o instanceof SupportsDatabases )
			{
				( (SupportsDatabases)o ).setOwnerQuery( ownerQuery );
			}

			// Any part that is not a Field is cast to Function.
			if( o instanceof Field )
			{
				((Field)o).toDB( sbToAppendTo, DatabaseProduct );
			}
			else
			{
				((Function)o).toDB( sbToAppendTo, DatabaseProduct );
			}
			// Each part is followed by ", ". The next step removes only the last comma, so two
			// fields a and b render as "GROUP BY a, b " with a trailing space.
			sbToAppendTo.append( ", " );
		}
		// drop the comma of the trailing separator
		sbToAppendTo.deleteCharAt( sbToAppendTo .length() -2 );
		return sbToAppendTo;
	}
	public StringBuffer toOracle(StringBuffer sbToAppendTo)
	{
		// Each toX method differs only in the product code it passes to toDBNoCheck.
		return toDBNoCheck( sbToAppendTo, 100 );
	}
	public StringBuffer toMsSql(StringBuffer sbToAppendTo)
	{
		return toDBNoCheck( sbToAppendTo, 200 );
	}
	public StringBuffer toMySql(StringBuffer sbToAppendTo)
	{
		return toDBNoCheck( sbToAppendTo, 300 );
	}

	public StringBuffer toMsAccess(StringBuffer sbToAppendTo)
	{
		return toDBNoCheck( sbToAppendTo, 400 );
	}
	private boolean isExist( Object o )
	{
		if( _vParts.contains( o ) )
		{
			return true;
		}
		return false;
	}

}
