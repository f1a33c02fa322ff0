package com.melsaro.topaz.tmc.datastore.sql;

/**
 * Having clause interface
 */

public
interface HavingClause extends WhereClause
{

};
