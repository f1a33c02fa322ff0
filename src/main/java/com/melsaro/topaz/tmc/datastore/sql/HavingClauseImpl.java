/*
 * Condition clause that uses the shared condition-clause base with the keyword HAVING.
 */
package com.melsaro.topaz.tmc.datastore.sql;

/**
 * Having clause class
 */

public
class HavingClauseImpl extends AbstractConditionClauseImpl implements HavingClause
{
	public HavingClauseImpl( )
	{
		super( "HAVING" );
	}

}
