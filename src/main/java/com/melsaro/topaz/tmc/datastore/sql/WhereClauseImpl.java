package com.melsaro.topaz.tmc.datastore.sql;

/**
 * Implementation of WhereClause clause - see WhereClause class for information,
 * it is almost the same.
 */
public class WhereClauseImpl extends AbstractConditionClauseImpl
{
    public WhereClauseImpl()
    {
        // The keyword is passed to the shared condition-clause base class.
        super( "WHERE" );
    }
}
